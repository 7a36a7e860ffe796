/*
 * Shows one or more 3D data sets as triangle meshes, one mesh per time step, in a window with
 * menus, two wheels, a zoom slider and a message monitor. The data sets live in the inherited
 * dataSetVector, and timeArr and noOfTime hold the merged time steps. makeObjects rebuilds
 * isoObjects, one TriObject per time step, whenever data sets, view modes, grids or the color map
 * change, and the canvas is then repainted. currentTime picks the step shown, and next, previous,
 * the animator and the goto command move it with wrap-around. Menu commands arrive as integer
 * codes in doWork, doAction_1 and doAction_2, and several open a socket to a data set's source
 * host and port to send integer-coded requests.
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
import java.awt.Container;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

import sv.kernel.DataSet3D;
import sv.kernel.GFrame;
import sv.kernel.GridInfo3D;
import sv.kernel.Matrix3D;
import sv.kernel.TimeData3D;
import sv.kernel.TriObject;
import sv.ui.ColorMapDialog;
import sv.ui.SimpleMonitor;
import sv.ui.Wheel;
import sv.util.NewtonMethod;

/**
 * Frame for 3D data. It listens to its own window events to track the iconized and activated
 * flags, and it takes item events for items labelled X, Y, Z or XYZ.
 */
public class GFrame3D extends GFrame implements ItemListener,WindowListener {
    public int prevx;
    public int prevy;
    Matrix3D amat = new Matrix3D();
    Matrix3D tmat = new Matrix3D();
    public float xcam0;
    public float ycam0;
    /**
     * zcam0 and prevzcam both start at 50, while the other camera fields start at 0.
     */
    public float zcam0 = 50F;
    public float prevxcam;
    public float prevycam;
    public float prevzcam = 50F;
    /**
     * The server this frame belongs to, used for the wheel icon and for the controller that
     * repaints the desktop on window events.
     */
    svserver svServer;

    /**
     * Non-null only while an animation runs; doAnimate creates it, and doStop, killFrame and the
     * GIF command clear it.
     */
    private Animator animator;
    /**
     * Passed to each new Animator.
     */
    private int animationSpeed = 300;
    /**
     * GIF sequence writer; a new one replaces and stops any earlier one.
     */
    private GIFer gifer;
    GCanvas3D canvas;
    /**
     * Created once by the threshold command and kept, so later threshold commands open nothing
     * while it is set.
     */
    IsoValueSelector selector;
    CutCopyManager editManager;
    private MenuItem animateMI, stopMI, nextMI, prevMI, thresholdMI, disconMI;
    private MenuItem splitMI;
    public CheckboxMenuItem checkMI, wireMI, shadingMI, fillMI, boundMI, xgridMI, ygridMI, zgridMI;
    public Config3D config;
    JSlider zoomer;
    Label zoomValue;
    /**
     * Zoom slider value from 0 to 100; canvas.scalefudge is zfactor / 20, so the starting 20 gives
     * a scale of 1.0.
     */
    int zfactor = 20;
    /**
     * One TriObject per entry of timeArr, indexed like timeArr and currentTime; only makeObjects
     * and the private makeObjects replace it.
     */
    TriObject isoObjects[];
    /**
     * Reset to 0 each time gridDataRequest is called.
     */
    public int received_grid_data;
    public SimpleMonitor monitor;

    public GFrame3D(String title, DataSet3D dataSet, Config3D config3d, svserver svserver) {
        super(title);
        // The data set must be in dataSetVector before makeMenu runs, because makeMenu reads the
        // first element's source hostname.
        dataSetVector.addElement(dataSet);
        this.config = config3d;
        this.svServer = svserver;
        dimension_ = 3;
        // makeMenu creates the checkbox items that makeObjects reads, so it has to run before
        // makeObjects.
        makeMenu();
        noOfTime = dataSet.getnoOfTime();
        timeArr = dataSet.getTimeArr();

        boolean readed = false;
        // With a color map file that reads, the red, green and blue tables are filled from the
        // splines; otherwise default splines are set below.
        if (config3d.colormap != null) {
            readed = readColorMap(config3d.colormap);
            if (readed) {
                // Fills 101 entries by sampling each spline at i / 100, so entry 50 is the spline
                // value at 0.5, and clamps each result to the range 0 to 1.
                for (int i = 0; i < 101; i++) {
                    float tempFloat = rspline.computePoint((float) i / 100F);
                    if (tempFloat > 1.0F) {
                        tempFloat = 1.0F;
                    } else if (tempFloat < 0.0F) {
                        tempFloat = 0.0F;
                    }
                    rcolors[i] = tempFloat;
                    tempFloat = gspline.computePoint((float) i / 100F);
                    if (tempFloat > 1.0F) {
                        tempFloat = 1.0F;
                    } else if (tempFloat < 0.0F) {
                        tempFloat = 0.0F;
                    }
                    gcolors[i] = tempFloat;
                    tempFloat = bspline.computePoint((float) i / 100F);
                    if (tempFloat > 1.0F) {
                        tempFloat = 1.0F;
                    } else if (tempFloat < 0.0F) {
                        tempFloat = 0.0F;
                    }
                    bcolors[i] = tempFloat;
                }
            }
        }

        // Default splines over five knots at 0, 0.25, 0.5, 0.75 and 1. Red and hue rise from 0 to
        // 1 at the middle and fall back, green and saturation stay at 0.5, and blue and lightness
        // fall from 1 to 0 at the middle and rise again.
        if (config3d.colormap == null || !readed) {
            float[] xs = {0.0F, 0.25F, 0.5F, 0.75F, 1.0F};
            float[] ys = {0.0F, 0.5F, 1.0F, 0.5F, 0.0F};
            rspline = new NewtonMethod(xs, ys);
            hspline = new NewtonMethod(xs, ys);
            for (int i = 0; i < 5; i++) {
                // The same ys array is overwritten for the following splines.
                ys[i] = 0.5F;
            }
            gspline = new NewtonMethod(xs, ys);
            sspline = new NewtonMethod(xs, ys);
            ys[0] = 1.0F;
            ys[1] = 0.5F;
            ys[2] = 0.0F;
            ys[3] = 0.5F;
            ys[4] = 1.0F;
            bspline = new NewtonMethod(xs, ys);
            lspline = new NewtonMethod(xs, ys);
        }
        // Builds the meshes from the data set before the canvas that shows them is created.
        makeObjects();
        setLayout(new BorderLayout());
        canvas = new GCanvas3D(this);
        add("Center", canvas);
        // One wheel image serves both wheels, the vertical one on the east side and the horizontal
        // one at the bottom.
        Image wheelImage = svServer.loadImageIcon(getClass().getResource("icons/wheel.gif"), "wheel").getImage();
        add("East", new Wheel(1, 140, canvas, wheelImage));
        Container southArea = new Panel();
        southArea.setLayout(new BorderLayout());
        Container panel2 = new JPanel();
        panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
        panel2.add(Box.createRigidArea(new Dimension(20, 1)));
        panel2.add(new Wheel(2, 140, canvas, wheelImage));
        panel2.add(Box.createRigidArea(new Dimension(20, 1)));
        Container tempPanel = new Panel();
        tempPanel.setLayout(new BorderLayout());
        tempPanel.add("West", new Label("Zoom:"));
        // Slider from 0 to 100 starting at zfactor; its label starts at "1.0", which matches 20 /
        // 20.
        tempPanel.add("Center", zoomer = new JSlider(JSlider.HORIZONTAL, 0, 100, zfactor));
        tempPanel.add("East", zoomValue = new Label("1.0"));
        zoomer.putClientProperty("JSlider.isFilled", Boolean.TRUE);
        panel2.add(tempPanel);
        panel2.add(Box.createRigidArea(new Dimension(20, 1)));
        // The listener can only be attached here, after zoomer and zoomValue exist.
        createSlideListener();
        southArea.add("North", panel2);
        // monitor is assigned here, so no monitor.display call may run earlier in the constructor.
        southArea.add("Center", monitor = new SimpleMonitor());
        add("South", southArea);
        monitor.display(title + " created.", false);
        validate();
        addWindowListener(this);
    }

