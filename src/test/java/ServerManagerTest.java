import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.EventQueue;
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilterOutputStream;
import java.io.IOException;
import java.io.StringReader;
import java.net.Socket;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sv.kernel.DataSet1D;
import sv.kernel.DataSet2D;
import sv.kernel.TimeData1D;
import sv.kernel.TimeData2D;

/**
 * Runs a server on a free port and talks to it the way SV and peer servers do: one message per
 * connection.
 */
@Timeout(60)
public class ServerManagerTest {

    static svserver server;
    static int port;
    @TempDir
    static File dir;

    @BeforeAll
    static void startServer() throws Exception {
	server = Fixtures.startServer();
	port = server.this_port;
    }

    @AfterAll
    static void stopServer() throws Exception {
	Fixtures.stopServer(server);
    }

    // as the Kill All button does it, on the event thread
    @AfterEach
    void killFrames() throws Exception {
	// Every test counts frames from zero, so the previous test's frames must be gone before it
	// returns.
	EventQueue.invokeAndWait(new Runnable() {
	    public void run() {
		svserver.fmanager.killAllFrames(false);
	    }
	});
    }

    /**
     * One connection at a time: each connect() replaces it, and handled() reads and closes the
     * latest.
     */
    static Socket sock;

    // Closing the stream only ends the output, so that handled() can wait for the server.
    static DataOutputStream connect() throws Exception {
	sock = new Socket("localhost", port);
	// A ten-second read timeout makes handled() fail, not hang, if the server never closes.
	sock.setSoTimeout(10000);
	return new DataOutputStream(new FilterOutputStream(sock.getOutputStream()) {
	    public void write(byte[] b, int off, int len) throws IOException {
		// FilterOutputStream would otherwise write arrays one byte at a time.
		out.write(b, off, len);
	    }
	    public void close() throws IOException {
		// Only the output side is shut, so the socket stays open to read the server's end of
		// stream.
		sock.shutdownOutput();
	    }
	});
    }

    // The server closes its side once the message is handled.
    static void handled() throws Exception {
	// -1 means the server closed its side; any byte it sends back fails the test.
	assertEquals(-1, sock.getInputStream().read());
	sock.close();
    }

    static void assertFrames(int n1, int n2) {
	assertEquals(n1, svserver.fmanager.get1dvecSize());
	assertEquals(n2, svserver.fmanager.get2dvecSize());
    }

    // a 1D file of two time steps sent as SV sends it (config "" for none), opened as the n-th frame
    static GFPlane loadFile1d(String title, String config, int n) throws Exception {
	// Data type 1 with two time steps.
	File f = Fixtures.write(dir, title, 1, 2, config);
	SVFileReader.sendFromInput(new DataInputStream(new FileInputStream(f)), connect());
	handled();
	// Exactly n 1D frames and no 2D frame, so each file opens one frame.
	assertFrames(n, 0);
	return svserver.fmanager.get1dFrame(n - 1);
    }

    @Test
    void binaryFileFromSVOpensFrame() throws Exception {
	// a file with no config keeps the server's labels
	String x = server.configHandler.config1d.xLabel;
	String y = server.configHandler.config1d.yLabel;
	GFPlane frame = loadFile1d("plain", "", 1);
	assertEquals(x, frame.config.xLabel);
	assertEquals(y, frame.config.yLabel);

	frame = loadFile1d("speed", "Time;Speed", 2);
	DataSet1D set = (DataSet1D) frame.dataSetVector.elementAt(0);
	assertEquals("speed", set.getTitle());
	assertEquals(2, set.getnoOfTime());
	assertEquals(1f, set.timeData[1].getyArr()[1]);
	// the sender's axis labels are shown
	assertEquals("Time", frame.config.xLabel);
	assertEquals("Speed", frame.config.yLabel);
    }

