/*
 * Adds the constant c taken from args[0] to every y value of every time step in the first source
 * data set, and returns a new DataSet1D with the same time and x values.
 */
package sv.fliters;

import java.util.Vector;

import sv.kernel.DataSet1D;
import sv.kernel.Filter;
import sv.kernel.TimeData1D;

public class CAddFXFilter extends Filter{
		

	public CAddFXFilter()
	{
		super(0x1, 0x1);
		super.label = "Enter the constant c: ";
	}

	public Object performFilter()
	{
		DataSet1D plane1d = (DataSet1D)super.sources.firstElement();
		Vector timeVec = new Vector();
		float constant = super.args[0];

		for(int i=0; i<plane1d.getnoOfTime(); i++)
		{
			TimeData1D timeData = (TimeData1D)plane1d.timeData[i];
			int pt_no = timeData.getnoOfPoints();
			float[] x_array = timeData.getxArr();
			float[] y_array = timeData.getyArr();
			for(int i2=0; i2<pt_no; i2++)
			{
				// getyArr returns a copy, so the input data set keeps its own values.
				y_array[i2] += constant;
			}
			timeVec.addElement(
				new TimeData1D(
					plane1d.getTimeValue(i),
					pt_no,
					x_array,
					y_array
				)
			);
		}
		
		// The result title is prefixed with the operation, so a source titled Pressure becomes
		// f(x)=f(x)+c :  Pressure.
		return (new DataSet1D (
				"f(x)=f(x)+c :  "
				+plane1d.getTitle(),
				timeVec
		));
	}
}
