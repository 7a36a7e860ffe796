/*
 * Keeps the list of collaborating peer servers and exchanges one-shot messages with them over
 * plain sockets. Every send opens a new Socket to a peer's host and port, writes an int message
 * tag and then fields through a DataOutputStream, and closes the socket. The peer list is two
 * parallel Vectors, names and boxed ports at the same index; connectionEstablished and
 * addNewCollaborator add to it, and the disconnect paths remove from it. Incoming streams are
 * parsed in connectionEstablished and receiveGFrame, which rebuild frames through
 * svServer.fmanager, so each read must match the sender's write order field for field. The
 * isCollaboration flag and the ConnectionHandler window are set up when a connection is
 * established and torn down when the list empties.
 */
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.net.Socket;
import java.util.Vector;

import sv.kernel.DSPlane;
import sv.kernel.DataSet;
import sv.kernel.DataSet2D;
import sv.kernel.DataSet3D;
import sv.kernel.GFrame;
import sv.kernel.SerialMgr;
import sv.kernel.TimeData3D;
import sv.ui.ReplyDialog;

public class CollabManager {

    svserver svServer;

    /**
     * Peer host names; entry i pairs with the Integer port at index i of conPortVec, so every add
     * or remove must touch both vectors at the same index.
     */
    private Vector conNameVec;
    private Vector conPortVec;

    /**
     * Set once a connection is established; clickedExitButton and peerDisconnectRequest send
     * disconnect messages only while it is true.
     */
    private boolean isCollaboration = false;
    /**
     * Created lazily on the first established connection, then disposed and set to null when
     * collaboration ends, so every use checks it for null first.
     */
    public ConnectionHandler conHandler;

    private ConInterface conInterface;

    public CollabManager(svserver svServer) {
	this.svServer = svServer;

	conNameVec = new Vector();
	conPortVec = new Vector();
    }

    /**
     * Returns the live vector rather than a copy, so changes made by a caller alter the peer list
     * that every broadcast walks.
     */
    public Vector getNameVec() {
	return conNameVec;
    }
    
    public Vector getPortVec() {
	return conPortVec;
    }

    public void setCollaborationMode(boolean bool) {
	this.isCollaboration = bool;
    }

    public void clickedConnectButton() {
	new ConInterface(svServer, "Connection ").show();
    }

    public void clickedExitButton() {
	if (isCollaboration)
	    peerDisconnectRequest();
    }
    
    /*  ------ CONNECTION RELATED METHODS ----------  */

    public void peerConnectRequest(String peer, int port) {
	try {
	    // Each message uses its own connection, opened here and closed right after the last write.
	    Socket socket = new Socket(peer, port);
	    
	    DataOutputStream dout = 
		new DataOutputStream(socket.getOutputStream());
	    
	    // send a request for connection
	    dout.writeInt(2);
	    // Sends this server's own port after the request tag, so the receiving side knows which
	    // port to answer on.
	    dout.writeInt(svServer.this_port);
	    socket.close();
	}
	catch (Exception e) {
	    // Any failure, from host lookup to the write, ends in this single message; no retry is
	    // made.
	    svServer.message("Connection failed ....", true);
	}	
    }

    public void peerCollaborationRequested(String peerName, int peerPort) {
	// build up dialog and wait for the response !
	ReplyDialog rDialog = new ReplyDialog(svServer, peerName, peerPort,
				       "Connection Requesed",
				       new StringBuffer("Connection requested")
				       .append(" from server ").append(peerName)
				       .toString());
	rDialog.show();
	// Mode and acceptance are read after show() returns and are passed unchanged to peerInitReply.
	int type = rDialog.getConnectionMode();
	boolean reply = rDialog.isAccepted();

	peerInitReply(peerName, peerPort, type, reply);
    }

    public void peerInitReply(String peerName, int peerPort, int type, 
			      boolean isAccepted) {
	if (isAccepted) {
	    // Acceptance is handled on a separate CollSender thread started with the peer's address,
	    // port and chosen mode, so this caller does not wait for that exchange.
	    CollSender sender = new CollSender(this, peerName, peerPort, type);
	    sender.start();
	}
	else { // denied
	    try {
		// A rejection is a single tag written to the requesting peer's port, with no further
		// fields.
		Socket socket = new Socket(peerName, peerPort);
		
		DataOutputStream dout = 
		    new DataOutputStream(socket.getOutputStream());
		
		// send a reject ...
		dout.writeInt(5);
		socket.close();
	    }
	    catch (Exception e) {
		svServer.message("Connection failed ....", true);
	    }	
	}
    }

