import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

import sv.kernel.DSPlane;
import sv.kernel.DataSet;
import sv.kernel.DataSet2D;
import sv.kernel.DataSet3D;

class CollSender extends Thread {
	CollabManager cmanager;
	svserver svServer;
	/**
	 * Parallel lists: entry i of conNameVec (a String host) pairs with entry i of conPortVec (an
	 * Integer port), so both must have the same length and order.
	 */
	Vector conNameVec, conPortVec;
	String server;
	/**
	 * server and port are set only by the first constructor and name the joining server; mode
	 * decides whether the peer list is included in the snapshot.
	 */
	int port, mode;
	DataSet dataSet;
	long id;
	GFPlane gf1d;
	GFrame2D gf2d;
	GFrame3D gf3d;

	int todo; // 1 -- initiate sender, 2 -- broadcast dataSet,
		  // 11 -- broadcast GFPlane, 12 -- broadcast GFrame2D,
		  // 13 -- broadcast GFrame3D

	public CollSender(CollabManager manager, String server, int port, int mode) {
		// Builds the job that sends the full snapshot to server:port and then announces that
		// server to every known collaborator.
		this.cmanager = manager;
		this.svServer = cmanager.svServer;
		this.server = server;
		this.port = port;
		this.mode = mode;
		this.todo = 1;
		conNameVec = cmanager.getNameVec();
		conPortVec = cmanager.getPortVec();
	}

	/**
	 * The id passed in is written as the data set's identifier; the data set itself is not asked
	 * for one.
	 */
	public CollSender(CollabManager manager, DataSet ds, long id) {
		this.cmanager = manager;
		this.svServer = cmanager.svServer;
		this.dataSet = ds;
		this.id = id;
		this.todo = 2;
		conNameVec = cmanager.getNameVec();
		conPortVec = cmanager.getPortVec();
	}

	public CollSender(CollabManager manager, GFPlane gf1d) {
		this.cmanager = manager;
		this.svServer = cmanager.svServer;
		this.gf1d = gf1d;
		this.todo = 11;
		conNameVec = cmanager.getNameVec();
		conPortVec = cmanager.getPortVec();
	}

	public CollSender(CollabManager manager, GFrame2D gf2d) {
		this.cmanager = manager;
		this.svServer = cmanager.svServer;
		this.gf2d = gf2d;
		this.todo = 12;
		conNameVec = cmanager.getNameVec();
		conPortVec = cmanager.getPortVec();
	}

	public CollSender(CollabManager manager, GFrame3D gf3d) {
		this.cmanager = manager;
		this.svServer = cmanager.svServer;
		this.gf3d = gf3d;
		this.todo = 13;
		conNameVec = cmanager.getNameVec();
		conPortVec = cmanager.getPortVec();
	}

	public void run() {
		switch (this.todo) {
			case 1:
				InitSending();
				break;
			case 2:
				broadcastDataSet();
				break;
			case 11:
				broadcastGFPlane();
				break;
			case 12:
				broadcastGFrame2D();
				break;
			case 13:
				broadcastGFrame3D();
				break;
			default:
				break;
		}
	}

