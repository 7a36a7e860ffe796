/*
 * Holds the integer shape type codes and a set of current drawing settings (font, colors, line
 * width, dash size, line type, shape type) behind getters and setters. calcArrow is a standalone
 * helper that works out the three corners of an arrowhead at the end of a line.
 */
package sv.drawer;

import java.awt.Color;
import java.awt.Font;
import java.awt.Point;

public class ShapeProperties
{
   // Shape type declaration
   public static final int NONE = -1;
   public static final int LINE = 0;
   public static final int MULTILINE = 1;
   public static final int BEZIER = 2;
   public static final int MOUSE = 3;
   public static final int RECTANGLE = 4;
   public static final int POLYGON = 5;
   public static final int OVAL = 6;
   public static final int TEXT = 7;
   public static final int IMAGE = 8;

   // Properties
   private Font textFont = new Font("Dialog", Font.PLAIN, 10);
   private Color lineColor = Color.black;
   private Color fillColor = Color.white;
   private Color textColor = Color.black;
   private int line_wid = 1;
   private int dash_wid = 1;
   private int line_type = 1;
   /**
    * Starts as NONE until a type is chosen.
    */
   private int shapeType = -1;

   // Methods
   public int getShapeType()
   {
      return shapeType;
   }

   public void setShapeType (int type)
   {
      shapeType = type;
   }

   public Font getTextFont()
   {
      return textFont;
   }

   public void setTextFont(Font newFont)
   {
      textFont = newFont;
   }

   public Color getLineColor()
   {
      return lineColor;
   }

   public void setLineColor(Color newColor)
   {
      lineColor = newColor;
   }

   public Color getFillColor()
   {
      return fillColor;
   }

   public void setFillColor(Color newColor)
   {
      fillColor = newColor;
   }

   public Color getTextColor()
   {
      return textColor;
   }

   public void setTextColor(Color newColor)
   {
      textColor = newColor;
   }

   public int getLineWidth()
   {
      return line_wid;
   }

   public void setLineWidth(int newWid)
   {
      line_wid = newWid;
   }

   public int getDashSize()
   {
      return dash_wid;
   }

   public void setDashSize(int newDash)
   {
      dash_wid = newDash;
   }

   public int getLineType()
   {
      return line_type;
   }

   public void setLineType(int newType)
   {
      line_type = newType;
   }

   /**
    * Returns the tip at endPoint followed by the two base corners of the arrowhead.
    */
   public static final Point[] calcArrow(int lineWid,
      Point startPoint, Point endPoint)
   {
      Point p3;
      Point p2;
      Point p1 = new Point (endPoint.x, endPoint.y);
      final double wid = 10;
      // The arrowhead's base widens with the line width, so a width of 2 gives a base of 12.
      final double base = lineWid + 10;
      double vx = endPoint.x - startPoint.x;
      double vy = endPoint.y - startPoint.y;
      double len = Math.sqrt (vx * vx + vy * vy);
      // A zero-length line would divide by zero; with len = 1 both direction vectors are zero, so
      // p2 and p3 fall on endPoint for non-negative coordinates.
      if (len == 0.0)
         len = 1.0;
      double ux = vx / len;
      double uy = vy / len;
      // (px, py) is the unit direction turned a quarter turn, used to spread the base corners
      // sideways.
      double px = -vy / len, py = vx / len;
      // Each base corner sits 10 back from the tip and half the base to one side; adding 0.5
      // before the cast rounds non-negative values, so start (0,50), end (100,50), width 2 gives
      // p2 = (90,56) and p3 = (90,44).
      p2 = new Point ((int) (endPoint.x - wid * ux + base * px / 2 + 0.5),
         (int) (endPoint.y - wid * uy + base * py / 2 + 0.5));
      p3 = new Point ((int) (endPoint.x - wid * ux - base * px / 2 + 0.5),
         (int) (endPoint.y - wid * uy - base * py / 2 + 0.5));
      
      return (new Point[]{p1, p2, p3});
   }
}
