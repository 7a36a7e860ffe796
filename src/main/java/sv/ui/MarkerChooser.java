/*
 * Presents a modal dialog in which the user picks one of nine point-marker styles, and returns the
 * pick through getType_2. The constructor stores the starting style. makeGUI then fills a 3x3 grid
 * with one Markers canvas per style constant, in array order so that markerArr[i] holds style i +
 * 1, and ticks the canvas for the starting style. A press on a canvas's tick box calls
 * notifySelection, which records the style and leaves only the matching canvas ticked. The Done
 * button disposes the dialog.
 */
package sv.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import java.awt.AWTEvent;
import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Panel;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;

/**
 * Point marker chooser.
 */
public class MarkerChooser extends Dialog implements ActionListener {
  /**
   * Style codes run from 1 to 9 with no gaps. notifySelection relies on markerArr[i] holding style
   * i + 1, so renumbering these also means reordering the canvases in makeGUI.
   */
  public static final int CIRCLEMARKER = 1;

  public static final int SQUAREMARKER = 2;

  public static final int DIAMONDMARKER = 3;

  public static final int CIRCLEFILLMARKER = 4;

  public static final int SQUAREFILLMARKER = 5;

  public static final int DIAMONDFILLMARKER = 6;

  public static final int CROSSMARKER = 7;

  public static final int XMARKER = 8;

  public static final int NOMARKER = 9;

  int                     type; // Value of the marker chosen

  /**
   * One canvas per style, indexed by style minus one; the length 9 must match the loop bound in
   * notifySelection and the 3x3 grid in makeGUI.
   */
  Markers[]               markerArr;

  /**
   * The array is allocated before makeGUI because makeGUI fills it and ticks an entry. A starting
   * type outside 1 to 9 leaves every box unticked, and getType_2 returns it unchanged until a
   * press replaces it.
   */
  public MarkerChooser(Frame parent, int type) {
    super(parent, "Marker Chooser", true);
    this.type = type;
    markerArr = new Markers[9];
    makeGUI();
    pack();
  }

  /**
   * Only the Done button is registered with this listener. Disposing does not reset type, so
   * getType_2 still reports the last pick afterwards.
   */
  public void actionPerformed(ActionEvent arg) {
    if(arg.getActionCommand().equals("Done")) {
      dispose();
    }
  }

  public int getType_2() {
    return type;
  }

  /**
   * Called by a canvas when its tick box is pressed. Every canvas is reset and repainted, so at
   * most one tick shows; for example, type 3 ticks markerArr[2] and clears the other eight.
   */
  public void notifySelection(int type) {
    this.type = type;
    for(int i = 0; i < 9; i++) {
      if(type == i + 1)
        markerArr[i].setSelected(true);
      else
        markerArr[i].setSelected(false);
      markerArr[i].repaint();
    }
  }

  /**
   * Fixed size that pack() in the constructor uses when sizing the dialog.
   */
  public Dimension getPreferredSize() {
    return new Dimension(300, 200);
  }

  private void makeGUI() {
    setLayout(new BorderLayout());
    JPanel center = new JPanel();
    // Three rows of three with 5 px horizontal and 2 px vertical gaps: outline circle, square and
    // diamond; then their filled versions; then cross, X and none.
    center.setLayout(new GridLayout(3, 3, 5, 2));
    ((JComponent) center).setBorder(new TitledBorder("Markers"));
    // Assigning inside add keeps each array slot and its grid position in the same order, which
    // notifySelection depends on.
    center.add(markerArr[0] = new Markers(this, this, CIRCLEMARKER));
    center.add(markerArr[1] = new Markers(this, this, SQUAREMARKER));
    center.add(markerArr[2] = new Markers(this, this, DIAMONDMARKER));
    center.add(markerArr[3] = new Markers(this, this, CIRCLEFILLMARKER));
    center.add(markerArr[4] = new Markers(this, this, SQUAREFILLMARKER));
    center.add(markerArr[5] = new Markers(this, this, DIAMONDFILLMARKER));

    center.add(markerArr[6] = new Markers(this, this, CROSSMARKER));
    center.add(markerArr[7] = new Markers(this, this, XMARKER));
    center.add(markerArr[8] = new Markers(this, this, NOMARKER));

    // Select correct marker
    switch(type) {
      case CIRCLEMARKER:
        markerArr[0].setSelected(true);
        break;
      case SQUAREMARKER:
        markerArr[1].setSelected(true);
        break;
      case DIAMONDMARKER:
        markerArr[2].setSelected(true);
        break;
      case CIRCLEFILLMARKER:
        markerArr[3].setSelected(true);
        break;
      case SQUAREFILLMARKER:
        markerArr[4].setSelected(true);
        break;
      case DIAMONDFILLMARKER:
        markerArr[5].setSelected(true);
        break;
      case CROSSMARKER:
        markerArr[6].setSelected(true);
        break;
      case XMARKER:
        markerArr[7].setSelected(true);
        break;
      case NOMARKER:
        markerArr[8].setSelected(true);
        break;
    }

    // The Done button sits alone at the right edge of the bottom strip.
    Panel south = new Panel();
    south.setLayout(new FlowLayout(FlowLayout.RIGHT));
    Button done = new Button("Done");
    done.addActionListener(this);
    south.add(done);

    add("Center", center);
    add("South", south);
  }

