/*
 * Shows a set of connectivity data sets over time steps in a window, with a drawing canvas in the
 * centre and a status monitor below. The constructor builds the canvas and its DrawHandle, then
 * fills the colour splines, either from the plane's colormap or from built-in defaults. makeMenu
 * builds the menus; most items get a CSPlane listener holding a numeric id, and those ids match
 * the cases in doAction_1 (checkbox toggles) and doAction_2 (string-argument actions). Both
 * handlers update the shared config and repaint the canvas. writeToFile saves the titles, settings
 * and every time slice in a length-prefixed binary form.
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
import java.awt.event.ItemListener;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;

import sv.drawer.DrawHandle;
import sv.kernel.DataSetCon;
import sv.kernel.TimeDataCon;
import sv.ui.SimpleMonitor;
import sv.util.NewtonMethod;

class GFPConnect extends GFPlane {

  /** Constructor
    *
    * @param titl  Title of window
    * @param d     DataSetCon
    * @param cp    CPlane
    * @param sv    svserver
    */
  public GFPConnect(String titl, DataSetCon d, CPlane cp, svserver sv) {
    super(titl, d, cp, sv);
    setLayout(new BorderLayout());

    // The DrawHandle is made for the time slice at currentTime and the canvas's current size, then
    // added to DHV.
    canvas = new GCPConnect(this);
    canvas.dh = new DrawHandle(timeArr[currentTime], canvas.getSize());
    DHV.addElement(canvas.dh);
    // local becomes true only when a colormap is present and readColorMap succeeds.
    boolean local = false;
    if (cp.colormap != null) {
      local = readColorMap(cp.colormap);
      if (local) {
        // Samples each spline at 101 points, i/100 from 0.0 to 1.0, and clamps each result to
        // [0,1]; for example a red value of 1.2 at i=50 is stored as 1.0 in rcolors[50]. The
        // colour arrays therefore need at least 101 entries.
        for (int i = 0; i <= 100; i++) {
          float s = rspline.computePoint((float)i / (float) 100);
          s = (s > 1.0f) ? 1.0f : ((s < 0.0f) ? 0.0f : s);
          rcolors[i] = s;
          s = gspline.computePoint((float)i / (float) 100);
          s = (s > 1.0f) ? 1.0f : ((s < 0.0f) ? 0.0f : s);
          gcolors[i] = s;
          s = bspline.computePoint((float)i / (float) 100);
          s = (s > 1.0f) ? 1.0f : ((s < 0.0f) ? 0.0f : s);
          bcolors[i]= s;
        }
      }
    }
    // local can only be true when colormap is non-null, so this condition is the same as !local:
    // the default splines are used whenever no colormap was read.
    if ((cp.colormap != null && !local) || cp.colormap == null) {
        // if colormap is set, then use it, if not, use normal coloring
        float[] red = new float[5];
        float[] green = new float[5];

        // red holds the x positions 0, .25, .5, .75 and 1 for all six splines; green is reused to
        // hold each curve's y values. Red and hue peak at 1.0 in the middle, green and saturation
        // stay flat at 0.5, and blue and lightness fall from 1.0 to 0 and rise again.
        red[0] = 0.0f;
        red[1] = 0.25f;
        red[2] = 0.5f;
        red[3] = 0.75f;
        red[4] = 1.0f;
        green[0] = 0.0f;
        green[1] = 0.5f;
        green[2] = 1.0f;
        green[3] = 0.5f;
        green[4] = 0.0f;
        rspline = new NewtonMethod(red, green);
        hspline = new NewtonMethod(red, green);
        for (int i = 0; i < 5; i++)
          green[i] = 0.5f;
        gspline = new NewtonMethod(red, green);
        sspline = new NewtonMethod(red, green);
        green[0] = 1.0f;
        green[1] = 0.5f;
        green[2] = 0.0f;
        green[3] = 0.5f;
        green[4] = 1.0f;
        bspline = new NewtonMethod(red, green);
        lspline = new NewtonMethod(red, green);
    }
    // BorderLayout places the canvas in the centre and the monitor at the bottom.
    add("Center", canvas);
    monitor = new SimpleMonitor();
    add("South", monitor);
    monitor.display(d.getTitle()+" created.", false);
  }

  /**
   * Any arg other than exactly "true", including "True", counts as unchecked; a null arg throws
   * NullPointerException.
   */
  public void doAction_1(int id, String arg) {
    boolean flag;
    // for Checkbox item
    if (arg.equals("true"))
      flag = true;
    else
      flag = false;

    switch(id) {
      // Change Labels and Move Labels are usable only while labels are shown, keeping the same
      // rule makeMenu applies at start.
      case 2:
        labelMI.setState(flag);
        config.display_label = labelMI.getState();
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
      case 3:
        tickerMI.setState(flag);
        config.tickmark = tickerMI.getState();
        if (config.tickmark)
          ctickerMI.setEnabled(true);
        else
          ctickerMI.setEnabled(false);
        canvas.changeNotify();
        break;
      // Global min/max values are recomputed only when global mode is turned on; either way
      // getMinMax then supplies the canvas range.
      case 107:
        checkMI.setState(flag);
        config.global_mode = flag;
        globalFlag = checkMI.getState();
        if (globalFlag)
          calcGlobalMinMax();
        canvas.minmaxArr = getMinMax();
        break;
      case 114:
        timeMI.setState(flag);
        config.display_time = timeMI.getState();
        break;
      // Overlay and discard modes are kept opposite, so turning one on turns the other off. These
      // cases return early and skip the repaint.
      case 117:
        overlayMI.setState(flag);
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
      case 123:
        discardMI.setState(flag);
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
        return;
      // Colours for every time slice of every data set are recomputed only when Gouraud shading is
      // switched on. The cached image is dropped so the next paint uses the new colouring.
      case 21:
        cinfoMI.setState(flag);
        if (cinfoMI.getState()) {
          Enumeration e = dataSetVector.elements();
          while (e.hasMoreElements()) {
            DataSetCon d = (DataSetCon)e.nextElement();
            for (int i = 0; i < d.getnoOfTime(); i++)
              ((TimeDataCon)d.timeData[i]).calcColors();
          }
        }
        config.color_by_info = cinfoMI.getState();
        ((GCPConnect)canvas).destroyImage();
        break;
    }
    canvas.repaint();
  }

  /**
   * Integer.valueOf throws NumberFormatException on non-numeric text, and a short array throws
   * ArrayIndexOutOfBoundsException. Fields assigned before the failing parse keep their new
   * values; in case 19, for example, xLabelPoint.x may be set while y is not.
   */
  public void doAction_2(int id, String[] arg) {

    switch(id) {
      case 19:
        config.xLabelPoint.x = Integer.valueOf(arg[0]).intValue();
        config.xLabelPoint.y = Integer.valueOf(arg[1]).intValue();
        config.yLabelPoint.x = Integer.valueOf(arg[2]).intValue();
        config.yLabelPoint.y = Integer.valueOf(arg[3]).intValue();
        break;
      case 17:
        // Needs 12 elements: ten integers for the axis settings, then two "true"/"false" flags at
        // indexes 10 and 11.
        int[] iarg = { Integer.valueOf(arg[0]).intValue(),
                       Integer.valueOf(arg[1]).intValue(),
                       Integer.valueOf(arg[2]).intValue(),
                       Integer.valueOf(arg[3]).intValue(),
                       Integer.valueOf(arg[4]).intValue(),
                       Integer.valueOf(arg[5]).intValue(),
                       Integer.valueOf(arg[6]).intValue(),
                       Integer.valueOf(arg[7]).intValue(),
                       Integer.valueOf(arg[8]).intValue(),
                       Integer.valueOf(arg[9]).intValue() };
        boolean[] barg = new boolean[2];
        if (arg[10].equals("true"))
          barg[0] = true;
        else
          barg[0] = false;
        if (arg[11].equals("true"))
          barg[1] = true;
        else
          barg[1] = false;
        canvas.axis.setSetting(iarg, barg);
        break;
      case 18:
        // The new plot area is x, y, width and height, in that order.
        int x = Integer.valueOf(arg[0]).intValue();
        int y = Integer.valueOf(arg[1]).intValue();
        int width = Integer.valueOf(arg[2]).intValue();
        int height = Integer.valueOf(arg[3]).intValue();
        canvas.setPDA(new Rectangle(x,y,width,height));
        break;
      case 115:
        // Each component must be 0 to 255, or the Color constructor throws
        // IllegalArgumentException.
        int r = Integer.valueOf(arg[0]).intValue();
        int g = Integer.valueOf(arg[1]).intValue();
        int b = Integer.valueOf(arg[2]).intValue();
        config.bgColor = new Color(r,g,b);
        break;
    }
    canvas.repaint();
  }

  public void setColorMap(String[] colors) {
    // The cached canvas image is destroyed so the repaint draws with the new colormap instead of
    // reusing old pixels.
    super.setColorMap(colors);
    ((GCPConnect)canvas).destroyImage();
    canvas.repaint();
  }

  public void previous() {
    ((GCPConnect)canvas).destroyImage();
    super.previous();
  }

  public void next(boolean flag) {
    ((GCPConnect)canvas).destroyImage();
    super.next(flag);
  }

  /**
   * Layout: int 101, then the frame title, the config settings and the DHV string, each written as
   * an int byte count followed by the bytes (0 when the DHV string is null). Next comes the number
   * of data sets, and for each one its title, its slice count and each slice's own data. getBytes
   * uses the platform default charset, so a title "AB" is written as int 2 followed by 2 bytes.
   */
  public void writeToFile(String filename) {
    DataOutputStream out = null;
    String title;
    byte[] bytes;
    int num = dataSetVector.size();

    try {
      out = new DataOutputStream(
	      new BufferedOutputStream(
	      new FileOutputStream(filename)));
    } catch (Exception e) {
      // If the file cannot be opened, nothing is written and only a console message is printed.
      System.out.println("File writing error(1d CONNECTIVITY) ...");
      return;
    }

    try {
      out.writeInt(101);
      title = frameTitle;
      bytes = title.getBytes();
      out.writeInt(bytes.length);
      out.write(bytes, 0, bytes.length);

      bytes = config.getFileSettings().getBytes();
      out.writeInt(bytes.length);
      out.write(bytes, 0, bytes.length);

      // getDHVString is called twice, once to test for null and once to write it.
      if (getDHVString() != null) {
	bytes = getDHVString().getBytes();
	out.writeInt(bytes.length);
	out.write(bytes, 0, bytes.length);
      }
      else
	out.writeInt(0);

      // exporting data set vector
      out.writeInt(num);
      for (int i = 0; i < num; i++) {
	DataSetCon dc = (DataSetCon)dataSetVector.elementAt(i);
	bytes = dc.getTitle().getBytes();
	out.writeInt(bytes.length);
	out.write(bytes, 0, bytes.length);

	int length = dc.timeData.length;
	out.writeInt(length);
	for (int j = 0; j < length; j++)
	  dc.timeData[j].sendingData(out);
      }
      out.close();
    } catch (Exception e) {
      System.out.println("Can't write the connection data to a file ...");
    }
    return;
  }

  /**
   * Each CSPlane carries the action id for its item. Checkbox states and enabled flags start from
   * the current config so the menu matches the view.
   */
  protected void makeMenu() {
    MenuBar runTimeMenuBar = new MenuBar();

    // create file menu
    Menu fileMenu = new Menu("File");
    addMI("Save as ...", fileMenu, new CSPlane(this, 100));
    addMI("Print", fileMenu, new CSPlane(this, 101));
    addMI("GIF Sequences", fileMenu, new CSPlane(this, 102));
    fileMenu.addSeparator();
    addMI("Quit C-q", fileMenu, new CSPlane(this, 103));
    runTimeMenuBar.add(fileMenu);

    // create edit menu
    Menu editMenu = new Menu("Edit");
    addMI("Cut", editMenu, new CSPlane(this, 104));
    addMI("Copy", editMenu, new CSPlane(this, 105));
    addMI("Paste", editMenu, new CSPlane(this, 106));
    runTimeMenuBar.add(editMenu);

    // create 'view' menu
    Menu viewMenu = new Menu("View");

    Menu colorMenu = new Menu("Colors");
    // for Color Info
    cinfoMI = new CheckboxMenuItem("Gouraud Shading");
    // Id 21 is the Gouraud shading toggle handled by doAction_1.
    ItemListener cs = new CSPlane(this, 21);
    cinfoMI.addItemListener(cs);
    cinfoMI.setState(config.color_by_info);
    colorMenu.add(cinfoMI);
    // for color map
    addMI("Colormap Editor", colorMenu, new CSPlane(this,20));
    // background color
    MenuItem bgMI = new MenuItem("Background Color");
    // A final reference to the frame for use inside the anonymous listener.
    final GFPConnect thi = this;
    bgMI.addActionListener(new ActionListener() {
      public void actionPerformed(ActionEvent e) {
        Color bc = JColorChooser.showDialog(thi, "Background Color",
                                            config.bgColor);
        // showDialog returns null when the dialog is cancelled, leaving the background unchanged.
        if (bc == null)
          return;
        // The colour is passed as three decimal strings with id 115, the same form doAction_2
        // parses for the background colour.
        String[] args = new String[3];
        args[0] = String.valueOf(bc.getRed());
        args[1] = String.valueOf(bc.getGreen());
        args[2] = String.valueOf(bc.getBlue());
        svserver.fmanager.action1d(thi, 115, args, true);
      }
    });
    colorMenu.add(bgMI);
    viewMenu.add(colorMenu);
    // create 'label' menu
    Menu labelMenu = new Menu("Labels");
    labelMI = new CheckboxMenuItem("Display Labels");
    ItemListener l = new CSPlane(this,2);
    labelMI.addItemListener(l);
    labelMI.setState(config.display_label);
    labelMenu.add(labelMI);

    clabelMI = new MenuItem("Change Labels");
    ActionListener ls = new CSPlane(this,116);
    clabelMI.addActionListener(ls);
    labelMenu.add(clabelMI);

    labelmMI = new MenuItem("Move Labels");
    ls = new CSPlane(this,19);
    labelmMI.addActionListener(ls);
    labelMenu.add(labelmMI);
    // Same enabling rule as case 2 of doAction_1.
    if (config.display_label) {
      clabelMI.setEnabled(true);
      labelmMI.setEnabled(true);
    }
    else {
      clabelMI.setEnabled(false);
      labelmMI.setEnabled(false);
    }
    viewMenu.add(labelMenu);

    // display time item
    timeMI = new CheckboxMenuItem("Display Time");
    l = new CSPlane(this,114);
    timeMI.addItemListener(l);
    timeMI.setState(config.display_time);
    viewMenu.add(timeMI);

    addMI("Rename Title", viewMenu, new CSPlane(this,113));

    addMI("Resize Plot Area", viewMenu, new CSPlane(this,18));

    // for menu tick
    Menu tickerMenu = new Menu("Tick Marks");
    tickerMI = new CheckboxMenuItem("Display Ticks");
    l = new CSPlane(this,3);
    tickerMI.addItemListener(l);
    tickerMI.setState(config.tickmark);
    tickerMenu.add(tickerMI);

    ctickerMI = new MenuItem("Change Ticks");
    ls = new CSPlane(this, 17);
    ctickerMI.addActionListener(ls);
    tickerMenu.add(ctickerMI);

    // Change Ticks is usable only while tick marks are displayed, as in case 3 of doAction_1.
    if (config.tickmark)
      ctickerMI.setEnabled(true);
    else
      ctickerMI.setEnabled(false);
    viewMenu.add(tickerMenu);

    checkMI = new CheckboxMenuItem("Use global minmax");
    l = new CSPlane(this,107);
    checkMI.addItemListener(l);
    checkMI.setState(config.global_mode);
    viewMenu.add(checkMI);

    runTimeMenuBar.add(viewMenu);

    Menu miscMenu = new Menu("Misc");
    Menu animeMenu = new Menu("Animation");

    animateMI = new MenuItem("Animate C-a");
    ls = new CSPlane(this,108);
    animateMI.addActionListener(ls);
    animeMenu.add(animateMI);

    stopMI = new MenuItem("Stop C-s");
    ls = new CSPlane(this,109);
    stopMI.addActionListener(ls);
    animeMenu.add(stopMI);
    // Stop starts disabled in the menu.
    stopMI.setEnabled(false);

    nextMI = new MenuItem("Next C-n");
    ls = new CSPlane(this,110);
    nextMI.addActionListener(ls);
    animeMenu.add(nextMI);

    prevMI = new MenuItem("Previous C-p");
    ls = new CSPlane(this,111);
    prevMI.addActionListener(ls);
    animeMenu.add(prevMI);

    miscMenu.add(animeMenu);
    addMI("Buffer Size", miscMenu, new CSPlane(this,122));

    MenuItem mi = new MenuItem("Goto C-g");
    mi.addActionListener(new CSPlane(this,112));
    miscMenu.add(mi);

    splitMI = new MenuItem("Split DataSets");
    ls = new CSPlane(this, 119);
    splitMI.addActionListener(ls);
    miscMenu.add(splitMI);
    // Splitting is offered only when at least two data sets are loaded.
    if (dataSetVector.size() < 2)
      splitMI.setEnabled(false);

    stealthMI = new CheckboxMenuItem("Stealth Mode");
    l = new CSPlane(this,118);
    stealthMI.addItemListener(l);
    stealthMI.setState(stealthMode);
    miscMenu.add(stealthMI);

    Menu zoomMenu = new Menu("Zoom");
    Menu modeMenu = new Menu("Mode");

    addMI("xy Zoom", modeMenu, new CSPlane(this, 6));
    addMI("x Zoom", modeMenu, new CSPlane(this, 7));
    addMI("y Zoom", modeMenu, new CSPlane(this, 8));
    addMI("no Zoom", modeMenu, new CSPlane(this, 9));

    zoomMenu.add(modeMenu);
    ls = new CSPlane(this,10);
    zoomoutMI = new MenuItem("Zoomout C-o");
    zoomoutMI.addActionListener(ls);
    zoomMenu.add(zoomoutMI);
    // Zoom out starts disabled.
    zoomoutMI.setEnabled(false);

    mi = new MenuItem("Reset");
    mi.addActionListener(new CSPlane(this,11));
    zoomMenu.add(mi);
    miscMenu.add(zoomMenu);

    runTimeMenuBar.add(miscMenu);

    // The menu bar is installed only after every menu has been added.
    setMenuBar(runTimeMenuBar);
  }
}
