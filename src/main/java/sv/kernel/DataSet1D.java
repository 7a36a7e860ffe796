/*
 * A plane data set of 1D curves that marks itself NORMAL and carries a marker type and a line
 * colour, defaulting to 1 and red.
 */
package sv.kernel;

import java.awt.Color;
import java.util.Vector;

public class DataSet1D extends DSPlane
{
	private int markerType= 1;
	private Color lineColor=Color.red;
	
	public DataSet1D (String titl, Vector timeVec)
	{
		super(titl, timeVec);
		// Set after super because the DSPlane constructors leave dataType unset.
		dataType = NORMAL;
	}

	public DataSet1D(String titl,TimeData1D timeData)
	{
		super(titl,timeData);
		super.dataType=NORMAL;
	}

	public void setMarkerType(int new_markerType)
	{
		markerType = new_markerType;
	}
	
	public void setLineColor(Color col)
	{
		lineColor = col;
	}
		
	public int getMarkerType()
	{
		return markerType;
	}

	public Color getLineColor()
	{
		return lineColor;
	}

}
