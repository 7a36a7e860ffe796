package sv.kernel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileWriter;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

@Timeout(30)
class GFrameTest {

    /**
     * The smallest concrete frame; its color map change does nothing.
     */
    static class PlainFrame extends GFrame {
	PlainFrame() { super("plain"); }
	public void changeColorMap(String[] info) { }
    }

    /**
     * The steps differ only in time, each with the same two points.
     */
    static DataSet1D set(String title, float[] times) {
	Vector steps = new Vector();
	for (int i=0; i < times.length; i++)
	    steps.addElement(new TimeData1D(times[i], 1, new float[]{0, 1}, new float[]{0, 1}));
	return new DataSet1D(title, steps);
    }

    @Test
    void updateTimeArrMergesTimesIntoANewAscendingArray() {
	PlainFrame f = new PlainFrame();
	try {
	    DataSet1D a = set("a", new float[]{0f, 2f});
	    DataSet1D b = set("b", new float[]{1f, 2f});
	    f.dataSetVector.addElement(a);
	    // The frame shares a's own array, so the test can show that updating leaves it alone.
	    f.timeArr = a.getTimeArr();
	    f.dataSetVector.addElement(b);
	    f.updateTimeArr();
	    // {0, 2} merged with {1, 2} gives {0, 1, 2}; the shared 2 appears once.
	    assertArrayEquals(new float[]{0f, 1f, 2f}, f.timeArr);
	    assertEquals(3, f.noOfTime);
	    assertNotSame(a.getTimeArr(), f.timeArr);
	    assertArrayEquals(new float[]{0f, 2f}, a.getTimeArr());

	    f.dataSetVector.removeAllElements();
	    f.updateTimeArr();
	    assertEquals(0, f.noOfTime);
	    // No data sets gives an empty array, not null.
	    assertEquals(0, f.timeArr.length);
	} finally {
	    f.dispose();
	}
    }

    @Test
    void readColorMapFillsAllTablesAndTravelsAsColorInfo(@TempDir File dir) throws Exception {
	PlainFrame f = new PlainFrame(), peer = new PlainFrame();
	try {
	    File map = new File(dir, "map");
	    FileWriter w = new FileWriter(map);
	    // sections in any order; each curve here is a constant
	    w.write("l 2\n0 0.6\n1 0.6\nr 2\n0 0.1\n1 0.1\ng 2\n0 0.2\n1 0.2\n"
		    + "b 2\n0 0.3\n1 0.3\nh 2\n0 0.4\n1 0.4\ns 2\n0 0.5\n1 0.5\n");
	    w.close();
	    assertTrue(f.readColorMap(map.getPath()));
	    // Each curve is constant, so any table index gives its value.
	    assertEquals(0.1f, f.rcolors[50], 1e-6f);
	    assertEquals(0.3f, f.bcolors[100], 1e-6f);
	    assertEquals(0.4f, f.hcolors[0], 1e-6f);
	    assertEquals(0.6f, f.lcolors[50], 1e-6f);

	    // a section cut short fails and leaves the map as it was
	    File bad = new File(dir, "bad");
	    w = new FileWriter(bad);
	    // g promises three points and gives one; the earlier valid r section must not be applied
	    // either.
	    w.write("r 2\n0 0.9\n1 0.9\ng 3\n0 0.9\n");
	    w.close();
	    assertFalse(f.readColorMap(bad.getPath()));
	    assertFalse(f.readColorMap(new File(dir, "none").getPath()));
	    assertEquals(0.1f, f.rcolors[50], 1e-6f);
	    // The spline is left unchanged as well as the table.
	    assertEquals(0.1f, f.rspline.computePoint(0.5f), 1e-6f);

	    float[] peerTable = peer.scolors;
	    peer.setColorMap(new String[]{"2", "0.5;"});	// malformed: ignored
	    // The malformed info leaves the default model 1.
	    assertEquals(1, peer.colorModel);
	    f.colorModel = 2;
	    peer.setColorMap(f.getColorInfo());
	    assertEquals(2, peer.colorModel);
	    // The colours are copied into the peer's existing tables, not swapped for f's arrays.
	    assertSame(peerTable, peer.scolors);
	    assertArrayEquals(f.scolors, peer.scolors);
	    assertArrayEquals(f.rcolors, peer.rcolors);
	} finally {
	    f.dispose();
	    peer.dispose();
	}
    }
}
