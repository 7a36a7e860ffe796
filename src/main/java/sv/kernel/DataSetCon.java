/*
 * Builds a DSPlane dataset from one TimeDataCon or a Vector of steps, with dataType 3.
 */
package sv.kernel;

import java.util.Vector;

public class DataSetCon extends DSPlane{
	public DataSetCon(String title, TimeDataCon time)
	{
		super(title,time);
		this.dataType = 3;
	}
	
	public DataSetCon(String title, Vector timedatas)
	{
		super(title,timedatas);
		this.dataType = 3;
	} // constructor
}