	private void InitSending() {

		try {
			// The whole snapshot travels on this single socket; any exception while writing skips
			// to the catch, which returns before peers are notified or collaboration mode is
			// switched on.
			Socket sk = new Socket(server, port);
			DataOutputStream out = new DataOutputStream(
			    sk.getOutputStream());
			// Tag 4 marks a snapshot message; mode follows so the receiver knows whether a peer
			// list comes next.
			out.writeInt(4);
			out.writeInt(mode);
			// Only mode 1 sends the count, the host/port pairs and this server's own port; other
			// modes go straight to the config settings.
			if (mode == 1) {
				int size = conNameVec.size();
				out.writeInt(size);
				for (int i = 0; i < size; i++) {
					String sName =
					    (String) conNameVec.
					    elementAt(i);
					int port = ((Integer)conPortVec.
					    elementAt(i)).intValue();
					out.writeUTF(sName);
					out.writeInt(port);
				}
				// send svServer port
				out.writeInt(svServer.this_port);
			}

			// send config settings, then frames
			// 1-d
			String[] settings1d = svServer.configHandler.config1d.getSettings();
			// Each settings array is sent as a count followed by that many UTF strings, in 1-d,
			// 2-d, 3-d order.
			out.writeInt(settings1d.length);
			for (int i = 0; i < settings1d.length; i++)
				out.writeUTF(settings1d[i]);

			// 2-d
			String[] settings2d = svServer.configHandler.config2d.getSettings();
			out.writeInt(settings2d.length);
			for (int i = 0; i < settings2d.length; i++)
				out.writeUTF(settings2d[i]);

			// 3-d
			String[] settings3d = svServer.configHandler.config3d.getSettings();
			out.writeInt(settings3d.length);
			for (int i = 0; i < settings3d.length; i++)
				out.writeUTF(settings3d[i]);

			// 1-d frames
			Vector vec1d = svserver.fmanager.get1dFrames();
			int size1d = vec1d.size();
			// The count includes stealth frames, which are sent as a lone true flag; e.g. three
			// frames with the middle one stealthy give 3, false plus data, true, false plus data.
			out.writeInt(size1d);
			for (int i = 0; i < size1d; i++) {
				GFPlane gf1d = (GFPlane) vec1d.elementAt(i);
				if (!gf1d.stealthMode) {
					out.writeBoolean(false);
					out.writeInt(gf1d.getDataType());
					out.writeLong(gf1d.getID());
					String[] defSettings =
					    gf1d.config.getSettings();
					out.writeInt(defSettings.length);
					for (int j = 0; j < defSettings.length; j++)
						out.writeUTF(defSettings[j]);
					// send DHVString
					String ssStr = gf1d.getDHVString();
					// The DHV string is sent as a length-prefixed byte block in the platform
					// default charset rather than writeUTF; null and an empty string both yield
					// length 0.
					if (ssStr != null) {
						byte[] ssBuf = ssStr.getBytes();
						out.writeInt(ssBuf.length);
						out.write(ssBuf, 0, ssBuf.length);
					}
					else
						out.writeInt(0);
					int nds = gf1d.dataSetVector.size();
					out.writeInt(nds);
					for (int k = 0; k < nds; k++) {
						DSPlane dt = (DSPlane) gf1d.
						    dataSetVector.elementAt(k);
						out.writeUTF(dt.getTitle());
						// Per data set: title, number of time steps, then each time step
						// serializes itself through sendingData.
						int ns = dt.timeData.length;
						out.writeInt(ns);
						for (int s = 0; s < ns; s++)
							dt.timeData[s].sendingData(out);
					}
				}
				else
					out.writeBoolean(true); // stealth mode
			}

			// 2-d frames
			Vector vec2d = svserver.fmanager.get2dFrames();
			int size2d = vec2d.size();
			out.writeInt(size2d);
			for (int i = 0; i < size2d; i++) {
				GFrame2D gf2d = (GFrame2D) vec2d.elementAt(i);
				if (!gf2d.stealthMode) {
					out.writeBoolean(false);
					out.writeLong(gf2d.getID());
					String[] defSettings =
					    gf2d.config.getSettings();
					out.writeInt(defSettings.length);
					for (int j = 0; j <  defSettings.length; j++)
						out.writeUTF(defSettings[j]);
					// Exactly the first two colorInfo entries are sent, so getColorInfo must
					// return at least two strings.
					String[] colorInfo = gf2d.getColorInfo();
					out.writeUTF(colorInfo[0]);
					out.writeUTF(colorInfo[1]);
					int nds = gf2d.dataSetVector.size();
					out.writeInt(nds);
					for (int k = 0; k < nds; k++) {
						DataSet2D d = (DataSet2D) gf2d.
						    dataSetVector.elementAt(k);
						out.writeUTF(d.getTitle());
						int ns = d.timeData.length;
						out.writeInt(ns);
						for (int s = 0; s < ns; s++)
							d.timeData[s].sendingData(out);
					}
				}
				else
					out.writeBoolean(true); // stealth mode
			}

			// 3-d frames
			Vector vec3d = svserver.fmanager.get3dFrames();
			int size3d = vec3d.size();
			out.writeInt(size3d);
			for (int i = 0; i < size3d; i++) {
				GFrame3D gf3d = (GFrame3D) vec3d.elementAt(i);
				if (!gf3d.stealthMode) {
					out.writeBoolean(false);
					out.writeLong(gf3d.getID());
					String[] defSettings =
					    gf3d.config.getSettings();
					out.writeInt(defSettings.length);
					for (int j = 0; j <  defSettings.length; j++)
						out.writeUTF(defSettings[j]);
					String[] colorInfo = gf3d.getColorInfo();
					out.writeUTF(colorInfo[0]);
					out.writeUTF(colorInfo[1]);
					int nds = gf3d.dataSetVector.size();
					out.writeInt(nds);
					for (int k = 0; k < nds; k++) {
						DataSet3D d = (DataSet3D) gf3d.
						    dataSetVector.elementAt(k);
						out.writeUTF(d.getTitle());
						// send source host/port info
						String sHost = d.getSourceHostname();
						int port = d.getSourcePort();
						// Source info is flagged 1 and followed by host, port and version only
						// when the host is non-null and the port positive; a port of 0 sends flag
						// 0 alone.
						if (sHost != null && port > 0) {
							out.writeInt(1);
							out.writeUTF(sHost);
							out.writeInt(port);
							out.writeInt(d.getVersion());
						}
						else
							out.writeInt(0);
						int ns = d.timeData.length;
						out.writeInt(ns);
						for (int s = 0; s < ns; s++)
							d.timeData[s].sendingData(out);
					}
				}
				else
					out.writeBoolean(true); // stealth mode
			}
			sk.close();

		}
		catch (Exception e) {
			svServer.message("Connection failed ....", true);
			return;
		}

		// send connection-establishing message to all collaborators
		int size = conNameVec.size();
		for (int i = 0; i < size; i++) {
			String sName = (String) conNameVec.elementAt(i);
			int port = ((Integer)conPortVec.elementAt(i)).intValue();
			try {
				Socket sl = new Socket(sName, port);
				DataOutputStream out2 = new DataOutputStream(
				    sl.getOutputStream());
				out2.writeInt(6);
				out2.writeUTF(server);
				// this.port is required because the loop's local port shadows the field and holds
				// the peer's port, not the joining server's.
				out2.writeInt(this.port);
				sl.close();
			}
			catch (Exception e) {
				svServer.message("Connection failed ....", true);
			}
		}

		// The new server is registered only after the notice loop, so it is not sent a notice
		// about itself; the connection window is created and shown once, on first use.
		cmanager.setCollaborationMode(true);
		if (cmanager.conHandler == null) {
			cmanager.conHandler = new ConnectionHandler(svServer);
			cmanager.conHandler.setSize(480, 350);
			cmanager.conHandler.show();
		}
		cmanager.addNewCollaborator(server, new Integer(port), server);
	}

