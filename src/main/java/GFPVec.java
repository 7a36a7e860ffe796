/*
 * Shows vector data sets in a plotting frame and keeps its menus, configuration and canvas in
 * step. The constructor places a GCPVec canvas above a SimpleMonitor status line, and gives the
 * canvas a DrawHandle for the current time step that is also recorded in DHV. makeMenu wires each
 * menu item to a CSPlane listener that holds a numeric choice code. doAction_1 applies on/off
 * choices and doAction_2 applies choices that carry several string values; each updates config and
 * the matching menu items, then repaints. writeToFile saves the frame title, the settings and
 * every time step of every data set, and createFilterMenu builds the Filter menu from the shared
 * menu handler's entries.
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
import sv.kernel.DataSetVec;
import sv.ui.SimpleMonitor;
import sv.util.MenuInfo;

public class GFPVec extends GFPlane{

    public GFPVec(String frameTitle, 
		  DataSetVec data, CPlane scheduler, svserver fmanager) {
	super(frameTitle, data, scheduler, fmanager);

	// The layout is set before anything is added, because the "Center" and "South" strings used
	// below are BorderLayout placement constraints.
	setLayout(new BorderLayout());
	canvas = new GCPVec(this);
	// The draw handle is tied to the time array entry at currentTime and sized from the canvas as
	// it is now, and DHV also keeps a reference to it.
	canvas.dh = 
	    new DrawHandle(timeArr[currentTime], canvas.getSize());
	DHV.addElement(canvas.dh);
	
	add("Center", canvas);

	monitor = new SimpleMonitor();
	add("South", monitor);
	monitor.display(data.getTitle()+" created.", false);
    }

    
    /**
     * Applies an on/off choice: state is true only for the exact text "true", so any other string
     * turns the option off. Each case sets the menu item first and then reads the config value
     * back from it, so the item and the config agree.
     */
    public void doAction_1(int choice, String str) {
	boolean state;
	boolean dostep=true;
	if(str.equals("true")) state = true;
	else state = false;

	switch(choice) {
	case 2:		// Display Label
	    labelMI.setState(state);
	    config.display_label = labelMI.getState();
	    // Change Labels and Move Labels are enabled exactly when display_label is on, and disabled
	    // otherwise.
	    if( config.display_label ) {
		clabelMI.setEnabled(true);
		labelmMI.setEnabled(true);
	    }
	    else  {
		clabelMI.setEnabled(false);
		labelmMI.setEnabled(false);
	    }
	    canvas.changeNotify();
	    break;
	case 3:		// Draw Ticker
	    tickerMI.setState(state);
	    config.tickmark = tickerMI.getState();
	    if(config.tickmark) ctickerMI.setEnabled(true);
	    else ctickerMI.setEnabled(false);	    
	    canvas.changeNotify();
	    break;	    
	// The global min/max is recomputed only when the option is switched on, but canvas.minmaxArr
	// is refreshed from getMinMax in both cases.
	case 107:	// use global minmax
	    checkMI.setState(state);
	    config.global_mode = state;
	    globalFlag = checkMI.getState();
	    if(globalFlag) calcGlobalMinMax();
	    canvas.minmaxArr = getMinMax();
	    break;	    
	case 114:
	    timeMI.setState(state);
	    config.display_time = timeMI.getState();	    
	    break;
	// Overlay and discard modes are kept opposite: turning overlay on sets discard off and the
	// reverse, and discard_mode is then copied from its item. Clearing dostep means this choice
	// causes no repaint.
	case 117: // overlay
	    overlayMI.setState(state);
	    config.overlay_mode = overlayMI.getState();
	    if( config.overlay_mode ) {
		monitor.display("Filter overlay mode is on.", true);
		discardMI.setState(false);
	    }
	    else {
		monitor.display("Filter overlay mode is off.", true);
		discardMI.setState(true);
	    }
	    config.discard_mode = discardMI.getState();
	    dostep = false;
	    break;
	// Mirror of case 117 with the roles swapped; for example, state "false" turns discard off and
	// overlay on, and both config flags follow the items.
	case 123: // discard mode
	    discardMI.setState(state);
	    config.discard_mode = discardMI.getState();
	    if( config.discard_mode ) {
		monitor.display("Filter discard mode is on.", true);
		overlayMI.setState(false);
	    }
	    else {
		monitor.display("Filter discard mode is off.", true);
		overlayMI.setState(true);
	    }
	    config.overlay_mode = overlayMI.getState();
	    dostep = false;
	    break;
	default:
	}
 
	// Every other code, including ones that reach default with no change, still ends in a repaint.
	if(dostep)  canvas.repaint();
    }

    /**
     * Applies choices whose values arrive as strings and parses numbers with Integer.valueOf, so
     * non-numeric text throws NumberFormatException. In case 17 all values are parsed before the
     * axis is touched, while in case 19 the fields already stored stay set when a later one fails.
     */
    public void doAction_2(int choice, String[] strArray)  {
	
	switch(choice) {
	// strArray must hold at least 12 entries. Indices 0-9 are ten integers copied in order into
	// intArr, and indices 10 and 11 become the two booleans, each true only for the exact text
	// "true".
	case 17:	// change numtick
	    int xnumtick = Integer.valueOf(strArray[0]).intValue();
	    int ynumtick = Integer.valueOf(strArray[1]).intValue();
	    int xshift = Integer.valueOf(strArray[2]).intValue();
	    int yshift = Integer.valueOf(strArray[3]).intValue();
	    int xnumtick_space = Integer.valueOf(strArray[4]).intValue();
	    int ynumtick_space = Integer.valueOf(strArray[5]).intValue();
	    int xnumtickmark = Integer.valueOf(strArray[6]).intValue();
	    int ynumtickmark = Integer.valueOf(strArray[7]).intValue();
	    int xshifty =  Integer.valueOf(strArray[8]).intValue();
	    int yshiftx =  Integer.valueOf(strArray[9]).intValue();
	    int[] intArr = new int[10];
	    intArr[0] = xnumtick; intArr[1] = ynumtick; intArr[2] = xshift;
	    intArr[3] = yshift; intArr[4] = xnumtick_space;
	    intArr[5] = ynumtick_space; intArr[6] = xnumtickmark; 
	    intArr[7] = ynumtickmark; intArr[8] = xshifty;
	    intArr[9] = yshiftx;
	    boolean[] booArr = new boolean[2];
	    if(strArray[10].equals("true")) booArr[0] = true;
	    else booArr[0] = false;
	    if(strArray[11].equals("true")) booArr[1] = true;
	    else booArr[1] = false;
	    canvas.axis.setSetting(intArr, booArr);
	    break;
	// Indices 0-3 are the x, y, width and height of the new plot area passed to setPDA.
	case 18: 	// resize pda
	    int x = Integer.valueOf(strArray[0]).intValue();
	    int y = Integer.valueOf(strArray[1]).intValue();
	    int width = Integer.valueOf(strArray[2]).intValue();
	    int height = Integer.valueOf(strArray[3]).intValue();
	    canvas.setPDA(new Rectangle(x, y, width, height));
	    break;
	case 19: 	// move label point
	    config.xLabelPoint.x = Integer.valueOf(strArray[0]).intValue();
	    config.xLabelPoint.y = Integer.valueOf(strArray[1]).intValue();
	    config.yLabelPoint.x = Integer.valueOf(strArray[2]).intValue();
	    config.yLabelPoint.y = Integer.valueOf(strArray[3]).intValue();
	    break;
	// The colour dialog in makeMenu sends these three components. Color throws
	// IllegalArgumentException if any of them lies outside 0-255.
	case 115: 	// change bg Color
	    int red=Integer.valueOf(strArray[0]).intValue();
	    int green =Integer.valueOf(strArray[1]).intValue();
	    int blue =Integer.valueOf(strArray[2]).intValue();
	    config.bgColor = new Color(red,green,blue);
	    break;
	default :
	}
	
	canvas.repaint();
    }

    /**
     * Writes a binary file: the int 102 as a type tag, then length-prefixed strings for the title,
     * the config settings and the DHV string, then the data set count. Each set follows with its
     * title, its number of time steps and each step's own data from sendingData. Every string is
     * an int byte count followed by the bytes from getBytes; for example, a title "ab" is written
     * as 2 and then two bytes.
     */
    public void writeToFile(String str) {
	DataOutputStream output = null;
	int size = dataSetVector.size();
	
	// If the file cannot be opened, a message is printed and nothing is written.
	try {
	    output = new DataOutputStream
		(new BufferedOutputStream(new FileOutputStream(str)));
	}
	catch(Exception e) {
	    System.out.println("File writing error(VECTOR) ...");
	    return;
	}

	try {
	    output.writeInt(102); // type
	    byte[] tmpArray =  frameTitle.getBytes();
	    output.writeInt(tmpArray.length); //first, new string length
	    output.write(tmpArray, 0, tmpArray.length); // new string
	    tmpArray =  null;

	    // settings
	    tmpArray = config.getFileSettings().getBytes();
	    output.writeInt(tmpArray.length); //first, new string length
	    output.write(tmpArray, 0, tmpArray.length); // new string
	    // dhv 
	    if(getDHVString() != null) {
		tmpArray = getDHVString().getBytes();
		output.writeInt(tmpArray.length); //first, new string length
		output.write(tmpArray, 0, tmpArray.length); // new string 
		tmpArray = null;
	    } 
	    else output.writeInt(0);
	    	    
	    //send # of DataSets
	    output.writeInt(size);
	    for(int i=0; i<size; i++) {
		DataSetVec dataSetVec= (DataSetVec)dataSetVector.elementAt(i);
		tmpArray = dataSetVec.getTitle().getBytes();
		output.writeInt(tmpArray.length); //first, new string length
		output.write(tmpArray, 0, tmpArray.length); // new string
		tmpArray = null;
		// The step count is the length of the timeData array, so every entry of that array is
		// written.
		int noOfTime = dataSetVec.timeData.length;
		//send # of time steps
		output.writeInt(noOfTime);
		for(int j=0; j<noOfTime; j++)
		    dataSetVec.timeData[j].sendingData(output);
	    }
	    output.close();
	}
	catch(Exception e) {
	    System.out.println("Can't write the vector data to a file ...");
	    output = null;
	    return;
	}
    }


    /**
     * Each CSPlane carries the code for its choice, and these codes match the cases in doAction_1
     * and doAction_2 where they appear there: for example, Display Labels uses 2, Display Ticks 3
     * and Change Ticks 17.
     */
    protected void makeMenu() {
	MenuBar menubar = new MenuBar();
	// file
	Menu gmenu = new Menu("File");
	addMI("Save as ...", gmenu, new CSPlane(this, 100));
	addMI("Print", gmenu, new CSPlane(this, 101));	
	addMI("GIF Sequences", gmenu, new CSPlane(this, 102));
	gmenu.addSeparator();
	addMI("Quit C-q", gmenu, new CSPlane(this, 103)); 	

	menubar.add(gmenu);

	// edit
	gmenu = new Menu("Edit");
	addMI("Cut", gmenu, new CSPlane(this, 104)); 
	addMI("Copy", gmenu, new CSPlane(this, 105)); 
	addMI("Paste", gmenu, new CSPlane(this, 106)); 
	menubar.add(gmenu);

	// view
	gmenu = new Menu("View");
	MenuItem	bgColorI  = new MenuItem("Background Color");
	// The dialog opens on the current background, and cancelling returns null, which changes
	// nothing. A chosen colour is passed as three decimal strings under code 115, the same code
	// that doAction_2 turns back into config.bgColor.
	bgColorI.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent e) {
		Color color = JColorChooser.showDialog(GFPVec.this,
						       "Background Color",
						       config.bgColor);
		if (color != null) {
		    String[] strArray= new String[3];
		    strArray[0] = String.valueOf(color.getRed());
		    strArray[1] = String.valueOf(color.getGreen());
		    strArray[2] = String.valueOf(color.getBlue());
		    svserver.fmanager.action1d(GFPVec.this, 115, strArray,
					      true);		    
		}
	    }
	});
	
	gmenu.add( bgColorI );

	// labels
	Menu lmenu = new Menu("Labels");

	labelMI = new CheckboxMenuItem("Display Labels");
	CSPlane cs = new CSPlane(this, 2);
	labelMI.addItemListener(cs);
	// The initial checkbox states are read from config, so the menu matches the settings when it
	// is built.
	labelMI.setState(config.display_label);	
	lmenu.add(labelMI);

	clabelMI = new MenuItem("Change Labels");
	cs = new CSPlane(this, 116);
	clabelMI.addActionListener(cs);
	lmenu.add(clabelMI);
	
	labelmMI = new MenuItem("Move Labels");
	cs = new CSPlane(this, 19);
	labelmMI.addActionListener(cs);
	lmenu.add(labelmMI);

	// Applies the same enable rule as case 2 of doAction_1, once, at build time.
	if( config.display_label )  {
	    clabelMI.setEnabled(true);
	    labelmMI.setEnabled(true);
	}
	else {
	    clabelMI.setEnabled(false);
	    labelmMI.setEnabled(false);
	}

	gmenu.add(lmenu);
	
	timeMI = new CheckboxMenuItem("Display Time");
	cs = new CSPlane(this, 114);
	timeMI.addItemListener(cs);
	timeMI.setState(config.display_time);	
	gmenu.add(timeMI);

	addMI("Rename Title", gmenu, new CSPlane(this, 113));
	
	addMI("Resize Plot Area", gmenu, new CSPlane(this, 18));

	// tick marks
	Menu tmenu = new Menu("Tick Marks");

	tickerMI = new CheckboxMenuItem("Display Ticks");
	cs = new CSPlane(this, 3);
	tickerMI.addItemListener(cs);
	tickerMI.setState(config.tickmark);	
	tmenu.add(tickerMI);

	ctickerMI = new MenuItem("Change Ticks");
	cs = new CSPlane(this, 17);
	ctickerMI.addActionListener(cs);
	tmenu.add(ctickerMI);

	if(config.tickmark) ctickerMI.setEnabled(true);
	else ctickerMI.setEnabled(false);
	
	gmenu.add(tmenu);


	// use global min max
	checkMI = new CheckboxMenuItem("Use global minmax");
	cs = new CSPlane(this, 107);
	checkMI.addItemListener(cs);
	checkMI.setState(config.global_mode);	
	gmenu.add(checkMI);

	menubar.add(gmenu);

	// Filter
	filterMenu = new Menu("Filter");
	createFilterMenu();
	menubar.add(filterMenu);
	
	// Misc
	gmenu = new Menu("Misc");

	// animation
	Menu animeMenu = new Menu("Animation");

	animateMI = new MenuItem("Animate C-a");
	CSPlane cs1 = new CSPlane(this, 108);
	animateMI.addActionListener(cs1);
	animeMenu.add(animateMI);

	stopMI = new MenuItem("Stop C-s");
	cs1 = new CSPlane(this, 109);
	stopMI.addActionListener(cs1);
	animeMenu.add(stopMI);
	// Stop starts disabled, as Zoomout does further down.
	stopMI.setEnabled(false);

	nextMI = new MenuItem("Next C-n");
	cs1 = new CSPlane(this, 110);
	nextMI.addActionListener(cs1);
	animeMenu.add(nextMI);

	prevMI = new MenuItem("Previous C-p");
	cs1 = new CSPlane(this, 111);
	prevMI.addActionListener(cs1);
	animeMenu.add(prevMI);

	gmenu.add(animeMenu);


	addMI("Buffer Size", gmenu, new CSPlane(this, 122)); 

	MenuItem gotoMI = new MenuItem("Goto C-g");
	cs1 = new CSPlane(this, 112);
	gotoMI.addActionListener(cs1);
	gmenu.add(gotoMI);

	// split
	splitMI = new MenuItem("Split DataSets");
	cs = new CSPlane(this, 119);	
	splitMI.addActionListener(cs);
	gmenu.add(splitMI);
	// Splitting needs at least two data sets, so the item is disabled when there are zero or one.
	if(dataSetVector.size() < 2) splitMI.setEnabled(false);

	stealthMI = new CheckboxMenuItem("Stealth Mode");
	cs = new CSPlane(this, 118);
	stealthMI.addItemListener(cs);
	stealthMI.setState(stealthMode);	
	gmenu.add(stealthMI);

	Menu zMenu = new Menu("Zoom");

	Menu zModeMenu = new Menu("Mode");

	addMI("xy Zoom", zModeMenu, new CSPlane(this, 6)); 
	addMI("x Zoom", zModeMenu, new CSPlane(this, 7)); 
	addMI("y Zoom", zModeMenu, new CSPlane(this, 8)); 
	addMI("no Zoom", zModeMenu, new CSPlane(this, 9)); 

	zMenu.add(zModeMenu);

	// zoomout
	zoomoutMI = new MenuItem("Zoomout C-o");
	cs = new CSPlane(this, 10);
	zoomoutMI.addActionListener(cs);
	zMenu.add(zoomoutMI);
	zoomoutMI.setEnabled(false);

	MenuItem  smenu  = new MenuItem("Reset");
	CSPlane cs2 = new CSPlane(this, 11);
	smenu.addActionListener(cs2);
	zMenu.add(smenu);

	gmenu.add(zMenu);

	// end of misc
	menubar.add(gmenu);

	setMenuBar(menubar);
    }

    /**
     * Empties the Filter menu and rebuilds it. createFilterMenu makes a new overlayMI from
     * config.overlay_mode, so afterwards the overlayMI field refers to the rebuilt item.
     */
    public void updateFilterMenu(){
	filterMenu.removeAll();
	createFilterMenu();
    }

    /**
     * Filter entries are numbered from 1001 upward in the order leaves are added, because id
     * starts at 1000 and every addMI uses ++id. For example, the first leaf gets 1001 and the next
     * one 1002, so the numbers change whenever the handler's entries or their order change.
     */
    private void createFilterMenu() {
	// first, overlay
	int id = 1000;
	overlayMI = new CheckboxMenuItem("Overlay Mode");
	CSPlane cs1 = new CSPlane(this, 117);
	overlayMI.addItemListener(cs1);
	overlayMI.setState(config.overlay_mode);
	filterMenu.add(overlayMI);

	filterMenu.addSeparator();

	Vector level0V = new Vector();
	Vector level1V = new Vector();
	Vector level2V = new Vector();	
	Vector level3V = new Vector();	

	// sort by level
	MenuInfo newMI;

	// Entries are sorted into four lists by level, and an entry whose level is outside 0-3 is
	// dropped.
	for(Enumeration e=svserver.menuHandler.get4dElements() ;
	    e.hasMoreElements(); ) {
	    newMI =  (MenuInfo)e.nextElement();
	    if(newMI.level == 0) level0V.addElement(newMI);
	    else if(newMI.level == 1) level1V.addElement(newMI);
	    else if(newMI.level == 2) level2V.addElement(newMI);	    
	    else if(newMI.level == 3) level3V.addElement(newMI);	    
	}


	// now build the nested menus.
	for(Enumeration el0=level0V.elements(); el0.hasMoreElements(); ) {
	    MenuInfo level0MI = (MenuInfo)el0.nextElement();

	    // A non-item entry becomes a submenu that holds the next level's entries whose parent
	    // equals its id, while an item entry becomes a leaf.
	    if(!level0MI.isItem) {
		Menu level0M = new Menu(level0MI.name);
		for(Enumeration el1=level1V.elements(); el1.hasMoreElements(); ) {		
		    MenuInfo level1MI = (MenuInfo)el1.nextElement();
		    if(level1MI.parent==level0MI.id) {
			if(!level1MI.isItem) {
			    Menu level1M = new Menu(level1MI.name);
			    for(Enumeration el2=level2V.elements(); el2.hasMoreElements(); ) {		
				MenuInfo level2MI = (MenuInfo)el2.nextElement();
				if(level2MI.parent==level1MI.id) {
				    if(!level2MI.isItem) {
					Menu level2M = new Menu(level2MI.name);
					for(Enumeration el3=level3V.elements(); el3.hasMoreElements(); ) {
					    MenuInfo level3MI = (MenuInfo)el3.nextElement();
					    // At level 3 only items are added, so a level-3 entry that is not an item
					    // is ignored.
					    if((level3MI.parent==level2MI.id)  &&  
					       level3MI.isItem) {
						addMI(level3MI.name, level2M, new CSPlane(this, ++id));
					    }
					}
					// The submenu is added even when no children matched, in which case it stays
					// empty.
					level1M.add(level2M);
				    }
				    else  addMI(level2MI.name, level1M, new CSPlane(this, ++id));
				}
			    }
			    level0M.add(level1M);
			}
			else addMI(level1MI.name, level0M, new CSPlane(this, ++id));
		    }
		}
		filterMenu.add(level0M);		
	    }
	    else addMI(level0MI.name, filterMenu, new CSPlane(this,++id));
        }
    }

}
