import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Point;
import java.awt.event.MouseEvent;
import java.io.File;
import java.util.Vector;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(60)
class PeerDrawingAndScriptTest {
	/**
	 * One drawing record passed as it stands to action 150; the tests below expect it to give the
	 * frame a hotspot at index 0.
	 */
	static final String LINE = "0;10;10;60;60;-16777216;1;1;1;";
	static svserver server;
	@TempDir
	static File dir;

	@BeforeAll
	static void startServer() throws Exception {
		server = Fixtures.startServer();
	}

	@AfterAll
	static void stopServer() throws Exception {
		// a peer's copy shares its frame's ID, which killAllFrames can't tell apart
		Frame[] all = Frame.getFrames();
		for (int i = 0; i < all.length; i++)
			all[i].dispose();
		Fixtures.stopServer(server);
	}

	/**
	 * Polls up to 100 times at 100 ms, about ten seconds, then asserts the exact size, so one
	 * frame too many fails as well as one too few.
	 */
	static void waitForSize(Vector v, int n) throws InterruptedException {
		for (int i = 0; i < 100 && v.size() < n; i++)
			Thread.sleep(100);
		assertEquals(n, v.size());
	}

	/**
	 * The cast holds only for codes that open a 1D frame.
	 */
	static GFPlane open1d(String title, int code, int steps) throws Exception {
		return (GFPlane) svserver.fmanager.getGFrame(Fixtures.open(server, Fixtures.write(dir, title, code, steps)));
	}

	@Test
	void framesOpenedFromFilesReachAPeer() throws Exception {
		// the server is its own peer, so each frame it sends comes back as a second frame
		Vector f1 = svserver.fmanager.get1dFrames();
		Vector f3 = svserver.fmanager.get3dFrames();
		// The server's own address and port become its only peer, so every frame it opens is sent
		// back to it.
		svserver.cmanager.getNameVec().addElement("127.0.0.1");
		svserver.cmanager.getPortVec().addElement(new Integer(server.this_port));
		try {
			int n = f3.size();
			Fixtures.open(server, Fixtures.write(dir, "iso", 3, 1));
			// Two more: the local frame and the copy that came back from the peer.
			waitForSize(f3, n + 2);
			n = f1.size();
			Fixtures.open(server, Fixtures.write(dir, "bars", 103, 1));
			waitForSize(f1, n + 2);
			assertTrue(f1.lastElement() instanceof GFPBar);
			Fixtures.open(server, Fixtures.write(dir, "tree", 104, 1));
			// n was taken before the bars file, so its two frames and the tree's two make four.
			waitForSize(f1, n + 4);
			assertTrue(f1.lastElement() instanceof GFPTree);
		} finally {
			// Emptied even on failure, so later tests don't send to a peer.
			svserver.cmanager.getNameVec().removeAllElements();
			svserver.cmanager.getPortVec().removeAllElements();
		}
	}

	@Test
	void firstHandleOfALineIsDraggedOnEach1dPlot() throws Exception {
		int[] codes = {1, 101, 102, 103, 104};
		for (int i = 0; i < codes.length; i++) {
			GFPlane f = open1d("drag" + codes[i], codes[i], 1);
			// the first paint rescales the drawings to the canvas, so let it happen first
			for (int k = 0; k < 50 && f.canvas.getImage() == null; k++)
				Thread.sleep(100);
			// An empty task run with invokeAndWait returns only after the events queued before it,
			// the first paint among them, have run.
			EventQueue.invokeAndWait(new Runnable() {
				public void run() {
				}
			});
			svserver.fmanager.setDrawingMode(true);
			svserver.fmanager.action1d(f, 150, new String[] {LINE}, false);
			Point p = f.canvas.dh.hotspotManager.isAt(0).getPoint();
			Fixtures.mouse(f, MouseEvent.MOUSE_PRESSED, p.x, p.y);
			Fixtures.mouse(f, MouseEvent.MOUSE_RELEASED, p.x + 20, p.y + 10);
			// The message names the data type, because one loop covers five plots.
			assertEquals(new Point(p.x + 20, p.y + 10), f.canvas.dh.hotspotManager.isAt(0).getPoint(), "data type " + codes[i]);
		}
		svserver.fmanager.setDrawingMode(false);
	}

	@Test
	void drawingsAtTheThirdStepSurviveSaveAndReopen() throws Exception {
		GFPlane f = open1d("steps", 1, 3);
		// Two Next steps move to the third step before the line is drawn.
		svserver.fmanager.action1d(f, 110, null, false);
		svserver.fmanager.action1d(f, 110, null, false);
		svserver.fmanager.action1d(f, 150, new String[] {LINE}, false);
		File saved = new File(dir, "saved.dat");
		f.writeToFile(saved.getPath());
		String dhv = ((GFPlane) svserver.fmanager.getGFrame(Fixtures.open(server, saved))).getDHVString();
		// The reopened file must carry the drawing string, starting at "2.0@", with a "0;" record
		// after an @.
		assertTrue(dhv.startsWith("2.0@") && dhv.indexOf("@0;") > 0, dhv);
	}

	@Test
	void scriptSetsTheWireFrameAndEndsOnAnUnknownAction() throws Exception {
		File data = Fixtures.write(dir, "wire", 3, 1);
		File script = new File(dir, "wire.txt");
		Fixtures.writeText(script, "main:\nread $a " + data.getPath() + "\nwait user\ncommand $a set wireframe_plot\nexit\n");
		ScriptFrame console = new ScriptFrame(server);
		ScriptHandler h = new ScriptHandler(server, console, script.getPath());
		h.start();
		// Run, then the script stops at "wait user" with the frame open
		while (!console.contBtn.isEnabled()) {
			h.resume();
			Thread.sleep(50);
		}
		GFrame3D f = (GFrame3D) svserver.fmanager.get3dFrames().lastElement();
		assertEquals("wire", f.getFrameTitle());
		// Cleared by hand first, so the assertion below shows that the script's own command set
		// it.
		svserver.fmanager.action3d(f, 1, new String[] {"false"}, false);
		// Continue
		while (h.isAlive()) {
			h.resume();
			// The join is bounded so resume is sent again whenever the handler blocks once more.
			h.join(100);
		}
		console.dispose();
		assertTrue(f.wireMI.getState());

		// an unknown action ends the script there, on a line of its own
		Fixtures.writeText(script, "main:\nread $b " + Fixtures.write(dir, "bad", 1, 1).getPath()
			+ "\ncommand $b set no_such_action true\ncommand $b next\nexit\n");
		console = new ScriptFrame(server);
		h = new ScriptHandler(server, console, script.getPath());
		h.start();
		while (h.isAlive()) {
			h.resume();
			h.join(100);
		}
		console.dispose();
		String out = console.console.getText();
		// Nothing may follow the error: the "next" command and "exit" never run.
		assertTrue(out.endsWith("set no_such_action true\nUnknown command: no_such_action\nScript exits."), out);
	}
}
