import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.net.Socket;

import sv.kernel.DataSet;
import sv.kernel.DataSet1D;
import sv.kernel.DataSet2D;
import sv.kernel.DataSet3D;
import sv.kernel.DataSetBar;
import sv.kernel.DataSetCon;
import sv.kernel.DataSetTree;
import sv.kernel.DataSetVec;
import sv.kernel.Filter;
import sv.kernel.SerialMgr;
import sv.kernel.TimeData;
import sv.kernel.TimeData1D;
import sv.kernel.TimeData2D;
import sv.kernel.TimeData3D;
import sv.kernel.TimeDataBar;
import sv.kernel.TimeDataCon;
import sv.kernel.TimeDataTree;
import sv.kernel.TimeDataVec;
import sv.util.FilterClassLoader;

/**
 * Receiving side of one accepted socket. Every sender, the SV client or a peer server, writes
 * one message per connection: an int message type and then its fields. The message is handed to
 * the frame or collaboration manager and the socket is closed. What comes from a peer is never
 * sent on, so peers do not echo each other.
 */
public class ServerManager implements Runnable {

    private Socket conn;
    private svserver server;
    private Thread runner;

    public ServerManager(Socket conn, svserver server) {
	this.conn = conn;
	this.server = server;
    }

    public void start() {
	runner = new Thread(this);
	runner.start();
    }

    // Closing the socket ends a read in progress, so the thread finishes by itself.
    public void stop() {
	try {
	    conn.close();
	}
	catch (Exception e) {
	}
    }

    public boolean isAlive() {
	return runner != null && runner.isAlive();
    }

    public void run() {
	// peers are known by the host name the socket gives
	String peer = conn.getInetAddress().getHostName();
	try {
	    DataInputStream din = new DataInputStream(
		new BufferedInputStream(conn.getInputStream()));
	    // The first int picks the message and the branch reads the rest, so each branch must read
	    // exactly the fields its sender wrote, in the same order. Only one message is read per
	    // connection.
	    int type = din.readInt();
	    switch (type) {
	    case 1: // binary data file from SV, shown with the sender's axis labels
		if (SVFileReader.readFromInput(server, din, 0) == -1)
		    server.message("Can't read the data from " + peer + " ...", true);
		else
		    server.message("Data received from " + peer + " ...", false);
		break;
	    // Types 12, 16 and 27 share one reader, which takes the point layout from the type.
	    case 12: // .sva ascii files from SV: 1d, 2d and vector
	    case 16:
	    case 27:
		receiveAscii(din, type);
		server.message("Data received from " + peer + " ...", false);
		break;
	    case 2: // connection request
		int port = din.readInt();
		svserver.cmanager.peerCollaborationRequested(peer, port);
		break;
	    case 3: // disconnection request
		svserver.cmanager.receivedDisconnectRequest(peer, peer);
		break;
	    case 4: // collaboration accepted, the state follows
		svserver.cmanager.connectionEstablished(din, peer);
		break;
	    case 5:
		server.message("Connection refused by " + peer + " ...", true);
		break;
	    case 6: // a new collaborator joins
		String host = din.readUTF();
		int hostPort = din.readInt();
		svserver.cmanager.addNewCollaborator(host, new Integer(hostPort), peer);
		break;
	    case 7:
		receiveDataSet(din);
		break;
	    case 8:
		svserver.cmanager.receiveGFrame(din);
		break;
	    case 9: // chat line
		String text = din.readUTF();
		if (svserver.cmanager.conHandler != null)
		    svserver.cmanager.conHandler.addEventInfo(
			new StringBuffer("<").append(peer).append("> ")
			.append(text).toString());
		break;
	    case 11:
		receiveFilter(din);
		break;
	    case 14: // remove a data set
		int rank = din.readInt();
		// Rank, ID and title are all read before the null check, keeping the reads in the sender's
		// order. A frame ID not known here drops the message without a word.
		Object frame = svserver.fmanager.getGFrame(din.readLong());
		String title = din.readUTF();
		if (frame == null)
		    break;
		if (rank == 1)
		    ((GFPlane) frame).removeDataSet(title);
		else if (rank == 2)
		    ((GFrame2D) frame).removeDataSet(title);
		else if (rank == 3)
		    ((GFrame3D) frame).removeDataSet(title);
		break;
	    case 21:
		receiveCommand(din);
		break;
	    default:
		System.out.println("Unknown message type " + type + " ...");
		break;
	    }
	}
	catch (Exception e) {
	    System.out.println("Data receiving error from " + peer + " ...");
	}
	// Runs on every path, so each connection carries exactly one message.
	try {
	    conn.close();
	}
	catch (Exception e) {
	}
    }

    /**
     * Layout: int filename length, filename bytes, int marker count, then for each marker float
     * s, int point count and the points (2, 3 or 4 floats each). Each marker is one time step at
     * time s, and the data set takes the file name as its title.
     */
    private void receiveAscii(DataInputStream din, int type) throws Exception {
	// The length is a byte count. The name is decoded with the platform's default charset, and a
	// negative length throws and lands in run's catch.
	byte[] d = new byte[din.readInt()];
	din.readFully(d);
	String fname = new String(d);
	// Columns per point: 2 for type 12, 3 for 16, 4 for 27.
	int cols = (type == 12) ? 2 : (type == 16) ? 3 : 4;

	DataSet set = null;
	// A marker count of 0 leaves set null, and nothing is handed on.
	int n = din.readInt();
	for (int i = 0; i < n; i++) {
	    float s = din.readFloat();
	    int np = din.readInt();
	    // Points arrive one after another with their columns together; they are split here into
	    // one array per column.
	    float[][] v = new float[cols][np];
	    for (int j = 0; j < np; j++)
		for (int k = 0; k < cols; k++)
		    v[k][j] = din.readFloat();
	    TimeData td;
	    if (type == 12)
		td = new TimeData1D(s, np, v[0], v[1]);
	    else if (type == 16)
		td = new TimeData2D(s, np, v[0], v[1], v[2]);
	    else
		td = new TimeDataVec(s, v[0], v[1], v[2], v[3]);
	    // 16 is rank 2; 27 is the vector type (2) of rank 1
	    if (i == 0)
		set = newDataSet(fname, (type == 16) ? 2 : 1, (type == 27) ? 2 : 1,
				 td, null, -1, -1);
	    else
		set.addTimeData(td);
	}
	// id 0 merges a re-sent file into its frame, replacing y for equal x
	if (set != null)
	    svserver.fmanager.receivedDataSet(set, null, 0, true);
    }

