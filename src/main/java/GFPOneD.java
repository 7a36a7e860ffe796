/*
 * A one-dimensional plot window: it sets up a drawing canvas and a colormap, builds a menu bar
 * whose entries carry numeric command codes, and changes its plot settings when those codes come
 * back through doWork, doAction_1 and doAction_2. The colour splines and the rcolors, gcolors and
 * bcolors tables set up in the constructor are shared with setColorMap and the per-time-step
 * colour calls, so the colouring modes depend on them. Menu check states and the matching config
 * flags are kept in step: most handlers set the menu item first and then copy its state into
 * config. The window can also merge its data sets into a new 2D frame, save them to a binary file
 * and rebuild its filter menu from the server's menu handler.
 */
import javax.swing.JColorChooser;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import sv.drawer.DrawHandle;
import sv.kernel.DSPlane;
import sv.kernel.DataSet;
import sv.kernel.DataSet1D;
import sv.kernel.DataSet2D;
import sv.kernel.TimeData1D;
import sv.kernel.TimeData2D;
import sv.ui.SimpleMonitor;
import sv.util.MenuInfo;
import sv.util.NewtonMethod;

class GFPOneD extends GFPlane{
    /**
     * Menu item for moving the legend; doAction_1 case 14 enables it only while the legend is
     * displayed.
     */
    private MenuItem lmoveMI;

    public GFPOneD( String title, DataSet1D dataSet, CPlane cplane, svserver  server ){
	super(title, dataSet, cplane , server);
	setLayout( new BorderLayout());
	canvas = new GCPOneD(this);
	// The draw handle is created for the current time step at the canvas's present size, and it is
	// registered in DHV; writeToFile saves DHV through getDHVString.
	canvas.dh = new DrawHandle(timeArr[currentTime], canvas.getSize() );
	DHV.addElement(canvas.dh);

	boolean colorFlag = false;
	if(cplane.colormap != null ){
	    colorFlag = readColorMap(cplane.colormap);
	    if(colorFlag){
		float v;
		// Samples each loaded spline at 101 points, from 0.00 to 1.00 in steps of 0.01, and clamps
		// each result into [0,1]. For example, i=50 evaluates the spline at 0.5, and a value of
		// 1.2 would be stored as 1.0.
		for(int i=0; i<101; i++){
		    v = rspline.computePoint(i/100.0f);
		    if(v > 1.0f) v = 1.0f; else if(v < 0.0f) v = 0.0f;
		    rcolors[i] = v;

		    v = gspline.computePoint(i/100.0f);
		    if(v > 1.0f) v = 1.0f; else if(v <0.0f) v = 0.0f;
		    gcolors[i] = v;

		    v = bspline.computePoint(i/100.0f);
		    if(v > 1.0f) v = 1.0f; else if(v <0.0f) v = 0.0f;
		    bcolors[i] = v;
		}
	    }
	}

	// Fallback colormap, used when there is no colormap or it failed to load: five knots at 0,
	// 0.25, 0.5, 0.75 and 1. Red and h rise from 0 to a peak of 1 at the middle and fall back to
	// 0. Green and s stay at 0.5. Blue and l are the mirror of red, 1 at both ends and 0 at the
	// middle.
	if( cplane.colormap == null || colorFlag == false ){
	    float[] x = new float[5];
	    x[0] = 0.0f; x[1] = 0.25f; x[2] = 0.5f; x[3] = 0.75f; x[4] = 1.0f;
	    float[] y = new float[5];

	    // y[0] keeps the 0 written here; only y[1] to y[4] are overwritten on the next line.
	    for(int i=0; i<5; i++) y[i] = 0.0f;
	    y[1] = 0.5f; y[2] = 1.0f; y[3] = 0.5f; y[4] = 0.0f;
	    rspline = new NewtonMethod(x,y);
	    hspline = new NewtonMethod(x,y);

	    for(int i=0; i<5; i++) y[i] = 0.5f;
	    gspline = new NewtonMethod(x,y);
	    sspline = new NewtonMethod(x,y);

	    y[0] = 1.0f; y[1] = 0.5f; y[2] = 0.0f; y[3] = 0.5f; y[4] = 1.0f;
	    bspline = new NewtonMethod(x,y);
	    lspline = new NewtonMethod(x,y);
	}

	add("Center", canvas);
	add("South",  monitor = new SimpleMonitor());
	monitor.display(dataSet.getTitle()+" created.", false);
    }

