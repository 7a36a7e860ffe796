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

import sv.drawer.DrawHandle;
import sv.kernel.DataSetTree;
import sv.ui.SimpleMonitor;

/**
 * Plot window for tree data sets; builds a GCPTree canvas and a status monitor and handles the
 * menu actions routed back by ID.
 */
public class GFPTree extends GFPlane {
    public GFPTree(String title, DataSetTree datasettree, CPlane _gp,
		   svserver lsvs) {
	super(title, datasettree, _gp, lsvs);
	setLayout(new BorderLayout());
	canvas = new GCPTree(this);
	// The canvas draw handle is built from the current time slice and registered in DHV, so it is
	// included with the other handles when those are saved.
	canvas.dh = new DrawHandle(timeArr[currentTime], canvas.getSize());
	DHV.addElement(canvas.dh);
	add("Center", canvas);
	add("South", monitor = new SimpleMonitor());
	monitor.display(""+datasettree.getTitle()+" created.", false);
    }

    public void doWork(int id, String arg) {
	super.doWork(id, arg);
    }
    
    /**
     * The string arg is read as a flag: only the exact text "true" turns it on, and anything else,
     * including "TRUE", turns it off.
     */
    public void doAction_1(int id, String arg) {
        boolean b;
        if (arg.equals("true")) {
            b = true;
        } else {
            b = false;
        }

        switch (id) {
        case 2:    // display labels
            labelMI.setState(b);
            config.display_label = labelMI.getState();
	    // Change and Move Labels are enabled only while labels are shown. This keeps the same rule
	    // makeMenu applies when it builds the menu.
	    if (config.display_label) {
		clabelMI.setEnabled(true);
		labelmMI.setEnabled(true);
	    }
	    else {
		clabelMI.setEnabled(false);
		labelmMI.setEnabled(false);
	    }
	    canvas.changeNotify();
            break;
        case 3:    // display ticks
            tickerMI.setState(b);
            config.tickmark = tickerMI.getState();
	    if (config.tickmark) ctickerMI.setEnabled(true);
	    else ctickerMI.setEnabled(false);
	    canvas.changeNotify();
            break;     
	// Only the config flag changes here, and the repaint after the switch shows the result.
	case 114:    // display time
            timeMI.setState(b);
            config.display_time = timeMI.getState();
            break;
	case 107:    // use global minmax
            checkMI.setState(b);
            config.global_mode = b;
            globalFlag = checkMI.getState();
	    // When the global flag is set, the global range is recomputed before getMinMax, so the
	    // canvas gets the new bounds.
	    if (globalFlag)  calcGlobalMinMax();
	    canvas.minmaxArr = getMinMax();
	    break;
	// Overlay and discard modes are kept as opposites: setting one clears the other in both the
	// menu state and the config.
	case 117:    // filter overlay mode
		overlayMI.setState(b);
		config.overlay_mode = overlayMI.getState();
		if (config.overlay_mode) {
			monitor.display("Filter overlay mode is on.", true);
			discardMI.setState(false);
		} else {
			monitor.display("Filter overlay mode is off.", true);
			discardMI.setState(true);
		}
		config.discard_mode = discardMI.getState();
		// Returns without repainting, because a mode switch changes no drawn content until a
		// filter runs.
		return;
	case 123:    // filter discard mode
		discardMI.setState(b);
		config.discard_mode = discardMI.getState();
		if (config.discard_mode) {
			monitor.display("Filter discard mode is on.", true);
			overlayMI.setState(false);
		} else {
			monitor.display("Filter discard mode is off.", true);
			overlayMI.setState(true);
		}
		config.overlay_mode = overlayMI.getState();
		return;
        }

	canvas.repaint();
    }

