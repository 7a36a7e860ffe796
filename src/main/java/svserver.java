/*
 * Runs the server's main window and its network listener. The constructor opens a ServerSocket on
 * the chosen port, lays out a tabbed panel and a status monitor, and creates the frame,
 * collaboration, clipboard, merge-filter and filter-menu managers, publishing them and the
 * instance through static fields. start runs run on its own thread, which accepts connections and
 * hands each to a ServerManager thread kept in conVec. actionPerformed shows a hint for events
 * with the mouse-entered ID and runs the command for action events. main parses -s and -p, builds
 * and shows the window, then starts listening.
 */
import javax.swing.ImageIcon;
import javax.swing.JOptionPane;
import javax.swing.JTabbedPane;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.util.EventObject;
import java.util.Vector;

import sv.drawer.ShapeProperties;
import sv.kernel.ClipboardHandler;
import sv.kernel.FilterMenuHandler;
import sv.slide.SlidePlayer;
import sv.ui.SVUIC;
import sv.ui.SimpleMonitor;

class svserver extends Frame implements Runnable, ActionListener {
  static svserver instance;
  private static final int DEFAULT_PORT = 7654;
  private ServerSocket mainSock;
  /**
   * Shared across instances; holds the ServerManager of each accepted connection so Exit can stop
   * them.
   */
  private static Vector conVec = new Vector(5, 2);
  public int this_port = DEFAULT_PORT;
  public Configuration configHandler;
  public static FrameManager fmanager;
  public static CollabManager cmanager;
  public static MergeFilterHandler mergeHandler;
  public static FilterMenuHandler menuHandler;
  public static ClipboardHandler clipboard;
  public DrawerUI dtool;
  public ShapeProperties shapes;
  public DesktopControl controller;
  public MainButtons mainb;

  SimpleMonitor monitor;
  JTabbedPane tabbedPane;
  ConfigFrame config_frame;
  Thread runner;

  public svserver(int port, String f) {
    super("NPAC Scivis Server");
    configHandler = new Configuration(f);
    this_port = port;
    try {
      // On failure only a message is printed and mainSock stays null, so the accept in run throws
      // and the listener ends with its own message.
      mainSock = new ServerSocket(port);
    } catch (Exception e) {
      System.err.println("\nCan't create system socket.");
      System.err.println("You'd better choose another port and restart Scivis");
    }

    // Define a set of useful tools and utilities.
    BorderLayout bl = new BorderLayout();
    bl.setVgap(3);
    setLayout(bl);

    // Choose a tab
    tabbedPane = new JTabbedPane();
    tabbedPane.setFont(new Font("Helvetica", Font.BOLD, 12));
    // Main buttons
    tabbedPane.addTab("System Menus", mainb = new MainButtons(this));
    tabbedPane.setSelectedIndex(0);
    // Desktop control
    tabbedPane.addTab("Desktop Control", controller = new DesktopControl(this));
    
    // Add these tabbed panes to the frame.
    add("Center", tabbedPane);
    // create listener
    createTabListener();

    // Monitor panel
    add("South", monitor = new SimpleMonitor());
    setResizable(false);

    // Create the frame manager
    fmanager = new FrameManager(this);
    // command_broadcast=yes starts the server with command broadcast on
    if (configHandler.isGlobalMode()) fmanager.globalCheck(false);

    // Create the collaboration manager
    cmanager = new CollabManager(this);

    // Create instance of clipboard handler
    clipboard = new ClipboardHandler();
     
    // Merge filter handler
    mergeHandler = new MergeFilterHandler(this);
    menuHandler = new FilterMenuHandler(configHandler.getMenuFile());

    // Create drawers
    shapes = new ShapeProperties();

    // Set only after the managers are built, so sharedInstance returns null until this line runs.
    instance = this;
    setIconImage(SVUIC.iconImg);
    addWindowListener(new AppCloser());
    
    message("Server is ready to port " + port, false);
  }

  // Message to monitor
  public void message(String msg, boolean clear_flag) {
    monitor.display(msg, clear_flag);
  }

