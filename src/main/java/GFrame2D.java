/*
 * Shows one or more 2D data sets as a plot that steps through time on a GCanvas2D. The window also
 * has two navigation wheels, a zoom slider, a status monitor and an AWT menu bar whose items carry
 * numeric command codes. Those codes are the same numbers that doWork, doAction_1 and doAction_2
 * switch on. The frame holds the inherited dataSetVector and a currentTime index into timeArr;
 * each time the data sets change, ranges and vertices are rebuilt through calcGlobalMinMax and
 * calcVertex, and then the cached canvas image is dropped and repainted. Many confirmed user
 * choices are handed to svserver.fmanager.action2d with their command code rather than applied
 * here. Filters are loaded by class name from the menu registry and run over every data set; their
 * results are overlaid, swapped in, or put in a new frame according to the overlay and discard
 * modes.
 */
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.JColorChooser;

import java.awt.BorderLayout;
import java.awt.CheckboxMenuItem;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Label;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.Panel;
import java.awt.PrintJob;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.util.Enumeration;
import java.util.Vector;

import sv.kernel.DataSet1D;
import sv.kernel.DataSet2D;
import sv.kernel.Filter;
import sv.kernel.FilterMenuHandler;
import sv.kernel.GFrame;
import sv.kernel.TimeData2D;
import sv.ui.ColorMapDialog;
import sv.ui.LabelInputDialog;
import sv.ui.RenameDialog;
import sv.ui.SimpleMonitor;
import sv.ui.SlideInputDialog;
import sv.ui.Wheel;
import sv.util.MenuInfo;
import sv.util.NewtonMethod;

/**
 * The WindowListener role only records iconified and activated state and asks the controller, when
 * one exists, to repaint its desktop; the open and close events do nothing.
 */
public class GFrame2D extends GFrame implements WindowListener
{
  /**
   * constants...
   */
  public static final int WIREMODE = 0;
  /**
   * Together with WIREMODE, these codes are stored in config.plotmode_2d; getPlotMode can only
   * return WIREMODE through GRAYMODE and POINTMODE, because surface versus contour is chosen
   * separately through canvas.setContour.
   */
  public static final int WIRECOLORMODE = 1;
  public static final int HIDDENMODE = 2;
  public static final int SPECTRUMMODE = 3;
  public static final int GRAYMODE = 4;
  public static final int SURFACEMODE = 5;
  public static final int CONTOURMODE = 6;
  public static final int POINTMODE = 7;

  /**
   * have pointer to svserver
   */
  svserver svServer;

  /**
   * editManager ...
   */
  CutCopyManager editManager;

  /**
   * animator ...
   */
  private Animator animator;
  /**
   * Delay in milliseconds given to each new Animator; doAnimationSpeedChange keeps it within 0 to
   * 700.
   */
  private int animationSpeed = 300;
  /**
   * Only one GIFer is kept; doWork code 102 stops any earlier one before starting a new one.
   */
  private GIFer gifer;

  /**
   * The Heart of 2D display...
   */
  GCanvas2D canvas;
  
  /**
   * MenuItems 
   */
  private MenuItem animateMI, stopMI, nextMI, prevMI, splitMI;
  /**
   * The check states of these items are what the is...() getters and getPlotMode read, so the
   * frame's view options live in the menu items, with config updated alongside them.
   */
  public CheckboxMenuItem boundMI, meshMI, faceMI, xytickMI, ztickMI, surfaceMI, 
                          wireMI, cwireMI, hiddenMI, spectrumMI, grayMI, contourMI, 
                          vectorMI, stealthMI, overlayMI, timeMI, delayMI, globalMI, 
                          pointMI, discardMI, xscaleMI, yscaleMI, zscaleMI, allscaleMI;

  /**
   * global vars
   */
  public float globalxmin=Float.MAX_VALUE, globalxmax=Float.MIN_VALUE, 
               globalymin=Float.MAX_VALUE, globalymax=Float.MIN_VALUE,
               globalzmin=Float.MAX_VALUE, globalzmax=Float.MIN_VALUE;
             
  /**
   * Contour line count and z range shown by the contour dialog; getZMin and getZMax overwrite
   * contour_min and contour_max every time they run, replacing values set through the setters.
   */
  int contour_lines = 5;
  float contour_min, contour_max;
  
  /**
   * This frame's position in a pending merge and whether it is selected; doFilterAction and
   * mergeAction set both and repaint the canvas right after.
   */
  int mergeIndex = 1;
  boolean mergeSelected = false;
  /**
   * Cached result of isEquallySpaced, refreshed at the end of every calcVertex; doAction_2 reads
   * it to refuse the grid-based plot modes for scattered data.
   */
  boolean equallyspaced = true;
  
  /**
   * 2d Config
   */
  public Config2D config;

  /**
   * calcVertex is left until the canvas, wheels and slider exist because it calls setRanges,
   * destroyImage and repaint on canvas; makeMenu also runs first so that globalFlag is set from
   * config before calcVertex reads it.
   */
  public GFrame2D(String title, DataSet2D dataSet, Config2D config, svserver svServer)
  {
    super (title);

    /**
     * get svserver server pointer
     */
    this.svServer = svServer;
    

    /**
     * init local vars 
     */
    dimension_ = 2;
    this.config = config;

    /**
     * add the dataset into the vector
     */
    dataSetVector.addElement (dataSet);
    // noOfTime and timeArr start out from this first data set; updateTimeArr recomputes them
    // whenever sets are added or removed.
    noOfTime = dataSet.getnoOfTime ();
    timeArr  = dataSet.getTimeArr ();
    
    // Seeds the global x, y and z extremes from every time step of the initial data set;
    // calcGlobalMinMax later recomputes them across all sets.
    for (int i=0; i<noOfTime; i++) {
      if (globalxmin > dataSet.timeData[i].getxmin()) {
        globalxmin = dataSet.timeData[i].getxmin();
      }
      if (globalxmax < dataSet.timeData[i].getxmax()) {
        globalxmax = dataSet.timeData[i].getxmax();
      }
      if (globalymin > dataSet.timeData[i].getymin()) {
        globalymin = dataSet.timeData[i].getymin();
      }
      if (globalymax < dataSet.timeData[i].getymax()) {
        globalymax = dataSet.timeData[i].getymax();
      }
      if (globalzmin > dataSet.timeData[i].getzmin()) {
        globalzmin = dataSet.timeData[i].getzmin();
      }
      if (globalzmax < dataSet.timeData[i].getzmax()) {
        globalzmax = dataSet.timeData[i].getzmax();
      }
    }

    /**
     * make Menu and set basic color map ...
     */
    makeMenu ();
    // rightCmap records whether readColorMap accepted the configured map. When it did, the r, g
    // and b splines are sampled at 101 points from 0.00 to 1.00 in steps of 0.01, and each sample
    // is clamped to [0,1] before it is stored in rcolors, gcolors or bcolors; for example, i=50
    // evaluates each spline at 0.5.
    boolean rightCmap=false;
    if ( config.colormap_2d != null ) {
      rightCmap = readColorMap(config.colormap_2d);
      if (rightCmap) {
        for (int i=0; i<101; i++) {
          float f = rspline.computePoint(i/100.0f);
          if (f > 1.0f) f = 1.0f;
          else if (f < 0.0f) f = 0.0f;
          rcolors[i] = f;
          f = gspline.computePoint(i/100.0f);
          if (f > 1.0f) f = 1.0f;
          else if (f < 0.0f) f = 0.0f;
          gcolors[i] = f;
          f = bspline.computePoint(i/100.0f);
          if (f > 1.0f) f = 1.0f;
          else if (f < 0.0f) f = 0.0f;
          bcolors[i] = f;
        }
      }
    }
    // Without a usable map, default splines are built over five knots at 0, 0.25, 0.5, 0.75 and 1.
    // Red goes 0, 0.5, 1, 0.5, 0 and peaks in the middle; green stays flat at 0.5; blue goes 1,
    // 0.5, 0, 0.5, 1 and dips in the middle. hspline, sspline and lspline get the same shapes as
    // red, green and blue.
    if ( config.colormap_2d==null || !rightCmap) {
      float[] knots = new float[5];
        knots[0] = 0.0f;
        knots[1] = 0.25f;
        knots[2] = 0.5f;
        knots[3] = 0.75f;
        knots[4] = 1.0f;
      float[] values = new float[5];
        values[0] = 0.0f;
        values[1] = 0.5f;
        values[2] = 1.0f;
        values[3] = 0.5f;
        values[4] = 0.0f;
        rspline = new NewtonMethod (knots, values);
        hspline = new NewtonMethod (knots, values);
        for (int i=0; i<5; i++) values[i] = 0.5f;
        gspline = new NewtonMethod (knots, values);
        sspline = new NewtonMethod (knots, values);
        values[0] = 1.0f;
        values[1] = 0.5f;
        values[2] = 0.0f;
        values[3] = 0.5f;
        values[4] = 1.0f;
        bspline = new NewtonMethod (knots, values);
        lspline = new NewtonMethod (knots, values);
    }
        
    /**
     * canvas in layout ...
     */
    setLayout (new BorderLayout());
    canvas = new GCanvas2D (this);
    add ("Center", canvas);

    /**
     * navigator system
     */
    Image NavImage = null;
    // The same wheel image is loaded once and passed to both navigation wheels: this one on the
    // east edge, and the one built with first argument 2 in the bottom row.
    NavImage = svServer.loadImageIcon (getClass().getResource ("icons/wheel.gif"),"wheel").getImage();
    add ("East", new Wheel (1, 140, canvas, NavImage));

    /**
     * monitor and  ...
     */
    Panel bottomPanel = new Panel ();
      bottomPanel.setLayout (new BorderLayout());
    JPanel p = new JPanel ();
      p.setLayout (new BoxLayout (p, BoxLayout.X_AXIS));
      p.add (Box.createRigidArea (new Dimension(20,1)));
      p.add (new Wheel (2, 140, canvas, NavImage));
      p.add (Box.createRigidArea (new Dimension(20,1)));
    Panel p2 = new Panel();
      p2.setLayout (new BorderLayout());
      p2.add ("West", new Label ("Zoom:"));
      // The slider runs from 0 to 60 and starts at zfactor 20; the listener divides by 20, so the
      // shown scale spans 0.0 to 3.0 and starts at 1.0, matching the "1.0" label.
      zoomer = new JSlider (JSlider.HORIZONTAL, 0, 60, zfactor);
      p2.add ("Center", zoomer);
      zoomValue = new Label ("1.0");
      p2.add ("East", zoomValue);
    p.add (p2);
    p.add (Box.createRigidArea (new Dimension(20,1)));
      // Must come after zoomer and zoomValue are assigned, since the listener reads both on every
      // change.
      createSlideListener ();
    bottomPanel.add ("North", p);
    monitor = new SimpleMonitor ();
    bottomPanel.add ("Center", monitor);
  add ("South", bottomPanel);
    monitor.display (title + " created.", false);
    
    /**
     * now the time has arrived to draw ...
     */
    calcVertex ();

    pack ();
    validate ();

    addWindowListener (this);
  }

