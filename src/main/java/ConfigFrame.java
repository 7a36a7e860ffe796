import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JTabbedPane;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.StringTokenizer;

import sv.ui.SVUIC;

/**
 * Shows and edits the templates that Configuration holds for new frames (config1d, config2d and
 * config3d). Apply copies the fields into the templates, Reload reads sv_set.cfg again and
 * Broadcast toggles the command broadcast here and on every peer. Nothing is written to disk.
 */
class ConfigFrame extends Frame implements ActionListener {

  /**
   * The order must match the b1 array in showConfigs and the flags1d indices in applyConfigs; the
   * box at index i edits the field at the same position in both.
   */
  static final String[] flagNames1d = {
    "Connect points", "Color by AMR", "Color by info", "Color by set", "Tickmarks",
    "Display label", "Display legend", "Rotate X label", "Rotate Y label",
    "Global mode", "Overlay mode", "Discard mode", "Display time" };
  /**
   * The order must match the b2 array in showConfigs and the flags2d indices in applyConfigs.
   */
  static final String[] flagNames2d = {
    "Delay regen.", "Bounding box", "XY mesh", "XY ticks", "Z ticks",
    "Display grid", "Vector plot", "Global mode", "Overlay mode", "Discard mode",
    "Display time" };
  // In the order of the GFrame2D mode constants, so the index is the plot mode.
  static final String[] plotModes2d = {
    "Wire", "Wire color", "Hidden", "Spectrum", "Gray", "Surface", "Contour", "Point" };

  public ConfigFrame(svserver svp) {
    super("Configuration");
    svServer = svp;
    conf = svp.configHandler;
    // The fields must exist before showConfigs fills them, so makeGUI runs first.
    makeGUI();
    showConfigs();

    addWindowListener(new WindowAdapter() {
      public void windowClosing(WindowEvent e) {
        close();
      }
    });
  }

  public void actionPerformed(ActionEvent event) {
    String cmd = event.getActionCommand();

    if ( cmd.equals("Apply") ) {
      applyConfigs();
      svServer.message("Configuration applied to new frames.", false);
    }
    else if ( cmd.equals("Reload") ) {
      conf.reconfigure();
      // The fields are filled again from the templates so they show what the reloaded file gives.
      showConfigs();
      svServer.message("Configuration file reloaded.", false);
    }
    else if ( cmd.equals("Broadcast") ) {
      // Toggles; FrameManager reports the new state in the monitor.
      svServer.fmanager.globalCheck(true);
    }
    else if ( cmd.equals("Close") ) {
      close();
    }
  }

  // Lets the Config button open the window again.
  void close() {
    svServer.mainb.configBtn.setEnabled(true);
    svServer.config_frame = null;
    dispose();
  }

  void showConfigs() {
    CPlane c1 = conf.config1d;
    boolean[] b1 = { c1.connect_point, c1.amr, c1.color_by_info, c1.color_by_set,
                     c1.tickmark, c1.display_label, c1.display_legend,
                     c1.isXLabelRotate, c1.isYLabelRotate,
                     c1.global_mode, c1.overlay_mode, c1.discard_mode, c1.display_time };
    // b1 has one value per entry of flagNames1d, so both arrays must keep the same length.
    for (int i=0; i<b1.length; i++) flags1d[i].setSelected(b1[i]);
    xLabel1d.setText(c1.xLabel);
    yLabel1d.setText(c1.yLabel);
    // A null colormap shows as an empty field, and mapName turns an empty field back into null.
    colormap1d.setText(c1.colormap == null ? "" : c1.colormap);
    bgColor1d.setText(colorText(c1.bgColor));

    Config2D c2 = conf.config2d;
    boolean[] b2 = { c2.delay_regenerating_2d, c2.bounding_box_2d, c2.xymesh_2d,
                     c2.xyticks_2d, c2.zticks_2d, c2.display_grid_2d, c2.vector_plot_2d,
                     c2.global_mode, c2.overlay_mode, c2.discard_mode, c2.display_time };
    for (int i=0; i<b2.length; i++) flags2d[i].setSelected(b2[i]);
    // An out-of-range mode leaves the Choice at its current item, and Apply then stores that
    // item's index.
    if (c2.plotmode_2d >= 0 && c2.plotmode_2d < plotModes2d.length)
      plotMode2d.select(c2.plotmode_2d);
    xLabel2d.setText(c2.xLabel);
    yLabel2d.setText(c2.yLabel);
    zLabel2d.setText(c2.zLabel);
    colormap2d.setText(c2.colormap_2d == null ? "" : c2.colormap_2d);
    bgColor2d.setText(colorText(c2.bgColor));

    Config3D c3 = conf.config3d;
    box3d.setSelected(c3.bounding_box);
    // The 3D modes are edited as plain numbers and parsed back in applyConfigs.
    plotMode3d.setText(String.valueOf(c3.plotmode));
    gridMode3d.setText(String.valueOf(c3.gridmode));
    colormap3d.setText(c3.colormap == null ? "" : c3.colormap);
  }

