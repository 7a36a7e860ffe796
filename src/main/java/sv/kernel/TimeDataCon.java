package sv.kernel;

import java.awt.Polygon;
import java.awt.Rectangle;
import java.io.DataOutputStream;
import java.util.Vector;

/**
 * Contour data type.
 *
 */
public class TimeDataCon extends TDPlane {
	
	//Variables for TimeDataCon
	private int[] connection;	//Connection list array of the contour data
	/**
	 * Indexed as colors[x][y] in pixel units from 0 to 320. Null until calcColors runs, and
	 * getColors returns this array itself, not a copy.
	 */
	private float[][] colors;	//A 321x321 array used for catching all the contour
								//colors on every point
	
	private boolean initialized = false;	//A flag to show whether colors array has been initialized
											//To prevent re-coloring from happening

	//Constructor
    /**
     * The constructor of TimeDataCon, it carries four data: 
     * x,y values, cvalue and connection list.
     *  
     * @param t The time index of the time data.
     * @param xArr The array of X value.
     * @param yArr The array of Y value.
     * @param cArr The array of color.
     * @param connection The connection list.
     */
	public TimeDataCon(float t, float[] xArr, float[] yArr, 
						float[] cArr, int[] connection) {
		// This super call also passes cArr, unlike the other plane types.
		super(t, xArr.length, xArr, yArr, cArr);
		//Explicitly set the TRUE data type
		dataType = 3;
		//Initialize instance vars
		this.connection = connection;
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
			//Send text data
			localData.writeInt(0);
			//Send connection data placeholder
			localData.writeInt(0);
			//Send data by bounding box if bb == true
			if (bb) {
				// In bounding-box form x is not sent per point; each point sends y then c.
				localData.writeByte(1);
				localData.writeFloat(xmin);
				localData.writeFloat(xmax);
				for (int i = 0; i < noOfPoints; i++) {
					//Only y value goes here
					localData.writeFloat(yArr[i]);
					localData.writeFloat(cArr[i]);
				}
			} else {
				localData.writeByte(0);
				for (int i = 0; i < noOfPoints; i++) {
					//Send data by xvalue/yvalue pair
					localData.writeFloat(xArr[i]);
					localData.writeFloat(yArr[i]);
					localData.writeFloat(cArr[i]);
				}
			}
			//Send connection list
			localData.writeInt(connection.length);
			// The connection list is written after the point data, with its length first.
			for (int i = 0; i < connection.length; i++) {
				localData.writeInt(connection[i]);
			}
		} catch (Exception e) {
			System.out.println("Data sending error(TimeDataCon).");
		}
	}

	//Method to update data for whole time volume
    /**
     * Method to update the time data of contour plane.
     * Not implemented; it only prints a notice.
     *  
     * @param newContourPlane The new contour plane data for updating.
     * @param chgTime True to change the time of data.
     */
	public void updateData(TimeDataCon newContourPlane, boolean chgTime) {
		System.out.println("Update time data function is not implemented.");
	}
	
	//Get methods - for Saving data
	/**
     * Method to return the whole color matrix array 
     * of the time data.
     * 
     * @return The 2D color matrix array of the whole time volume data.
     */
	public float[][] getColors() {
		return colors;
	} //End of getColors()

	/**
     * Method to return a copy of the whole connection list array 
     * of the time data.
     * 
     * @return The connection array of the whole time volume data.
     */
	public int[] getConnectionList() {
		int[] retval = new int[connection.length];
		System.arraycopy(connection, 0, retval, 0, retval.length);
		return retval;
	} //End of getConnectionList()
	
	//auxiliary methods
	
	//Re-calculate polygon's whole colors
    /**
     * Method to re-calculate polygon's colors and store them
     * inside the colors 2D matrix.
     * It may take a long time to return.
     * 
     */
	public void calcColors() {
		//If colors have been calculated, then return
		if (initialized) return;
		
		Vector<Polygon> polygonVec = new Vector<Polygon>();
		Polygon tempPolygon;
		int noOfPoly = 0;
		float xMultiplier = 1;
		float yMultiplier = 1;
		int[] xPos = new int[xArr.length];
		int[] yPos = new int[yArr.length];
		// A fresh grid is made on every call that gets past the initialized check. Cells that no
		// polygon covers stay NaN.
		colors = new float[321][321];
		
		//Initialize colors with NaN
		for (int i = 0; i < 321; i++) {
			for (int j = 0; j < 321; j++) {
				colors[i][j] = Float.NaN;
			}
		}
		
		if (xmax > xmin) {
			xMultiplier = 320.0f / (xmax - xmin);
		} else {
			// A zero-width or zero-height range would divide by zero below, so the method returns
			// with the grid all NaN and initialized still false.
			return;
		}
		if (ymax > ymin) {
			yMultiplier = 320.0f / (ymax - ymin);
		} else {
			return;
		}
		
		//The multiplication factor : (# of pixels - 1) / (max - min)
		
		//Calculated the x & y position for all the data points
		for (int i = 0; i < xArr.length; i++) {
			xPos[i] = (int) ((xArr[i] - xmin) * xMultiplier);
			// Screen y grows downward, so y is flipped. Example: ymin 0, ymax 10, y 10 gives 320 -
			// 320 = 0.
			yPos[i] = 320 - (int) ((yArr[i] - ymin) * yMultiplier);
		} //End of calculated positions
		
		//Generate all the polygons into polygon vector
		int[] xPoints = new int[connection.length];
		int[] yPoints = new int[connection.length];
		for (int i = 0; i < connection.length; i++) {
			// A negative entry closes the current polygon. Other entries are 1-based point
			// indices, hence the -1 below.
			if (connection[i] < 0) {	//Sign for the end of a polygon
				// The Polygon copies the first noOfPoly entries, so reusing xPoints for the next
				// polygon does not change it.
				polygonVec.addElement(new Polygon(xPoints, yPoints, noOfPoly));
				noOfPoly = 0; //Re-initialize noOfPoly
			} else {
				//Add point to array
				xPoints[noOfPoly] = xPos[connection[i] - 1];
				yPoints[noOfPoly] = yPos[connection[i] - 1];
				// Each vertex's own value is stored at its pixel; the edges read it back below as
				// their end colors.
				colors[xPoints[noOfPoly]][yPoints[noOfPoly]] = cArr[connection[i] - 1];
				noOfPoly++;
			} //End of if-else for array adding
		} //End of for loop for connection list
		//Create polygon array and bounding box array
		Polygon[] polyList = new Polygon[polygonVec.size()];
		Rectangle[] boundBox = new Rectangle[polygonVec.size()];
		polygonVec.copyInto(polyList);
		polygonVec = null;
		tempPolygon = null;
		
		//Calculate polygon bounds, scan over the polygon, and fill with colors
		for (int i = 0; i < polyList.length; i++) {
			int xMin = Integer.MAX_VALUE;
			int xMax = Integer.MIN_VALUE;
			int yMin = Integer.MAX_VALUE;
			int yMax = Integer.MIN_VALUE;
			for (int j = 0; j < polyList[i].npoints; j++) {
				int px = polyList[i].xpoints[j];
				xMin = Math.min(xMin, px);	//Find xMin
				xMax = Math.max(xMax, px);	//Find xMax
				int py = polyList[i].ypoints[j];
				yMin = Math.min(yMin, py);	//Find yMin
				yMax = Math.max(yMax, py);	//Find yMax
			} //End of for loop - for polygon bounding box
			boundBox[i] = new Rectangle(xMin, yMin, (xMax - xMin), (yMax - yMin));
			
			//Create edges of the polygon, each carrying the colors of its end points
			int edgeNum = polyList[i].npoints;
			EdgeLine[] edge = new EdgeLine[edgeNum];
			for (int k = 1; k < edgeNum; k++) {
				edge[k - 1] = new EdgeLine(polyList[i].xpoints[k - 1], 
											polyList[i].ypoints[k - 1],
											polyList[i].xpoints[k], 
											polyList[i].ypoints[k],
											colors[polyList[i].xpoints[k - 1]][polyList[i].ypoints[k - 1]],
											colors[polyList[i].xpoints[k]][polyList[i].ypoints[k]]);
			} //End of for loop for edge creation
			// The closing edge runs from the last vertex back to the first.
			edge[edgeNum-1] = new EdgeLine(polyList[i].xpoints[edgeNum - 1], 
											polyList[i].ypoints[edgeNum - 1],
											polyList[i].xpoints[0], 
											polyList[i].ypoints[0],
											colors[polyList[i].xpoints[edgeNum - 1]][polyList[i].ypoints[edgeNum - 1]],
											colors[polyList[i].xpoints[0]][polyList[i].ypoints[0]]);
			//Scan-Line find all intersection
			EdgeLine curEdge = null, nextEdge = null;
			// The top and bottom rows of the bounding box are not scanned.
			int startY = boundBox[i].y + 1;
			int endY = boundBox[i].y + boundBox[i].height;
			for (int k = startY; k < endY; k++) {
				//Initialize variables
				float intersect[] = new float[edgeNum];
				int edgeIndex[] = new int[edgeNum];
				int intersectNum = 0;
				for (int m = 0; m < edgeNum; m++) {
					edgeIndex[m] = -1;
					intersect[m] = Float.MAX_VALUE;
					if (edge[m].Intersect(k)) {
						intersect[intersectNum] = edge[m].secx;
						edgeIndex[intersectNum] = m;
						intersectNum++;
					}
				} //End of for loop for testing intersection with current scan line
				//If intersect number > 1, then sort them for their x position
				if (intersectNum < 2) {
					System.out.println("Scan line ignored at " + k);
					continue;	//Proceed to next scan line
				}
					
				// Bubble sort over all edgeNum slots. Unused slots hold Float.MAX_VALUE, so they
				// sort to the end.
				for (int m = edgeNum; (--m) >= 0;) {
					for (int n = 0; n < m; n++) {
						if (intersect[n] > intersect[n+1]) {
							float temp1 = intersect[n];
							intersect[n] = intersect[n+1];
							intersect[n+1] = temp1;
							int temp3 = edgeIndex[n];
							edgeIndex[n] = edgeIndex[n+1];
							edgeIndex[n+1] = temp3;
						}
					}
				} //End of for loop for sort
				
				//Fill the line with appropriate color
				float x1 = intersect[0];
				int startX = (int)x1;
				float x2 = Float.MAX_VALUE;
				boolean noIgnorance = true;
				for (int m = 1; m < intersectNum; m++) {
					curEdge = edge[edgeIndex[m-1]];
					nextEdge = edge[edgeIndex[m]];
					x2 = intersect[m];
					//The first pair of intersections is skipped when
					//they are less than 1 pixel apart
					if (m == 1 && (nextEdge.secx - curEdge.secx) < 1) {
						continue;
					}
					//Fill the line, then update points
					if (noIgnorance) {
						for (x1 = (float)startX; x1 < x2; x1++) {
							//Get colors for two border points in x1
							float oldColor = (k - curEdge.y2) * curEdge.c1 / (curEdge.y1 - curEdge.y2) 
											+ (curEdge.y1 - k) * curEdge.c2 / (curEdge.y1 - curEdge.y2);
							float newColor = (k - nextEdge.y2) * nextEdge.c1 / (nextEdge.y1 - nextEdge.y2) 
											+ (nextEdge.y1 - k) * nextEdge.c2 / (nextEdge.y1 - nextEdge.y2);
							//Get the color for interpolation
							float pointColor = (x1 - curEdge.secx) * newColor / (nextEdge.secx - curEdge.secx)
											+ (nextEdge.secx - x1) * oldColor / (nextEdge.secx - curEdge.secx);
							//Set interpolated color to current pixel
							colors[(int)x1][k] = pointColor;
						}
						//Revert the flag back
						noIgnorance = false;
					} else {
						//If points are ignored, then set the flag back
						noIgnorance = true;
					}
					startX = (int)x2;
				}
				
			} //End of for loop for Scan Line travelling
			// Set inside the polygon loop, so it stays false when no polygon was closed.
			initialized = true;
		} //End of for loop for polygon bounding box
		
		xPos = null;
		yPos = null;
		polyList = null;
		boundBox = null;
		
		return;
	} //End of calcColors()
	
	
	/**
	 * One polygon edge in pixel space, carrying the color values at its two ends.
	 */
	class EdgeLine {
		//Instance vars
		int x1, x2, y1, y2;
		float c1, c2, cval;
		float secx;
		boolean intersected;
		
		public EdgeLine(int x1, int y1, int x2, int y2, float c1, float c2) {
			this.x1 = x1;
			this.y1 = y1;
			this.x2 = x2;
			this.y2 = y2;
			this.c1 = c1;
			this.c2 = c2;
		}
		
		//The function determine whether the current scanline has intersection
		//with this edge, it returns true when intersection exists, otherwise false
		public boolean Intersect(int y) {
			intersected = false;
			
			//Find the intersection x position
			if (y1 > y2) {
				// Both end rows count as hits, so a scan line through a vertex meets both edges
				// that share it.
				if (y >= y2 && y <= y1) intersected = true;
			}
			if (y1 < y2) {
				if (y <= y2 && y >= y1) intersected = true;
			}
			if (intersected) {
				// Vertical edge: the slope would divide by zero, so x is used directly. Horizontal
				// edges never hit because neither y test passes.
				if (x1 == x2) {
					secx = x1;
				} else {
					float tangent = (float)(y2 - y1) / (x2 - x1);
					float offset = y1 - tangent * x1;
					secx = (y - offset) / tangent;
				}
			} //End of if-block for intersect position
			
			return intersected;
		} //End of Intersect()
		
	} //End of EdgeLine class definition
	
} // End of TimeDataCon class
