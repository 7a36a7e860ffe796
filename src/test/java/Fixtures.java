import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;

/**
 * A server for a test, and small binary data files of the program's own format (one data set,
 * points at x = 0 and 1) opened as the Open button does.
 */
class Fixtures {

	static svserver startServer() throws Exception {
		return startServer(null);
	}

	// configDir as svserver's -s, or null for the defaults
	static svserver startServer(String configDir) throws Exception {
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		svserver server = new svserver(port, configDir);
		server.start();
		return server;
	}

	// closing the listening socket ends the accept loop
	static void stopServer(svserver server) throws Exception {
		Field sock = svserver.class.getDeclaredField("mainSock");
		sock.setAccessible(true);
		((ServerSocket) sock.get(server)).close();
		server.dispose();
	}

	// code: 1 line, 3 isosurface, 101 connection list, 102 vector, 103 bar, 104 tree
	static File write(File dir, String title, int code, int steps) throws IOException {
		return write(dir, title, code, steps, "");
	}

	// config: the frame's settings as the file keeps them ("" for none), e.g. "Time;Speed" for 1d labels
	static File write(File dir, String title, int code, int steps, String config) throws IOException {
		File f = new File(dir, title + ".dat");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		out.writeInt(code);
		out.writeInt(title.length());
		out.writeBytes(title);
		out.writeInt(config.length());
		out.writeBytes(config);
		out.writeInt(0); // whiteboard
		if (code == 3)
			out.writeInt(0); // no grid file
		out.writeInt(1);
		out.writeInt(title.length());
		out.writeBytes(title);
		out.writeInt(steps);
		for (int t = 0; t < steps; t++) {
			out.writeFloat(t);
			if (code == 3) {
				out.writeInt(2);
				out.writeInt(2);
				out.writeInt(2);
				floats(out, new float[] {0.5f, 0f, 1f}); // threshold, min, max
				out.writeInt(0);
				out.writeInt(0);
				out.writeInt(3);
				floats(out, new float[] {0, 0, 0, 0, 0, 1, 1, 0, 0, 0, 0, 1, 0, 1, 0, 0, 0, 1});
				out.writeInt(1);
				out.writeInt(0);
				out.writeInt(1);
				out.writeInt(2);
				continue;
			}
			out.writeInt(2);
			if (code == 1 || code == 102 || code == 104)
				out.writeByte(0);
			if (code == 103) {
				out.writeByte(1);
				floats(out, new float[] {1, 2});
			}
			out.writeInt(0);
			out.writeInt(0);
			out.writeByte(0); // no bounding box
			if (code == 1)
				floats(out, new float[] {0, 0, 1, 1});
			else if (code == 101 || code == 103)
				floats(out, new float[] {0, 0, 1, 1, 1, 1});
			else
				floats(out, new float[] {0, 0, 1, 1, 1, 1, 0, 0});
			if (code == 101) { // 1-based, -1 closes the polygon
				out.writeInt(3);
				out.writeInt(1);
				out.writeInt(2);
				out.writeInt(-1);
			}
		}
		out.close();
		return f;
	}

	static void floats(DataOutputStream out, float[] v) throws IOException {
		for (int i = 0; i < v.length; i++)
			out.writeFloat(v[i]);
	}

	static long open(svserver server, File f) throws IOException {
		return SVFileReader.readFromInput(server, new DataInputStream(new FileInputStream(f)), 1, f.getPath());
	}
}
