/*
 * Plots three editable colour curves, red, green and blue, each an interpolating NewtonMethod
 * shared with a ColorMapDialog. While painting, it samples them into the dialog's rcolors, gcolors
 * and bcolors tables. paint evaluates each curve at 101 evenly spaced inputs, clamps the results
 * to [0,1], stores them, and draws the curve off-screen with its control points as squares. The
 * four direction actions rebuild all three curves from those stored samples, so they depend on an
 * earlier paint. Mouse presses and releases add, remove or vertically drag control points, guided
 * by the dialog's selected channel (1 red, 2 green, 3 blue) and the add/remove flags.
 */
package sv.ui;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import sv.util.NewtonMethod;

class RGBChooser extends Canvas {
  /**
   * Off-screen buffer that paint draws into before copying the whole image to the screen at once.
   */
  Graphics     offScrGc;

  Image        offScrImage;

  /**
   * These start at 100 only so there is a size to compare against; the buffer itself is created on
   * the first paint because offScrImage starts null.
   */
  int          wid = 100, hgt = 100; // Size of Off Screen Image

  ColorMapDialog parent;

  /**
   * These are the dialog's spline objects as of construction. Each action method replaces them
   * both here and in the dialog so the two stay in step.
   */
  NewtonMethod rspline, gspline, bspline;

  int          selected;  // Index of the control point being dragged

  /**
   * Position of the last press, used on release to measure the vertical drag.
   */
  int          prevx, prevy;

  /**
   * One-shot flags, set by addPoint or removePoint and cleared by the next release.
   */
  boolean      addMode = false, removeMode = false;