    public void updateFilterMenu(){
	// Removes every filter entry, including the overlay and discard items, because
	// createFilterMenu creates them again from the current config.
	filterMenu.removeAll();
	createFilterMenu();
    }

    public void addDataSet(DSPlane dsplane){
	// Recolours after the base class adds the set, so that in colour-by-set mode the new set gets
	// its palette slot.
	super.addDataSet(dsplane);
	colorCheck();
    }

	// comm. P2P  to this object  ,  or   canvas
    public void doWork( int type , String s ){
	super.doWork( type, s );
	// Merge: each 1D data set becomes one TimeData2D that holds all its time steps as a single
	// point list, and each point carries the time of its step. Two steps of 3 and 2 points give
	// total_size 5, copies at offsets 0 and 3, and a timeArr of t0,t0,t0,t1,t1.
	if( type == 4 ){  // MERGE
	    // total_size and yz are reset per data set, so each set's arrays are sized for its own
	    // points only, and its copies start at offset 0.
	    int total_size=0, yz=0;
	    Vector dsVect = new Vector();
	    String title=null;
	    try{
		for( Enumeration e = dataSetVector.elements() ; e.hasMoreElements() ; ){
		    float[] xArr,yArr, timeArr;
		    total_size = 0; yz = 0;
		    DataSet1D ds1 = (DataSet1D)(e.nextElement() );
		    for(int i=0; i < ds1.getnoOfTime() ; i++){
			total_size += ds1.timeData[i].getxArr().length;
		    }
		    xArr = new float[total_size];
		    timeArr = new float[total_size];
		    yArr = new float[total_size];
		    for(int i=0; i <ds1.getnoOfTime(); i++ ){
			float[] tx = ds1.timeData[i].getxArr();
			float[] ty = ds1.timeData[i].getyArr();
			System.arraycopy( tx,0,xArr,yz, tx.length);
			System.arraycopy(ty,0,yArr,yz, tx.length);
			for(int j=0; j < tx.length; j++ ) {
			    timeArr[j+yz] = ds1.timeData[i].getTime();
			}
			yz += tx.length;
		    }
		    // Overwritten on every pass, so the merged set is named after the last data set in the
		    // vector.
		    title = "Added: "+ ds1.getTitle();
		    // yz is passed as the point count, so it counts every point copied for this data set.
		    dsVect.addElement( new TimeData2D( 0.0f, yz, xArr,timeArr,yArr));
		}
	    }catch( Exception e ){
		System.out.println("Out of memory to perform action ...");
		return;
	    }
	    
	    DataSet2D ds2 = new DataSet2D( title ,dsVect );
	    // Registers the merged set as a new frame; the returned id is then used to find that frame
	    // and relabel its axes.
	    long gid = svserver.fmanager.register( ds2, -1L ,null);
	    GFrame2D gf2 = (GFrame2D)(svserver.fmanager.getGFrame(gid));
	    gf2.config.yLabel = "TIME";
	    gf2.config.zLabel = "Y";
	    // In stealth mode the new frame is kept local and not broadcast.
	    if(stealthMode)return;
	    svserver.cmanager.broadcastDataSet( ds2, gid );
	}else if(type == 16 ){
	    // Builds three parallel arrays, one slot per data set in vector order, to seed the legend
	    // dialog.
	    String[] name = new String[ dataSetVector.size() ];
	    Color[] colors = new Color[name.length];
	    int[] style = new int[name.length];
	    int i =0;
	    for( Enumeration e = dataSetVector.elements() ;  e.hasMoreElements() ;){
		DataSet1D ds = (DataSet1D )e.nextElement();
		 name[i] =  ds.getTitle();
		 colors[i] = ds.getLineColor();
		 style[i] = ds.getMarkerType();
		 i++;
	     }
	     LegendChange lc = new LegendChange(this , name, colors, style);
	     lc.show();
	} else if( type == 15 ){
	    ((GCPOneD)(canvas)).isLegendMove = true;
	    canvas.repaint();
	}
    }

