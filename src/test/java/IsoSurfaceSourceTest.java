import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.CheckboxMenuItem;
import java.awt.Frame;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.net.ServerSocket;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sv.kernel.DataSet3D;

/**
 * The stand-in for the outside 3D data source (stubs/IsoSurfaceSource.java), started as the README
 * says, beside a server started here.
 */
class IsoSurfaceSourceTest {

	@Test
	@Timeout(60)
	void dataSetReachesTheServerAndThresholdAndDisconnectGoBack(@TempDir File dir) throws Exception {
		svserver server = Fixtures.startServer();
		ServerSocket probe = new ServerSocket(0);
		int sourcePort = probe.getLocalPort();
		probe.close();
		File data = Fixtures.write(dir, "blob", 3, 1);
		// the source reads its grid file only when asked to write it out
		File grid = new File(dir, "blob.grid");
		Process source = new ProcessBuilder(System.getProperty("java.home") + "/bin/java",
		    "stubs/IsoSurfaceSource.java", "-p", String.valueOf(server.this_port),
		    "-l", String.valueOf(sourcePort), "-v", "3", data.getPath(), grid.getPath())
		    .redirectErrorStream(true).start();
		final BufferedReader out = new BufferedReader(new InputStreamReader(source.getInputStream()));
		final Vector lines = new Vector();
		Thread reader = new Thread() {
			public void run() {
				try {
					String line;
					while ((line = out.readLine()) != null)
						lines.addElement(line);
				}
				catch (Exception e) {
				}
			}
		};
		reader.setDaemon(true);
		reader.start();
		try {
			Vector frames = svserver.fmanager.get3dFrames();
			GFrame3D f = null;
			for (int i = 0; i < 200 && f == null; i++) {
				for (int k = 0; k < frames.size(); k++)
					if (((GFrame3D) frames.elementAt(k)).getFrameTitle().equals("blob"))
						f = (GFrame3D) frames.elementAt(k);
				Thread.sleep(100);
			}
			assertTrue(f != null, "no frame from the source: " + lines);
			DataSet3D ds = (DataSet3D) f.dataSetVector.firstElement();
			assertEquals("localhost", ds.getSourceHostname());
			assertEquals(sourcePort, ds.getSourcePort());
			assertEquals(3, ds.getVersion());
			MenuItem control = Fixtures.menuItem(f, "Control");
			assertTrue(control != null && control.isEnabled());

			// Set Threshold for all time steps; the source sends the set again with it
			f.setNewThreshold(0.75f, false, ds);
			for (int i = 0; i < 100 && ((DataSet3D) f.dataSetVector.firstElement()).timeData[0].getThreshold() != 0.75f; i++)
				Thread.sleep(100);
			assertTrue(lines.contains("3 threshold version=3 time=all value=0.75"), lines.toString());
			assertEquals(0.75f, ((DataSet3D) f.dataSetVector.firstElement()).timeData[0].getThreshold());

			// a save that fails on disk asks the source for no grid file
			f.writeToFile2(new File(dir, "missing/blob.svb").getPath());

			// Control > Disconnect to client; a click tells a plain item's action listeners, while a
			// checkbox item only toggles and tells its item listeners
			MenuItem discon = Fixtures.menuItem(f, "Disconnect to client");
			if (!(discon instanceof CheckboxMenuItem))
				discon.dispatchEvent(new ActionEvent(discon, ActionEvent.ACTION_PERFORMED, discon.getActionCommand()));
			for (int i = 0; i < 100 && !lines.contains("2 disconnect"); i++)
				Thread.sleep(100);
			assertTrue(lines.contains("2 disconnect"), lines.toString());
			assertTrue(lines.toString().indexOf("6 write grid file") < 0, lines.toString());
		} finally {
			source.destroy();
			source.waitFor();
			Frame[] all = Frame.getFrames();
			for (int i = 0; i < all.length; i++)
				all[i].dispose();
			Fixtures.stopServer(server);
		}
	}
}
