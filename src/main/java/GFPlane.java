/*
 * Displays one or more plane data sets in a single frame and keeps their shared x/y ranges,
 * current time step and per-time drawing handles in step with each other. calcGlobalMinMax scans
 * every time step of every set, writes the bounds back into each step, and refreshes the canvas
 * through getMinMax. next, previous and the goto action move currentTime through timeArr, reusing
 * or creating one DrawHandle per time value in DHV. Menu orders arrive in doWork, which acts
 * directly or forwards to svserver.fmanager.action1d. Filters and merges run through
 * doFilterAction, doTypeOne and mergeAction, and subclasses supply the menu, file output and
 * doAction hooks.
 */
import javax.swing.JOptionPane;

import java.awt.CheckboxMenuItem;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PrintJob;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import sv.drawer.DrawHandle;
import sv.drawer.ShapeObject;
import sv.kernel.DSPlane;
import sv.kernel.DataSet;
import sv.kernel.Filter;
import sv.kernel.FilterMenuHandler;
import sv.kernel.GFrame;
import sv.ui.ColorMapDialog;
import sv.ui.LabelInputDialog2;
import sv.ui.RenameDialog;
import sv.ui.SlideInputDialog;
import sv.ui.TickerSetting;
import sv.util.MenuInfo;

/**
 * Subclasses must implement makeMenu, writeToFile, doAction_1 and doAction_2. makeMenu is called
 * from the constructor, before noOfTime, timeArr and DHV are set. The frame registers itself as
 * its own WindowListener.
 */
public abstract class GFPlane extends GFrame implements WindowListener{

    //self controller
    public svserver svServer;

    //Display matrix...
    public GCPlane canvas;

    /**
     * These four bounds are recomputed by calcGlobalMinMax, which the constructor calls, so the
     * initial values here are replaced before first use.
     */
    public float globalxmin = Float.MAX_VALUE;
    public float globalxmax = Float.MIN_VALUE;
    public float globalymin = Float.MAX_VALUE;
    public float globalymax = Float.MIN_VALUE;

    //animator;
    protected Animator animator;
    /**
     * Writes a GIF sequence; order 102 starts it, and killFrame stops it.
     */
    protected GIFer gifer;
    /**
     * Selection dialog used by doCutCopy when the frame holds more than one set.
     */
    protected CutCopyManager editManager;
    /**
     * Delay in msec handed to each new Animator; doAnimationSpeedChange keeps it within 0..500.
     */
    protected int animationSpeed = 50;

    //MergeIndex
    int mergeIndex = 1;
    /**
     * This frame's position in the current merge and a flag set when it joins one; both are set
     * before canvas.repaint in doFilterAction and mergeAction.
     */
    boolean mergeSelected = false;

    //MenuItems
    protected MenuItem animateMI;
    protected MenuItem stopMI;
    protected MenuItem nextMI;
    protected MenuItem prevMI;
    protected MenuItem splitMI;
    protected MenuItem labelmMI;

    //checkbox ones
    public CheckboxMenuItem checkMI;
    public CheckboxMenuItem tickerMI;
    public CheckboxMenuItem labelMI;
    public CheckboxMenuItem amrMI;
    public CheckboxMenuItem lineMI;
    public CheckboxMenuItem legendMI;
    public CheckboxMenuItem timeMI;
    public CheckboxMenuItem stealthMI;
    public CheckboxMenuItem overlayMI;
    public CheckboxMenuItem discardMI;
    public CheckboxMenuItem cinfoMI;
    public CheckboxMenuItem csetMI;

    //Popup menu items
    public MenuItem zoomoutMI;
    public MenuItem ctickerMI;
    public MenuItem clabelMI;
    public MenuItem clegendMI;

    public CPlane config;
    /**
     * Selects which filter list doFilterAction searches: menuVec for 1 and menuVec4D for 2.
     */
    protected int dataType;//1 for 1D and 2 for 4D.

