package sv.kernel;

import java.awt.Frame;
import java.awt.Menu;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import sv.ui.ColorMapDialog;
import sv.ui.SimpleMonitor;
import sv.util.NewtonMethod;
import sv.util.Sorter;

/**
 * Base of every plot window (GFPlane, GFrame2D, GFrame3D). It holds the data sets shown, the
 * merged time steps and the colour map. The frames themselves are in the default package, so
 * whatever they or their helpers read from here is public.
 */
public abstract class GFrame extends Frame {

    /** Data sets shown in this frame. */
    public Vector dataSetVector;

    /** Index into timeArr of the step shown. */
    public int currentTime;
    /**
     * After updateTimeArr this equals timeArr.length.
     */
    public int noOfTime;
    /** Merged time values of all data sets, ascending. */
    public float[] timeArr;

    /** When true the frame is not broadcast to peers. */
    public boolean stealthMode = false;

    /**
     * Status line; the subclasses create it. GFrame3D declares its own, so this one stays null
     * there, and it is null for every frame while it is being built.
     */
    public SimpleMonitor monitor;

    protected long id;
    /** Use the min/max over all time steps instead of the current step's. */
    protected boolean globalFlag = false;
    /** Whiteboard drawings, one per time step (1D frames). */
    protected Vector DHV;
    protected Menu filterMenu;

    /** Colour tables, 101 entries in 0..1; ColorMapDialog works on these same arrays. */
    public float[] rcolors, gcolors, bcolors, hcolors, scolors, lcolors;
    public NewtonMethod rspline, gspline, bspline, hspline, sspline, lspline;
    /** 1 = RGB model, 2 = HSB model */
    public int colorModel = 1;

    protected String frameTitle;
    protected Properties printerprops;
    protected int dimension_;
    protected int bufferSize = Integer.MAX_VALUE;

    private static long lastID = 0;

    public GFrame(String title) {
	super(title);
	frameTitle = title;
	dataSetVector = new Vector();
	currentTime = 0;
	id = newID();

	rcolors = new float[101];
	gcolors = new float[101];
	bcolors = new float[101];
	hcolors = new float[101];
	scolors = new float[101];
	lcolors = new float[101];

	// Default curves, the same the subclasses build: r and h rise to 1 in the middle, g and s
	// stay at 0.5, b and l are 1 at both ends and 0 in the middle.
	float[] x = {0.0f, 0.25f, 0.5f, 0.75f, 1.0f};
	float[] y = {0.0f, 0.5f, 1.0f, 0.5f, 0.0f};
	rspline = new NewtonMethod(x, y);
	hspline = new NewtonMethod(x, y);
	for (int i=0; i<5; i++) y[i] = 0.5f;
	gspline = new NewtonMethod(x, y);
	sspline = new NewtonMethod(x, y);
	y[0] = 1.0f; y[1] = 0.5f; y[2] = 0.0f; y[3] = 0.5f; y[4] = 1.0f;
	bspline = new NewtonMethod(x, y);
	lspline = new NewtonMethod(x, y);
	sampleColors();
    }

    /**
     * Time-seeded and strictly increasing, so IDs differ between the frames of this process
     * (all ranks) and are unlikely to meet the IDs a peer makes, which it may adopt by setID.
     */
    private static synchronized long newID() {
	// Math.random() * 1000 falls in [0, 1000), so the cast adds 0..999. At 1000 ms, for example, t
	// lies in 1000000..1000999.
	long t = System.currentTimeMillis() * 1000 + (long)(Math.random() * 1000);
	// Two calls in one millisecond, or a clock set back, could give a value not above the last
	// one. Bumping it keeps the IDs strictly increasing.
	if (t <= lastID) t = lastID + 1;
	lastID = t;
	return t;
    }

    public long getID() {
	return id;
    }

    public void setID(long id) {
	this.id = id;
    }

    public int getRank() {
	return dimension_;
    }

    public String getFrameTitle() {
	return frameTitle;
    }

    /** Sets the logical title and the window title together. */
    public void setFrameTitle(String title) {
	frameTitle = title;
	setTitle(title);
    }