  public void updateFilterMenu ()
  {
    filterMenu.removeAll ();
    createFilterMenu ();
  }

  /**
   * Appends a data set and returns the view to the first time step before rebuilding the time
   * array and vertices; Split is enabled because the frame now holds an extra set, and the title
   * gets a trailing "..." to mark a frame with several sets.
   */
  public void addDataSet (DataSet2D dataSet)
  {
    // Resetting currentTime before updateTimeArr keeps timeArr[currentTime] in calcVertex at a
    // valid index even if the merged time array changes length.
    currentTime = 0;
    dataSetVector.addElement (dataSet);
    updateTimeArr ();
    splitMI.setEnabled (true);
    calcVertex();
    monitor.display ("Added new DataSet "+dataSet.getTitle(), false); 
    setFrameTitle (dataSet.getTitle () + "...");
    // The contour cache is rebuilt only after calcVertex has produced the new vertices and ranges.
    canvas.makeContourCache ();
    canvas.repaint ();
  }

  /**
   * calculation part...
   */
  private void calcGlobalMinMax ()
  {
    // Minima start at Float.MAX_VALUE and maxima at -Float.MAX_VALUE, so the first time step seen
    // replaces both; with no data sets or no time steps, the fields keep these sentinels.
    globalxmin=Float.MAX_VALUE;
    globalxmax=-Float.MAX_VALUE;
    globalymin=Float.MAX_VALUE;
    globalymax=-Float.MAX_VALUE;
    globalzmin=Float.MAX_VALUE;
    globalzmax=-Float.MAX_VALUE;
    // Covers every time step of every data set, not just the current one; this is the range used
    // when global mode is on.
    for (int m=0; m<dataSetVector.size(); m++) {
      DataSet2D tempSet = (DataSet2D) dataSetVector.elementAt (m);
      for (int n=0; n<tempSet.getnoOfTime(); n++) {
        if (globalxmin > tempSet.timeData[n].getxmin()) {
          globalxmin = tempSet.timeData[n].getxmin();
        }
        if (globalxmax < tempSet.timeData[n].getxmax()) {
          globalxmax = tempSet.timeData[n].getxmax();
        }
        if (globalymin > tempSet.timeData[n].getymin()) {
          globalymin = tempSet.timeData[n].getymin();
        }
        if (globalymax < tempSet.timeData[n].getymax()) {
          globalymax = tempSet.timeData[n].getymax();
        }
        if (globalzmin > tempSet.timeData[n].getzmin()) {
          globalzmin = tempSet.timeData[n].getzmin();
        }
        if (globalzmax < tempSet.timeData[n].getzmax()) {
          globalzmax = tempSet.timeData[n].getzmax();
        }
      }
    }
  }

  /**
   * Synchronized along with updateDataSet(int, DataSet2D), so the two never interleave on this
   * frame. In local mode the canvas x/y range covers only the step of each set whose time equals
   * timeArr[currentTime]; in global mode it covers all steps of all sets. Every step's vertices
   * and vector sets are then rebuilt, the equal-spacing flag is refreshed and the canvas
   * repainted.
   */
  public synchronized void calcVertex ()
  {
    if (!globalFlag) {
      // Sentinels of plus or minus 1e10; a set with no step at the current time contributes
      // nothing, and if no set matches, these values reach setRanges unchanged.
      float xmin=10000000000f, xmax=-10000000000f, ymin=10000000000f, ymax=-10000000000f;
        
      for (Enumeration e=dataSetVector.elements (); e.hasMoreElements ();) {
        DataSet2D nextList = (DataSet2D) e.nextElement ();
        for (int dl=0; dl<nextList.getnoOfTime (); dl++) {
          // Time values are compared with exact float equality; the break keeps each set to at
          // most one contributing step.
          if (nextList.getTimeValue (dl) == timeArr[currentTime]) {
            if (xmin > nextList.timeData[dl].getxmin())
              xmin = nextList.timeData[dl].getxmin();
            if (xmax < nextList.timeData[dl].getxmax())
              xmax = nextList.timeData[dl].getxmax();
            if (ymin > nextList.timeData[dl].getymin())
              ymin = nextList.timeData[dl].getymin();
            if (ymax < nextList.timeData[dl].getymax())
              ymax = nextList.timeData[dl].getymax();
            break;
          }
        }
      }  
      canvas.setRanges (xmin, xmax, ymin, ymax);
    } else {
      calcGlobalMinMax ();
      canvas.setRanges (globalxmin, globalxmax, globalymin, globalymax);
    }
    
    // Drops the cached picture so that the next repaint draws from the new ranges instead of
    // reusing the old image.
    canvas.destroyImage ();

    // minmax packs the global extremes in the order xmin, xmax, ymin, ymax; in local mode they
    // hold whatever the constructor or the last calcGlobalMinMax left there, because that branch
    // does not refresh them.
    float[] minmax = new float[4];
      minmax[0]=globalxmin;
      minmax[1]=globalxmax;
      minmax[2]=globalymin;
      minmax[3]=globalymax;
     
    int m = 0;  
    for (Enumeration e=dataSetVector.elements (); e.hasMoreElements ();) {
      DataSet2D nextList = (DataSet2D) e.nextElement ();
      for (int n=0; n<nextList.getnoOfTime (); n++) {
        // Vertices and normalized vectors are rebuilt for every time step, not only the current
        // one, so stepping through time later needs no recomputation here.
        nextList.timeData[n].makeVertex (globalFlag, minmax);
        nextList.timeData[n].normalizeVectorSet (globalFlag, minmax);
      }
      m++;
    }   
    
    equallyspaced = isEquallySpaced();
    canvas.setDataAvailability (true);
    canvas.repaint ();
  }
  
  /**
   * Re-runs only the vector normalization on every time step against the current global x/y
   * extremes; vertices are not rebuilt and the canvas is not repainted.
   */
  public void normalizeVectorSet ()
  {
      float[] minmax = new float[4];
        minmax[0]=globalxmin;
        minmax[1]=globalxmax;
        minmax[2]=globalymin;
        minmax[3]=globalymax;
       
      for (Enumeration e=dataSetVector.elements (); e.hasMoreElements ();) {
        DataSet2D nextList = (DataSet2D) e.nextElement ();
        for (int n=0; n<nextList.getnoOfTime (); n++) {
          nextList.timeData[n].normalizeVectorSet (globalFlag, minmax);
        }
      }
  }

