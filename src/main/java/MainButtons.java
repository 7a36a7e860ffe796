/*
 * Builds the main control panel: nine icon buttons in a grid of three rows by four columns. All of
 * them report their clicks to the svserver instance passed in, which acts as the listener for
 * every button. Icons are loaded from the icons folder next to this class through the server's
 * loadImageIcon. Building the panel also sets the shared system icon in SVUIC, so that value is
 * only set once this panel is built.
 */
import javax.swing.JComponent;
import javax.swing.JPanel;

import java.awt.Container;
import java.awt.GridLayout;
import java.awt.Image;

import sv.ui.LatchButton;
import sv.ui.SVUIC;

public class MainButtons extends JPanel
{

  MainButtons(svserver svp)
  {
    svServer = svp;
    makeGUI();
  }

  private void makeGUI()
  {
    Image iconImg;

    setBorder(SVUIC.systemBorder);
    setLayout(new GridLayout(3,4));

    // Get image icon for SV
    SVUIC.iconImg = svServer.loadImageIcon(getClass().getResource("icons/graph.gif"),
			"system icon").getImage();

    //connectBtn
    iconImg = svServer.loadImageIcon(getClass().getResource("icons/connect.gif"),
			"connect").getImage();  
    // Kept as a field, like the drawing, editor, script, guide and config buttons, so other code
    // can reach it later; the open, kill all and exit buttons stay local.
    connectBtn = new LatchButton("Connect", iconImg);
    add(connectBtn);
    connectBtn.addActionListener(svServer);

    // open
    iconImg = svServer.loadImageIcon(getClass().getResource("icons/fileopen.gif"),
			"file open").getImage();
    LatchButton openBtn = new LatchButton("Open", iconImg);
    add(openBtn);
    openBtn.addActionListener(svServer);

    // drawBtn
    iconImg = svServer.loadImageIcon(getClass().getResource("icons/bolt.gif"),
			"drawer").getImage();
    drawBtn = new LatchButton("Drawing", iconImg);
    add(drawBtn);
    drawBtn.addActionListener(svServer);

    // data editor
    iconImg = svServer.loadImageIcon(getClass().getResource("icons/editor.gif"),
			"editor").getImage();
    editBtn = new LatchButton("Editor", iconImg);
    add(editBtn);
    editBtn.addActionListener(svServer);

    // scriptBtn
    iconImg = svServer.loadImageIcon(getClass().getResource("icons/archiv.gif"),
			"help").getImage();
    // The script console re-enables this button when it is closed.
    scriptBtn = new LatchButton("Script", iconImg);
    add(scriptBtn);
    scriptBtn.addActionListener(svServer);

    // Help button
    iconImg = svServer.loadImageIcon(getClass().getResource("icons/help.gif"),
			"help").getImage();
    helpBtn = new LatchButton("Guide", iconImg);
    add(helpBtn);
    helpBtn.addActionListener(svServer);

    //configBtn
    iconImg = svServer.loadImageIcon(getClass().getResource("icons/config.gif"),
			"config").getImage();
    configBtn = new LatchButton("Config", iconImg);
    add(configBtn);
    configBtn.addActionListener(svServer);

    // kill all button
    iconImg = svServer.loadImageIcon(getClass().getResource("icons/recyc.gif"),
			"kill all").getImage();
    LatchButton killallBtn = new LatchButton("Kill All", iconImg);
    add(killallBtn);
    killallBtn.addActionListener(svServer);

    // Exit button
    iconImg = svServer.loadImageIcon(getClass().getResource("icons/exit.gif"),
			"exit").getImage();
    LatchButton exitBtn = new LatchButton("Exit", iconImg);
    add(exitBtn);
    exitBtn.addActionListener(svServer);

    // Lays out the buttons just added.
    validate();
  }

  svserver svServer;
  LatchButton connectBtn;
  LatchButton scriptBtn;
  LatchButton helpBtn;
  LatchButton drawBtn;
  LatchButton editBtn;
  LatchButton configBtn;
}
