/*
 * Decodes binary records from a DataInputStream into time-step objects for 1D, 2D, 3D,
 * connection-list, vector, bar-chart and tree data, reading big-endian values as DataInputStream
 * does. Each parser starts with a float time step and a size, then reads flags, per-point columns
 * and a grid section strictly in wire order. In the grid section a bounding-box flag selects
 * either explicit ranges with a reduced per-point block or full interleaved coordinates.
 * Interleaved blocks come in through readFloats and are split into per-axis arrays by column. Any
 * exception, such as a stream that ends early or a rejected count, is reported on standard output
 * and becomes a null result; layouts a parser does not build an object for also return null.
 */
package sv.kernel;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Arrays;

public class SerialMgr {
    
    public static TimeData1D parse1dStream(DataInputStream dis) {
        int column1Flag, column2Flag, boundingBox;
        column1Flag = column2Flag = boundingBox = 0;
        float column1Data[] = null;
        float column2Data[] = null;
        float c;
        float xmin = 0, xmax = 0;
        float xLocation[] = null;
        float yLocation[] = null;
        int noOfPoints;
        float dt;
        try {
            // read header
            dt = dis.readFloat();
            // A negative noOfPoints makes readFloats throw, which the catch below turns into null.
            noOfPoints = dis.readInt();

            // read field
            column1Flag = dis.readByte();
            if (column1Flag == 1) { // Scalar field
                column1Data = readFloats(dis, noOfPoints, 1);
            }
            column2Flag = dis.readInt();
            if (column2Flag == 1) { // Scalar field
                column2Data = readFloats(dis, noOfPoints, 1);
            }

            // read grid
            boundingBox = dis.readInt();
            boundingBox = dis.readByte();
            // With a bounding box, x is given as xmin and xmax and only y is sent per point;
            // otherwise points arrive as interleaved pairs, x0 y0 x1 y1 and so on.
            if (boundingBox == 1) {
                xmin = dis.readFloat();
                xmax = dis.readFloat();
                yLocation = readFloats(dis, noOfPoints, 1);
            } else {
                float points[] = readFloats(dis, noOfPoints, 2);
                xLocation = column(points, 2, 0);
                yLocation = column(points, 2, 1);
            }

            // In the bounding-box layout any record carrying column1 yields null, even though
            // column1Data has already been read from the stream.
            if (boundingBox == 1) {
                if( column1Flag == 1 && column2Flag == 1) // bounding box has column1 and column2
                    return null; // not outputting
                else if( column1Flag == 1 && column2Flag != 1) // bounding box, no column2, column1 
                        return null; // not outputting
                else if( column1Flag != 1 && column2Flag == 1)// bounding box, no column1, column2
                    return new TimeData1D(dt, noOfPoints, xmin, xmax, yLocation, column2Data);
                else                                            // no column
                    return new TimeData1D(dt, noOfPoints, xmin, xmax, yLocation);
            } 
            else {
                // When both columns are present, column2Data is passed before column1Data; the
                // trailing true in the column2-only call selects a different overload from the
                // column1-only call, whose argument types otherwise match.
                if( column1Flag == 1 && column2Flag == 1) // no bounding box, has column1 and column2
                    return new TimeData1D(dt, noOfPoints, xLocation, yLocation, column2Data, column1Data);
                else if( column1Flag == 1 && column2Flag != 1) // no bounding box, column1, no column2
                     return new TimeData1D(dt, noOfPoints, xLocation, yLocation, column1Data);
                else if( column1Flag != 1 && column2Flag == 1)// no bounding box, column2, no column1
                    return new TimeData1D(dt, noOfPoints, xLocation, yLocation, column2Data,true);
                else                                            // no column
                    return new TimeData1D(dt, noOfPoints, xLocation, yLocation);
            }
        } // try
        catch (Exception e) {
            System.out.println("Error while reading data(1d) ...");
            return null;
        }

    }

