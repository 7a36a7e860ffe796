package sv.drawer;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.Observable;
import java.util.Observer;
import java.util.Vector;

import sv.ui.SVUIC;

/**
 * Implements the <code> ShapeObject </code> to manipulate 
 * a Line on the <code> Background Panel </code>. 
 * It also can show the line in various arrow formats 
 * 
 */

public class LineShape extends ShapeObject implements Observer
{
	// Line - All Constants
	public final static int NOARROW_LINE = 1;
	/**
	 * Values 1 to 7 are solid lines and 11 to 17 are dotted, with the same arrow layout; the
	 * dotted code is the solid code plus 10. paint() draws nothing for other values.
	 */
	public final static int RIGHTFILLARROW_LINE = 2;
	public final static int RIGHTARROW_LINE = 3;
	public final static int LEFTFILLARROW_LINE = 4;
	public final static int LEFTARROW_LINE = 5;
	public final static int LRFILLARROW_LINE = 6;
	public final static int LRARROW_LINE = 7;

	// Dots (dotted line) - All Constants
	public final static int NOARROW_DLINE = 11;
	public final static int RIGHTFILLARROW_DLINE = 12;
	public final static int RIGHTARROW_DLINE = 13;
	public final static int LEFTFILLARROW_DLINE = 14;
	public final static int LEFTARROW_DLINE = 15;
	public final static int LRFILLARROW_DLINE = 16;
	public final static int LRARROW_DLINE = 17;		

	
	int _x1;
	int _y1;
	int _x2;
	int _y2;
		
	/**
	 * The line colour is also used for arrow outlines, and makeString() stores it as an RGB int,
	 * so it must not be null when serialised.
	 */
	Color linec;
	int line_type;
	int line_width;
	/**
	 * Used only by the dotted styles.
	 */
	int dash_size;
	
	HotSpot _hs1;
	HotSpot _hs2;

	

	/**
	    Constructs an LineShape of the given type passed 
		with the coordinates and the line properties
	*/
     
	public LineShape(int t, int x1, int y1, int x2, int y2, Color _c, int _lt, int _lw, int _ds)
	{
		type = t;
		_x1 = x1;
		_y1 = y1;
		_x2 = x2;
		_y2 = y2;	
		
		// Shape Properties
		linec = _c;
		line_type = _lt;
		line_width = _lw;
		dash_size = _ds;
		
		_hs1 = new HotSpot(new Point(x1, y1));
		_hs2 = new HotSpot(new Point(x2, y2));		
		
		_hs1.addObserver(this);
		_hs2.addObserver(this);		
	}
		
	public String makeString()
	{
		StringBuffer sb = new StringBuffer();
		
		sb.append(type + ";");
		sb.append(_x1 + ";");
		sb.append(_y1 + ";");
		sb.append(_x2 + ";");
		sb.append(_y2 + ";");
		
		// Fields come in constructor order with ';' after each; the colour is written as a signed
		// ARGB integer.
		sb.append(linec.getRGB() + ";");
		sb.append(line_type + ";");
		sb.append(line_width + ";");
		sb.append(dash_size + ";");
		
		return new String(sb);
		
	}

	public Vector getHotSpots()
	{
		Vector vec = new Vector();
		
		vec.addElement(_hs1);
		vec.addElement(_hs2);		
		
		return vec;		
	}
	
	public void setLineColor(Color newc)
	{
		linec = newc;		
	}
	
	public void setLineType(int lt)
	{
		line_type = lt;	
	}
	public void setLineWidth(int lw)
	{
		line_width = lw;
	}
	public void setDashSize(int ds)
	{
		dash_size = ds;	
	} 
	