    @Test
    void binary2dFileWithWhiteboardFromSVOpensFrame() throws Exception {
	File f = new File(dir, "grid.dat");
	DataOutputStream out = new DataOutputStream(new FileOutputStream(f));
	out.writeInt(2);
	out.writeInt(4);
	// Each string goes out as its length, then its bytes: 4 "grid", 0 for no config, 5 "notes".
	out.writeBytes("grid");
	out.writeInt(0);	// no config
	out.writeInt(5);
	out.writeBytes("notes");	// whiteboard
	out.writeInt(1);
	out.writeInt(4);
	out.writeBytes("grid");
	out.writeInt(1);
	// A 2x2 grid holding 1 to 4, so its zmax is 4.
	new TimeData2D(0f, 0f, 1f, 2, 0f, 1f, 2, new float[] {1, 2, 3, 4}).sendingData(out);
	out.close();
	SVFileReader.sendFromInput(new DataInputStream(new FileInputStream(f)), connect());
	handled();
	assertFrames(0, 1);
	DataSet2D set = (DataSet2D) svserver.fmanager.get2dFrame(0).dataSetVector.elementAt(0);
	assertEquals("grid", set.getTitle());
	assertEquals(4f, set.timeData[0].getzmax());
    }

    @Test
    void asciiFilesFromSVOpenFrames() throws Exception {
	// Type line, then per step a time line and x y pairs: steps at 0.5 and 1.0, the first with two
	// points, the second with (5, 6).
	SVFileReader.sendFromInput("run.sva",
	    new BufferedReader(new StringReader("1\n0.5\n1 2\n3 4\n1.0\n5 6\n")), connect());
	handled();
	assertFrames(1, 0);
	DataSet1D set = (DataSet1D) svserver.fmanager.get1dFrame(0).dataSetVector.elementAt(0);
	assertEquals("run.sva", set.getTitle());
	assertEquals(1.0f, set.getTimeValue(1));
	assertEquals(2, set.timeData[0].getnoOfPoints());
	assertEquals(6f, set.timeData[1].getyArr()[0]);

	// Each line here gives x, y and a value for a 2x2 grid.
	SVFileReader.sendFromInput("grid.sva",
	    new BufferedReader(new StringReader("2\n0\n0 0 1\n0 1 2\n1 0 3\n1 1 4\n")), connect());
	handled();
	assertFrames(1, 1);
	// Type 102 opens a 1D frame of class GFPVec from lines of four numbers.
	SVFileReader.sendFromInput("flow.sva",
	    new BufferedReader(new StringReader("102\n0\n0 0 1 0\n1 1 1 2\n")), connect());
	handled();
	assertFrames(2, 1);
	assertTrue(svserver.fmanager.get1dFrame(1) instanceof GFPVec);
    }

    @Test
    void peerMessagesReachFrame() throws Exception {
	GFPlane frame = loadFile1d("speed", "Time;Speed", 1);
	// command 110 (Next) on this frame, no values
	DataOutputStream out = connect();
	out.writeInt(21);
	out.writeInt(1);
	out.writeInt(110);
	out.writeInt(-1);
	// The frame is addressed by its ID, so the command reaches this frame.
	out.writeLong(frame.getID());
	out.close();
	handled();
	// One Next from step 0.
	assertEquals(1, frame.currentTime);

	// a data set for the same frame, as CollSender.broadcastDataSet writes it
	out = connect();
	// The set joins the frame as its second data set; assertFrames shows no new frame is opened.
	out.writeInt(7);
	out.writeInt(1);
	out.writeLong(frame.getID());
	out.writeUTF("pasted");
	out.writeInt(1);
	out.writeInt(1);
	new TimeData1D(0f, 1, new float[] {2}, new float[] {9}).sendingData(out);
	out.close();
	handled();
	assertEquals("pasted", ((DataSet1D) frame.dataSetVector.elementAt(1)).getTitle());
	assertFrames(1, 0);
    }
}
