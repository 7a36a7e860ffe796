import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import sv.kernel.DataSet2D;
import sv.kernel.TimeData2D;

class GCanvas2DTest {

	/**
	 * Switches the plot mode (doAction_2 code) and paints the canvas on the event thread, so no
	 * repaint runs at the same time, and returns its pixels.
	 */
	private static int[] shot(final GFrame2D frame, final int mode) throws Exception {
		final int[][] pixels = new int[1][];
		EventQueue.invokeAndWait(new Runnable() {
			public void run() {
				frame.doAction_2(mode);
				frame.validate();
				Dimension d = frame.canvas.getSize();
				BufferedImage img = new BufferedImage(d.width, d.height, BufferedImage.TYPE_INT_RGB);
				frame.canvas.paint(img.getGraphics());
				pixels[0] = img.getRGB(0, 0, d.width, d.height, null, 0, d.width);
			}
		});
		return pixels[0];
	}

	private static boolean hasColour(int[] pixels) {
		for (int i = 0; i < pixels.length; i++) {
			int p = pixels[i];
			if (((p >> 16) & 255) != (p & 255) || ((p >> 8) & 255) != (p & 255)) return true;
		}
		return false;
	}

	private static void textFields(Container c, Vector found) {
		Component[] parts = c.getComponents();
		for (int i = 0; i < parts.length; i++) {
			if (parts[i] instanceof TextField) found.addElement(parts[i]);
			if (parts[i] instanceof Container) textFields((Container) parts[i], found);
		}
	}

	@Test
	@Timeout(60)
	void plotModesAndContourLevelsChangeThePicture() throws Exception {
		svserver server = Fixtures.startServer();
		float[] z = new float[64];
		for (int i = 0; i < 8; i++)
			for (int j = 0; j < 8; j++)
				z[i * 8 + j] = (i - 3.5f) * (i - 3.5f) + (j - 3.5f) * (j - 3.5f);
		long id = svserver.fmanager.register(
			new DataSet2D("bowl", new TimeData2D(0f, 0f, 1f, 8, 0f, 1f, 8, z)), -1L, null);
		GFrame2D frame = (GFrame2D) svserver.fmanager.getGFrame(id);
		try {
			int[] wire = shot(frame, 7);
			int[] mapped = shot(frame, 9);
			int[] gray = shot(frame, 10);
			assertFalse(hasColour(wire));
			assertTrue(hasColour(mapped));
			assertFalse(hasColour(gray));
			assertFalse(Arrays.equals(wire, gray));

			int[] fiveLevels = shot(frame, 13);
			assertFalse(Arrays.equals(fiveLevels, mapped));
			ContourDialog dlg = new ContourDialog(frame, 2, 0f, 20f);
			dlg.actionPerformed(new ActionEvent(dlg, ActionEvent.ACTION_PERFORMED, "Apply"));
			dlg.dispose();
			assertEquals(2, frame.getContourLines());
			assertFalse(Arrays.equals(fiveLevels, shot(frame, 13)));

			// the user mode's random levels lie in the dialog's range
			UserContourDialog user = new UserContourDialog(frame, 5, 100f, 110f);
			user.actionPerformed(new ActionEvent(user, ActionEvent.ACTION_PERFORMED, "Random"));
			Vector fields = new Vector();
			textFields(user, fields);
			user.dispose();
			for (int i = 0; i < 5; i++) {
				float level = Float.parseFloat(((TextField) fields.elementAt(i)).getText());
				assertTrue(level >= 100f && level < 110f, "level " + level);
			}
		} finally {
			frame.killFrame();
			Fixtures.stopServer(server);
		}
	}

	@Test
	@Timeout(60)
	void pointsSentAgainForAStepKeepTheirCustomColours() throws Exception {
		svserver server = Fixtures.startServer();
		final GFrame2D frame = (GFrame2D) svserver.fmanager.getGFrame(svserver.fmanager.register(new DataSet2D("tinted",
			new TimeData2D(0f, 0f, 1f, 2, 0f, 1f, 2, new float[] {0, 1, 2, 3}, new float[] {10, 11, 12, 13})), -1L, null));
		try {
			// the new points lie left of the old ones, so the merged grid puts them first
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					svserver.fmanager.receivedDataSet(new DataSet2D("tinted", new TimeData2D(0f, -2f, -1f, 2, 0f, 1f, 2,
						new float[] {4, 5, 6, 7}, new float[] {20, 21, 22, 23})), null, 0, false);
				}
			});
			TimeData2D td = ((DataSet2D) frame.dataSetVector.elementAt(0)).timeData[0];
			assertArrayEquals(new float[] {20, 21, 22, 23, 10, 11, 12, 13}, td.cArr);
			assertEquals(23f, frame.getCMax());
			assertTrue(hasColour(shot(frame, 9)));
		} finally {
			frame.killFrame();
			Fixtures.stopServer(server);
		}
	}

	@Test
	@Timeout(60)
	void gotoAndTheConfiguredGlobalRange() throws Exception {
		svserver server = Fixtures.startServer();
		Vector steps = new Vector();
		for (int t = 0; t < 3; t++)
			steps.addElement(new TimeData2D(t, 0f, 1f, 2, 0f, 1f, 2, new float[] {0, 0, 0, t + 1}));
		GFrame2D frame = (GFrame2D) svserver.fmanager.getGFrame(
			svserver.fmanager.register(new DataSet2D("rise", steps), -1L, null));
		GFrame2D below = null;
		try {
			// "Use global minmax" comes ticked from the configuration: z spans all steps at step 1
			assertEquals(3f, frame.getZMax());
			svserver.fmanager.action2d(frame, 112, new String[] {"3"}, true);	// Goto the last step
			assertEquals(2, frame.currentTime);

			// a later step of the same title joins the frame, whose view stays on the step it shows
			svserver.fmanager.action2d(frame, 112, new String[] {"1"}, true);
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
					svserver.fmanager.receivedDataSet(new DataSet2D("rise",
						new TimeData2D(3f, 0f, 1f, 2, 0f, 1f, 2, new float[] {0, 0, 0, 4})), null, 0, false);
				}
			});
			assertEquals(4, frame.noOfTime);
			assertEquals(0, frame.currentTime);

			// all below zero: the maxima are the largest values, not zero
			below = (GFrame2D) svserver.fmanager.getGFrame(svserver.fmanager.register(new DataSet2D("below",
				new TimeData2D(0f, -3f, -1f, 2, -3f, -1f, 2, new float[] {-4, -3, -2, -1})), -1L, null));
			assertEquals(-1f, below.globalxmax);
			assertEquals(-1f, below.globalymax);
			assertEquals(-1f, below.getZMax());
		} finally {
			if (below != null) below.killFrame();
			frame.killFrame();
			Fixtures.stopServer(server);
		}
	}
}