    /**
     * Appends a data set and restarts at time index 0. The merged time array is recomputed before
     * makeObjects so that every new time step gets a slot. Split is enabled because the frame now
     * holds at least two data sets.
     */
    public void addDataSet(DataSet3D dataSet) {
        currentTime = 0;
        dataSetVector.addElement(dataSet);
        updateTimeArr();
        splitMI.setEnabled(true);
        makeObjects();
        canvas.repaint();
        monitor.display("Added new DataSet " + dataSet.getTitle(), false);
        // The "..." suffix marks a frame that holds more than one data set.
        setFrameTitle(dataSet.getTitle() + "...");
    }

    /**
     * Moves the current grid slice of every data set by updateIndex planes along the checked axis.
     * The new position is clamped to 0 through dim - 1, so with extraction 10, updateIndex 5 and
     * dimX 12 the slice goes to 11. When no grid item is checked, the method returns at once
     * without rebuilding.
     */
    public void updateGridInfo(int updateIndex) {
        monitor.display("Recalculate " + updateIndex, false);
        Enumeration e = dataSetVector.elements();
        while (e.hasMoreElements()) {
            DataSet3D dataSet = (DataSet3D) e.nextElement();
            // The current slice position is read from the first time step and applied to all time
            // steps.
            int tempIndex = dataSet.timeData[0].surfaceGrids.getExtraction();
            int skipmode = DataSet3D.XSKIPED;
            if (xgridMI.getState()) {
                skipmode = DataSet3D.XSKIPED;
            } else if (ygridMI.getState()) {
                skipmode = DataSet3D.YSKIPED;
            } else if (zgridMI.getState()) {
                skipmode = DataSet3D.ZSKIPED;
            } else {
                return;
            }
            int dimx = dataSet.timeData[0].getDimX();
            int dimy = dataSet.timeData[0].getDimY();
            int dimz = dataSet.timeData[0].getDimZ();
            // Only the checked grid item decides the axis; the XSKIPED default is overwritten by
            // the branches above.
            tempIndex += updateIndex;
            if (skipmode == DataSet3D.XSKIPED) {
                if (tempIndex < 0) {
                    tempIndex = 0;
                }
                if (tempIndex > dimx - 1) {
                    tempIndex = dimx - 1;
                }
                // Without source data in memory, the slice is asked for from the source instead of
                // being extracted locally.
                if (dataSet.sourceData == null) {
                    // dataSet not loaded
                    gridDataRequest(DataSet3D.XSKIPED, tempIndex, dataSet);
                } else {
                    for (int i = 0; i < dataSet.getnoOfTime(); i++) {
                        dataSet.extractSurfaceData(dataSet.timeData[i], DataSet3D.XSKIPED, tempIndex);
                    }
                }
            } else if (skipmode == DataSet3D.YSKIPED) {
                if (tempIndex < 0) {
                    tempIndex = 0;
                }
                if (tempIndex > dimy - 1) {
                    tempIndex = dimy - 1;
                }
                if (dataSet.sourceData == null) {
                    // dataSet not loaded
                    gridDataRequest(DataSet3D.YSKIPED, tempIndex, dataSet);
                } else {
                    for (int i = 0; i < dataSet.getnoOfTime(); i++) {
                        dataSet.extractSurfaceData(dataSet.timeData[i], DataSet3D.YSKIPED, tempIndex);
                    }
                }
            } else if (skipmode == DataSet3D.ZSKIPED) {
                if (tempIndex < 0) {
                    tempIndex = 0;
                }
                if (tempIndex > dimz - 1) {
                    tempIndex = dimz - 1;
                }
                if (dataSet.sourceData == null) {
                    // dataSet not loaded
                    gridDataRequest(DataSet3D.ZSKIPED, tempIndex, dataSet);
                } else {
                    for (int i = 0; i < dataSet.getnoOfTime(); i++) {
                        dataSet.extractSurfaceData(dataSet.timeData[i], DataSet3D.ZSKIPED, tempIndex);
                    }
                }
            }
        }
        // Rebuilds the meshes once, after every data set has been updated.
        makeObjects();
    }

    /**
     * Replaces the data set at index with an updated one, which goes to the end of the vector, and
     * inserts the mesh of the single new time step without rebuilding the others. The old time
     * array is copied before updateTimeArr changes timeArr, so the private makeObjects can find
     * where the new step falls in the old order.
     */
    public synchronized void updateDataSet(int index, DataSet3D dataSet, TimeData3D timeData3d) {
        dataSetVector.removeElementAt(index);
        dataSetVector.addElement(dataSet);
        float[] orgTimeArr = new float[noOfTime];
        System.arraycopy(timeArr, 0, orgTimeArr, 0, noOfTime);
        updateTimeArr();
        makeObjects(orgTimeArr, timeData3d);
        // Unless the last step is shown, the view is stepped from 0 up to the old currentTime
        // without repainting, then one more step with a repaint. With currentTime 2 it ends on
        // index 3 and repaints.
        if (currentTime != noOfTime - 1) {
            int ctime = currentTime;
            currentTime = 0;
            for (int i = 0; i < ctime; i++) {
                next(false);
            }
            next(true);
        }
        monitor.display("Updated DataSet " + dataSet.getTitle(), false);
    }

    public void updateDataSet() {
        makeObjects();
        canvas.repaint();
    }

    /**
     * Removes the first data set whose title equals the given title; a null title throws a
     * NullPointerException, and a title that matches nothing changes nothing.
     */
    public void removeDataSet(String title) {
        Enumeration e = dataSetVector.elements();
        while (e.hasMoreElements()) {
            DataSet3D dataSet = (DataSet3D) e.nextElement();
            if (title.equals(dataSet.getTitle())) {
                removeDataSet(dataSet);
                break;
            }
        }
    }

    /**
     * When the last data set is removed, the file manager is told and the window is disposed.
     * Otherwise the title follows the first remaining data set, with "..." if more than one
     * remains, and split is disabled when only one is left.
     */
    public void removeDataSet(DataSet3D dataSet) {
        dataSetVector.removeElement(dataSet);
        currentTime = 0;
        if (dataSetVector.size() <= 0) {
            svserver.fmanager.removeNotify(id, 3);
            dispose();
        } else {
            DataSet3D dataSet1 = (DataSet3D) dataSetVector.firstElement();
            if (dataSetVector.size() == 1) {
                setFrameTitle(dataSet1.getTitle());
                splitMI.setEnabled(false);
            } else {
                setFrameTitle(dataSet1.getTitle() + "...");
            }
        }
        updateTimeArr();
        makeObjects();
        canvas.repaint();
        monitor.display("Removed DataSet " + dataSet.getTitle(), false);
    }

