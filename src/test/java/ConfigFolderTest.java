import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Component;
import java.awt.Menu;
import java.awt.MenuBar;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import sv.kernel.DataSet1D;
import sv.kernel.FilterMenuHandler;
import sv.kernel.TimeData1D;
import sv.util.MenuInfo;

/**
 * The shipped config folder read as "svserver -s config" reads it, a filter run from a 1D frame's
 * Filter menu, and the Config window changing what a new frame gets.
 */
@Timeout(60)
class ConfigFolderTest {

    @Test
    void shippedFolderIsRead() throws Exception {
	Configuration conf = new Configuration("config");
	assertEquals("config" + File.separator + "sv_menu", conf.getMenuFile());
	assertEquals("xdg-open", conf.getBrowserName());
	assertTrue(new File(conf.getFilterHome()).isDirectory());
	assertFalse(conf.isGlobalMode());
	// absent flags would read as false; the file keeps the built-in defaults
	assertTrue(conf.config1d.global_mode);
	assertTrue(conf.config1d.display_time);
	assertTrue(conf.config2d.bounding_box_2d);
	assertEquals(7, conf.config2d.plotmode_2d);
	assertEquals("Z", conf.config2d.zLabel);
	assertEquals(Color.white, conf.config2d.bgColor);

	new FilterMenuHandler(conf.getMenuFile());
	Vector names = new Vector();
	for (Enumeration e = FilterMenuHandler.menuVec.elements(); e.hasMoreElements();) {
	    MenuInfo info = (MenuInfo) e.nextElement();
	    names.addElement(info.name);
	    Class.forName(info.directory + "." + info.className).newInstance();
	}
	assertEquals("[Smooth, Line Fit, Add Constant]", names.toString());
	assertTrue(FilterMenuHandler.menuVec2D.isEmpty());
	assertTrue(FilterMenuHandler.menuVec4D.isEmpty());
    }

    @Test
    void filterMenuItemSmoothsTheCurve() throws Exception {
	svserver server = startServer();
	try {
	    GFPlane frame = openCurve("wave");
	    Menu filters = filterMenu(frame);
	    Vector labels = new Vector();
	    for (int i = 0; i < filters.getItemCount(); i++) labels.addElement(filters.getItem(i).getLabel());
	    assertEquals("[Overlay Mode, Discard Mode, -, Smooth, Line Fit, Add Constant]", labels.toString());

	    MenuItem smooth = filters.getItem(3);
	    smooth.getActionListeners()[0].actionPerformed(
		new ActionEvent(smooth, ActionEvent.ACTION_PERFORMED, smooth.getActionCommand()));

	    assertEquals(2, svserver.fmanager.get1dvecSize());
	    GFPlane result = svserver.fmanager.get1dFrame(1);
	    DataSet1D ds = (DataSet1D) result.dataSetVector.elementAt(0);
	    assertArrayEquals(new float[]{0, 2, 2, 2, 0}, ds.timeData[0].getyArr());
	} finally {
	    stopServer(server);
	}
    }

    @Test
    void configWindowSetsNewFramesAndOpensAgain() throws Exception {
	svserver server = startServer();
	try {
	    click(server.mainb.configBtn);
	    ConfigFrame cf = server.config_frame;
	    assertNotNull(cf);
	    assertEquals("X", cf.xLabel1d.getText());

	    cf.xLabel1d.setText("Depth");
	    cf.flags1d[4].setSelected(true);		// Tickmarks
	    cf.actionPerformed(new ActionEvent(cf, ActionEvent.ACTION_PERFORMED, "Apply"));
	    GFPlane frame = openCurve("after");
	    assertEquals("Depth", frame.config.xLabel);
	    assertTrue(frame.config.tickmark);

	    cf.actionPerformed(new ActionEvent(cf, ActionEvent.ACTION_PERFORMED, "Close"));
	    assertNull(server.config_frame);

	    // the button takes clicks again only if Close enabled it
	    click(server.mainb.configBtn);
	    cf = server.config_frame;
	    assertNotNull(cf);
	    assertEquals("Depth", cf.xLabel1d.getText());
	    cf.actionPerformed(new ActionEvent(cf, ActionEvent.ACTION_PERFORMED, "Reload"));
	    assertEquals("X", cf.xLabel1d.getText());
	    assertEquals("X", server.configHandler.config1d.xLabel);

	    cf.dispatchEvent(new WindowEvent(cf, WindowEvent.WINDOW_CLOSING));
	    assertNull(server.config_frame);
	    click(server.mainb.configBtn);
	    assertNotNull(server.config_frame);
	} finally {
	    if (server.config_frame != null) server.config_frame.dispose();
	    stopServer(server);
	}
    }

    private static void click(Component button) {
	button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
    }

    private static svserver startServer() throws Exception {
	return Fixtures.startServer("config");
    }

    private static void stopServer(svserver server) throws Exception {
	svserver.fmanager.killAllFrames(false);
	Fixtures.stopServer(server);
    }

    private static GFPlane openCurve(String title) {
	TimeData1D td = new TimeData1D(0f, 5, new float[]{0, 1, 2, 3, 4}, new float[]{0, 4, 0, 4, 0});
	long id = svserver.fmanager.register(new DataSet1D(title, td), -1, null);
	return (GFPlane) svserver.fmanager.getGFrame(id);
    }

    private static Menu filterMenu(GFPlane frame) {
	MenuBar bar = frame.getMenuBar();
	for (int i = 0; i < bar.getMenuCount(); i++)
	    if (bar.getMenu(i).getLabel().equals("Filter")) return bar.getMenu(i);
	return null;
    }
}
