/*
 * Holds one or more 3D time steps in timeData, with the matching times in the parallel timeArr
 * kept at the same index. A step can be given a 2D slice read from a binary grid file. That file
 * starts with an int count of steps. Each step is a 16-byte header of float time and int x, y and
 * z sizes, then x*y*z floats. addTimeData grows both arrays together in time order.
 */
package sv.kernel;

import java.io.RandomAccessFile;
import java.util.Vector;

public class DataSet3D extends DataSet {

	public TimeData3D[] timeData;

	/**
	 * These select which axis extractSurfaceData holds fixed at index pos, so the slice spans the
	 * other two axes.
	 */
	public static int XSKIPED = 0;
	public static int YSKIPED = 1;
	public static int ZSKIPED = 2;

	private int data_version;
	private String source_hostname;
	private int source_port;
	/**
	 * Path of the grid file. It stays null unless the gridsrc constructor sets it, and
	 * extractSurfaceData does nothing while it is null.
	 */
	public String sourceData = null;

	public DataSet3D(String title, int version, String hostname, int port,
			TimeData3D data, String gridsrc) {
		this(title, version, hostname, port, data);
		// a ".svb" source has its grid data in the matching ".svw" file
		if (gridsrc.endsWith(".svb")) {
			// Drops the final character and appends "w", so "run.svb" becomes "run.svw"; any other
			// name leaves sourceData null.
			String str = gridsrc.substring(0, gridsrc.length() - 1);
			sourceData = str + "w";
		}
	} // constructor

	public DataSet3D(String title, int version, String hostname, int port,
			TimeData3D data) {
		setRank(3);
		this.title = title;
		this.data_version = version;
		this.source_hostname = hostname;
		this.source_port = port;
		timeArr = new float[1];
		timeData = new TimeData3D[1];
		timeData[0] = data;
		timeArr[0] = data.getTime();

	} // constructor

	public DataSet3D(String title, TimeData3D data) {
		setRank(3);
		this.title = title;
		// With no source given, the version and port are -1 and the hostname is null.
		this.data_version = -1;
		this.source_hostname = null;
		this.source_port = -1;

		timeArr = new float[1];
		timeData = new TimeData3D[1];
		timeData[0] = data;
		timeArr[0] = data.getTime();
	} // constructor

