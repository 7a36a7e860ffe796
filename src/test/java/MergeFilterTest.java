import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sv.kernel.DataSet1D;

/**
 * A MULTIPLE filter listed in the 1d section of sv_menu, picked from one 1D frame's Filter menu,
 * then a click on a second frame: the new frame holds what the filter makes of both.
 */
@Timeout(60)
class MergeFilterTest {

    @Test
    void filterMenuThenClickMergesTwoFrames(@TempDir File dir) throws Exception {
	// The shipped settings go beside a menu whose 1d section holds only Sum.
	Files.copy(new File("config/sv_set.cfg").toPath(), new File(dir, "sv_set.cfg").toPath());
	Fixtures.writeText(new File(dir, "sv_menu"), "begin 1d\n  <item> NAME=\"Sum\", CLASS=\"SumFilter\", PACKAGE=\"sv.user\"\nend\n"
	    + "begin 2d\nend\nbegin vector\nend\n");
	svserver server = Fixtures.startServer(dir.getPath());
	try {
	    GFPlane a = Fixtures.curve("a", new float[]{0, 1, 2});
	    GFPlane b = Fixtures.curve("b", new float[]{10, 20, 30});
	    MenuItem sum = Fixtures.menuItem(a, "Sum");
	    // The item's first action listener is called directly, as a menu pick would call it.
	    sum.getActionListeners()[0].actionPerformed(
		new ActionEvent(sum, ActionEvent.ACTION_PERFORMED, sum.getActionCommand()));
	    assertTrue(svserver.mergeHandler.mergeMode);

	    // A press and release on b pick it as the second frame, which ends merge mode.
	    Fixtures.mouse(b, MouseEvent.MOUSE_PRESSED, 100, 100);
	    Fixtures.mouse(b, MouseEvent.MOUSE_RELEASED, 100, 100);

	    assertFalse(svserver.mergeHandler.mergeMode);
	    // a, b and the new frame, which comes last at index 2.
	    assertEquals(3, svserver.fmanager.get1dvecSize());
	    DataSet1D ds = (DataSet1D) svserver.fmanager.get1dFrame(2).dataSetVector.elementAt(0);
	    assertEquals("a+b", ds.getTitle());
	    // A pointwise sum: {0, 1, 2} + {10, 20, 30} = {10, 21, 32}.
	    assertArrayEquals(new float[]{10, 21, 32}, ds.timeData[0].getyArr());
	} finally {
	    svserver.fmanager.killAllFrames(false);
	    Fixtures.stopServer(server);
	}
    }
}
