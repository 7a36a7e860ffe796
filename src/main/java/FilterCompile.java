import java.awt.Frame;
import java.awt.List;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

/**
   Dialog frame.  (Non-Modal)
   
   Compiler Error Message. 
 */
public class FilterCompile extends Frame 
implements WindowListener, ItemListener {
  private FilterIDE ide;
  /**
   * The list is static, so the newest compile window replaces the list every instance refers to.
   */
  static List msgs;
  String name;
  boolean error = false;
  
  /** Compiling java program through operating system. */
  FilterCompile (FilterIDE ide, String filename, String compiler) {
    super("Compile Error: ");
    this.ide = ide;
    this.addWindowListener(this);
    msgs = new List(6,false);
    add("Center",msgs);
    msgs.addItemListener(this);
    
    // get compiler error message
    name = filename;
    try {
      Runtime runtime = Runtime.getRuntime();
      // The compiler is run as one command line with the file name appended after a space.
      Process process = runtime.exec(compiler + " " + name);
      // Only the error stream is read, since the window exists to show compiler errors.
      InputStream ins = process.getErrorStream();
      BufferedReader reader = 
	new BufferedReader(new InputStreamReader(ins));
      String line = reader.readLine();
      msgs.addItem(line);
      // The error flag is set once the first line is non-null, meaning the compiler wrote at least
      // one line to stderr.
      while (line != null) {
	line = reader.readLine();
	if (line !=null) msgs.addItem(line);
	error = true;
      }
      // Reading stops at end of stream. The process is not waited on beyond that.
      reader.close();
    } catch (Exception e) {
      e.printStackTrace();
    }
  }
  
  public void windowClosed(WindowEvent e) {}
  public void windowDeiconified(WindowEvent e) {}
  public void windowIconified(WindowEvent e) {}
  public void windowActivated(WindowEvent e) {}
  public void windowDeactivated(WindowEvent e) {}
  public void windowOpened(WindowEvent e) {}
  /** Closes this window. */
  public void windowClosing(WindowEvent e) {
    dispose();
  }
  
  public void itemStateChanged(ItemEvent event){}
}