	public void extractSurfaceData(TimeData3D t_data, int direct, int pos) {
		float tVal = 0;
		int xDimension = 0, yDimension = 0, zDimension = 0;
		int size = 0;
		int i, j;
		GridInfo3D gInfo = null;
		long pointer = 0;

		if (sourceData == null) {
			System.out.println("No grid data file ...");
			return;
		}

		try {
			RandomAccessFile gridData = new RandomAccessFile(sourceData, "r");
			int noOfTime = gridData.readInt();
			// Byte offset of the next step's header, just past the 4-byte count.
			pointer = 4;

			for (i = 0; i < noOfTime; i++) {
				// skip the grid of the previous time step
				pointer += xDimension * yDimension * zDimension * 4;
				gridData.seek(pointer);
				pointer += 16;
				tVal = gridData.readFloat();
				xDimension = gridData.readInt();
				yDimension = gridData.readInt();
				zDimension = gridData.readInt();

				// Exact float equality picks the step; if none matches, t_data keeps its surface
				// grid unchanged.
				if (t_data.getTime() == tVal) {

					if (direct == XSKIPED) {
						size = yDimension * zDimension;
						gInfo = new GridInfo3D(size, XSKIPED, pos);
						// Floats are laid out x-major, z innermost, so plane x=pos is Y*Z
						// contiguous floats starting pos*Y*Z floats in.
						gridData.skipBytes(pos * size * 4);
						for (j = 0; j < size; j++)
							gInfo.setValue(j, gridData.readFloat());
					} else if (direct == YSKIPED) {
						size = xDimension * zDimension;
						gInfo = new GridInfo3D(size, YSKIPED, pos);
						int m = 0;
						// For each x, reads the Z-float run at y=pos and skips the rest of that x
						// block.
						for (j = 0; j < xDimension; j++) {
							gridData.skipBytes(pos * zDimension * 4);
							for (int k = 0; k < zDimension; k++) {
								gInfo.setValue(m, gridData.readFloat());
								m++;
							}
							gridData.skipBytes(zDimension * (yDimension - pos - 1)
									* 4);
						}
					} else if (direct == ZSKIPED) {
						size = xDimension * yDimension;
						int m = 0;
						gInfo = new GridInfo3D(size, ZSKIPED, pos);
						// For each (x, y) pair, reads the single float at z=pos. If direct matches
						// none of the three, gInfo stays null and null is set.
						for (j = 0; j < xDimension; j++) {
							for (int k = 0; k < yDimension; k++) {
								gridData.skipBytes(pos * 4);
								gInfo.setValue(m, gridData.readFloat());
								gridData.skipBytes((zDimension - pos - 1) * 4);
								m++;
							}
						}
					}
					t_data.setSurfaceGrid(gInfo);
					break;
				}
			}

			// close the file
			gridData.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	public int getVersion() {
		return data_version;
	}

	public String getSourceHostname() {
		return source_hostname;
	}

	public int getSourcePort() {
		return source_port;
	}

	public DataSet3D(String title, Vector timedatas) {
		setRank(3);
		this.title = title;
		noOfTime = timedatas.size();
		timeData = new TimeData3D[noOfTime];
		timeArr = new float[noOfTime];
		// Every element must be a TimeData3D or copyInto throws ArrayStoreException; the Vector's
		// order is kept as given.
		timedatas.copyInto(timeData);

		// assign values to timeArr
		for (int i = 0; i < noOfTime; i++)
			timeArr[i] = timeData[i].getTime();
	} // constructor

	public void addTimeData(TimeData tdata) {
		TimeData3D temp_time = (TimeData3D) tdata;
		float time = temp_time.getTime();
		noOfTime++;
		TimeData3D[] timedata1 = timeData;
		float[] timearr1 = timeArr;
		int nt = timeArr.length;
		int ind = -1;

		nt++;

		// Scans from the newest step back to the last time strictly below the new one and inserts
		// after it. Times [1,3,5] plus 4 give [1,3,4,5], and an equal time goes before existing
		// equal times.
		for (int i = nt - 2; i >= 0; i--) {
			if (timedata1[i].getTime() < time) {
				ind = i;
				break;
			} // if
		} // for

		// renew timeData & timeArr
		timeData = new TimeData3D[nt];
		timeArr = new float[nt];

		if (ind == -1) {
			// add in the beginning
			timeData[0] = temp_time;
			timeArr[0] = temp_time.getTime();
			for (int i = 0; i < nt - 1; i++) {
				timeData[i + 1] = timedata1[i];
				timeArr[i + 1] = timearr1[i];
			}
		} else if (ind == nt - 1) {
			// add in the end
			for (int i = 0; i < nt - 1; i++) {
				timeData[i] = timedata1[i];
				timeArr[i] = timearr1[i];
			}
			timeData[nt - 1] = temp_time;
			timeArr[nt - 1] = temp_time.getTime();
		} else {
			// add in the middle
			for (int i = 0; i <= ind; i++) {
				timeData[i] = timedata1[i];
				timeArr[i] = timearr1[i];
			}
			timeData[ind + 1] = temp_time;
			timeArr[ind + 1] = temp_time.getTime();
			for (int i = ind + 2; i <= nt - 1; i++) {
				timeData[i] = timedata1[i - 1];
				timeArr[i] = timearr1[i - 1];
			}
		} // if-else
	} // addTimeData

	/**
	 * Replaces only the data entry; timeArr keeps the old time at that index.
	 */
	public void updateTimeData(TimeData3D tdata, int index) {
		timeData[index] = tdata;
	} // updateTimeData

}// class
