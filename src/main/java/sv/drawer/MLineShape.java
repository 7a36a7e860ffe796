/*
 * Draws a multi-segment line through an ordered list of points, solid or dotted, with optional
 * arrowheads at the start, the end or both, as chosen by line_type. Each point has a HotSpot at
 * the same index in a parallel vector. The shape observes every hotspot and, when one reports a
 * change, copies its position into the matching point so the next paint follows it. makeString
 * flattens the points and stroke settings into a semicolon-separated record, and contains tests a
 * position against the box that bounds all points.
 */
package sv.drawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import sv.ui.SVUIC;

public class MLineShape extends ShapeObject implements Observer {
  /**
   * _hsvec and _ptsvec are parallel: the hotspot at index i controls the point at index i, and
   * update relies on that pairing. RLineShape appends points without hotspots, so _hsvec can be
   * shorter than _ptsvec.
   */
  protected Vector     _hsvec   = new Vector();
  protected Vector     _ptsvec  = new Vector();

  /**
   * Stroke settings: line_type picks the paint case, line_width goes to every segment and arrow,
   * and dash_size is used only by the dotted cases.
   */
  protected Color      linec;
  protected int        line_type;
  protected int        line_width;
  protected int        dash_size;

  /**
   * Leaves every field at its default; RLineShape's constructor reaches this one implicitly and
   * then sets the fields itself.
   */
  public MLineShape() {}

  public MLineShape(int type, int s_x, int s_y, Color linec              ,
                    int line_type, int line_width, int dash_size) {

    this.type      = type;
    // The start point also becomes the first hotspot, so index 0 of both vectors is paired from
    // the outset.
    this._ptsvec.addElement( new Point(s_x, s_y) );
    this.linec     = linec;
    this.line_type = line_type;
    this.line_width= line_width;
    this.dash_size = dash_size;

    HotSpot hs = new HotSpot( new Point(s_x, s_y) );

    hs.addObserver(this);
    _hsvec.addElement( hs );
  }


  /**
    ファイル保存:文字列の作成
  */
  public String makeString() {
    // Record layout: type, point count, x and y for each point in order, the line colour as a
    // packed getRGB value, then line_type, line_width and dash_size, each followed by a semicolon.
    // Type 5 with points (10,20) and (30,40) begins "5;2;10;20;30;40;" and continues with the
    // colour and stroke fields.
    StringBuffer sb = new StringBuffer();
    Point p;
    int psize = this._ptsvec.size();

    sb.append(this.type     + ";");
    sb.append(psize         + ";");

    for (int i=0; i < psize; i++) {
      p = (Point)this._ptsvec.elementAt(i);
      sb.append(p.x + ";");
      sb.append(p.y + ";");
    }
    sb.append(this.linec.getRGB() + ";");
    sb.append(this.line_type      + ";");
    sb.append(this.line_width     + ";");
    sb.append(this.dash_size      + ";");

    return new String(sb);

  }

  /**
   * Returns the live vector, so callers see hotspots added later, and any change they make to it
   * affects this shape.
   */
  public Vector getHotSpots() { return _hsvec; }

  /**
   * Appends the point and a new hotspot at the same index, keeping the vectors paired, and returns
   * the hotspot to the caller.
   */
  public HotSpot addPoint(Point p) {
    this._ptsvec.addElement(p);
    HotSpot hs;
    hs = new HotSpot(p);

    hs.addObserver(this);
    this._hsvec.addElement(hs);

    return hs;
  }

  public void setLineColor(Color c)      { this.linec     = c;    }
  public void setLineType (int  n)       { this.line_type = n;    }
  public void setLineWidth(int  n)       { this.line_width= n;    }
  public void setDashSize (int  n)       { this.dash_size = n;    }