  void applyConfigs() {
    CPlane c1 = conf.config1d;
    c1.connect_point = flags1d[0].isSelected();
    c1.amr = flags1d[1].isSelected();
    c1.color_by_info = flags1d[2].isSelected();
    c1.color_by_set = flags1d[3].isSelected();
    c1.tickmark = flags1d[4].isSelected();
    c1.display_label = flags1d[5].isSelected();
    c1.display_legend = flags1d[6].isSelected();
    c1.isXLabelRotate = flags1d[7].isSelected();
    c1.isYLabelRotate = flags1d[8].isSelected();
    c1.global_mode = flags1d[9].isSelected();
    c1.overlay_mode = flags1d[10].isSelected();
    c1.discard_mode = flags1d[11].isSelected();
    c1.display_time = flags1d[12].isSelected();
    c1.xLabel = xLabel1d.getText().trim();
    c1.yLabel = yLabel1d.getText().trim();
    c1.colormap = mapName(colormap1d);
    c1.bgColor = readColor(bgColor1d, c1.bgColor);

    Config2D c2 = conf.config2d;
    c2.delay_regenerating_2d = flags2d[0].isSelected();
    c2.bounding_box_2d = flags2d[1].isSelected();
    c2.xymesh_2d = flags2d[2].isSelected();
    c2.xyticks_2d = flags2d[3].isSelected();
    c2.zticks_2d = flags2d[4].isSelected();
    c2.display_grid_2d = flags2d[5].isSelected();
    c2.vector_plot_2d = flags2d[6].isSelected();
    c2.global_mode = flags2d[7].isSelected();
    c2.overlay_mode = flags2d[8].isSelected();
    c2.discard_mode = flags2d[9].isSelected();
    c2.display_time = flags2d[10].isSelected();
    c2.plotmode_2d = plotMode2d.getSelectedIndex();
    c2.xLabel = xLabel2d.getText().trim();
    c2.yLabel = yLabel2d.getText().trim();
    c2.zLabel = zLabel2d.getText().trim();
    c2.colormap_2d = mapName(colormap2d);
    c2.bgColor = readColor(bgColor2d, c2.bgColor);

    Config3D c3 = conf.config3d;
    c3.bounding_box = box3d.isSelected();
    // If plotmode parses but gridmode does not, plotmode is already stored; the colormap below is
    // applied either way.
    try {
      c3.plotmode = Integer.valueOf(plotMode3d.getText().trim()).intValue();
      c3.gridmode = Integer.valueOf(gridMode3d.getText().trim()).intValue();
    } catch (NumberFormatException e) {
      svServer.message("3D modes must be numbers.", false);
    }
    c3.colormap = mapName(colormap3d);
  }

  // An empty field means no colormap file.
  private String mapName(TextField field) {
    String s = field.getText().trim();
    return s.length() == 0 ? null : s;
  }

  /**
   * Only red, green and blue are shown; readColor builds an opaque color from them.
   */
  private String colorText(Color c) {
    return c.getRed() + "," + c.getGreen() + "," + c.getBlue();
  }

  // "red,green,blue" in 0-255; anything else keeps the old color, as Configuration does.
  private Color readColor(TextField field, Color old) {
    try {
      // Commas and spaces both separate, so "255, 0, 0" reads like "255,0,0". Fewer than three
      // numbers, or a value outside 0-255, throws and is caught; tokens after the third are
      // ignored.
      StringTokenizer st = new StringTokenizer(field.getText(), ", ");
      return new Color(Integer.parseInt(st.nextToken()), Integer.parseInt(st.nextToken()),
                       Integer.parseInt(st.nextToken()));
    } catch (Exception e) {
      svServer.message("Color is not valid.", false);
      return old;
    }
  }

