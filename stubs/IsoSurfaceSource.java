// Stand-in for the outside 3D data source (the isosurface server) that a 3D window talks to.
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;

/**
 * Stand-in for the outside 3D data source (the isosurface server) that a 3D window's Control menu
 * talks to; that program is not in the repository. It computes no isosurfaces.
 *
 * Given a 3D data file in svserver's own format (code 3, as a 3D window's "Save as" writes it; only
 * the first data set is used) and a raw grid file (int step count, then per step float time,
 * int x, y, z and x*y*z floats, as DataSet3D.extractSurfaceData reads it), it sends the data set to
 * the server as message 7 with rank 3, source flag 1 and its own host, port and version, then
 * listens on its port and prints each command GFrame3D sends, one connection each:
 *   2 disconnect
 *   4 disconnect, version
 *   3 threshold, version, int hasTime, [float time], float value: the threshold goes into the time
 *     step with that time, or into all steps when hasTime is 0, and the data set is sent again
 *   5 grid slice request, version, int length + bytes title, int skip mode, int index
 *   6 write the grid file, version, int length + bytes file name: the grid file is copied there
 *
 * Usage: java stubs/IsoSurfaceSource.java [-h serverhost] [-p serverport] [-l listenport]
 *        [-v version] datafile gridfile
 */
public class IsoSurfaceSource {
	String host = "localhost";
	int port = 7654;
	String ownHost = "localhost";
	int ownPort = 7655;
	int version = 1;
	String gridFile;

	// the first data set of the file, one entry per time step
	String title;
	int noOfTime;
	float[] time, threshold, zmin, zmax;
	int[][] dims;
	byte[][] rest; // the two flags, vertices and triangles, sent as read

	public static void main(String[] args) throws Exception {
		IsoSurfaceSource source = new IsoSurfaceSource();
		String dataFile = null;
		int i = 0;
		while (i < args.length) {
			if (args[i].equals("-h"))
				source.host = args[++i];
			else if (args[i].equals("-p"))
				source.port = Integer.parseInt(args[++i]);
			else if (args[i].equals("-l"))
				source.ownPort = Integer.parseInt(args[++i]);
			else if (args[i].equals("-v"))
				source.version = Integer.parseInt(args[++i]);
			else if (dataFile == null)
				dataFile = args[i];
			else
				source.gridFile = args[i];
			i++;
		}
		if (source.gridFile == null) {
			System.out.println("Usage: java stubs/IsoSurfaceSource.java [-h serverhost] [-p serverport] [-l listenport] [-v version] datafile gridfile");
			System.exit(1);
		}
		source.readDataFile(dataFile);
		ServerSocket listener = new ServerSocket(source.ownPort, 50,
		    InetAddress.getByName(source.ownHost));
		source.sendDataSet();
		System.out.println("Listening on port " + source.ownPort + " ...");
		while (true) {
			Socket conn = listener.accept();
			try {
				source.command(new DataInputStream(
				    new BufferedInputStream(conn.getInputStream())));
			}
			catch (IOException e) {
				System.out.println("Command reading error: " + e);
			}
			conn.close();
		}
	}

	void readDataFile(String name) throws IOException {
		DataInputStream in = new DataInputStream(
		    new BufferedInputStream(new FileInputStream(name)));
		if (in.readInt() != 3)
			throw new IOException(name + " is not a 3D data file");
		in.skipBytes(in.readInt()); // frame title
		in.skipBytes(in.readInt()); // config string
		in.skipBytes(in.readInt()); // whiteboard
		in.readInt(); // 0 or 1 for a file with a grid file
		in.readInt(); // number of data sets
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		title = new String(b);
		noOfTime = in.readInt();
		time = new float[noOfTime];
		threshold = new float[noOfTime];
		zmin = new float[noOfTime];
		zmax = new float[noOfTime];
		dims = new int[noOfTime][3];
		rest = new byte[noOfTime][];
		for (int i = 0; i < noOfTime; i++) {
			time[i] = in.readFloat();
			for (int k = 0; k < 3; k++)
				dims[i][k] = in.readInt();
			threshold[i] = in.readFloat();
			zmin[i] = in.readFloat();
			zmax[i] = in.readFloat();
			int flag1 = in.readInt();
			int flag2 = in.readInt();
			int nvert = in.readInt();
			byte[] vert = new byte[nvert * 6 * 4];
			in.readFully(vert);
			int ntri = in.readInt();
			byte[] tri = new byte[ntri * 3 * 4];
			in.readFully(tri);
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(flag1);
			out.writeInt(flag2);
			out.writeInt(nvert);
			out.write(vert);
			out.writeInt(ntri);
			out.write(tri);
			rest[i] = bytes.toByteArray();
		}
		in.close();
	}

	// message 7 in the layout CollSender.broadcastDataSet writes; -1 lets the server choose the frame
	void sendDataSet() throws IOException {
		Socket socket = new Socket(host, port);
		DataOutputStream out = new DataOutputStream(
		    new BufferedOutputStream(socket.getOutputStream()));
		out.writeInt(7);
		out.writeInt(3);
		out.writeLong(-1);
		out.writeUTF(title);
		out.writeInt(1);
		out.writeUTF(ownHost);
		out.writeInt(ownPort);
		out.writeInt(version);
		out.writeInt(noOfTime);
		for (int i = 0; i < noOfTime; i++) {
			out.writeFloat(time[i]);
			for (int k = 0; k < 3; k++)
				out.writeInt(dims[i][k]);
			out.writeFloat(threshold[i]);
			out.writeFloat(zmin[i]);
			out.writeFloat(zmax[i]);
			out.write(rest[i]);
		}
		out.flush();
		socket.close();
		System.out.println("Sent data set " + title + " (" + noOfTime + " time steps) to "
		    + host + ":" + port + " as " + ownHost + ":" + ownPort + " version " + version);
	}

	void command(DataInputStream in) throws IOException {
		int cmd = in.readInt();
		if (cmd == 2) {
			System.out.println("2 disconnect");
		}
		else if (cmd == 4) {
			System.out.println("4 disconnect version=" + in.readInt());
		}
		else if (cmd == 3) {
			int v = in.readInt();
			boolean oneStep = (in.readInt() == 1);
			float t = oneStep ? in.readFloat() : 0;
			float value = in.readFloat();
			System.out.println("3 threshold version=" + v + " time="
			    + (oneStep ? String.valueOf(t) : "all") + " value=" + value);
			for (int i = 0; i < noOfTime; i++)
				if (!oneStep || time[i] == t)
					threshold[i] = value;
			sendDataSet();
		}
		else if (cmd == 5) {
			int v = in.readInt();
			String name = readString(in);
			System.out.println("5 grid slice version=" + v + " title=" + name
			    + " skipmode=" + in.readInt() + " index=" + in.readInt());
		}
		else if (cmd == 6) {
			int v = in.readInt();
			String name = readString(in);
			System.out.println("6 write grid file version=" + v + " name=" + name);
			FileInputStream from = new FileInputStream(gridFile);
			FileOutputStream to = new FileOutputStream(name);
			byte[] buf = new byte[8192];
			int n;
			while ((n = from.read(buf)) > 0)
				to.write(buf, 0, n);
			from.close();
			to.close();
			System.out.println("Wrote " + name);
		}
		else {
			System.out.println("Unknown command " + cmd);
		}
	}

	static String readString(DataInputStream in) throws IOException {
		byte[] b = new byte[in.readInt()];
		in.readFully(b);
		return new String(b);
	}
}