	// control commands P2P  ... Set
    public void doAction_1(int type ,  String s ){
	boolean flag;
	// Any string other than exactly "true" counts as false.
	if( s.equals("true") ) flag=true;
	else flag =false;
	switch( type  ){
	case 1:   //Line Connect
	    lineMI.setState(flag);
	    config.connect_point = lineMI.getState();
	    break;
	case 2:
	    labelMI.setState(flag);
	    config.display_label = labelMI.getState();
	    // The change and move label items are usable only while labels are shown.
	    if(config.display_label ){
		clabelMI.setEnabled(true);
		labelmMI.setEnabled(true);
	    }else{
		clabelMI.setEnabled(false);
		labelmMI.setEnabled(false);
	    }
	    canvas.changeNotify();
	    break;
	case 3:
	    tickerMI.setState(flag);
	    config.tickmark = tickerMI.getState();
	    if(config.tickmark ) ctickerMI.setEnabled(true);
	    else ctickerMI.setEnabled(false);
	    canvas.changeNotify();
	    break;
	case 114:
	    timeMI.setState(flag);
	    config.display_time = timeMI.getState();
	    break;
	case 14:
	    legendMI.setState(flag);
	    config.display_legend = legendMI.getState();
	    lmoveMI.setEnabled(flag);
	    if(config.display_legend ) clegendMI.setEnabled(true);
	    else clegendMI.setEnabled(false);
	    canvas.changeNotify();
	    break;
	case 107: //check global
	    checkMI.setState(flag);
	    config.global_mode = flag;
	    globalFlag = checkMI.getState();
	    // Global min and max are recalculated only when switching on; the canvas range is
	    // refreshed in both directions.
	    if( globalFlag ) calcGlobalMinMax();
	    canvas.minmaxArr = getMinMax();
	    break;
	case 5:
	    amrMI.setState(flag);
	    // The AMR colours of every time step of every set are recalculated from the current colour
	    // tables before the mode is recorded.
	    if( amrMI.getState() ){
		for( Enumeration e = dataSetVector.elements() ; e.hasMoreElements() ;){
		    DataSet1D ds1 = (DataSet1D)(e.nextElement() );
		    for(int i =0 ; i < ds1.getnoOfTime(); i++){
			((TimeData1D)(ds1.timeData[i])).calcAMRColor(colorModel, rcolors,gcolors,bcolors,hcolors,scolors,lcolors);
		    }
		}
	    }
	    config.amr = amrMI.getState();
	    // AMR, colour-by-info and colour-by-set exclude one another: turning one on clears the
	    // other two in both the menu and config.
	    if(config.amr ){
		cinfoMI.setState(false);
		config.color_by_info = cinfoMI.getState();
		csetMI.setState(false);
		config.color_by_set = csetMI.getState();
	    }
	    break;
	case 21: // color by Information
	    cinfoMI.setState(flag);
	    if( cinfoMI.getState()){
		for( Enumeration e = dataSetVector.elements() ; e.hasMoreElements() ;){
		    DataSet1D ds1 = (DataSet1D)(e.nextElement() );
		    for(int i =0 ; i < ds1.getnoOfTime(); i++){
			((TimeData1D)(ds1.timeData[i])).calcColorByInfo(colorModel, rcolors,gcolors,bcolors,hcolors,scolors,lcolors);
		    }
		}
	    }
	    config.color_by_info = cinfoMI.getState();
	    if(config.color_by_info ){
		amrMI.setState(false);
		config.amr = amrMI.getState();
		csetMI.setState(false);
		config.color_by_set = csetMI.getState();
	    }
	    break;
	case 22: // color by dataset
	    csetMI.setState(flag);
	    // colorCheck reads csetMI, so the item's state must be set before this call.
	    colorCheck();
	    config.color_by_set = csetMI.getState();
	    if( config.color_by_set ){
		amrMI.setState(false);
		config.amr = amrMI.getState();
		cinfoMI.setState(false);
		config.color_by_info = cinfoMI.getState();
	    }
	    break;
	case 117: //overlay mode
	    overlayMI.setState(flag);
	    config.overlay_mode = overlayMI.getState();
	    // Overlay and discard are complementary: each handler sets the other item to the opposite
	    // state. Both cases return without repainting the canvas.
	    if(config.overlay_mode ){
		monitor.display("Filter overlay mode is on.", true);
		discardMI.setState(false);
	    }else{
		monitor.display("Filter overlay mode is off.", true);
		discardMI.setState(true);
	    }
	    config.discard_mode = discardMI.getState();
	    return;
	case 123: //discard mode
	    discardMI.setState(flag);
	    config.discard_mode = discardMI.getState();
	    if(config.discard_mode ){
		monitor.display("Filter discard mode is on.", true);
		overlayMI.setState(false);
	    }else{
		monitor.display("Filter discard mode is off.", true);
		overlayMI.setState(true);
	    }
	    config.overlay_mode = overlayMI.getState();
	    return;
	}
	canvas.repaint();
    }