  /**
   * Each getter reads its checkbox state directly, so a menu click takes effect on the next
   * repaint.
   */
  public boolean isExpectDelay () { return delayMI.getState (); }
  public boolean isBoxed () { return boundMI.getState (); }
  public boolean isMesh () { return meshMI.getState (); }
  public boolean isDisplayXY () { return xytickMI.getState (); }
  public boolean isDisplayZ () { return ztickMI.getState (); }
  public boolean isDisplayGrids () { return faceMI.getState (); }
  public boolean isVectorPlot () { return vectorMI.getState (); }
  /**
   * Items are tested in a fixed order and the first checked one wins; if none of these six is
   * checked, the result falls back to WIREMODE.
   */
  public int  getPlotMode ()
  {
    if (wireMI.getState ()) return WIREMODE;
      else if (cwireMI.getState ()) return WIRECOLORMODE;
        else if (hiddenMI.getState ()) return HIDDENMODE;
          else if (spectrumMI.getState ()) return SPECTRUMMODE;
            else if (grayMI.getState ()) return GRAYMODE;
              else if (pointMI.getState ()) return POINTMODE;
    return WIREMODE;
  }
  /**
   * Stops at the first time step of any set that reports unequal spacing; an empty vector counts
   * as equally spaced.
   */
  private boolean isEquallySpaced () 
  {
    boolean ret = true;
    for (Enumeration e=dataSetVector.elements (); e.hasMoreElements ();) {
      DataSet2D nextList = (DataSet2D) e.nextElement ();
      for (int n=0; n<nextList.getnoOfTime (); n++) {
        if (!nextList.timeData[n].isEquallySpaced ())
          return false;
      }
    }
    return ret;
  }
  /**
   * Also stores its result in contour_min as a side effect. Global mode returns globalzmin
   * directly; otherwise only steps whose time equals the current time value are scanned, and 1e10
   * is returned when none match.
   */
  public float getZMin ()
  {
    if (globalFlag) {
      contour_min = globalzmin;
      return globalzmin;
    }
    float z = 10000000000.0f;
    for (Enumeration e=dataSetVector.elements (); e.hasMoreElements ();) {
      DataSet2D nextList = (DataSet2D) e.nextElement ();
      for (int n=0; n<nextList.getnoOfTime (); n++) {
        if (nextList.getTimeValue (n) == timeArr[currentTime]) {
          if (z > nextList.timeData[n].getzmin()) {
            z = nextList.timeData[n].getzmin();
            break;
          }
        }
      }
    }
    contour_min = z;
    return z;
  }

  /**
   * Mirror of getZMin for the maximum: stores its result in contour_max, and returns -1e10 when no
   * step matches the current time.
   */
  public float getZMax ()
  {
    if (globalFlag) {
      contour_max = globalzmax;
      return globalzmax;
    }
    float z = -10000000000.0f;
    for (Enumeration e=dataSetVector.elements (); e.hasMoreElements ();) {
      DataSet2D nextList = (DataSet2D) e.nextElement ();
      for (int n=0; n<nextList.getnoOfTime (); n++) {
        if (nextList.getTimeValue (n) == timeArr[currentTime]) {
          if (z < nextList.timeData[n].getzmax()) {
            z = nextList.timeData[n].getzmax();
            break;
          }
        }
      }
    }
    contour_max = z;
    return z;
  }
   
  /**
   * Has no global branch: it looks only at steps matching the current time and returns 1e10 if
   * none match.
   */
  public float getCMin ()
  {
    float c = 10000000000.0f;
    for (Enumeration e=dataSetVector.elements (); e.hasMoreElements ();) {
      DataSet2D nextList = (DataSet2D) e.nextElement ();
      for (int n=0; n<nextList.getnoOfTime (); n++) {
        if (nextList.getTimeValue (n) == timeArr[currentTime]) {
          if (c > nextList.timeData[n].getcmin()) {
            c = nextList.timeData[n].getcmin();
            break;
          }
        }
      }
    }
    return c;
  }

  /**
   * Same current-time scan as getCMin but for the largest cmax; returns -1e10 if no step matches.
   */
  public float getCMax ()
  {
    float c = -10000000000.0f;
    for (Enumeration e=dataSetVector.elements (); e.hasMoreElements ();) {
      DataSet2D nextList = (DataSet2D) e.nextElement ();
      for (int n=0; n<nextList.getnoOfTime (); n++) {
        if (nextList.getTimeValue (n) == timeArr[currentTime]) {
          if (c < nextList.timeData[n].getcmax()) {
            c = nextList.timeData[n].getcmax();
            break;
          }
        }
      }
    }
    return c;
  }

  /**
   * After the inherited map is replaced, the cached image is discarded so that the repaint uses
   * the new colors.
   */
  public void setColorMap (String[] cmap)
  {
    super.setColorMap (cmap);
    canvas.destroyImage();
    canvas.repaint ();
  }
  public int getContourLines () { return contour_lines; }
  public void setContourLines (int i) { contour_lines = i; }
  public void setContourMin (float f) { contour_min = f; }
  public void setContourMax (float f) { contour_max = f; }
  public float getContourMin () { return contour_min; }
  public float getContourMax () { return contour_max; }
  
  /**
   * Runs a one-input filter on each data set in turn. title holds the user's argument text: one
   * number for one-argument filters, or "start - end" for two. 2D results are added here in
   * overlay mode, collected to replace this frame's sets in discard mode, or otherwise put into
   * one new frame that is registered on the first result and extended with later ones; 1D results
   * always go into a new plane frame. send controls broadcasting through cmanager.
   */
  public void doTypeOne (Filter filter, String title, boolean send)
  {
    /**
     * init vars ...
     */
    long toId=-1;
    // first, toId, newFrame and newPlane track the frame created for the first result, so that
    // later sets' results join that same frame.
    boolean first=true;
    GFrame2D newFrame=null;
    GFPlane newPlane=null;
    Vector buffer = new Vector ();
    
    int filterArgs = filter.getNoOfArgs();
    
    /**
     * run the filter on every data set ...
     */
    int vsize = dataSetVector.size ();
    for (int i=0; i<vsize; i++) {
      DataSet2D dataSet = (DataSet2D) dataSetVector.elementAt (i);
      /**
       * input common args and assign dataObject ...
       */
      filter.clear ();
      // For example, title "2.5" gives f=2.5; text that is not a number ends the whole run, while
      // results from earlier sets in this loop have already been delivered.
      if (filterArgs == 1) {
        float f=0;
        try {
          f = Float.valueOf (title).floatValue ();
        } catch (Exception e) {
          monitor.display ("Input should be number...", false);
          return;
        }
        filter.assignDataSet (dataSet);
        filter.assignArgs (f);
      }
      else if (filterArgs == 2) {
        float f1=0, f2=0;
        // Splits at the first '-', so "3 - 7" gives f1=3 and f2=7 after trimming both sides.
        int index = title.indexOf("-");
        if (index < 0) {
          monitor.display ("Usage: start_time - end_time", false);
          return;
        }
        try {
          f1 = Float.valueOf (title.substring (0, index).trim()).floatValue ();
          f2 = Float.valueOf (title.substring (index+1).trim()).floatValue ();
        } catch (Exception e) {
          monitor.display ("Usage: start - end", false);
          return;
        } 
        // Reversed ranges such as "7 - 3" are rejected; equal bounds pass.
        if (f2 < f1) {
          monitor.display ("Invalid range ...", true);
          return;
        }
        filter.assignDataSet (dataSet);
        filter.assignArgs (f1, f2);
      } else {
        filter.assignDataSet (dataSet);
      }
      /**
       * check outDimension
       */
      if (filter.getOutDimension () == 2) {
        /**
         * cast the result to a 2D data set
         */
        DataSet2D returnedSet;
        try {
          // The cast sits inside the try, so a filter that returns some other type also ends here
          // with the same error message.
          returnedSet = (DataSet2D) filter.performFilter ();
        } catch (Exception e) {
          monitor.display ("Filter can't perform. Check filter codes.", true);
          return;
        } 
        // Overlay is checked before discard, so if both flags were set, overlay would take effect.
        if (config.overlay_mode) {
          addDataSet (returnedSet);
          if (send)
            svserver.cmanager.broadcastDataSet (returnedSet, this.id);
        } else if (config.discard_mode) {
          buffer.addElement (returnedSet);
          if (send)
            svserver.cmanager.broadcastDataSet (returnedSet, this.id);
        } else {
          // The first result registers a new frame through fmanager and casts it to GFrame2D; a
          // null first result ends the loop before anything is registered.
          if (first) {
            first = false;
            if (returnedSet == null) return;
            toId = svserver.fmanager.register (returnedSet, -1L, null);
            newFrame = (GFrame2D) svserver.fmanager.getGFrame (toId);
            if (send)
              svserver.cmanager.broadcastDataSet (returnedSet, toId);
          } else {
            if (returnedSet == null) return;
            newFrame.addDataSet (returnedSet);
            if (send)
              svserver.cmanager.broadcastDataSet (returnedSet, toId);
          }
        }
      } else if (filter.getOutDimension () == 1) {
        /**
         * cast the result to a 1D data set
         */
        DataSet1D returnedSet;
        try {
          returnedSet = (DataSet1D) filter.performFilter ();
        } catch (Exception e) {
          monitor.display ("Filter can't perform. Check filter codes.", true);
          return;
        } 
        // A null 1D result stops the run with a message; frames already created for earlier sets
        // are kept.
        if (returnedSet == null) {
          monitor.display ("No matching values ...", true);
          return;
        }
        if (first) {
          first = false;
          if (returnedSet == null) return;
          toId = svserver.fmanager.register (returnedSet, -1L, null);
          newPlane = (GFPlane) svserver.fmanager.getGFrame (toId);
          if (send)
            svserver.cmanager.broadcastDataSet (returnedSet, toId);
        } else {
          if (returnedSet == null) return;
          newPlane.addDataSet (returnedSet);
          if (send)
            svserver.cmanager.broadcastDataSet (returnedSet, toId);
        }
      } else {
        // Any other output dimension stops the run with a message on the monitor and on standard
        // output.
        monitor.display ("Not supported yet...", true);
        System.out.println ("This kind of filter is not support yet.");
        System.out.println ("Please let me know your filter's description");
        System.out.println ("to filter-author@mail.example");
        return;
      }
    }  
    // Only once every set has been filtered does discard mode swap the frame's vector for the
    // results and rebuild the time array, vertices, contours and image; an early return leaves the
    // original sets in place.
    if (filter.getOutDimension () == 2 && config.discard_mode) {
      dataSetVector = buffer;
      updateTimeArr ();
      calcVertex ();
      canvas.makeContourCache ();
      canvas.destroyImage ();
      canvas.repaint ();
    }
  }