  // Register listener
  void createTabListener() {
    ChangeListener listener = new ChangeListener() {
      public void stateChanged(ChangeEvent e) {
        JTabbedPane source = (JTabbedPane)e.getSource();
        Component selectedComponent =
          source.getComponentAt(source.getSelectedIndex());
        // Compares by identity with the two panels added in the constructor; any other tab leaves
        // the monitor unchanged.
        if (selectedComponent == mainb) {
          message("Scivis system tools and utilities.", false);
        } else if (selectedComponent == controller) {
          controller.validate();
          message("Scivis desktop control.", false);
        }
      }
    };
    tabbedPane.addChangeListener(listener);
  }

  public static svserver sharedInstance() {
    return instance;
  }

  // Load image from a URL.
  public ImageIcon loadImageIcon(URL location, String name) {
    return(new ImageIcon(location, name));
  }

  /* Now we check what was pressed */
  public void actionPerformed(ActionEvent e) {
    String cmd=e.getActionCommand();  

    // Mouse entered
    if (e.getID() == MouseEvent.MOUSE_ENTERED) {
      if (cmd.equals("Connect")) {
        message("Connect to other server for collaboration.", false);
      } else if (cmd.equals("Open")) {
        message("Read data from a local file.", false);
      } else if (cmd.equals("Drawing")) {
        message("Invoke drawing tool.", false);
      } else if (cmd.equals("Editor")) {
        message("Invoke filter editor.", false);
      } else if (cmd.equals("Script")) {
        message("Scivis script environment.", false);
      } else if (cmd.equals("Guide")) {
        message("Help and guide of this system.", false);
      } else if (cmd.equals("Kill All")) {
        message("Kill all visualization windows.", false);
      } else if (cmd.equals("Config")) {
        message("Change configuration and properties.", false);
      } else if (cmd.equals("Exit")) {
        message("Exit the system.", false);
      }
    }

    // Button pressed
    if (e.getID()==ActionEvent.ACTION_PERFORMED) {
      if (cmd.equals("Connect")) {
        cmanager.clickedConnectButton();
      } else if (cmd.equals("Open")) {
        // invoke the open file browser
        FileDialog file_d = new FileDialog(this, "Open local data file",
                                           FileDialog.LOAD);
        // show blocks until the dialog closes. getFile is null on cancel, so nothing is opened.
        file_d.show();
        String filename = file_d.getFile();
        if (filename == null) {
          return;
        }
        String pathname = file_d.getDirectory() + filename;

        // open data file
        DataInputStream stream = null;
        // If the file cannot be opened, a message goes to standard output and the command ends.
        try {
          stream =
              new DataInputStream
            (new BufferedInputStream
             (new FileInputStream(pathname)));
        } catch (Exception ex) {
          System.out.println("Can't find file " + pathname + " ...");
          return;
        }

        SVFileReader.readFromInput(this, stream, 1, pathname);
      } else if (cmd.equals("Drawing")) {
        dtool = new DrawerUI(this);
        dtool.pack();
        dtool.show();
        // Drawing mode is switched on and the button is disabled, so it cannot start another
        // drawer meanwhile.
        fmanager.setDrawingMode(true);
        mainb.drawBtn.setEnabled(false);
      } else if (cmd.equals("Editor")) {
        // Open filter editor
        String filterHome = configHandler.getFilterHome();
        // A missing filter root only warns; FilterIDE is still created with a null directory.
        if (filterHome == null) {
          JOptionPane.showMessageDialog(this,
                                        "Warning!!! undefined filter root directory",
                                        "Warning", JOptionPane.WARNING_MESSAGE);
        }
        new FilterIDE(this, filterHome);
        mainb.editBtn.setEnabled(false);
      } else if (cmd.equals("Script")) {
        ScriptFrame scriptFrame = new ScriptFrame(this);
        scriptFrame.setSize(400, 450);
        scriptFrame.show();
        mainb.scriptBtn.setEnabled(false);
      } else if (cmd.equals("Guide")) {
        String browser = configHandler.getBrowserName();
        // As with the editor, a missing browser only warns and SlidePlayer still receives null.
        if (browser == null) {
          JOptionPane.showMessageDialog(this,
                                        "Warning!!! undefined web browser",
                                        "Warning", JOptionPane.WARNING_MESSAGE);
        }
        SlidePlayer slide = new SlidePlayer(browser);
        slide.setSize(400, 220);
        slide.show();
        slide.startRunner();
      } else if (cmd.equals("Kill All")) {
        fmanager.killAllFrames(true);
      } else if (cmd.equals("Config")) {
        // Launch config
        if (config_frame == null) {
          config_frame = new ConfigFrame(this);
          config_frame.setSize(480, 320);
          config_frame.show();
          mainb.configBtn.setEnabled(false);
        }
      } else if (cmd.equals("Exit")) {
        // Exit notifies the collaboration manager, stops each connection manager in conVec,
        // disposes the window and ends the process with status 1.
        cmanager.clickedExitButton();
        int i;
        ServerManager man;
        // Kill the sockets and the servermanager
        for( i=0; i<conVec.size(); i++) {
          man=(ServerManager)conVec.elementAt(i);
          man.stop(); 
          man=null;
        }
        
	// Dispose the AWT frame
	this.dispose();

        // Exit the System
        System.exit(1);
      }
    }
  }