    public void doAction_2(int type ,  String s[] ){
	switch( type  ){
	// Expects at least 12 entries: ten integer axis settings followed by two boolean strings.
	// Non-numeric text makes Integer.valueOf throw NumberFormatException.
	case 17:
	    int[] setting = new int[10];
	    for( int i=0; i < setting.length ; i++){
		setting[i] = Integer.valueOf(s[i]).intValue();
	    }
	    boolean[] flag = new boolean[2];
	    if( s[10].equals("true")) flag[0] = true; else flag[0] = false;
	    if( s[11].equals("true")) flag[1] = true; else flag[1] = false;
	    canvas.axis.setSetting( setting,flag );
	    break;
	case 18: //resize area
	    int  x1 = Integer.valueOf(s[0]).intValue();
	    int  y1 = Integer.valueOf(s[1]).intValue();
	    int  x2 = Integer.valueOf(s[2]).intValue();
	    int  y2 = Integer.valueOf(s[3]).intValue();
	    // java.awt.Rectangle reads its third and fourth arguments as width and height, not as a
	    // second corner.
	    canvas.setPDA( new Rectangle( x1,y1,x2,y2) );
	    break;
	case 19: // move label
	    config.xLabelPoint.x = Integer.valueOf(s[0]).intValue();
	    config.xLabelPoint.y = Integer.valueOf(s[1]).intValue();
	    config.yLabelPoint.x = Integer.valueOf(s[2]).intValue();
	    config.yLabelPoint.y = Integer.valueOf(s[3]).intValue();
	    break;
	case 15: //move legend
	    x1 = Integer.valueOf(s[0]).intValue();
	    y1 = Integer.valueOf(s[1]).intValue();
	    x2 =  Integer.valueOf(s[2]).intValue();
	    y2 = Integer.valueOf(s[3]).intValue();
	    // The same Rectangle rule applies here: x2 and y2 become the legend's width and height.
	    config.legendRect = new Rectangle( x1,y1,x2,y2);
	    break;
	case 115:
	    x1 = Integer.valueOf(s[0]).intValue();
	    y1 = Integer.valueOf(s[1]).intValue();
	    x2 = Integer.valueOf(s[2]).intValue();
	    // Red, green and blue channels; java.awt.Color throws IllegalArgumentException for any
	    // value outside 0 to 255.
	    config.bgColor = new Color( x1,y1,x2);
	}
	canvas.repaint();
    }

