/*
 * Builds a DSPlane dataset from one TimeDataBar or a Vector of steps, with dataType 4.
 */
package sv.kernel;

import java.util.Vector;

public class DataSetBar extends DSPlane{
	public DataSetBar(String title, TimeDataBar time)
	{
		super(title,time);
		this.dataType = 4;
	}
	
	public DataSetBar(String title, Vector timedatas)
	{
		super(title,timedatas);
		this.dataType = 4;
	} // constructor
}