  public void run(){
    Socket    conn=null;
    ServerManager man;
    int i;

    try {
      while(true) {
        /* Accept the connection and create a new thread to handle it */
        conn=mainSock.accept();
        man=new ServerManager(conn, this);
        man.start();

        /* Add the manager to the clients vec */
        conVec.addElement(man);

        /* Use this chance to clean any inactive threads */
        for(i=0; i<conVec.size(); i++) {
          man=(ServerManager)conVec.elementAt(i);
          if (!man.isAlive()) {
	    conVec.removeElementAt(i);
          }
        }
      }
    } catch(Exception e) {
      System.err.println("Can't accept any connection from the client.");
    }
  } 

  public void start(){
    /* Start the new handler thread */
    runner=new Thread(this);
    runner.start();

  } 

  public void stop() {
    /* Stop the runner */
    if (runner!=null) {
      runner.stop();
      runner=null;
    } 
  }

  protected static final class AppCloser extends WindowAdapter {
    public void windowClosing( WindowEvent evt ) {
      // Closing the window ends the process directly, without the Exit command's collaboration
      // notice or manager shutdown.
      System.exit( 1 );
    } // end of windowClosing()
  } // end of class AppCloser
  
  /* The main standalone of the affair */
  public static void main(String[] args) {
    int port = DEFAULT_PORT;
    String configfile = null;
    int i = 0;

    try {
      // Plain string comparison of the version property, so "1.1.1" prints the warning.
      if (System.getProperty("java.version").compareTo("1.1.2") < 0) {
        System.out.println("!!!WARNING: Scivis must be run with a 1.1.2 or higher version VM!!!");
      }
      while(i < args.length) {
        // -s takes a config file and -p a port. Other dash flags consume only themselves, and bare
        // arguments are skipped.
        if (args[i].startsWith("-")) {
          String flag = args[i++];

          if (flag.equals("-s")) {
	    configfile = args[i++];
          } else if (flag.equals("-p")) {
	    String portArg = args[i++];
	    port = Integer.valueOf(portArg).intValue();
	  }
        } else {
          // Skip arguments that are not options
          i++;
        }
      }
    } catch(Exception e) {
      // A flag missing its value or a non-numeric port lands here and resets the port to 7654,
      // keeping any config file already read. For example, "-p abc" runs on the default port.
      port = DEFAULT_PORT;
    } 

    if (configfile == null) {
      System.out.println("\nNo configuration files are declared. Using defaults...");
    }

    // Create svserver instance
    svserver scivis = new svserver(port, configfile);
    scivis.setSize(276, 280);
    scivis.show();
    scivis.start();
    scivis.validate();
    scivis.repaint();

  }
}
