/*
 * Builds a DSPlane dataset from one TimeDataVec or a Vector of steps, with dataType 2, and carries
 * a line color that is red until setLineColor changes it.
 */
package sv.kernel;

import java.awt.Color;
import java.util.Vector;

public class DataSetVec extends DSPlane {

	private Color lineColor = Color.red;

	public DataSetVec(String title, TimeDataVec time) {
		super(title, time);
		this.dataType = 2;
	}

	public DataSetVec(String title, Vector timedatas) {
		super(title, timedatas);
		this.dataType = 2;
	} // constructor

	public void setLineColor(Color c) {
		lineColor = c;
	}

	public Color getLineColor() {
		return lineColor;
	}

}
