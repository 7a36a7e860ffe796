/*
 * Maps menu and control events on a 1D plot frame to work. Each instance is bound to one frame and
 * one action id, and that id alone picks the route. Action events go to the frame's doWork, to
 * svserver.fmanager.action1d, to the canvas whiteboard, or to a filter. Item events read the
 * matching check-box state and forward it as a one-element string array to action1d. The named
 * constants cover ids 1-24. Higher ids are used as bare numbers.
 */
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sv.kernel.CommandSet;

public class CSPlane extends CommandSet implements ActionListener, ItemListener {
  GFPlane this_frame;

  public final static int CONNECTPOINT = 1;
  public final static int DISPLAYLBL = 2;
  public final static int TICKMARK   = 3;

  public final static int ADDTIME = 4;
  public final static int AMR     = 5;

  public final static int XYZOOM  = 6;
  public final static int XZOOM   = 7;
  public final static int YZOOM   = 8;
  public final static int NOZOOM  = 9;
  public final static int ZOOMOUT = 10;
  public final static int RESET   = 11;
  public final static int ZOOMING = 12;

  public final static int ASPEEDCHANGE = 13;
  public final static int DISPLAYLGD = 14;
  public final static int LEGENDMOVE = 15;
  public final static int LEGENDCHANGE = 16;
  public final static int TICKERCHANGE = 17;
  public final static int RESIZEPDA = 18;
  public final static int LABELMOVE = 19;
  public final static int COLORMAP = 20;
  public final static int COLORBYINFO = 21;
  public final static int COLORBYSET = 22;
  public final static int BASELINE = 23;
  public final static int BASELINEMOVE = 24;

  /**
   * Fixed at construction and read in both handlers, so one menu item needs its own listener.
   */
  int id;

  public CSPlane(GFPlane this_frame, int action_id) {
    this.this_frame = this_frame;
    id = action_id;
  }

  public void actionPerformed(ActionEvent evt) {
    // ids from 1000 upwards are filter actions
    if (id >= 1000) { this_frame.doFilterAction((String) evt.getActionCommand()); return; }
    // Ids not listed here, such as the check-box ids, do nothing on an action event.
    switch (id) {
      case ADDTIME: case XYZOOM: case XZOOM:
      case YZOOM: case NOZOOM: case ASPEEDCHANGE: case LEGENDMOVE: case LEGENDCHANGE:
      case TICKERCHANGE: case RESIZEPDA: case LABELMOVE: case COLORMAP:
      case BASELINEMOVE: case 100: case 101:
      case 102: case 104: case 105: case 106:
      case 112: case 113: case 116: case 122:
        // The frame handles these by itself, with no data.
        this_frame.doWork(id, null); break;
      case RESET: case ZOOMOUT: case 103: case 108:
      case 110: case 111: case 119:
        // These go to the frame manager with no payload.
        svserver.fmanager.action1d(this_frame, id, null, true); break;
      case 109:
        // The only action that sends data: the frame's currentTime turned into text by
        // String.valueOf.
        String s = String.valueOf(this_frame.currentTime);
        svserver.fmanager.action1d(this_frame, id, new String[]{ s }, true); break;
      // whiteboard commands are handled by the canvas
      case 151: case 152: case 153: case 154: case 155:
      case 156: case 157: case 158: case 161:
        this_frame.canvas.doWhiteboardWork(id); break;
    }
  }

  public void itemStateChanged(ItemEvent evt) {
    // Filled with the new check-box state by the case that matches id. Unmatched ids leave it
    // null.
    String[] data = new String[1];
    switch (id) {
      case CONNECTPOINT: data[0] = String.valueOf(this_frame.lineMI.getState()); break;
      case DISPLAYLBL: data[0] = String.valueOf(this_frame.labelMI.getState()); break;
      case TICKMARK: data[0] = String.valueOf(this_frame.tickerMI.getState()); break;
      case AMR: data[0] = String.valueOf(this_frame.amrMI.getState()); break;
      case DISPLAYLGD: data[0] = String.valueOf(this_frame.legendMI.getState()); break;
      case COLORBYINFO: data[0] = String.valueOf(this_frame.cinfoMI.getState()); break;
      case COLORBYSET: data[0] = String.valueOf(this_frame.csetMI.getState()); break;
      // Works only when the frame is a GFPBar. Any other frame throws ClassCastException.
      case BASELINE: data[0] = String.valueOf(((GFPBar) this_frame).baselineMI.getState()); break;
      case 107: data[0] = String.valueOf(this_frame.checkMI.getState()); break;
      case 114: data[0] = String.valueOf(this_frame.timeMI.getState()); break;
      case 117: data[0] = String.valueOf(this_frame.overlayMI.getState()); break;
      // Id 118 runs doWork first and then still reaches action1d below with data[0] null.
      case 118: this_frame.doWork(id, null); break;
      case 123: data[0] = String.valueOf(this_frame.discardMI.getState()); break;
    }
    // Reached for every item event, whatever the id, after the switch.
    svserver.fmanager.action1d(this_frame, id, data, true);
  }
}
