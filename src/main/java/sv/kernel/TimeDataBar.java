package sv.kernel;

import java.io.DataOutputStream;

/**
 * Bar graph data type.
 *
 */
public class TimeDataBar extends TDPlane {
	
	//Variables for TimeDataBar
	private float[] wArr;	//Size (width) of bars data
	
	//Constructor
    /**
     * The constructor of TimeDataBar, it carries x, y values,
     * bar widths and colors.
     *  
     * @param t The time index of the time data.
     * @param xArr The array of X value.
     * @param yArr The array of Y value.
     * @param wArr The array of width for bars.
     * @param cArr The array of colors.
     */
	public TimeDataBar(float t, float[] xArr, float[] yArr, 
						float[] wArr, float[] cArr) {
		// The point count comes from xArr alone; wArr and cArr are indexed up to the same count,
		// so they must be at least as long.
		super(t, xArr.length, xArr, yArr);
		//Explicitly set the TRUE data type
		dataType = 4;
		//Initialize instance vars
		this.wArr = wArr;
		// recalcMinMax below reads cArr[0] and the last entry unguarded, so a null or empty cArr
		// makes construction fail.
		this.cArr = cArr;
		
		//Recalculate xmin & xmax if there is a bar beyond
		//the current xmin & xmax
		recalcMinMax();
	}
	
	//Method to send data with specific format
    /**
     * Method to write the time data to the given data stream
     * in a fixed format.
     *  
     * @param localData The DataOutputStream for writing.
     */
	public void sendingData(DataOutputStream localData) {
		try {
			
			//Send time
			localData.writeFloat(time);
			
			//Send no. of elements
			localData.writeInt(noOfPoints);
			
			//Send color data
			if (cArr != null) {
				// A 1 flag tells the reader that noOfPoints color floats follow; 0 means none
				// follow.
				localData.writeByte(1);
				for (int i = 0; i < noOfPoints; i++) {
					localData.writeFloat(cArr[i]);
				}
			} else {
				localData.writeByte(0);
			}
			
			//Send text data
			localData.writeInt(0);
			
			//Send connection data
			localData.writeInt(0);
			
			//Send data by bounding box if bb == true
			if (bb) {
				// Bounding-box form: xmin and xmax are sent once, then y and width per bar, with
				// no x values.
				localData.writeByte(1);
				localData.writeFloat(xmin);
				localData.writeFloat(xmax);
				for (int i = 0; i < noOfPoints; i++) {
					//Only y value goes here
					localData.writeFloat(yArr[i]);
					localData.writeFloat(wArr[i]);
				}
			} else {
				localData.writeByte(0);
				for (int i = 0; i < noOfPoints; i++) {
					//Send data by xvalue/yvalue pair
					localData.writeFloat(xArr[i]);
					localData.writeFloat(yArr[i]);
					localData.writeFloat(wArr[i]);
				}
			}
		} catch (Exception e) {
			// Any write failure is only printed; the stream may be left holding part of a record.
			System.out.println("Data sending error(TimeDataBar).");
		}
	}

	//Method to update data for whole time volume
    /**
     * Method to update the time data of bar plane.
     * Not implemented; it only prints a notice.
     *  
     * @param newBarPlane The new bar plane data for updating.
     * @param chgTime True to change the time of data.
     */
	public void updateData(TimeDataBar newBarPlane, boolean chgTime) {
		System.out.println("Update time data function is not implemented.");
	}
	
	//Get methods - for Saving data
	/**
     * Method to return a copy of the whole size(width) array 
     * of the time data.
     * 
     * @return The size(width) array of the whole time volume data.
     */
	public float[] getwArr() {
		float[] retval = new float[wArr.length];
		System.arraycopy(wArr, 0, retval, 0, retval.length);
		return retval;
	} //End of getwArr()
	
	//auxiliary methods
	
	//Method to recalculate xmin & xmax based on bar attributes
	private void recalcMinMax() {
		// The first bar's code decides how far xmin is pushed left: half a width below 1000, a
		// full width at 2000 or more, nothing from 1000 to 1999. With xmin 0 and width 4: below
		// 1000 gives -2, 2000 or more gives -4.
		if (cArr[0] < 1000) {
			//Code below 1000 on first bar: move left point half bar width
			xmin -= wArr[0] / 2.0f;
		}
		if (cArr[0] >= 2000) {
			//Code 2000 or above on first bar: move left point full bar width
			xmin -= wArr[0];
		}
		// The right edge also uses wArr[0], the first bar's width, not the last bar's. Codes of
		// 2000 or more on the last bar leave xmax unchanged.
		if (cArr[cArr.length - 1] < 1000) {
			//Code below 1000 on last bar: move right point half bar width
			xmax += wArr[0] / 2.0f;
		}
		if (cArr[cArr.length - 1] >= 1000 && cArr[cArr.length - 1] < 2000) {
			//Code from 1000 below 2000 on last bar: move right point full bar width
			xmax += wArr[0];
		}
	} //End of recalcMinMax()
	
	
	
} // end of TimeDataBar class