    /**
     * timeArr becomes a new array holding the union of the time values of all data sets,
     * ascending, equal values once; noOfTime its length.
     */
    public void updateTimeArr() {
	// The step counts are summed first to size the array.
	int n = 0;
	for (int i=0; i < dataSetVector.size(); i++)
	    n += ((DataSet)dataSetVector.elementAt(i)).getnoOfTime();
	float[] all = new float[n];
	n = 0;
	for (int i=0; i < dataSetVector.size(); i++) {
	    DataSet ds = (DataSet)dataSetVector.elementAt(i);
	    for (int j=0; j < ds.getnoOfTime(); j++)
		all[n++] = ds.getTimeValue(j);
	}
	new Sorter().QSortFloat(all, 0, n-1);
	int k = 0;
	for (int i=0; i < n; i++)
	    if (k == 0 || all[i] != all[k-1])
		all[k++] = all[i];
	timeArr = new float[k];
	System.arraycopy(all, 0, timeArr, 0, k);
	noOfTime = k;
    }

    /**
     * Reads a colour map file in the form ColorMapDialog saves ("r|g|b|h|s|l n" and n lines
     * "x y", six times) into the splines and samples all six tables. On failure nothing changes
     * and false is returned, so the caller keeps the default curves.
     */
    public boolean readColorMap(String file) {
	// The array lets readSplines replace entries, so the fields are reassigned from it afterwards.
	NewtonMethod[] splines = {rspline, gspline, bspline, hspline, sspline, lspline};
	if (!ColorMapDialog.readSplines(file, splines))
	    return false;
	rspline = splines[0];
	gspline = splines[1];
	bspline = splines[2];
	hspline = splines[3];
	sspline = splines[4];
	lspline = splines[5];
	sampleColors();
	return true;
    }

    /** The map as ColorMapDialog sends it: {model, 101 x "r;g;b;h;s;l;"}. */
    public String[] getColorInfo() {
	return ColorMapDialog.getColorInfo(colorModel, rcolors, gcolors, bcolors,
					   hcolors, scolors, lcolors);
    }

    /**
     * Takes a map in the getColorInfo form. The tables are filled in place, since an open
     * ColorMapDialog holds the same arrays. Input that does not parse is ignored.
     */
    public void setColorMap(String[] info) {
	int model;
	// 606 = 101 entries x 6 channels.
	float[] v = new float[606];
	try {
	    // A missing info[1] or fewer than 606 tokens throws here, before any table is touched, so
	    // a bad map leaves the old one whole. Extra tokens are ignored.
	    model = Integer.parseInt(info[0].trim());
	    StringTokenizer st = new StringTokenizer(info[1], ";");
	    for (int i=0; i < 606; i++)
		v[i] = Float.valueOf(st.nextToken()).floatValue();
	}
	catch (Exception e) {
	    System.out.println("Bad color map information ...");
	    return;
	}
	colorModel = model;
	for (int i=0; i < 101; i++) {
	    // Entry i holds r,g,b,h,s,l in that order; entry 2, for example, is v[12..17].
	    rcolors[i] = v[6*i];
	    gcolors[i] = v[6*i+1];
	    bcolors[i] = v[6*i+2];
	    hcolors[i] = v[6*i+3];
	    scolors[i] = v[6*i+4];
	    lcolors[i] = v[6*i+5];
	}
    }

    /** Called by ColorMapDialog on "Apply "; the frames pass it on to their peers. */
    public abstract void changeColorMap(String[] info);

    /** Samples the six splines at i/100, i = 0..100, clamped to [0,1]. */
    private void sampleColors() {
	for (int i=0; i < 101; i++) {
	    rcolors[i] = sample(rspline, i);
	    gcolors[i] = sample(gspline, i);
	    bcolors[i] = sample(bspline, i);
	    hcolors[i] = sample(hspline, i);
	    scolors[i] = sample(sspline, i);
	    lcolors[i] = sample(lspline, i);
	}
    }

    private static float sample(NewtonMethod spline, int i) {
	// Entry i samples at i/100; i = 25 samples at 0.25.
	float v = spline.computePoint(i/100.0f);
	if (v > 1.0f) v = 1.0f;
	else if (v < 0.0f) v = 0.0f;
	return v;
    }
}