  /**
   * filter action ...
   */
  public void doFilterAction (String name)
  {
    // Finds the registry entry whose name matches the clicked item and creates its class by
    // reflection. Style 1 filters go to fmanager.actionFilter, with an argument asked from the
    // user when the filter takes any. Style 2 starts a merge with this frame as the first input.
    for (Enumeration e=FilterMenuHandler.menuVec2D.elements (); e.hasMoreElements ();) {
      MenuInfo nextList = (MenuInfo) e.nextElement ();
      if (name.equals (nextList.name)) {
        Filter newFilter = null;
        try {
          String directory = "";
          if (nextList.directory != null)
            directory = nextList.directory;
          // The directory is used as a package prefix: directory "a.b" with className "C" loads
          // "a.b.C", and an empty directory loads "C" alone.
          newFilter = (Filter) Class.forName ((directory.length () > 0 ? directory + "." : "") + nextList.className).newInstance ();
        } catch (Exception ec) {
          System.out.println ("Can't find "+nextList.className+"...");
          return;
        }
        if (newFilter.getStyle () == 1) {
          if (newFilter.getNoOfArgs () == 0) {
            svserver.fmanager.actionFilter (this.id, 2, null, newFilter, null, true);
            return;
          }
          String title = JOptionPane.showInputDialog (this, newFilter.getLabel ());
          // A cancelled input dialog returns null and the filter is not run.
          if (title == null) return;
          svserver.fmanager.actionFilter (this.id, 2, null, newFilter, title, true);  
          return;
        } else if (newFilter.getStyle () == 2) {
          // This frame takes merge index 1 and the shared counter moves to 2, so the next frame
          // clicked gets the following index.
          svserver.mergeHandler.mergeMode2D = true;
          newFilter.clear ();
          svserver.mergeHandler.mergeFilter2D = newFilter;
          svserver.mergeHandler.mergeIndex2D = 1;
          this.mergeIndex = 1;
          this.mergeSelected = true;
          svserver.mergeHandler.mergeIndex2D++;
          canvas.destroyImage ();
          canvas.repaint ();
          // This frame's id is passed in a Long rather than a data set object.
          newFilter.assignDataSet (new Long (this.id));
          // The check runs after the merge state has already been set up, so it only posts a
          // warning.
          if (newFilter.getExpectDataSets () < 2) {
            monitor.display ("Check number of frames to be merged...", true);
            return;
          }
          monitor.display ("Click the mouse on second GraphFrame ...", false);
        }
      }
    }
  }

  /**
   * Called for each further frame that joins a pending 2D merge. mindex is the filter's data
   * vector size read before this frame's id is assigned; when it equals getExpectDataSets()-1,
   * this frame completes the set and mergeFrames2D runs. For example, when 3 inputs are expected,
   * a frame arriving with mindex 2 triggers the merge. An expected count above 100 runs the merge
   * only when merge is true.
   */
  public void mergeAction (boolean merge)
  {
    int mindex = svserver.mergeHandler.mergeFilter2D.getDataVectorSize ();
    // This frame takes the current merge index and the shared counter is advanced for whichever
    // frame joins next.
    this.mergeIndex = svserver.mergeHandler.mergeIndex2D;
    this.mergeSelected = true;
    svserver.mergeHandler.mergeIndex2D++;
    canvas.destroyImage ();
    canvas.repaint ();
    if (svserver.mergeHandler.mergeFilter2D.getExpectDataSets() > 100) {
      if (merge) {
        svserver.mergeHandler.mergeMode2D = false;
        svserver.mergeHandler.mergeFilter2D.assignDataSet (new Long (this.id));
        svserver.mergeHandler.mergeFrames2D ();
      } else {
        svserver.mergeHandler.mergeFilter2D.assignDataSet (new Long (this.id));
        monitor.display ("merged ...", false);
      }
      return;
    }
    if (mindex == svserver.mergeHandler.mergeFilter2D.getExpectDataSets()-1) {
      svserver.mergeHandler.mergeMode2D = false;
      svserver.mergeHandler.mergeFilter2D.assignDataSet (new Long (this.id));
      svserver.mergeHandler.mergeFrames2D ();
    } else {
      svserver.mergeHandler.mergeFilter2D.assignDataSet (new Long (this.id));
      monitor.display ("merged ...", false);
    }
  }

  /**
   * commands
   */
  public void doWork (int kind, String title)
  {
    // Handles the menu commands that need a dialog or a file. Most confirmed values are not
    // applied here but passed to fmanager.action2d with the same code, which lets the manager
    // route them, for example to the goto, rename, label, buffer and speed handlers.
    if (kind == 100) {
      FileDialog fileDlg = new FileDialog (this, "Save DataSet", FileDialog.SAVE);
      fileDlg.show ();
      String filename = fileDlg.getFile ();
      if (filename == null) return;
      boolean ret = false;
      // A name with no dot gets ".svb" appended: "plot" becomes "plot.svb", and "plot.dat" is kept
      // as is.
      if (filename.indexOf (".") >= 0) ret = true;
      if (!ret) 
        filename += ".svb";
      writeToFile (fileDlg.getDirectory () + filename);
    } else if (kind == 101) {
      PrintJob prnJob = getToolkit().getPrintJob (this, "SciVis 2D Plot", printerprops);
      if (prnJob != null) {
        Graphics pg = prnJob.getGraphics ();
        if (pg != null) {
          canvas.printAll (pg);
          pg.dispose ();
        }
        prnJob.end ();
      }
    } else if (kind == 102) {
      FileDialog fileDlg = new FileDialog (this, "GIF Sequences save", FileDialog.SAVE);
      fileDlg.show ();
      String filename = fileDlg.getFile ();
      if (filename == null) return;
      filename = fileDlg.getDirectory () + filename;
      // Any running animation and any earlier GIF capture are stopped before the new GIFer starts.
      if (animator != null) {
        monitor.display ("Animation stoped ...", false);
        animator.stop ();
        animator = null;
      }
      if (gifer != null) gifer.stop ();
      gifer = new GIFer (this, filename);
      gifer.start ();
    } else if (kind == 104) {
      doCutCopy (true);
    } else if (kind == 105) {
      doCutCopy (false);
    } else if (kind == 106) {
      // Each pasted set is added through addDataSet and, unless stealth mode is on, broadcast
      // under this frame's id.
      Vector values = svserver.clipboard.get2DClipboard ();
      int size = values.size ();
      if (size > 0) {
        for (int i=0; i<size; i++) {
          DataSet2D dataSet = (DataSet2D) values.elementAt (i);
          addDataSet (dataSet);
          if (!stealthMode) 
            svserver.cmanager.broadcastDataSet (dataSet, this.id);
        }
      } else return;
    } else if (kind == 112) {
      String s = JOptionPane.showInputDialog (this, "Enter the time data index to go: ");
      if (s == null) return;
      String[] param = new String[1];
        param[0] = s.trim();
      svserver.fmanager.action2d (this, 112, param, true);
    } else if (kind == 15) {
      ColorMapDialog dlg = new ColorMapDialog (this);
      dlg.show ();
    } else if (kind == 16) {
      // The contour dialog opens only while the canvas is in contour mode and starts from the
      // current line count and range.
      if (canvas.contour) {
        new ContourDialog (this, contour_lines, contour_min, contour_max).show ();
      } else monitor.display ("Not a contour mode ...", true);
    } else if (kind == 113) {
      RenameDialog dlg = new RenameDialog (this);
      dlg.show ();
      String[] strs = dlg.getArguments ();
      if (strs == null) return;
      svserver.fmanager.action2d (this, 113, strs, true);
    } else if (kind == 118) {
      // stealthMode is read from the checkbox; in this method it decides whether pasted sets are
      // broadcast.
      stealthMode = stealthMI.getState ();
      if (stealthMode) monitor.display ("Stealth mode is on.", true);
      else monitor.display ("Stealth mode is off.", true);
    } else if (kind == 116) {
      String[] labels = new String[3];
        labels[0] = config.xLabel;
        labels[1] = config.yLabel;
        labels[2] = config.zLabel;
      String[] msgs = new String[3];
        msgs[0] = "X Label: ";
        msgs[1] = "Y Label: ";
        msgs[2] = "Z Label: ";
      LabelInputDialog dlg = new LabelInputDialog (this, msgs, labels);
      dlg.show ();
      labels = dlg.getLabels ();
      if (labels != null) {
        svserver.fmanager.action2d (this, 116, labels, true);
      }
    } else if (kind == 122) {
      String s = JOptionPane.showInputDialog (this, "Enter the maximum buffer size: ");
      if (s == null) return;
      String[] param = new String[1];
        param[0] = s.trim();
      svserver.fmanager.action2d (this, 122, param, true);
    } else if (kind == 25) {
      // The slider spans 0 to 700 ms and starts at the current speed; the chosen value is sent as
      // a decimal string.
      SlideInputDialog dlg = new SlideInputDialog (this, "Animation Speed",
                                            "Choose animation speed(msec)",
                                            "Range will vary from 0 to 700 msec",
                                            0, 700, animationSpeed);
      dlg.show ();
      String[] param = new String[1];
        param[0] = String.valueOf (dlg.getChoosedValue());
      svserver.fmanager.action2d (this, 25, param, true);
    }
  }
  /**
   * Clamps the delay, so 900 becomes 700 and -5 becomes 0. A live animator is replaced by one
   * built with the new delay; an existing but finished animator is left alone, and the new speed
   * is used on the next doAnimate.
   */
  public void doAnimationSpeedChange (int delay)
  {
    if (delay < 0) animationSpeed = 0;
    else if (delay > 700) animationSpeed = 700;
    else animationSpeed = delay;
    if (animator == null) return;
    if (animator.isAlive ()) {
      animator.stop ();
      animator = null;
      animator = new Animator (this, animationSpeed);
      animator.start ();
    }
  }

