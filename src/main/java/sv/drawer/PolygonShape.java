/*
 * Closed polygon whose vertices arrive in batches through addPoints, each with an observed hotspot
 * at the same index in a parallel vector. Moving a hotspot copies its position into the matching
 * vertex through update. paint draws a single line for two vertices and a polygon, optionally
 * filled, for three or more. makeString writes a count-prefixed record of the vertices and
 * colours.
 */
package sv.drawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class PolygonShape extends ShapeObject implements Observer{
  Vector  _hsvec = new Vector();
  Vector  _ptsvec= new Vector();
  Color  linec = Color.black;
  Color  fillc = Color.white;
  boolean fillmode = false;

  /**
   * Starts with no vertices; any mode but "yes" leaves fill off, and a null mode throws at equals.
   */
  public PolygonShape(int type, Color linec, Color fillc, String mode) {
    this.type = type;
    this.linec = linec;
    this.fillc = fillc;

    if (mode.equals("yes")) fillmode = true;
  }


  /**
    ファイル保存:文字列の作成
  */
  public String makeString() {
    // Layout: type;count;x;y per vertex;line RGB;fill RGB;yes or no; with the count telling a
    // reader how many coordinate pairs follow.
    StringBuffer sb = new StringBuffer();
    Point p;
    int psize = this._ptsvec.size();

    sb.append(this.type + ";");
    sb.append(psize + ";");

    for (int i=0; i < psize; i++) {
      p = (Point)this._ptsvec.elementAt(i);
      sb.append(p.x + ";");
      sb.append(p.y + ";");
    }
    sb.append(this.linec.getRGB() + ";");
    sb.append(this.fillc.getRGB() + ";");
    if (this.fillmode)  sb.append("yes;");
    else                sb.append("no;");

    return new String(sb);
  }


  /**
   * Returns the live vector, which callers share with this shape.
   */
  public Vector getHotSpots() { return _hsvec; }

  public void setLineColor(Color c) { linec = c; }
  public void setFillColor(Color c) { fillc = c; }
  public boolean isFillMode()       { return this.fillmode; }
  public void changeFillMode() {
    if (this.fillmode) this.fillmode = false;
    else               this.fillmode = true;
  }

  /**
   * A null array returns null. Otherwise each point is appended with its own hotspot, and the
   * returned array holds every hotspot the shape now has, not just the new ones, in vertex order.
   */
  public HotSpot[] addPoints(Point[] p) {
    if (p == null) return null;

    HotSpot hs;

    for (int i = 0; i < p.length; i++) {

      this._ptsvec.addElement(p[i]);
      hs = new HotSpot(p[i]);

      hs.addObserver(this);
      this._hsvec.addElement(hs);
    }

    HotSpot[] hs_a = new HotSpot[ this._hsvec.size() ];
    this._hsvec.copyInto(hs_a);
    return hs_a;
  }


  public void paint(Graphics g) {
    Point p1, p2;
    int pnum = this._ptsvec.size();

    // One vertex or none draws nothing; two draw a plain line, with no fill.
    if (pnum < 2) return;

    if (pnum == 2) {

      p1 = (Point)this._ptsvec.elementAt(0);
      p2 = (Point)this._ptsvec.elementAt(1);
      g.setColor(linec);
      g.drawLine(p1.x, p1.y, p2.x, p2.y);


    } else {

      Point p;
      int[] x = new int[pnum];
      int[] y = new int[pnum];

      for (int i = 0; i < pnum; i++) {
        p = (Point)this._ptsvec.elementAt(i);
        x[i] = p.x;
        y[i] = p.y;
      }

      // The outline is drawn after the optional fill so it stays on top.
      if (this.fillmode) {
        g.setColor(fillc);
        g.fillPolygon(x, y, pnum);  //塗る
      }
      g.setColor(linec);
      g.drawPolygon(x, y, pnum);

    }

  }

  public void update(Observable obs, Object obj) {
    Point np;
    Point p;
    HotSpot hs;

    // Finds the notifying hotspot by identity, copies its position into the vertex at the same
    // index, then hands that vertex back to it.
    for(int i=0; i<_hsvec.size(); i++) {
      hs = (HotSpot)_hsvec.elementAt(i);
      p  = (Point)_ptsvec.elementAt(i);
      np = hs.getPoint();
      if (obs == hs) {
        p.x = np.x;
        p.y = np.y;
        hs.setPoint(p);
      }
    }
  }


  /**
    下位クラスオーバーライド:座標の変更
  */
  public void changeCoordinates(double rateX, double rateY) {
  }


  /**
    下位クラスオーバーライド:ポイントを含む図形か否か判断
  */
  public boolean contains(int x, int y) {
    // Hits are tested against the bounding box of all vertices, so positions inside the box but
    // outside the polygon also count. Rectangle.contains leaves out the right and bottom edges.
    Point p;

    // The bounds start at the integer extremes, so the first point sets the box and the other
    // points extend it.
    int maxx = Integer.MIN_VALUE;
    int minx = Integer.MAX_VALUE;
    int maxy = Integer.MIN_VALUE;
    int miny = Integer.MAX_VALUE;

    for(int i=0; i<_ptsvec.size(); i++) {
      p = (Point)_ptsvec.elementAt(i);

      if (minx > p.x) minx = p.x;
      if (maxx < p.x) maxx = p.x;
      if (miny > p.y) miny = p.y;
      if (maxy < p.y) maxy = p.y;
    }

    Rectangle r = new Rectangle(minx, miny, maxx - minx, maxy - miny);

    return r.contains(x, y);
  }
//End of class -------------------------------------------------------------

}
