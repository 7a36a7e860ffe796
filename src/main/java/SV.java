/*
 * Command-line client that sends one or more data files to a SciVis server over TCP. main reads
 * the -h host and -p port options, defaulting to localhost and 7654, and treats every argument not
 * starting with a dash as a file. Each file goes over its own socket; names containing .sva after
 * the first character go to the ASCII reader, the others to the binary stream reader.
 */
import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileReader;
import java.net.Socket;
import java.util.Enumeration;
import java.util.Vector;

class SV {

  // Sends Load Data command to SciVis server
  private void sendLoadData(String host, int portno, Vector files) {

     Socket s = null;
     try {
     Enumeration e = files.elements();
     while (e.hasMoreElements()) {
        // A new connection is opened for each file.
        if ( host != null )
          s = new Socket(host, portno);
        else
          s = new Socket("localhost", portno);
        output = new DataOutputStream(s.getOutputStream());
        String arg = (String)e.nextElement();
        if ( arg.indexOf(".sva") > 0 ) {
         System.out.println("Ascii data reader starts ....");
         SVFileReader.sendFromInput(arg,
		new BufferedReader(new FileReader(arg)), output);
        }
        else
        SVFileReader.sendFromInput(new DataInputStream(
				 new FileInputStream(arg)), output);
      }
      } catch (Exception exc) {
	// Any failure prints the trace, closes the socket and ends the program with status 1.
	exc.printStackTrace();
        try {
         s.close();
        } catch(Exception exx) {
          exx.printStackTrace();
          System.exit(1);
        }
        System.exit(1);
      }

  }


  public static void main(String[] args) {

    SV sv = new SV();
    Vector files = new Vector();

    int i = 0;
    String host = null;
    int portno = 7654;

    while (i < args.length) {
      // Dash options other than -h and -p are skipped alone, without consuming a value.
      if (args[i].startsWith("-")) {

        String arg = args[i++];
        if (arg.equals("-h"))
          host = args[i++];
        else if (arg.equals("-p"))
          portno = Integer.valueOf(args[i++]).intValue();

      } else {

        files.addElement(args[i++]);
      }
    }

    if (files.size() <= 0) {

      System.out.println("Usage: java SV [-h hostname] [-p port]"+
                               " input_files...");
    } else {

     sv.sendLoadData(host, portno, files);
    }
  }

  DataOutputStream output;

}