    /**
     * Runs the command whose code is given; makeMenu gives the same codes to its items, for
     * example 100 to "Save as ...", 101 to "Print" and 102 to "GIF Sequences". The string argument
     * is not used.
     */
    public void doWork(int i, String s) {
        if (i == 100) {
            int j = 0;
            String fileName = null;
            // Only when the first data set has no source data in memory is the user asked. Yes (0)
            // maps to 1 and a full save through writeToFile2, No (1) maps to 0 and a local save,
            // and Cancel or a closed dialog returns. With source data j stays 0.
            if (((DataSet3D) dataSetVector.firstElement()).sourceData == null) {
                j = JOptionPane.showConfirmDialog(this, "Save whole data?");
                if (j == 0) {
                    j = 1;
                } else if (j == 1) {
                    j = 0;
                } else {
                    return;
                }
            }
            FileDialog dialog = new FileDialog(this, "Choose data set file name", FileDialog.SAVE);
            dialog.show();
            fileName = dialog.getFile();
            if (fileName == null) {
                return;
            }
            // A name without a dot gets ".svb", so "run" becomes "run.svb"; a name with any dot is
            // kept as typed.
            if (fileName.indexOf(".") < 0) {
                fileName = fileName + ".svb";
            }
            fileName = dialog.getDirectory() + fileName;
            if (j != 0) {
                writeToFile2(fileName);
            } else {
                writeToFile(fileName);
            }
        } else if (i == 101) {
            // getPrintJob returns null when the user cancels the print dialog, and then nothing is
            // printed.
            PrintJob printjob = getToolkit().getPrintJob(this, "SciVis 3D Plot", printerprops);
            if (printjob != null) {
                Graphics g = printjob.getGraphics();
                if (g != null) {
                    canvas.printAll(g);
                    g.dispose();
                }
                printjob.end();
            }
        } else if (i == 102) {
            FileDialog afiledialog[] = new FileDialog[1];
            afiledialog[0] = new FileDialog(this, "GIF Sequences save", FileDialog.SAVE);
            afiledialog[0].show();
            String s1 = afiledialog[0].getFile();
            if (s1 == null) {
                return;
            }
            String s2 = afiledialog[0].getDirectory();
            s2 = s2 + s1;
            // A running animation is stopped before GIF capture starts, and any earlier GIFer is
            // stopped so that only one writer runs.
            if (animator != null) {
                monitor.display("Animation stoped ...", false);
                animator.stop();
                animator = null;
            }
            if (gifer != null) {
                gifer.stop();
            }
            gifer = new GIFer(this, s2);
            gifer.start();
        } else if (i == 104) {
            doCutCopy(true);
        } else if (i == 105) {
            doCutCopy(false);
        } else if (i == 106) {
            // This local variable hides the dataSetVector field and holds the clipboard's data
            // sets.
            Vector dataSetVector = svserver.clipboard.get3DClipboard();
            int numSets = dataSetVector.size();
            if (numSets > 0) {
                for (int j = 0; j < numSets; j++) {
                    DataSet3D toDataSet = (DataSet3D) dataSetVector.elementAt(j);
                    addDataSet(toDataSet);
                    // Each pasted data set is broadcast with this frame's id unless stealthMode is
                    // set.
                    if (!stealthMode) {
                        svserver.cmanager.broadcastDataSet(toDataSet, id);
                    }
                }
            }
        } else if (i == 112) {
            String s2 = JOptionPane.showInputDialog(this, "Enter the time data index to go: ");
            if (s2 == null) {
                return;
            }
            String arrStr[] = new String[1];
            arrStr[0] = s2.trim();
            // Goes through the file manager with code 112 instead of moving here; the trimmed text
            // is passed on as given.
            svserver.fmanager.action3d(this, 112, arrStr, true);
        } else if (i == 7) {
            new ColorMapDialog(this).show();
        } else if (i == 4) {
            // The threshold dialog is only offered for a single data set, and it is seeded from
            // the current time step's threshold, zmin and zmax.
            if (dataSetVector.size() > 1) {
                monitor.display("Does not support multiple DataSets.", true);
            } else {
                DataSet3D dataSet = (DataSet3D) dataSetVector.firstElement();
                if (selector == null) {
                    selector = new IsoValueSelector(this, dataSet.timeData[currentTime].getThreshold(), dataSet.timeData[currentTime].getzmin(), dataSet.timeData[currentTime].getzmax());
                    selector.show();
                }
            }
        } else if (i == 5) {
            sendDisconnectionCommand(true);
        }
    }

    /**
     * Starts a new Animator only when none exists; otherwise it prints a message and keeps the old
     * one. In both cases the menu switches to the running state: Animate, Next and Previous are
     * disabled and Stop is enabled.
     */
    public void doAnimate() {
        if (animator == null) {
            animator = new Animator(this, animationSpeed);
            animator.start();
        } else {
            System.out.println("Animation thread was corrupted ...");
        }
        animateMI.setEnabled(false);
        nextMI.setEnabled(false);
        prevMI.setEnabled(false);
        stopMI.setEnabled(true);
    }

    /**
     * Hands the last data set to the file manager through register, then takes it out of this
     * frame.
     */
    public void doSplit() {
        DataSet3D dataSet = (DataSet3D) dataSetVector.lastElement();
        svserver.fmanager.register(dataSet, -1L, null);
        removeDataSet(dataSet);
        canvas.repaint();
    }

    /**
     * Safe to call when no animation runs; it also restores the Animate, Next and Previous items
     * and disables Stop.
     */
    public void doStop() {
        if (animator != null) {
            animator.stop();
            animator = null;
        }
        animateMI.setEnabled(true);
        stopMI.setEnabled(false);
        nextMI.setEnabled(true);
        prevMI.setEnabled(true);
    }

    /**
     * Moves forward one step and wraps from the last step to 0, so with noOfTime 4 the sequence is
     * 2, 3, 0. The flag lets callers take several steps and repaint only once.
     */
    public void next(boolean flag) {
        currentTime++;
        if (currentTime == noOfTime) {
            currentTime = 0;
        }
        if (flag) {
            canvas.repaint();
        }
    }

    /**
     * Moves back one step, wraps from 0 to noOfTime - 1, and always repaints.
     */
    public void previous() {
        currentTime--;
        if (currentTime == -1) {
            currentTime = noOfTime - 1;
        }
        canvas.repaint();
    }

    /**
     * With exactly one data set, that set goes straight to the clipboard, and a cut also removes
     * it and broadcasts the removal. With several, a CutCopyManager dialog lets the user choose,
     * and it presumably reports back through multiCutCopy.
     */
    private void doCutCopy(boolean doCut) {
        Vector vector = new Vector();
        if (dataSetVector.size() == 1) {
            DataSet3D dataSet = (DataSet3D) dataSetVector.firstElement();
            vector.addElement(dataSet);
            if (vector.size() > 0) {
                svserver.clipboard.set3DClipboard(vector);
                if (doCut) {
                    removeDataSet(dataSet);
                    svserver.cmanager.broadcastRemoveDataSet(id, dataSet);
                }
            }
        } else {
            editManager = new CutCopyManager(this, "Cut & Copy Selection", doCut, 3);
            editManager.show();
        }
    }