  /**
   * A single grid cell. It draws a red sample of its style in a left box and a tick box to the
   * right of it, and reports presses inside the tick box to the dialog.
   */
  static class Markers extends Canvas {
    private MarkerChooser owner;

    int                   type;

    private boolean       selected;

    private Rectangle     marker;

    private Rectangle     choosed;

    Image                 checkImg;

    MarkerChooser         parent;

    /**
     * enableEvents lets processMouseEvent receive presses without any MouseListener being added.
     * The tick image is looked up as a resource relative to this class.
     */
    Markers(MarkerChooser owner, MarkerChooser parent, int type) {
      this.owner = owner;
      selected = false;
      this.parent = parent;
      this.type = type;
      checkImg = getToolkit()
          .getImage(getClass().getResource("checkmark.gif"));
      marker = new Rectangle();
      choosed = new Rectangle();
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    public void setSelected(boolean selected) {
      this.selected = selected;
    }

    public boolean isSelected() {
      return selected;
    }

    /**
     * Both boxes are anchored to the bottom-right corner and recomputed on every paint, so they
     * follow resizing. For a 90x60 cell, the tick box sits at (60,30) and the marker box at
     * (30,30), each 24x20.
     */
    public void paint(Graphics g) {
      Dimension d = getSize();
      choosed.x = d.width - 30;
      choosed.y = d.height - 30;
      choosed.width = 24;
      choosed.height = 20;
      marker.x = d.width - 60;
      marker.y = d.height - 30;
      marker.width = 24;
      marker.height = 20;

      // Each box is filled white, then outlined one pixel inside its bounds.
      g.setColor(Color.white);
      g.fillRect(choosed.x, choosed.y, choosed.width, choosed.height);
      g.setColor(Color.black);
      g.drawRect(choosed.x + 1, choosed.y + 1, choosed.width - 2,
          choosed.height - 2);
      g.setColor(Color.white);
      g.fillRect(marker.x, marker.y, marker.width, marker.height);
      g.setColor(Color.black);
      g.drawRect(marker.x + 1, marker.y + 1, marker.width - 2,
          marker.height - 2);

      // Passing this as the image observer makes the component repaint once the image has finished
      // loading.
      if(selected)
        g.drawImage(checkImg, choosed.x + 2, choosed.y + 2, this);

      // Diamond vertices go top, left, bottom, right around (marker.x + 12, marker.y + 10). This
      // is the same centre that the 6x6 circle, square, cross and X use.
      int xcnt[] = { marker.x + 12, marker.x + 9, marker.x + 12, marker.x + 15 };
      int ycnt[] = { marker.y + 7, marker.y + 10, marker.y + 13, marker.y + 10 };
      g.setColor(Color.red);
      switch(type) {
        case CIRCLEMARKER:
          g.drawOval(marker.x + 9, marker.y + 7, 6, 6);
          break;
        case SQUAREMARKER:
          g.drawRect(marker.x + 9, marker.y + 7, 6, 6);
          break;
        case DIAMONDMARKER:
          g.drawPolygon(xcnt, ycnt, 4);
          break;
        case CIRCLEFILLMARKER:
          g.fillOval(marker.x + 9, marker.y + 7, 6, 6);
          break;
        case SQUAREFILLMARKER:
          g.fillRect(marker.x + 9, marker.y + 7, 6, 6);
          break;
        case DIAMONDFILLMARKER:
          g.drawPolygon(xcnt, ycnt, 4);
          g.fillPolygon(xcnt, ycnt, 4);
          break;
        case CROSSMARKER:
          g.drawLine(marker.x + 9, marker.y + 10, marker.x + 15, marker.y + 10);
          g.drawLine(marker.x + 12, marker.y + 7, marker.x + 12, marker.y + 13);
          break;
        case XMARKER:
          g.drawLine(marker.x + 9, marker.y + 7, marker.x + 15, marker.y + 13);
          g.drawLine(marker.x + 9, marker.y + 13, marker.x + 15, marker.y + 7);
          break;
        // No glyph is drawn for this style; only the empty box shows.
        case NOMARKER:
          break;
      }
    }

    /**
     * choosed is set only in paint, so before the first paint it is an empty rectangle and presses
     * select nothing. Calling super still delivers the event to any registered listeners.
     */
    public void processMouseEvent(MouseEvent e) {
      int x = e.getX();
      int y = e.getY();
      if(e.getID() == MouseEvent.MOUSE_PRESSED) {
        if(choosed.contains(x, y)) {
          parent.notifySelection(type);
        }
      }
      super.processMouseEvent(e);
    }
  }
}
