/*
 * Draws a colour strip of 101 entries read from the parent dialog, plus four triangular buttons
 * whose presses are forwarded to that dialog. Painting goes to an offscreen image. That image and
 * the triangle geometry are rebuilt whenever the canvas size changes. A press sets a flag,
 * repaints the triangle sunken and then calls the matching dialog action. The next release clears
 * the flag and repaints it raised.
 */
package sv.ui;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Polygon;
import java.awt.event.MouseEvent;

class ColorMapCanvas extends Canvas {

  Polygon leftPoly, rightPoly, upPoly, downPoly;
  int leftpolyX [], leftpolyY [];
  int rightpolyX [], rightpolyY [];
  int uppolyX [], uppolyY [];
  int downpolyX [], downpolyY [];
  Graphics offScrGc;
  Image     offScrImage;
  boolean leftBtnPressed = false, rightBtnPressed = false, upBtnPressed = false, downBtnPressed = false;
  int wid = 100, hgt = 100;
  ColorMapDialog parent;

  public ColorMapCanvas(ColorMapDialog parent) {
    this.parent = parent;
    leftpolyX  = new int [3];
    leftpolyY  = new int [3];
    rightpolyX = new int [3];
    rightpolyY = new int [3];
    uppolyX    = new int [3];
    uppolyY    = new int [3];
    downpolyX  = new int [3];
    downpolyY  = new int [3];
    // Needed so processMouseEvent receives presses and releases without a registered listener.
    enableEvents(AWTEvent.MOUSE_EVENT_MASK);
  }

  /**
   * Every vertex is anchored to the right edge. With width 400 the left triangle has its apex at
   * 300,70 and its base at x 335 from y 55 to 85, while the right one has its apex at 390 and its
   * base at 355.
   */
  void changePoly() {
    Dimension d = getSize();
    leftpolyX[0] = d.width-100; leftpolyY[0] = 70;
    leftpolyX[1] = d.width-65;  leftpolyY[1] = 55;
    leftpolyX[2] = d.width-65;  leftpolyY[2] = 85;
    leftPoly = new Polygon(leftpolyX, leftpolyY, 3);
    rightpolyX[0] = d.width-10;  rightpolyY[0] = 70;
    rightpolyX[1] = d.width-45;  rightpolyY[1] = 55;
    rightpolyX[2] = d.width-45;  rightpolyY[2] = 85;
    rightPoly = new Polygon(rightpolyX, rightpolyY, 3);
    uppolyX[0] = d.width-220;    uppolyY[0] = 70;
    uppolyX[1] = d.width-185;    uppolyY[1] = 55;
    uppolyX[2] = d.width-185;    uppolyY[2] = 85;
    upPoly = new Polygon(uppolyX, uppolyY, 3);
    downpolyX[0] = d.width-130;  downpolyY[0] = 70;
    downpolyX[1] = d.width-165;  downpolyY[1] = 55;
    downpolyX[2] = d.width-165;  downpolyY[2] = 85;
    downPoly = new Polygon(downpolyX, downpolyY, 3);
  }