	/**
	 * Each case draws the line first, then arrows on top. "Right" arrows sit at point 2 and "left"
	 * arrows at point 1; calcArrow takes the tail point first and the tip point second.
	 */
	public void paint(Graphics g)
	{		
		switch (line_type)
		{
		
		case NOARROW_LINE:
			SVUIC.drawLine(g, _x1, _y1, _x2, _y2, line_width, linec); 
			break;
		case RIGHTFILLARROW_LINE:
			SVUIC.drawLine(g, _x1, _y1, _x2, _y2, line_width, linec); 
			//Draw FillArrow at the secondary point
			drawArrow(g, true, ShapeProperties.calcArrow(line_width, new Point(_x1, _y1), new Point(_x2, _y2)));
			break;
		case RIGHTARROW_LINE:
			//Draw Line and Arrow at the secondary point
			SVUIC.drawLine(g, _x1, _y1, _x2, _y2, line_width, linec); 			
			drawArrow(g, false, ShapeProperties.calcArrow(line_width, new Point(_x1, _y1), new Point(_x2, _y2)));
			break;
		case LEFTFILLARROW_LINE:
			//Draw FillArrow at the primary point
			SVUIC.drawLine(g, _x1, _y1, _x2, _y2, line_width, linec);
			drawArrow(g, true, ShapeProperties.calcArrow(line_width, new Point(_x2, _y2), new Point(_x1, _y1)));
			break;
		case LEFTARROW_LINE:
			SVUIC.drawLine(g, _x1, _y1, _x2, _y2, line_width, linec);			
			drawArrow(g, false, ShapeProperties.calcArrow(line_width, new Point(_x2, _y2), new Point(_x1, _y1)));
			break;
		case LRFILLARROW_LINE:
			SVUIC.drawLine(g, _x1, _y1, _x2, _y2, line_width, linec);
			
			// -- Draw Fill Arrow at the primary point
			drawArrow(g, true, ShapeProperties.calcArrow(line_width, new Point(_x2, _y2), 
										new Point(_x1, _y1)));
			// -- Draw Fill Arrow at the secondary point
			drawArrow(g, true, ShapeProperties.calcArrow(line_width, new Point(_x1, _y1), 
										new Point(_x2, _y2)));			 
			break;					
		case LRARROW_LINE:
			SVUIC.drawLine(g, _x1, _y1, _x2, _y2, line_width, linec);
			
			// -- Draw Arrow at the primary point
			drawArrow(g, false, ShapeProperties.calcArrow(line_width, new Point(_x2, _y2), 
										new Point(_x1, _y1)));
			
			// -- Draw Arrow at the secondary point
			drawArrow(g, false, ShapeProperties.calcArrow(line_width, new Point(_x1, _y1), 
										new Point(_x2, _y2)));
			break;	
			
		case NOARROW_DLINE:
			SVUIC.drawDottedLine(g, _x1, _y1, _x2, _y2, line_width, dash_size, linec);
			break;
		case RIGHTFILLARROW_DLINE:
			SVUIC.drawDottedLine(g, _x1, _y1, _x2, _y2, line_width, dash_size, linec);
			drawArrow(g, true, ShapeProperties.calcArrow(line_width, new Point(_x1, _y1), new Point(_x2, _y2)));			
			break;
		case RIGHTARROW_DLINE:
			SVUIC.drawDottedLine(g, _x1, _y1, _x2, _y2, line_width, dash_size, linec);
			drawArrow(g, false, ShapeProperties.calcArrow(line_width, new Point(_x1, _y1), new Point(_x2, _y2)));			
			break;
		case LEFTFILLARROW_DLINE:
			SVUIC.drawDottedLine(g, _x1, _y1, _x2, _y2, line_width, dash_size, linec);
			drawArrow(g, true, ShapeProperties.calcArrow(line_width, new Point(_x2, _y2), new Point(_x1, _y1)));
			break;
		case LEFTARROW_DLINE:
			SVUIC.drawDottedLine(g, _x1, _y1, _x2, _y2, line_width, dash_size, linec);
			drawArrow(g, false, ShapeProperties.calcArrow(line_width, new Point(_x2, _y2), new Point(_x1, _y1)));
			break;
		case LRFILLARROW_DLINE:
			SVUIC.drawDottedLine(g, _x1, _y1, _x2, _y2, line_width, dash_size, linec);
			
			// -- Draw Fill Arrow at the primary point
			drawArrow(g, true, ShapeProperties.calcArrow(line_width, new Point(_x2, _y2), new Point(_x1, _y1)));
			// -- Draw Fill Arrow at the secondary point
			drawArrow(g, true, ShapeProperties.calcArrow(line_width, new Point(_x1, _y1), new Point(_x2, _y2)));
			break;
		case LRARROW_DLINE:
			SVUIC.drawDottedLine(g, _x1, _y1, _x2, _y2, line_width, dash_size, linec);
			
			// -- Draw Arrow at the primary point
			drawArrow(g, false, ShapeProperties.calcArrow(line_width, new Point(_x2, _y2), new Point(_x1, _y1)));
			
			// -- Draw Arrow at the secondary point
			drawArrow(g, false, ShapeProperties.calcArrow(line_width, new Point(_x1, _y1), new Point(_x2, _y2)));							
			break;
		}		
	}
	
