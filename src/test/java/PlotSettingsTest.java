import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.EventQueue;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import sv.kernel.DataSet1D;

/**
 * The View settings of a 1D frame, each through the frame manager with the code its menu item
 * sends: labels, tick marks, background, rename, and zooms by mouse drag with Zoom out.
 */
@Timeout(60)
class PlotSettingsTest {

    @Test
    void labelsTicksBackgroundRenameAndZoom() throws Exception {
	svserver server = Fixtures.startServer();
	GFPOneD f = (GFPOneD) Fixtures.curve("curve", new float[]{0, 2, 8});
	FrameManager fm = svserver.fmanager;
	try {
	    fm.action1d(f, 2, new String[]{"false"}, true);	// Display Labels off
	    assertFalse(f.config.display_label);
	    assertFalse(f.clabelMI.isEnabled());
	    // Only the two labels, the x font size 14 and the x rotation flag "true" are checked here.
	    fm.action1d(f, 116, new String[]{"time", "value", "Serif", "1", "14", "Dialog", "0", "12", "true", "false"}, true);
	    assertEquals("time", f.config.xLabel);
	    assertEquals("value", f.config.yLabel);
	    assertEquals(14, f.config.xLabelFont.getSize());
	    assertTrue(f.config.isXLabelRotate);

	    fm.action1d(f, 3, new String[]{"false"}, true);	// Display Ticks off
	    assertFalse(f.config.tickmark);
	    assertFalse(f.ctickerMI.isEnabled());
	    // The ten ints come back unchanged through getIntVars, and the first flag through
	    // getBoolVars.
	    fm.action1d(f, 17, new String[]{"4", "5", "2", "3", "6", "2", "0", "6", "3", "1", "true", "false"}, true);
	    assertArrayEquals(new int[]{4, 5, 2, 3, 6, 2, 0, 6, 3, 1}, f.canvas.axis.getIntVars());
	    assertTrue(f.canvas.axis.getBoolVars()[0]);

	    fm.action1d(f, 115, new String[]{"10", "20", "30"}, true);	// Background Color
	    assertEquals(new Color(10, 20, 30), f.config.bgColor);
	    fm.action1d(f, 113, new String[]{"curve", "parabola"}, true);	// Rename Title
	    assertEquals("parabola", f.getFrameTitle());
	    assertEquals("parabola", ((DataSet1D) f.dataSetVector.firstElement()).getTitle());

	    // xy Zoom, two drags on the plot once it is laid out and painted, then Zoom out twice
	    for (int i = 0; i < 50 && f.canvas.getImage() == null; i++)
		Thread.sleep(100);
	    EventQueue.invokeAndWait(new Runnable() {
		public void run() {
		}
	    });
	    // A copy, so the saved range can't follow any later change to the array.
	    float[] whole = (float[]) f.canvas.minmaxArr.clone();
	    f.doWork(6, null);
	    drag(f, 0.2f, 0.8f);
	    float[] first = (float[]) f.canvas.minmaxArr.clone();
	    drag(f, 0.4f, 0.6f);
	    // The second drag lies inside the first zoom, so the x span must shrink again.
	    assertTrue(f.canvas.minmaxArr[1] - f.canvas.minmaxArr[0] < first[1] - first[0]);
	    // Each Zoom out undoes one zoom: first back to the first drag's range, then to the whole
	    // plot.
	    fm.action1d(f, 10, null, true);
	    assertArrayEquals(first, f.canvas.minmaxArr);
	    assertTrue(f.zoomoutMI.isEnabled());
	    fm.action1d(f, 10, null, true);
	    assertArrayEquals(whole, f.canvas.minmaxArr);
	    assertEquals(1f, f.canvas.zoomFactorX);
	    // With no zoom left to undo, Zoom out is disabled.
	    assertFalse(f.zoomoutMI.isEnabled());

	    // a drag straight down zooms y alone
	    Rectangle a = f.canvas.pda;
	    // Same x at press and release: the x range and zoomFactorX must stay as they were, and
	    // only the y span narrows.
	    Fixtures.mouse(f, MouseEvent.MOUSE_PRESSED, a.x + a.width / 2, a.y + a.height / 5);
	    Fixtures.mouse(f, MouseEvent.MOUSE_DRAGGED, a.x + a.width / 2, a.y + a.height * 4 / 5);
	    Fixtures.mouse(f, MouseEvent.MOUSE_RELEASED, a.x + a.width / 2, a.y + a.height * 4 / 5);
	    assertEquals(whole[0], f.canvas.minmaxArr[0]);
	    assertEquals(whole[1], f.canvas.minmaxArr[1]);
	    assertEquals(1f, f.canvas.zoomFactorX);
	    assertTrue(f.canvas.minmaxArr[3] - f.canvas.minmaxArr[2] < whole[3] - whole[2]);
	} finally {
	    f.dispose();
	    Fixtures.stopServer(server);
	}
    }

    // a mouse drag across the plot area, from and to these fractions of its width and height
    static void drag(GFPOneD f, float from, float to) {
	Rectangle a = f.canvas.pda;
	Fixtures.mouse(f, MouseEvent.MOUSE_PRESSED, a.x + (int) (a.width * from), a.y + (int) (a.height * from));
	Fixtures.mouse(f, MouseEvent.MOUSE_DRAGGED, a.x + (int) (a.width * to), a.y + (int) (a.height * to));
	Fixtures.mouse(f, MouseEvent.MOUSE_RELEASED, a.x + (int) (a.width * to), a.y + (int) (a.height * to));
    }
}
