/*
 * Models an image area as an origin plus signed width and height, with four corner hot spots and a
 * 15 by 15 centre hot spot that it observes. Moving a hot spot calls update, which recomputes the
 * rectangle from the moved point and then repositions all five hot spots. changeCoordinates
 * rescales position and size when relative drawing is on, while getBounds and contains turn
 * negative sizes into a normal rectangle.
 */
package sv.drawer;

import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

/**
 * Implements the <code> ShapeObject </code> to manipulate 
 * Image area on the <code> Background Panel </code> 
 * 
 */

public class ImageShape extends ShapeObject implements Observer
{	
	int _x;
	int _y;
	int _w;
	int _h;
        Image img = null;
        
	HotSpot _hsTL;
	HotSpot _hsTR;
	HotSpot _hsBL;
	HotSpot _hsBR;
	HotSpot _hsC;
	
	/**
	    Constructs an ImageShape of the given type with the given 
		dimensions
	*/
     
	public ImageShape(int t, int x, int y, int w, int h)
	{
		type = t;
		_x = x;
		_y = y;
		_w = w;
		_h = h;
		_hsTL = new HotSpot(new Point(x, y));
		_hsTR = new HotSpot(new Point(x + w, y));
		_hsBL = new HotSpot(new Point(x, y + h));
		_hsBR = new HotSpot(new Point(x + w, y + h));
		_hsC  = new HotSpot(new Point(x + w/2, y + h/2), 
				new Dimension(15,15));
		
		// Registering as observer is what lets hot spot moves reach update.
		_hsTL.addObserver(this);
		_hsTR.addObserver(this);
		_hsBL.addObserver(this);
		_hsBR.addObserver(this);
		_hsC.addObserver(this);
	}

	public String makeString()
	{
		StringBuffer sb = new StringBuffer();
		
		// Fields are written as type;x;y;w;h; with a trailing semicolon, for example
		// 3;10;20;40;30;.
		sb.append(type + ";");
		sb.append(_x + ";");
		sb.append(_y + ";");
		sb.append(_w + ";");
		sb.append(_h + ";");
		
		return new String(sb);
	}
	
	/**
	    Get all available Hot Spots of this ShapeObject.
	*/
     
	public Vector getHotSpots()
	{
		Vector vec = new Vector();
		
		vec.addElement(_hsTL);
		vec.addElement(_hsTR);
		vec.addElement(_hsBL);
		vec.addElement(_hsBR);
		vec.addElement(_hsC);
		
		return vec;		
	}
        
        public void setImage(Image i)
        {
            img = i;
        }
        
        public Image getImage()
        {
            return img;
        }

        /**
         * Get the bounding rectangle of this shape.
         * 
         * @return the bounding rectangle, or null if no image is set.
         */
        public Rectangle getBounds()
        {
            if(img == null)
                return null;
            
            // A negative width means the area extends left of its origin; for _x 50 and _w -20 the
            // box starts at 30 with width 20.
            int       x = (_w < 0 ? _x + _w : _x);
            int       y = (_h < 0 ? _y + _h : _y);
            int       width = (_w < 0 ? -_w : _w);
            int       height = (_h < 0 ? -_h : _h);
            return new Rectangle(x, y, width, height);
        }  
        
        public void paint(Graphics g)
        {
        }        
        
	
	public void update(Observable o, Object a)
	{		
		Point pTL = _hsTL.getPoint();
		Point pTR = _hsTR.getPoint();
		Point pBL = _hsBL.getPoint();
		Point pBR = _hsBR.getPoint();
		Point pC = _hsC.getPoint();
		
		if (o == _hsTL)
		{
			_x = pTL.x; _y = pTL.y;
			// The bottom-right corner stays fixed because the size is derived from it.
			_w = pBR.x - pTL.x;
			_h = pBR.y - pTL.y;
		}
		else
		if (o == _hsTR)
		{
			_y = pTR.y;
			// Width is measured from the top-left x and height from the bottom-right y, so the
			// left and bottom edges stay put.
			_w = pTR.x - pTL.x;
			_h = pBR.y - pTR.y;
		}
		else
		if (o == _hsBL)
		{
			_x = pBL.x;
			_w = pBR.x - pBL.x;
			_h = pBL.y - pTL.y;
		}
		else
		if (o == _hsBR)
		{			
			_w = pBR.x - pTL.x;
			_h = pBR.y - pTL.y;
		}
		else
		if (o == _hsC)
		{	
			// A centre move keeps the size and recentres; with _w 40 and the centre at x 100, _x
			// becomes 80.
			_x = pC.x - _w/2;
			_y = pC.y - _h/2;
		}
		
		// Every hot spot is reset from the new fields, including the one just moved, so all
		// corners agree with each other.
		_hsTL.setPoint(new Point(_x, _y));
		_hsTR.setPoint(new Point(_x + _w, _y));
		_hsBL.setPoint(new Point(_x, _y + _h));
		_hsBR.setPoint(new Point(_x + _w, _y + _h));
		_hsC.setPoint(new Point(_x + _w/2, _y + _h/2));		
	}	
	
	
	public void changeCoordinates(double sf_x, double sf_y)
	{		
		if (!isRelativeDrawing)
			return;
		
		// Original position and size
		Point pTL = new Point(_x, _y);
		// Width and height are passed as a point so size is scaled the same way as position.
		Point pBR = new Point(_w, _h);
		
		Point p1 = getChangedValue(sf_x, sf_y, pTL);
		Point p2 = getChangedValue(sf_x, sf_y, pBR);			
		
		_x = p1.x;
		_y = p1.y;
		_w = p2.x;
		_h = p2.y;
				
		_hsTL.setPoint(new Point(_x, _y));
		_hsTR.setPoint(new Point(_x + _w, _y));
		_hsBL.setPoint(new Point(_x, _y + _h));
		_hsBR.setPoint(new Point(_x + _w, _y + _h));
		_hsC.setPoint(new Point(_x + _w/2, _y + _h/2));		
	}
	
	public boolean contains(int x, int y)
	{
            int left = (_w < 0 ? _x + _w : _x);
            int top = (_h < 0 ? _y + _h : _y);
            int width = (_w < 0 ? -_w : _w);
            int height = (_h < 0 ? -_h : _h);
            Rectangle r = new Rectangle(left, top, width, height);
            return r.contains(x, y);
        }
}
