package sv.kernel;

import java.io.DataOutputStream;

/**
 * Vector plane data.
 *
 */
public class TimeDataVec extends TDPlane {
	
	//Variables for TimeDataVec
    private float[] rArr;	//R values
    /**
     * Both rArr and tArr are indexed up to noOfPoints, which is taken from xArr.
     */
    private float[] tArr;	//Theta values

	//Constructor
    /**
     * The constructor of TimeDataVec, it carries four data: 
     * x,y values, radius and theta.
     *  
     * @param t The time index of the time data.
     * @param xArr The array of X value.
     * @param yArr The array of Y value.
     * @param rArr The array of radius value.
     * @param tArr The array of theta value.
     */    
	public TimeDataVec(float t, float[] xArr, float[] yArr, 
						float[] rArr, float[] tArr) {
		super(t, xArr.length, xArr, yArr);
		//Explicitly set the TRUE data type
		dataType = 2;
		//Initialize instance vars
		this.rArr = rArr;
		this.tArr = tArr;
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
				// A 1 flag means noOfPoints color floats follow; 0 means no color data.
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
				// Bounding-box form: xmin and xmax are sent once, then y, r and theta per point,
				// with no x values.
				localData.writeByte(1);
				localData.writeFloat(xmin);
				localData.writeFloat(xmax);
				for (int i = 0; i < noOfPoints; i++) {
					//Only y value goes here
					localData.writeFloat(yArr[i]);
					localData.writeFloat(rArr[i]);
					localData.writeFloat(tArr[i]);
				}
			} else {
				localData.writeByte(0);
				for (int i = 0; i < noOfPoints; i++) {
					//Send data by xvalue/yvalue pair
					localData.writeFloat(xArr[i]);
					localData.writeFloat(yArr[i]);
					localData.writeFloat(rArr[i]);
					localData.writeFloat(tArr[i]);
				}
			}
		} catch (Exception e) {
			// A write failure is only printed; any bytes already written stay in the stream.
			System.out.println("Data sending error(TimeDataVec).");
		}
	}

	//Method to update data for whole time volume
    /**
     * Method to update the time data of vector plane.
     * Not implemented; it only prints a notice.
     *  
     * @param newVectorPlane The new vector plane data for updating.
     * @param chgTime True to change the time of data.
     */    
	public void updateData(TimeDataVec newVectorPlane, boolean chgTime) {
		System.out.println("Update time data function is not implemented.");
	}
	
	//Get methods - for Saving data
	/**
     * Method to return a copy of the whole radius array 
     * of the time data.
     * 
     * @return The radius array of the whole time volume data.
     */
	public float[] getrArr() {
		float[] retval = new float[rArr.length];
		System.arraycopy(rArr, 0, retval, 0, retval.length);
		return retval;
	} //End of getrArr()

	/**
     * Method to return a copy of the whole theta array 
     * of the time data.
     * 
     * @return The theta array of the whole time volume data.
     */
	public float[] gettArr() {
		float[] retval = new float[tArr.length];
		System.arraycopy(tArr, 0, retval, 0, retval.length);
		return retval;
	} //End of gettArr()
	
} // end of TimeDataVec class