    public void connectionEstablished(DataInputStream din, String peerName) {
	try {

	    // A leading int of 1 means a peer list follows; any other value skips straight to the
	    // configuration data. Example: with conTotal 2 the loop adds two name/port pairs, then the
	    // sender is appended as a third entry, its name taken from the argument and its port read
	    // last from the stream.
	    if ( din.readInt() == 1 ) {
		// receiving the list of peers from the peer ...
		int conTotal = din.readInt();
		for (int i = 0; i < conTotal; i++) {
		    conNameVec.addElement(din.readUTF());
		    conPortVec.addElement(new Integer(din.readInt()));
		}
		// this is the information of first peer ...
		conNameVec.addElement(peerName);
		conPortVec.addElement(new Integer(din.readInt()));
	    }

	    isCollaboration = true;

	    // Only the first connection opens the window; later connections reuse it.
	    if (conHandler == null) {
		conHandler = new ConnectionHandler(svServer);
		conHandler.setSize(480, 350);
		conHandler.show();
		conHandler.updateListItem();
	    }

	    // receive all the created configuration
	    
	    // 1d configuration 
	    int conNo = din.readInt();
	    String[] conList = new String[conNo];
	    for (int i = 0; i < conNo; i++) 
		conList[i] = din.readUTF();
	    svServer.configHandler.config1d.doConfig(conList);

	    // 2d configuration
	    conNo = din.readInt();
	    conList = new String[conNo];
	    for (int i = 0; i < conNo; i++)
		conList[i] = din.readUTF();
	    svServer.configHandler.config2d.doConfig(conList);

	    // 3d configuration
	    conNo = din.readInt();
	    conList = new String[conNo];
	    for (int i = 0; i < conNo; i++)
		conList[i] = din.readUTF();
	    svServer.configHandler.config3d.doConfig(conList);
	    
	    // 1d window number
	    int winNo;
	    // Each window group is a count followed by that many frame records, parsed by the receive
	    // method for that dimension in 1d, 2d, 3d order.
	    winNo = din.readInt();
	    for (int i = 0; i < winNo; i++)
		receiveGFPlane(din);
	    // 2d window number
	    winNo = din.readInt();
	    for (int i = 0; i < winNo; i++)
		receiveGFrame2D(din);
	    // 3d window number
	    winNo = din.readInt();
	    for (int i = 0; i < winNo; i++)
		receiveGFrame3D(din);

	}
	catch (Exception e) {
	    // On a read failure, entries and configs applied earlier stay in place and the rest of the
	    // stream is not read.
	    svServer.message("Data receiving error(4).", true);
	    e.printStackTrace();
	}
    }

    public void receiveGFrame(DataInputStream din) {

	try {
	    // The leading int picks the frame dimension; an unknown value prints a notice and leaves
	    // the rest of the record unread.
	    switch (din.readInt()) {
	    case 1:
		    receiveGFPlane(din);
		    break;
	    case 2:
		    receiveGFrame2D(din);
		    break;
	    case 3:
		    receiveGFrame3D(din);
		    break;
	    default:
		    System.out.println("Not support yet ...");
		    break;
	    }
	}
	catch (Exception e) {
	    System.out.println("Data receiveing error(8) ...");
	}
    }

    /**
     * Appends the new peer to both vectors at the same index, then refreshes the handler list only
     * if the window exists.
     */
    public void addNewCollaborator(String peerName, Integer portNumber,
				   String who) {
	conNameVec.addElement(peerName);
	conPortVec.addElement(portNumber);

	svServer.message(new StringBuffer("New collaborator is added from ")
			 .append(peerName).append(" ...").toString(), true);

	if (conHandler != null) {
	    conHandler.updateListItem();
	    conHandler.addEventInfo(new StringBuffer("<").append(who)
				    .append("> New collaborator is added.")
				    .toString());
	}
    }


