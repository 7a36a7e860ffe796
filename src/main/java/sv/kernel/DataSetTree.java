/*
 * Builds a DSPlane dataset from one TimeDataTree or a Vector of steps, with dataType 5.
 */
package sv.kernel;

import java.util.Vector;

public class DataSetTree extends DSPlane {
	public DataSetTree(String title, TimeDataTree time) {
		super(title, time);
		this.dataType = 5;
	}

	public DataSetTree(String title, Vector timedatas) {
		super(title, timedatas);
		this.dataType = 5;
	} // constructor
}