  public void paint(Graphics gc) {
    Dimension d = getSize();
    // The triangles are first built here, so they exist only after the first paint.
    if (offScrImage == null || d.width != wid || d.height != hgt) {
      offScrImage = createImage(d.width, d.height);
      offScrGc = offScrImage.getGraphics();
      wid = d.width; hgt = d.height;
      changePoly();
    }
    offScrGc.setColor(Color.lightGray);
    offScrGc.fillRect(0, 0, d.width, d.height);
    offScrGc.setColor(Color.blue);
    offScrGc.fillPolygon(leftPoly);
    offScrGc.fillPolygon(rightPoly);
    offScrGc.setColor(Color.red);
    offScrGc.fillPolygon(upPoly);
    offScrGc.fillPolygon(downPoly);
    // Raised buttons get a white top edge and dark grey lower edges, and a pressed flag swaps the
    // two colours so the triangle looks sunken.
    if(leftBtnPressed) offScrGc.setColor(Color.darkGray);
    else offScrGc.setColor(Color.white);
    offScrGc.drawLine(leftpolyX[0], leftpolyY[0], leftpolyX[1], leftpolyY[1]);
    if(leftBtnPressed) offScrGc.setColor(Color.white);
    else offScrGc.setColor(Color.darkGray);
    offScrGc.drawLine(leftpolyX[0], leftpolyY[0], leftpolyX[2], leftpolyY[2]);
    offScrGc.drawLine(leftpolyX[1], leftpolyY[1], leftpolyX[2], leftpolyY[2]);
    if(rightBtnPressed) offScrGc.setColor(Color.darkGray);
    else offScrGc.setColor(Color.white);
    offScrGc.drawLine(rightpolyX[0], rightpolyY[0], rightpolyX[1], rightpolyY[1]);
    offScrGc.drawLine(rightpolyX[1], rightpolyY[1], rightpolyX[2], rightpolyY[2]);
    if(rightBtnPressed) offScrGc.setColor(Color.white);
    else offScrGc.setColor(Color.darkGray);
    offScrGc.drawLine(rightpolyX[0], rightpolyY[0], rightpolyX[2], rightpolyY[2]);
    if(upBtnPressed) offScrGc.setColor(Color.darkGray);
    else offScrGc.setColor(Color.white);
    offScrGc.drawLine(uppolyX[0], uppolyY[0], uppolyX[1], uppolyY[1]);
    if(upBtnPressed) offScrGc.setColor(Color.white);
    else offScrGc.setColor(Color.darkGray);
    offScrGc.drawLine(uppolyX[0], uppolyY[0], uppolyX[2], uppolyY[2]);
    offScrGc.drawLine(uppolyX[1], uppolyY[1], uppolyX[2], uppolyY[2]);
    if(downBtnPressed) offScrGc.setColor(Color.darkGray);
    else offScrGc.setColor(Color.white);
    offScrGc.drawLine(downpolyX[0], downpolyY[0], downpolyX[1], downpolyY[1]);
    offScrGc.drawLine(downpolyX[1], downpolyY[1], downpolyX[2], downpolyY[2]);
    if(downBtnPressed) offScrGc.setColor(Color.white);
    else offScrGc.setColor(Color.darkGray);
    offScrGc.drawLine(downpolyX[0], downpolyY[0], downpolyX[2], downpolyY[2]);
    offScrGc.setColor(Color.black);
    offScrGc.drawString("min", 10, 15);
    offScrGc.drawString("max", d.width-35, 15);
    // Each stripe is the width minus two 10-pixel margins, split into 100 parts. With width 220
    // each stripe is 2.0 pixels, entry 0 spans x 10 to 12 and entry 100 spans 210 to 212.
    float width = (d.width-20f)/100f;
    int last=10;
    // draw the 101 colour map entries as adjoining stripes
    for(int i=0; i<=100; i++) {
      // With colorModel 1 the r, g and b arrays hold fractions that are scaled to 0 to 255;
      // otherwise the h, s and l arrays feed an HSB colour.
      if(parent.colorModel==1)
        offScrGc.setColor(new Color((int)(parent.rcolors[i]*255f), (int)(parent.gcolors[i]*255f), (int)(parent.bcolors[i]*255f)));
      else
        offScrGc.setColor(Color.getHSBColor(parent.hcolors[i], parent.scolors[i], parent.lcolors[i]));
      // Stripe ends come from the cumulative position truncated to an int, so fractional widths
      // never leave gaps between adjacent stripes.
      int to = (int)((i+1)*width+10);
      offScrGc.fillRect(last,20,to-last,25);
      last=to;
    }
    gc.drawImage(offScrImage, 0, 0, this);
  }

  public void processMouseEvent(MouseEvent e) {
    getSize();
    int x = e.getX();
    int y = e.getY();
    if(e.getID()==MouseEvent.MOUSE_PRESSED) {
      // Only the first triangle containing the point reacts, and a press outside all four changes
      // no state.
      if(leftPoly.contains(x,y)) {
        leftBtnPressed = true;
        repaint();
        parent.leftAction();
      }
      else if(rightPoly.contains(x,y)) {
        rightBtnPressed = true;
        repaint();
        parent.rightAction();
      }
      else if(upPoly.contains(x,y)) {
        upBtnPressed = true;
        repaint();
        parent.upAction();
      }
      else if(downPoly.contains(x,y)) {
        downBtnPressed = true;
        repaint();
        parent.downAction();
      }
    }
    else if(e.getID()==MouseEvent.MOUSE_RELEASED) {
      // The first set flag in this order is cleared no matter where the pointer is released, and
      // the release then returns without reaching the superclass.
      if(leftBtnPressed) {
        leftBtnPressed = false;
        repaint();
        return;
      }
      else if(rightBtnPressed) {
        rightBtnPressed = false;
        repaint();
        return;
      }
      else if(upBtnPressed) {
        upBtnPressed = false;
        repaint();
        return;
      }
      else if (downBtnPressed) {
        downBtnPressed = false;
        repaint();
        return;
      }
    }
    // Presses, including those that hit a triangle, and releases with no flag set still go to the
    // superclass, so listeners see them.
    super.processMouseEvent(e);
  }

  /**
   * Skips the default background clear, since paint covers the whole canvas from the offscreen
   * image.
   */
  public void update(Graphics gc) {
    paint(gc);
  }

}
