/*
 * Holds one time step's drawing: its shapes, a hot-spot manager fed with each shape's hot spots,
 * the time value and the window size the coordinates belong to. Shapes arrive through manage or by
 * parsing text. The String constructor splits an '@'-separated record into time, width, height and
 * shape entries, and createDrawingObject turns each ';'-separated entry into a shape.
 * setWindowSize rescales every managed shape from the stored size and then stores the new one.
 */
package sv.drawer;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Image;
import java.awt.Point;
import java.util.StringTokenizer;
import java.util.Vector;

public class DrawHandle {
  // Constructor
  public DrawHandle(float t, Dimension winSize) {
    time = t;
    // Either side under 100 replaces the whole size with 100x100, so 80x300 becomes 100x100, not
    // 100x300.
    if (winSize.width < 100 || winSize.height < 100) {
      this.winSize =  new Dimension(100, 100);
    } else {
      this.winSize = winSize;
    }
  }

  // Drawing objects
  public Vector  drawingVec = new Vector();

  // HotSpot manager
  public HotSpotMgr hotspotManager = new HotSpotMgr();

  // Private properties
  // The time STEP of this drawing handle
  private float time;

  // Original window size
  private Dimension winSize;

  // Constructor
  public DrawHandle(String s) {
    // Layout is time@width@height@shape@shape… with no size clamping. Fewer than three tokens
    // throws NoSuchElementException, and a bad number throws NumberFormatException. Shape entries
    // cannot contain '@'.
    StringTokenizer st = new StringTokenizer(s,"@");
    int num = st.countTokens();

    // Time
    time = Float.valueOf(st.nextToken()).floatValue();
    int w = Integer.valueOf(st.nextToken()).intValue();
    int h = Integer.valueOf(st.nextToken()).intValue();
    winSize = new Dimension(w, h);

    // Create the remaining drawing elements
    for (int i=3; i<num; i++) {
      createDrawingObject(st.nextToken());
    }
  }

  // Manage a new drawing shape
  public void manage(ShapeObject so) {
    drawingVec.addElement(so);

    // add hot spots to hotspotManager
    Vector hotSpots = so.getHotSpots();
    for (int i=0; i<hotSpots.size(); i++) {
      HotSpot h = (HotSpot)hotSpots.elementAt(i);
      hotspotManager.manage(h);
    }
  }

  // Map origin points to the new window size
  public void setWindowSize(Dimension d) {
    // Ratios are the new size over the stored size: going from 200x100 to 400x50 gives xRatio 2.0
    // and yRatio 0.5.
    double xRatio = (double)d.width/(double)winSize.width;
    double yRatio = (double)d.height/(double)winSize.height;
    for (int i=0; i<drawingVec.size(); i++) {
      ShapeObject so = (ShapeObject)drawingVec.elementAt(i);
      so.changeCoordinates(xRatio, yRatio);
    }
    // Stored last so the next call scales from this size, not the first one.
    winSize = d;
  }

