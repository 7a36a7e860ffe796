/*
 * Paints a line through three or more stored points as a curve. paint builds a NewtonMethod from
 * every point's x and y. drawStep then samples that curve between each pair of neighbouring points
 * and joins the samples with short solid or dotted segments. With two points the parent draws the
 * line, and with fewer nothing is drawn. line_type picks the segment style and where arrow heads
 * go, and drawStep reads the nm field that paint sets just before calling it.
 */
package sv.drawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Observer;

import sv.ui.SVUIC;
import sv.util.NewtonMethod;

//-----------------------------------------------------------------------------
// Begin of class for breakline drawer
//-----------------------------------------------------------------------------
public class BLineShape extends MLineShape
  implements Observer {

  // properties

  // Newton's method object
  NewtonMethod nm;

  // Constructor
  public BLineShape(int type,
		    int startX, int startY,
		    Color linec,
		    int line_width, int line_type, int dash_size) {
    super(type, startX, startY, linec, line_width, line_type, dash_size);
  }

  // Paint the shape
  public void paint(Graphics g) {
    if (_ptsvec.size() < 2) { // less than two points
      return; // just do nothing
    } else if (_ptsvec.size() == 2) { // handled by the parent class
      super.paint(g);
      return;
    }

    int numPts = _ptsvec.size();
    Point [] ptsArray = new Point [numPts];
    _ptsvec.copyInto(ptsArray);

    g.setColor(linec);

    // point2P and pointP index the last two points, so the end arrow follows the final pair. The
    // start arrow is computed from points 1 then 0, the reverse order.
    int point2P = numPts-2;
    int pointP = numPts-1;

    // Interpolation samples
    float [] x = new float [numPts];
    float [] y = new float [numPts];
    for (int i=0; i<numPts; i++) {
      Point p = (Point)_ptsvec.elementAt(i);
      x[i] = (float)p.x;
      y[i] = (float)p.y;
    }
    // Rebuilt on every paint from the current points; drawStep depends on this field being set
    // here first.
    nm = new NewtonMethod(x, y);

    // Types 1–7 draw solid segments and 11–17 draw the same layouts dotted. 2/3 add an end arrow,
    // 4/5 a start arrow and 6/7 both; the first of each pair passes true to drawArrow and the
    // second false. Any other value draws nothing.
    switch (line_type) {
    case 1 :
    case 11 :
      for (int i=0; i<(pointP); i++) {
	drawStep(g, ptsArray[i], ptsArray[i+1]);
      }
      break;
    case 2 :
    case 12 :
      for (int i=0; i<(pointP); i++) {
	drawStep(g, ptsArray[i], ptsArray[i+1]);
      }
      drawArrow(g, true,
		ShapeProperties.calcArrow(line_width,
					  ptsArray[point2P],
					  ptsArray[pointP]));
      break;
    case 3 :
    case 13 :
      for (int i=0; i<(pointP); i++) {
	drawStep(g, ptsArray[i], ptsArray[i+1]);
      }
      drawArrow(g, false,
		ShapeProperties.calcArrow(line_width,
					  ptsArray[point2P],
					  ptsArray[pointP]));
      break;
    case 4 :
    case 14 :
      drawArrow(g, true,
		ShapeProperties.calcArrow(line_width, ptsArray[1], ptsArray[0]));
      for (int i=0; i<(pointP); i++) {
	drawStep(g, ptsArray[i], ptsArray[i+1]);
      }
      break;
    case 5 :
    case 15 :
      drawArrow(g, false,
		ShapeProperties.calcArrow(line_width, ptsArray[1], ptsArray[0]));
      for (int i=0; i<(pointP); i++) {
	drawStep(g, ptsArray[i], ptsArray[i+1]);
      }
      break;
    case 6 :
    case 16 :
      drawArrow(g, true,
		ShapeProperties.calcArrow(line_width, ptsArray[1], ptsArray[0]));
      drawArrow(g, true,
		ShapeProperties.calcArrow(line_width, ptsArray[point2P], ptsArray[pointP]));
      for (int i=0; i<(pointP); i++) {
	drawStep(g, ptsArray[i], ptsArray[i+1]);
      }
      break;
    case 7 :
    case 17 :
      drawArrow(g, false,
		ShapeProperties.calcArrow(line_width, ptsArray[1], ptsArray[0]));
      drawArrow(g, false,
		ShapeProperties.calcArrow(line_width, ptsArray[point2P], ptsArray[pointP]));
      for (int i=0; i<(pointP); i++) {
	drawStep(g, ptsArray[i], ptsArray[i+1]);
      }
      break;
    } // end of switch ()
  }

  // Draw a break as an iteration
  private void drawStep(Graphics g, Point p1, Point p2) {
    float [] xj = new float [10];
    float [] yj = new float [10];
    float x1=(float)p1.x, x2=(float)p2.x;
    // The horizontal span is cut into nine equal steps, giving ten samples. For p1.x=0 and
    // p2.x=90, dx=10 and samples fall at x=0,10,…,90. When both x values match, dx is 0 and all
    // eight inner samples share that x.
    float dx=(x2-x1)/9f;
    // Initialization
    xj[0] = (float)p1.x; yj[0] = (float)p1.y;
    xj[9] = (float)p2.x; yj[9] = (float)p2.y;
    x1=xj[0];
    // Compute the points
    for (int j=1; j<9; j++) {
      x1 += dx;
      xj[j] = x1;
      yj[j] = nm.computePoint(xj[j]);
    }

    // Draw the points
    switch (line_type) {
    case 1 :
    case 2 :
    case 3 :
    case 4 :
    case 5 :
    case 6 :
    case 7 :
      // Nine segments join the ten samples, with coordinates truncated to int.
      for (int j=0; j<9; j++) {
        SVUIC.drawLine(g, (int)xj[j], (int)yj[j],
		       (int)xj[j+1], (int)yj[j+1],
		       line_width, linec);
      }
      return;
    case 11 :
    case 12 :
    case 13 :
    case 14 :
    case 15 :
    case 16 :
    case 17 :
      for (int j=0; j<9; j++) {
        SVUIC.drawDottedLine(g, (int)xj[j], (int)yj[j],
			     (int)xj[j+1], (int)yj[j+1],
			     line_width, dash_size, linec);
      }
    } // end of switch ()
  }

} // end of class BLineShape
