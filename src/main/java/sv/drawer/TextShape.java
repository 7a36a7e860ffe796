/*
 * Draws a text label positioned by one center hot spot, with _x as the horizontal center and _y as
 * the baseline. paint centers the label on _x and records the hit box that contains tests against.
 * update and changeCoordinates keep the stored position and the hot spot in step. makeString
 * writes type, position, color, font name, style, size and label separated by semicolons.
 */
package sv.drawer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public class TextShape extends ShapeObject implements Observer
{
   HotSpot _hsC;
   int _x, _y;
   Color textc = Color.black;
   Font f = new Font("Serif", Font.PLAIN, 10);
   String label;

   private Rectangle rect;

   /**
    * Centers the anchor in the given box, so x = 10 and w = 30 give _x = 25; the label stays null,
    * so nothing is painted until setLabel is called.
    */
   public TextShape (int shapeId, int x, int y, int w, int h)
   {
      type = shapeId;
      _x = x + w / 2;
      _y = y + h / 2;

      _hsC = new HotSpot(new Point (_x, _y),
         new Dimension(15, 15)) ;
      _hsC.addObserver(this);
   }

   public TextShape (int shapeId, int x, int y, int rgb,
      String text, Font f)
   {
      type = shapeId;
      textc = new Color(rgb);
      label = text;
      this.f = f;
      _x = x;
      _y = y;

      _hsC = new HotSpot(new Point (_x, _y),
         new Dimension(15, 15)) ;
      _hsC.addObserver(this);

   }
   
   public String makeString()
   {
      StringBuffer strRet = new StringBuffer();
      strRet.append(type + ";");
      strRet.append(_x + ";");
      strRet.append(_y + ";");
      strRet.append(textc.getRGB() + ";");
      strRet.append(f.getName() + ";");
      strRet.append(f.getStyle() + ";");
      strRet.append(f.getSize() + ";");
      // A null label is appended as the text "null".
      strRet.append(label + ";");

      return (new String(strRet));
   }

   public void setTextColor(Color c)
   {
      textc = c;
   }

   public void setFont(Font newf)
   {
      f = newf;
   }

   public void setLabel(String newLabel)
   {
      label = newLabel;
   }

   public Vector getHotSpots()
   {
      Vector vect = new Vector();
      vect.addElement(_hsC);
      return vect;
   }

   public void paint(Graphics g)
   {
      if (label == null)
         return;

      Font oldFont = g.getFont();
      g.setFont(f);
      FontMetrics fm = g.getFontMetrics();

      // Width is measured in font f, since the metrics are taken after setFont; a 40-pixel label
      // at _x = 100 starts at 80.
      int x = _x - fm.stringWidth (label) / 2;
      g.setColor(textc);
      g.drawString(label, x, _y);
      // Restores the caller's font so shapes painted afterwards are not drawn in f.
      g.setFont(oldFont);
      // The hit box is only set by paint, so contains returns false before the first paint with a
      // non-null label. Its height is twice the line height, starting half a line above the
      // baseline.
      rect = new Rectangle(x - 5, _y - (int)(fm.getHeight() / 2), 
         fm.stringWidth (label) + 10, 2 * fm.getHeight());
   }

   public void update(Observable o, Object val)
   {
      Point hsC;

      hsC = _hsC.getPoint();

      // Only the center handle moves the label; any other observable leaves the position
      // unchanged.
      if (o == _hsC)
      {
         _x = hsC.x;
         _y = hsC.y;
      }

      _hsC.setPoint(new Point (_x, _y));
   }

   public void changeCoordinates(double xScale, double yScale)
   {
      if (isRelativeDrawing == false)
         return;

      Point p;
      
      p = getChangedValue (xScale, yScale, new Point (_x, _y));
      _x = p.x;
      _y = p.y;

      // The scaled point is handed straight to the hot spot, so it matches _x and _y exactly.
      _hsC.setPoint(p);
   }

   public boolean contains (int x, int y)
   {
      return rect != null && rect.contains(x, y);
   }
}