  /**
   * With one data set, builds a new DataSet2D from new TimeData2D objects made from each step's
   * values. The regular-grid constructor is used for equally spaced steps and the scattered-point
   * one otherwise, and the result goes on the 2D clipboard. With toss set, the original is then
   * removed and its removal broadcast. With several sets, the selection dialog CutCopyManager is
   * opened instead.
   */
  private void doCutCopy (boolean toss)
  {
    Vector intoClipboard = new Vector ();
    if (dataSetVector.size () == 1) {
      DataSet2D originalDataSet = (DataSet2D) dataSetVector.firstElement ();
      Vector newVec = new Vector ();
      for (int k=0; k<originalDataSet.timeData.length; k++) {
        TimeData2D newData = null;
        if (originalDataSet.timeData[k].isEquallySpaced ())
          newData = new TimeData2D 
                        (originalDataSet.timeData[k].getTime(),
                        originalDataSet.timeData[k].getxmin(),
                        originalDataSet.timeData[k].getxmax(),
                        originalDataSet.timeData[k].getDimX(),
                        originalDataSet.timeData[k].getymin(),
                        originalDataSet.timeData[k].getymax(),
                        originalDataSet.timeData[k].getDimY(),
                        originalDataSet.timeData[k].getzArr());
        else 
          newData = new TimeData2D
                        (originalDataSet.timeData[k].getTime(),
                        originalDataSet.timeData[k].getnoOfPoints(),
                        originalDataSet.timeData[k].getxArr(),
                        originalDataSet.timeData[k].getyArr(),
                        originalDataSet.timeData[k].getzArr());
        newVec.addElement (newData);
      }
      DataSet2D newDataSet = new DataSet2D(originalDataSet.getTitle(), newVec);
      newVec.removeAllElements ();
      newVec = null;
      intoClipboard.addElement (newDataSet);
      if (intoClipboard.size () > 0) 
        svserver.clipboard.set2DClipboard (intoClipboard);
      if (toss) {
        // Removing the only set empties the vector, so removeDataSet notifies fmanager and
        // disposes this frame.
        removeDataSet (originalDataSet); 
        svserver.cmanager.broadcastRemoveDataSet (this.id, originalDataSet);
      }
    } else {
      editManager = new CutCopyManager (this, "Cut & Copy Selection", toss, 2);
      editManager.show ();
    }
  }

  /**
   * selected holds indices into dataSetVector. All chosen sets go on the clipboard before any
   * removal, so the indices are still valid while they are read.
   */
  public void multiCutCopy (int[] selected, boolean toss)
  {
    Vector intoClipboard = new Vector ();
    if (selected.length == 1) {
      intoClipboard.addElement ((DataSet2D) dataSetVector.elementAt (selected[0]));
    } else if (selected.length > 1) {
      for (int i=0; i<selected.length; i++) {
        intoClipboard.addElement ((DataSet2D) dataSetVector.elementAt (selected[i]));
      }
    }
    if (intoClipboard.size () > 0) 
      svserver.clipboard.set2DClipboard (intoClipboard);
    if (selected.length == 1) {
      DataSet2D originalDataSet = (DataSet2D) dataSetVector.elementAt (selected[0]);
      if (toss) {
        removeDataSet (originalDataSet); 
        svserver.cmanager.broadcastRemoveDataSet (this.id, originalDataSet);
      }
    } else if (selected.length > 1) {
      // Removal walks the selection from its last entry backwards; with ascending indices such as
      // {0,2}, index 2 is removed before 0, so the second lookup still finds the set that was
      // meant.
      for (int i=selected.length-1; i>=0; i--) {
        DataSet2D originalDataSet = (DataSet2D) dataSetVector.elementAt (selected[i]);
        if (toss) {
          removeDataSet (originalDataSet); 
          svserver.cmanager.broadcastRemoveDataSet (this.id, originalDataSet);
        }
      }
    }
  }

  /**
   * Wraps from noOfTime-1 back to 0. paint=false lets doGotoAction and updateDataSet take several
   * steps and paint only once.
   */
  public void next (boolean paint)
  {
    currentTime++;
    if (currentTime==noOfTime)
      currentTime=0;
    if (paint) {
      canvas.destroyImage ();
      canvas.setDataAvailability (true);
      canvas.repaint ();
    }
  }

  /**
   * Wraps from 0 to noOfTime-1 and always repaints.
   */
  public void previous ()
  {
    currentTime--;
    if (currentTime==-1)
      currentTime=noOfTime-1;
    canvas.destroyImage ();
    canvas.setDataAvailability (true);
    canvas.repaint ();
  }

  /**
   * If an animator already exists, only a message is printed, but the menu items are still
   * switched to the running state.
   */
  public void doAnimate ()
  {
    if (animator == null) {
      animator = new Animator (this, animationSpeed);
      animator.start ();
    } else {
      System.out.println ("Animation thread was corrupted ...");
    }
    animateMI.setEnabled (false);
    nextMI.setEnabled (false);
    prevMI.setEnabled (false);
    stopMI.setEnabled (true);
  }

  public void doStop ()
  {
    if (animator != null) {
      animator.stop ();
      animator = null;
    }
    animateMI.setEnabled (true);
    stopMI.setEnabled (false);
    nextMI.setEnabled (true);
    prevMI.setEnabled (true);
  }

  /**
   * Applies a boolean toggle named by a command code; s counts as true only when it equals "true"
   * exactly. Each case stores the flag in config and syncs the matching checkbox. Codes 14, 117
   * and 123 return without repainting; all others drop the cached image and repaint.
   */
  public void doAction_1 (int kind, String s)
  {
    boolean action = false;
    if (s.equals ("true")) action = true;
    switch (kind) {
    case 1:
      config.bounding_box_2d = action;
      boundMI.setState (action);
      break;
    case 2:
      config.xymesh_2d = action;
      meshMI.setState (action);
      break;
    case 3:
      config.display_grid_2d = action;
      faceMI.setState (action);
      break;
    case 5:
      config.xyticks_2d = action;
      xytickMI.setState (action);
      break;
    case 6:
      config.zticks_2d = action;
      ztickMI.setState (action);
      break;
    // Switching global mode recomputes ranges and vertices right away, because calcVertex picks
    // its x/y range from globalFlag.
    case 107:
      config.global_mode = action;
      globalMI.setState (action);
      globalFlag = globalMI.getState ();
      calcVertex ();
      break;
    case 4:
      config.vector_plot_2d = action;
      vectorMI.setState (action);
      break;
    case 114:
      timeMI.setState (action);
      config.display_time = timeMI.getState ();
      break;
    case 14:
      config.delay_regenerating_2d = action;
      delayMI.setState (action);
      return;
    // Overlay and discard are kept opposite: turning overlay on clears discard, turning it off
    // sets discard, and config follows both checkboxes.
    case 117:
      overlayMI.setState (action);
      config.overlay_mode = overlayMI.getState ();
      if (config.overlay_mode) {
        monitor.display ("Filter overlay mode is on.", true);
        discardMI.setState (false);
      } else {
        monitor.display ("Filter overlay mode is off.", true);
        discardMI.setState (true);
      }
      config.discard_mode = discardMI.getState ();
      return;
    // Mirror of 117: discard on clears overlay and discard off sets overlay, so after either case
    // exactly one mode is checked.
    case 123:
      discardMI.setState (action);
      config.discard_mode = discardMI.getState ();
      if (config.discard_mode) {
        monitor.display ("Filter discard mode is on.", true);
        overlayMI.setState (false);
      } else {
        monitor.display ("Filter discard mode is off.", true);
        overlayMI.setState (true);
      }
      config.overlay_mode = overlayMI.getState ();
      return;
    // Codes 21 to 24 act as a radio group for the axis the zoom slider scales: zmethod 1 is x, 2
    // is y, 3 is z and 0 is all. The new axis is only handed to the canvas the next time the
    // slider moves.
    case 21:
      xscaleMI.setState (action);
      yscaleMI.setState (!action);
      zscaleMI.setState (!action);
      allscaleMI.setState (!action);
      zmethod = 1;
      break;
    case 22:
      xscaleMI.setState (!action);
      yscaleMI.setState (action);
      zscaleMI.setState (!action);
      allscaleMI.setState (!action);
      zmethod = 2;
      break;
    case 23:
      xscaleMI.setState (!action);
      yscaleMI.setState (!action);
      zscaleMI.setState (action);
      allscaleMI.setState (!action);
      zmethod = 3;
      break;
    case 24:
      xscaleMI.setState (!action);
      yscaleMI.setState (!action);
      zscaleMI.setState (!action);
      allscaleMI.setState (action);
      zmethod = 0;
      break;
    }
    canvas.destroyImage ();
    canvas.repaint ();
  }