  public void paint(Graphics g)  {
    // Fewer than two points leave no segment to draw, and L1 would be negative below.
    if (this._ptsvec.size() < 2) return;
    Point[] pt = new Point[this._ptsvec.size()];
    this._ptsvec.copyInto(pt);

    g.setColor(linec);
    // L1 and L2 index the last two points; with four points L1=2 and L2=3, so the end arrow is
    // computed along the segment from pt[2] to pt[3].
    int L1 = pt.length-2;
    int L2 = pt.length-1;

    // Cases 1 to 7 use solid segments, and 11 to 17 repeat the same arrow layouts with dotted
    // ones. Ending in 1 means no arrow, 2 or 3 an end arrow, 4 or 5 a start arrow, 6 or 7 both.
    // Cases 2, 4, 6, 12, 14 and 16 draw filled heads, and 3, 5, 7, 13, 15 and 17 draw outlined
    // ones. Any other value draws nothing.
    switch (this.line_type) {

    case 1:
      for(int i = 0; i < L2; i++)
        SVUIC.drawLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, linec);
      break;

    case 2:
      // The last segment is drawn after the loop so that the end arrow is computed from the same
      // pair, pt[L1] toward pt[L2].
      for(int i = 0; i < L1; i++)
        SVUIC.drawLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, linec);
      SVUIC.drawLine(g, pt[L1].x, pt[L1].y, pt[L2].x, pt[L2].y, this.line_width, linec);
      this.drawArrow(g, true, ShapeProperties.calcArrow(this.line_width, pt[L1], pt[L2]) );
      break;