    public static TimeData2D parse2dStream(DataInputStream dis) {
        int column1Flag, column2Flag, boundingBox;
        column1Flag = column2Flag = boundingBox = 0;
        float column1Data[] = null;
        float yLocation[] = null;
        float xLocation[] = null;
        float zLocation[] = null;
        float c;
        float xmax, xmin, ymax, ymin;
        xmax = xmin = ymax = ymin = 0;
        int locationLength = 0;
        float dt;
        int WidthHight[] = new int[2];
        try {
            // read header
            dt = dis.readFloat();
            // Width then height; every per-cell block below holds width times height records.
            WidthHight[0] = dis.readInt();
            WidthHight[1] = dis.readInt();

            // read field
            column1Flag = dis.readByte();
            if (column1Flag == 1) { // Scalar field
                // The long product keeps width times height from wrapping in int before readFloats
                // checks it, so 70000 by 70000 is rejected rather than read as a negative count.
                column1Data = readFloats(dis, (long) WidthHight[0] * WidthHight[1], 1);
            }
            column2Flag = dis.readByte();
            if (column2Flag == 1) { // vector
                // The nested vector record is parsed only to advance the stream past it; its
                // result is dropped, and a null from it does not stop this parse.
                parsevecStream(dis);
            }

            // read grid
            boundingBox = dis.readInt();
            boundingBox = dis.readInt();
            boundingBox = dis.readByte();
            if (boundingBox == 1) {
                locationLength = WidthHight[0] * WidthHight[1];
                xmin = dis.readFloat();
                xmax = dis.readFloat();
                ymin = dis.readFloat();
                ymax = dis.readFloat();
                // The bounding-box layout carries four range floats and then one float per cell,
                // stored as yLocation.
                yLocation = readFloats(dis, (long) WidthHight[0] * WidthHight[1], 1);
            } else {
                locationLength = WidthHight[0] * WidthHight[1];

                // Without a bounding box each cell is an (x, y, z) triple.
                float points[] = readFloats(dis, (long) WidthHight[0] * WidthHight[1], 3);
                xLocation = column(points, 3, 0);
                yLocation = column(points, 3, 1);
                zLocation = column(points, 3, 2);
            }

            // Only the bounding-box path passes column1Data on; the other path builds its result
            // from coordinates alone.
            if (boundingBox == 1) {
            	if(column1Flag == 1)
            		return new TimeData2D(dt, xmin, xmax, WidthHight[0], ymin, ymax, WidthHight[1], yLocation,column1Data);
            	else
            		return new TimeData2D(dt, xmin, xmax, WidthHight[0], ymin, ymax, WidthHight[1], yLocation);
			}
            return new TimeData2D(dt, locationLength, xLocation, yLocation, zLocation);
        } // try
        catch (Exception e) {
            System.out.println("Error while reading data(2d) ...");
            return null;
        }
    }

