/*
 * Polyline built with no starting point. Its points are appended as a batch without hotspots, so
 * getHotSpots stays empty and update never moves them.
 */
package sv.drawer;

import java.awt.Color;
import java.awt.Point;
import java.util.Observer;

public class RLineShape extends MLineShape implements Observer {

  public RLineShape(int type, Color linec ,
                    int line_type, int line_width, int dash_size) {

    this.type      = type;
    this.linec     = linec;
    this.line_type = line_type;
    this.line_width= line_width;
    this.dash_size = dash_size;
  }


  public void addPoints(Point[] pt) {
    // A null array is ignored; points are stored as given, in order.
    if (pt == null) return;

    for(int i=0; i <pt.length; i++)
      this._ptsvec.addElement(pt[i]);
  }

//End of class -------------------------------------------------------------
}
