/*
 * Shows bar-chart data in a GFPlane window, with a GCPBar canvas in the centre and a status
 * monitor below it. makeMenu builds the menu bar and gives each item a CSPlane built with this
 * frame and a numeric code. doAction_1 applies a "true"/"false" setting for a code, and doAction_2
 * applies a list of numeric values. Both write into the shared config, the menu check states and
 * the canvas, then repaint. doWork adds code 24 on top of the parent's commands. writeToFile
 * stores the title, config, draw-handle string and each data set's time data as a binary stream.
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

import sv.drawer.DrawHandle;
import sv.kernel.DataSetBar;
import sv.ui.SimpleMonitor;

/**
 * Bar-chart frame that reuses GFPlane's state (config, canvas, monitor, data sets) and adds a
 * movable baseline.
 */
public class GFPBar extends GFPlane
{
  /**
   * "Move Baseline" item; it is enabled only while the baseline is displayed.
   */
  public MenuItem baselinemMI;
  /**
   * Check item for baseline display; doAction_1 code 23 sets it and copies its state into
   * config.display_baseline.
   */
  public CheckboxMenuItem baselineMI;

  public GFPBar(String title, DataSetBar d, CPlane a_cp, svserver a_server)  {
    super(title, d, a_cp, a_server);

    setLayout(new BorderLayout());

    canvas = new GCPBar(this);
    // The canvas has to exist before its DrawHandle, because the handle takes the canvas size
    // along with the time entry at currentTime. The handle is also added to DHV.
    canvas.dh = new DrawHandle(timeArr[currentTime], canvas.getSize());
    DHV.addElement(canvas.dh);
    add("Center", canvas);

    monitor = new SimpleMonitor();
    add("South", monitor);

    monitor.display(d.getTitle() + " created.", false);
  }

  /**
   * The parent handles the command first, then code 24 puts the bar canvas into baseline-move mode
   * and tells the user to drag the mouse.
   */
  public void doWork(int command, String dir) {
    super.doWork(command, dir);

    switch (command) {
      case 24:
        ((GCPBar)this.canvas).isBaselineMove = true;
        canvas.repaint();
        monitor.display("Drag the mouse to move the baseline.", false);
        break;
    }
  }


  /**
   * Only the exact string "true" counts as on. "TRUE", "1" or any other text turns the setting
   * off, and a null value throws at the equals call.
   */
  public void doAction_1(int code, String value) {

    boolean value2;

    if (value.equals("true")) {
      value2 = true;
    }
    else {
      value2 = false;
    }

    switch (code) {

      case 2:     // Display Label
	labelMI.setState(value2);
	// The state is read back from the item that was just set, so config matches the checkbox
	// rather than the raw string.
	config.display_label = labelMI.getState();

	// Same rule as in makeMenu: "Change Labels" and "Move Labels" are usable only while labels are
	// shown.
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
      case 3:     // Display Ticks
	tickerMI.setState(value2);
	config.tickmark = tickerMI.getState();

	// "Change Ticks" follows the tick checkbox the same way.
	if (config.tickmark) {
	  ctickerMI.setEnabled(true);
	}
	else {
	  ctickerMI.setEnabled(false);
	}

	canvas.changeNotify();
	break;
      case 23:     // Display Baseline
	baselineMI.setState(value2);
	config.display_baseline = baselineMI.getState();
	if (config.display_baseline) {
	  baselinemMI.setEnabled(true);
	}
	else {
	  baselinemMI.setEnabled(false);
	}
	canvas.repaint();
	break;
      // Global min/max is recomputed only when the mode is switched on. minmaxArr is refreshed
      // from getMinMax in both directions, so the canvas picks up whichever range is now active.
      case 107:
	checkMI.setState(value2);
	config.global_mode = value2;
	globalFlag = checkMI.getState();

	if (globalFlag) {
	  calcGlobalMinMax();
	}

	canvas.minmaxArr = getMinMax();
	break;
      case 114:   // Display time
	timeMI.setState(value2);
	config.display_time = timeMI.getState();
	break;
      // Discard and overlay modes are kept opposite. Turning discard on clears overlay, and
      // turning it off sets overlay, then config.overlay_mode copies the result.
      case 123:
	discardMI.setState(value2);
	config.discard_mode = discardMI.getState();

	if (config.discard_mode) {
	  monitor.display("Filter discard mode is on.", true);
	  overlayMI.setState(false);
	}
	else {
	  monitor.display("Filter discard mode is off.", true);
	  overlayMI.setState(true);
	}
	config.overlay_mode = overlayMI.getState();
	// Both filter-mode cases return here and skip the repaint at the end.
	return;
      case 117:
	overlayMI.setState(value2);
	config.overlay_mode = overlayMI.getState();

	if (config.overlay_mode) {
	  monitor.display("Filter overlay mode is on.", true);
	  discardMI.setState(false);
	}
	else {
	  monitor.display("Filter overlay mode is off.", true);
	  discardMI.setState(true);
	}

	config.discard_mode = discardMI.getState();
	return;
     default:
	break;
    }

    canvas.repaint();
  }