    public static TimeData3D parse3dStream(DataInputStream dis) {
        try {
            // read header
            float dt = dis.readFloat();
            int width = dis.readInt();
            int height = dis.readInt();
            int depth = dis.readInt();
            float minx = dis.readFloat();
            float miny = dis.readFloat();
            float minz = dis.readFloat();
            int column1Flag = dis.readInt();
            int column2Flag = dis.readInt();
            // get vertex
            int numberOfVertices = dis.readInt();
            // Each vertex record is six floats, position then normal; vertex 2, for example, spans
            // indices 12 to 17, with its normal at 15 to 17.
            float[] vertexData = readFloats(dis, numberOfVertices, 6);
            float[][] vertices = new float[numberOfVertices][3];
            float[][] normals = new float[numberOfVertices][3];
            for (int i = 0; i < numberOfVertices; i++) {
                for (int j = 0; j < 3; j++) {
                    vertices[i][j] = vertexData[i * 6 + j];
                }
                for (int j = 0; j < 3; j++) {
                    normals[i][j] = vertexData[i * 6 + 3 + j];
                }
            }

			// get cell
            int numberOfTriangles = dis.readInt();
            // Three ints per triangle, copied row by row into triangles.
            int[] triangleData = readInts(dis, numberOfTriangles, 3);
            int[][] triangles = new int[numberOfTriangles][3];
            for (int i = 0; i < numberOfTriangles; i++) {
                for (int j = 0; j < 3; j++) {
                    triangles[i][j] = triangleData[i * 3 + j];
                }
            }
            return new TimeData3D(dt, numberOfVertices,
                    vertices, normals, numberOfTriangles, triangles, width, height, depth, minx, miny, minz);
        } catch (Exception e) {
            System.out.println("Error while reading data(3d) ...");
            // Only this parser prints the stack trace as well as the message.
            e.printStackTrace();
            return null;
        }
    }

    
    public static TimeDataCon parseconStream(DataInputStream dis){
 		// read header
        boolean boundingBox=false;
        try{
	   		float dt = dis.readFloat();
	    	int ptlen = dis.readInt();

			// field flags, unused
			dis.readInt();
			dis.readInt();
         
			// With a bounding box, two range floats are skipped and points come as (y, z) pairs,
			// leaving x null; otherwise as (x, y, z) triples.
			boundingBox = (dis.readByte()==1);
	        float x[] = null;
    	    float y[] = null;
        	float z[] = null;
			if(boundingBox){
				// range values, unused
				dis.readFloat();
				dis.readFloat();
				float points[] = readFloats(dis, ptlen, 2);
				y = column(points, 2, 0);
				z = column(points, 2, 1);
			}
			else{
				float points[] = readFloats(dis, ptlen, 3);
				x = column(points, 3, 0);
				y = column(points, 3, 1);
				z = column(points, 3, 2);
			} 

            // The connection list is read before the bounding-box check, so the whole record is
            // consumed from the stream even when null is returned.
            int cellLen = dis.readInt();
            int con[] = readInts(dis, cellLen, 1);
            
			if(boundingBox)return null;
			return new  TimeDataCon(dt,x,y,z,con);
		} // try
        catch(Exception e) {System.out.println("Error while reading data(connection list) ..."); return null;}         
    }
    
    public static TimeDataVec parsevecStream(DataInputStream dis){
        // read header
        boolean boundingBox=false;
        float c;
	  	try{
	   		float dt = dis.readFloat();
	    	int locationLength = dis.readInt();
			float xLocation[] = null;
			float column1Data[] = null;
			float yLocation[] = null;
			float vxLocation[] = null;
			float vyLocation[] = null;

			// A scalar column, when flagged, is read so the stream stays aligned, but such a
			// record then yields null.
			int column1Flag = dis.readByte();
			if(column1Flag == 1){
				column1Data = readFloats(dis, locationLength, 1);
    		}
        
			// read grid
			dis.readInt();
			dis.readInt();
			boundingBox = (dis.readByte()==1);
        
			// With a bounding box, each point is (y, vx, vy) after two skipped range floats;
			// otherwise it is (x, y, vx, vy).
			if(boundingBox){
				// range values, unused
				dis.readFloat();
				dis.readFloat();
				float points[] = readFloats(dis, locationLength, 3);
				yLocation = column(points, 3, 0);
				vxLocation = column(points, 3, 1);
				vyLocation = column(points, 3, 2);
			}
			else{
				float points[] = readFloats(dis, locationLength, 4);
				xLocation = column(points, 4, 0);
				yLocation = column(points, 4, 1);
				vxLocation = column(points, 4, 2);
				vyLocation = column(points, 4, 3);
			} // else
			if(boundingBox)return null;
			if(column1Flag == 1)return null;
			return new  TimeDataVec(dt,xLocation,yLocation,vxLocation,vyLocation);
		}  // try
        catch(Exception e) {System.out.println("Error while reading data(vector) ...");return null;} 
	}
    
