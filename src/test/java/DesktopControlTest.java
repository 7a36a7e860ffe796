import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.lang.reflect.InvocationTargetException;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import sv.kernel.DataSet1D;
import sv.kernel.TimeData1D;

/**
 * The Desktop Control tab of the main window: Stack and Tile from the desktop popup, Next and
 * Hide from a frame's popup, and Show bringing a hidden frame back.
 */
@Timeout(60)
class DesktopControlTest {

    /**
     * Two steps at times 0 and 1, so Next on the frame has a step to move to and currentTime goes
     * from 0 to 1.
     */
    static GFPlane frame(String title) {
	Vector steps = new Vector();
	steps.addElement(new TimeData1D(0, 2, new float[]{0, 1}, new float[]{0, 1}));
	steps.addElement(new TimeData1D(1, 2, new float[]{0, 1}, new float[]{1, 0}));
	return (GFPlane) svserver.fmanager.getGFrame(svserver.fmanager.register(new DataSet1D(title, steps), -1, null));
    }

    static void move(DesktopCanvas c, int x, int y) {
	c.dispatchEvent(new MouseEvent(c, MouseEvent.MOUSE_MOVED, System.currentTimeMillis(), 0, x, y, 0, false));
    }

    static void command(DesktopControl ctl, String cmd) {
	ctl.actionPerformed(new ActionEvent(ctl.popup, ActionEvent.ACTION_PERFORMED, cmd));
    }

    @Test
    void stackTileNextHideAndShow() throws Throwable {
	final svserver server = Fixtures.startServer();
	final GFPlane a = frame("a"), b = frame("b");
	// Index 1 is the Desktop Control tab here. Pack and setVisible make the canvas displayable,
	// since AWT's getGraphics returns null for a component that is not.
	server.tabbedPane.setSelectedIndex(1);
	server.pack();
	server.setVisible(true);
	// on the event thread, as the popup's clicks come, so no repaint of the desktop comes between
	try {
	    EventQueue.invokeAndWait(new Runnable() {
		public void run() {
		    steps(server.controller, a, b);
		}
	    });
	} catch (InvocationTargetException e) {
	    // Rethrow the cause so an assertion failure inside steps is reported as itself, not
	    // wrapped.
	    throw e.getCause();
	} finally {
	    a.dispose();
	    b.dispose();
	    Fixtures.stopServer(server);
	}
    }

    static void steps(DesktopControl ctl, GFPlane a, GFPlane b) {
	DesktopCanvas canvas = (DesktopCanvas) ctl.getComponent(0);
	Rectangle s = ctl.screenSize;

	command(ctl, "Stack");
	// Stack puts the first frame at the screen's corner and the next one 30 right and 50 down from
	// it.
	assertEquals(new Point(s.x, s.y), a.getLocation());
	assertEquals(new Point(s.x + 30, s.y + 50), b.getLocation());
	command(ctl, "Tile");
	assertEquals(new Point(s.x, s.y), a.getLocation());
	// Tile puts b half the screen width to the right of a on the same row, e.g. a width of 1200
	// gives x + 600.
	assertEquals(new Point(s.x + s.width / 2, s.y), b.getLocation());

	// the mouse over a's box focuses it, then its popup: Next, Hide
	canvas.paint(canvas.getGraphics());
	// The mouse goes to the centre of a's box, so the point lies inside it whatever the box's
	// size.
	for (int i = 0; i < canvas.deskVec.size(); i++) {
	    DesktopInfo info = (DesktopInfo) canvas.deskVec.elementAt(i);
	    if (info.gf1d == a)
		move(canvas, info.rect.x + info.rect.width / 2, info.rect.y + info.rect.height / 2);
	}
	assertSame(a, canvas.focusedInfo.gf1d);
	command(ctl, "Next");
	assertEquals(1, a.currentTime);
	command(ctl, "Hide");
	assertFalse(a.isVisible());

	// the desktop popup over empty space: Show lists the hidden frame and brings it back
	canvas.paint(canvas.getGraphics());
	// The bottom-left pixel is taken as space with no frame box on it.
	move(canvas, 0, canvas.getHeight() - 1);
	// Only the hidden frame a is listed, so the menu holds exactly one item.
	assertEquals(1, ctl.iconMenu.getItemCount());
	MenuItem show = ctl.iconMenu.getItem(0);
	assertEquals("a", show.getLabel());
	ctl.actionPerformed(new ActionEvent(show, ActionEvent.ACTION_PERFORMED, show.getActionCommand()));
	assertTrue(a.isVisible());
    }
}
