import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sv.kernel.DataSet1D;
import sv.kernel.TimeData1D;

/**
 * A server started from a config folder as "svserver -s config" starts it: command broadcast
 * from sv_set.cfg, a filter run from a 1D frame's Filter menu, and the Config window changing what
 * a new frame gets.
 */
@Timeout(60)
class ConfigFolderTest {

    @Test
    void commandBroadcastFromTheFileStepsEveryFrame(@TempDir File dir) throws Exception {
	// Starts from the shipped config, so only the broadcast flag differs.
	String set = new String(Files.readAllBytes(Paths.get("config", "sv_set.cfg")));
	Files.write(new File(dir, "sv_set.cfg").toPath(),
		    set.replace("command_broadcast=no", "command_broadcast=yes").getBytes());
	// sv_menu is copied as well, so the temporary folder has the same menu as config.
	Files.copy(Paths.get("config", "sv_menu"), new File(dir, "sv_menu").toPath());
	svserver server = Fixtures.startServer(dir.getPath());
	try {
	    GFPlane[] frames = new GFPlane[2];
	    for (int i = 0; i < 2; i++) {
		Vector steps = new Vector();
		// Each frame gets two steps, so Next has a step to move to.
		steps.addElement(new TimeData1D(0f, 1, new float[]{0}, new float[]{0}));
		steps.addElement(new TimeData1D(1f, 1, new float[]{0}, new float[]{1}));
		frames[i] = (GFPlane) svserver.fmanager.getGFrame(
		    svserver.fmanager.register(new DataSet1D("c" + i, steps), -1, null));
	    }
	    // Only the first frame is stepped; the second must follow through the broadcast.
	    svserver.fmanager.action1d(frames[0], 110, null, true);	// Next on the first frame
	    assertEquals(1, frames[0].currentTime);
	    assertEquals(1, frames[1].currentTime);
	} finally {
	    stopServer(server);
	}
    }

    @Test
    void filterMenuItemSmoothsTheCurve() throws Exception {
	svserver server = startServer();
	try {
	    GFPlane frame = Fixtures.curve("wave", new float[]{0, 4, 0, 4, 0});
	    Menu filters = (Menu) Fixtures.menuItem(frame, "Filter");
	    Vector labels = new Vector();
	    for (int i = 0; i < filters.getItemCount(); i++) labels.addElement(filters.getItem(i).getLabel());
	    // Smooth sits at index 3, after the two modes and the separator.
	    assertEquals("[Overlay Mode, Discard Mode, -, Smooth, Line Fit, Add Constant]", labels.toString());

	    MenuItem smooth = filters.getItem(3);
	    smooth.getActionListeners()[0].actionPerformed(
		new ActionEvent(smooth, ActionEvent.ACTION_PERFORMED, smooth.getActionCommand()));

	    // The filter makes a new 1D frame and leaves the source alone, so there are now two.
	    assertEquals(2, svserver.fmanager.get1dvecSize());
	    GFPlane result = svserver.fmanager.get1dFrame(1);
	    DataSet1D ds = (DataSet1D) result.dataSetVector.elementAt(0);
	    // The ends stay 0 and each inner point comes out as 2.
	    assertArrayEquals(new float[]{0, 2, 2, 2, 0}, ds.timeData[0].getyArr());
	} finally {
	    stopServer(server);
	}
    }

    @Test
    void configWindowSetsNewFramesAndOpensAgain() throws Exception {
	svserver server = startServer();
	try {
	    Fixtures.click(server.mainb.configBtn);
	    ConfigFrame cf = server.config_frame;
	    assertNotNull(cf);
	    assertEquals("X", cf.xLabel1d.getText());

	    cf.xLabel1d.setText("Depth");
	    cf.flags1d[4].setSelected(true);		// Tickmarks
	    // Apply changes what new frames get, so the frame below is made after it.
	    cf.actionPerformed(new ActionEvent(cf, ActionEvent.ACTION_PERFORMED, "Apply"));
	    GFPlane frame = Fixtures.curve("after", new float[]{0, 4, 0, 4, 0});
	    assertEquals("Depth", frame.config.xLabel);
	    assertTrue(frame.config.tickmark);

	    cf.actionPerformed(new ActionEvent(cf, ActionEvent.ACTION_PERFORMED, "Close"));
	    // Close drops the server's reference to the window.
	    assertNull(server.config_frame);

	    // the button takes clicks again only if Close enabled it
	    Fixtures.click(server.mainb.configBtn);
	    cf = server.config_frame;
	    assertNotNull(cf);
	    assertEquals("Depth", cf.xLabel1d.getText());
	    // Reload reads the config folder again, so both the field and the server's setting go back
	    // to X, though Apply had set Depth.
	    cf.actionPerformed(new ActionEvent(cf, ActionEvent.ACTION_PERFORMED, "Reload"));
	    assertEquals("X", cf.xLabel1d.getText());
	    assertEquals("X", server.configHandler.config1d.xLabel);

	    // Closing from the window's title bar must also clear the reference and let the button
	    // open the window again, as Close does.
	    cf.dispatchEvent(new WindowEvent(cf, WindowEvent.WINDOW_CLOSING));
	    assertNull(server.config_frame);
	    Fixtures.click(server.mainb.configBtn);
	    assertNotNull(server.config_frame);
	} finally {
	    // Disposes the last window opened if the test stopped with it still open.
	    if (server.config_frame != null) server.config_frame.dispose();
	    stopServer(server);
	}
    }

    private static svserver startServer() throws Exception {
	return Fixtures.startServer("config");
    }

    private static void stopServer(svserver server) throws Exception {
	// fmanager is static and outlives the server, so frames are killed before the server stops,
	// leaving none for the next test.
	svserver.fmanager.killAllFrames(false);
	Fixtures.stopServer(server);
    }
}
