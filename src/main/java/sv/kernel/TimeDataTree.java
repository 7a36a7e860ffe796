package sv.kernel;

import java.io.DataOutputStream;

/**
 * Tree data type.
 *
 */
public class TimeDataTree extends TDPlane {
	
	//Variables for TimeDataTree
	private float[] xtoArr;	//TO point arrays of the tree data
	/**
	 * Each TO array is indexed in parallel with xArr and yArr, one entry per point.
	 */
	private float[] ytoArr;
	
	//Constructor
	/**
     * The constructor of TimeDataTree, it carries x, y values
     * and the TO point values.
     *  
     * @param t The time index of the time data.
     * @param xArr The array of X value.
     * @param yArr The array of Y value
     * @param xtoArr The array of x TO value.
     * @param ytoArr The array of y TO value.
     */    
	public TimeDataTree(float t, float[] xArr, float[] yArr, float[] xtoArr, float[] ytoArr) {
		super(t, xArr.length, xArr, yArr);
		//Explicitly set the TRUE data type
		dataType = 5;
		//Initialize instance vars
		this.xtoArr = xtoArr;
		this.ytoArr = ytoArr;
	}
	
	//Method for adding more points
    /**
     * Method to add more tree points onto current tree points
     *
     * Attention : this method WON'T check data validity,   
     */
	public void addMorePoints(TimeDataTree sampleTree) {
		// Despite its name, this call merges sampleTree's points into this tree.
		recalcMinMax(sampleTree);
	} //End of addMorePoints()
	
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
			
			//Send color flag (no color data)
			localData.writeByte(0);
			
			//Send text data
			localData.writeInt(0);
			
			//Send connection data
			localData.writeInt(0);
			
			//Send data by bounding box if bb == true
			if (bb) {
				//Current tree is not defined for bounding box
				System.out.println("Undefined for bounding box ...");
				// The bounding-box flag is written, but no point data follows it.
				localData.writeByte(1);
				return;
			} else {
				localData.writeByte(0);
				for (int i = 0; i < noOfPoints; i++) {
					//Send the starting coordinates
					localData.writeFloat(xArr[i]);
					localData.writeFloat(yArr[i]);
					//Send the TO coordinates
					localData.writeFloat(xtoArr[i]);
					localData.writeFloat(ytoArr[i]);
				}
			}
		} catch (Exception e) {
			System.out.println("Data sending error(TimeDataTree).");
		}
	}

	//Method to update data for whole time volume
    /**
     * Method to update the time data of tree plane.
     * Not implemented; it only prints a notice.
     *  
     * @param newTreePlane The new tree plane data for updating.
     * @param chgTime True to change the time of data.
     */    
	public void updateData(TimeDataTree newTreePlane, boolean chgTime) {
		System.out.println("Update time data function is not implemented.");
	}
	
	//Get methods - for Saving data
	/**
     * Method to return a copy of the x TO array 
     * of the time data.
     * 
     * @return The x TO array of the whole time volume data.
     */
	public float[] getxtoArr() {
		float[] retval = new float[xtoArr.length];
		System.arraycopy(xtoArr, 0, retval, 0, retval.length);
		return retval;
	}

	/**
     * Method to return a copy of the y TO array 
     * of the time data.
     * 
     * @return The y TO array of the whole time volume data.
     */
	public float[] getytoArr() {
		float[] retval = new float[ytoArr.length];
		System.arraycopy(ytoArr, 0, retval, 0, retval.length);
		return retval;
	}
	
	//auxiliary methods
	
	//Method to put the given tree's points in front of the current ones
	//and widen the bounds
	private void recalcMinMax(TimeDataTree sampleTree) {
		// A null sample leaves the tree as it is.
		if (sampleTree == null) return;
		float xtgtarr[] = sampleTree.getxArr();
		float ytgtarr[] = sampleTree.getyArr();
		float xttarr[] = sampleTree.getxtoArr();
		float yttarr[] = sampleTree.getytoArr();
		
		float xsrcarr[] = getxArr();
		float ysrcarr[] = getyArr();
		float xtsrcarr[] = getxtoArr();
		float ytsrcarr[] = getytoArr();
		
		// The sample's points come first, followed by this tree's own points. Example: 3 sample
		// points plus 5 own points make noOfPoints 8, with the sample at indices 0 to 2.
		noOfPoints = xsrcarr.length + xtgtarr.length;
		xArr = new float[noOfPoints];
		yArr = new float[noOfPoints];
		xtoArr = new float[noOfPoints];
		ytoArr = new float[noOfPoints];
		
		System.arraycopy(xtgtarr, 0, xArr, 0, xtgtarr.length);
		System.arraycopy(xsrcarr, 0, xArr, xtgtarr.length, xsrcarr.length);
		// Every copy uses the sample's x length, so its y and TO arrays must be at least that
		// long.
		System.arraycopy(ytgtarr, 0, yArr, 0, xtgtarr.length);
		System.arraycopy(ysrcarr, 0, yArr, xtgtarr.length, xsrcarr.length);
		
		System.arraycopy(xttarr, 0, xtoArr, 0, xtgtarr.length);
		System.arraycopy(xtsrcarr, 0, xtoArr, xtgtarr.length, xsrcarr.length);
		System.arraycopy(yttarr, 0, ytoArr, 0, xtgtarr.length);
		System.arraycopy(ytsrcarr, 0, ytoArr, xtgtarr.length, xsrcarr.length);
		
		//Recalculate min & max
		for(int itemIdx = 0; itemIdx < noOfPoints; itemIdx++) {
			// The bounds are only widened, starting from their current values; they never shrink.
			if (xmin > xArr[itemIdx]) xmin = xArr[itemIdx];
			if (xmax < xArr[itemIdx]) xmax = xArr[itemIdx];
			if (ymin > yArr[itemIdx]) ymin = yArr[itemIdx];
			if (ymax < yArr[itemIdx]) ymax = yArr[itemIdx];
		}
	} //End of recalcMinMax()
	
} // end of TimeDataTree class
