package sv.drawer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Point;
import java.util.Observable;

/**
 * A HotSpot is an abstraction of certain points on a shape
 * and to achieve maximum encapsulation and flexibility of the structure
 * we make it as simple as possible and easily be re-used.
 * It just concerned about its own coordinates and how to display itself
 * on the display. Anything else is the business of its owner.
 */
public class HotSpot extends Observable {
  // Properties
  private Point _point;
  private Dimension _dim;
  /**
   * A new spot starts out chosen, so it is painted until setState(false) is called.
   */
  private boolean choosed = true;

  // Constructors
  public HotSpot() {
    _point = new Point(0,0);
    _dim = new Dimension(10, 10);
  }

  public HotSpot(Point pt) {
    // The point is copied, so changing the caller's Point later does not move the spot.
    _point = new Point(pt);
    _dim = new Dimension(10, 10);
  }

  public HotSpot(Point pt, Dimension dim) {
    _point = new Point(pt);
    _dim = new Dimension(dim);
  }

  // Accessors
  // Coordinate
  public Point getPoint() {
    return new Point(_point);
  }

  public void setPoint(Point pt) {
    _point = new Point(pt);
    // setChanged only marks the spot as changed; observers are not told until notifyObservers is
    // called somewhere.
    setChanged();
  }

  // Dimension
  public Dimension getDimension() {
    return new Dimension(_dim);
  }

  public void setDimension(Dimension dim) {
    _dim = new Dimension(dim);
    setChanged();
  }

  // Set whether the hot spot is chosen; only chosen ones are painted.
  public void setState(boolean s) {
    choosed = s;
  }

  // Methods
  public void paint(Graphics g) {
    // Just draw a filled rectangle
    if (choosed) {
      // Centred on the point: for width 10 the box runs from x-5 and is 9 wide, so it ends at x+3.
      g.fillRect(_point.x-_dim.width/2, _point.y-_dim.height/2,
		 _dim.width-1, _dim.height-1);
    }
  }

  public boolean isAt(Point pt) {
    // The hit area runs from x-w/2 to x+(w-1)/2, which for w=10 is x-5 to x+4, one pixel wider
    // than the painted box.
    if (pt.x >= _point.x-_dim.width/2 &&
	pt.x <= _point.x+(_dim.width-1)/2 &&
	pt.y >= _point.y-_dim.height/2 &&
	pt.y <= _point.y+(_dim.height-1)/2) {
      return true;
    } else {
      return false;
    }
  }
  
} // end of HotSpot
