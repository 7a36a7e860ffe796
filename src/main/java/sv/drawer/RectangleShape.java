/*
 * Models a rectangle as an anchor corner plus a signed width and height, with five draggable hot
 * spots (four corners and a center) that it observes. When a hot spot reports a move, update
 * rebuilds the geometry from that handle and then repositions all five handles to match;
 * changeCoordinates scales the geometry and repositions them the same way. paint and contains both
 * turn a negative width or height into a positive one, so a rectangle dragged past its opposite
 * corner still draws and hit-tests over the same area. makeString writes the fields as a
 * semicolon-separated record in the order the eight-argument constructor takes them.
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

public class RectangleShape extends ShapeObject implements Observer
{
   /**
    * Corner handles use HotSpot's one-argument constructor; only the center handle is given an
    * explicit 15 by 15 size.
    */
   HotSpot _hsTL, _hsTR, _hsBL, _hsBR, _hsC;
   /**
    * _x and _y are the anchor corner; _w and _h go negative once a corner is dragged past the
    * opposite side.
    */
   int _x, _y, _w, _h;
   Color linec = Color.black;
   Color fillc = Color.white;
   boolean fillmode = false;

   public RectangleShape(int shapeId, int x, int y, int w, int h)
   {
      type = shapeId;
      _x = x;
      _y = y;
      _w = w;
      _h = h;

      _hsTL = new HotSpot(new Point(x, y));
      _hsTR = new HotSpot(new Point(x + w, y));
      _hsBL = new HotSpot(new Point(x, y + h));
      _hsBR = new HotSpot(new Point(x + w, y + h));
      // Integer division places the center, so x = 10 and w = 25 give a center x of 22.
      _hsC = new HotSpot(new Point (x + w / 2, y + h / 2),
         new Dimension(15, 15));

      _hsTL.addObserver(this);
      _hsTR.addObserver(this);
      _hsBL.addObserver(this);
      _hsBR.addObserver(this);
      _hsC.addObserver(this);
   }

   public RectangleShape(int shapeId, int x, int y, int w, int h, int linec,
      int fillc, String fillmode)
   {
      this (shapeId, x, y, w, h);
      this.linec = new Color(linec);
      this.fillc = new Color(fillc);
      // Only the exact string "yes" turns filling on; any other value leaves it off.
      if (fillmode.equals("yes"))
         this.fillmode = true;
   }

   public String makeString()
   {
      StringBuffer strRet = new StringBuffer();
      strRet.append(type + ";");
      strRet.append(_x + ";");
      strRet.append(_y + ";");
      strRet.append(_w + ";");
      strRet.append(_h + ";");
      // getRGB packs alpha into the high byte, and new Color(int) in the second constructor reads
      // only the low 24 bits, so a stored value reloads as an opaque color.
      strRet.append(linec.getRGB() + ";");
      strRet.append(fillc.getRGB() + ";");
      if (fillmode)
         strRet.append("yes;");
      else
         strRet.append("no;");

      return (new String(strRet));
   }

   public Vector getHotSpots()
   {
      Vector vect = new Vector();
      vect.addElement(_hsTL);
      vect.addElement(_hsTR);
      vect.addElement(_hsBL);
      vect.addElement(_hsBR);
      vect.addElement(_hsC);
      return vect;
   }

   public void setLineColor (Color c)
   {
      this.linec = c;
   }

   public void setFillColor(Color c)
   {
      this.fillc = c;
   }

   public boolean isFillMode()
   {
      return fillmode;
   }

   public void changeFillMode()
   {
      if (fillmode)
         fillmode = false;
      else
         fillmode = true;
   }

   public void paint(Graphics g)
   {
      int x, y, w, h;

      // For example, _x = 50 and _w = -20 give x = 30 and w = 20.
      x = (_w < 0) ? _x + _w : _x; // If _w is negative, _x should be changed.
      y = (_h < 0) ? _y + _h : _y;
      w = (_w < 0) ? -_w : _w;
      h = (_h < 0) ? -_h : _h;

      if (fillmode)
      {
         // The fill is painted before the outline so the border stays visible on top of it.
         g.setColor(fillc);
         g.fillRect(x, y, w, h);
         g.setColor(linec);
         g.drawRect(x, y, w, h);
      }
      else
      {
         g.setColor(linec);
         g.drawRect(x, y, w, h);
      }
   }

   public void update(Observable o, Object val)
   {
      Point hsTL, hsTR, hsBL, hsBR, hsC;

      hsTL = _hsTL.getPoint();
      hsTR = _hsTR.getPoint();
      hsBL = _hsBL.getPoint();
      hsBR = _hsBR.getPoint();
      hsC = _hsC.getPoint();

      // The dragged corner becomes the anchor and the size is measured to the fixed bottom-right
      // corner; TL moved to (20,30) with BR at (100,80) gives _w = 80 and _h = 50.
      if (o == _hsTL)
      {
         _x = hsTL.x;
         _y = hsTL.y;
         _w = hsBR.x - hsTL.x;
         _h = hsBR.y - hsTL.y;
      }
      else if (o == _hsTR)
      {
         // The left edge stays put, so only _y changes; the width runs from the old left edge to
         // the dragged x.
         _y = hsTR.y;
         _w = hsTR.x - hsTL.x;
         _h = hsBR.y - hsTR.y;
      }
      else if (o == _hsBL)
      {
         // The top edge stays put, so only _x changes; the height runs from the old top to the
         // dragged y.
         _x = hsBL.x;
         _w = hsBR.x - hsBL.x;
         _h = hsBL.y - hsTL.y;
      }
      else if (o == _hsBR)
      {
         _w = hsBR.x - hsTL.x;
         _h = hsBR.y - hsTL.y;
      }
      else if (o ==_hsC)
      {
         // Moving the center keeps the size; center (100,100) with _w = 40 and _h = 30 gives an
         // anchor of (80,85).
         _x = hsC.x - _w / 2;
         _y = hsC.y - _h / 2;
      }

      // Every handle is reset from the new geometry so the unmoved ones follow, for example
      // dragging TL also shifts TR's y and BL's x.
      _hsTL.setPoint(new Point (_x, _y));
      _hsTR.setPoint(new Point (_x + _w, _y));
      _hsBL.setPoint(new Point (_x, _y + _h));
      _hsBR.setPoint(new Point (_x + _w, _y + _h));
      _hsC.setPoint(new Point (_x + _w / 2, _y + _h / 2));
   }

   public void changeCoordinates(double xScale, double yScale)
   {
      if (isRelativeDrawing == false)
         return;

      Point p;
      
      p = getChangedValue (xScale, yScale, new Point (_x, _y));
      _x = p.x;
      _y = p.y;

      // The width and height are scaled by the same factors as the anchor, each truncated
      // separately.
      p = getChangedValue (xScale, yScale, new Point (_w, _h));
      _w = p.x;
      _h = p.y;

      _hsTL.setPoint(new Point (_x, _y));
      _hsTR.setPoint(new Point (_x + _w , _y));
      _hsBL.setPoint(new Point (_x, _y + _h));
      _hsBR.setPoint(new Point (_x + _w, _y + _h));
      _hsC.setPoint(new Point (_x + _w / 2, _y + _h / 2));
   }

   public boolean contains (int x, int y)
   {
      // Normalize negative width/height before testing.
      int width, height;
      int left_x, top_y;

      left_x = (_w < 0) ? _x + _w : _x;
      top_y = (_h < 0) ? _y + _h : _y;
      width = (_w < 0) ? -_w : _w;
      height = (_h < 0) ? -_h : _h;

      // Rectangle.contains counts the left and top edges but not the right and bottom ones, and
      // gives false for zero width or height.
      return new Rectangle(left_x, top_y, width, height).contains(x, y);
   }
}