    public void setColorMap( String[] s){
	super.setColorMap(s);
	// Recomputes per-step colours for whichever colour mode is active, AMR taking priority.
	// Colour-by-set uses fixed line colours, so it needs no recalculation here.
	for( Enumeration e = dataSetVector.elements() ; e.hasMoreElements() ;){
	    DataSet1D ds1 = (DataSet1D)(e.nextElement() );
	    for(int i =0 ; i < ds1.getnoOfTime(); i++){
		if(config.amr) ((TimeData1D)(ds1.timeData[i])).calcAMRColor(colorModel, rcolors,gcolors,bcolors,hcolors,scolors,lcolors);
		else if(config.color_by_info) ((TimeData1D)(ds1.timeData[i])).calcColorByInfo(colorModel, rcolors,gcolors,bcolors,hcolors,scolors,lcolors);
	    }
	}
	canvas.repaint();
    }

    public void doLegendChange(String[] s){
	// Needs a title, an integer colour and a marker type for each data set, in vector order; with
	// fewer entries nothing changes. Any extra entries are ignored.
	if( s.length < dataSetVector.size()*3 ) return;
	int k=0;
	for(Enumeration e = dataSetVector.elements() ; e.hasMoreElements() ;){
	    DataSet ds = (DSPlane)(e.nextElement());
	    ds.setTitle( s[k++] );
	    int val = Integer.valueOf(s[k++]).intValue();
	    ((DataSet1D)ds).setLineColor( new Color(val) );
	    ((DataSet1D)ds).setMarkerType(Integer.valueOf(s[k++]).intValue());
	}
	canvas.repaint();
    }

    /**
     * Writes a binary file using big-endian DataOutputStream ints. The layout is: the int 1, the
     * frame title, the config settings, the DHV string (length 0 if absent), the number of sets,
     * and then for each set its title, its number of time steps and each step's own serialised
     * data. Strings are written as a byte length followed by the bytes in the platform default
     * charset.
     */
    public void writeToFile(String fname){
	DSPlane ds2;
	int len = dataSetVector.size();
	DataOutputStream out = null;
	try{
	    out = new DataOutputStream(new BufferedOutputStream( new FileOutputStream(fname)));
	}catch(Exception e){
	    System.out.println("File writing error(1d NORMAL) ...");
	    return;
	}
	try{
	    // Leading marker written as 1, ahead of the frame title.
	    out.writeInt(1);
	    byte[] b = frameTitle.getBytes();
	    out.writeInt( b.length );
	    out.write( b, 0 , b.length);
	    b = config.getFileSettings().getBytes();
	    out.writeInt( b.length);
	    out.write(b,0,b.length);
	    if( getDHVString() != null  ){
		b = getDHVString().getBytes();
		out.writeInt( b.length);
		out.write(b,0,b.length);
	    }else out.writeInt( 0 );
	    out.writeInt( len );
	    for(int i=0 ; i < len ; i++ ){
		DataSet1D ds1 = (DataSet1D)(dataSetVector.elementAt(i));
		b = ds1.getTitle().getBytes();
		out.writeInt( b.length );
		out.write( b, 0, b.length);
		// The step count comes from timeData.length rather than getnoOfTime, which the other
		// methods use.
		int noOfTime = ds1.timeData.length;
		out.writeInt( noOfTime );
		for( int j =0 ;  j < noOfTime ; j++){
		    ds1.timeData[j].sendingData(out);
		}
	    }
	    out.close();
	}catch(Exception e){
	    System.out.println("Can't write the 1d data to a file ...");
	    return;
	}
    }