    private void receiveDataSet(DataInputStream din) throws Exception {
	int rank = din.readInt();
	long id = din.readLong();
	String title = din.readUTF();
	int dataType = 1;
	String host = null;
	int port = -1;
	int version = -1;
	if (rank == 1)
	    dataType = din.readInt();
	else if (rank == 3 && din.readInt() == 1) {
	    host = din.readUTF();
	    port = din.readInt();
	    version = din.readInt();
	}
	// readDataSet gives null for a step count of 0, and that null is passed on as it is.
	svserver.fmanager.receivedDataSet(readDataSet(din, title, rank, dataType, host, port,
						      version), null, id, false);
    }

    /**
     * An int time step count, then the steps of the rank (for rank 1 of the data type: 1 plain,
     * 2 vector, 3 connection list, 4 bar, 5 tree), made into one data set; null for no steps.
     * CollabManager reads the data sets of a peer's 1d and 2d frames with it too.
     */
    static DataSet readDataSet(DataInputStream din, String title, int rank, int dataType,
			       String host, int port, int version) throws Exception {
	DataSet set = null;
	// A count of 0 or less leaves the loop unrun and returns null.
	int nt = din.readInt();
	for (int i = 0; i < nt; i++) {
	    TimeData td;
	    if (rank == 2)
		td = SerialMgr.parse2dStream(din);
	    else if (rank == 3)
		td = SerialMgr.parse3dStream(din);
	    else if (dataType == 2)
		td = SerialMgr.parsevecStream(din);
	    else if (dataType == 3)
		td = SerialMgr.parseconStream(din);
	    else if (dataType == 4)
		td = SerialMgr.parsebarStream(din);
	    else if (dataType == 5)
		td = SerialMgr.parsetreeStream(din);
	    else
		td = SerialMgr.parse1dStream(din);
	    // The first step creates the set with the class for rank and data type. Later steps are
	    // only appended to it.
	    if (i == 0)
		set = newDataSet(title, rank, dataType, td, host, port, version);
	    else
		set.addTimeData(td);
	}
	return set;
    }

    private static DataSet newDataSet(String title, int rank, int dataType,
				      TimeData td, String host, int port,
				      int version) {
	// Rank is checked before the data type, so the data type matters only when the rank is neither
	// 2 nor 3. A step of another class than the cast expects throws ClassCastException.
	if (rank == 2)
	    return new DataSet2D(title, (TimeData2D) td);
	if (rank == 3)
	    return new DataSet3D(title, version, host, port, (TimeData3D) td);
	switch (dataType) {
	case 2:
	    return new DataSetVec(title, (TimeDataVec) td);
	case 3:
	    return new DataSetCon(title, (TimeDataCon) td);
	case 4:
	    return new DataSetBar(title, (TimeDataBar) td);
	case 5:
	    return new DataSetTree(title, (TimeDataTree) td);
	default:
	    return new DataSet1D(title, (TimeData1D) td);
	}
    }

    private void receiveFilter(DataInputStream din) throws Exception {
	long id = din.readLong();
	int rank = din.readInt();
	String arg = null;
	// A flag of 1 means a UTF argument follows; any other value means none.
	if (din.readInt() == 1)
	    arg = din.readUTF();
	String className = din.readUTF();
	// pairs of frame title and frame ID
	String[] frames = readStrings(din);
	byte[] data = new byte[din.readInt()];
	din.readFully(data);

	// The class must implement Filter and have a no-argument constructor. Otherwise the exception
	// ends the message in run.
	Filter filter = (Filter) new FilterClassLoader(data)
	    .loadClass(className).newInstance();
	svserver.fmanager.actionFilter(id, rank, frames, filter, arg, false);
    }

    private void receiveCommand(DataInputStream din) throws Exception {
	// Rank, command and values come first; the frame ID is read last.
	int rank = din.readInt();
	int command = din.readInt();
	String[] values = readStrings(din);
	long id = din.readLong();

	// Either rank -1 or ID -1 makes the command global, and then no frame is looked up.
	if (rank == -1 || id == -1) {
	    svserver.fmanager.actionGlobal(command, values, false);
	    return;
	}
	Object frame = svserver.fmanager.getGFrame(id);
	if (frame == null)
	    return;
	if (rank == 1)
	    svserver.fmanager.action1d((GFPlane) frame, command, values, false);
	else if (rank == 2)
	    svserver.fmanager.action2d((GFrame2D) frame, command, values, false);
	else if (rank == 3)
	    svserver.fmanager.action3d((GFrame3D) frame, command, values, false);
    }

    // int count, then that many UTF strings; a count of -1 stands for null
    private static String[] readStrings(DataInputStream din) throws Exception {
	int n = din.readInt();
	// Any negative count, not only -1, gives null.
	if (n < 0)
	    return null;
	String[] list = new String[n];
	for (int i = 0; i < n; i++)
	    list[i] = din.readUTF();
	return list;
    }
}
