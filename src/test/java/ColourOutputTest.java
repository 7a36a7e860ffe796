import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;

import java.awt.FileDialog;
import java.awt.Window;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Vector;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sv.kernel.DataSet1D;
import sv.kernel.DataSet2D;
import sv.kernel.TimeData1D;
import sv.kernel.TimeData2D;
import sv.ui.ColorMapDialog;

/**
 * The frame's menu items that write pictures and colour maps: the GIF sequence of a 1D frame and
 * the colour map editor of a 2D frame. Their file dialogs are answered as a user would.
 */
@Timeout(60)
class ColourOutputTest {

	/** Runs the command on its own thread and answers the file dialog it opens with f. */
	static void answer(final ActionListener l, final String command, File f) throws Exception {
		// The command does not return until its file dialog closes, so it runs on its own thread
		// and the test thread stays free to answer the dialog.
		Thread t = new Thread() {
			public void run() {
				l.actionPerformed(Fixtures.cmd(l, command));
			}
		};
		t.start();
		FileDialog fd = null;
		// Polls every 50 ms until a FileDialog is showing; the class timeout ends the wait if none
		// ever appears.
		while (fd == null) {
			Thread.sleep(50);
			Window[] w = Window.getWindows();
			for (int i = 0; i < w.length; i++)
				if (w[i] instanceof FileDialog && w[i].isShowing())
					fd = (FileDialog) w[i];
		}
		// The directory and file are set before dispose, so the command reads f when the dialog
		// returns.
		fd.setDirectory(f.getParent() + File.separator);
		fd.setFile(f.getName());
		fd.dispose();
		// Waits until the command has finished before the test looks at any files.
		t.join();
	}

	@Test
	void gifSequenceWritesOnePicturePerStep(@TempDir File dir) throws Exception {
		svserver server = Fixtures.startServer();
		GFPlane frame = null;
		try {
			Vector steps = new Vector();
			steps.addElement(new TimeData1D(0f, 3, new float[] {0, 1, 2}, new float[] {0, 2, 8}));
			steps.addElement(new TimeData1D(1f, 3, new float[] {0, 1, 2}, new float[] {8, 0, 1}));
			long id = svserver.fmanager.register(new DataSet1D("steps", steps), -1, null);
			frame = (GFPlane) svserver.fmanager.getGFrame(id);
			// seq is a base name; one picture per time step is expected, as seq1.gif and seq2.gif.
			answer(Fixtures.menuItem(frame, "GIF Sequences").getActionListeners()[0], "GIF Sequences", new File(dir, "seq"));
			// The pictures are written on the frame's gifer thread, so the test waits for it.
			frame.gifer.join();
			BufferedImage one = ImageIO.read(new File(dir, "seq1.gif"));
			BufferedImage two = ImageIO.read(new File(dir, "seq2.gif"));
			assertNotNull(one);
			assertNotNull(two);
			// Two steps must give exactly two files.
			assertFalse(new File(dir, "seq3.gif").exists());
			int w = one.getWidth(), h = one.getHeight();
			// The two steps have different y values, so their pictures must differ.
			assertFalse(Arrays.equals(one.getRGB(0, 0, w, h, null, 0, w),
				two.getRGB(0, 0, w, h, null, 0, w)));
		} finally {
			if (frame != null) frame.killFrame();
			Fixtures.stopServer(server);
		}
	}

	@Test
	void colourMapOpenedAppliesToTheFramesAndSavesAsRead(@TempDir File dir) throws Exception {
		// Channel r is constant 0.2, g rises from 0 to 1, and l rises from 0 to 0.5, so the middle
		// entry, index 50, reads 0.2, 0.5 and 0.25.
		String map = "r 2\n0.0 0.2\n1.0 0.2\ng 2\n0.0 0.0\n1.0 1.0\nb 2\n0.0 1.0\n1.0 0.0\n"
			+ "h 2\n0.0 0.25\n1.0 0.25\ns 2\n0.0 0.75\n1.0 0.75\nl 2\n0.0 0.0\n1.0 0.5\n";
		File in = new File(dir, "in.map");
		Fixtures.writeText(in, map);
		svserver server = Fixtures.startServer();
		float[] z = {0, 1, 2, 3};
		GFrame2D a = (GFrame2D) svserver.fmanager.getGFrame(svserver.fmanager.register(
			new DataSet2D("a", new TimeData2D(0f, 0f, 1f, 2, 0f, 1f, 2, z)), -1L, null));
		GFrame2D b = (GFrame2D) svserver.fmanager.getGFrame(svserver.fmanager.register(
			new DataSet2D("b", new TimeData2D(0f, 0f, 1f, 2, 0f, 1f, 2, z)), -1L, null));
		try {
			svserver.fmanager.globalCheck(false);	// Apply reaches every 2D frame
			Fixtures.menuItem(a, "Color Map Editor").getActionListeners()[0].actionPerformed(Fixtures.cmd(a, "Color Map Editor"));
			// The editor is the first window owned by frame a.
			ColorMapDialog dlg = (ColorMapDialog) a.getOwnedWindows()[0];
			// The trailing spaces in "Open " and "Apply " are part of the command names.
			answer(dlg, "Open ", in);
			dlg.actionPerformed(Fixtures.cmd(dlg, "Apply "));
			// Checked on b, not a, to show that Apply reached the other frame too.
			assertEquals(0.2f, b.rcolors[50], 1e-6f);
			assertEquals(0.5f, b.gcolors[50], 1e-6f);
			assertEquals(0.25f, b.lcolors[50], 1e-6f);
			// Both frames use the same map for b and s, so only equality is checked.
			assertArrayEquals(a.bcolors, b.bcolors);
			assertArrayEquals(a.scolors, b.scolors);

			File out = new File(dir, "out.map");
			answer(dlg, "Save as...", out);
			// Saving must write the map text back exactly as it was read.
			assertEquals(map, new String(Files.readAllBytes(out.toPath())));
		} finally {
			a.killFrame();
			b.killFrame();
			Fixtures.stopServer(server);
		}
	}
}