	/**
	 * Sends tag 7, rank, id and title, then a rank-specific header, the time-step count and the
	 * steps; e.g. rank 2 with 5 steps writes 7, 2, id, title, 5, then five step blocks.
	 */
	private void broadcastDataSet() {
		int rank = dataSet.getRank();
		int size = conNameVec.size();
		for (int i = 0; i < size; i++) {
			String sName = (String) conNameVec.elementAt(i);
			int port = ((Integer)conPortVec.elementAt(i)).intValue();
			try {
				Socket sl = new Socket(sName, port);
				DataOutputStream out2 = new DataOutputStream(
				    sl.getOutputStream());
				out2.writeInt(7);
				out2.writeInt(rank);
				out2.writeLong(id);
				out2.writeUTF(dataSet.getTitle());
				int ns = 0;
				// Rank 1 adds its data type, rank 3 adds the source info block, rank 2 adds
				// nothing; any other rank leaves ns at 0, so only a zero count follows the title.
				if (rank == 1) {
					out2.writeInt(((DSPlane)dataSet).getDataType());
					ns = ((DSPlane)dataSet).timeData.length;
				}
				else if (rank == 2) {
					ns = ((DataSet2D)dataSet).timeData.length;
				}
				else if (rank == 3) {
					// send host/port info first
					String sHost = ((DataSet3D)dataSet).getSourceHostname();
					int sPort = ((DataSet3D)dataSet).getSourcePort();
					if (sHost != null && sPort > 0) {
						out2.writeInt(1);
						out2.writeUTF(sHost);
						out2.writeInt(sPort);
						out2.writeInt(
						    ((DataSet3D)dataSet).getVersion());
					}
					else
						out2.writeInt(0);
					ns = ((DataSet3D)dataSet).timeData.length;
				}
				out2.writeInt(ns);
				for (int s = 0; s < ns; s++) {
					if (rank == 1)
						((DSPlane)dataSet).timeData[s].sendingData(out2);
					else if (rank == 2)
						((DataSet2D)dataSet).timeData[s].sendingData(out2);
					else if (rank == 3)
						((DataSet3D)dataSet).timeData[s].sendingData(out2);
				}
				sl.close();
			}
			catch (Exception e) {
				svServer.message("Connection failed ....", true);
				// This path also prints the stack trace, unlike the frame broadcasts.
				e.printStackTrace();
			}
		}
	}