    public void peerDisconnectRequest() {

	// Without an active collaboration there is nothing to notify, and the peer list is left as it
	// is.
	if (!isCollaboration)
	    return;
	
	int listNo = conNameVec.size();
	
	String addr;
	int port;
	// A failed send to one peer shows a message but the loop goes on, so the remaining peers are
	// still notified.
	for (int i = 0; i < listNo; i++) {
	    addr = (String) conNameVec.elementAt(i);
	    port = ((Integer) conPortVec.elementAt(i)).intValue();
	    
	    try {
		Socket socket = new Socket(addr, port);
		
		DataOutputStream dout = 
		    new DataOutputStream(socket.getOutputStream());
		
		// send a request for disconnect
		dout.writeInt(3);
		socket.close();
	    }
	    catch (Exception e) {
		svServer.message("Connection failed ....", true);
	    }	    
	}
	
	// Local state is reset after the loop whether or not each send succeeded.
	isCollaboration = false;
	// reset all other stuffs
	if (conHandler != null) {
	    conHandler.dispose();
	    conHandler = null;
	}
	// remove all the elements in peer database
	conNameVec.removeAllElements();
	conPortVec.removeAllElements();
	
    }

    public void receivedDisconnectRequest(String addr, String who) {

	svServer.message(new StringBuffer("Disconnection requested from ")
			 .append(addr).toString(), true);

	// remove connection from the vector of peer
	int listNo = conNameVec.size();
	for (int i = 0; i < listNo; i++) {
	    // Removes only the first entry whose name contains addr as a substring, together with the
	    // port at the same index.
	    if ( ((String) conNameVec.elementAt(i)).indexOf(addr) >= 0 ) {
		conNameVec.removeElementAt(i);
		conPortVec.removeElementAt(i);
		break;
	    }
	}

	// check if any collaborator is left
	if ( conNameVec.size() < 1 ) {
	    // whole collaboration off
	    isCollaboration = false;
	    if (conHandler != null) {
		conHandler.dispose();
		conHandler = null;
	    }
	}

	// update the information if you have conHandler
	if (conHandler != null) {
	    conHandler.updateListItem();
	    // send a message to event window
	    conHandler.addEventInfo(new StringBuffer("<").append(who)
				    .append("> Disconnected")
				    .toString());
	}

    }

    /* ---------- ALL BROADCAST METHODS ---------- */

    public void broadcastDataSet(DataSet set, long id) {
	// The data set is sent on its own CollSender thread, so the caller returns before the transfer
	// finishes.
	CollSender sender = new CollSender(this, set, id);
	sender.start();
    }

    public void broadcastCommand(GFrame frame, int command,
				 String[] value) {
	// Frames in stealth mode are not shared; a null frame is still broadcast.
	if (frame != null)
	    if (frame.stealthMode == true)
		return;

	String addr;
	int port;
	int listNo = conNameVec.size();
	for (int i = 0; i < listNo; i++) {
	    addr = (String) conNameVec.elementAt(i);
	    port = ((Integer) conPortVec.elementAt(i)).intValue();

	    try {
		Socket socket = new Socket(addr, port);
		DataOutputStream dout = 
		    new DataOutputStream(socket.getOutputStream());
		
		// Wire order is tag 21, frame rank, command, value count with strings, then frame ID. A
		// null frame sends rank -1 and ID -1L, and a null value array sends count -1, which sets
		// it apart from an empty array's 0. Example: value {"a","b"} writes 2 followed by the two
		// strings.
		dout.writeInt(21);
		if (frame == null)
		    dout.writeInt(-1); 
		else
		    dout.writeInt(frame.getRank());
		dout.writeInt(command);
		if (value != null) {
		    dout.writeInt(value.length);
		    for (int k = 0; k < value.length; k++) 
			dout.writeUTF(value[k]);
		}
		else
		    dout.writeInt(-1);
		// finally send the frame address
		if (frame == null)
		    dout.writeLong(-1L);
		else 
		    dout.writeLong(frame.getID());
		socket.close();
	    }
	    catch (Exception e) {
		svServer.message("Connection failed ....", true);
	    }
	}
    }