  /**
   * Every value is parsed with Integer.valueOf. A non-numeric string throws NumberFormatException,
   * which is not caught here.
   */
  public void doAction_2(int code, String[] values) {

    int[] settingA = new int[10];
    boolean[] maskA = new boolean[2];
    int x1, y1, x2, y2;
    int r, g, b;

    switch (code) {
      // Expects at least 12 values: ten integers for the axis settings, then two boolean strings
      // for the mask at indexes 10 and 11.
      case 17:      // Change Ticks
	for (int i = 0; i < settingA.length; i++) {
	  settingA[i] = Integer.valueOf(values[i]).intValue();
	}
	for (int j = 0; j < maskA.length; j++) {
	  if (values[10 + j].equals("true")) {
	    maskA[j] = true;
	  }
	  else {
	    maskA[j] = false;
	  }
	}
	canvas.axis.setSetting(settingA, maskA);
	break;
      case 18:    // Resize PDA
	x1 = Integer.valueOf(values[0]).intValue();
	y1 = Integer.valueOf(values[1]).intValue();
	x2 = Integer.valueOf(values[2]).intValue();
	y2 = Integer.valueOf(values[3]).intValue();
	// Rectangle takes x, y, width, height, so x2 and y2 act as the size. For example, values 10,
	// 20, 300, 200 give a 300 by 200 plot area with its corner at (10, 20).
	canvas.setPDA(new Rectangle(x1, y1, x2, y2));
	break;
      case 19: // move labels
	config.xLabelPoint.x = Integer.valueOf(values[0]).intValue();
	config.xLabelPoint.y = Integer.valueOf(values[1]).intValue();
	config.yLabelPoint.x = Integer.valueOf(values[2]).intValue();
	config.yLabelPoint.y = Integer.valueOf(values[3]).intValue();
	// Only the label positions change here. The repaint after the switch draws them in their new
	// places.
	break;
      case 115: // Background Color
	r = Integer.valueOf(values[0]).intValue();
	g = Integer.valueOf(values[1]).intValue();
	b = Integer.valueOf(values[2]).intValue();
	// Each of r, g and b must be between 0 and 255, or the Color constructor throws
	// IllegalArgumentException.
	config.bgColor = new Color(r, g, b);
	break;
      default:
	break;
    }

    canvas.repaint();
  }