	public static TimeDataBar parsebarStream(DataInputStream dis){
	    try{
	    float c=0;
		float dt = dis.readFloat();
		// The bar count sizes both the scalar block and the grid block.
		int numBars = dis.readInt();	
		// read column infor
		int component = dis.readByte();
		if(component==1){//scalar
		   	float scal[] = readFloats(dis, numBars, 1);
		//read grid
    
		int boundingBoxCode = dis.readInt();
		boundingBoxCode = dis.readInt();
		boolean boundingBoxFlag = (dis.readByte()==1);

		if(boundingBoxFlag){ 
			System.out.println("Bounding box of bar chart data is not supported ...");     
            return null;
		}
		else{
 		   	// Each bar is an (x, y, z) triple, paired by index with the scalar value read above.
 		   	float points[] = readFloats(dis, numBars, 3);
	        float x[] = column(points, 3, 0);
	        float y[] = column(points, 3, 1);
	        float z[] = column(points, 3, 2);
   			return new TimeDataBar(dt,x,y,z,scal);
		}
        }
		else{
			// When the component byte is not 1, nothing after it is read, so the stream is left
			// inside the record.
			System.out.println("Non color bar chart data is not supported ...");
            return null;
        }
        }
		catch(Exception e){System.out.println("Error while reading data(bar chart) ..."); return null;} 
	}

	public static TimeDataTree parsetreeStream(DataInputStream dis){
	    try{ 
	    float dt = dis.readFloat();
	    float x[] = null;
	    float y[] = null;
	    float z[] = null;
	    float w[] = null;

		// After the node count come a skipped component byte, two discarded ints and the byte
		// bounding-box flag.
		int noOfNodes = dis.readInt();
		// component type, unused
		dis.readByte();
            //read grid
			int boundingBoxCode = dis.readInt();
			boundingBoxCode = dis.readInt();
            boolean boundingBoxFlag = (dis.readByte()==1);
			if(boundingBoxFlag){ 
				System.out.println("Bounding box of tree data is not supported ...");
                                return null;
			}
			else{
				// Each node is four floats, split into x, y, z and w.
				float points[] = readFloats(dis, noOfNodes, 4);
				x = column(points, 4, 0);
				y = column(points, 4, 1);
				z = column(points, 4, 2);
				w = column(points, 4, 3);
           		return new TimeDataTree(dt,x,y,z,w);
			}
		}  // try
    	catch(Exception e) {System.out.println("Error while reading data(tree data) ..."); return null;}
	}

	/**
	 * Caps the first allocation: arrays start at the smaller of the total value count and 1024.
	 */
	private static final int INITIAL_CAPACITY = 1024;

	// Reads count records of stride values each; storage grows with the data actually read.
	private static float[] readFloats(DataInputStream dis, long count, int stride) throws IOException {
		// The bound keeps count times stride within int range; with stride 4, counts up to
		// 536870911 pass.
		if (count < 0 || count > Integer.MAX_VALUE / stride)
			throw new IOException("Invalid element count: " + count);
		int n = (int) count * stride;
		float[] data = new float[Math.min(n, INITIAL_CAPACITY)];
		for (int j = 0; j < n; j++) {
			// Capacity doubles up to n; for n 3000 it grows 1024, 2048, then 3000.
			if (j == data.length)
				data = Arrays.copyOf(data, (int) Math.min(n, 2L * data.length));
			data[j] = dis.readFloat();
		}
		return data;
	}

	/**
	 * Same count check and growth scheme as readFloats, reading ints.
	 */
	private static int[] readInts(DataInputStream dis, long count, int stride) throws IOException {
		if (count < 0 || count > Integer.MAX_VALUE / stride)
			throw new IOException("Invalid element count: " + count);
		int n = (int) count * stride;
		int[] data = new int[Math.min(n, INITIAL_CAPACITY)];
		for (int j = 0; j < n; j++) {
			if (j == data.length)
				data = Arrays.copyOf(data, (int) Math.min(n, 2L * data.length));
			data[j] = dis.readInt();
		}
		return data;
	}

	/**
	 * De-interleaves one field: stride 2, offset 1 on x0 y0 x1 y1 gives y0 y1; a trailing partial
	 * record is dropped by the integer division.
	 */
	private static float[] column(float[] data, int stride, int offset) {
		float[] out = new float[data.length / stride];
		for (int j = 0; j < out.length; j++)
			out[j] = data[j * stride + offset];
		return out;
	}

}