  /**
   * Selects a drawing style or a surface/contour view. Every style except point plot, and contour
   * view too, needs equally spaced data. When the data is scattered, the chosen item is unchecked,
   * point plot is checked (or surface for contour), and the method returns without repainting.
   */
  public void doAction_2 (int kind)
  {
    switch (kind) {
    case 7:
      config.plotmode_2d = WIREMODE;
      if (!equallyspaced) {
        monitor.display ("Unequally spaced data.", true);
        wireMI.setState (false);
        pointMI.setState (true);
        return;
      }
      wireMI.setState (true);
      cwireMI.setState (false);
      hiddenMI.setState (false);
      spectrumMI.setState (false);
      pointMI.setState (false);
      grayMI.setState (false);
      break;
    case 20:
      config.plotmode_2d = WIRECOLORMODE;
      if (!equallyspaced) {
        monitor.display ("Unequally spaced data.", true);
        cwireMI.setState (false);
        pointMI.setState (true);
        return;
      }
      wireMI.setState (false);
      cwireMI.setState (true);
      hiddenMI.setState (false);
      spectrumMI.setState (false);
      pointMI.setState (false);
      grayMI.setState (false);
      break;
    case 8:
      config.plotmode_2d = HIDDENMODE;
      if (!equallyspaced) {
        monitor.display ("Unequally spaced data.", true);
        hiddenMI.setState (false);
        pointMI.setState (true);
        return;
      }
      wireMI.setState (false);
      cwireMI.setState (false);
      hiddenMI.setState (true);
      spectrumMI.setState (false);
      grayMI.setState (false);
      pointMI.setState (false);
      break;
    case 9:
      config.plotmode_2d = SPECTRUMMODE;
      if (!equallyspaced) {
        monitor.display ("Unequally spaced data.", true);
        spectrumMI.setState (false);
        pointMI.setState (true);
        return;
      }
      wireMI.setState (false);
      cwireMI.setState (false);
      hiddenMI.setState (false);
      spectrumMI.setState (true);
      grayMI.setState (false);
      pointMI.setState (false);
      break;
    case 10:
      config.plotmode_2d = GRAYMODE;
      if (!equallyspaced) {
        monitor.display ("Unequally spaced data.", true);
        grayMI.setState (false);
        pointMI.setState (true);
        return;
      }
      wireMI.setState (false);
      cwireMI.setState (false);
      hiddenMI.setState (false);
      spectrumMI.setState (false);
      grayMI.setState (true);
      pointMI.setState (false);
      break;
    // Point plot has no spacing check, so it is the one style available for scattered data.
    case 11:
      config.plotmode_2d = POINTMODE;
      wireMI.setState (false);
      cwireMI.setState (false);
      hiddenMI.setState (false);
      grayMI.setState (false);
      pointMI.setState (true);
      spectrumMI.setState (false);
      break;
    // Only the surface and contour cases call canvas.setContour; the drawing-style items above
    // leave that choice unchanged.
    case 12:
      config.plotmode_2d = SURFACEMODE;
      surfaceMI.setState (true);
      contourMI.setState (false);
      canvas.setContour (false);
      break;
    case 13:
      config.plotmode_2d = CONTOURMODE;
      if (!equallyspaced) {
        monitor.display ("Unequally spaced data.", true);
        contourMI.setState (false);
        surfaceMI.setState (true);
        return;
      }
      surfaceMI.setState (false);
      contourMI.setState (true);
      canvas.setContour (true);
      break;
    }
    canvas.destroyImage ();
    canvas.repaint ();
  }

  /**
   * Color map edits go through fmanager with code 120 rather than being applied here.
   */
  public void changeColorMap (String[] data)
  {
    svserver.fmanager.action2d (this, 120, data, true);
  }

  /**
   * info holds decimal red, green and blue strings as built by the Background Color listener, e.g.
   * {"255","0","0"} for red. Non-numeric text throws NumberFormatException, and Color rejects
   * components outside 0 to 255.
   */
  public void doBackColor (String[] info)
  {
    int r = Integer.valueOf (info[0]).intValue ();
    int g = Integer.valueOf (info[1]).intValue ();
    int b = Integer.valueOf (info[2]).intValue ();
    config.bgColor = new Color (r, g, b);
    canvas.destroyImage ();
    canvas.repaint ();
  }  

  /**
   * labels come in x, y, z order, as built for code 116 in doWork.
   */
  public void doLabelChange (String[] labels)
  {
    config.xLabel = labels[0];
    config.yLabel = labels[1];
    config.zLabel = labels[2];
    canvas.destroyImage ();
    canvas.repaint ();
  }

  /**
   * The last data set becomes a frame of its own through fmanager and is removed here;
   * removeDataSet disables Split when one set is left.
   */
  public void doSplit ()
  {
    DataSet2D dataSet = (DataSet2D) dataSetVector.lastElement ();
    svserver.fmanager.register (dataSet, -1L, null);
    removeDataSet (dataSet);
    canvas.repaint ();
  }

  /**
   * gotoAction ...
   */
  public void doGotoAction (String time)
  {
    // time is a 1-based step number. The loop steps forward silently until currentTime equals
    // timeIndex mod noOfTime, and then previous() steps back one and repaints, landing on
    // timeIndex-1. Example: with noOfTime 5 and target 3, the loop stops at 3 and ends on 2, the
    // third step; with target 5, 5 mod 5 is 0, so it ends on 4. index caps the loop at about
    // noOfTime+1 steps.
    int timeIndex = Integer.valueOf (time.trim()).intValue();
    if (timeIndex > noOfTime || timeIndex <=0) {
      monitor.display ("Invalid range ...", true);
    }
    int index = 0;
    while (timeIndex % noOfTime != currentTime) {
      next (false);
      if (index > noOfTime) break;
      index++;
    }
    previous ();
  }

  /**
   * bufferAction ...
   */
  public void doBufferAction (String size)
  {
    // Non-numeric text throws NumberFormatException; a positive size is stored and pushed to every
    // data set.
    int bs = Integer.valueOf (size.trim()).intValue();
    if (bs <= 0) {
      monitor.display ("Invalid range ...", true);
      return;
    }
    bufferSize = bs;
    for (Enumeration e=dataSetVector.elements (); e.hasMoreElements ();) {
      DataSet2D nextList = (DataSet2D) e.nextElement();
      nextList.setBufferSize (bs);
    }
  }

  /**
   * Replace the data set at index, appending the new one at the end. The current time step is then
   * restored by replaying next() from the start, except when the view was already on the last step.
   */
  public synchronized void updateDataSet (int index, DataSet2D dataSet)
  {
    // Because the replacement is appended, it moves to the end unless it was already the last set.
    dataSetVector.removeElementAt (index);
    dataSetVector.addElement (dataSet);
    updateTimeArr ();
    calcGlobalMinMax ();
    calcVertex ();
    // Example replay for tempTime 3: currentTime becomes -1, then three silent next calls give 0,
    // 1, 2 and the painting call gives 3.
    if (this.currentTime != noOfTime-1) {
      int tempTime = currentTime;
      currentTime = -1;
      for (int i=0; i<tempTime; i++) {
        next (false);
      }
      next (true);
    }
    canvas.makeContourCache ();
    monitor.display ("Updated DataSet "+dataSet.getTitle(), false);
  }

  /**
   * Used after data sets change in place: recomputes global extremes, vertices and contours, then
   * redraws.
   */
  public void updateDataSet ()
  {
    calcGlobalMinMax ();
    calcVertex ();
    canvas.makeContourCache ();
    canvas.destroyImage ();
    canvas.repaint ();
  }

  /**
   * Removes only the first set whose title matches; with no match, the canvas is just repainted.
   */
  public void removeDataSet (String title)
  {
    for (Enumeration e=dataSetVector.elements (); e.hasMoreElements ();) {
      DataSet2D nextList = (DataSet2D) e.nextElement ();
      if (title.equals (nextList.getTitle())) {
        removeDataSet (nextList);
        break;
      }
    }
    canvas.makeContourCache ();
    canvas.repaint ();
  }

  /**
   * Always returns to time step 0. When the last set goes, fmanager is told and the frame
   * disposed; otherwise the title shows the first remaining set, with "..." added while several
   * remain.
   */
  public void removeDataSet (DataSet2D dataSet) 
  {
    dataSetVector.removeElement (dataSet);
    currentTime = 0;
    if (dataSetVector.size() <= 0) {
      svserver.fmanager.removeNotify (this.id, 2);
      dispose ();
    } else {
      DataSet2D tempSet = (DataSet2D) dataSetVector.firstElement ();
      if (dataSetVector.size () == 1) {
        setFrameTitle (tempSet.getTitle ()); 
        splitMI.setEnabled (false);
      } else {
        setFrameTitle (tempSet.getTitle ()+"...");
      }
    }
    updateTimeArr ();
    calcVertex ();
    monitor.display ("Removed DataSet "+dataSet.getTitle (), false);
    canvas.makeContourCache ();
    canvas.repaint ();
  }