  // Factory method: create objects from a string
  public void createDrawingObject(String s) {
    StringTokenizer st = new StringTokenizer(s, ";");
    // The first field selects the shape. An unknown type reads nothing more and creates no shape.
    // Missing or non-numeric fields throw from nextToken or Integer.valueOf.
    int shapeType = Integer.valueOf(st.nextToken()).intValue();

    switch(shapeType) {
    case 0: // line
      // Eight fields follow the type, and the fifth is a packed RGB integer for the Color.
      manage(new LineShape(shapeType,
			   Integer.valueOf(st.nextToken()).intValue(),
			   Integer.valueOf(st.nextToken()).intValue(),
			   Integer.valueOf(st.nextToken()).intValue(),
			   Integer.valueOf(st.nextToken()).intValue(),
			   new Color(Integer.valueOf(st.nextToken()).intValue()),
			   Integer.valueOf(st.nextToken()).intValue(),
			   Integer.valueOf(st.nextToken()).intValue(),
			   Integer.valueOf(st.nextToken()).intValue()));
      break;
    case 1: // multi-line
    case 2: // breakline
      {
	// A point count comes first, then that many x,y pairs, then a colour and three integers. A
	// count below 1 returns before anything is created. The first point goes to the constructor,
	// and the rest are appended with addPoint after manage has run.
	int xy_size = Integer.valueOf(st.nextToken()).intValue();
	if (xy_size < 1) return;
	Point[] p = new Point[xy_size];
	for (int i=0; i<xy_size; i++) {
	  int xx = Integer.valueOf(st.nextToken()).intValue();
	  int yy = Integer.valueOf(st.nextToken()).intValue();
	  p[i] = new Point(xx, yy);
	}
	if (shapeType == 1) {
	  MLineShape mline =
	    new MLineShape(shapeType,
			   p[0].x, p[0].y,
			   new Color
			   (Integer.valueOf(st.nextToken()).intValue()),
			   Integer.valueOf(st.nextToken()).intValue(),
			   Integer.valueOf(st.nextToken()).intValue(),
			   Integer.valueOf(st.nextToken()).intValue());
	  manage(mline);
	  for (int i=1; i<xy_size; i++) {
	    mline.addPoint(p[i]);
	  }
	} else if (shapeType == 2) {
	  BLineShape bline =
	    new BLineShape(shapeType,
			   p[0].x, p[0].y,
			   new Color
			   (Integer.valueOf(st.nextToken()).intValue()),
			   Integer.valueOf(st.nextToken()).intValue(),
			   Integer.valueOf(st.nextToken()).intValue(),
			   Integer.valueOf(st.nextToken()).intValue());
	  manage(bline);
	  for (int i=1; i<xy_size; i++) {
	    bline.addPoint(p[i]);
	  }
	}
      }
      break;
    case 3: // RLineShape
      {
	// Points
	Point[] ptsArray = null;
	// A count of 0 or less leaves ptsArray null, and that null is still passed to addPoints.
	int xys = Integer.valueOf(st.nextToken()).intValue();
	if (xys>0) {
	  ptsArray = new Point [xys];
	  for (int j=0; j<xys; j++) {
	    Point curPt = new Point(Integer.valueOf(st.nextToken()).intValue(),
				    Integer.valueOf(st.nextToken()).intValue());
	    ptsArray[j] = curPt;
	  }
	}
	// Other properties
	RLineShape rls = new RLineShape(shapeType,
					new Color(Integer.valueOf(st.nextToken()).intValue()),
					Integer.valueOf(st.nextToken()).intValue(),
					Integer.valueOf(st.nextToken()).intValue(),
					Integer.valueOf(st.nextToken()).intValue());
      
	// Manage this shape
	manage(rls);
      
	// Register points
	rls.addPoints(ptsArray);
      }
      break;
    case 4: // rectangle
      {
	// Six integers followed by one text field, which cannot contain ';' since that is the
	// separator.
	RectangleShape rect = new RectangleShape(shapeType,
						 Integer.valueOf(st.nextToken()).intValue(),
						 Integer.valueOf(st.nextToken()).intValue(),
						 Integer.valueOf(st.nextToken()).intValue(),
						 Integer.valueOf(st.nextToken()).intValue(),
						 Integer.valueOf(st.nextToken()).intValue(),
						 Integer.valueOf(st.nextToken()).intValue(),
						 st.nextToken());
	manage(rect);
      }
      break;
    case 5: // polygon
      {
	// Points
	Point[] ptsArray = null;
	int xys = Integer.valueOf(st.nextToken()).intValue();
	if (xys>0) {
	  ptsArray = new Point [xys];
	  for (int j=0; j<xys; j++) {
	    Point curPt = new Point(Integer.valueOf(st.nextToken()).intValue(),
				    Integer.valueOf(st.nextToken()).intValue());
	    ptsArray[j] = curPt;
	  }
	}
	// Other properties
	PolygonShape ps = new PolygonShape(shapeType,
					   new Color(Integer.valueOf(st.nextToken()).intValue()),
					   new Color(Integer.valueOf(st.nextToken()).intValue()),
					   st.nextToken());
	// Manage this shape
	manage(ps);

	// Register points
	ps.addPoints(ptsArray);
      }
      break;
    case 6: // oval
      {
	OvalShape os = new OvalShape(shapeType,
				     Integer.valueOf(st.nextToken()).intValue(),
				     Integer.valueOf(st.nextToken()).intValue(),
				     Integer.valueOf(st.nextToken()).intValue(),
				     Integer.valueOf(st.nextToken()).intValue(),
				     Integer.valueOf(st.nextToken()).intValue(),
				     Integer.valueOf(st.nextToken()).intValue(),
				     st.nextToken());
					
	
	// Manage this shape
	manage(os);
      }
      break;
    case 7: // text
      {
	int ax = Integer.valueOf(st.nextToken()).intValue();
	int ay = Integer.valueOf(st.nextToken()).intValue();
	int fSize = Integer.valueOf(st.nextToken()).intValue();
	String fName = st.nextToken();
	int fStyle = Integer.valueOf(st.nextToken()).intValue();
	int stSize = Integer.valueOf(st.nextToken()).intValue();
	// The Font takes its size from stSize, while fSize goes to TextShape separately; the final
	// field is the text, which ends at the next ';'.
	Font curFont = new Font(fName, fStyle, stSize);
	
	// Some properties
	TextShape txs = new TextShape(shapeType,
				      ax, ay, fSize,
				      st.nextToken(),
				      curFont);
      
	// Manage this shape
	manage(txs);
      }
      break;
    } // end of switch ()
  }

  public void createDrawingObject(String s, Image im) {
    // No type field is read: all five integers go to ImageShape, and the image is attached after
    // the shape is managed.
    StringTokenizer st = new StringTokenizer(s, ";");

    ImageShape is = new ImageShape(Integer.valueOf(st.nextToken()).intValue(),
				   Integer.valueOf(st.nextToken()).intValue(),
				   Integer.valueOf(st.nextToken()).intValue(),
				   Integer.valueOf(st.nextToken()).intValue(),
				   Integer.valueOf(st.nextToken()).intValue()
				   );
    manage(is);
    is.setImage(im);
  }

  // Get time step
  public float getTime() {
    return time;
  }

  // Get original window size
  public Dimension getOrigWinSize() {
    // Returns the stored Dimension object itself rather than a copy.
    return winSize;
  }

} // end of DrawHandle