	/**
	 * Sends tag 8 and rank 1, a stealth flag, then data type, ID, settings, the DHV byte block and
	 * every DSPlane with its time steps to each collaborator.
	 */
	private void broadcastGFPlane() {
		int size = conNameVec.size();
		for (int i = 0; i < size; i++) {
			String sName = (String) conNameVec.elementAt(i);
			int port = ((Integer)conPortVec.elementAt(i)).intValue();
			try {
				Socket sl = new Socket(sName, port);
				DataOutputStream out2 = new DataOutputStream(
				    sl.getOutputStream());
				out2.writeInt(8);
				out2.writeInt(1);
				// The return leaves the whole method, so only the first collaborator receives the
				// stealth flag and the remaining ones get no message.
				if (gf1d.stealthMode) {
					out2.writeBoolean(true);
					sl.close();
					return;
				}
				else
					out2.writeBoolean(false);
				out2.writeInt(gf1d.getDataType());
				out2.writeLong(gf1d.getID());
				String[] defSettings = gf1d.config.getSettings();
				out2.writeInt(defSettings.length);
				for (int j = 0; j < defSettings.length; j++)
					out2.writeUTF(defSettings[j]);
				// send DHVString
				String ssStr = gf1d.getDHVString();
				if (ssStr != null) {
					byte[] ssBuf = ssStr.getBytes();
					out2.writeInt(ssBuf.length);
					out2.write(ssBuf, 0, ssBuf.length);
				}
				else
					out2.writeInt(0);
				// now write DataSets
				int nds = gf1d.dataSetVector.size();
				out2.writeInt(nds);
				for (int k = 0; k < nds; k++) {
					DSPlane dt = (DSPlane) gf1d.
					    dataSetVector.elementAt(k);
					out2.writeUTF(dt.getTitle());
					int ns = dt.timeData.length;
					out2.writeInt(ns);
					for (int s = 0; s < ns; s++)
						dt.timeData[s].sendingData(out2);
				}
				sl.close();
			}
			catch (Exception e) {
				svServer.message("Connection failed ....", true);
			}
		}
	}