    public GFPlane (String frameTitle,
		    DSPlane ds,
		    CPlane cfg,
		    svserver svServer){
	super (frameTitle);
	this.svServer = svServer;
	this.dimension_ = 1;
	config = cfg;
	dataType = ds.getDataType();

	// The first set is in the vector before makeMenu runs, and noOfTime and timeArr are taken from
	// this set.
	dataSetVector.addElement(ds);

	//menu
	makeMenu();
	// as the "Use global minmax" item each makeMenu ticks from the same setting
	globalFlag = config.global_mode;

	this.noOfTime = ds.getnoOfTime();
	this.timeArr = ds.getTimeArr();

	// If canvas has not been assigned yet, the null guard at the end of calcGlobalMinMax skips
	// pushing ranges to it.
	calcGlobalMinMax();

	DHV = new Vector();

	this.addWindowListener(this);

    }
    public int getDataType(){
	return dataType;
    }
    /**
     * Works in two passes. The first finds the extremes over all time steps of all sets, and the
     * second writes them into every step. For example, set A with x in [0,5] and [1,7] and set B
     * with x in [-2,3] give globalxmin -2 and globalxmax 7. With no sets, the bounds stay at plus
     * and minus Float.MAX_VALUE.
     */
    public void calcGlobalMinMax(){
	globalxmin = Float.MAX_VALUE;
	globalxmax = -Float.MAX_VALUE;
	globalymin = Float.MAX_VALUE;
	globalymax = -Float.MAX_VALUE;

	DSPlane ds;
	Enumeration enumeration = dataSetVector.elements();
	while(enumeration.hasMoreElements()){
	    ds = (DSPlane)enumeration.nextElement();
	    for(int i = 0; i < ds.getnoOfTime(); i++){
		if(globalxmin > ds.timeData[i].getxmin())
		    globalxmin = ds.timeData[i].getxmin();
		if(globalymin > ds.timeData[i].getymin())
		    globalymin = ds.timeData[i].getymin();
		if(globalxmax < ds.timeData[i].getxmax())
		    globalxmax = ds.timeData[i].getxmax();
		if(globalymax < ds.timeData[i].getymax())
		    globalymax = ds.timeData[i].getymax();
	    }
	}

	// This pass has to follow the first, because the bounds are only final once every set has been
	// scanned.
	enumeration = dataSetVector.elements();
	while(enumeration.hasMoreElements()){
	    ds = (DSPlane)enumeration.nextElement();
	    for(int i = 0; i < ds.getnoOfTime(); i++){
		ds.timeData[i].setGlobalValues(globalxmin,globalxmax,globalymin,globalymax);
	    }
	}
	if(canvas!=null)
	    canvas.minmaxArr = getMinMax();
    }
    /**
     * Resets the view to time index 0, because the rebuilt time array may no longer line up with
     * the old index. The title gets a "..." suffix to mark more than one set.
     */
    public void addDataSet(DSPlane ds){
	currentTime = 0;

	dataSetVector.addElement(ds);
	updateTimeArr();
	calcGlobalMinMax();

	// Split detaches the last set, so it becomes usable once another set is appended.
	splitMI.setEnabled(true);
	monitor.display(new StringBuffer("Added new DSPlane ").append(ds.getTitle()).toString(),false);
	setFrameTitle(new StringBuffer().append(ds.getTitle()).append("...").toString());
	canvas.repaint();
    }
    /**
     * The replacement is appended at the end rather than put back at index, so set order changes.
     * The time position is then rebuilt from 0: old silent steps, then one drawing step, so
     * currentTime ends at old+1, wrapping to 0. For example, old 2 with noOfTime 5 ends at 3. When
     * the frame is on the last time index, the stepping is skipped.
     */
    public void updateDataSet(int index,DSPlane ds){
	dataSetVector.removeElementAt(index);
	dataSetVector.addElement(ds);
	updateTimeArr();
	calcGlobalMinMax();

	if(currentTime != noOfTime -1){
	    int old = currentTime;
	    currentTime = 0;
	    for(int i = 0; i < old; i++) next(false);
	    next(true);
	}
	monitor.display(new StringBuffer("Updated DSPlane ").append(ds.getTitle()).toString(),false);
	canvas.repaint();
    }
    /**
     * For sets changed in place: only the ranges and the drawing are refreshed.
     */
    public void updateDataSet(){
	calcGlobalMinMax();
	canvas.repaint();
    }
    /**
     * Removes only the first set whose title matches; when nothing matches, nothing changes.
     */
    public void removeDataSet(String title){
	DSPlane ds;
	Enumeration enumeration = dataSetVector.elements();
	while(enumeration.hasMoreElements()){
	    ds = (DSPlane)enumeration.nextElement();
	    if(title.equals(ds.getTitle())){
		removeDataSet(ds);
		break;
	    }
	}
    }
    /**
     * Removing the last set tells the frame manager and disposes the frame. With one set left, the
     * plain title returns and split is disabled, since there is nothing left to split off.
     */
    public void removeDataSet(DSPlane ds){
	dataSetVector.removeElement(ds);
	currentTime = 0;

	if(dataSetVector.size() <=0 ){
	    svserver.fmanager.removeNotify(this.id,1);
	    this.dispose();
	}else{
	    DataSet firstDS = (DSPlane)dataSetVector.firstElement();
	    if(dataSetVector.size() == 1){
		this.setFrameTitle(firstDS.getTitle());
		splitMI.setEnabled(false);
	    }else{
		this.setFrameTitle(new StringBuffer().append(firstDS.getTitle()).append("...").toString());
	    }
	}
	updateTimeArr();
	calcGlobalMinMax();
	monitor.display(new StringBuffer("Removed DSPlane ").append(ds.getTitle()).toString(),false);
	canvas.repaint();
    }
    /**
     * Returns {xmin, xmax, ymin, ymax}. In global mode these are the stored global bounds.
     * Otherwise each set adds only the first time step whose value exactly equals
     * timeArr[currentTime]. For example, at time 0.5, set A with x [0,4] and set B with x [2,9]
     * give [0,9]. If no set has that time, the sentinel values ±1e10 are returned.
     */
    public float[] getMinMax(){
	float[] arr = new float[4];
	arr[0] = 10E9f;
	arr[1] = -10E9f;
	arr[2] = 10E9f;
	arr[3] = -10E9f;
	if(globalFlag){
	    arr[0] = globalxmin;
	    arr[1] = globalxmax;
	    arr[2] = globalymin;
	    arr[3] = globalymax;
	    return arr;
	}

	Enumeration enumeration;
	DSPlane ds;
	enumeration = dataSetVector.elements();
	while(enumeration.hasMoreElements()){
	    ds = (DSPlane)enumeration.nextElement();
	    for(int i = 0; i < ds.getTimeArr().length; i++){
		if(timeArr[currentTime] == ds.getTimeValue(i)){
		    if(arr[0] > ds.timeData[i].getxmin()) arr[0] = ds.timeData[i].getxmin();
		    if(arr[1] < ds.timeData[i].getxmax()) arr[1] = ds.timeData[i].getxmax();
		    if(arr[2] > ds.timeData[i].getymin()) arr[2] = ds.timeData[i].getymin();
		    if(arr[3] < ds.timeData[i].getymax()) arr[3] = ds.timeData[i].getymax();
		    break;
		}
	    }
	}
	return arr;
    }
    public void setColorMap(String[] str){
	super.setColorMap(str);
    }
    /**
     * Runs the filter on each set in vector order and parses intxt according to the filter's
     * argument count. Any parse or filter error returns at once, so sets already handled keep
     * their results. The config chooses where outputs go: overlay appends them here, discard
     * collects them to replace this frame's sets, and the default puts them all into one newly
     * registered frame. Results are broadcast only when isServer is true.
     */
    public void doTypeOne(Filter filter,String intxt,boolean isServer){
	boolean frameFlag = true;
	GFPlane tmpGF = null;
	long newID = -1;
	Vector newVec = new Vector();

	int noOfArgs = filter.getNoOfArgs();

	DSPlane dataSet;
	DSPlane newDS;
	float ft1 = 0f;
	float ft2 = 0f;

	int size = dataSetVector.size();
	for(int i = 0; i < size; i++){
	    dataSet =  (DSPlane)dataSetVector.elementAt(i);
	    // The filter is cleared and reassigned for every set, so each call sees only the current
	    // set and arguments.
	    filter.clear();

	    if(noOfArgs == 1) {
		try{
		    ft1 = Float.valueOf(intxt).floatValue();
		}catch(Exception ex){
		    monitor.display("Input should be number...",false);
		    return;
		}
		filter.assignDataSet(dataSet);
		filter.assignArgs(ft1);
	    }else if(noOfArgs == 2){
		// Two arguments are split at the first '-'. For example, "0.5 - 2" gives ft1 0.5 and ft2
		// 2. Because "-1 - 3" starts with '-', its start part is empty and the usage message is
		// shown.
		int index = intxt.indexOf("-");
		if(index < 0) {
		    monitor.display("Usage: start_time - end_time",false);
		    return;
		}
		try{
		    ft1 = Float.valueOf(intxt.substring(0,index).trim()).floatValue();
		    ft2 = Float.valueOf(intxt.substring(index+1).trim()).floatValue();
		}catch(Exception ex){
		    monitor.display("Usage: start - end",false);
		    return;
		}
		if(ft2 < ft1){
		    monitor.display("Invalid range ...",true);
		    return;
		}
		filter.assignDataSet(dataSet);
		filter.assignArgs(ft1,ft2);
	    }else{
		filter.assignDataSet(dataSet);
	    }
	    if(filter.getOutDimension() == 1){
		try{
		    newDS = (DSPlane)filter.performFilter();
		}catch(Exception eee){
		    monitor.display("Filter can't perform. Check filter codes.",true);
		    return;
		}
		if(config.overlay_mode == true){
		    addDataSet(newDS);
		    if(isServer){
			svserver.cmanager.broadcastDataSet(newDS,id);
		    }
		}else if(config.discard_mode == true){
		    newVec.addElement(newDS);
		    if(isServer){
			svserver.cmanager.broadcastDataSet(newDS,id);
		    }
		}else{
		    // frameFlag makes the first output register a new frame, and later outputs join that
		    // same frame through tmpGF.
		    if(frameFlag){
			frameFlag = false;
			newID = svserver.fmanager.register(newDS,-1,null);
			tmpGF = (GFPlane)svserver.fmanager.getGFrame(newID);
			if(isServer){
			    svserver.cmanager.broadcastDataSet(newDS,newID);
			}
		    }else{
			tmpGF.addDataSet(newDS);
			if(isServer){
			    svserver.cmanager.broadcastDataSet(newDS,newID);
			}
		    }
		}
	    }else{
		//Case for high dimension outputs
		monitor.display("Not supported yet...",true);
		System.out.println("This kind of filter is not support yet.");
		System.out.println("Please let me know your filter's description");
		System.out.println("to dev@host.example");
		return;
	    }
	}
	// In discard mode the originals are replaced by the collected outputs, then the time array,
	// ranges and drawing are rebuilt.
	if(config.discard_mode == true){
	    dataSetVector = newVec;
	    updateTimeArr();
	    calcGlobalMinMax();
	    canvas.repaint();
	}
    }
    /**
     * Looks up the named filter in the list for this dataType and loads its class by name. A
     * directory prefix is joined with a dot, so directory "a.b" and class "F" become "a.b.F".
     * Style 1 runs on this frame through fmanager.actionFilter. It asks for input only when the
     * filter takes arguments, and cancelling the input ends the action. Style 2 starts a merge.
     */
    public void doFilterAction(String filtername){
	Vector filterVec = new Vector();
	if(dataType == 1) filterVec = FilterMenuHandler.menuVec;
	if(dataType == 2) filterVec = FilterMenuHandler.menuVec4D;

	Filter filter;
	String path;
	MenuInfo info;
	Enumeration enumeration = filterVec.elements();
	while(enumeration.hasMoreElements()){
	    info = (MenuInfo)enumeration.nextElement();
	    if(filtername.equals(info.name)){
		try{
		    path = "";
		    if(info.directory != null) path = info.directory;
		    filter = (Filter)Class.forName((path.length() > 0 ? path + "." : "") + info.className).newInstance();
		}catch(Exception ee){
		    String err = new StringBuffer("Can't find ").append(info.className).append("...").toString();
		    System.out.println(err);
		    return;
		}
		int style = filter.getStyle();
		String instr;

		if(style == 1){
		    if(filter.getNoOfArgs() == 0){
			svserver.fmanager.actionFilter(id,1,null,filter,null,true);
			return;
		    }

		    instr = JOptionPane.showInputDialog(this,filter.getLabel());
		    if(instr == null) return;

		    svserver.fmanager.actionFilter(id,1,null,filter,instr,true);
		    return;

		}else if(style == 2){
		    // Merge start: this frame takes index 1 and becomes the first data set. The shared
		    // handler index moves to 2 for the next frame the user clicks.
		    svserver.mergeHandler.mergeMode = true;
		    filter.clear();
		    svserver.mergeHandler.mergeFilter = filter;
		    svserver.mergeHandler.mergeIndex = 1;
		    mergeIndex = 1;
		    mergeSelected = true;
		    svserver.mergeHandler.mergeIndex++;
		    canvas.repaint();

		    filter.assignDataSet(new Long(id));
		    // A merge needs at least two frames; with fewer, the user is warned and no further
		    // frame is requested.
		    if(filter.getExpectDataSets() < 2){
			monitor.display("Check number of frames to be merged...",true);
			return;
		    }
		    monitor.display("Click the mouse on second GraphFrame ...",false);
		}
	    }
	}
    }
    /**
     * Called for each further frame picked during a merge. It takes the next shared index and then
     * advances it. current is the number of sets already assigned to the filter.
     */
    public void mergeAction(boolean finalflag){
	int current = svserver.mergeHandler.mergeFilter.getDataVectorSize();

	mergeIndex = svserver.mergeHandler.mergeIndex;
	mergeSelected = true;
	svserver.mergeHandler.mergeIndex++;
	canvas.repaint();

	// An expected count above 100 is handled as open-ended: only finalflag decides whether this
	// frame completes the merge.
	if(svserver.mergeHandler.mergeFilter.getExpectDataSets() > 100){
	    if(finalflag){
		svserver.mergeHandler.mergeMode = false;
		svserver.mergeHandler.mergeFilter.assignDataSet(new Long(id));

		svserver.mergeHandler.mergeFrames();
		return;
	    }else{
		svserver.mergeHandler.mergeFilter.assignDataSet(new Long(id));
		monitor.display("merged ...",false);
		return;
	    }
	}else if(current == svserver.mergeHandler.mergeFilter.getExpectDataSets() -1){
	    svserver.mergeHandler.mergeMode = false;
	    svserver.mergeHandler.mergeFilter.assignDataSet(new Long(id));

	    svserver.mergeHandler.mergeFrames();
	}else{
	    svserver.mergeHandler.mergeFilter.assignDataSet(new Long(id));
	    monitor.display("merged ...",false);
	}
    }
    /**
     * Dispatches menu orders by number. Several orders only collect input in a dialog and pass it
     * on to fmanager.action1d under the same order number.
     */
    public void doWork(int order,String arg1){
        if(order == 100){ // save
	    FileDialog fd = new FileDialog(this,"Save DataSet",FileDialog.SAVE);
	    fd.show();
	    String filename = fd.getFile();
	    if(filename == null) return;
	    // ".svb" is appended only when the name has no dot at all: "plot" becomes "plot.svb",
	    // while "plot.dat" is kept as it is.
	    boolean isAlreadySetted =  filename.indexOf(".") >=0 ? true : false;
	    if(isAlreadySetted == false)
		filename = new StringBuffer(filename).append(".svb").toString();
	    writeToFile(new StringBuffer(String.valueOf(fd.getDirectory())).append(filename).toString());
	}else if(order == 101){ // print
	    PrintJob pj = getToolkit().getPrintJob(this,"SciVis 1D Plot",
						   printerprops);
	    // A null print job means the print dialog was cancelled; the canvas is painted into the
	    // job's graphics page.
	    if(pj!= null){
		Graphics pg = pj.getGraphics();
		if(pg != null){
		    canvas.printAll(pg);
		    pg.dispose();
		}
		pj.end();
	    }
	}else if(order == 102){ // save GIF sequence
	    FileDialog fd = new FileDialog(this,"GIF Sequences save",FileDialog.SAVE);
	    fd.show();
	    String filename = fd.getFile();
	    if(filename == null) return;
	    filename = new StringBuffer(String.valueOf(fd.getDirectory())).append(filename).toString();
	    // Any running animation and any earlier GIF writer are stopped before the new writer
	    // starts, so at most one of each runs.
	    if(animator!= null){
		monitor.display("Animation stoped ...",false);
		animator.stop();
		animator = null;
	    }
	    if(gifer != null){
		gifer.stop();
	    }
	    gifer = new GIFer(this,filename);
	    gifer.start();
	}else if(order == 104){ // cut
	    doCutCopy(true);
	}else if(order == 105){ // copy
	    doCutCopy(false);
	}else if(order == 106){ // paste
	    // Pasted sets are appended one by one, and each is broadcast unless stealth mode is on.
	    Vector newDataVec = svserver.clipboard.getClipboard();
	    int size = newDataVec.size();
	    if(size <= 0) return;
	    DSPlane d;
	    for(int i = 0; i < size; i++){
		d = (DSPlane)newDataVec.elementAt(i);
		addDataSet(d);
		if(stealthMode == false){
		    svserver.cmanager.broadcastDataSet(d,id);
		}
	    }
	}else if(order == 20){ // color map
	    ColorMapDialog cmd = new ColorMapDialog(this);
	    cmd.show();
	}else if(order == 6){
	    // Orders 6 to 9 set zoomMode 0 to 3: xy, x only, y only and no zoom.
	    canvas.zoomMode = 0;
	    monitor.display("xy zoom mode setted",false);
	}else if(order == 7){
	    canvas.zoomMode = 1;
	    monitor.display("x zoom mode setted",false);
	}else if(order == 8){
	    canvas.zoomMode = 2;
	    monitor.display("y zoom mode setted",false);
	}else if(order == 9){
	    canvas.zoomMode = 3;
	    monitor.display("no zoom mode setted",false);
	}else if(order == 112){ // go to time index
	    String gotoStr = JOptionPane.showInputDialog(this,"Enter the time data index to go: ");
	    if(gotoStr == null) return;
	    String[] tmpStrArr = new String[1];
	    tmpStrArr[0] = gotoStr.trim();
	    svserver.fmanager.action1d(this,112,tmpStrArr,true);
	}else if(order == 18){ // plot area resize
	    canvas.isPlotAreaResize = true;
	    canvas.repaint();
	}else if(order == 113){ // rename
	    RenameDialog renameDialog = new RenameDialog(this);
	    renameDialog.show();
	    String[] rstr = renameDialog.getArguments();
	    if(rstr == null) return;
	    svserver.fmanager.action1d(this,113,rstr,true);
	}else if(order == 13){ // animation speed
	    // The slider starts at the current speed and covers 0 to 500. Whatever value it holds
	    // after closing is forwarded.
	    SlideInputDialog tmp_d = new SlideInputDialog
		(this, "Animation Speed","Choose animation speed(msec)",
		 "Range will vary from 0 to 500 msec",0,500,animationSpeed);
	    tmp_d.show();
	    String[] sstr = new String[1];
	    sstr[0] = String.valueOf(tmp_d.getChoosedValue());
	    svserver.fmanager.action1d(this,13,sstr,true);
	}else if(order == 116){ // label change
	    // The label dialog is seeded from the config's current labels, fonts and rotate flags.
	    String[] str = {config.xLabel,config.yLabel};
	    Font[] font = {config.xLabelFont,config.yLabelFont};
	    boolean[] flag = {config.isXLabelRotate,config.isYLabelRotate};
	    LabelInputDialog2 tmp = new LabelInputDialog2(this,str,font,flag);
	    tmp.show();
	    str = tmp.getArgs();
	    if(str != null)
		svserver.fmanager.action1d(this,116,str,true);

	}else if(order == 17){ // ticker settings
	    TickerSetting tmp_t = new TickerSetting(this,
						    this.canvas.axis.getIntVars(),
						    this.canvas.axis.getBoolVars());
	    tmp_t.show();
	    String ss[] = tmp_t.getSettings();
	    if(ss != null)
		svserver.fmanager.action1d(this,17,ss,true);
			       
	}else if(order == 118){ // stealth mode
	    // Stealth mode is read from the check item; while it is on, paste skips broadcasting.
	    stealthMode = stealthMI.getState();
	    if(stealthMode)
		monitor.display(new StringBuffer("Stealth mode is on.").toString(),true);
	    else
		monitor.display(new StringBuffer("Stealth mode is off.").toString(),true);
	}else if(order == 122){ // buffer size
	    String gotoStr = JOptionPane.showInputDialog(this,"Enter the maximum buffer size: ");
	    if(gotoStr == null) return;
	    String[] tmpStrArr = new String[1];
	    tmpStrArr[0] = gotoStr.trim();
	    svserver.fmanager.action1d(this,122,tmpStrArr,true);
	}else if(order == 19){ // label move
	    this.canvas.isLabelMove = 3;
	    this.canvas.repaint();
	}
    }
    /**
     * Animation and GIF threads are stopped first, since both were started with this frame. Only
     * then is the data vector cleared and set to null, and the manager notified before disposal.
     */
    public void killFrame(){
	if(animator != null){
	    animator.stop();
	    animator = null;
	}
	if(gifer != null){
	    gifer.stop();
	    gifer = null;
	}
	dataSetVector.removeAllElements();
	dataSetVector = null;
	svserver.fmanager.removeNotify(id,1);
	dispose();
    }
    /**
     * With a single set, that set is used directly. With more, a selection dialog is built for
     * this Cut or Copy and shown.
     */
    protected void doCutCopy(boolean isCut){
	Vector removeVec = new Vector();
	DSPlane d;
	if(dataSetVector.size() == 1){
	    d = (DSPlane)dataSetVector.firstElement();
	    removeVec.addElement(d);
	    // A single set skips the selection dialog. Cut removes it locally, which disposes the
	    // frame as it was the last set, and then broadcasts the removal.
	    if(removeVec.size() > 0){
		svserver.clipboard.setClipboard(removeVec);
		if(isCut == true){
		    this.removeDataSet(d);
		    svserver.cmanager.broadcastRemoveDataSet(id,d);
		}
	    }	
	}else{
	    editManager = new CutCopyManager(this,"Cut & Copy Selection",isCut);
	    editManager.show();
	}
    }
    /**
     * The clipboard receives every selected set before any removal, because removals shift vector
     * indices. Cut then removes sets from the last entry of indexArr to the first. Assuming
     * ascending indices, the lower ones stay valid: with sets A, B, C and indexArr [0,2], C is
     * removed and then A.
     */
    public void multiCutCopy(int[] indexArr,boolean isCut){
	Vector removeVec = new Vector();
	if(indexArr.length == 1){
	    removeVec.addElement((DSPlane)dataSetVector.elementAt(indexArr[0]));
        }else if(indexArr.length > 1){
	    for(int i = 0; i < indexArr.length; i++){
		removeVec.addElement((DSPlane)dataSetVector.elementAt(indexArr[i]));
	    }
	}
	if(removeVec.size() > 0){
	    svserver.clipboard.setClipboard(removeVec);
	}

	DSPlane d;
	if(indexArr.length == 1){
	    d = (DSPlane)dataSetVector.elementAt(indexArr[0]);
	    if(isCut == true){
		this.removeDataSet(d);
		svserver.cmanager.broadcastRemoveDataSet(id,d);
	    }
	}else if(indexArr.length > 1){
	    for(int i = indexArr.length -1; i >= 0; i--){
		d = (DSPlane)dataSetVector.elementAt(indexArr[i]);
		if(isCut == true){
		    this.removeDataSet(d);
		    svserver.cmanager.broadcastRemoveDataSet(id,d);
		}
	    }
	}
    }//multiCutCopy
    /**
     * Starts an animator only if none exists, then disables manual stepping while enabling stop.
     */
    public void doAnimate(){
	if(animator == null){
	    animator = new Animator(this,animationSpeed);
	    animator.start();
	}else{
	    System.out.println("Animation thread was corrupted ...");
	}
	animateMI.setEnabled(false);
	nextMI.setEnabled(false);
	prevMI.setEnabled(false);
	stopMI.setEnabled(true);
    }
    /**
     * Stops the animator if any and restores the manual stepping items.
     */
    public void doStop(){
	if(animator != null){
	    animator.stop();
	    animator = null;
	}
	animateMI.setEnabled(true);
	stopMI.setEnabled(false);
	nextMI.setEnabled(true);
	prevMI.setEnabled(true);
    }
    /**
     * Advances one step and wraps from the last index to 0; for example, with noOfTime 4, index 3
     * becomes 0. With flag false, only the index moves, which lets callers replay many steps
     * cheaply. With flag true, the DrawHandle for the new time is reused from DHV or created and
     * cached, then ranges and drawing are refreshed.
     */
    public void next(boolean flag){
	currentTime++;
	if(currentTime == noOfTime)
	    currentTime = 0;

	if(flag){
	    Enumeration enumeration;
	    DrawHandle dh;
	    boolean nodraw = true;

	    enumeration = DHV.elements();
	    while(enumeration.hasMoreElements()){
		dh = (DrawHandle)enumeration.nextElement();
		if(dh.getTime() == timeArr[currentTime]){
		    canvas.dh = dh;
		    nodraw = false;
		    break;
		}
	    }
	    if(nodraw == true){
		canvas.dh = new DrawHandle(timeArr[currentTime],canvas.getSize());
		DHV.addElement(canvas.dh);
	    }
	    canvas.minmaxArr = getMinMax();
	    canvas.repaint();
	}
    }
    /**
     * Steps back one, wrapping from 0 to noOfTime-1, and always redraws using the cached or new
     * DrawHandle for that time.
     */
    public void previous(){
	currentTime--;
	if(currentTime == -1)
	    currentTime = noOfTime - 1;

	Enumeration enumeration;
	DrawHandle dh;
	boolean nodraw = true;

	enumeration = DHV.elements();
	while(enumeration.hasMoreElements()){
	    dh = (DrawHandle)enumeration.nextElement();
	    if(dh.getTime() == timeArr[currentTime]){
		canvas.dh = dh;
		nodraw = false;
		break;
	    }
	}
	if(nodraw == true){
	    canvas.dh = new DrawHandle(timeArr[currentTime],canvas.getSize());
	    DHV.addElement(canvas.dh);
	}

	canvas.minmaxArr = getMinMax();
	canvas.repaint();
    }
    public void changeColorMap(String[] str){
	svserver.fmanager.action1d(this,120,str,true);
    }
    public abstract void doAction_1(int order,String arg);
    public abstract void doAction_2(int order,String[] arg);
    /**
     * The last set is registered as a new frame before it is removed here. If it was the only set,
     * removeDataSet then disposes this frame.
     */
    public void doSplit(){
	DSPlane lastDS = (DSPlane)dataSetVector.lastElement();
	svserver.fmanager.register(lastDS,-1,null);

	removeDataSet(lastDS);
	canvas.repaint();
    }
    /**
     * Expects args in this order: x label, y label, x font name, style and size, y font name,
     * style and size, then x and y rotate flags. A flag counts as true only when it is exactly
     * "true".
     */
    public void doLabelChange(String[] args){
	config.xLabel = args[0];
	config.yLabel = args[1];
	config.xLabelFont = new Font(args[2],
				     Integer.valueOf(args[3]).intValue(),
				     Integer.valueOf(args[4]).intValue());
	config.yLabelFont = new Font(args[5],
				     Integer.valueOf(args[6]).intValue(),
				     Integer.valueOf(args[7]).intValue());
	if(args[8].equals("true"))
	    config.isXLabelRotate = true;
	else
	    config.isXLabelRotate = false;

	if(args[9].equals("true"))
	    config.isYLabelRotate = true;
	else
	    config.isYLabelRotate = false;

	canvas.repaint();
    }
    /**
     * index is 1-based. Silent steps run until currentTime equals index % noOfTime, which is the
     * position just after the target, then previous steps back and redraws. For example, with
     * noOfTime 5, index 5 reaches 0 and previous lands on 4, the fifth step. The counter ends the
     * loop after at most noOfTime+2 steps.
     */
    public void doGotoAction(String argStr){
	int index = Integer.valueOf(argStr.trim()).intValue();
	if(index > noOfTime || index <= 0){
	    monitor.display("Invalid range ...",true);
	}
	int i = 0;
	while(index % noOfTime != currentTime){
	    next(false);
	    if(i > noOfTime) break;
	    i++;
	}
	previous();
    }
    /**
     * Only positive sizes are accepted; the value is stored for the frame and pushed to every set.
     */
    public void doBufferAction(String argStr){
	int value = Integer.valueOf(argStr.trim()).intValue();
	if(value <= 0){
	    monitor.display("Invalid range ...",true);
	    return;
	}
	bufferSize = value;
	DSPlane d;
	Enumeration enumeration = dataSetVector.elements();
	while(enumeration.hasMoreElements()){
	    d = (DSPlane)enumeration.nextElement();
	    d.setBufferSize(value);
	}
    }
    /**
     * Clamps the value to 0..500. A running animator is replaced by a new one, so the new delay
     * takes effect immediately.
     */
    public void doAnimationSpeedChange(int value){
	if(value < 0)
	    animationSpeed = 0;
	else if(value > 500)
	    animationSpeed = 500;
	else
	    animationSpeed = value;

	if(animator == null) return;

	if(animator.isAlive()){
	    animator.stop();
	    animator = null;
	    animator = new Animator(this,animationSpeed);
	    animator.start();
	}
    }
    /**
     * Every cached drawing handle gets the new window size, not only the one for the current time.
     */
    public void changeWinSize(Dimension d){
	Enumeration enumeration = DHV.elements();
	while(enumeration.hasMoreElements()){
	    ((DrawHandle)enumeration.nextElement()).setWindowSize(d);
	}
    }
    /**
     * Serialises the whiteboards as "time@width@height@shape@...@%" per handle. Handles without
     * shapes are skipped. It returns null when there are none.
     */
    public String getDHVString(){
	if(DHV.size() < 1) return null;
	StringBuffer tmpBuf = new StringBuffer();
	DrawHandle dh;
	Dimension tmpD;
	ShapeObject so;
	Enumeration enumeration = DHV.elements();
	while(enumeration.hasMoreElements()){
	    dh = (DrawHandle)enumeration.nextElement();
	    if(dh.drawingVec.size() < 1) continue;

	    tmpBuf.append(new StringBuffer().append(dh.getTime()).append("@"));
	    tmpD = dh.getOrigWinSize();
	    tmpBuf.append(new StringBuffer().append(tmpD.width).append("@"));
	    tmpBuf.append(new StringBuffer().append(tmpD.height).append("@"));

	    for(int i = 0; i < dh.drawingVec.size(); i++){
		so = (ShapeObject)dh.drawingVec.elementAt(i);
		tmpBuf.append(new StringBuffer().append(so.makeString()).append("@"));
	    }
	    tmpBuf.append("%");//delim
	}
	// When every handle has no shapes, the result is an empty string rather than null.
	return new String(tmpBuf);
    }
    /**
     * Reverses getDHVString: each '%'-separated piece becomes a DrawHandle, and these replace DHV
     * entirely. The canvas switches to the handle whose time matches the current time. If none
     * matches, it keeps its old handle, which is no longer in DHV.
     */
    public void createWhiteboard(String str){
	if(str == null) return;
	StringTokenizer strt = new StringTokenizer(str,"%");
	int count = strt.countTokens();
	DrawHandle dh;
	DrawHandle ddh;
	DHV = new Vector();
	for(int i = 0; i < count; i++){
	    dh = new DrawHandle(strt.nextToken());
	    DHV.addElement(dh);
	}
	Enumeration enumeration;
	enumeration = DHV.elements();
	dh = null;
	while(enumeration.hasMoreElements()){
	    ddh = (DrawHandle)enumeration.nextElement();
	    if(ddh.getTime() == timeArr[currentTime]){
		dh = ddh;
		break;
	    }
	}
	if(dh != null)
	    canvas.dh = dh;
    }
    public abstract void writeToFile(String filename);
    protected abstract void makeMenu();
    /**
     * Adds a menu item with the given label to menu and routes its actions to listener.
     */
    protected void addMI(String label,Menu menu,CSPlane listener){
	MenuItem mi = new MenuItem(label);
	mi.addActionListener(listener);
	menu.add(mi);
    }

    //WinListener
    protected boolean iconized = false;
    protected boolean activated = true;
    public boolean isIconized(){return iconized;}
    public boolean isActivated(){return activated;}

    public void windowOpened(WindowEvent event) {}
    public void windowClosing(WindowEvent event) {}
    public void windowClosed(WindowEvent event) {}
    public void windowIconified(WindowEvent event) {
	iconized = true;
	if(svServer.controller!= null)
	    svServer.controller.desktopRepaint();
    }
    public void windowDeiconified(WindowEvent event) {
	iconized = false;
	if(svServer.controller!= null)
	    svServer.controller.desktopRepaint();
    }
    public void windowActivated(WindowEvent event) {
	activated = true;
	if(svServer.controller!= null)
	    svServer.controller.desktopRepaint();
    }
    public void windowDeactivated(WindowEvent event) {
	activated = false;
	if(svServer.controller!= null)
           svServer.controller.desktopRepaint();
    }

}