    /**
     * Each string in ai must parse as a decimal int. A bad or missing entry throws
     * NumberFormatException or ArrayIndexOutOfBoundsException before any state is changed.
     */
    public void doAction_2(int id, String [] ai) {
        int i0, i1, i2, i3;

        switch(id) {
	// Expects 12 entries: ten tick-setting ints in ai[0..9], then two flags in ai[10] and ai[11],
	// each true only when it reads exactly "true".
	case 17:    // change ticker marks positions
	    i0 = Integer.valueOf(ai[0]).intValue();
	    i1 = Integer.valueOf(ai[1]).intValue();
	    i2 = Integer.valueOf(ai[2]).intValue();
	    i3 = Integer.valueOf(ai[3]).intValue();
	    int i4 = Integer.valueOf(ai[4]).intValue();
	    int i5 = Integer.valueOf(ai[5]).intValue();
	    int i6 = Integer.valueOf(ai[6]).intValue();
	    int i7 = Integer.valueOf(ai[7]).intValue();
	    int i8 = Integer.valueOf(ai[8]).intValue();
	    int i9 = Integer.valueOf(ai[9]).intValue();	    
	    int[] arg = {i0, i1, i2, i3, i4, i5, i6, i7, i8, i9};
            boolean [] flgs = new boolean[2];

	    if (ai[10].equals("true"))  flgs[0] = true;
            else flgs[0] = false;
	    if (ai[11].equals("true"))  flgs[1] = true;
            else flgs[1] = false;

	    canvas.axis.setSetting(arg, flgs);

            break;

        // ai holds x, y, width and height of the new plot drawing area, in that order.
        case 18:    // set new PDA
            i0 = Integer.valueOf(ai[0]).intValue();
            i1 = Integer.valueOf(ai[1]).intValue();
            i2 = Integer.valueOf(ai[2]).intValue();
            i3 = Integer.valueOf(ai[3]).intValue();

            canvas.setPDA(new Rectangle(i0, i1, i2, i3));
            break;

        // ai holds x label x, x label y, y label x and y label y, in that order.
        case 19:    // move x/y labels
            i0 = Integer.valueOf(ai[0]).intValue();
            i1 = Integer.valueOf(ai[1]).intValue();
            i2 = Integer.valueOf(ai[2]).intValue();
            i3 = Integer.valueOf(ai[3]).intValue();

            config.xLabelPoint.x = i0;
            config.xLabelPoint.y = i1;
            config.yLabelPoint.x = i2;
            config.yLabelPoint.y = i3;

            break;
	// ai holds red, green and blue. The Color constructor throws IllegalArgumentException for a
	// value outside 0..255.
	case 115:    // background color
	    i0 = Integer.valueOf(ai[0]).intValue();
	    i1 = Integer.valueOf(ai[1]).intValue();
	    i2 = Integer.valueOf(ai[2]).intValue(); 
	    // There is no break here, but this is the last case, so control reaches the repaint either
	    // way.
	    config.bgColor = new Color(i0, i1, i2);
        }

        canvas.repaint();
    }

    // write 104 ==> Tree data format
    public void writeToFile(String title) {
	DataOutputStream dostr = null;

	int objNum = dataSetVector.size();
	DataSetTree dsl = (DataSetTree)null;
	int tNum;

	// open the output file stream
	try {
	    dostr = new DataOutputStream(new BufferedOutputStream(new 
				FileOutputStream(title)));
	} catch (Exception e) {
	    System.out.println("File writing error(Tree Data) ...");
	    return;
	}

	// start writing the tree data...
	try {
	    dostr.writeInt(104);   // this is this data format id
	    // getBytes uses the platform default charset, so a reader must decode strings with the
	    // same charset.
	    byte[] ba = frameTitle.getBytes();
	    dostr.writeInt(ba.length);  // write the length of string
	    dostr.write(ba, 0, ba.length);
	    ba = config.getFileSettings().getBytes();
	    dostr.writeInt(ba.length);  // write the length of string
	    dostr.write(ba, 0, ba.length);
	    // getDHVString is called twice, so it is expected to return the same value on both calls.
	    if (getDHVString() != null) {
		ba = getDHVString().getBytes();
		dostr.writeInt(ba.length);  // write the length of string
		dostr.write(ba, 0, ba.length);
	    } else {
		dostr.writeInt(0);
	    }
	    dostr.writeInt(objNum);  // this is the number of tree objects

	    for (int i=0; i < objNum; i++) {
		dsl = (DataSetTree)dataSetVector.elementAt(i);
		ba = dsl.getTitle().getBytes();  // write tree title
		dostr.writeInt(ba.length);  // write the length of string
		dostr.write(ba, 0, ba.length);
                
		tNum = dsl.timeData.length;
		dostr.writeInt(tNum);   // write the time shot number
		for (int j=0; j < tNum; j++) {
		    dsl.timeData[j].sendingData(dostr);
		}
	    }
	    // close is reached only on success. If an exception occurs first, the stream is left open
	    // and the file may be partly written.
	    dostr.close();
	} catch (Exception evt) {
	    System.out.println("Can't write the tree data to a file ...");
	    return;
	}
    }