  private void makeGUI() {
    setLayout(new BorderLayout());
    setFont(new Font("Helvetica", Font.PLAIN, 12));

    String file = conf.getConfigFile();
    // A null file is shown as defaults, and it also disables Reload below.
    add("North", new Label(" File: " + (file == null ? "none (defaults)" : file)));

    JTabbedPane tabs = new JTabbedPane();
    flags1d = new JCheckBox[flagNames1d.length];
    tabs.addTab("1D", makeTab(flags1d, flagNames1d,
      new String[] { "X label", "Y label", "Colormap", "Background" },
      new Component[] { xLabel1d = new TextField(10), yLabel1d = new TextField(10),
                        colormap1d = new TextField(10), bgColor1d = new TextField(10) }));

    flags2d = new JCheckBox[flagNames2d.length];
    plotMode2d = new Choice();
    for (int i=0; i<plotModes2d.length; i++) plotMode2d.addItem(plotModes2d[i]);
    tabs.addTab("2D", makeTab(flags2d, flagNames2d,
      new String[] { "Plot mode", "Colormap", "X label", "Y label", "Z label", "Background" },
      new Component[] { plotMode2d, colormap2d = new TextField(10),
                        xLabel2d = new TextField(10), yLabel2d = new TextField(10),
                        zLabel2d = new TextField(10), bgColor2d = new TextField(10) }));

    // makeTab fills the array it is given, so box3d can only be taken after the call.
    JCheckBox[] flags3d = new JCheckBox[1];
    tabs.addTab("3D", makeTab(flags3d, new String[] { "Bounding box" },
      new String[] { "Plot mode", "Grid mode", "Colormap" },
      new Component[] { plotMode3d = new TextField(10), gridMode3d = new TextField(10),
                        colormap3d = new TextField(10) }));
    box3d = flags3d[0];
    add("Center", tabs);

    JPanel p = new JPanel();
    p.setBorder(SVUIC.systemBorder);
    p.setLayout(new GridLayout(1,4));
    String[] cmds = { "Apply", "Reload", "Broadcast", "Close" };
    for (int i=0; i<cmds.length; i++) {
      Button b = new Button(cmds[i]);
      b.addActionListener(this);
      p.add(b);
    }
    add("South", p);
    // Without a file, reconfigure would only print a stack trace.
    if (file == null) p.getComponent(1).setEnabled(false);
  }

  // Check boxes in three columns above label and field pairs in two columns.
  private JPanel makeTab(JCheckBox[] flags, String[] flagNames,
                         String[] fieldNames, Component[] fields) {
    // Any number of rows, three check boxes per row.
    JPanel checks = new JPanel(new GridLayout(0,3));
    for (int i=0; i<flags.length; i++)
      checks.add(flags[i] = new JCheckBox(flagNames[i]));

    // Four columns give two label and field pairs per row; fieldNames and fields must have the
    // same length.
    JPanel pairs = new JPanel(new GridLayout(0,4,5,2));
    for (int i=0; i<fields.length; i++) {
      pairs.add(new Label(fieldNames[i], Label.RIGHT));
      pairs.add(fields[i]);
    }

    JPanel p = new JPanel(new BorderLayout());
    p.setBorder(SVUIC.emptyBorder5);
    p.add("North", checks);
    p.add("Center", pairs);
    // Placing the form at North of another BorderLayout keeps it at its preferred height instead
    // of stretching it over the tab.
    JPanel tab = new JPanel(new BorderLayout());
    tab.add("North", p);
    return tab;
  }

  private svserver svServer;
  private Configuration conf;

  JCheckBox[] flags1d, flags2d;
  JCheckBox box3d;
  TextField xLabel1d, yLabel1d, colormap1d, bgColor1d;
  Choice plotMode2d;
  TextField xLabel2d, yLabel2d, zLabel2d, colormap2d, bgColor2d;
  TextField plotMode3d, gridMode3d, colormap3d;
}