    case 3:
      for(int i = 0; i < L1; i++)
        SVUIC.drawLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, linec);
      SVUIC.drawLine(g, pt[L1].x, pt[L1].y, pt[L2].x, pt[L2].y, this.line_width, linec);
      this.drawArrow(g, false, ShapeProperties.calcArrow(this.line_width, pt[L1], pt[L2]) );
      break;

    case 4:
      // For the start arrow the points are passed in reverse order compared with the end arrow, so
      // the head is computed along the first segment toward pt[0].
      SVUIC.drawLine(g, pt[0].x, pt[0].y, pt[1].x, pt[1].y, this.line_width, linec);
      this.drawArrow(g, true, ShapeProperties.calcArrow(this.line_width, pt[1], pt[0]) );
      for(int i = 1; i < L2; i++)
        SVUIC.drawLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, linec);
      break;

    case 5:
      SVUIC.drawLine(g, pt[0].x, pt[0].y, pt[1].x, pt[1].y, this.line_width, linec);
      this.drawArrow(g, false, ShapeProperties.calcArrow(this.line_width, pt[1], pt[0]) );
      for(int i = 1; i < L2; i++)
        SVUIC.drawLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, linec);
      break;

    case 6:
      SVUIC.drawLine(g, pt[0].x, pt[0].y, pt[1].x, pt[1].y, this.line_width, linec);
      this.drawArrow(g, true, ShapeProperties.calcArrow(this.line_width, pt[1], pt[0]) );
      // With exactly two points L1 is 0, so this loop draws nothing, and the one segment is drawn
      // both before and after it, each time with its own arrow.
      for(int i = 1; i < L1; i++)
        SVUIC.drawLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, linec);
      SVUIC.drawLine(g, pt[L1].x, pt[L1].y, pt[L2].x, pt[L2].y, this.line_width, linec);
      this.drawArrow(g, true, ShapeProperties.calcArrow(this.line_width, pt[L1], pt[L2]) );
      break;

    case 7:
      SVUIC.drawLine(g, pt[0].x, pt[0].y, pt[1].x, pt[1].y, this.line_width, linec);
      this.drawArrow(g, false, ShapeProperties.calcArrow(this.line_width, pt[1], pt[0]) );
      for(int i = 1; i < L1; i++)
        SVUIC.drawLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, linec);
      SVUIC.drawLine(g, pt[L1].x, pt[L1].y, pt[L2].x, pt[L2].y, this.line_width, linec);
      this.drawArrow(g, false, ShapeProperties.calcArrow(this.line_width, pt[L1], pt[L2]) );
      break;

    // Dotted segments also take dash_size; the arrow layout matches case 1.
    case 11:
      for(int i = 0; i < L2; i++)
        SVUIC.drawDottedLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, this.dash_size, linec);
      break;

    case 12:
      for(int i = 0; i < L1; i++)
        SVUIC.drawDottedLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, this.dash_size, linec);
      SVUIC.drawDottedLine(g, pt[L1].x, pt[L1].y, pt[L2].x, pt[L2].y, this.line_width, this.dash_size, linec);
      this.drawArrow(g, true, ShapeProperties.calcArrow(this.line_width, pt[L1], pt[L2]) );
      break;

    case 13:
      for(int i = 0; i < L1; i++)
        SVUIC.drawDottedLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, this.dash_size, linec);
      SVUIC.drawDottedLine(g, pt[L1].x, pt[L1].y, pt[L2].x, pt[L2].y, this.line_width, this.dash_size, linec);
      this.drawArrow(g, false, ShapeProperties.calcArrow(this.line_width, pt[L1], pt[L2]) );
      break;

    case 14:
      SVUIC.drawDottedLine(g, pt[0].x, pt[0].y, pt[1].x, pt[1].y, this.line_width, this.dash_size, linec);
      this.drawArrow(g, true, ShapeProperties.calcArrow(this.line_width, pt[1], pt[0]) );
      for(int i = 1; i < L2; i++)
        SVUIC.drawDottedLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, this.dash_size, linec);
      break;

    case 15:
      SVUIC.drawDottedLine(g, pt[0].x, pt[0].y, pt[1].x, pt[1].y, this.line_width, this.dash_size, linec);
      this.drawArrow(g, false, ShapeProperties.calcArrow(this.line_width, pt[1], pt[0]) );
      for(int i = 1; i < L2; i++)
        SVUIC.drawDottedLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, this.dash_size, linec);
      break;

    case 16:
      SVUIC.drawDottedLine(g, pt[0].x, pt[0].y, pt[1].x, pt[1].y, this.line_width, this.dash_size, linec);
      this.drawArrow(g, true, ShapeProperties.calcArrow(this.line_width, pt[1], pt[0]) );
      for(int i = 1; i < L1; i++)
        SVUIC.drawDottedLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, this.dash_size, linec);
      SVUIC.drawDottedLine(g, pt[L1].x, pt[L1].y, pt[L2].x, pt[L2].y, this.line_width, this.dash_size, linec);
      this.drawArrow(g, true, ShapeProperties.calcArrow(this.line_width, pt[L1], pt[L2]) );
      break;

    case 17:
      SVUIC.drawDottedLine(g, pt[0].x, pt[0].y, pt[1].x, pt[1].y, this.line_width, this.dash_size, linec);
      this.drawArrow(g, false, ShapeProperties.calcArrow(this.line_width, pt[1], pt[0]) );
      for(int i = 1; i < L1; i++)
        SVUIC.drawDottedLine(g, pt[i].x, pt[i].y, pt[i+1].x, pt[i+1].y, this.line_width, this.dash_size, linec);
      SVUIC.drawDottedLine(g, pt[L1].x, pt[L1].y, pt[L2].x, pt[L2].y, this.line_width, this.dash_size, linec);
      this.drawArrow(g, false, ShapeProperties.calcArrow(this.line_width, pt[L1], pt[L2]) );
      break;

    }

  }

  /**
    Observerメソッド
  */
  public void update(Observable obs, Object obj) {
    // Finds the hotspot that sent the notice by identity, copies its position into the point at
    // the same index, then hands that point back to the hotspot. Only _hsvec.size() entries are
    // scanned, so points without a hotspot are never changed here.
    Point np;
    Point p;
    HotSpot hs;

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
    // Hits are tested against the box around all points, not the segments. A purely horizontal
    // line such as (0,5)-(50,5) gives a box of height 0, which Rectangle.contains never matches.
    Point p;

    // The starting bounds are the extreme int values, so the first point sets the box and the
    // other points extend it. With no points the box is degenerate and contains no usable area.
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

    // Rectangle.contains includes the left and top edges but excludes the right and bottom ones,
    // so a position exactly on maxx or maxy is a miss.
    Rectangle r = new Rectangle(minx, miny, maxx - minx, maxy - miny);

    return r.contains(x, y);
  }


  /**
    矢印の描画
    @param offscreen true なら塗りつぶし、false なら背景色で塗って輪郭を描く
  */
  protected void drawArrow(Graphics g, boolean offscreen, Point[] ar_xy) {
    // ar_xy must hold at least three points; only the first three form the triangle.
    int[] x = new int[3];
    int[] y = new int[3];

    x[0] = ar_xy[0].x;  x[1] = ar_xy[1].x;  x[2] = ar_xy[2].x;
    y[0] = ar_xy[0].y;  y[1] = ar_xy[1].y;  y[2] = ar_xy[2].y;

    if (offscreen) {

      // The fill uses whatever colour g already has; paint sets it to linec before any arrow is
      // drawn.
      g.fillPolygon( x, y, 3 );

    } else {
      // The background-colour fill covers the segment already drawn inside the head. linec is then
      // restored for the outline and for anything paint draws next.
      g.setColor(this.bgColor);
      g.fillPolygon( x, y, 3 );
      g.setColor(this.linec);
      g.drawPolygon( x, y, 3 );
    }

  }

//End of class -------------------------------------------------------------
}