    /**
     * Puts the data sets at the given indices on the clipboard and, for a cut, removes each one
     * and broadcasts the removal. An empty indices array does nothing.
     */
    public void multiCutCopy(int indices[], boolean doCut) {
        Vector vector = new Vector();
        if (indices.length == 1) {
            DataSet3D dataSet = (DataSet3D) dataSetVector.elementAt(indices[0]);
            vector.addElement(dataSet);
        } else if (indices.length > 1) {
            for (int i = 0; i < indices.length; i++) {
                DataSet3D dataSet = (DataSet3D) dataSetVector.elementAt(indices[i]);
                vector.addElement(dataSet);
            }

        }
        if (vector.size() > 0) {
            svserver.clipboard.set3DClipboard(vector);
        }
        if (indices.length == 1) {
            DataSet3D dataSet = (DataSet3D) dataSetVector.elementAt(indices[0]);
            if (doCut) {
                removeDataSet(dataSet);
                svserver.cmanager.broadcastRemoveDataSet(id, dataSet);
            }
        } else if (indices.length > 1) {
            // Removal runs from the last index back to the first, so with ascending indices every
            // elementAt still finds its set after the later ones are gone.
            for (int i = indices.length - 1; i >= 0; i--) {
                DataSet3D dataSet = (DataSet3D) dataSetVector.elementAt(indices[i]);
                if (doCut) {
                    removeDataSet(dataSet);
                    svserver.cmanager.broadcastRemoveDataSet(id, dataSet);
                }
            }

        }
    }

    /**
     * Applies one view toggle. The string argument is "true" to switch it on and anything else to
     * switch it off. The new state is set on the menu item and on each TriObject of every time
     * step, and the canvas is repainted after every code.
     */
    public void doAction_1(int i, String s) {
        boolean flag = false;
        if (s.equals("true")) {
            flag = true;
        }
        switch (i) {
            case 1:
                wireMI.setState(flag);
                // Walks noOfTime entries, so isoObjects must have been rebuilt for the current
                // number of time steps.
                for (int k = 0; k < noOfTime; k++) {
                    isoObjects[k].setWireMode(flag);
                }

                break;

            case 2:
                fillMI.setState(flag);
                for (int j = 0; j < noOfTime; j++) {
                    isoObjects[j].setFillMode(flag);
                }

                break;

            case 3:
                shadingMI.setState(flag);
                // Switching shading on also forces fill mode on; switching shading off leaves fill
                // as it is.
                if (flag && !fillMI.getState()) {
                    fillMI.setState(flag);
                    for (int l = 0; l < noOfTime; l++) {
                        isoObjects[l].setFillMode(flag);
                    }

                }
                for (int i1 = 0; i1 < noOfTime; i1++) {
                    isoObjects[i1].setShadingMode(flag);
                }

                break;

            case 107:
                System.out.println("Global min max mode is not supported ...");
                break;
        }
        canvas.repaint();
    }

    /**
     * Applies the bound box toggle (code 6) or one of the three grid axes (codes 8, 9 and 10). The
     * grid items act like radio buttons: checking one clears the other two, and unchecking returns
     * without rebuilding the meshes.
     */
    public void doAction_2(int i, String s) {
        boolean flag = false;
        if (s.equals("true")) {
            flag = true;
        }
        DataSet3D dataSet = (DataSet3D) dataSetVector.firstElement();
        switch (i) {
            case 6:
                boundMI.setState(flag);
                makeObjects();
                canvas.repaint();
                break;

            case 8:
                xgridMI.setState(flag);
                if (!xgridMI.getState()) {
                    return;
                }
                ygridMI.setState(false);
                zgridMI.setState(false);
                // The loaded test looks only at the first data set. If it has no source data, the
                // middle slice is requested from its source; otherwise every data set is cut
                // locally at the first set's middle index, so with dimX 64 that is index 32.
                if (dataSet.sourceData == null) {
                    // dataSet not loaded
                    gridDataRequest(DataSet3D.XSKIPED, dataSet.timeData[0].getDimX() / 2, dataSet);
                } else {
                    for (Enumeration e = dataSetVector.elements(); e.hasMoreElements();) {
                        DataSet3D dataSet1 = (DataSet3D) e.nextElement();
                        for (int j = 0; j < dataSet1.getnoOfTime(); j++) {
                            dataSet1.extractSurfaceData(dataSet1.timeData[j], DataSet3D.XSKIPED, dataSet.timeData[0].getDimX() / 2);
                        }
                    }
                    makeObjects();
                    canvas.repaint();
                }
                break;

            case 9:
                ygridMI.setState(flag);
                if (!ygridMI.getState()) {
                    return;
                }
                xgridMI.setState(false);
                zgridMI.setState(false);
                if (dataSet.sourceData == null) {
                    // dataSet not loaded
                    gridDataRequest(DataSet3D.YSKIPED, dataSet.timeData[0].getDimY() / 2, dataSet);
                } else {
                    for (Enumeration e = dataSetVector.elements(); e.hasMoreElements();) {
                        DataSet3D dataSet1 = (DataSet3D) e.nextElement();
                        for (int j = 0; j < dataSet1.getnoOfTime(); j++) {
                            dataSet1.extractSurfaceData(dataSet1.timeData[j], DataSet3D.YSKIPED, dataSet.timeData[0].getDimY() / 2);
                        }
                    }
                    makeObjects();
                    canvas.repaint();
                }
                break;

            case 10:
                zgridMI.setState(flag);
                if (!zgridMI.getState()) {
                    return;
                }
                xgridMI.setState(false);
                ygridMI.setState(false);
                if (dataSet.sourceData == null) {
                    // dataSet not loaded
                    gridDataRequest(DataSet3D.ZSKIPED, dataSet.timeData[0].getDimZ() / 2, dataSet);
                } else {
                    for (Enumeration e = dataSetVector.elements(); e.hasMoreElements();) {
                        DataSet3D dataSet1 = (DataSet3D) e.nextElement();
                        for (int j = 0; j < dataSet1.getnoOfTime(); j++) {
                            dataSet1.extractSurfaceData(dataSet1.timeData[j], DataSet3D.ZSKIPED, dataSet.timeData[0].getDimZ() / 2);
                        }
                    }
                    makeObjects();
                    canvas.repaint();
                }
                break;
        }
    }

    /**
     * Goes to the 1-based time step given as text: Integer.valueOf throws NumberFormatException on
     * text that is not a number. next(false) runs until currentTime equals j modulo noOfTime, at
     * most noOfTime + 2 steps, and previous then steps back once and repaints. With noOfTime 5 and
     * j 3 the loop stops at 3 and the view shows index 2; with j 5 it stops at 0 and shows index
     * 4.
     */
    public void doGotoAction(String s) {
        int j = Integer.valueOf(s.trim()).intValue();
        if (j > noOfTime || j <= 0) {
            monitor.display("Invalid range ...", true);
        }
        int i = 0;
        while (j % noOfTime != currentTime) {
            next(false);
            if (i > noOfTime) {
                break;
            }
            i++;
        }
        previous();
    }

