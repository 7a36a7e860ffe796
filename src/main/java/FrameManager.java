/*
 * Keeps the server's open 1D, 2D and 3D plot windows in three lists and routes data sets, user
 * commands and filters to them. Incoming data sets go through receivedDataSet, which merges them
 * into a window that already holds a data set with the same title, or registers a new window. The
 * action1d, action2d and action3d methods apply a numeric command code either to one window or,
 * when the global flag is on, to every window of that rank, and then optionally broadcast the
 * command through the server's client manager. removeNotify takes closed windows out of the lists.
 * The bulk-kill loops depend on that removal, because they repeat until a list is empty.
 */
import java.awt.Color;
import java.awt.Font;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Enumeration;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.Vector;

import sv.kernel.Configs;
import sv.kernel.DSPlane;
import sv.kernel.DataSet;
import sv.kernel.DataSet1D;
import sv.kernel.DataSet2D;
import sv.kernel.DataSet3D;
import sv.kernel.DataSetBar;
import sv.kernel.DataSetCon;
import sv.kernel.DataSetTree;
import sv.kernel.DataSetVec;
import sv.kernel.Filter;
import sv.kernel.TDPlane;
import sv.kernel.TimeData2D;
import sv.kernel.TimeData3D;
import sv.ui.SVUIC;

public class FrameManager {

    /**
     * Static, so every FrameManager shares this server; the constructor overwrites it each time an
     * instance is built.
     */
    private static svserver server;
    /**
     * One list per window rank, holding GFPlane, GFrame2D and GFrame3D objects respectively. They
     * are static, so a new FrameManager replaces the lists that every instance sees.
     */
    private static Vector frame1d_vec, frame2d_vec, frame3d_vec;

    /**
     * When true, most commands in the action methods, and filters in actionFilter, are applied to
     * every window of the matching rank instead of only the window passed in.
     */
    private boolean isGlobalCommand = false;

    /**
     * Starts with three empty window lists. Any windows tracked before this call are no longer
     * reachable through this class.
     */
    public FrameManager(svserver server) {

	this.server = server;
	frame1d_vec = new Vector();
	frame2d_vec = new Vector();
	frame3d_vec = new Vector();
    }

    /**
     * Flips isGlobalCommand and reports the new state. With forClients it first broadcasts type
     * -2, which actionGlobal handles by calling globalCheck(false), so a receiver toggles its flag
     * without broadcasting again.
     */
    public void globalCheck(boolean forClients) {

	if(forClients) {
	    // issue command toggling command broadcast on every client
	    server.cmanager.broadcastCommand(null, -2,
					     null);
	}

	if(isGlobalCommand) {
	    // turn off isGlobalCommand
	    isGlobalCommand = false;
	    server.message("Command broadcast set false ...", false);
	} else {
	    // turn on isGlobalCommand
	    isGlobalCommand = true;
	    server.message("Command broadcast set true ...", false);
	}
    }

    /**
     * Writes the same drawingmode value into the canvas of every window in all three lists.
     */
    public void setDrawingMode(boolean mode) {

	Enumeration enum1 = frame1d_vec.elements();
	while(enum1.hasMoreElements()) {
	    GFPlane frame = (GFPlane)enum1.nextElement();
	    frame.canvas.drawingmode = mode;
	}
	Enumeration enum2 = frame2d_vec.elements();
	while(enum2.hasMoreElements()) {
	    GFrame2D frame = (GFrame2D)enum2.nextElement();
	    frame.canvas.drawingmode = mode;
	}
	Enumeration enum3 = frame3d_vec.elements();
	while(enum3.hasMoreElements()) {
	    GFrame3D frame = (GFrame3D)enum3.nextElement();
	    frame.canvas.drawingmode = mode;
	}
    }
    
    /**
     * Chooses the register method by the data set's rank and casts config to that rank's type, so
     * a config of the wrong class throws ClassCastException. Any rank other than 1, 2 or 3 prints
     * a message and returns -1.
     */
    public long register(DataSet dSet, long id, Configs config) {

	long frameID = -1;
	switch(dSet.getRank()) {
	case 1:
	    frameID = register_1d(dSet.getTitle(),
				  dSet,
				  id,
				  (CPlane)config);
	    break;
	case 2:
	    frameID = register_2d(dSet.getTitle(),
				  dSet,
				  id,
				  (Config2D)config);
	    break;
	case 3:
	    frameID = register_3d(dSet.getTitle(),
				  dSet,
				  id,
				  (Config3D)config);
	    break;
	default:
	    System.out.println("Unknown data set");
	}
	return frameID;
    }

    /**
     * Dispatches by rank to the synchronized merge-or-register methods below. Unknown ranks are
     * only reported on standard output.
     */
    public void receivedDataSet(DataSet dSet, Configs config, long id, 
				boolean forClients) {

	switch(dSet.getRank()) {
	case 1:
	    received_1d(dSet, (CPlane)config, id, forClients);
	    break;
	case 2:
	    received_2d(dSet, (Config2D)config, id, forClients);
	    break;
	case 3:
	    received_3d(dSet, (Config3D)config, id, forClients);
	    break;
	default:
	    System.out.println("Unknown data set");
	}
    }

