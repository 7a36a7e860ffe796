/*
 * Maps menu events of a 3D frame window to commands for that frame, with one listener per frame
 * and command id. Action events run through doWork or svserver.fmanager.action3d, and item events
 * pass a check-box state string to action3d, in the same way as the 2D command set.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sv.kernel.CommandSet;

public class CommandSet3D extends CommandSet implements ActionListener, 
						       ItemListener {

    GFrame3D this_frame;

    // final variables for command description
    public final static int WIRE = 1;
    public final static int FILL = 2;
    public final static int SHADING = 3;
    public final static int THRESHOLD = 4;
    public final static int DISCONNECT = 5;
    public final static int BOUNDBOX = 6;
    public final static int COLORMAP = 7;
    public final static int XGRID = 8;
    public final static int YGRID = 9;
    public final static int ZGRID = 10;
    public final static int POSITIONCHANGE = 11;

    /**
     * Command id this listener handles; unlike the 2D set, there is no filter range.
     */
    int id;

    public CommandSet3D(GFrame3D eFrame, int id) {
	this_frame = eFrame;
	this.id = id;
    }

    public void actionPerformed(ActionEvent ev) {
	switch (id) {
	case COLORMAP:
	case THRESHOLD: 
	case DISCONNECT: 
	case 100:
	case 101:
	case 102:
	case 104:
	case 105:
	case 106:
	case 112:
	case 122:
		// These ids run on the frame directly and are not passed to fmanager.
		this_frame.doWork(id, null);
		break;
		
	case 103:
	case 108:
	case 110:
	case 111:
	case 119:
	    svserver.fmanager.action3d(this_frame, id, null, true);
	    break;
		
	case 109:
	    String[] recreateCommand = new String[1];
	    // Id 109 passes the frame's current time, turned into a string, as the only argument.
	    recreateCommand[0] = String.valueOf(this_frame.currentTime);
	    svserver.fmanager.action3d(this_frame, id, recreateCommand, true);
	    break;
	default:
	    break;
	}
    }
    
    public void itemStateChanged(ItemEvent ev) {
	// Stays {null} for id 118 and for any id without a case, and action3d is still called with it.
	String[] value = new String[1];
	
	switch (id) {
	case WIRE:
	    value[0] = String.valueOf(this_frame.wireMI.getState());
	    break;
	case FILL:
	    value[0] = String.valueOf(this_frame.fillMI.getState());
	    break;
	case SHADING:
	    value[0] = String.valueOf(this_frame.shadingMI.getState());
	    break;
	case BOUNDBOX:
	    value[0] = String.valueOf(this_frame.boundMI.getState());
	    break;
	case XGRID:
	    value[0] = String.valueOf(this_frame.xgridMI.getState());
	    break;
	case YGRID:
	    value[0] = String.valueOf(this_frame.ygridMI.getState());
	    break;
	case ZGRID:
	    value[0] = String.valueOf(this_frame.zgridMI.getState());
	    break;
	case 107:
	    value[0] = String.valueOf(this_frame.checkMI.getState());
	    break;
	case 118:
	    this_frame.doWork(id, null);
	    break;
	default:
	    break;
	}
	
	svserver.fmanager.action3d(this_frame, id, value, true);
    }
}
