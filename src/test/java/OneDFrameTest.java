import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.MenuItem;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sv.kernel.DataSet1D;
import sv.kernel.DataSet2D;
import sv.kernel.TimeData1D;

/**
 * A 1D data set opened in a frame the way the server does it, stepped through the frame manager,
 * saved with "Save as" and opened again from the file; a frame's data sets merged into a 2D frame
 * with "Add Time Data".
 */
@Timeout(60)
class OneDFrameTest {

    @Test
    void openStepSaveAndReadBack(@TempDir File dir) throws Exception {
	svserver server = Fixtures.startServer();
	GFPlane frame = null, back = null;
	try {
	    Vector steps = new Vector();
	    steps.addElement(new TimeData1D(1.5f, 3, new float[]{0, 1, 2}, new float[]{0, 2, 8}));
	    steps.addElement(new TimeData1D(0.5f, 3, new float[]{0, 1, 2}, new float[]{1, 4, 9}));
	    long id = svserver.fmanager.register(new DataSet1D("parabola", steps), -1, null);
	    frame = (GFPlane) svserver.fmanager.getGFrame(id);
	    assertTrue(id > 0);
	    assertEquals(2, frame.noOfTime);
	    assertEquals(0, frame.currentTime);

	    svserver.fmanager.action1d(frame, 110, null, true);	// Next
	    assertEquals(1, frame.currentTime);
	    svserver.fmanager.action1d(frame, 110, null, true);	// Next wraps round
	    assertEquals(0, frame.currentTime);
	    svserver.fmanager.action1d(frame, 111, null, true);	// Previous wraps to the end
	    assertEquals(1, frame.currentTime);
	    svserver.fmanager.action1d(frame, 112, new String[]{"2"}, true);	// Goto the last step
	    assertEquals(1, frame.currentTime);
	    svserver.fmanager.action1d(frame, 112, new String[]{"1"}, true);	// Goto, 1-based
	    assertEquals(0, frame.currentTime);
	    // "Use global minmax" comes ticked from the configuration, and the y axis spans all steps
	    assertTrue(frame.checkMI.getState());
	    assertArrayEquals(new float[]{0, 2, 0, 9}, frame.canvas.minmaxArr);

	    File f = new File(dir, "parabola.svb");
	    frame.writeToFile(f.getPath());
	    DataInputStream in = new DataInputStream(new BufferedInputStream(new FileInputStream(f)));
	    long id2 = SVFileReader.readFromInput(server, in, 1, f.getPath());
	    back = (GFPlane) svserver.fmanager.getGFrame(id2);
	    assertNotSame(frame, back);
	    assertEquals("parabola", back.getFrameTitle());
	    assertArrayEquals(new float[]{0.5f, 1.5f}, back.timeArr);
	    DataSet1D ds = (DataSet1D) back.dataSetVector.elementAt(0);
	    assertArrayEquals(new float[]{1, 4, 9}, ds.timeData[0].getyArr());
	    assertArrayEquals(new float[]{0, 2, 8}, ds.timeData[1].getyArr());
	} finally {
	    if (frame != null) frame.dispose();
	    if (back != null) back.dispose();
	    Fixtures.stopServer(server);
	}
    }

    @Test
    void pointsSentAgainForAStepKeepTheirColoursWhenSaved(@TempDir File dir) throws Exception {
	svserver server = Fixtures.startServer();
	GFPlane frame = null, back = null;
	try {
	    long id = svserver.fmanager.register(new DataSet1D("coloured",
		new TimeData1D(0f, 2, new float[]{0, 1}, new float[]{1, 2}, new float[]{5, 6})), -1, null);
	    frame = (GFPlane) svserver.fmanager.getGFrame(id);
	    svserver.fmanager.receivedDataSet(new DataSet1D("coloured",
		new TimeData1D(0f, 1, new float[]{2}, new float[]{3}, new float[]{7})), null, -1, false);
	    File f = new File(dir, "coloured.svb");
	    frame.writeToFile(f.getPath());
	    back = (GFPlane) svserver.fmanager.getGFrame(Fixtures.open(server, f));
	    TimeData1D step = (TimeData1D) ((DataSet1D) back.dataSetVector.elementAt(0)).timeData[0];
	    assertArrayEquals(new float[]{1, 2, 3}, step.getyArr());
	    assertArrayEquals(new float[]{5, 6, 7}, step.getcArr());
	} finally {
	    if (frame != null) frame.dispose();
	    if (back != null) back.dispose();
	    Fixtures.stopServer(server);
	}
    }

    @Test
    void addTimeDataMergesEachDataSetOnItsOwn() throws Exception {
	svserver server = Fixtures.startServer();
	GFPlane frame = Fixtures.curve("three", new float[]{1, 2, 3});
	try {
	    frame.addDataSet(new DataSet1D("four", new TimeData1D(0f, 4, new float[]{0, 1, 2, 3}, new float[]{5, 6, 7, 8})));
	    MenuItem add = Fixtures.menuItem(frame, "Add Time Data");
	    add.getActionListeners()[0].actionPerformed(Fixtures.cmd(add, add.getActionCommand()));
	    DataSet2D merged = (DataSet2D) svserver.fmanager.get2dFrame(0).dataSetVector.elementAt(0);
	    assertEquals(3 + 4, merged.timeData[0].getnoOfPoints() + merged.timeData[1].getnoOfPoints());
	} finally {
	    svserver.fmanager.killAllFrames(false);
	    Fixtures.stopServer(server);
	}
    }
}