    /**
     * Stops the animation and the GIF writer, sends a disconnection command, tells the file
     * manager, then disposes the window.
     */
    public void killFrame() {
        if (animator != null) {
            animator.stop();
            animator = null;
        }
        if (gifer != null) {
            gifer.stop();
            gifer = null;
        }
        sendDisconnectionCommand(false);
        svserver.fmanager.removeNotify(id, 3);
        dispose();
    }

    /**
     * Loads the color map through the superclass and then rebuilds the meshes, because the grid
     * quads copy their colors when they are built.
     */
    public void setColorMap(String files[]) {
        super.setColorMap(files);
        makeObjects();
        canvas.repaint();
    }

    /**
     * Only forwards the files to the file manager with code 120; no color map changes here.
     */
    public void changeColorMap(String files[]) {
        svserver.fmanager.action3d(this, 120, files, true);
    }

    /**
     * Opens a new socket to each data set's source in turn. With flag true, code 2 goes to the
     * first data set's source only, and the method returns. With flag false, each source gets code
     * 4 followed by its version. The first exception ends the loop and shows a message; an empty
     * vector sends nothing.
     */
    private void sendDisconnectionCommand(boolean flag) {
        try {
            for (int k = 0; k < dataSetVector.size(); k++) {
                DataSet3D dataSet = (DataSet3D) dataSetVector.elementAt(k);
                Socket socket = new Socket(dataSet.getSourceHostname(), dataSet.getSourcePort());
                DataOutputStream stream = new DataOutputStream(socket.getOutputStream());
                if (flag) {
                    stream.writeInt(2);
                    socket.close();
                    return;
                } else {
                    stream.writeInt(4);
                    stream.writeInt(dataSet.getVersion());
                }
                socket.close();
            }

        } catch (Exception ex) {
            monitor.display("Connection failed to isosurface server....", true);
        }
    }

    /**
     * Rejects values outside the current time step's zmin to zmax. Otherwise it sends code 3 and
     * the version, then 1 with the current step's time when flag is set or 0 when it is not, and
     * then the value. No reply is read.
     */
    public void setNewThreshold(float value, boolean flag, DataSet3D dataSet) {
        if (value > dataSet.timeData[currentTime].getzmax() || value < dataSet.timeData[currentTime].getzmin()) {
            monitor.display("Invalid range ...", true);
        } else {
            try {
                Socket socket = new Socket(dataSet.getSourceHostname(), dataSet.getSourcePort());
                DataOutputStream stream = new DataOutputStream(socket.getOutputStream());
                stream.writeInt(3);
                stream.writeInt(dataSet.getVersion());
                if (flag) {
                    stream.writeInt(1);
                    stream.writeFloat(dataSet.timeData[currentTime].getTime());
                } else {
                    stream.writeInt(0);
                }
                stream.writeFloat(value);
                socket.close();
            } catch (Exception ex) {
                monitor.display("Connection failed to isosurface server....", true);
            }
        }
    }

    /**
     * Sends code 5, the version, the title as a length-prefixed byte string in the platform
     * default charset, then the axis and slice index. The socket is closed without reading a
     * reply; the grid data does not come back through this method.
     */
    public void gridDataRequest(int skipmode, int tempIndex, DataSet3D dataSet) {
        received_grid_data = 0;
        try {
            Socket socket = new Socket(dataSet.getSourceHostname(), dataSet.getSourcePort());
            DataOutputStream stream = new DataOutputStream(socket.getOutputStream());
            stream.writeInt(5);
            stream.writeInt(dataSet.getVersion());
            byte titleData[] = dataSet.getTitle().getBytes();
            stream.writeInt(titleData.length);
            stream.write(titleData, 0, titleData.length);
            stream.writeInt(skipmode);
            stream.writeInt(tempIndex);
            socket.close();
        } catch (Exception ex) {
            monitor.display("Connection failed to isosurface server....", true);
        }
    }

    /**
     * Local save with argument 0 in the header.
     */
    public void writeToFile(String fileName) {
        writeToFileReal(fileName, 0);
    }

    /**
     * Writes the local file, then, if it was written, for .svb names asks the source to write the
     * companion file, whose name has the last letter replaced by "w" (x.svb becomes x.svw). Other
     * names only write locally.
     */
    public void writeToFile2(String s1) {
        // Nothing is sent to the source when the local write fails.
        if (!writeToFileReal(s1, 1))
            return;
        if (s1.endsWith(".svb")) {
            // Drops the final character and appends "w", so "/tmp/run.svb" becomes "/tmp/run.svw".
            String s2 = s1.substring(0, s1.length() - 1);
            s2 = s2 + "w";
            DataSet3D dataSet = (DataSet3D) dataSetVector.firstElement();
            try {
                Socket socket = new Socket(dataSet.getSourceHostname(), dataSet.getSourcePort());
                DataOutputStream stream = new DataOutputStream(socket.getOutputStream());
                // Code 6 and the version, then the companion file name as a length-prefixed byte
                // string.
                stream.writeInt(6);
                stream.writeInt(dataSet.getVersion());
                byte[] tempData = s2.getBytes();
                stream.writeInt(tempData.length);
                stream.write(tempData, 0, tempData.length);
                socket.close();
            } catch (Exception ex) {
                monitor.display("Connection failed to isosurface server....", true);
            }
        } else {
            System.out.println("Not support without extension \".svb\"");
        }
    }

