/*
 * Turns menu events from a 2D frame window into frame commands. Each instance is bound to one
 * frame and one command id, so one listener object serves one menu item. Action events either run
 * locally through doWork or go through svserver.fmanager.action2d. Check-box item events send the
 * item's current state as one string argument to action2d.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sv.kernel.CommandSet;

public class CommandSet2D extends CommandSet implements ActionListener,
						       ItemListener {
    
    /**
     * Frame whose menu items are read and whose commands are run; set once in the constructor.
     */
    GFrame2D this_frame;

    // final variables for command description
    public final static int BOUNDBOX = 1;
    public final static int XYMESH = 2;
    public final static int FACEGRID = 3;
    public final static int VECTOR = 4;
    public final static int XYTICK = 5;
    public final static int ZTICK = 6;
    public final static int WIRE = 7;
    public final static int HIDDEN = 8;
    public final static int COLOR = 9;
    public final static int GRAY = 10;
    public final static int POINTPLOT = 11;
    public final static int SURFACE = 12;
    public final static int CONTOUR = 13;
    public final static int REGENERATE = 14;
    public final static int COLORMAP = 15;
    public final static int CONTOURSETTING = 16;
    public final static int RESET = 17;
    public final static int CONTOURMODIFY = 18;
    public final static int POSITIONCHANGE = 19;
    public final static int WIRECOLOR = 20;
    public final static int XSCALE = 21;
    public final static int YSCALE = 22;
    public final static int ZSCALE = 23;
    public final static int ALLSCALE = 24;
    public final static int ASPEEDCHANGE = 25;

    /**
     * Command this listener dispatches; values of 1000 and above mark a filter entry.
     */
    int id;

    public CommandSet2D(GFrame2D eFrame, int id) {
	this_frame = eFrame;
	this.id = id;
    }

    public void actionPerformed(ActionEvent ev) {
	
	// if id is at least 1000, then we have a filter action
	if (id >= 1000) { 
	    // Filter entries pass the menu item's action command string instead of the id; for
	    // example, id 1003 calls doFilterAction with that item's action command.
	    this_frame.doFilterAction(ev.getActionCommand());
	    return;
	}

	switch (id) {
	case COLORMAP:
	case CONTOURSETTING:
	case ASPEEDCHANGE:
	case 100:
	case 101:
	case 102:
	case 104:
	case 105:
	case 106:
	case 112:
	case 113:
	case 116:
	case 122:
		// These ids run directly on the frame with no arguments and are not passed to fmanager.
		this_frame.doWork(id, null);
		break;
	case RESET:
	case 103:
	case 108:
	case 110:
	case 111:
	case 119:
	    // These ids go through fmanager with no value and a final argument of true.
	    svserver.fmanager.action2d(this_frame, id, null, true);
	    break;
	case 109:
	    // Id 109 sends the frame's current time as the only string argument; for example,
	    // currentTime 4 becomes {"4"}.
	    String[] recreateCommand = new String[1];
	    recreateCommand[0] = String.valueOf(this_frame.currentTime);
	    svserver.fmanager.action2d(this_frame, id, recreateCommand, true);
	    break;
	default:
	    break;
	}
    }

    public void itemStateChanged(ItemEvent ev) {
	
	// value[0] holds the item's check state as "true" or "false"; for id 118 and any unlisted id
	// it stays null.
	String[] value = new String[1];
	
	switch (id) {
	case BOUNDBOX:
	    value[0] = String.valueOf(this_frame.boundMI.getState());
	    break;
	case XYMESH:
	    value[0] = String.valueOf(this_frame.meshMI.getState());
	    break;
	case FACEGRID:
	    value[0] = String.valueOf(this_frame.faceMI.getState());
	    break;
	case VECTOR:
	    value[0] = String.valueOf(this_frame.vectorMI.getState());
	    break;
	case XYTICK:
	    value[0] = String.valueOf(this_frame.xytickMI.getState());
	    break;
	case ZTICK:
	    value[0] = String.valueOf(this_frame.ztickMI.getState());
	    break;
	case WIRE:
	    value[0] = String.valueOf(this_frame.wireMI.getState());
	    break;
	case WIRECOLOR:
	    value[0] = String.valueOf(this_frame.cwireMI.getState());
	    break;
	case HIDDEN:
	    value[0] = String.valueOf(this_frame.hiddenMI.getState());
	    break;
	case COLOR:
	    value[0] = String.valueOf(this_frame.spectrumMI.getState());
	    break;
	case GRAY:
	    value[0] = String.valueOf(this_frame.grayMI.getState());
	    break;
	case POINTPLOT:
	    value[0] = String.valueOf(this_frame.pointMI.getState());
	    break;
	case SURFACE:
	    value[0] = String.valueOf(this_frame.surfaceMI.getState());
	    break;
	case CONTOUR:
	    value[0] = String.valueOf(this_frame.contourMI.getState());
	    break;
	case REGENERATE:
	    value[0] = String.valueOf(this_frame.delayMI.getState());
	    break;
	case XSCALE:
	    value[0] = String.valueOf(this_frame.xscaleMI.getState());
	    break;
	case YSCALE:
	    value[0] = String.valueOf(this_frame.yscaleMI.getState());
	    break;
	case ZSCALE:
	    value[0] = String.valueOf(this_frame.zscaleMI.getState());
	    break;
	case ALLSCALE:
	    value[0] = String.valueOf(this_frame.allscaleMI.getState());
	    break;
	case 107:
	    value[0] = String.valueOf(this_frame.globalMI.getState());
	    break;
	case 114:
	    value[0] = String.valueOf(this_frame.timeMI.getState());
	    break;
	case 117:
	    value[0] = String.valueOf(this_frame.overlayMI.getState());
	    break;
	case 118:
	    // Id 118 runs on the frame first and is then still passed to action2d below with a null
	    // value.
	    this_frame.doWork(id, null);
	    break;
	case 123:
	    value[0] = String.valueOf(this_frame.discardMI.getState());
	    break;
	default:
	    break;
	}
	// Runs for every item event, whichever case matched.
	svserver.fmanager.action2d(this_frame, id, value, true);
    }
}