    // make a menu bar
    protected void makeMenu() {
	MenuBar mbar = new MenuBar();

	Menu menu = new Menu("File"); // the file menu
	addMI("Save as ...", menu, new CSPlane(this, 100));
	addMI("Print", menu, new CSPlane(this, 101));
	addMI("GIF Sequences", menu, new CSPlane(this, 102));
	menu.addSeparator();
	addMI("Quit C-q", menu, new CSPlane(this, 103));

	mbar.add(menu);

	menu = new Menu("Edit");
	addMI("Cut", menu, new CSPlane(this, 104));
	addMI("Copy", menu, new CSPlane(this, 105));
	addMI("Paste", menu, new CSPlane(this, 106));

	mbar.add(menu);

	menu = new Menu("View");

	// A color setting menu item

	MenuItem mi = new MenuItem("Background Color");

	// The chosen colour is not applied here. It goes through fmanager as action 115 with RGB
	// strings, and doAction_2 case 115 then builds the colour.
	mi.addActionListener(new ActionListener(){
	    public void actionPerformed(ActionEvent evt) {
		Color cc = JColorChooser.showDialog(GFPTree.this,
				     "Background Color", config.bgColor);
		// showDialog returns null when the user cancels, and the current colour is kept.
		if (cc == null)  return;   // Canceled case

		String[] args = new String[3];
		args[0] = String.valueOf(cc.getRed());
		args[1] = String.valueOf(cc.getGreen());
		args[2] = String.valueOf(cc.getBlue());

		svserver.fmanager.action1d(GFPTree.this, 115, args, true);
	    }
	});

	menu.add(mi);

	// Label case

	Menu submenu = new Menu("Labels");
 
    	labelMI = new CheckboxMenuItem("Display Labels");
    	CSPlane csp = new CSPlane(this, 2);
    	labelMI.addItemListener(csp);
	// Checkbox states are set from config, so the menu matches the settings the plane was built
	// with.
	labelMI.setState(config.display_label);
    	submenu.add(labelMI);

	clabelMI = new MenuItem("Change Labels");
	csp = new CSPlane(this, 116);
	clabelMI.addActionListener(csp);
	submenu.add(clabelMI);

	labelmMI = new MenuItem("Move Labels");
	csp = new CSPlane(this, 19);
	labelmMI.addActionListener(csp);
	submenu.add(labelmMI);

	if (config.display_label) {
	    clabelMI.setEnabled(true);
	    labelmMI.setEnabled(true);
	}
	else {
	    clabelMI.setEnabled(false);
	    labelmMI.setEnabled(false);
	}

    	menu.add(submenu);

        timeMI = new CheckboxMenuItem("Display Time");
        csp = new CSPlane(this, 114);
        timeMI.addItemListener(csp);
        timeMI.setState(config.display_time);
        menu.add(timeMI);

	// Rename a tree title
	addMI("Rename Title", menu, new CSPlane(this, 113));

	// Resize the plot area

	addMI("Resize Plot Area", menu, new CSPlane(this, 18));

        submenu = new Menu("Tick Marks");
        tickerMI = new CheckboxMenuItem("Display Ticks");
        csp = new CSPlane(this, 3);
        tickerMI.addItemListener(csp);
	tickerMI.setState(config.tickmark);
	submenu.add(tickerMI);

	ctickerMI = new MenuItem("Change Ticks");
	csp = new CSPlane(this, 17);
	ctickerMI.addActionListener(csp);
	submenu.add(ctickerMI);

	if (config.tickmark) ctickerMI.setEnabled(true);
	else ctickerMI.setEnabled(false);

        menu.add(submenu);

	// global flag setting

	checkMI = new CheckboxMenuItem("Use global minmax");
	csp = new CSPlane(this, 107);
	checkMI.addItemListener(csp);
	checkMI.setState(config.global_mode);  // setting
	menu.add(checkMI);

	mbar.add(menu);

	/*** Filter Menu ***/
	filterMenu = new Menu("Filter");
	createFilterMenu();

	mbar.add(filterMenu);

	menu = new Menu("Misc");
        submenu = new Menu("Animation");

	animateMI = new MenuItem("Animate C-a");
	csp = new CSPlane(this, 108);
	animateMI.addActionListener(csp);
	submenu.add(animateMI);

	stopMI = new MenuItem("Stop C-s");
	csp = new CSPlane(this, 109);
	stopMI.addActionListener(csp);
	submenu.add(stopMI);
	// Stop is disabled at the start because no animation is running when the menu is built.
	stopMI.setEnabled(false);

	nextMI = new MenuItem("Next C-n");
	csp = new CSPlane(this, 110);
	nextMI.addActionListener(csp);
	submenu.add(nextMI);

	prevMI = new MenuItem("Previous C-p");
	csp = new CSPlane(this, 111);
	prevMI.addActionListener(csp);
	submenu.add(prevMI);

	menu.add(submenu);

        addMI("Buffer Size", menu, new CSPlane(this, 122));

	mi = new MenuItem("Goto C-g");
	csp = new CSPlane(this, 112);
	mi.addActionListener(csp);
	menu.add(mi);

	// Split a plane into multiple sub planes.

	splitMI = new MenuItem("Split DataSets");
	csp = new CSPlane(this, 119);
	splitMI.addActionListener(csp);
	menu.add(splitMI);

	// Splitting needs at least two data sets.
	if (dataSetVector.size() < 2) splitMI.setEnabled(false);
	
	// Stealth mode setting

	stealthMI = new CheckboxMenuItem("Stealth Mode");
	csp = new CSPlane(this, 118);
	stealthMI.addItemListener(csp);
	stealthMI.setState(stealthMode);
	menu.add(stealthMI);

	submenu = new Menu("Zoom");
	Menu subsubmenu = new Menu("Mode");
	addMI("xy Zoom", subsubmenu, new CSPlane(this, 6));
	addMI("x Zoom", subsubmenu, new CSPlane(this, 7));
	addMI("y Zoom", subsubmenu, new CSPlane(this, 8));
	addMI("no Zoom", subsubmenu, new CSPlane(this, 9));
	submenu.add(subsubmenu);

	zoomoutMI = new MenuItem("Zoomout C-o");
	csp = new CSPlane(this, 10);
	zoomoutMI.addActionListener(csp);
	submenu.add(zoomoutMI);
	// Zoom out starts disabled because no zoom has been applied yet.
	zoomoutMI.setEnabled(false);

	mi = new MenuItem("Reset");
	csp = new CSPlane(this, 11);
	mi.addActionListener(csp);
	submenu.add(mi);

	menu.add(submenu);

	mbar.add(menu);

	setMenuBar(mbar);
    }

    private void createFilterMenu() {}
}