    /**
     * Writes every data set to one file and returns false if the file cannot be opened or any
     * write throws. Layout: int 3; the frame title and the config's file settings, each as an int
     * length then bytes; int 0; the argument; the data set count. Then, for each data set, its
     * title as length and bytes, its number of time steps, and each step written by sendingData.
     */
    private boolean writeToFileReal(String fileName, int argument) {
        DataOutputStream stream = null;
        DataSet3D dataSet = null;
        int datacount = dataSetVector.size();
        try {
            stream = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(fileName)));
        } catch (Exception e) {
            System.out.println("File writing error(3d) ...");
            return false;
        }
        try {
            stream.writeInt(3);
            byte[] frameTitleData = frameTitle.getBytes();
            stream.writeInt(frameTitleData.length);
            stream.write(frameTitleData, 0, frameTitleData.length);
            byte[] fileSettingData = config.getFileSettings().getBytes();
            stream.writeInt(fileSettingData.length);
            stream.write(fileSettingData, 0, fileSettingData.length);
            stream.writeInt(0);
            stream.writeInt(argument);
            stream.writeInt(datacount);
            for (int i = 0; i < datacount; i++) {
                dataSet = (DataSet3D) dataSetVector.elementAt(i);
                byte[] titleData = dataSet.getTitle().getBytes();
                stream.writeInt(titleData.length);
                stream.write(titleData, 0, titleData.length);
                int timelen = dataSet.timeData.length;
                stream.writeInt(timelen);
                for (int j = 0; j < timelen; j++) {
                    dataSet.timeData[j].sendingData(stream);
                }
            }
            // Closing also flushes the BufferedOutputStream; until then the data may sit in the
            // buffer.
            stream.close();
        } catch (Exception e) {
            System.out.println("Can't write the 3d data to a file ...");
            return false;
        }
        return true;
    }

    /**
     * Rebuilds isoObjects from scratch: one empty TriObject per entry of timeArr, then every time
     * step of every data set is appended to the slot whose time value is exactly equal. Each slot
     * gathers the triangles of all data sets at that time, an optional black bounding box per data
     * set, and an optional colored grid slice.
     */
    public synchronized void makeObjects() {
        isoObjects = new TriObject[noOfTime];
        for (int i = 0; i < noOfTime; i++) {
            isoObjects[i] = new TriObject();
        }
        int datasetcount = 0;
        boolean datacountFlag = false;
        Enumeration e = dataSetVector.elements();
        while (e.hasMoreElements()) {
            DataSet3D dataSet = (DataSet3D) e.nextElement();
            for (int i = 0; i < dataSet.getnoOfTime(); i++) {
                for (int j = 0; j < noOfTime; j++) {
                    // The match uses exact float equality, so a time step is drawn only if its
                    // time appears unchanged in timeArr.
                    if (dataSet.getTimeValue(i) == timeArr[j]) {
                        int totalnvert = dataSet.timeData[i].getNVERT();
                        int totalntri = dataSet.timeData[i].getNTRI();
                        // nvert1 and ntri1 are the vertex and triangle counts already in this slot
                        // from earlier data sets; the new triangles' indices are shifted by
                        // nvert1.
                        int nvert1 = isoObjects[j].getNVERT();
                        int ntri1 = isoObjects[j].getNTRI();
                        isoObjects[j].setWireMode(wireMI.getState());
                        isoObjects[j].setFillMode(fillMI.getState());
                        isoObjects[j].setShadingMode(shadingMI.getState());
                        isoObjects[j].setTriangleLimits(totalntri, totalnvert);
                        // colorIndex holds the triangle counts at which later data sets start in a
                        // slot. For the second data set (count 1) it becomes just ntri1. From the
                        // third data set on, the first entry is kept and ntri1 is added, but
                        // datacountFlag lets this happen only once per rebuild.
                        if (datasetcount == 1 && isoObjects[j].colorIndex.size() != 1) {
                            isoObjects[j].colorIndex = new Vector();
                            isoObjects[j].colorIndex.addElement(new Integer(ntri1));
                        } else if (datasetcount > 1 && datacountFlag == false) {
                            Integer x = (Integer) isoObjects[j].colorIndex.firstElement();
                            isoObjects[j].colorIndex = new Vector();
                            isoObjects[j].colorIndex.addElement(x);
                            isoObjects[j].colorIndex.addElement(new Integer(ntri1));
                            datacountFlag = true;
                        }

                        for (int k = 0; k < totalnvert; k++) {
                            isoObjects[j].addVert(dataSet.timeData[i].vertex[k][0], dataSet.timeData[i].vertex[k][1], dataSet.timeData[i].vertex[k][2]);
                        }
                        for (int k = 0; k < totalntri; k++) {
                            int ai[] = new int[3];
                            // Example: with 100 vertices already present, triangle (0, 1, 2) of
                            // this data set becomes (100, 101, 102).
                            ai[0] = dataSet.timeData[i].triangles[k][0] + nvert1;
                            ai[1] = dataSet.timeData[i].triangles[k][1] + nvert1;
                            ai[2] = dataSet.timeData[i].triangles[k][2] + nvert1;
                            isoObjects[j].addPoly(3, ai, Color.blue);
                        }
                        // The box is added only when the step allows it, the Bound box item is
                        // checked, and the step has at least one triangle. Its eight corners go
                        // right after this data set's vertices.
                        if (dataSet.timeData[i].BOUNDBOX_POSSIBLE && boundMI.getState() && totalntri > 0) {
                            for (int k = 0; k < 8; k++) {
                                isoObjects[j].addVert(dataSet.timeData[i].boundingbox[k][0],
                                        dataSet.timeData[i].boundingbox[k][1],
                                        dataSet.timeData[i].boundingbox[k][2]);
                            }

                            // Twelve edges: corners 0 to 3 form one loop, 4 to 7 a second loop,
                            // and each corner i joins corner i + 4.
                            isoObjects[j].add(nvert1 + totalnvert, nvert1 + totalnvert + 1, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert + 1, nvert1 + totalnvert + 2, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert + 2, nvert1 + totalnvert + 3, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert + 3, nvert1 + totalnvert, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert + 4, nvert1 + totalnvert + 5, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert + 5, nvert1 + totalnvert + 6, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert + 6, nvert1 + totalnvert + 7, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert + 7, nvert1 + totalnvert + 4, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert, nvert1 + totalnvert + 4, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert + 1, nvert1 + totalnvert + 5, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert + 2, nvert1 + totalnvert + 6, Color.black);
                            isoObjects[j].add(nvert1 + totalnvert + 3, nvert1 + totalnvert + 7, Color.black);
                        }
                        // nvert0 is the index of the first grid vertex: the vertices from earlier
                        // sets, plus this set's vertices, plus 8 when a box was just added. This
                        // test must match the one above exactly.
                        int nvert0 = nvert1 + totalnvert;
                        if (dataSet.timeData[i].BOUNDBOX_POSSIBLE && boundMI.getState() && totalntri > 0) {
                            nvert0 += 8;
                        }
                        if (dataSet.timeData[i].GRID_AVAILABLE) {
                            GridInfo3D tempGridInfo = dataSet.timeData[i].surfaceGrids;
                            if (tempGridInfo != null) {
                                int dimx = dataSet.timeData[i].getDimX();
                                int dimy = dataSet.timeData[i].getDimY();
                                int dimz = dataSet.timeData[i].getDimZ();
                                int size = tempGridInfo.getSize();
                                int extraction = tempGridInfo.getExtraction();
                                // The slice is drawn only when its own axis matches the checked
                                // grid item. For X, a lattice of (dimY + 1) by (dimZ + 1) points
                                // sits at x = extraction, so dimY = dimZ = 2 gives 9 points and 4
                                // quads.
                                if (tempGridInfo.getSkipmode() == DataSet3D.XSKIPED && xgridMI.getState()) {
                                    dimy++;
                                    dimz++;
                                    for (int k = 0; k < dimy; k++) {
                                        for (int l = 0; l < dimz; l++) {
                                            isoObjects[j].addVert(extraction, k, l);
                                        }
                                    }
                                    int omi = 0;
                                    for (int k = 0; k < dimy - 1; k++) {
                                        for (int l = 0; l < dimz - 1; l++) {
                                            Color tempColor;
                                            int p[] = new int[4];
                                            // Point (k, l) has index k * dimz + l, with dimz
                                            // already incremented. The quad runs (k, l), (k + 1,
                                            // l), (k + 1, l + 1), (k, l + 1), so with dimz 3 and k
                                            // = 0, l = 1 it uses nvert0 + 1, 4, 5 and 2.
                                            int t0 = k * dimz + l;
                                            int t1 = (k + 1) * dimz + l;
                                            p[0] = nvert0 + t0;
                                            p[1] = nvert0 + t1;
                                            p[2] = nvert0 + t1 + 1;
                                            p[3] = nvert0 + t0 + 1;
                                            t0++;
                                            t1++;
                                            // Scales the cell value into 0 to 100 across the
                                            // step's zmin to zmax and truncates it; with zmin 0,
                                            // zmax 10 and value 2.5 the index is 25. omi walks the
                                            // cells in the same k-then-l order as these loops.
                                            int colorindex = (int) ((tempGridInfo.getValue(omi) - dataSet.timeData[i].getzmin()) / (dataSet.timeData[i].getzmax() - dataSet.timeData[i].getzmin()) * 100F);
                                            // colorModel 1 uses the RGB tables scaled to 0 to 255,
                                            // so 0.5 gives 127; any other model builds an HSB
                                            // color from the hue, saturation and lightness tables.
                                            if (colorModel == 1) {
                                                tempColor = new Color((int) (rcolors[colorindex] * 255F), (int) (gcolors[colorindex] * 255F), (int) (bcolors[colorindex] * 255F));
                                            } else {
                                                tempColor = Color.getHSBColor(hcolors[colorindex], scolors[colorindex], lcolors[colorindex]);
                                            }
                                            isoObjects[j].addPoly(4, p, tempColor);
                                            omi++;
                                        }

                                    }

                                } else if (tempGridInfo.getSkipmode() == DataSet3D.YSKIPED && ygridMI.getState()) {
                                    dimx++;
                                    dimz++;
                                    for (int k = 0; k < dimx; k++) {
                                        for (int l = 0; l < dimz; l++) {
                                            isoObjects[j].addVert(k, extraction, l);
                                        }
                                    }
                                    int omi = 0;
                                    for (int k = 0; k < dimx - 1; k++) {
                                        for (int l = 0; l < dimz - 1; l++) {
                                            Color tempColor;
                                            int p[] = new int[4];
                                            int t0 = k * dimz + l;
                                            int t1 = (k + 1) * dimz + l;
                                            p[0] = nvert0 + t0;
                                            p[1] = nvert0 + t1;
                                            p[2] = nvert0 + t1 + 1;
                                            p[3] = nvert0 + t0 + 1;
                                            t0++;
                                            t1++;
                                            int colorindex = (int) ((tempGridInfo.getValue(omi) - dataSet.timeData[i].getzmin()) / (dataSet.timeData[i].getzmax() - dataSet.timeData[i].getzmin()) * 100F);
                                            if (colorModel == 1) {
                                                tempColor = new Color((int) (rcolors[colorindex] * 255F), (int) (gcolors[colorindex] * 255F), (int) (bcolors[colorindex] * 255F));
                                            } else {
                                                tempColor = Color.getHSBColor(hcolors[colorindex], scolors[colorindex], lcolors[colorindex]);
                                            }
                                            isoObjects[j].addPoly(4, p, tempColor);
                                            omi++;
                                        }

                                    }

                                } else if (tempGridInfo.getSkipmode() == DataSet3D.ZSKIPED && zgridMI.getState()) {
                                    dimx++;
                                    dimy++;
                                    for (int k = 0; k < dimx; k++) {
                                        for (int l = 0; l < dimy; l++) {
                                            isoObjects[j].addVert(k, l, extraction);
                                        }
                                    }
                                    int omi = 0;
                                    for (int k = 0; k < dimx - 1; k++) {
                                        for (int l = 0; l < dimy - 1; l++) {
                                            Color tempColor;
                                            int p[] = new int[4];
                                            int t0 = k * dimy + l;
                                            int t1 = (k + 1) * dimy + l;
                                            p[0] = nvert0 + t0;
                                            p[1] = nvert0 + t1;
                                            p[2] = nvert0 + t1 + 1;
                                            p[3] = nvert0 + t0 + 1;
                                            t0++;
                                            t1++;
                                            int colorindex = (int) ((tempGridInfo.getValue(omi) - dataSet.timeData[i].getzmin()) / (dataSet.timeData[i].getzmax() - dataSet.timeData[i].getzmin()) * 100F);
                                            if (colorModel == 1) {
                                                tempColor = new Color((int) (rcolors[colorindex] * 255F), (int) (gcolors[colorindex] * 255F), (int) (bcolors[colorindex] * 255F));
                                            } else {
                                                tempColor = Color.getHSBColor(hcolors[colorindex], scolors[colorindex], lcolors[colorindex]);
                                            }
                                            isoObjects[j].addPoly(4, p, tempColor);
                                            omi++;
                                        }

                                    }

                                }
                            }

                        }
                        // A time step fills at most the first slot with an equal time.
                        break;
                    }
                }
            }
            // Counted per data set, so datasetcount is 1 while the second data set's steps are
            // being added.
            datasetcount++;
        }
    }

    /**
     * Inserts the mesh of one new time step into isoObjects and leaves the other slots as they
     * are. The slot is the first old time greater than the new one, or the last slot if there is
     * none. Example: old times 1, 2 and 4, new time 3, and noOfTime now 4. The index is 2, so
     * slots 0 and 1 are kept, old slot 2 moves to 3, and slot 2 gets the new mesh.
     */
    private synchronized void makeObjects(float timearr[], TimeData3D timeData) {
        int index = -1;
        for (int j = 0; j < timearr.length; j++) {
            if (timearr[j] > timeData.getTime()) {
                index = j;
                break;
            }
        }
        if (index < 0) {
            index = noOfTime - 1;
        }
        TriObject temp[] = new TriObject[noOfTime];
        System.arraycopy(isoObjects, 0, temp, 0, index);
        System.arraycopy(isoObjects, index, temp, index + 1, noOfTime - index - 1);
        isoObjects = temp;
        isoObjects[index] = new TriObject();
        int totalnvert = timeData.getNVERT();
        int totalntri = timeData.getNTRI();
        // No wire, fill or shading mode and no bounding box or grid are applied to this single
        // mesh, and its triangles are used without an index offset.
        isoObjects[index].setTriangleLimits(totalnvert, totalntri);
        for (int k = 0; k < totalnvert; k++) {
            isoObjects[index].addVert(timeData.vertex[k][0], timeData.vertex[k][1], timeData.vertex[k][2]);
        }

        for (int k = 0; k < totalntri; k++) {
            isoObjects[index].addPoly(3, timeData.triangles[k], Color.blue);
        }

    }

    /**
     * Builds the menu bar. Every item is bound to a numeric command code through CommandSet3D,
     * apart from Background Color, which has its own listener. Initial checkbox states come from
     * config, except Wire Frame (on), Fill Mode (off) and Shading (off).
     */
    private void makeMenu() {
        MenuBar menuBar = new MenuBar();
        Menu menu = new Menu("File");
        addMI("Save as ...", menu, new CommandSet3D(this, 100));
        addMI("Print", menu, new CommandSet3D(this, 101));
        addMI("GIF Sequences", menu, new CommandSet3D(this, 102));
        menu.addSeparator();
        addMI("Quit C-q", menu, new CommandSet3D(this, 103));
        menuBar.add(menu);
        Menu menu1 = new Menu("Edit");
        addMI("Cut", menu1, new CommandSet3D(this, 104));
        addMI("Copy", menu1, new CommandSet3D(this, 105));
        addMI("Paste", menu1, new CommandSet3D(this, 106));
        menuBar.add(menu1);
        Menu menu2 = new Menu("View");
        boundMI = new CheckboxMenuItem("Bound box");
        boundMI.addItemListener(new CommandSet3D(this, 6));
        boundMI.setState(config.bounding_box);
        menu2.add(boundMI);
        menu2.addSeparator();
        wireMI = new CheckboxMenuItem("Wire Frame");
        wireMI.addItemListener(new CommandSet3D(this, 1));
        wireMI.setState(true);
        menu2.add(wireMI);
        fillMI = new CheckboxMenuItem("Fill Mode");
        fillMI.addItemListener(new CommandSet3D(this, 2));
        fillMI.setState(false);
        menu2.add(fillMI);
        shadingMI = new CheckboxMenuItem("Shading");
        shadingMI.addItemListener(new CommandSet3D(this, 3));
        shadingMI.setState(false);
        menu2.add(shadingMI);
        menu2.addSeparator();
        Menu menu21 = new Menu("Colors");
        MenuItem tempMI = new MenuItem("Background Color");
        tempMI.addActionListener(new ActionListener() {
            public void actionPerformed(ActionEvent ae) {
                // Sends the chosen color to the file manager as three decimal strings, red, green
                // and blue, with code 115; cancelling the chooser sends nothing.
                Color c = JColorChooser.showDialog(GFrame3D.this, "Background Color", config.bgColor);
                if (c == null) {
                    return;
                }
                String arrStr[] = new String[3];
                arrStr[0] = String.valueOf(c.getRed());
                arrStr[1] = String.valueOf(c.getGreen());
                arrStr[2] = String.valueOf(c.getBlue());
                svserver.fmanager.action3d(GFrame3D.this, 115, arrStr, true);
            }
        });
        menu21.add(tempMI);
        tempMI = new MenuItem("Color Map Editor");
        tempMI.addActionListener(new CommandSet3D(this, 7));
        menu21.add(tempMI);
        menu2.add(menu21);
        checkMI = new CheckboxMenuItem("Use global minmax");
        checkMI.addItemListener(new CommandSet3D(this, 107));
        checkMI.setState(config.global_mode);
        menu2.add(checkMI);
        menuBar.add(menu2);
        Menu menu3 = new Menu("Control");
        thresholdMI = new MenuItem("Set Threshold");
        thresholdMI.addActionListener(new CommandSet3D(this, 4));
        menu3.add(thresholdMI);
        disconMI = new MenuItem("Disconnect to client");
        disconMI.addActionListener(new CommandSet3D(this, 5));
        menu3.add(disconMI);
        menuBar.add(menu3);
        // The Control menu, with threshold and disconnect, is disabled when the first data set has
        // no source host.
        if (((DataSet3D) dataSetVector.firstElement()).getSourceHostname() == null) {
            menu3.setEnabled(false);
        }
        Menu menu4 = new Menu("Misc");
        Menu menu41 = new Menu("Animation");
        animateMI = new MenuItem("Animate C-a");
        animateMI.addActionListener(new CommandSet3D(this, 108));
        menu41.add(animateMI);
        stopMI = new MenuItem("Stop C-s");
        stopMI.addActionListener(new CommandSet3D(this, 109));
        menu41.add(stopMI);
        stopMI.setEnabled(false);
        nextMI = new MenuItem("Next C-n");
        nextMI.addActionListener(new CommandSet3D(this, 110));
        menu41.add(nextMI);
        prevMI = new MenuItem("Previous C-p");
        prevMI.addActionListener(new CommandSet3D(this, 111));
        menu41.add(prevMI);
        menu4.add(menu41);
        Menu menu5 = new Menu("Grids");
        xgridMI = new CheckboxMenuItem("X Grid");
        xgridMI.addItemListener(new CommandSet3D(this, 8));
        xgridMI.setState(config.xgrid);
        menu5.add(xgridMI);
        ygridMI = new CheckboxMenuItem("Y Grid");
        ygridMI.addItemListener(new CommandSet3D(this, 9));
        ygridMI.setState(config.ygrid);
        menu5.add(ygridMI);
        zgridMI = new CheckboxMenuItem("Z Grid");
        zgridMI.addItemListener(new CommandSet3D(this, 10));
        zgridMI.setState(config.zgrid);
        menu5.add(zgridMI);
        menu4.add(menu5);
        MenuItem tempItem = new MenuItem("Goto C-g");
        tempItem.addActionListener(new CommandSet3D(this, 112));
        menu4.add(tempItem);
        splitMI = new MenuItem("Split DataSets");
        splitMI.addActionListener(new CommandSet3D(this, 119));
        menu4.add(splitMI);
        // A new frame holds one data set at this point, so Split starts disabled; addDataSet
        // enables it.
        if (dataSetVector.size() < 2) {
            splitMI.setEnabled(false);
        }
        menuBar.add(menu4);
        setMenuBar(menuBar);
    }

    private void addMI(String itemStr, Menu menu, CommandSet3D set) {
        MenuItem menuItem = new MenuItem(itemStr);
        menuItem.addActionListener(set);
        menu.add(menuItem);
    }

    /**
     * Only prints the axis name when an item labelled X, Y, Z or XYZ is selected; deselection and
     * other labels are ignored.
     */
    public void itemStateChanged(ItemEvent itemEvent) {
        String s = itemEvent.getItem().toString();
        if (itemEvent.getStateChange() == ItemEvent.SELECTED) {
            if (s.equals("X")) {
                System.out.println("X");
            } else if (s.equals("Y")) {
                System.out.println("Y");
            } else if (s.equals("Z")) {
                System.out.println("Z");
            } else if (s.equals("XYZ")) {
                System.out.println("XYZ");
            }
        }
    }

    /**
     * On every slider change, stores the value, sets the canvas scale to value / 20, shows that
     * scale cut to at most four characters, and repaints. A value of 100 shows "5.0", 33 shows
     * "1.65", and 0 gives a scale of 0.
     */
    private void createSlideListener() {
        ChangeListener zoomerlistener = new ChangeListener() {
            public void stateChanged(ChangeEvent changeEvent) {
                zfactor = zoomer.getValue();
                canvas.scalefudge = (float) zfactor / 20F;
                String tempStr = String.valueOf(canvas.scalefudge);
                if (tempStr.length() > 4) {
                    tempStr = tempStr.substring(0, 4);
                }
                zoomValue.setText(tempStr);
                canvas.repaint();
            }
        };
        zoomer.addChangeListener(zoomerlistener);
    }
    /**
     * These two flags are updated only by the window events below and can be read through
     * isIconized and isActivated.
     */
    private boolean iconized = false;
    private boolean activated = true;

    public boolean isIconized() {
        return iconized;
    }

    public boolean isActivated() {
        return activated;
    }

    public void windowOpened(WindowEvent e) {
    }

    /**
     * Closing the window does nothing here; killFrame is what stops threads and disposes the
     * frame.
     */
    public void windowClosing(WindowEvent e) {
    }

    public void windowClosed(WindowEvent e) {
    }

    /**
     * Each state change asks the controller, when there is one, to repaint the desktop so it
     * reflects this window's new state.
     */
    public void windowIconified(WindowEvent e) {
        iconized = true;
        if (svServer.controller != null) {
            svServer.controller.desktopRepaint();
        }
    }

    public void windowDeiconified(WindowEvent e) {
        iconized = false;
        if (svServer.controller != null) {
            svServer.controller.desktopRepaint();
        }
    }

    public void windowActivated(WindowEvent e) {
        activated = true;
        if (svServer.controller != null) {
            svServer.controller.desktopRepaint();
        }
    }

    public void windowDeactivated(WindowEvent e) {
        activated = false;
        if (svServer.controller != null) {
            svServer.controller.desktopRepaint();
        }
    }
}
