/*
 * Console window for running script files. Load picks a file, starts a ScriptHandler on it and
 * enables Run; Run and Continue each call resume on that handler. append adds text to the
 * read-only console below the buttons. Close re-enables the script button on the main panel and
 * drops the handler.
 */
import javax.swing.JComponent;
import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.TextArea;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sv.ui.SVUIC;

public class ScriptFrame extends Frame implements ActionListener {

  public ScriptFrame(svserver svp) {
    super("Script Console");
    svServer = svp;
    makeGUI();
  }

  public void append(String msg) {
    console.append(msg);
  }

  public void actionPerformed(ActionEvent event) {
    String cmd = event.getActionCommand();

    if ( cmd.equals("Load") ) {
      FileDialog fd = new FileDialog(this,
				     "Open script file",
				     FileDialog.LOAD);
      fd.show();
      String filename = fd.getFile();
      // getFile returns null when the dialog is cancelled, and the current handler is then kept.
      if ( filename == null ) return;
      String fullpath = fd.getDirectory() + filename;
      handler = new ScriptHandler(svServer, this, fullpath);
      handler.start();
      // Run is enabled once a script is loaded while Continue stays disabled; each button disables
      // itself again when clicked.
      runBtn.setEnabled(true);
      contBtn.setEnabled(false);
    }
    else if ( cmd.equals("Continue") ) {
      contBtn.setEnabled(false);
      handler.resume();
    }
    else if ( cmd.equals("Close") ) {
      svServer.mainb.scriptBtn.setEnabled(true);
      handler = null;
      dispose();
    }
    else if ( cmd.equals("Run") ) {
      runBtn.setEnabled(false);
      // Run is enabled only after a Load, so handler is set when this runs.
      handler.resume();
    }
    else if ( cmd.equals("Clear") ) {
      console.setText("");
    }
    else if ( cmd.equals("Verbose") ) {
      // Verbose is the one command that checks for a loaded script, toggling the handler's flag
      // and reporting the new state.
      if ( handler != null ) 
        if ( handler.getVerboseOn() ) { 
          handler.setVerboseOn(false);
          append("\nVerbose mode off.");
        } else {
          handler.setVerboseOn(true);
          append("\nVerbose mode on.");
        }
      else 
        append("\nLoad the script first.");

    }
  }

  private void makeGUI() {
    setLayout(new BorderLayout());

    JPanel p = new JPanel();
    p.setBorder(SVUIC.systemBorder);
    p.setLayout(new GridLayout(2,3));
    p.setFont(new Font("Helvetica", Font.BOLD, 12));

    p.add(loadBtn=new Button("Load"));
    p.add(runBtn=new Button("Run"));
    p.add(contBtn=new Button("Continue"));
    p.add(clearBtn=new Button("Clear"));
    p.add(verboseBtn=new Button("Verbose"));
    p.add(closeBtn=new Button("Close"));
    // Both stay disabled until a script is loaded.
    runBtn.setEnabled(false);
    contBtn.setEnabled(false);

    loadBtn.addActionListener(this);
    runBtn.addActionListener(this);
    contBtn.addActionListener(this);
    verboseBtn.addActionListener(this);
    clearBtn.addActionListener(this);
    closeBtn.addActionListener(this);

    add("South", p);
    add("Center", console = new TextArea(
        "\nScivis script console v1.0"));
    console.setEditable(false);
    
    validate();
  }

  private svserver svServer;
  ScriptHandler handler;

  TextArea console;
  Button loadBtn;
  Button closeBtn;
  Button verboseBtn;
  Button runBtn;
  Button clearBtn;
  Button contBtn;
}