  /**
   * The layout is int 103, then three length-prefixed byte blocks: title, config settings, and the
   * DHV string (length 0 when null). After them come the data-set count and, for each set, its
   * length-prefixed title, its timeData count and each entry's sendingData output. Errors are
   * printed, not thrown.
   */
  public void writeToFile(String fname) {

    DataOutputStream dout = null;
    byte[] buf;
    int size = dataSetVector.size();

    try {
      dout = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fname)));
    } catch (Exception e) {
      System.out.println("File writing error(Bar Chart) ...");
      return;
    }

    try {
      dout.writeInt(103);  // flag
      // getBytes uses the platform default charset, so a reader must decode with the same one.
      buf = frameTitle.getBytes();
      dout.writeInt(buf.length); // frameTitle
      dout.write(buf, 0, buf.length);

      buf = config.getFileSettings().getBytes();  // config
      dout.writeInt(buf.length);
      dout.write(buf, 0, buf.length);

      if (getDHVString() != null) {
	buf = getDHVString().getBytes();
	dout.writeInt(buf.length);
	dout.write(buf, 0, buf.length);
      }
      else {
	dout.writeInt(0);
      }

      dout.writeInt(size);  // size of dataSetVector

      for (int i = 0; i < size; i++) {  // dataSetVector
	// The cast assumes every data set is a DataSetBar. Any other type throws, and the catch below
	// reports it as a write failure.
	DataSetBar tmp_ds = (DataSetBar)dataSetVector.elementAt(i);

	buf = tmp_ds.getTitle().getBytes();   // title
	dout.writeInt(buf.length);
	dout.write(buf, 0, buf.length);

	int tmp_size = tmp_ds.timeData.length;
	dout.writeInt(tmp_size);
	for (int j = 0; j < tmp_size; j++) {   // timeData
	  tmp_ds.timeData[j].sendingData(dout);
	}
      }
      // Closing flushes the BufferedOutputStream; without it the tail of the file could stay in
      // the buffer.
      dout.close();
    } catch (Exception e) {
      System.out.println("Can't write the bar chart data to a file ...");
    }
  }

  private void createFilterMenu() {

  }

  /**
   * Each dependent item starts enabled or disabled from the current config, following the same
   * rules doAction_1 applies when a setting is toggled.
   */
  protected void makeMenu() {

    MenuBar mb = new MenuBar();

    Menu fileM = new Menu("File");
    addMI("Save as ...", fileM, new CSPlane(this, 100));
    addMI("Print", fileM, new CSPlane(this, 101));
    addMI("GIF Sequences", fileM, new CSPlane(this, 102));
    fileM.addSeparator();
    addMI("Quit C-q", fileM, new CSPlane(this, 103));
    mb.add(fileM);

    Menu editM = new Menu("Edit");
    addMI("Cut", editM, new CSPlane(this, 104));
    addMI("Copy", editM, new CSPlane(this, 105));
    addMI("Paste", editM, new CSPlane(this, 106));
    mb.add(editM);

    Menu viewM = new Menu("View");

    MenuItem bgcolorMI = new MenuItem("Background Color");
    bgcolorMI.addActionListener(new ActionListener()
      {
	public void actionPerformed(ActionEvent e) {

	  Color c;

	  Color initC = config.bgColor;
	  c = JColorChooser.showDialog(GFPBar.this,
				  "Background Color",
				  initC);

	  // JColorChooser.showDialog returns null when the dialog is cancelled, so the setting is left
	  // unchanged.
	  if (c == null) {
	    return;
	  }

	  String[] v = {
	    String.valueOf(c.getRed()),
	    String.valueOf(c.getGreen()),
	    String.valueOf(c.getBlue())
	  };

	  // The RGB strings use the order and code (115) that doAction_2 reads for the background
	  // colour.
	  svserver.fmanager.action1d(GFPBar.this, 115, v, true);
	}
      });
    viewM.add(bgcolorMI);


    // Baseline submenu

    Menu baseM = new Menu("Baseline");

    baselineMI = new CheckboxMenuItem("Display Baseline");
    CSPlane cspt = new CSPlane(this, 23);
    baselineMI.addItemListener(cspt);
    baselineMI.setState(config.display_baseline);
    baseM.add(baselineMI);

    baselinemMI = new MenuItem("Move Baseline");
    CSPlane cspbm = new CSPlane(this, 24);
    baselinemMI.addActionListener(cspbm);
    baseM.add(baselinemMI);

    if (config.display_baseline) {
      baselinemMI.setEnabled(true);
    }
    else {
      baselinemMI.setEnabled(false);
    }

    viewM.add(baseM);


    // Labels submenu

    Menu labelM = new Menu("Labels");

    labelMI = new CheckboxMenuItem("Display Labels");
    CSPlane cspd = new CSPlane(this, 2);
    labelMI.addItemListener(cspd);
    labelMI.setState(config.display_label);
    labelM.add(labelMI);

    clabelMI = new MenuItem("Change Labels");
    CSPlane cspc = new CSPlane(this, 116);
    clabelMI.addActionListener(cspc);
    labelM.add(clabelMI);

    labelmMI = new MenuItem("Move Labels");
    CSPlane cspm = new CSPlane(this, 19);
    labelmMI.addActionListener(cspm);
    labelM.add(labelmMI);

    if (config.display_label) {
      clabelMI.setEnabled(true);
      labelmMI.setEnabled(true);
    }
    else {
      clabelMI.setEnabled(false);
      labelmMI.setEnabled(false);
    }

    viewM.add(labelM);

    timeMI = new CheckboxMenuItem("Display Time");
    CSPlane cspe = new CSPlane(this, 114);
    timeMI.addItemListener(cspe);
    timeMI.setState(config.display_time);
    viewM.add(timeMI);

    addMI("Rename Title", viewM, new CSPlane(this, 113));
    addMI("Resize Plot Area", viewM, new CSPlane(this, 18));

    Menu tickerM = new Menu("Tick Marks");
    tickerMI = new CheckboxMenuItem("Display Ticks");
    CSPlane cspi = new CSPlane(this, 3);
    tickerMI.addItemListener(cspi);
    tickerMI.setState(config.tickmark);
    tickerM.add(tickerMI);

    ctickerMI = new MenuItem("Change Ticks");
    CSPlane cspj = new CSPlane(this, 17);
    ctickerMI.addActionListener(cspj);
    tickerM.add(ctickerMI);

    if (config.tickmark) {
      ctickerMI.setEnabled(true);
    }
    else {
      ctickerMI.setEnabled(false);
    }

    viewM.add(tickerM);

    checkMI = new CheckboxMenuItem("Use global minmax");
    CSPlane cspu = new CSPlane(this, 107);
    checkMI.addItemListener(cspu);
    checkMI.setState(config.global_mode);
    viewM.add(checkMI);

    mb.add(viewM);

    filterMenu = new Menu("Filter");
    createFilterMenu();
    mb.add(filterMenu);

    Menu miscM = new Menu("Misc");

    // Animation
    Menu aniM = new Menu("Animation");

    animateMI = new MenuItem("Animate C-a");
    CSPlane csps = new CSPlane(this, 108);
    animateMI.addActionListener(csps);
    aniM.add(animateMI);
    stopMI = new MenuItem("Stop C-s");
    CSPlane cspz = new CSPlane(this, 109);
    stopMI.addActionListener(cspz);
    aniM.add(stopMI);
    // Stop starts disabled, since no animation is running when the menu is built.
    stopMI.setEnabled(false);

    nextMI = new MenuItem("Next C-n");
    CSPlane cspk = new CSPlane(this, 110);
    nextMI.addActionListener(cspk);
    aniM.add(nextMI);
    prevMI = new MenuItem("Previous C-p");
    CSPlane cspl = new CSPlane(this, 111);
    prevMI.addActionListener(cspl);
    aniM.add(prevMI);

    miscM.add(aniM);

    addMI("Buffer Size", miscM, new CSPlane(this, 122));

    MenuItem gotoMI = new MenuItem("Goto C-g");
    ActionListener cspm2 = new CSPlane(this, 112);
    gotoMI.addActionListener(cspm2);
    miscM.add(gotoMI);

    splitMI = new MenuItem("Split DataSets");
    CSPlane csps2 = new CSPlane(this, 119);
    splitMI.addActionListener(csps2);
    miscM.add(splitMI);
    // Splitting needs at least two data sets, so the item stays disabled with zero or one.
    if (dataSetVector.size() < 2) {
      splitMI.setEnabled(false);
    }

    // stealth mode
    stealthMI = new CheckboxMenuItem("Stealth Mode");
    CSPlane csps3 = new CSPlane(this, 118);
    stealthMI.addItemListener(csps3);
    stealthMI.setState(stealthMode);
    miscM.add(stealthMI);

    // zoom submenu
    Menu zoomM = new Menu("Zoom");
    Menu mode = new Menu("Mode");

    addMI("xy Zoom", mode, new CSPlane(this, 6));
    addMI("x Zoom", mode, new CSPlane(this, 7));
    addMI("y Zoom", mode, new CSPlane(this, 8));
    addMI("no Zoom", mode, new CSPlane(this, 9));
    zoomM.add(mode);

    zoomoutMI = new MenuItem("Zoomout C-o");
    CSPlane cspx = new CSPlane(this, 10);
    zoomoutMI.addActionListener(cspx);
    zoomM.add(zoomoutMI);
    // Zoom out starts disabled.
    zoomoutMI.setEnabled(false);

    MenuItem resetMI = new MenuItem("Reset");
    CSPlane cspy = new CSPlane(this, 11);
    resetMI.addActionListener(cspy);
    zoomM.add(resetMI);

    miscM.add(zoomM);
    mb.add(miscM);

    setMenuBar(mb);
  }
}