  /**
   * Stops the animation and GIF threads, then clears and nulls the data vector and the canvas
   * before notifying fmanager; after this, methods that use canvas or dataSetVector can no longer
   * run on this frame.
   */
  public void killFrame ()
  {
    if (animator != null) {
      animator.stop ();
      animator = null;
    }
    
    if (gifer != null) {
      gifer.stop ();
      gifer = null;
    }
    
    dataSetVector.removeAllElements ();
    dataSetVector = null;
    canvas = null;
    svserver.fmanager.removeNotify (this.id, 2);
    dispose ();
  }

  /**
   * Writes: int 2, frame title length and bytes, config settings length and bytes, an int 0, the
   * set count, and then for each set its title length and bytes, its time step count and each
   * step's own data through sendingData. Strings are encoded with the platform default charset,
   * since getBytes() takes no argument here.
   */
  public void writeToFile (String filename)
  {
    DataOutputStream dos = null;
    int bufferLen = 0;
    int vsize = dataSetVector.size ();
    byte[] b = null;
    try {
      dos = new DataOutputStream (new BufferedOutputStream (new FileOutputStream (filename)));
    } catch (Exception e) { 
      System.out.println ("File writing error(2d) ...");
      return;
    }
    try {
      dos.writeInt (2);
      b = frameTitle.getBytes();
      dos.writeInt (b.length);
      dos.write (b, 0, b.length);

      b = config.getFileSettings().getBytes ();
      dos.writeInt (b.length);
      dos.write (b, 0, b.length);
    
      dos.writeInt (0);

      dos.writeInt (vsize);
      for (int i=0; i<vsize; i++) {
        DataSet2D tmpSet = (DataSet2D) dataSetVector.elementAt (i);
        b = tmpSet.getTitle().getBytes();
        dos.writeInt (b.length);
        dos.write (b, 0, b.length);
        bufferLen = tmpSet.timeData.length;
        dos.writeInt (bufferLen);
        for (int j=0; j<bufferLen; j++) {
          tmpSet.timeData[j].sendingData (dos);
        }
      }
    
    dos.close ();
    } catch (Exception e) {
      System.out.println ("Can't write the 2d data to a file ...");
    }
    dos = null;
    b = null;
  }

  /**
   * private methods
   */
  private void makeMenu ()
  {
    // Builds the menu bar; the command codes given to CommandSet2D here are the numbers the
    // doWork, doAction_1 and doAction_2 switches test, so the two must stay in step. Checkbox
    // initial states come from config.
    MenuBar mb = new MenuBar ();
    
    /**
     * File Menu
     */
    Menu menu = new Menu ("File");
      addMI ("Save as ...", menu, new CommandSet2D (this, 100));
      addMI ("Print", menu, new CommandSet2D (this, 101));
      addMI ("GIF Sequences", menu, new CommandSet2D (this, 102));
      menu.addSeparator ();
      addMI ("Quit C-q", menu, new CommandSet2D (this, 103));
    mb.add (menu);
    
    /**
     * Edit Menu 
     */
    menu = new Menu ("Edit");
      addMI ("Cut", menu, new CommandSet2D (this, 104));
      addMI ("Copy", menu, new CommandSet2D (this, 105));
      addMI ("Paste", menu, new CommandSet2D (this, 106));
    mb.add (menu);
    
    /**
     * View Menu
     */
    menu = new Menu ("View");
    boundMI = new CheckboxMenuItem ("Bound box");
      CommandSet2D action = new CommandSet2D (this, 1);
      boundMI.addItemListener (action);
      boundMI.setState (config.bounding_box_2d);
      menu.add (boundMI);
    meshMI = new CheckboxMenuItem ("X-Y Mesh");
      action = new CommandSet2D (this, 2);
      meshMI.addItemListener (action);
      meshMI.setState (config.xymesh_2d);
      menu.add (meshMI);
    faceMI = new CheckboxMenuItem ("Face Grid");
      action = new CommandSet2D (this, 3);
      faceMI.addItemListener (action);
      faceMI.setState (config.display_grid_2d);
      menu.add (faceMI);
    vectorMI = new CheckboxMenuItem ("Vector Plot");
      action = new CommandSet2D (this, 4);
      vectorMI.addItemListener (action);
      vectorMI.setState (config.vector_plot_2d);
      // Vector plot starts disabled, whatever config says.
      vectorMI.setEnabled (false);
      menu.add (vectorMI);
    menu.addSeparator ();
    wireMI = new CheckboxMenuItem ("Wire Frame");
      action = new CommandSet2D (this, 7);
      wireMI.addItemListener (action);
      if (config.plotmode_2d == WIREMODE)
        wireMI.setState (true);
      else wireMI.setState (false);
      menu.add (wireMI);
    cwireMI = new CheckboxMenuItem ("Colored Wire Frame");
      action = new CommandSet2D (this, 20);
      cwireMI.addItemListener (action);
      if (config.plotmode_2d == WIRECOLORMODE)
        cwireMI.setState (true);
      else cwireMI.setState (false);
      menu.add (cwireMI);
    hiddenMI = new CheckboxMenuItem ("Hidden Surface Eliminated");
      action = new CommandSet2D (this, 8);
      hiddenMI.addItemListener (action);
      if (config.plotmode_2d == HIDDENMODE)
        hiddenMI.setState (true);
      else hiddenMI.setState (false);
      menu.add (hiddenMI);
    spectrumMI = new CheckboxMenuItem ("Color Mapped");
      action = new CommandSet2D (this, 9);
      spectrumMI.addItemListener (action);
      if (config.plotmode_2d == SPECTRUMMODE)
        spectrumMI.setState (true);
      else spectrumMI.setState (false);
      menu.add (spectrumMI);
    grayMI = new CheckboxMenuItem ("Gray Scale");
      action = new CommandSet2D (this, 10);
      grayMI.addItemListener (action);
      if (config.plotmode_2d == GRAYMODE)
        grayMI.setState (true);
      else grayMI.setState (false);
      menu.add (grayMI);
    pointMI = new CheckboxMenuItem ("Point Plot");
      action = new CommandSet2D (this, 11);
      pointMI.addItemListener (action);
      // Point plot also starts checked when the saved mode is SURFACEMODE, so getPlotMode then
      // returns POINTMODE.
      if (config.plotmode_2d == POINTMODE || config.plotmode_2d == SURFACEMODE)
        pointMI.setState (true);
      else pointMI.setState (false);
      menu.add (pointMI);
    menu.addSeparator ();
    surfaceMI = new CheckboxMenuItem ("Surface Plot");
      action = new CommandSet2D (this, 12);
      surfaceMI.addItemListener (action);
      // Surface starts checked for every saved mode except contour.
      if (config.plotmode_2d != CONTOURMODE)
        surfaceMI.setState (true);
      else surfaceMI.setState (false);
      menu.add (surfaceMI);
    contourMI = new CheckboxMenuItem ("Contour");
      action = new CommandSet2D (this, 13);
      contourMI.addItemListener (action);
      if (config.plotmode_2d == CONTOURMODE)
        contourMI.setState (true);
      else contourMI.setState (false);
      menu.add (contourMI);
    menu.addSeparator ();
      Menu subMenu = new Menu ("Colors");
          MenuItem mi = new MenuItem ("Background Color");
          mi.addActionListener (new ActionListener ()
          {
            public void actionPerformed (ActionEvent e)
            {
              // Cancelling the chooser returns null and changes nothing; otherwise the components
              // are sent as strings with code 115, in the form doBackColor parses.
              Color c = JColorChooser.showDialog (GFrame2D.this, "Background Color", config.bgColor);
              if (c == null) return;
              String[] cInfos = new String[3];
                cInfos[0] = String.valueOf (c.getRed());
                cInfos[1] = String.valueOf (c.getGreen());
                cInfos[2] = String.valueOf (c.getBlue());
              svserver.fmanager.action2d (GFrame2D.this, 115, cInfos, true);
            }
          });
        subMenu.add (mi);
        mi = new MenuItem ("Color Map Editor");
          mi.addActionListener (new CommandSet2D (this, 15));
        subMenu.add (mi);
      menu.add (subMenu);
    delayMI = new CheckboxMenuItem ("Delay Regenerating");
      action = new CommandSet2D (this, 14);
      delayMI.addItemListener (action);
      delayMI.setState (config.delay_regenerating_2d);
      menu.add (delayMI);
    timeMI = new CheckboxMenuItem ("Display Time");
      action = new CommandSet2D (this, 114);
      timeMI.addItemListener (action);
      timeMI.setState (config.display_time);
      menu.add (timeMI);
    subMenu = new Menu ("Label & Ticks");
      addMI ("Change Labels", subMenu, new CommandSet2D (this, 116));
      xytickMI = new CheckboxMenuItem ("X-Y ticks");
        action = new CommandSet2D (this, 5);
        xytickMI.addItemListener (action);
        xytickMI.setState (config.xyticks_2d);
        subMenu.add (xytickMI);
      ztickMI = new CheckboxMenuItem ("Z ticks");
        action = new CommandSet2D (this, 6);
        ztickMI.addItemListener (action);
        ztickMI.setState (config.zticks_2d);
        subMenu.add (ztickMI);
    menu.add (subMenu);
    addMI ("Rename Title", menu, new CommandSet2D (this, 113));
    globalMI = new CheckboxMenuItem ("Use global minmax");
      action = new CommandSet2D (this, 107);
      globalMI.addItemListener (action);
      globalMI.setState (config.global_mode);
      // globalFlag is set here from config, before the constructor's calcVertex reads it.
      globalFlag = config.global_mode;
      menu.add (globalMI);
    mb.add (menu);

    /**
     * Filter Menu
     */
    filterMenu = new Menu ("Filter");
    // filterMenu has to be assigned before createFilterMenu, which adds into it.
    createFilterMenu ();
    mb.add (filterMenu);
    
    /**
     * Misc menu
     */
    menu = new Menu ("Misc");
      subMenu = new Menu ("Animation");
        animateMI = new MenuItem ("Animate C-a");
          action = new CommandSet2D (this, 108);
          animateMI.addActionListener (action);
        subMenu.add (animateMI);
        stopMI = new MenuItem ("Stop C-s");
          action = new CommandSet2D (this, 109);
          stopMI.addActionListener (action);
        subMenu.add (stopMI);
          // Stop starts disabled; doAnimate and doStop switch it together with Animate, Next and
          // Previous.
          stopMI.setEnabled (false);
        nextMI = new MenuItem ("Next C-n");
          action = new CommandSet2D (this, 110);
          nextMI.addActionListener (action);
        subMenu.add (nextMI);
        prevMI = new MenuItem ("Previous C-p");
          action = new CommandSet2D (this, 111);
          prevMI.addActionListener (action);
        subMenu.add (prevMI);
      addMI ("Animation Speed", subMenu, new CommandSet2D (this, 25));
    menu.add (subMenu);
      subMenu = new Menu ("Scale");
        xscaleMI = new CheckboxMenuItem ("X Scale");
          action = new CommandSet2D (this, 21);
          xscaleMI.addItemListener (action);
        subMenu.add (xscaleMI);
        yscaleMI = new CheckboxMenuItem ("Y Scale");
          action = new CommandSet2D (this, 22);
          yscaleMI.addItemListener (action);
        subMenu.add (yscaleMI);
        zscaleMI = new CheckboxMenuItem ("Z Scale");
          action = new CommandSet2D (this, 23);
          zscaleMI.addItemListener (action);
        subMenu.add (zscaleMI);
        allscaleMI = new CheckboxMenuItem ("XYZ Scale");
          action = new CommandSet2D (this, 24);
          allscaleMI.addItemListener (action);
        subMenu.add (allscaleMI);
        // XYZ scale starts checked, which matches zmethod's default value of 0.
        allscaleMI.setState (true);
    menu.add (subMenu);
      mi = new MenuItem ("Contour Setting");
        mi.addActionListener (new CommandSet2D (this, 16));
      menu.add (mi);
      addMI ("Buffer Size", menu, new CommandSet2D (this, 122));
      mi = new MenuItem ("Goto C-g");
        mi.addActionListener (new CommandSet2D (this, 112));
      menu.add (mi);
      addMI ("Reset", menu, new CommandSet2D (this, 17));
    splitMI = new MenuItem ("Split DataSets");
      action = new CommandSet2D (this, 119);
      splitMI.addActionListener (action);
      menu.add (splitMI);
      // At this point the vector holds only the constructor's first set, so Split starts disabled.
      if (dataSetVector.size () < 2) splitMI.setEnabled (false);
      stealthMI = new CheckboxMenuItem ("Stealth Mode");
      action = new CommandSet2D (this, 118);
      stealthMI.addItemListener (action);
      stealthMI.setState (stealthMode);
      menu.add (stealthMI);

    mb.add (menu);
    setMenuBar (mb);
    mb = null;
    menu = null;
    subMenu = null;
  }
  private void addMI (String title, Menu menu, CommandSet2D action)
  {
    MenuItem mi = new MenuItem (title);
    mi.addActionListener (action);
    menu.add (mi);
  }