    public void broadcastFilter(long frameID, int classNo, 
				String className, byte[] data, 
				String resultSet, String[] args) {
	String addr;
	int port;

	int listNo = conNameVec.size();
	for (int i = 0; i < listNo; i++) {
	    addr = (String) conNameVec.elementAt(i);
	    port = ((Integer) conPortVec.elementAt(i)).intValue();
	    
	    try {
		Socket socket = new Socket(addr, port);
		DataOutputStream dout = 
		    new DataOutputStream(socket.getOutputStream());

		// Wire order is tag 11, frame ID, class number, result-set flag with optional name, class
		// name, argument count and strings, then byte length and raw filter bytes. args and data
		// must not be null; otherwise every peer attempt ends in the connection message.
		dout.writeInt(11);
		dout.writeLong(frameID);
		dout.writeInt(classNo);
		// Flag 1 and the name are sent only for a non-empty resultSet; null and empty both send 0.
		if (resultSet != null && resultSet.length() > 0) {
		    dout.writeInt(1);
		    dout.writeUTF(resultSet);
		}
		else
		    dout.writeInt(0);
		dout.writeUTF(className);
		// write the arguments
		dout.writeInt(args.length);
		for (int j = 0; j < args.length; j++)
		    dout.writeUTF(args[j]);
		// write the filter itself
		dout.writeInt(data.length);
		dout.write(data, 0, data.length);
		socket.close();
	    }
	    catch (Exception e) {
		svServer.message("Connection failed ....", true);
	    }
	}
    }

    public void broadcastString(String string) {

	String addr;
	int port;
	int listNo = conNameVec.size();
	for (int i = 0; i < listNo; i++) {
	    addr = (String) conNameVec.elementAt(i);
	    port = ((Integer) conPortVec.elementAt(i)).intValue();
	    
	    try {
		Socket socket = new Socket(addr, port);
		DataOutputStream dout = 
		    new DataOutputStream(socket.getOutputStream());

		// Tag 9 followed by one UTF string; writeUTF throws for strings whose modified UTF-8 form
		// exceeds 65535 bytes, which lands in the catch below.
		dout.writeInt(9);
		dout.writeUTF(string);
		socket.close();
	    }
	    catch (Exception e) {
		svServer.message("Connection failed ....", true);
	    }
	}
    }

    public void broadcastRemoveDataSet(long frameID, DataSet set) {

	String addr;
	int port;
	int listNo = conNameVec.size();
	for (int i = 0; i < listNo; i++) {
	    addr = (String) conNameVec.elementAt(i);
	    port = ((Integer) conPortVec.elementAt(i)).intValue();
	    
	    try {
		Socket socket = new Socket(addr, port);
		DataOutputStream dout = 
		    new DataOutputStream(socket.getOutputStream());

		// The set's rank, the frame ID and the set title follow tag 14 to say which set to remove.
		dout.writeInt(14);
		dout.writeInt(set.getRank());
		dout.writeLong(frameID);
		dout.writeUTF(set.getTitle());
		socket.close();
	    }
	    catch (Exception e) {
		svServer.message("Connection failed ....", true);
	    }
	}
    }

    private void receiveGFPlane(DataInputStream din) {
	try {	   
	    GFPlane frame = null;

	    // nothing more follows if the flag is set
	    if (din.readBoolean() == true) return;
	    // now receive the information for the configuration
	    // the rank selects the kind of time data: 1d, vector, contour, bar or tree
	    int rankNo = din.readInt();
	    long id = din.readLong();
	    int labelNo = din.readInt();
	    String labels[] = new String[labelNo];
	    for (int i = 0; i < labelNo; i++)
		labels[i] = din.readUTF();
	    CPlane config = new CPlane(labels);
	    // receive the whiteboard 
	    String wbString = null;
	    // Whiteboard content arrives as a byte count and raw bytes; a count of 0 or less leaves
	    // wbString null, and the bytes are decoded with the platform default charset.
	    int totalCount = din.readInt();
	    if (totalCount > 0) {
		byte[] wbCount = new byte[totalCount];
		din.readFully(wbCount, 0, totalCount);
		wbString = new String(wbCount);
	    }
	    
	    // receive the actual data
	    int setNo = din.readInt();
	    for (int i = 0; i < setNo; i++) {
		String title = din.readUTF();
		DSPlane set = (DSPlane) ServerManager.readDataSet(din, title, 1, rankNo,
								   null, -1, -1);
		// the first DataSet registers the frame, the others are added
		if (i == 0) {
		    // register returns the ID used to look up the new frame, and later sets are added to
		    // that frame, so the first set must arrive before the rest.
		    long frameId = 
			svServer.fmanager.register(set, id, config);
		    frame = (GFPlane) svServer.fmanager.getGFrame(frameId);
		}
		else 
		    frame.addDataSet(set);
	    }
	    // create the whiteboard with the received content
	    frame.createWhiteboard(wbString);
	}
	catch (Exception e) {
	    System.out.println("Receiving 1d window information error ...");
	}
    }