    protected void makeMenu(){
	MenuBar mb = new MenuBar();
	Menu menu = new Menu("File");
	// The numbers given to CSPlane are command codes; the same values appear as cases in doWork,
	// doAction_1 and doAction_2, for example 5, 21 and 22 for the colour modes.
	addMI("Save as ...", menu, new CSPlane( this, 100));
	addMI("Print", menu , new CSPlane( this, 101));
	addMI("GIF Sequences", menu, new CSPlane( this, 102));
	menu.addSeparator();
	addMI("Quit C-q", menu, new CSPlane( this, 103));
	mb.add(menu);

	menu = new Menu("Edit");
	addMI("Cut", menu, new CSPlane( this, 104));
	addMI("Copy", menu , new CSPlane( this, 105));
	addMI("Paste", menu, new CSPlane( this, 106));
	mb.add(menu);

	menu = new Menu("View");
	Menu amenu = new Menu("Colors");

	amrMI = new CheckboxMenuItem("By AMR");
	CSPlane cs = new CSPlane( this, 5);
	amrMI.addItemListener(cs);
	amrMI.setState(config.amr);
	amenu.add(amrMI);

	cinfoMI = new CheckboxMenuItem("By Color Info");
	cs =  new CSPlane(this, 21);
	cinfoMI.addItemListener( cs );
	cinfoMI.setState( config.color_by_info );
	amenu.add(cinfoMI);

	csetMI = new CheckboxMenuItem("By Data Set");
	cs = new CSPlane(this, 22);
	csetMI.addItemListener( cs );
	csetMI.setState(config.color_by_set);
	amenu.add(csetMI);

	addMI("Colormap Editor", amenu, new CSPlane( this, 20));

	MenuItem mi = new MenuItem("Background Color");
	mi.addActionListener(new ActionListener() {
		public void actionPerformed(ActionEvent evt) {
		    Color tc = JColorChooser.showDialog( GFPOneD.this ,
							 "Background Color", config.bgColor);
		    // A cancelled chooser returns null, and nothing changes. Otherwise the three channels
		    // are sent as strings under code 115, the case doAction_2 turns into config.bgColor.
		    if(tc == null ) return;
		    String[] ts = new String[3];
		    ts[0] = String.valueOf(tc.getRed());
		    ts[1] = String.valueOf(tc.getGreen());
		    ts[2] = String.valueOf(tc.getBlue());
		    svserver.fmanager.action1d( GFPOneD.this , 115, ts , true);
		}
	    });
	amenu.add(mi);

	menu.add(amenu);

	lineMI = new CheckboxMenuItem("Connect Points");
	cs = new CSPlane( this, 1);
	lineMI.addItemListener(cs);
	lineMI.setState(config.connect_point);
	menu.add(lineMI);

	Menu cmenu = new Menu("Labels");
	labelMI = new CheckboxMenuItem("Display Labels");
	cs = new CSPlane( this, 2);
	labelMI.addItemListener(cs);
	labelMI.setState(config.display_label);
	cmenu.add(labelMI);

	clabelMI = new MenuItem("Change Labels");
	cs = new CSPlane( this, 116);
	clabelMI.addActionListener(cs);
	cmenu.add(clabelMI);

	labelmMI = new MenuItem("Move Labels");
	cs = new CSPlane( this, 19);
	labelmMI.addActionListener((cs));
	cmenu.add(labelmMI);
	// Initial enabled states of the label, legend and tick sub-items follow the config flags, as
	// doAction_1 does later.
	if(config.display_label ){
	    clabelMI.setEnabled(true);
	    labelmMI.setEnabled(true);
	}else{
	    clabelMI.setEnabled(false);
	    labelmMI.setEnabled(false);
	}
	menu.add(cmenu);

	timeMI = new CheckboxMenuItem("Display Time");
	cs = new CSPlane( this, 114);
	timeMI.addItemListener(cs);
	timeMI.setState(config.display_time);
	menu.add(timeMI);

	cmenu = new Menu("Legend");
	legendMI = new CheckboxMenuItem("Display Legend");
	cs = new CSPlane( this, 14);
	legendMI.addItemListener(cs);
	legendMI.setState(config.display_legend);
	cmenu.add(legendMI);

	clegendMI = new MenuItem("Change Legends");
	cs = new CSPlane( this, 16);
	clegendMI.addActionListener(cs);
	cmenu.add(clegendMI);
	
	if(config.display_legend ) clegendMI.setEnabled(true);
	else clegendMI.setEnabled(false);

	lmoveMI = new MenuItem( "Move Legends");
	cs = new CSPlane(this, 15 );
	lmoveMI.addActionListener(cs);
	cmenu.add(lmoveMI);
	lmoveMI.setEnabled(legendMI.getState());

	menu.add(cmenu);
	addMI("Rename Title", menu, new CSPlane( this, 113));
	addMI("Resize Plot Area", menu, new CSPlane( this, 18));

	Menu dmenu = new Menu("Tick Marks");
	tickerMI = new CheckboxMenuItem("Display Ticks");
	cs = new CSPlane( this, 3);
	tickerMI.addItemListener(cs);
	tickerMI.setState(config.tickmark);
	dmenu.add(tickerMI);

	ctickerMI = new MenuItem("Change Ticks");
	cs = new CSPlane(this, 17);
	ctickerMI.addActionListener(cs);
	dmenu.add(ctickerMI);
	if(config.tickmark ) ctickerMI.setEnabled(true);
	else ctickerMI.setEnabled(false);

	menu.add(dmenu);
	checkMI = new CheckboxMenuItem("Use global minmax");
	cs = new CSPlane( this,107);
	checkMI.addItemListener( cs );
	checkMI.setState(config.global_mode);
	menu.add(checkMI);
	mb.add(menu);

	filterMenu = new Menu("Filter");
	createFilterMenu();
	mb.add(filterMenu);

	menu = new Menu("Misc");
	addMI("Add Time Data", menu, new CSPlane( this, 4));
	amenu = new Menu("Animation");
	animateMI = new MenuItem("Animate C-a");
	cs = new CSPlane( this,  108);
	animateMI.addActionListener(cs);
	amenu.add(animateMI);

	stopMI = new MenuItem("Stop C-s");
	cs = new CSPlane( this, 109);
	stopMI.addActionListener(cs);
	amenu.add(stopMI);
	// Stop starts disabled, as does Zoomout below.
	stopMI.setEnabled(false);

	nextMI = new MenuItem("Next C-n");
	cs = new CSPlane( this, 110);
	nextMI.addActionListener(cs);
	amenu.add(nextMI);

	prevMI = new MenuItem("Previous C-p");
	cs = new CSPlane( this, 111);
	prevMI.addActionListener(cs);
	amenu.add(prevMI);
	addMI("Animation Speed", amenu, new CSPlane( this, 13));
	menu.add( amenu );
	addMI("Buffer Size", menu, new CSPlane( this, 122));

	mi = new MenuItem("Goto C-g");
	mi.addActionListener(new CSPlane( this, 112) );
	menu.add(mi);

	splitMI = new MenuItem("Split DataSets");
	cs = new CSPlane( this, 119);
	splitMI.addActionListener( cs );
	menu.add(splitMI);
	// Splitting is offered only when the window holds at least two data sets.
	if( dataSetVector.size() < 2 ) splitMI.setEnabled(false);

	stealthMI = new CheckboxMenuItem("Stealth Mode");
	cs = new CSPlane( this, 118);
	stealthMI.addItemListener( cs );
	stealthMI.setState(stealthMode);
	menu.add(stealthMI);

	amenu = new Menu("Zoom");
	Menu amenu2 = new Menu("Mode");
	addMI("xy Zoom", amenu2 , new CSPlane(this, 6));
        addMI("x Zoom", amenu2 , new CSPlane(this, 7));
        addMI("y Zoom", amenu2 , new CSPlane(this, 8));
	addMI("no Zoom", amenu2 , new CSPlane(this, 9));
	amenu.add(amenu2);
	zoomoutMI = new MenuItem("Zoomout C-o");
	cs = new CSPlane(this, 10);
	zoomoutMI.addActionListener(cs);
	amenu.add(zoomoutMI);
	zoomoutMI.setEnabled(false);
	mi = new MenuItem("Reset");
	cs = new CSPlane(this, 11); // reset
	mi.addActionListener(cs);
	amenu.add(mi);

	menu.add(amenu);

	mb.add(menu);
	setMenuBar(mb);
    }

