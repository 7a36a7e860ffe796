import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Component;
import java.awt.Frame;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sv.kernel.DataSet2D;
import sv.kernel.TimeData2D;
import sv.slide.SlidePlayer;
import sv.ui.LatchButton;

/** The main window's Guide and Kill All buttons. */
@Timeout(60)
class MainWindowTest {

    @Test
    void clickOnGuideSlideRunsTheBrowser(@TempDir File dir) throws Exception {
	File args = new File(dir, "args.txt"), browser = new File(dir, "browser.sh");
	Fixtures.writeText(browser, "#!/bin/sh\necho \"$@\" > " + args + ".tmp && mv " + args + ".tmp " + args + "\n");
	browser.setExecutable(true);
	Fixtures.writeText(new File(dir, "sv_set.cfg"), "browser_name=" + browser + "\n");
	Files.copy(new File("config/sv_menu").toPath(), new File(dir, "sv_menu").toPath());
	svserver server = Fixtures.startServer(dir.getPath());
	SlidePlayer player = null;
	try {
	    Fixtures.click(server.mainb.helpBtn);
	    Frame[] frames = Frame.getFrames();
	    for (int i = 0; i < frames.length; i++)
		if (frames[i] instanceof SlidePlayer && frames[i].isDisplayable()) player = (SlidePlayer) frames[i];
	    assertNotNull(player);

	    Component slide = player.getComponent(0);
	    slide.dispatchEvent(new MouseEvent(slide, MouseEvent.MOUSE_CLICKED, 0, 0, 10, 10, 1, false));
	    assertFalse(player.isDisplayable());
	    for (int i = 0; i < 100 && !args.exists(); i++) Thread.sleep(100);
	    assertEquals("http://slides.example:8888/scivis/\n", new String(Files.readAllBytes(args.toPath())));
	} finally {
	    if (player != null) player.dispose();
	    Fixtures.stopServer(server);
	}
    }

    @Test
    void killAllClosesEveryPlotWindow(@TempDir File dir) throws Exception {
	svserver server = Fixtures.startServer();
	try {
	    GFPlane line = (GFPlane) svserver.fmanager.getGFrame(Fixtures.open(server, Fixtures.write(dir, "line", 1, 1)));
	    GFrame2D surface = (GFrame2D) svserver.fmanager.getGFrame(svserver.fmanager.register(
		new DataSet2D("flat", new TimeData2D(0f, 0f, 1f, 2, 0f, 1f, 2, new float[4])), -1L, null));
	    assertTrue(line.isDisplayable() && surface.isDisplayable());

	    LatchButton kill = null;
	    for (int i = 0; i < server.mainb.getComponentCount(); i++) {
		LatchButton b = (LatchButton) server.mainb.getComponent(i);
		if (b.getLabel().equals("Kill All")) kill = b;
	    }
	    // a press dragged off the button and let go there does nothing
	    kill.dispatchEvent(new MouseEvent(kill, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
	    kill.dispatchEvent(new MouseEvent(kill, MouseEvent.MOUSE_EXITED, 0, 0, -5, 1, 0, false));
	    kill.dispatchEvent(new MouseEvent(kill, MouseEvent.MOUSE_RELEASED, 0, 0, -5, 1, 1, false));
	    assertEquals(1, svserver.fmanager.get1dvecSize());

	    Fixtures.click(kill);
	    assertEquals(0, svserver.fmanager.get1dvecSize());
	    assertEquals(0, svserver.fmanager.get2dvecSize());
	    assertFalse(line.isDisplayable());
	    assertFalse(surface.isDisplayable());
	} finally {
	    svserver.fmanager.killAllFrames(false);
	    Fixtures.stopServer(server);
	}
    }
}