    private void receiveGFrame2D(DataInputStream din) {
	try {
	    GFrame2D frame = null;
	    
	    // nothing more follows if the flag is set
	    if (din.readBoolean() == true) return;
	    // now receive the information for the configuration
	    long id = din.readLong();
	    // receiving configuration information ....
	    int confNo = din.readInt();
	    String[] confList = new String[confNo];
	    for (int i = 0; i < confNo; i++)
		confList[i] = din.readUTF();
	    Config2D config2d = new Config2D(confList);
	    // receive colormap information
	    String[] mapInfo = new String[2];
	    // Two colour map strings always follow the config list; a first entry of "NONE" leaves the
	    // frame's map unchanged.
	    mapInfo[0] = din.readUTF();
	    mapInfo[1] = din.readUTF();
	    
	    // receive the actual data
	    int setNo = din.readInt();
	    for (int i = 0; i < setNo; i++) {
		String title = din.readUTF();
		DataSet2D set = (DataSet2D) ServerManager.readDataSet(din, title, 2, 1,
								       null, -1, -1);
		// the first DataSet registers the frame, the others are added
		if (i == 0) {
		    long frameId = 
			svServer.fmanager.register(set, id, config2d);
		    frame = (GFrame2D) svServer.fmanager.getGFrame(frameId);
		    // change color map if necssary
		    if (!frame.getColorInfo().equals(mapInfo) &&
			!mapInfo[0].equals("NONE"))
			frame.setColorMap(mapInfo);
		}
		else 
		    frame.addDataSet(set);
	    }
	}
	catch (Exception e) {
	    System.out.println("Receiving 2d window information error ...");
	}
    }

    private void receiveGFrame3D(DataInputStream din) {
	try {
	    GFrame3D frame = null;
	    
	    // nothing more follows if the flag is set
	    if (din.readBoolean() == true) return;
	    // now receive the information for the configuration
	    long id = din.readLong();
	    // receiving configuration information ....
	    int confNo = din.readInt();
	    String[] confList = new String[confNo];
	    for (int i = 0; i < confNo; i++)
		confList[i] = din.readUTF();
	    Config3D config3d = new Config3D(confList);
	    // receive colormap information
	    String[] mapInfo = new String[2];
	    mapInfo[0] = din.readUTF();
	    mapInfo[1] = din.readUTF();
	    
	    // receive the actual data
	    int setNo = din.readInt();
	    for (int i = 0; i < setNo; i++) {
		DataSet3D set = null;
		String title = din.readUTF();
		String axisTitle = null;
		int axisType = -1;
		int axisPivot = -1;
		// Flag 1 means axis title, type and pivot follow; otherwise the set is built with a null
		// title and -1 for type and pivot.
		if (din.readInt() == 1) { // coordinate is given
		    // receive coordinate information
		    axisTitle = din.readUTF();
		    axisType = din.readInt();
		    axisPivot = din.readInt();
		}
		int timeNo = din.readInt();
		// The first parsed time step creates the DataSet3D and later ones are appended to it, so
		// set stays null when timeNo is 0.
		for (int j = 0; j < timeNo; j++) {
		    TimeData3D td3D = 
			sv.kernel.SerialMgr.parse3dStream(din);
		    if (j == 0)
			set = new DataSet3D(title, axisPivot, axisTitle, 
					    axisType, td3D);
		    else 
			set.addTimeData(td3D);
		}
		// the first DataSet registers the frame, the others are added
		if (i == 0) {
		    long frameId = 
			svServer.fmanager.register(set, id, config3d);
		    frame = (GFrame3D) svServer.fmanager.getGFrame(frameId);
		    // change color map if necssary
		    if (!frame.getColorInfo().equals(mapInfo) &&
			!mapInfo[0].equals("NONE"))
			frame.setColorMap(mapInfo);
		}
		else 
		    frame.addDataSet(set);
	    }
	}
	catch (Exception e) {
	    System.out.println("Receiving 3d window information error ...");
	    e.printStackTrace();
	}
    }

}
