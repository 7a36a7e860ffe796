/*
 * Ellipse kept as a bounding box (_x, _y, _w, _h) with five observed hotspots: the midpoints of
 * the top, bottom, right and left edges, and the centre. When a hotspot moves, update rebuilds the
 * box from the handle positions and then puts all five handles back on the new box. paint and
 * contains first turn a negative width or height into a positive box. makeString writes a record
 * that the eight-argument constructor reads back in the same order.
 */
package sv.drawer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class OvalShape extends ShapeObject implements Observer{
  /**
   * _hsC gets an explicit 15x15 size, while the edge handles use HotSpot's default.
   */
  HotSpot _hsT, _hsB, _hsR, _hsL, _hsC;
  int     _x, _y, _w, _h;
  Color   linec = Color.black;
  Color   fillc = Color.white;
  boolean fillmode = false;

  public OvalShape(int type, int x, int y, int w, int h) {
    this.type = type;

    _x = x;
    _y = y;
    _w = w;
    _h = h;

    _hsT = new HotSpot(new Point(x+w/2, y));
    _hsB = new HotSpot(new Point(x+w/2, y+h));
    _hsR = new HotSpot(new Point(x+w, y+h/2));
    _hsL = new HotSpot(new Point(x, y+h/2));
    _hsC = new HotSpot(new Point(x+w/2, y+h/2), new Dimension(15, 15));

    _hsT.addObserver(this);
    _hsB.addObserver(this);
    _hsR.addObserver(this);
    _hsL.addObserver(this);
    _hsC.addObserver(this);

  }

  //ファイル読み込みルーチン呼び出し用コンストラクタ
  public OvalShape(int type, int x, int y, int w, int h, int rgb1, int rgb2, String mode) {
    this(type, x, y, w, h);
    // new Color(int) ignores the alpha byte that getRGB wrote, so both colours come back opaque.
    linec = new Color(rgb1);
    fillc = new Color(rgb2);

    // Any mode other than "yes" leaves fill off; a null mode throws NullPointerException at
    // equals.
    if (mode.equals("yes")) fillmode = true;
  }


  /**
    ファイル保存:文字列の作成
  */
  public String makeString() {

    // Layout: type;x;y;w;h;line RGB;fill RGB;yes or no; which is the file constructor's argument
    // order.
    StringBuffer sb = new StringBuffer();

    sb.append(this.type + ";");
    sb.append(this._x   + ";");
    sb.append(this._y   + ";");
    sb.append(this._w   + ";");
    sb.append(this._h   + ";");
    sb.append(this.linec.getRGB() + ";");
    sb.append(this.fillc.getRGB() + ";");
    if (this.fillmode)  sb.append("yes;");
    else                sb.append("no;");

    return new String(sb);
  }


  public Vector getHotSpots() {
    // Builds a fresh vector on every call, always in the order top, bottom, right, left, centre.
    Vector vec = new Vector();

    vec.addElement(_hsT);
    vec.addElement(_hsB);
    vec.addElement(_hsR);
    vec.addElement(_hsL);
    vec.addElement(_hsC);

    return vec;
  }

  public void setLineColor(Color c) { linec = c; }
  public void setFillColor(Color c) { fillc = c; }
  public boolean isFillMode()       { return this.fillmode; }
  public void changeFillMode() {
    if (this.fillmode) this.fillmode = false;
    else               this.fillmode = true;
  }

  public void paint(Graphics g) {
    // Normalises a box dragged past its opposite edge, because drawOval draws nothing for a
    // negative size; _x=100 with _w=-40 gives x=60 and w=40.
    int x = (_w < 0) ? _x + _w : _x;
    int y = (_h < 0) ? _y + _h : _y;
    int w = (_w < 0) ? -_w     : _w;
    int h = (_h < 0) ? -_h     : _h;

    if (this.fillmode) {
      // The fill is drawn first and the outline after it, so the border stays visible.
      g.setColor(this.fillc);
      g.fillOval(x, y, w, h);
      g.setColor(this.linec);
      g.drawOval(x, y ,w, h);
    } else {
      g.setColor(this.linec);
      g.drawOval(x, y ,w, h);
    }

  }

  public void update(Observable obs, Object obj) {
    Point p1=_hsT.getPoint(), p2=_hsB.getPoint();
    Point p3=_hsR.getPoint(), p4=_hsL.getPoint(), p5=_hsC.getPoint();

    // For the top handle, its y sets the top edge. The width is twice its horizontal distance from
    // the left handle, which keeps the left edge fixed, and the height runs down to the bottom
    // handle. For the box 0,0,100,50 with the top handle dragged to (60,10), this gives _y=10,
    // _w=120 and _h=40.
    if (obs == _hsT) {
      _y = p1.y;
      _w = 2*(p1.x - p4.x);
      _h = p2.y - p1.y;
    } else if (obs == _hsB) {
      _w = 2*(p2.x - p4.x);
      _h = p2.y - p1.y;
    } else if (obs == _hsR) {
      _w  = p3.x - p4.x;
      _h  = 2*(p3.y - p1.y);
    } else if (obs == _hsL) {
      _x  = p4.x;
      _w  = p3.x - p4.x;
      _h  = 2*(p4.y - p1.y);
    } else if (obs == _hsC) {
      _x = p5.x-_w/2;
      _y = p5.y-_h/2;
    }

    // All handles, the dragged one included, are snapped onto the new box. Halves round toward
    // zero, so w=101 puts the top handle at _x+50.
    _hsT.setPoint(new Point(_x+_w/2, _y));
    _hsB.setPoint(new Point(_x+_w/2, _y+_h));
    _hsR.setPoint(new Point(_x+_w, _y+_h/2));
    _hsL.setPoint(new Point(_x, _y+_h/2));
    _hsC.setPoint(new Point(_x+_w/2, _y+_h/2));
  }


  /**
    下位クラスオーバーライド:座標の変更
  */
  public void changeCoordinates(double rateX, double rateY) {

    // Scaling happens only while relative drawing is on; otherwise the oval keeps its box.
    if (! this.isRelativeDrawing) return;

    Point tp1 = this.getChangedValue(rateX, rateY, new Point(this._x, this._y));
    // Width and height go through the same scaling as the origin, passed in as a Point.
    Point tp2 = this.getChangedValue(rateX, rateY, new Point(this._w, this._h));

    this._x = tp1.x;  this._y = tp1.y;
    this._w = tp2.x;  this._h = tp2.y;

    this._hsT.setPoint(new Point(_x+_w/2, _y));
    this._hsB.setPoint(new Point(_x+_w/2, _y+_h));
    this._hsR.setPoint(new Point(_x+_w, _y+_h/2));
    this._hsL.setPoint(new Point(_x, _y+_h/2));
    this._hsC.setPoint(new Point(_x+_w/2, _y+_h/2));
  }

  /**
    下位クラスオーバーライド:ポイントを含む図形か否か判断
  */
  public boolean contains(int x, int y) {
    // Tests the normalised bounding box, so the corners outside the ellipse still count as hits.
    int rx = (this._w < 0) ? this._x + this._w : this._x;
    int ry = (this._h < 0) ? this._y + this._h : this._y;
    int rw = (this._w < 0) ? - this._w         : this._w;
    int rh = (this._h < 0) ? - this._h         : this._h;

    Rectangle r = new Rectangle(rx, ry, rw, rh);

    return r.contains(x, y);
  }
//End of class -------------------------------------------------------------

}