	/**
	 * Same layout as the 1-d broadcast under rank 2, but without a data type or DHV block and with
	 * two color info strings after the settings.
	 */
	private void broadcastGFrame2D() {
		int size = conNameVec.size();
		for (int i = 0; i < size; i++) {
			String sName = (String) conNameVec.elementAt(i);
			int port = ((Integer)conPortVec.elementAt(i)).intValue();
			try {
				Socket sl = new Socket(sName, port);
				DataOutputStream out2 = new DataOutputStream(
				    sl.getOutputStream());
				out2.writeInt(8);
				out2.writeInt(2);
				// As in the 1-d case, returning here stops the loop after the first collaborator.
				if (gf2d.stealthMode) {
					out2.writeBoolean(true);
					sl.close();
					return;
				}
				else
					out2.writeBoolean(false);
				out2.writeLong(gf2d.getID());
				String[] defSettings = gf2d.config.getSettings();
				out2.writeInt(defSettings.length);
				for (int j = 0; j < defSettings.length; j++)
					out2.writeUTF(defSettings[j]);
				String[] colorInfo = gf2d.getColorInfo();
				out2.writeUTF(colorInfo[0]);
				out2.writeUTF(colorInfo[1]);
				// now write DataSets
				int nds = gf2d.dataSetVector.size();
				out2.writeInt(nds);
				for (int k = 0; k < nds; k++) {
					DataSet2D d = (DataSet2D) gf2d.
					    dataSetVector.elementAt(k);
					out2.writeUTF(d.getTitle());
					int ns = d.timeData.length;
					out2.writeInt(ns);
					for (int s = 0; s < ns; s++)
						d.timeData[s].sendingData(out2);
				}
				sl.close();
			}
			catch (Exception e) {
				svServer.message("Connection failed ....", true);
			}
		}
	}

	/**
	 * Same layout as the 2-d broadcast under rank 3, with each data set's title followed by the
	 * source host/port block before its time steps.
	 */
	private void broadcastGFrame3D() {
		int size = conNameVec.size();
		for (int i = 0; i < size; i++) {
			String sName = (String) conNameVec.elementAt(i);
			int port = ((Integer)conPortVec.elementAt(i)).intValue();
			try {
				Socket sl = new Socket(sName, port);
				DataOutputStream out2 = new DataOutputStream(
				    sl.getOutputStream());
				out2.writeInt(8);
				out2.writeInt(3);
				// As in the other frame broadcasts, returning here stops the loop after the first
				// collaborator.
				if (gf3d.stealthMode) {
					out2.writeBoolean(true);
					sl.close();
					return;
				}
				else
					out2.writeBoolean(false);
				out2.writeLong(gf3d.getID());
				String[] defSettings = gf3d.config.getSettings();
				out2.writeInt(defSettings.length);
				for (int j = 0; j < defSettings.length; j++)
					out2.writeUTF(defSettings[j]);
				String[] colorInfo = gf3d.getColorInfo();
				out2.writeUTF(colorInfo[0]);
				out2.writeUTF(colorInfo[1]);
				// now write DataSets
				int nds = gf3d.dataSetVector.size();
				out2.writeInt(nds);
				for (int k = 0; k < nds; k++) {
					DataSet3D d = (DataSet3D) gf3d.
					    dataSetVector.elementAt(k);
					out2.writeUTF(d.getTitle());
					// send source host/port info
					String sHost = d.getSourceHostname();
					int sPort = d.getSourcePort();
					// Same rule as the snapshot: flag 1 with host, port and version only for a
					// non-null host and positive port, otherwise flag 0.
					if (sHost != null && sPort > 0) {
						out2.writeInt(1);
						out2.writeUTF(sHost);
						out2.writeInt(sPort);
						out2.writeInt(d.getVersion());
					}
					else
						out2.writeInt(0);
					int ns = d.timeData.length;
					out2.writeInt(ns);
					for (int s = 0; s < ns; s++)
						d.timeData[s].sendingData(out2);
				}
				sl.close();
			}
			catch (Exception e) {
				svServer.message("Connection failed ....", true);
			}
		}
	}
}