  /**
   * scale factor slide listeners
   */
  JSlider zoomer;
  Label zoomValue;
  /**
   * zfactor 20 is the slider's start and maps to scale 1.0; zmethod picks the scaled axis, with 0
   * meaning all.
   */
  int zfactor = 20, zmethod;
  private void createSlideListener ()
  {
    ChangeListener changeListener = new ChangeListener () 
    {
        public void stateChanged(ChangeEvent changeEvent)
        {
          zfactor = zoomer.getValue ();
          // The slider value is divided by 20, so 30 gives 1.5, shown as "1.5"; label text longer
          // than four characters is cut to its first four.
          float scaledValue = zfactor / 20.0f;
          String s = String.valueOf (scaledValue);
          if (s.length() > 4) s = s.substring (0,4);
          zoomValue.setText (s);
          canvas.setScale (zmethod, scaledValue);
        }
      };
    zoomer.addChangeListener (changeListener);
  }

  /**
   * WindowListener method ...
   */
  private boolean iconized=false;
  /**
   * Both flags are read through isIconized and isActivated and change only in the window events
   * below.
   */
  private boolean activated=true;
  
  public boolean isIconized () { return iconized; }
  public boolean isActivated () { return activated; }

  public void windowOpened (WindowEvent e) { }
  public void windowClosing (WindowEvent e) { }
  public void windowClosed (WindowEvent e) { }
  /**
   * Each state change also asks the controller, if one is set, to repaint its desktop so it
   * reflects the new window state.
   */
  public void windowIconified(WindowEvent e) 
  { 
    iconized=true; 
    if (svServer.controller != null) 
      svServer.controller.desktopRepaint ();
  }
  public void windowDeiconified(WindowEvent e) 
  { 
    iconized=false; 
    if (svServer.controller != null) 
      svServer.controller.desktopRepaint ();
  }
  public void windowActivated (WindowEvent e)
  {
    activated = true;
    if (svServer.controller != null) 
      svServer.controller.desktopRepaint ();
  }
  public void windowDeactivated (WindowEvent e)
  {
    activated = false;
    if (svServer.controller != null) 
      svServer.controller.desktopRepaint ();
  }

  /**
   * createFilterMenu () 
   */
  private void createFilterMenu ()
  {
    MenuInfo nextList;
    // Filter items are numbered from 1001 upward in the order they are created, which keeps them
    // above the fixed command codes used elsewhere in the menus.
    int index=1000;

    /**
     * overlay and discard mode checkboxes ...
     */
    overlayMI = new CheckboxMenuItem ("Overlay Mode");
      CommandSet2D action = new CommandSet2D (this, 117);
      overlayMI.addItemListener (action);
      overlayMI.setState (config.overlay_mode);
      filterMenu.add (overlayMI);
    discardMI = new CheckboxMenuItem ("Discard Mode");
      action = new CommandSet2D (this, 123);
      discardMI.addItemListener (action);
      discardMI.setState (config.discard_mode);
      filterMenu.add (discardMI);
      filterMenu.addSeparator ();

    /**
     * Create menu hierarchically ...
     */
    Vector l0Vec = new Vector ();
    Vector l1Vec = new Vector ();
    Vector l2Vec = new Vector ();
    Vector l3Vec = new Vector ();
    
    // Registry entries are sorted by level 0 to 3; entries at any other level are ignored.
    for (Enumeration e=svserver.menuHandler.get2dElements(); e.hasMoreElements ();) {
      nextList = (MenuInfo) e.nextElement ();
      if (nextList.level == 0) 
        l0Vec.addElement (nextList);
      else if (nextList.level == 1)
        l1Vec.addElement (nextList);
      else if (nextList.level == 2)
        l2Vec.addElement (nextList);
      else if (nextList.level == 3)
        l3Vec.addElement (nextList);
    }

    // Builds up to four menu levels: a non-item entry at levels 0 to 2 becomes a submenu holding
    // the entries whose parent equals its id, and each item gets the next code in depth-first
    // order. A submenu is added even when it ends up empty.
    for (Enumeration e=l0Vec.elements(); e.hasMoreElements();) {
      nextList = (MenuInfo) e.nextElement ();
      if (!nextList.isItem) {
        Menu menu0 = new Menu (nextList.name);
        for (Enumeration e1=l1Vec.elements(); e1.hasMoreElements();) {
          MenuInfo nextList1 = (MenuInfo) e1.nextElement ();
          if (nextList1.parent == nextList.id) {
            if (!nextList1.isItem) {
              Menu menu1 = new Menu (nextList1.name);
              for (Enumeration e2=l2Vec.elements(); e2.hasMoreElements();) {
                MenuInfo nextList2 = (MenuInfo) e2.nextElement ();
                if (nextList2.parent == nextList1.id) {
                  if (!nextList2.isItem) {
                    Menu menu2 = new Menu (nextList2.name);
                    for (Enumeration e3=l3Vec.elements(); e3.hasMoreElements();) {
                      MenuInfo nextList3 = (MenuInfo) e3.nextElement ();
                      // At level 3, only items are added; a non-item entry there is dropped.
                      if (nextList3.parent == nextList2.id && nextList3.isItem) {
                        addMI (nextList3.name, menu2, new CommandSet2D (this, ++index));
                      } 
                    }
                    menu1.add (menu2);
                  } else {
                    addMI (nextList2.name, menu1, new CommandSet2D (this, ++index));
                  }
                } 
              }
              menu0.add (menu1);
            } else {
              addMI (nextList1.name, menu0, new CommandSet2D (this, ++index));
            }
          } 
        }
        filterMenu.add (menu0);
      } else {
        addMI (nextList.name, filterMenu, new CommandSet2D (this, ++index));
      }
    }
  }
}
