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
      // The compiler gets the program's class path, so a filter compiles against sv.kernel.
      Process process = runtime.exec(new String[] {compiler, "-classpath",
        System.getProperty("java.class.path"), name});
      // Only the error stream is read, since the window exists to show compiler errors.
      InputStream ins = process.getErrorStream();
      BufferedReader reader = 
	new BufferedReader(new InputStreamReader(ins));
      String line = reader.readLine();
      msgs.addItem(line);
      while (line != null) {
	line = reader.readLine();
	if (line !=null) msgs.addItem(line);
      }
      reader.close();
      // Judged by the exit status, since javac also writes notes and warnings to stderr.
      error = process.waitFor() != 0;
    } catch (Exception e) {
      msgs.addItem(e.toString());
      error = true;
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