    /**
     * Runs a 1D window command chosen by the type code. Groups of codes forward to the frame's own
     * handlers, and setting carries that command's arguments as strings.
     */
    public void action1d(GFPlane frame, int type, String[] setting,
			 boolean forClients) {

	// Most cases read setting[0], so setting must hold at least one element for them. The new
	// Integer/new Float parses throw NumberFormatException on text that is not numeric.
	switch(type) {
	case 1:
	case 2:
	case 3:
	case 5:
	case 14:
	case 21:
	case 22:
	case 23:
	case 107:
	case 114:
	case 117:
	case 123:
	    // In global mode the passed frame gets the command as one of the list's members, so it is
	    // still updated exactly once if it is registered.
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.doAction_1(type, setting[0]);
		}
	    } else {
		frame.doAction_1(type, setting[0]);
	    }
	    break;
	case 13:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.doAnimationSpeedChange(new Integer(setting[0]));
		}
	    } else {
		frame.doAnimationSpeedChange(new Integer(setting[0]));
	    }
	    break;
	case 11:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.canvas.resetZooming();
		    aframe.monitor.display("Reseted all zooming factors ...",
					   false);
		}
	    } else {
		frame.canvas.resetZooming();
		frame.monitor.display("Reseted all zooming factors ...", 
				      false);
	    }
	    break;
	case 10:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.canvas.zoomOut();
		    aframe.monitor.display("Zoomed out ...", false);
		}
	    } else {
		frame.canvas.zoomOut();
		frame.monitor.display("Zoomed out ...", false);
	    }
	    break;
	// Column zoom, legend, rename, label, split and the canvas drawing codes below always act on
	// the passed frame only, whatever isGlobalCommand says.
	case 12:
	    frame.canvas.colZooms(setting);
	    break;
	case 15:
	case 17:
	case 18:
	case 19:
	case 24:
	case 115:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.doAction_2(type, setting);
		}
	    } else {
		frame.doAction_2(type, setting);
	    }
	    break;
	case 16:
	    // Legend changes need a GFPOneD; any other GFPlane subclass passed here throws
	    // ClassCastException.
	    GFPOneD oneDFrame = (GFPOneD)frame;
	    oneDFrame.doLegendChange(setting);
	    break;
	case 103:
	    if(isGlobalCommand) {
		// Always takes lastElement and loops until the list is empty, so each killFrame must lead
		// to the frame's removal from the list, as removeNotify does; otherwise this loop would
		// not end.
		while(!frame1d_vec.isEmpty()) {
		    GFPlane aframe = (GFPlane)frame1d_vec.lastElement();
		    aframe.killFrame();
		}
		server.message("Killed all 1d windows.", false);
	    } else {
		frame.killFrame();
	    }
	    break;
	case 108:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.doAnimate();
		}
	    } else {
		frame.doAnimate();
	    }
	    break;
	case 109:
	    // Example of the global clamp: with position 10 and frames holding 5 then 20 time steps,
	    // the first frame gets 4, and the second also gets 4, not 10.
	    int position1 = new Integer(setting[0]).intValue();
	    if(isGlobalCommand) {
		// the clamped position carries over to the following frames
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.doStop();
		    if(position1 >= aframe.noOfTime) {
			position1 = aframe.noOfTime - 1;
		    }
		    aframe.currentTime = position1;
		}
	    } else {
		frame.doStop();
		int nOfTime = position1;
		// A requested time past the last step snaps to the last index, so with 5 steps a request
		// of 7 becomes 4. Negative values are not clamped.
		if(nOfTime >= frame.noOfTime) {
		    nOfTime = frame.noOfTime - 1;
		}
		frame.currentTime = nOfTime;
	    }
	    break;
	case 110:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.next(true);
		}
	    } else {
		frame.next(true);
	    }
	    break;
	case 111:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.previous();
		}
	    } else {
		frame.previous();
	    }
	    break;
	case 112:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.doGotoAction(setting[0]);
		}
	    } else {
		frame.doGotoAction(setting[0]);
	    }
	    break;
	case 122:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.doBufferAction(setting[0]);
		}
	    } else {
		frame.doBufferAction(setting[0]);
	    }
	    break;
	case 113:
	    // Renames the first data set whose title equals setting[0] to setting[1], then stops
	    // searching.
	    for(int i=0; i<frame.dataSetVector.size(); i++) {
		DataSet set = (DataSet)frame.dataSetVector.elementAt(i);
		if(setting[0].equals(set.getTitle())) {
		    set.setTitle(setting[1]);
		    String title = "";
		    // A window with one data set takes the new name as its title; with several, for
		    // example three sets renamed to "B", the title becomes "B...".
		    if(frame.dataSetVector.size() == 1) {
			title = set.getTitle();
		    } else {
			title = new StringBuffer(String.valueOf(set.getTitle())).append("...").
			    toString();
		    }
		    frame.setFrameTitle(title);
		    break;
		}
	    }
	    // The repaint and the message happen even when no data set matched, so the command reports
	    // a change that may not have happened.
	    frame.canvas.repaint();
	    frame.monitor.display("DataSet names are  changed ...", false);
	    break;
	case 116:
	    frame.doLabelChange(setting);
	    break;
	case 119:
	    frame.doSplit();
	    break;
	case 120:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    aframe.setColorMap(setting);
		}
	    } else {
		frame.setColorMap(setting);
	    }
	    break;
	case 150:
	    // Codes 150 to 163 forward canvas drawing operations, parsing each needed argument from
	    // setting. Code 163 passes the whole array through unparsed.
	    frame.canvas.doWCreate(setting[0]);
	    break;
	case 151:
	    frame.canvas.doWCut(new Integer(setting[0]));
	    break;
	case 152:
	    frame.canvas.doWCopy(new Integer(setting[0]));
	    break;
	case 153:
	    frame.canvas.doWPaste();
	    break;
	case 154:
	    frame.canvas.doWFill(new Integer(setting[0]));
	    break;
	case 155:
	    frame.canvas.doWLineColor(new Integer(setting[0]),
				      new Integer(setting[1]));
	    break;
	case 156:
	    frame.canvas.doWFillColor(new Integer(setting[0]),
				      new Integer(setting[1]));
	    break;
	case 157:
	    frame.canvas.doWTextColor(new Integer(setting[0]),
				      new Integer(setting[1]));
	    break;
	case 158:
	    frame.canvas.doWTextFont(new Integer(setting[0]),
				     setting[1],
				     new Integer(setting[2]),
				     new Integer(setting[3]));
	    break;

	case 159:
	    frame.canvas.doWHSCreate(new Integer(setting[0]));
	    break;
	case 160:
	    frame.canvas.doWHSMove(new Integer(setting[0]), 
				   new Integer(setting[1]));
	    break;
	case 161:
	    frame.canvas.doWPen(new Integer(setting[0]),
				new Integer(setting[1]), 
				new Integer(setting[2]), 
				new Integer(setting[3]));
	    break;
	case 162:
	    frame.canvas.doWAddPoint(new Integer(setting[0]),
				     new Integer(setting[1]), 
				     new Integer(setting[2]));
	    break;
	case 163:
	    frame.canvas.doWAddPoints(setting);
	    break;
	default:
	}

	// Broadcast runs for every type code, including ones no case handled, and after the local
	// change, so a parse failure above prevents the broadcast.
	if(forClients) {
	    svserver.cmanager.broadcastCommand(frame, type, setting);
	}
    }
    
    /**
     * Same dispatch pattern as action1d for 2D windows. Several codes map differently here, for
     * example 25 sets animation speed and 17 resets the canvas.
     */
    public void action2d(GFrame2D frame, int type, String[] setting,
			 boolean forClients) {

	switch(type) {
	case 1:
	case 2:
	case 3:
	case 4:
	case 5:
	case 6:
	case 14:
	case 21:
	case 22:
	case 23:
	case 24:
	case 107:
	case 114:
	case 117:
	case 123:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.doAction_1(type, setting[0]);
		}
	    } else {
		frame.doAction_1(type, setting[0]);
	    }
	    break;
	// These codes call doAction_2 with the type alone; no setting element is read.
	case 7:
	case 8:
	case 9:
	case 10:
	case 11:
	case 12:
	case 13:
	case 20:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.doAction_2(type);
		}
	    } else {
		frame.doAction_2(type);
	    }
	    break;
	case 17:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.canvas.reset();
		}
	    } else {
		frame.canvas.reset();
	    }
	    break;
	case 18:
	    // Contour changes apply only to the passed frame even in global mode.
	    frame.canvas.modifyContour(new Integer(setting[0]));
	    break;
	case 19:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    // Needs six setting values, in the order float, int, int, float, float, float; a
		    // shorter array throws ArrayIndexOutOfBoundsException.
		    aframe.canvas.setPosition(new Float(setting[0]),
					      new Integer(setting[1]),
					      new Integer(setting[2]),
					      new Float(setting[3]),
					      new Float(setting[4]),
					      new Float(setting[5]));
		}
	    } else {
		frame.canvas.setPosition(new Float(setting[0]),
					 new Integer(setting[1]),
					 new Integer(setting[2]),
					 new Float(setting[3]),
					 new Float(setting[4]),
					 new Float(setting[5]));
	    }
	    break;
	case 103:
	    if(isGlobalCommand) {
		while(!frame2d_vec.isEmpty()) {
		    GFrame2D aframe = (GFrame2D)frame2d_vec.lastElement();
		    aframe.killFrame();
		}
		server.message("Killed all 2d windows.", false);
	    } else {
		frame.killFrame();
	    }
	    break;
	case 113:
	    // Same rename and title rule as code 113 in action1d.
	    for(int i=0; i<frame.dataSetVector.size(); i++) {
		DataSet set = (DataSet)frame.dataSetVector.elementAt(i);
		if(setting[0].equals(set.getTitle())) {
		    set.setTitle(setting[1]);
		    String title = "";
		    if(frame.dataSetVector.size() == 1) {
			title = set.getTitle();
		    } else {
			title = new StringBuffer(String.valueOf(set.getTitle())).append("...").
			    toString();
		    }
		    frame.setFrameTitle(title);
		    break;
		}
	    }
	    frame.canvas.repaint();
	    frame.monitor.display("DataSet names are  changed ...", false);
	    break;
	case 25:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.doAnimationSpeedChange(new Integer(setting[0]));
		}
	    } else {
		frame.doAnimationSpeedChange(new Integer(setting[0]));
	    }
	    break;
	case 119:
	    frame.doSplit();
	    break;
	case 108:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.doAnimate();
		}
	    } else {
		frame.doAnimate();
	    }
	    break;
	case 109:
	    int position1 = new Integer(setting[0]).intValue();
	    if(isGlobalCommand) {
		// the clamped position carries over to the following frames
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.doStop();
		    if(position1 >= aframe.noOfTime) {
			position1 = aframe.noOfTime - 1;
		    }
		    aframe.currentTime = position1;
		}
	    } else {
		frame.doStop();
		int nOfTime = position1;
		if(nOfTime >= frame.noOfTime) {
		    nOfTime = frame.noOfTime - 1;
		}
		frame.currentTime = nOfTime;
	    }
	    break;
	case 110:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.next(true);
		}
	    } else {
		frame.next(true);
	    }
	    break;
	case 111:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.previous();
		}
	    } else {
		frame.previous();
	    }
	    break;
	case 112:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.doGotoAction(setting[0]);
		}
	    } else {
		frame.doGotoAction(setting[0]);
	    }
	    break;
	case 116:
	    frame.doLabelChange(setting);
	    break;
	case 120:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.setColorMap(setting);
		}
	    } else {
		frame.setColorMap(setting);
	    }
	    break;
	case 122:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    aframe.doBufferAction(setting[0]);
		}
	    } else {
		frame.doBufferAction(setting[0]);
	    }
	    break;
	case 115:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    // Background colour takes the whole setting array, applied to one or all 2D frames.
		    aframe.doBackColor(setting);
		}
	    } else {
		frame.doBackColor(setting);
	    }
	    break;
	default:
	}

	if(forClients) {
	    svserver.cmanager.broadcastCommand(frame, type, setting);
	}
    }

    /**
     * 3D window commands. A smaller code set than the other ranks, with no rename, label or
     * drawing codes.
     */
    public void action3d(GFrame3D frame, int type, String[] setting,
			 boolean forClients) {

	switch(type) {
	case 1:
	case 2:
	case 3:
	case 107:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame3d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame3D aframe = (GFrame3D)enum1.nextElement();
		    aframe.doAction_1(type, setting[0]);
		}
	    } else {
		frame.doAction_1(type, setting[0]);
	    }
	    break;
	case 6:
	case 8:
	case 9:
	case 10:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame3d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame3D aframe = (GFrame3D)enum1.nextElement();
		    aframe.doAction_2(type, setting[0]);
		}
	    } else {
		frame.doAction_2(type, setting[0]);
	    }
	    break;
	case 11:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame3d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame3D aframe = (GFrame3D)enum1.nextElement();
		    // 3D positioning takes two floats from setting[0] and setting[1].
		    aframe.canvas.setPosition(new Float(setting[0]),
					      new Float(setting[1]));
		}
	    } else {
		frame.canvas.setPosition(new Float(setting[0]),
					 new Float(setting[1]));
	    }
	    break;
	case 103:
	    if(isGlobalCommand) {
		while(!frame3d_vec.isEmpty()) {
		    GFrame3D aframe = (GFrame3D)frame3d_vec.lastElement();
		    aframe.killFrame();
		}
		server.message("Killed all 3d windows.", false);
	    } else {
		frame.killFrame();
	    }
	    break;
	case 108:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame3d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame3D aframe = (GFrame3D)enum1.nextElement();
		    aframe.doAnimate();
		}
	    } else {
		frame.doAnimate();
	    }
	    break;
	case 109:
	    int position1 = new Integer(setting[0]).intValue();
	    if(isGlobalCommand) {
		// the clamped position carries over to the following frames
		Enumeration enum1 = frame3d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame3D aframe = (GFrame3D)enum1.nextElement();
		    aframe.doStop();
		    if(position1 >= aframe.noOfTime) {
			position1 = aframe.noOfTime - 1;
		    }
		    aframe.currentTime = position1;
		}
	    } else {
		frame.doStop();
		int nOfTime = position1;
		if(nOfTime >= frame.noOfTime) {
		    nOfTime = frame.noOfTime - 1;
		}
		frame.currentTime = nOfTime;
	    }
	    break;
	case 110:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame3d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame3D aframe = (GFrame3D)enum1.nextElement();
		    aframe.next(true);
		}
	    } else {
		frame.next(true);
	    }
	    break;
	case 111:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame3d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame3D aframe = (GFrame3D)enum1.nextElement();
		    aframe.previous();
		}
	    } else {
		frame.previous();
	    }
	    break;
	case 112:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame3d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame3D aframe = (GFrame3D)enum1.nextElement();
		    aframe.doGotoAction(setting[0]);
		}
	    } else {
		frame.doGotoAction(setting[0]);
	    }
	    break;
	case 120:
	    if(isGlobalCommand) {
		Enumeration enum1 = frame3d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame3D aframe = (GFrame3D)enum1.nextElement();
		    aframe.setColorMap(setting);
		}
	    } else {
		frame.setColorMap(setting);
	    }
	    break;
	case 119:
	    frame.doSplit();
	    break;
	default:
	}
	
	if(forClients) {
	    svserver.cmanager.broadcastCommand(frame, type, setting);
	}
    }

    /**
     * Commands that target no window: -2 toggles the global flag and -1 closes every window, and
     * neither is re-broadcast because both pass false. The rest set server-wide shape drawing
     * styles and broadcast with a null frame when forClients is set.
     */
    public void actionGlobal(int type, String[] setting, boolean forClients) {

	switch(type) {
	case -2:
	    globalCheck(false);
	    break;
	case -1:
	    killAllFrames(false);
	    break;
	case 155:
	    // setting[0] is parsed as one int and used as a packed RGB value for Color.
	    server.shapes.setLineColor(new Color(new Integer(setting[0]).
						   intValue()));
	    if(forClients) {
		svserver.cmanager.broadcastCommand(null, type, setting);
	    }
	    break;
	case 156:
	    server.shapes.setFillColor(new Color(new Integer(setting[0]).
						   intValue()));
	    if(forClients) {
		svserver.cmanager.broadcastCommand(null, type, setting);
	    }
	    break;
	case 157:
	    server.shapes.setTextColor(new Color(new Integer(setting[0]).
						   intValue()));
	    if(forClients) {
		svserver.cmanager.broadcastCommand(null, type, setting);
	    }
	    break;
	case 158:
	    // setting holds font name, integer style and integer point size, in that order.
	    server.shapes.setTextFont(new Font(setting[0],
						 new Integer(setting[1]).intValue(),
						 new Integer(setting[2]).intValue()));
	    if(forClients) {
		svserver.cmanager.broadcastCommand(null, type, setting);
	    }
	    break;
	case 161:
	    // Line type, width and dash size come from the first three setting entries.
	    server.shapes.setLineType(new Integer(setting[0]));
	    server.shapes.setLineWidth(new Integer(setting[1]));
	    server.shapes.setDashSize(new Integer(setting[2]));
	    if(forClients) {
		svserver.cmanager.broadcastCommand(null, type, setting);
	    }
	    break;
	default:
	}
    }

    /**
     * Applies a filter to one window, or to every window of the rank in global mode, and either
     * broadcasts the filter's class bytes to clients or, when called without forClients, uses
     * setting to restore window IDs. Only ranks 1 and 2 are handled; any other rank does nothing.
     */
    public void actionFilter(long id, int rank, String[] setting, Filter filter,
			     String title, boolean forClients) {

	byte[] filterClass = null;
	String filterName = null;
	boolean isFilterSent = false;

	try {
	    if(forClients) {
		Properties sysProp = System.getProperties();
		String fileSeparator = sysProp.getProperty("file.separator");
		String classPath = sysProp.getProperty("java.class.path");
		String pathSeparator = sysProp.getProperty("path.separator");
		StringTokenizer javaPaths = 
		    new StringTokenizer(classPath, pathSeparator);
		
		// find out filter class name
		String packageName = filter.getClass().getName();
		StringTokenizer st = new StringTokenizer(packageName, ".");
		int tokenNum = st.countTokens();
		String fPath = "";
		for (int i=0;i<tokenNum-1;i++) {
		    String dirName = st.nextToken();
		    fPath = new StringBuffer(fPath).append(dirName).
			append(fileSeparator).toString();
		}
		filterName  = st.nextToken();
		fPath = new StringBuffer(fPath).append(filterName).
		    append(".class").toString();
	    
		int pathNum = javaPaths.countTokens();
		// Tries each class path entry in order and stops at the first directory that contains the
		// class file.
		for (int i=0;i<pathNum;i++) {
		    String bPath = javaPaths.nextToken();
		    // Entries containing ".jar" after their first character are skipped, so a filter found
		    // only inside an archive is not read.
		    if (!(bPath.indexOf(".jar") > 0)) {
			File fileClass =  new File(bPath, fPath);
			if (fileClass != null && fileClass.exists()) {
			    isFilterSent = true;
			    
			    DataInputStream in = 
				new DataInputStream(new FileInputStream(fileClass));
			    // The byte count comes from available(), and readFully fills exactly that many
			    // bytes.
			    int classLeng = in.available();
			    filterClass = new byte[classLeng];
			    in.readFully(filterClass,0,classLeng);
			    break;
			}
		    }
		}
	    }
	} catch(Exception ex) {
	    // Any failure while locating or reading the class leaves the filter marked as not sent, so
	    // no broadcast happens for it.
	    isFilterSent =false;
	}

	// stealthMode ends up true only when a broadcast was requested (forClients) but the class
	// bytes were not found.
	boolean stealthMode = !isFilterSent;
	if(stealthMode && !forClients) {
	    stealthMode = false;
	}

	if(rank == 1) {
	    if(isGlobalCommand) {
		int j = frame1d_vec.size();
		for(int i=0; i<j; i++) {
		    GFPlane aframe = (GFPlane)frame1d_vec.elementAt(i);
		    // A frame already in stealth mode turns off both broadcasting and stealthMode. In
		    // global mode the change persists for the rest of the loop, so later frames also get
		    // stealthMode false.
		    if(aframe.stealthMode) {
			forClients = false;
			stealthMode = false;
		    }
		    aframe.doTypeOne(filter, title, stealthMode);
		}
	    } else {
		// The ID must name a registered 1D frame; getGFrame returns null for an unknown ID, and
		// the next line would then throw NullPointerException.
		GFPlane aframe = (GFPlane)getGFrame(id);
		if(aframe.stealthMode) {
		    forClients = false;
		    stealthMode = false;
		}
		aframe.doTypeOne(filter, title, stealthMode);
	    }
	    // Sends the class bytes together with a flat array of title/ID pairs for every 1D window.
	    // For two windows this gives {title0, id0, title1, id1}.
	    if(forClients && isFilterSent) {
		String[] frame_vec = new String[frame1d_vec.size()*2];
		int i = 0;
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    frame_vec[i] = aframe.getFrameTitle();
		    i++;
		    frame_vec[i] = String.valueOf(aframe.getID());
		    i++;
		}
		svserver.cmanager.broadcastFilter(id, rank, filterName, 
						  filterClass, title, 
						  frame_vec);

		return;

	    } else if(!forClients) {
		// Without forClients, setting is read as the same title/ID pairs. For example, {"T", "42"}
		// sets ID 42 on each window titled "T"; the pairs must come in twos or setting[i+1]
		// overruns.
		if(setting == null) {
		    return;
		}
		Enumeration enum1 = frame1d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFPlane aframe = (GFPlane)enum1.nextElement();
		    for(int i=0; i<setting.length; i+=2) {
			if(setting[i].equals(aframe.getFrameTitle())) {
			    aframe.setID((new Long(setting[i+1])).longValue());
			    break;
			}
		    }
		}
		return;
	    }
	} else if(rank == 2) {
	    
	    // A filter whose output dimension is 1 never runs with stealthMode set on 2D windows.
	    if(filter.getOutDimension() == 1)  {

		// filter reduces 2D data to 1D
		stealthMode = false;
	    }

	    if(isGlobalCommand) {
		int j = frame2d_vec.size();
		for(int i=0; i<j; i++) {
		    GFrame2D aframe = (GFrame2D)frame2d_vec.elementAt(i);
		    if(aframe.stealthMode) {
			forClients = false;
			stealthMode = false;
		    }
		    aframe.doTypeOne(filter, title, stealthMode);
		}
	    } else {
		GFrame2D aframe = (GFrame2D)getGFrame(id);
		if(aframe.stealthMode) {
		    forClients = false;
		    stealthMode = false;
		}
		aframe.doTypeOne(filter, title, stealthMode);
	    }
	    if(forClients && isFilterSent) {
		String[] frame_vec = new String[frame2d_vec.size()*2];
		int i = 0;
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    frame_vec[i] = aframe.getFrameTitle();
		    i++;
		    frame_vec[i] = String.valueOf(aframe.getID());
		    i++;
		}
		svserver.cmanager.broadcastFilter(id, rank, filterName, 
						  filterClass, title, 
						  frame_vec);
		return;

	    } else if(!forClients) {
		if(setting == null) {
		    return;
		}
		Enumeration enum1 = frame2d_vec.elements();
		while(enum1.hasMoreElements()) {
		    GFrame2D aframe = (GFrame2D)enum1.nextElement();
		    for(int i=0; i<setting.length; i+=2) {
			if(setting[i].equals(aframe.getFrameTitle())) {
			    aframe.setID((new Long(setting[i+1])).longValue());
			    break;
			}
		    }
		}
		return;
	    }
	}
    }


    /**
     * Removes the first window with this ID from the list of the given rank, then repaints the
     * desktop; unknown IDs or ranks change nothing.
     */
    public void removeNotify(long id, int rank) {

	if(rank == 1) {
	    Enumeration enum1 = frame1d_vec.elements();
	    while(enum1.hasMoreElements()) {
		GFPlane frame = (GFPlane)enum1.nextElement();
		if(frame.getID() == id) {
		    // garbage collection ...
		    frame1d_vec.removeElement(frame);
		    // The method returns right after removeElement, so the Enumeration is never advanced
		    // over a list that has just changed.
		    frame = null;
		    System.gc();
		    
		    server.controller.desktopRepaint();
		    return;
		}
	    }
	} else if(rank == 2) {
	    Enumeration enum1 = frame2d_vec.elements();
	    while(enum1.hasMoreElements()) {
		GFrame2D frame = (GFrame2D)enum1.nextElement();
		if(frame.getID() == id) {
		    // garbage collection ...
		    frame2d_vec.removeElement(frame);
		    frame = null;
		    System.gc();
		    
		    server.controller.desktopRepaint();
		    return;
		}
	    }
	} else if(rank == 3) {
	    Enumeration enum1 = frame3d_vec.elements();
	    while(enum1.hasMoreElements()) {
		GFrame3D frame = (GFrame3D)enum1.nextElement();
		if(frame.getID() == id) {
		    // garbage collection ...
		    frame3d_vec.removeElement(frame);
		    frame = null;
		    System.gc();
		    
		    server.controller.desktopRepaint();
		    return;
		}
	    }
	}
    }

    /**
     * Searches the 1D list, then the 2D list, then the 3D list, and returns the first window whose
     * ID matches, or null if none does.
     */
    public Object getGFrame(long id) {

	Enumeration enum1 = frame1d_vec.elements();
	while(enum1.hasMoreElements()) {
	    GFPlane frame = (GFPlane)enum1.nextElement();
	    if(id == frame.getID()) {
		return frame;
	    }
	}
	Enumeration enum2 = frame2d_vec.elements();
	while(enum2.hasMoreElements()) {
	    GFrame2D frame = (GFrame2D)enum2.nextElement();
	    if(id == frame.getID()) {
		return frame;
	    }
	}
	Enumeration enum3 = frame3d_vec.elements();
	while(enum3.hasMoreElements()) {
	    GFrame3D frame = (GFrame3D)enum3.nextElement();
	    if(id == frame.getID()) {
		return frame;
	    }
	}
	return null;
    }

    /**
     * Returns the live list, not a copy, so callers that change it change what this class tracks.
     */
    public Vector get1dFrames() {

	return frame1d_vec;
    }
    
    public Vector get2dFrames() {

	return frame2d_vec;
    }
    
    public Vector get3dFrames() {

	return frame3d_vec;
    }
    
    public GFPlane get1dFrame(int location) {

	// elementAt throws ArrayIndexOutOfBoundsException for a location outside 0 to size minus 1.
	return (GFPlane)frame1d_vec.elementAt(location);
    }
    
    public GFrame2D get2dFrame(int location) {

	return (GFrame2D)frame2d_vec.elementAt(location);
    }
    
    public GFrame3D get3dFrame(int location) {

	return (GFrame3D)frame3d_vec.elementAt(location);
    }
    
    public int get1dvecSize() {

	return frame1d_vec.size();
    }
    
    public int get2dvecSize() {

	return frame2d_vec.size();
    }
    
    public int get3dvecSize() {

	return frame3d_vec.size();
    }
    
    /**
     * Broadcasts type -1 first and then closes local windows: all 1D, then 2D, then 3D, each list
     * emptied from its last element.
     */
    public void killAllFrames(boolean forClients) {

	if(forClients) {
	    // issue command killing all windows on every client
	    server.cmanager.broadcastCommand(null, -1,       
					     null);
	}

	while(!frame1d_vec.isEmpty()) {
	    GFPlane aframe = (GFPlane)frame1d_vec.lastElement();
	    aframe.killFrame();
	}
	while(!frame2d_vec.isEmpty()) {
	    GFrame2D aframe = (GFrame2D)frame2d_vec.lastElement();
	    aframe.killFrame();
	}
	while(!frame3d_vec.isEmpty()) {
	    GFrame3D aframe = (GFrame3D)frame3d_vec.lastElement();
	    aframe.killFrame();
	}
    }

    /**
     * Merges an incoming 1D data set into an existing window or opens a new one. It is
     * synchronized with the register methods, so the search and any registration happen as one
     * step for this instance.
     */
    private synchronized void received_1d(DataSet dSet,
					  CPlane config,
					  long id,
					  boolean forClients) {

	boolean isUpdated = false;
	DataSet dSet2;
	String newTitle = dSet.getTitle();
	TDPlane timeData1;
	
	int check = 0;

	Enumeration enum1 = frame1d_vec.elements();
	// isUpdated ends the scan after the first window whose data set gets merged.
	while(enum1.hasMoreElements() && !isUpdated) {
	    GFPlane frame1d = (GFPlane)enum1.nextElement();
	    // An ID match adds the data set to that window and returns immediately. Frames are checked
	    // one at a time, so a title match in an earlier frame wins over an ID match in a later
	    // frame.
	    if(id == frame1d.getID()) {
		frame1d.addDataSet((DSPlane)dSet);
		if(forClients) {
		    svserver.cmanager.broadcastDataSet(dSet, frame1d.getID());
		}
		return;
	    }
	    for(int i=0; i<frame1d.dataSetVector.size(); i++) {
		dSet2 = (DSPlane)frame1d.dataSetVector.elementAt(i);
		// A title match counts only if the data type also matches, so a bar set and a line set
		// with the same title stay in separate windows.
		if(newTitle.equals(dSet2.getTitle()) &&	
		   ((DSPlane)dSet).getDataType() == 
		    ((DSPlane)dSet2).getDataType()) {
		    for(int j=0; j<dSet.getnoOfTime(); j++) {
			timeData1 = ((DSPlane)dSet).timeData[j];
			check = 0;
			for(int k=0; k<dSet2.getnoOfTime(); k++) {
			    if(timeData1.getTime() == 
			       ((DSPlane)dSet2).getTimeValue(k)) {
				// Each incoming time step either replaces the existing step with an equal time
				// value, passing true to updateTimeData when id is 0, or is appended below if no
				// time matches.
				if(id == 0) {
				    ((DSPlane)dSet2).updateTimeData(timeData1, k, true);
				} else {
				    ((DSPlane)dSet2).updateTimeData(timeData1, k, false);
				}
				frame1d.updateDataSet();
				check = 1;
				break;
			    }
			}
			// For example, incoming times {1, 3} merged into existing {1, 2}: time 1 replaces
			// index 0 and time 3 is appended, leaving three steps.
			if(check == 0) {
			    ((DSPlane)dSet2).addTimeData(timeData1);
			    frame1d.updateDataSet(i, (DSPlane)dSet2);
			}
		    }
		    isUpdated = true;
		    if(forClients) {
			svserver.cmanager.broadcastDataSet(dSet, frame1d.getID());
		    }
		    break;
		}
	    }
	}
	// No ID or title/type match anywhere opens a new window, and clients receive the ID of that
	// window.
	if(!isUpdated) {
	    
	    // register new data set
	    long frameID = register_1d(newTitle, dSet, id, config);

	    if(forClients) {
		svserver.cmanager.broadcastDataSet(dSet, frameID);
	    }
	}
    }

    /**
     * Same merge-or-register flow as received_1d for 2D data, except a title match alone is
     * enough; data type is not compared.
     */
    private synchronized void received_2d(DataSet dSet,
					  Config2D config,
					  long id,
					  boolean forClients) {

	boolean isUpdated = false;
	DataSet dSet2;
	String newTitle = dSet.getTitle();

	TimeData2D timeData1;
	boolean check2 = false;

	Enumeration enum2 = frame2d_vec.elements();
	while(enum2.hasMoreElements() && !isUpdated) {
	    GFrame2D frame2d = (GFrame2D)enum2.nextElement();
	    if(id == frame2d.getID()) {
		frame2d.addDataSet((DataSet2D)dSet);
		if(forClients) {
		    svserver.cmanager.broadcastDataSet(dSet, frame2d.getID());
		}
		return;
	    }
	    for(int i=0; i<frame2d.dataSetVector.size(); i++) {
		dSet2 = (DataSet2D)frame2d.dataSetVector.elementAt(i);
		if(newTitle.equals(dSet2.getTitle())) {
		    for(int j=0; j<dSet.getnoOfTime(); j++) {
			timeData1 = ((DataSet2D)dSet).timeData[j];
			check2 = false;
			for(int k=0; k<dSet2.getnoOfTime(); k++) {
			    if(timeData1.getTime() == dSet2.getTimeValue(k)) {
				((DataSet2D)dSet2).updateTimeData(timeData1, k);
				frame2d.updateDataSet();
				check2 = true;
				break;
			    }
			}
			if(!check2) {
			    ((DataSet2D)dSet2).addTimeData(timeData1);
			    frame2d.updateDataSet(i, (DataSet2D)dSet2);
			}
		    }
		    isUpdated = true;

		    if(forClients) {
			svserver.cmanager.broadcastDataSet(dSet, frame2d.getID());
		    }
		    break;
		}
	    }
	}
	if(!isUpdated) {
	
	    // register new data set
	    long frameID = register_2d(newTitle, dSet, id, config);

	    if(forClients) {
		svserver.cmanager.broadcastDataSet(dSet, frameID);
	    }
	}
    }

    /**
     * 3D data is merged only by title; unlike the 1D and 2D paths, there is no ID check, so a
     * nonzero id matters only when a new window is registered.
     */
    private synchronized void received_3d(DataSet dSet,
					  Config3D config,
					  long id,
					  boolean forClients) {

	boolean isUpdated = false;
	DataSet dSet2;
	String newTitle = dSet.getTitle();

	boolean check2 = false;
	TimeData3D timeData1;
	Enumeration enum3 = frame3d_vec.elements();
	while(enum3.hasMoreElements() && !isUpdated) {
	    GFrame3D frame3d = (GFrame3D)enum3.nextElement();
	    for(int i=0; i<frame3d.dataSetVector.size(); i++) {
		dSet2 = (DataSet3D)frame3d.dataSetVector.elementAt(i);
		if(newTitle.equals(dSet2.getTitle())) {
		    for(int j=0; j<dSet.getnoOfTime(); j++) {
			timeData1 = ((DataSet3D)dSet).timeData[j];
			check2 = false;
			for(int k=0; k<dSet2.getnoOfTime(); k++) {
			    if(timeData1.getTime() == dSet2.getTimeValue(k)) {
				((DataSet3D)dSet2).updateTimeData(timeData1, k);
				frame3d.updateDataSet();
				check2 = true;
				break;
			    }
			}
			if(!check2) {
			    ((DataSet3D)dSet2).addTimeData(timeData1);
			    // Appending a 3D time step also passes the new step itself to the frame.
			    frame3d.updateDataSet(i, 
						  (DataSet3D)dSet2, 
						  (TimeData3D)timeData1);
			}
		    }
		    isUpdated = true;

		    if(forClients) {
			svserver.cmanager.broadcastDataSet(dSet, frame3d.getID());
		    }
		    break;
		}
	    }
	}
	if(!isUpdated) {
	
	    // register new data set
	    long frameID = register_3d(newTitle, dSet, id, config);

	    if(forClients) {
		svserver.cmanager.broadcastDataSet(dSet, frameID);
	    }
	}	
    }

    /**
     * Opens a 1D window whose class is chosen by the data set's data type, adds it to the list,
     * and returns its ID. The data type decides which DataSet subclass the cast expects.
     */
    private synchronized long register_1d(String newTitle,
					  DataSet dSet,
					  long id,
					  CPlane config) {
	GFPlane frame1d = null;

	// A null config is replaced by one built from the server's stored 1D defaults. The colour map
	// is applied separately after doConfig.
	if(config == null) {
	    config = new CPlane();
	    String[] tempSetting = server.configHandler.config1d.getSettings();
	    config.doConfig(tempSetting);
	    // Overwrites element 0 of the array returned by getSettings after doConfig has already
	    // read it.
	    tempSetting[0] = server.configHandler.config1d.getColormap();
	    config.setColorMap(tempSetting[0]);
	}
	
	switch(((DSPlane)dSet).getDataType()) {
	case 1:
	    frame1d = new GFPOneD(newTitle, (DataSet1D)dSet, config, server);
	    break;
	case 2:
	    frame1d = new GFPVec(newTitle, (DataSetVec)dSet, config, server);
	    break;
	case 3:
	    frame1d = new GFPConnect(newTitle, (DataSetCon)dSet, config, server);
	    break;
	case 4:
	    frame1d = new GFPBar(newTitle, (DataSetBar)dSet, config, server);
	    break;
	case 5:
	    frame1d = new GFPTree(newTitle, (DataSetTree)dSet, config, server);
	    break;
	default:
	    // Data types outside 1 to 5 open no window, add nothing to the list and return -1.
	    return -1;
	}
	
	frame1d_vec.addElement(frame1d);
	// Only positive IDs are applied; for 0 or a negative id the window keeps whatever ID it
	// already reports through getID.
	if(id > 0) {
	    frame1d.setID(id);
	}

	frame1d.setSize(400, 400);
	frame1d.show();

	frame1d.setIconImage(SVUIC.iconImg);
	// Windows open at 400 by 400 with the shared icon, and the returned ID is read after any
	// setID.
	return frame1d.getID();
    }

    /**
     * Opens a 2D window with either the given config or the stored 2D defaults, adds it to the
     * list and returns its ID; positive ids are applied as for 1D.
     */
    private synchronized long register_2d(String newTitle,
					  DataSet dSet,
					  long id,
					  Config2D config) {
	
	GFrame2D frame2d = null;
	if(config == null) {
	    config = new Config2D();
	    String[] tempSetting = server.configHandler.config2d.getSettings();
	    config.doConfig(tempSetting);
	    tempSetting[0] = server.configHandler.config2d.getColormap();
	    config.setColorMap(tempSetting[0]);
	}
	 
	frame2d = new GFrame2D(newTitle, (DataSet2D)dSet, config, server);
	frame2d_vec.addElement(frame2d);
	if(id > 0) {
	    frame2d.setID(id);
	}

	frame2d.setSize(400,400);
	frame2d.show();
	
	frame2d.setIconImage(SVUIC.iconImg);
	return frame2d.getID();
    }

    /**
     * Opens a 3D window in the same way using the stored 3D defaults when config is null, and
     * returns the window's final ID.
     */
    private synchronized long register_3d(String newTitle,
					  DataSet dSet,
					  long id,
					  Config3D config) {
	GFrame3D frame3d = null;
	if(config == null) {
	    config = new Config3D();
	    String[] tempSetting = server.configHandler.config3d.getSettings();
	    config.doConfig(tempSetting);
	    tempSetting[0] = server.configHandler.config3d.getColormap();
	    config.setColorMap(tempSetting[0]);
	}
	frame3d = new GFrame3D(newTitle, (DataSet3D)dSet, config, server);
	frame3d_vec.addElement(frame3d);
	if(id > 0) {
	    frame3d.setID(id);
	}

	frame3d.setSize(400, 400);
	frame3d.show();
	
	frame3d.setIconImage(SVUIC.iconImg);
	return frame3d.getID();
    }
}
