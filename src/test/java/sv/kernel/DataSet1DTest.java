package sv.kernel;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Vector;

import org.junit.jupiter.api.Test;

class DataSet1DTest {

	private static TimeData1D step(float t) {
		return new TimeData1D(t, 3, new float[] {0f, 1f, 2f}, new float[] {t, t, t});
	}

	@Test
	void timeStepsAreOrderedByTime() {
		Vector v = new Vector();
		v.addElement(step(3f));
		v.addElement(step(1f));
		v.addElement(step(2f));
		DataSet1D ds = new DataSet1D("wave", v);
		assertArrayEquals(new float[] {1f, 2f, 3f}, ds.getTimeArr());
		assertEquals(2f, ds.timeData[1].getTime());

		assertEquals(0, new DataSet1D("empty", new Vector()).getTimeArr().length);
	}
}
