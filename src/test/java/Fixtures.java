import java.awt.Component;
import java.awt.Frame;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.event.ActionEvent;
import java.awt.event.MouseEvent;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.util.Vector;

import sv.kernel.DataSet1D;
import sv.kernel.TimeData1D;

/**
 * A server for a test, and small binary data files of the program's own format (one data set,
 * points at x = 0 and 1) opened as the Open button does; frames, menus, clicks and text files
 * as the tests use them.
 */
class Fixtures {

	static svserver startServer() throws Exception {
		return startServer(null);
	}

	// configDir as svserver's -s, or null for the defaults
	static svserver startServer(String configDir) throws Exception {
		// Port 0 lets the system pick a free port. The probe socket is closed so svserver can bind
		// that port.
		ServerSocket s = new ServerSocket(0);
		int port = s.getLocalPort();
		s.close();
		svserver server = new svserver(port, configDir);
		server.start();
		return server;
	}

	// closing the listening socket ends the accept loop
	static void stopServer(svserver server) throws Exception {
		// getDeclaredField finds only fields declared on svserver itself, and setAccessible lets a
		// non-public one be read.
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
		// The file holds the code, the title, the config and the whiteboard flag, then one data
		// set with its title and steps.
		File f = new File(dir, title + ".dat");
		DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
		out.writeInt(code);
		// Each string goes as an int length, then one byte per char. writeBytes drops each char's
		// high byte, so only ASCII text keeps its meaning.
		out.writeInt(title.length());
		out.writeBytes(title);
		out.writeInt(config.length());
		out.writeBytes(config);
		out.writeInt(0); // whiteboard
		if (code == 3)
			out.writeInt(0); // no grid file
		// One data set in the file.
		out.writeInt(1);
		out.writeInt(title.length());
		out.writeBytes(title);
		out.writeInt(steps);
		for (int t = 0; t < steps; t++) {
			// Step t has time t, so the steps sit at 0, 1, 2, ...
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

	// a 1D frame of one step at time 0, points at x = 0, 1, ...
	static GFPlane curve(String title, float[] y) {
		// x runs from 0 to n-1, e.g. three y values give x = {0, 1, 2}.
		float[] x = new float[y.length];
		for (int i = 0; i < x.length; i++)
			x[i] = i;
		TimeData1D td = new TimeData1D(0f, y.length, x, y);
		return (GFPlane) svserver.fmanager.getGFrame(svserver.fmanager.register(new DataSet1D(title, td), -1, null));
	}

	// the menu or item of the frame's menu bar with this label, submenus included
	static MenuItem menuItem(Frame f, String label) {
		// Breadth-first over the menus: submenus are queued at the end. A Menu matches when its
		// own turn comes, a plain item as soon as it is listed. Returns null when nothing matches.
		Vector menus = new Vector();
		for (int i = 0; i < f.getMenuBar().getMenuCount(); i++)
			menus.addElement(f.getMenuBar().getMenu(i));
		for (int k = 0; k < menus.size(); k++) {
			Menu m = (Menu) menus.elementAt(k);
			if (label.equals(m.getLabel()))
				return m;
			for (int i = 0; i < m.getItemCount(); i++) {
				MenuItem mi = m.getItem(i);
				if (mi instanceof Menu)
					menus.addElement(mi);
				else if (label.equals(mi.getLabel()))
					return mi;
			}
		}
		return null;
	}

	static ActionEvent cmd(Object source, String command) {
		return new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command);
	}

	// a button of the main window, which acts on the mouse release that ends a press on it
	static void click(Component button) {
		// A press, then a release at (1,1) with click count 1. The release is what acts.
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_PRESSED, 0, 0, 1, 1, 1, false));
		button.dispatchEvent(new MouseEvent(button, MouseEvent.MOUSE_RELEASED, 0, 0, 1, 1, 1, false));
	}

	static void mouse(GFPlane f, int id, int x, int y) {
		f.canvas.dispatchEvent(new MouseEvent(f.canvas, id, System.currentTimeMillis(), 0, x, y, 1, false));
	}

	static File writeText(File f, String text) throws IOException {
		// FileWriter uses the platform's default charset.
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}
}