  public RGBChooser(ColorMapDialog parent) {
    this.parent = parent;
    rspline = parent.rspline;
    gspline = parent.gspline;
    bspline = parent.bspline;
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  public void paint(Graphics g) {
    Dimension d = getSize();
    // The buffer is rebuilt only when the canvas size changes, so it always matches the area being
    // cleared and drawn.
    if((offScrImage == null) || (d.width != wid) || (d.height != hgt)) {
      offScrImage = createImage(d.width, d.height);
      offScrGc = offScrImage.getGraphics();
      wid = d.width;
      hgt = d.height;
    }

    offScrGc.setColor(Color.white);
    offScrGc.fillRect(0, 0, d.width, d.height);
    offScrGc.setColor(Color.black);
    // While a mode is pending, a prompt is shown; parent.selected below 1 means no channel has
    // been chosen yet.
    if(addMode || removeMode) {
      if(parent.selected < 1)
        offScrGc.drawString("Select color first.", 15, 25);
      else
        offScrGc.drawString("Click on the canvas.", 15, 25);
    }

    // The plot area is inset 10 px on every side, with its top edge standing for value 1.
    Rectangle r = new Rectangle();
    r.x = 10;
    r.y = 10;
    r.width = d.width - 20;
    r.height = d.height - 20;
    offScrGc.setColor(Color.black);
    offScrGc.drawRect(r.x, r.y, r.width, r.height);

    int p = 0, py = 0, x, y;

    offScrGc.setColor(Color.red);
    int k = 0;
    int k100new = 0;

    // Samples inputs 0.00 to 1.00 in steps of 0.01. On a 200x200 canvas the plot is 180 wide, so j
    // = 50 maps to x = 90 - 1 + 10 = 99, and a value of 0.25 maps to y = 180 - 45 - 1 + 10 = 144.
    // The clamped value stored in parent.rcolors[j] is what the colormap and the action methods
    // read.
    for(int j = 0; j < 101; j++) {
      float z = rspline.computePoint(j / 100.0f); // Color component value
                                                  // [0,1]
      if(z > 1.0f)
        z = 1.0f;
      else if(z < 0.0f)
        z = 0.0f;
      parent.rcolors[j] = z;

      // When j reaches the next control point's input, truncated to hundredths, a 6x6 square
      // centred on the point is drawn and k advances. The square's corner then becomes the start
      // of the next line segment.
      k100new = (int) (rspline.xcontrols[k] * 100);
      if(j == k100new) {
        p = (int) ((j / 100.0f) * r.width) - 3 + r.x;
        py = (int) (r.height - parent.rcolors[j] * r.height) - 3 + r.y;
        offScrGc.fillRect(p, py, 6, 6);
        k++;
        continue;
      }

      // Every other sample extends a polyline from the previous point.
      x = (int) ((j / 100.0f) * r.width) - 1 + r.x;
      y = (int) (r.height - parent.rcolors[j] * r.height) - 1 + r.y;
      offScrGc.drawLine(p, py, x, y);
      p = x;
      py = y;
    }

    // The green curve is sampled, stored and drawn the same way as red.
    offScrGc.setColor(Color.green);
    k = 0;
    for(int j = 0; j < 101; j++) {
      float z = gspline.computePoint(j / 100.0f);
      if(z > 1.0f)
        z = 1.0f;
      else if(z < 0.0f)
        z = 0.0f;
      parent.gcolors[j] = z;

      k100new = (int) (gspline.xcontrols[k] * 100);
      if(j == k100new) {
        p = (int) ((j / 100.0f) * r.width) - 3 + r.x;
        py = (int) (r.height - parent.gcolors[j] * r.height) - 3 + r.y;
        offScrGc.fillRect(p, py, 6, 6);
        k++;
        continue;
      }

      x = (int) ((j / 100.0f) * r.width) - 1 + r.x;
      y = (int) (r.height - parent.gcolors[j] * r.height) - 1 + r.y;

      offScrGc.drawLine(p, py, x, y);
      p = x;
      py = y;
    }

    // The blue curve is sampled, stored and drawn the same way as red.
    offScrGc.setColor(Color.blue);
    k = 0;
    for(int j = 0; j < 101; j++) {
      float z = bspline.computePoint(j / 100.0f);
      if(z > 1.0f)
        z = 1.0f;
      else if(z < 0.0f)
        z = 0.0f;
      parent.bcolors[j] = z;

      k100new = (int) (bspline.xcontrols[k] * 100);
      if(j == k100new) {
        p = (int) ((j / 100.0f) * r.width) - 3 + r.x;
        py = (int) (r.height - parent.bcolors[j] * r.height) - 3 + r.y;
        offScrGc.fillRect(p, py, 6, 6);
        k++;
        continue;
      }

      x = (int) ((j / 100.0f) * r.width) - 1 + r.x;
      y = (int) (r.height - parent.bcolors[j] * r.height) - 1 + r.y;
      offScrGc.drawLine(p, py, x, y);
      p = x;
      py = y;
    }

    g.drawImage(offScrImage, 0, 0, this);
  }

  /**
   * Rebuilds each channel from ten knots. The current samples at inputs 0, 0.25, 0.5, 0.75 and 1
   * are placed at 0 to 0.48, and again at 0.52 to 1, so the existing curve appears twice, squeezed
   * into each half. x[0] keeps its default value of 0.
   */
  public void leftAction() {
    float x[] = new float[10];

    x[1] = 0.125f;
    x[2] = 0.250f;
    x[3] = 0.375f;
    x[4] = 0.480f;
    x[5] = 0.520f;
    x[6] = 0.625f;
    x[7] = 0.750f;
    x[8] = 0.875f;
    x[9] = 1.0f;

    float y[] = new float[10];
    // Reads the samples written by the last paint; the same x array is reused for all three
    // channels.
    y[0] = parent.rcolors[0];
    y[1] = parent.rcolors[25];
    y[2] = parent.rcolors[50];
    y[3] = parent.rcolors[75];
    y[4] = parent.rcolors[100];
    y[5] = parent.rcolors[0];
    y[6] = parent.rcolors[25];
    y[7] = parent.rcolors[50];
    y[8] = parent.rcolors[75];
    y[9] = parent.rcolors[100];

    parent.rspline = new NewtonMethod(x, y);
    rspline = parent.rspline;

    y[0] = parent.gcolors[0];
    y[1] = parent.gcolors[25];
    y[2] = parent.gcolors[50];
    y[3] = parent.gcolors[75];
    y[4] = parent.gcolors[100];
    y[5] = parent.gcolors[0];
    y[6] = parent.gcolors[25];
    y[7] = parent.gcolors[50];
    y[8] = parent.gcolors[75];
    y[9] = parent.gcolors[100];

    parent.gspline = new NewtonMethod(x, y);
    gspline = parent.gspline;

    y[0] = parent.bcolors[0];
    y[1] = parent.bcolors[25];
    y[2] = parent.bcolors[50];
    y[3] = parent.bcolors[75];
    y[4] = parent.bcolors[100];
    y[5] = parent.bcolors[0];
    y[6] = parent.bcolors[25];
    y[7] = parent.bcolors[50];
    y[8] = parent.bcolors[75];
    y[9] = parent.bcolors[100];

    parent.bspline = new NewtonMethod(x, y);
    bspline = parent.bspline;

    repaint();
    parent.colormap.repaint();
  }

  /**
   * Five knots at 0, 0.25, 0.5, 0.75 and 1 take the samples from inputs 0, 0.13, 0.25, 0.37 and
   * 0.5, stretching the left half of each curve across the whole range.
   */
  public void rightAction() {
    float x[] = new float[5];

    x[1] = 0.250f;
    x[2] = 0.500f;
    x[3] = 0.750f;
    x[4] = 1.0f;

    float y[] = new float[10];
    y[0] = parent.rcolors[0];
    y[1] = parent.rcolors[13];
    y[2] = parent.rcolors[25];
    y[3] = parent.rcolors[37];
    y[4] = parent.rcolors[50];

    parent.rspline = new NewtonMethod(x, y);
    rspline = parent.rspline;

    y[0] = parent.gcolors[0];
    y[1] = parent.gcolors[13];
    y[2] = parent.gcolors[25];
    y[3] = parent.gcolors[37];
    y[4] = parent.gcolors[50];

    parent.gspline = new NewtonMethod(x, y);
    gspline = parent.gspline;

    y[0] = parent.bcolors[0];
    y[1] = parent.bcolors[13];
    y[2] = parent.bcolors[25];
    y[3] = parent.bcolors[37];
    y[4] = parent.bcolors[50];

    parent.bspline = new NewtonMethod(x, y);
    bspline = parent.bspline;

    repaint();
    parent.colormap.repaint();
  }

  /**
   * Knots at 0, 0.125, 0.5, 0.875 and 1 take the samples from 0, 0.15, 0.5, 0.85 and 1, so the
   * values near 0.15 and 0.85 shift slightly toward the ends.
   */
  public void upAction() {
    float x[] = new float[5];

    x[1] = 0.1250f;
    x[2] = 0.5000f;
    x[3] = 0.8750f;
    x[4] = 1.0f;

    float y[] = new float[10];
    y[0] = parent.rcolors[0];
    y[1] = parent.rcolors[15];
    y[2] = parent.rcolors[50];
    y[3] = parent.rcolors[85];
    y[4] = parent.rcolors[100];

    parent.rspline = new NewtonMethod(x, y);
    rspline = parent.rspline;

    y[0] = parent.gcolors[0];
    y[1] = parent.gcolors[15];
    y[2] = parent.gcolors[50];
    y[3] = parent.gcolors[85];
    y[4] = parent.gcolors[100];

    parent.gspline = new NewtonMethod(x, y);
    gspline = parent.gspline;

    y[0] = parent.bcolors[0];
    y[1] = parent.bcolors[15];
    y[2] = parent.bcolors[50];
    y[3] = parent.bcolors[85];
    y[4] = parent.bcolors[100];

    parent.bspline = new NewtonMethod(x, y);
    bspline = parent.bspline;

    repaint();
    parent.colormap.repaint();
  }

  /**
   * Knots at 0, 0.375, 0.5, 0.625 and 1 take the samples from 0, 0.35, 0.5, 0.65 and 1, so the
   * values near 0.35 and 0.65 shift slightly toward the middle.
   */
  public void downAction() {
    float x[] = new float[5];

    x[1] = 0.375f;
    x[2] = 0.500f;
    x[3] = 0.625f;
    x[4] = 1.0f;

    float y[] = new float[10];
    y[0] = parent.rcolors[0];
    y[1] = parent.rcolors[35];
    y[2] = parent.rcolors[50];
    y[3] = parent.rcolors[65];
    y[4] = parent.rcolors[100];

    parent.rspline = new NewtonMethod(x, y);
    rspline = parent.rspline;

    y[0] = parent.gcolors[0];
    y[1] = parent.gcolors[35];
    y[2] = parent.gcolors[50];
    y[3] = parent.gcolors[65];
    y[4] = parent.gcolors[100];

    parent.gspline = new NewtonMethod(x, y);
    gspline = parent.gspline;

    y[0] = parent.bcolors[0];
    y[1] = parent.bcolors[35];
    y[2] = parent.bcolors[50];
    y[3] = parent.bcolors[65];
    y[4] = parent.bcolors[100];

    parent.bspline = new NewtonMethod(x, y);
    bspline = parent.bspline;
    
    repaint();
    parent.colormap.repaint();
  }

  /**
   * Does nothing until the dialog has a channel selected. Otherwise, the next press on the canvas
   * adds a point, and the prompt appears in the meantime.
   */
  public void addPoint() {
    if(parent.selected < 1) {
      return;
    }
    addMode = true;
    repaint();
  }

  /**
   * Does nothing until the dialog has a channel selected. Otherwise, the next press removes a
   * point, and the prompt appears in the meantime.
   */
  public void removePoint() {
    if(parent.selected < 1) {
      return;
    }
    removeMode = true;
    repaint();
  }

  public void processMouseEvent(MouseEvent e) {
    Dimension d = getSize();
    int x = e.getX();
    int y = e.getY();
    if(e.getID() == MouseEvent.MOUSE_PRESSED) {
      if(parent.selected == 1) {
        if(addMode) {
          // Adds a point at the press position, scaled to the whole canvas, with y flipped so the
          // top edge is 1.
          rspline.addPoint((float) x / d.width, 1.0f - (float) y / d.height);
        } else if(!removeMode) {
          // Picks the first control point whose input is at or to the right of (x - 20) / width;
          // for example, width 200 and x 120 give 0.5. If no point qualifies, selected keeps its
          // previous value.
          for(int i = 0; i < rspline.nControls; i++) {
            float z = (float) (x - 20) / d.width;
            if(z - rspline.xcontrols[i] <= 0) {
              selected = i;
              break;
            }
          }
        } else {
          // Removes the point at the same scaled input used for picking.
          rspline.removePoint((float) (x - 20) / d.width);
        }
      } else if(parent.selected == 2) {
        if(addMode) {
          gspline.addPoint((float) x / d.width, 1.0f - (float) y / d.height);
        } else if(!removeMode) {
          for(int i = 0; i < gspline.nControls; i++) {
            float z = (float) (x - 20) / d.width;
            if(z - gspline.xcontrols[i] <= 0) {
              selected = i;
              break;
            }
          }
        } else {
          gspline.removePoint((float) (x - 20) / d.width);
        }
      } else if(parent.selected == 3) {
        if(addMode) {
          bspline.addPoint((float) x / d.width, 1.0f - (float) y / d.height);
        } else if(!removeMode) {
          for(int i = 0; i < bspline.nControls; i++) {
            float z = (float) (x - 20) / d.width;
            if(z - bspline.xcontrols[i] <= 0) {
              selected = i;
              break;
            }
          }
        } else {
          bspline.removePoint((float) (x - 20) / d.width);
        }
      } else
        return;
      // Reached only for channels 1 to 3; any other channel returns earlier, without storing the
      // press or passing the event on.
      prevx = x;
      prevy = y;
    } else if(e.getID() == MouseEvent.MOUSE_RELEASED) {
      // A release after an add or remove only ends that mode; it never moves a point.
      if(addMode || removeMode) {
        addMode = false;
        removeMode = false;
        repaint();
        return;
      }
      // Dragging upward raises the point, because screen y grows downward. With height 200, a
      // press at y 150 and a release at y 100 add 0.25 to the control value.
      float z = (float) (prevy - y) / d.height;
      if(parent.selected == 1) {
        rspline.ycontrols[selected] += z;
        // computeCoef runs after the edit so that the next paint samples the curve through the
        // changed control value.
        rspline.computeCoef();
      } else if(parent.selected == 2) {
        gspline.ycontrols[selected] += z;
        gspline.computeCoef();
      } else if(parent.selected == 3) {
        bspline.ycontrols[selected] += z;
        bspline.computeCoef();
      } else
        return;
      repaint();
      parent.colormap.repaint();
    }

    super.processMouseEvent(e);
  }

  /**
   * Skips the default background clear before painting, since paint already fills the whole buffer
   * and covers the canvas.
   */
  public void update(Graphics g) {
    paint(g);
  }
}