    /**
     * Only in colour-by-set mode, this gives data sets a fixed eight-colour palette in vector
     * order. The ninth and later sets get black: with 10 sets, the last two are black.
     */
    private void colorCheck(){
	if( csetMI.getState()){
	    Color[] cs = { Color.red, Color.blue, Color.magenta,  Color.orange,
			   Color.green, Color.pink, Color.yellow, Color.cyan };
	    Color[] color = new Color[dataSetVector.size()];
	    for(int i=0 ; i< color.length ; i++){
		if( i < cs.length )  color[i] = cs[i];
		else color[i] = Color.black;
	    }
	    int i = 0;
	    for( Enumeration e = dataSetVector.elements() ;e.hasMoreElements() ;){
		DataSet1D ds = (DataSet1D)(e.nextElement());
		ds.setLineColor(color[i++]);
	    }
	    Object dummy = null;
	}
    }

    /**
     * Builds the filter menu from the server's 1D menu entries. The overlay and discard toggles
     * come first, then a tree at most four levels deep.
     */
    private void createFilterMenu(){
	// Leaf items get command codes counting up from 1001, in the order this traversal reaches
	// them. The same entries in the same order therefore get the same codes when the menu is
	// rebuilt.
	int count=1000;
	overlayMI = new CheckboxMenuItem("Overlay Mode");
	CSPlane cs2 = new CSPlane( this, 117);
	overlayMI.addItemListener(cs2);
	overlayMI.setState(config.overlay_mode);
	filterMenu.add(overlayMI);

	discardMI = new CheckboxMenuItem("Discard Mode");
	cs2 = new CSPlane( this, 123);
	discardMI.addItemListener(cs2);
	discardMI.setState(config.discard_mode);
	filterMenu.add(discardMI);
	filterMenu.addSeparator();

	Vector  m1 = new Vector();
	Vector m2  = new Vector();
	Vector m3 = new Vector();
	Vector m4 = new Vector();
	MenuInfo mInfo;
	// Entries are grouped by level 0 to 3; any other level is dropped.
	for( Enumeration e = svserver.menuHandler.get1dElements() ;e.hasMoreElements() ;){
	    mInfo = (MenuInfo)( e.nextElement() );
	    if( mInfo.level == 0 ){
		m1.addElement( mInfo );
	    }else if( mInfo.level == 1 ){
		m2.addElement ( mInfo );
	    }else if( mInfo.level ==2 ){
                m3.addElement( mInfo); 
            }else if( mInfo.level ==3 ){
                m4.addElement( mInfo);
            }
	}

	for(Enumeration e1 = m1.elements(); e1.hasMoreElements();){
	    mInfo = (MenuInfo)(e1.nextElement());
	    // An entry with isItem false becomes a submenu, and its children are the entries one level
	    // down whose parent equals its id. An entry whose parent matches no submenu at the level
	    // above never appears.
	    if( mInfo.isItem == false ){
		Menu popM = new Menu( mInfo.name );
		for(Enumeration e2= m2.elements() ; e2.hasMoreElements(); ){
		    MenuInfo mInfo2 = (MenuInfo)(e2.nextElement());
		    if( mInfo2.parent == mInfo.id ){
			if( mInfo2.isItem == false ){
			    Menu popM2 = new Menu(mInfo2.name );
			    for(Enumeration e3= m3.elements() ; e3.hasMoreElements() ;){
                                MenuInfo mInfo3 = (MenuInfo)( e3.nextElement());
                                if( mInfo3.parent == mInfo2.id ){
				    if( mInfo3.isItem == false ){
					Menu popM3 = new Menu(mInfo3.name);
					for( Enumeration e4= m4.elements() ;e4.hasMoreElements(); ){
					    MenuInfo mInfo4 = ( MenuInfo)( e4.nextElement());
					    if( mInfo4.parent == mInfo3.id ){
						// At the deepest level only items are added; a non-item level-3 entry is
						// skipped and uses no code.
						if( mInfo4.isItem ){
						    addMI( mInfo4.name, popM3, new CSPlane( this, ++count));
						}
					    }
					}
					popM2.add(popM3);
				    }else{
					addMI(mInfo3.name, popM2, new CSPlane(this, ++count ));
				    }
				}
			    }
			    popM.add(popM2);
			}else{
			    addMI(mInfo2.name, popM, new CSPlane( this, ++count ));
			}
		    }
		}
		filterMenu.add(popM);
	     }else{
		 addMI(mInfo.name, filterMenu, new CSPlane( this, ++count ));
	     }
	}
    }
}
