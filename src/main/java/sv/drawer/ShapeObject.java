/*
 * Abstract base for drawable shapes, holding a type code, focus flag, background color and
 * relative-drawing flag. Subclasses supply serialization, hot spots, painting, hit testing,
 * observer updates and scaling.
 */
package sv.drawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

public abstract class ShapeObject implements Observer
{
   // General members

   protected int type = -1;
   protected boolean focused = false;
   /**
    * When false, changeCoordinates in both shown subclasses returns without scaling.
    */
   protected boolean isRelativeDrawing = true; // Default state
   protected Color bgColor;

   public void setBGColor(Color c)
   {
      bgColor = c;
   }

   public void setFocus(boolean mode)
   {
      focused = mode;
   }

   public boolean isFocused()
   {
      return focused;
   }

   public int getType()
   {
      return type;
   }

   public void setRelativeDrawing(boolean mode)
   {
      isRelativeDrawing = mode;
   }

   protected Point getChangedValue(double xScale, double yScale, Point src)
   {
      int newX, newY;

      // Each coordinate is multiplied and truncated toward zero, so (15,7) scaled by 1.5 becomes
      // (22,10).
      newX = (int)((double) src.x * xScale);
      newY = (int)((double) src.y * yScale);

      return (new Point(newX, newY));
   }

   // Abstract methods
   
   public abstract String makeString();
   public abstract Vector getHotSpots();
   public abstract void paint(Graphics g);
   public abstract boolean contains(int x, int y);

   public abstract void update(Observable o, Object val);

   public abstract void changeCoordinates(double xScale, double yScale);
}