	public void update(Observable o, Object a)
	{	
		Point p1 = _hs1.getPoint();
		Point p2 = _hs2.getPoint();		
		
		// Only the dragged endpoint is copied back; the other keeps its stored value.
		if (o == _hs1)
		{
			_x1 = p1.x;
			_y1 = p1.y;
		}
		else 
		if (o == _hs2)
		{
			_x2 = p2.x;
			_y2 = p2.y;
		}
		
		// Both handles are reset from the fields so they always match the line's endpoints.
		_hs1.setPoint(new Point(_x1, _y1));
		_hs2.setPoint(new Point(_x2, _y2));				
	}
	
	
	/**
	 * Both endpoints are scaled independently; unlike ImageShape, there is no size to scale.
	 */
	public void changeCoordinates(double sf_x, double sf_y)
	{		
		if (!isRelativeDrawing)
			return;
		
		// Original Coordinates
		Point p1 = new Point(_x1, _y1);
		Point p2 = new Point(_x2, _y2);
		
		Point p1_new = getChangedValue(sf_x, sf_y, p1);
		Point p2_new = getChangedValue(sf_x, sf_y, p2);			
		
		_x1 = p1_new.x;
		_y1 = p1_new.y;
		_x2 = p2_new.x;
		_y2 = p2_new.y;
				
		// The handles receive the same Point objects that the fields were read from.
		_hs1.setPoint(p1_new);				
		_hs2.setPoint(p2_new);		
	}
	
	public boolean contains(int x, int y)
	{
		Rectangle r = null;
		
		// Builds the box spanned by the endpoints in any orientation, e.g. (50,10)-(20,40) gives
		// x=20, y=10, 30x30. A perfectly horizontal or vertical line has zero width or height, so
		// contains() is false everywhere on it.
		if (_x1 < _x2)
		{
			if (_y1 < _y2)
				r = new Rectangle(_x1, _y1, _x2 - _x1, _y2 - _y1);
			else
				r = new Rectangle(_x1, _y2, _x2 - _x1, _y1 - _y2);
		} 
		else
		{
			if (_y1 < _y2)
				r = new Rectangle(_x2, _y1, _x1 - _x2, _y2 - _y1);
			else
				r = new Rectangle(_x2, _y2, _x1 - _x2, _y1 - _y2);
		}				  
				  
		return r.contains(x, y);
	}		

	
	/**
	 * arrow must hold at least three points; only the first three form the triangle.
	 */
	private void drawArrow(Graphics g, boolean color_status, Point arrow[])
	{				
		int[] x = new int[3];
		int[] y = new int[3];
		
		x[0] = arrow[0].x;
		x[1] = arrow[1].x;
		x[2] = arrow[2].x;
		y[0] = arrow[0].y;
		y[1] = arrow[1].y;
		y[2] = arrow[2].y;
			
		// A filled arrow uses whatever colour g already has, which is the line colour only if
		// drawLine left it set.
		if (color_status)
		{
			// Fill the Arrow Area with the current color
			g.fillPolygon(x, y, 3);
		}
		else
		{	
			// Fill the Arrow Area with the Background Color
			g.setColor(this.bgColor); 
			// A hollow arrow is painted as a background-filled triangle, hiding the line
			// underneath, then outlined in the line colour; g is left set to linec.
			g.fillPolygon(x, y, 3);			
			
			// Draw the border of the Arrow (Area) with the Line Color
			// so that the arrow will have appearance of a hollow
			// arrow border
			
			g.setColor(this.linec);
			g.drawPolygon(x, y, 3);
		}		
	}	
}
