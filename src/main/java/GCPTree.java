/*
 * Draws a tree-style plot into an off-screen image. For each data set, the time slot matching the
 * frame's current time is drawn as small circles, each joined by a line to its paired "to" point,
 * inside the plot rectangle pda derived from the window size. Mouse and key input drive the rest:
 * dragging outside drawing mode zooms the axes, a plain click finds and highlights the closest
 * point on the next paint, and in drawing mode presses, drags and releases build shapes. Most
 * changes are sent as numbered commands with string arguments through svserver.fmanager.action1d
 * rather than applied here. Shared superclass state (pda, minmaxArr, drag coordinates, inversed
 * flags, mode flags) links the handlers, and mPressed must set the drag start before mouseDragged
 * and mReleased use it.
 */
import javax.swing.JOptionPane;

import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FileDialog;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Point;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Enumeration;
import java.util.Vector;

import sv.drawer.BLineShape;
import sv.drawer.ImageShape;
import sv.drawer.LineShape;
import sv.drawer.MLineShape;
import sv.drawer.OvalShape;
import sv.drawer.PolygonShape;
import sv.drawer.RLineShape;
import sv.drawer.RectangleShape;
import sv.drawer.ShapeObject;
import sv.drawer.TextShape;
import sv.kernel.DataSetTree;
import sv.kernel.FilterMenuHandler;
import sv.kernel.GFrame;
import sv.kernel.TimeDataTree;
import sv.ui.SVUIC;
import sv.util.MenuInfo;

/**
 * Plot canvas built on GCPlane; press and release events arrive through processMouseEvent, not a
 * MouseListener, because the constructor enables mouse events directly.
 */
public class GCPTree extends GCPlane implements KeyListener, MouseMotionListener
{
    /**
     * Colour per data set, picked by its index in gframe.dataSetVector; with ten entries, data
     * sets from index 10 onward are drawn in black.
     */
    Color [] color_index = { Color.red, Color.blue, Color.green, Color.cyan, 
   Color.magenta, Color.orange, Color.pink, Color.darkGray, Color.gray,
   Color.yellow };

    /**
     * Set by a click in mReleased and consumed by the next drawTreePlot, which clears it after one
     * paint so the highlight and point info appear once.
     */
    private boolean drawClosest = false;
    /**
     * Data x and y of the point returned by getClosestPoint; drawTreePlot compares them to the
     * data arrays with exact float equality.
     */
    private float closest[];
    /**
     * Built in mReleased as "(x, y" for the clicked position; drawTreePlot appends the matching
     * point's 1-based index and coordinates before sending it to the monitor.
     */
    private String displayStr;

    public GCPTree (GFPTree parent)
    {
   super (parent);
   addKeyListener (this);
   addMouseMotionListener (this);
   // Without this, processMouseEvent would not receive press and release events, since no
   // MouseListener is registered.
   enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }


    /**
     * Renders everything into the off-screen buffer and copies it to the screen in one drawImage;
     * when printing, the same drawing methods write straight to the printer graphics instead.
     */
    public void paint (Graphics g)
    {
   // paintDone stays false while drawing and is set true on both the print and the screen exit
   // paths.
   paintDone = false;
   Dimension d = getSize();
	// When the frame's bounds no longer equal rect, the whole desktop is asked to repaint, but
	// only if a controller exists.
	if (!gframe.getBounds().equals(rect) && svServer.controller != null) {
		svServer.controller.desktopRepaint();
	}
   // The buffer is recreated on the first paint or whenever the component size differs from
   // canvasSize; changeNotify stores the new size, so later paints at the same size reuse the
   // buffer.
   if ((offScrImage == null) || (d.width != canvasSize.width) ||
    (d.height != canvasSize.height))
   {
       offScrImage = createImage(d.width, d.height);
       offScrGc = offScrImage.getGraphics();
       changeNotify (d);                               // 처음, 또는 window 크기 변화시
   }

   // drawTreePlot also reads this flag to choose the page size or the component size for its
   // margin fill.
   printing = g instanceof PrintGraphics;

   if (printing) {                       // printing
       // offScrGc is swapped for the printer graphics so drawTreePlot, drawLabels and objectsDraw
       // draw onto the page; og restores the buffer's graphics before returning.
       Graphics og = offScrGc;
       offScrGc = g;

       PrintJob printJob = ((PrintGraphics)g).getPrintJob();
       Dimension pSize = printJob.getPageDimension();

       printwidth = pSize.width;
       printheight = canvasSize.height * canvasSize.width/canvasSize.width;

       // If the computed height exceeds the page, it is clamped to the page height.
       if (printheight > pSize.height) {
           printheight = pSize.height;
           printwidth = canvasSize.width * canvasSize.height/canvasSize.height;
       }

       offScrGc.setColor (gframe.config.bgColor);
       offScrGc.fillRect (0, 0, printwidth, printheight);

       drawTreePlot (offScrGc);
       drawLabels (offScrGc);
       objectsDraw (offScrGc);
       offScrGc = og;
       paintDone = true;
       return;
   }

   // The whole buffer is cleared to the configured background before anything is drawn, since
   // update no longer clears it.
   offScrGc.setColor (gframe.config.bgColor);
   offScrGc.fillRect (0, 0, d.width, d.height);
      // Below 50 pixels in either dimension, a blue panel with a red message replaces the plot
      // entirely.
      if ((getSize().width < 50) || (getSize().height < 50)) // 50 by 50 pixel 미만
      {
          offScrGc.setColor (java.awt.Color.blue);
          offScrGc.fillRect (0, 0, d.width, d.height);
          offScrGc.setColor (java.awt.Color.red);
          offScrGc.drawString ("Make this larger ...", 5, (getSize().height / 2));
          g.drawImage (offScrImage, 0, 0, this);
      }
      else
      {
          drawTreePlot (offScrGc);

          drawLabels (offScrGc);

          // In merge mode, when this frame is selected, a large red "a" plus the merge index is
          // drawn at the centre; the previous font is restored afterward so later text keeps the
          // scaled font.
          if (svserver.mergeHandler.mergeMode && gframe.mergeSelected) 
   {
        Font f = offScrGc.getFont();
              offScrGc.setColor (Color.red);
             offScrGc.setFont (new Font ("Helvetica",  Font.BOLD, 24));
              offScrGc.drawString ("a" + gframe.mergeIndex, d.width/2, d.height/2);
              offScrGc.setFont (f);
          }

          // Shapes are drawn last so they overlay the plot and labels.
          objectsDraw (offScrGc);
          g.drawImage (offScrImage, 0, 0, this);
      }
      paintDone = true;
    } 

    /**
     * Calls paint directly instead of the default AWT update, which would clear the component
     * first; paint already fills the whole buffer.
     */
    public void update (Graphics g)
    {
   paint (g);
    }

    /**
     * resizeFactor is the smaller of width/390 and height/300. For example, 780x450 gives 2.0 and
     * 1.5, so the factor is 1.5 and the font 18 point; the font size is capped at 24.
     */
    protected void changeNotify (Dimension wsize)         // initial, resize
    {
        canvasSize = wsize;

        float tmpdx =wsize.width / 390.0F;
        float tmpdy =wsize.height / 300.0F;

        if (tmpdx < tmpdy)
            resizeFactor = tmpdx;
        else
            resizeFactor = tmpdy;

        // With no buffer yet, only canvasSize and resizeFactor change; the font, pda and label
        // points are left as they were. paint creates the buffer before calling this.
        if (offScrImage == null)
            return;

        fontSize = (int) (12.0F * resizeFactor);

        if (fontSize > 24)
            fontSize = 24;

        offScrGc.setFont (new Font ("TimesRoman", Font.PLAIN, fontSize));

        int fontHeight = offScrGc.getFontMetrics().getHeight();
        // The left margin is 60 with tick marks (room for tick text) or 20 without, and
        // display_label adds 20 more for the axis labels. Example, 390x300 with both and a
        // 15-pixel font height: pda = (80, 35, 290, 300-40-30-20 = 210).
        int labelSpace = 20;

        if (gframe.config.tickmark) {
            if (gframe.config.display_label) {
                pda = new Rectangle (60 + labelSpace, 20 + fontHeight,
                    wsize.width - labelSpace - 80,
                    wsize.height - 40 - 2 * fontHeight - labelSpace);

                // With the example above, the x label goes to ((80+290)/2, 300-20-10) = (185,
                // 270); these defaults replace any position set by dragging on every resize.
                gframe.config.xLabelPoint.x = (pda.x + pda.width)/2;
                gframe.config.xLabelPoint.y = wsize.height - labelSpace - 10;
                gframe.config.yLabelPoint.x = 10;
                gframe.config.yLabelPoint.y = (pda.y + pda.height)/2;
            }
            else
                pda = new Rectangle (60, 20 + fontHeight,
                    wsize.width - 80,
                    wsize.height - 40 - 2 * fontHeight);

            axis.setTickMode (true);
        }
        else {
            if (gframe.config.display_label) {
                pda = new Rectangle (20 + labelSpace, 20 + fontHeight,
                    wsize.width - labelSpace - 40,
                    wsize.height - 40 - 2 * fontHeight - labelSpace);
                gframe.config.xLabelPoint.x = (pda.x + pda.width)/2;
                gframe.config.xLabelPoint.y = wsize.height - labelSpace - 10;
                gframe.config.yLabelPoint.x = 10;
                gframe.config.yLabelPoint.y = (pda.y + pda.height)/2;
            }
            else
                pda = new Rectangle (20, 20 + fontHeight,
                    wsize.width - 40,
                    wsize.height - 40 - 2 * fontHeight);

            axis.setTickMode (false);
        }

        // pdaCorners are recomputed from the new pda so the resize handles follow it; then the
        // frame is told the new window size.
        change_pdaCorners ();
        gframe.changeWinSize (wsize);
    }

    /**
     * Draws drag feedback, the axis labels, the axis, the current time and the plot-area resize
     * handles, in that order.
     */
    private void drawLabels (Graphics g)
    {
        Font oldFont = g.getFont();

    // Blue is used for shape previews in drawing mode, black for the zoom rectangle.
    if (isDragged) {
       if (drawingmode)
      g.setColor (Color.blue);
       else
      g.setColor (Color.black);

          // Shape type codes, per the comments in this file: 0 line, 1 multi-line, 2 broken line,
          // 3 free line, 4 rectangle, 5 polygon, 6 oval, 7 text, 8 image; a negative value means
          // hotspot selection.
          int ssss = svServer.shapes.getShapeType();

       // line, multi-line, broken line
       if (drawingmode && (ssss == 0 ||
      ssss == 1 || ssss == 2))
      g.drawLine (dragStartX, dragStartY, dragEndX, dragEndY);
       else if (drawingmode && ssss == 5)        // polygon
       {
      // Returning here skips the rest of drawLabels for this paint, labels and axis included.
      if (mPointVec == null) return;
            // vs counts segments; because it must exceed 1, a polygon needs at least three points
            // before any preview line appears.
            int vs = mPointVec.size() -1;

                    if (vs > 1) {
                        Point pts, pte;

                        for (int i = 0; i < vs; i++) {
                            pts = (Point) mPointVec.elementAt(i);
                            pte = (Point) mPointVec.elementAt(i+1);

                            g.drawLine (pts.x, pts.y, pte.x, pte.y);
                        }
                    }
       }
       else if (drawingmode && ssss == 3)        // free line
       {
      if (mPointVec == null) return;
      int vs = mPointVec.size() - 1;
      // A free line needs two points, one segment, before anything is drawn.
      if (vs < 1) return;

                    // Line types 1 to 7 are drawn solid and 11 to 17 dotted using the dash size;
                    // any other line type draws no preview.
                    switch (svServer.shapes.getLineType()) {
                        case 1 :
                        case 2 :
                        case 3 :
                        case 4 :
                        case 5 :
                        case 6 :
                        case 7 :
                            Point pts,pte;

                            for (int i = 0; i < vs; i++) {
                                pts = (Point) mPointVec.elementAt(i);
                                pte = (Point) mPointVec.elementAt(i+1);

                                SVUIC.drawLine (g, pts.x, pts.y, pte.x, pte.y,
                                        svServer.shapes.getLineWidth(),
                    svServer.shapes.getLineColor());
                            }
                            break;

                        case 11 :
                        case 12 :
                        case 13 :
                        case 14 :
                        case 15 :
                        case 16 :
                        case 17 :
                            Point pt,pe;

                            for (int i = 0; i < vs; i++) {
                                pt = (Point) mPointVec.elementAt(i);
                                pe = (Point) mPointVec.elementAt(i+1);

                                SVUIC.drawDottedLine (g, pt.x, pt.y, pe.x, pe.y,
                                        svServer.shapes.getLineWidth(),
                                        svServer.shapes.getDashSize(), svServer.shapes.getLineColor());
                            }
                            break;
                    }
       }
       else if (inversedX) {
      if (inversedY)
          g.drawRect (dragEndX, dragEndY, dragStartX-dragEndX, dragStartY-dragEndY);
      else
          g.drawRect (dragEndX, dragStartY, dragStartX-dragEndX, dragEndY-dragStartY);
       }
       else {
      if (inversedY)
          g.drawRect (dragStartX, dragEndY, dragEndX-dragStartX, dragStartY-dragEndY);
      else
          g.drawRect (dragStartX, dragStartY, dragEndX-dragStartX, dragEndY-dragStartY);
      }
    }

        // Each label is drawn from its stored point; when rotated 90 degrees, it is shifted right
        // by its rotated width and down by half its rotated height.
        if (gframe.config.display_label) {
            FontMetrics fm = g.getFontMetrics();
            int fontheight = fm.getHeight();

            text.setFont (gframe.config.xLabelFont);
            text.setBackground (gframe.config.bgColor);
            text.setText (gframe.config.xLabel);
            if (gframe.config.isXLabelRotate) {
                text.setRotation (90);
                text.draw (g, gframe.config.xLabelPoint.x + text.getRWidth(g),
                        gframe.config.xLabelPoint.y + text.getRHeight(g)/2,
                        1);
            }
            else {
                text.draw (g, gframe.config.xLabelPoint.x,
                    gframe.config.xLabelPoint.y + text.getHeight(g),
                    0);
            }
            // The rotation is reset after each label so the next label and any later use start
            // unrotated.
            text.setRotation (0);
            text.setFont (gframe.config.yLabelFont);
            text.setText (gframe.config.yLabel);
            if (gframe.config.isYLabelRotate) {
                text.setRotation (90);
                text.draw (g, gframe.config.yLabelPoint.x + text.getRWidth(g),
                        gframe.config.yLabelPoint.y + text.getRHeight(g)/2,
                        1);
            }
            else {
                text.draw (g, gframe.config.yLabelPoint.x,
                    gframe.config.yLabelPoint.y + text.getHeight(g),
                    0);
            }
            text.setRotation (0);

            // In label-move mode, 20x20 grey handles mark both label points; mPressed hit-tests
            // the same 20x20 squares.
            if (isLabelMove > 0) {
                g.setColor (Color.lightGray);
                g.fillRect (gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y, 20, 20);
                g.fillRect (gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y, 20, 20);
            }

            g.setFont (oldFont);
        }

   // The axis gets the current pda and minmaxArr on every paint, so zooms and plot-area resizes
   // show at once.
   axis.setAxisBounds (pda);
   axis.setAxisMinMax (minmaxArr);
   axis.paint (g);

        if (gframe.config.display_time) {
            FontMetrics fm = g.getFontMetrics (g.getFont());
            String tmplabel;

            g.setColor (Color.black);
            // Shows the frame's current time value, not its index, formatted by SVUIC.formatFloat.
            tmplabel = "Time: " + SVUIC.formatFloat (gframe.timeArr[gframe.currentTime], 3, 2, 0);
            g.drawString (tmplabel, 5, fm.getMaxAscent() + 10);
        }

        // The two grey squares are the handles that mPressed hit-tests to start a plot-area
        // resize.
        if (isPlotAreaResize) {
            for (int i = 0; i < 2; i++) {
                g.setColor (Color.lightGray);
                g.fillRect (pdaCorners[i].x, pdaCorners[i].y,
                    pdaCorners[i].width, pdaCorners[i].height);
            }
        }
    }


    /**
     * Maps each drawn data set's points to pixels inside pda and draws them; the point radius is
     * 2*resizeFactor clamped to 1..4 pixels, and the circle diameter is twice that.
     */
    final private void drawTreePlot (Graphics g)
    {
      int pointNo, maxPointNo = 0;

  int pointSize = (int) ( 2 * resizeFactor );
  if (pointSize < 1) pointSize = 1;
  if (pointSize > 4) pointSize = 4;

  int ppointSize = pointSize * 2;
  int lineSize = Math.round ( 1.2f * resizeFactor );

  Dimension winSize;

  if (printing) winSize = new Dimension (printwidth, printheight);
  else winSize = this.getSize();

  int xstart, xPixel [], xtoPixel [];
  int ystart, yPixel [], ytoPixel [];

        float [] xArr, yArr;
        float [] xtoArr, ytoArr;

  float xRange = minmaxArr[1] - minmaxArr[0];
  float yRange = minmaxArr[3] - minmaxArr[2];

                // A zero range is replaced by 1 so the scales below stay finite when all values
                // are equal.
                if (xRange == 0) xRange = 1;
                if (yRange == 0) yRange = 1;

  // Pixel mapping: x = x*xScale - min*xScale, and y is flipped so larger values sit higher.
  // Example: x 0..10 over 200 px gives xScale 20, so x=2.5 maps to 50; y 0..5 over 100 px gives
  // y=1 at 100-20 = 80.
  float xScale = pda.width / xRange;
  float yScale = pda.height / yRange;

        xstart = (int) (minmaxArr[0] * xScale);
        ystart = (int) (minmaxArr[2] * yScale);

  // Coordinates below are relative to pda's corner; the translation is undone after the loop.
  g.translate(pda.x, pda.y);

        for (int i = 0; i < gframe.dataSetVector.size(); i++) {
            DataSetTree ds_t = (DataSetTree) gframe.dataSetVector.elementAt (i);

            for (int tim = 0; tim < ds_t.getTimeArr().length; tim++) {
                // Only the time slot whose value equals the frame's current time is drawn,
                // compared with exact float equality; a data set with no such slot draws nothing.
                if (ds_t.getTimeValue (tim) == gframe.timeArr[gframe.currentTime]) {
                        pointNo = ds_t.timeData[tim].getnoOfPoints();

                        // maxPointNo is the largest point count among the drawn data sets and is
                        // shown in the monitor.
                        if (maxPointNo < pointNo)
                            maxPointNo = pointNo;

                        xArr = ds_t.timeData[tim].getxArr();
                        yArr = ds_t.timeData[tim].getyArr();

                        xtoArr = ((TimeDataTree)ds_t.timeData[tim]).getxtoArr();
                        ytoArr = ((TimeDataTree)ds_t.timeData[tim]).getytoArr();

                        // If the from and to arrays differ in length, a message is printed and the
                        // method returns without drawing the remaining data sets.
                        if (xArr.length != xtoArr.length) {
                            System.out.println ("return: " + xArr.length + " " + xtoArr.length);
                            return;
                        }

                        xPixel = new int[xArr.length];
                        yPixel = new int[yArr.length];
                        xtoPixel = new int[xtoArr.length];
                        ytoPixel = new int[ytoArr.length];

                        for (int di = 0; di < xArr.length; di++) {
                            xPixel[di] = (int) (xArr[di] * xScale) - xstart;
                            yPixel[di] = pda.height - (int)(yArr[di]*yScale) +ystart;
                            xtoPixel[di] = (int) (xtoArr[di] * xScale) - xstart;
                            ytoPixel[di] = pda.height - (int)(ytoArr[di]*yScale) +ystart;
                        }

                        if (i < color_index.length)
                            g.setColor (color_index[i]);
                        else
                            g.setColor (Color.black);

                        // Only the first pointNo entries are drawn: each is a circle centred on
                        // the point plus a line to its paired to-point.
                        for (int p = 0; p < pointNo; p++) {
                            g.drawOval (xPixel[p] - pointSize, yPixel[p] - pointSize,
                                        ppointSize, ppointSize);
                            g.drawLine (xPixel[p], yPixel[p], xtoPixel[p], ytoPixel[p]);

                            if (drawClosest) {
                                // On the clicked point, the circle is filled black, and the
                                // point's 1-based index and coordinates are appended to displayStr
                                // and shown in the monitor; each matching point appends again.
                                if (xArr[p] == closest[0] && yArr[p] == closest[1]) {
                                    Color oldc = g.getColor();
                                    g.setColor (Color.black);
                                    g.fillOval (xPixel[p] - pointSize, yPixel[p] - pointSize,
                                        ppointSize, ppointSize);

                                    displayStr += "), " + (p+1) + "th: (";
                                    displayStr += SVUIC.formatFloat (closest[0], xsig, xprec, 0) + ", ";
                                    displayStr += SVUIC.formatFloat (closest[1], ysig, yprec, 0) + ")";
                                    ((GFrame)gframe).monitor.display (displayStr, false);
                                    g.setColor (oldc);
                                }
                            }
                        }
                    }
               }
            }

    // After undoing the translation, the margins are painted in the background colour, hiding
    // circles and lines that fall outside pda after a zoom; the fill stops 5 px before pda's top
    // and left edges and starts 10 px past its bottom and right edges.
    g.translate (-pda.x, -pda.y);
    g.setColor (gframe.config.bgColor);
    g.fillRect (0, 0, winSize.width, pda.y - 5);    // top
    g.fillRect (0, 0, pda.x - 5, winSize.height);   // left
    g.fillRect (0, pda.y + pda.height + 10, winSize.width, pda.y + pda.height + 10); // bottom
    g.fillRect (pda.x + pda.width + 10, 0, pda.x + pda.width + 10, winSize.height); // right


    // After a closest-point paint the flag is cleared and the monitor keeps the point info.
    // Otherwise it shows the 1-based time index, the time count and the maximum point count, e.g.
    // "1 / 12   ( 40 )".
    if (drawClosest) {
       drawClosest = false;

    }
    else
  ((GFrame)gframe).monitor.display ((gframe.currentTime + 1) + " / " +
        gframe.noOfTime + "   ( " + maxPointNo + " )", false);

    }

    public void keyTyped (KeyEvent ke)
    {
    }

    public void keyReleased (KeyEvent ke)
    {
    }

    /**
     * Ctrl shortcuts send fixed command numbers to fmanager; Ctrl+S also passes the current time
     * index, and Ctrl+G goes straight to gframe.doWork. With Alt, the first filter menu entry
     * whose shortkey equals the key code runs, looked up by name.
     */
    public void keyPressed (KeyEvent ke)
    {
        if (ke.isControlDown()) {
            switch (ke.getKeyCode()) {
                case KeyEvent.VK_S :
                        String args[] = new String[1];
                        args[0] = String.valueOf (gframe.currentTime);

                        svserver.fmanager.action1d (gframe, 109, args, true);
                        break;

                case KeyEvent.VK_P :
                        svserver.fmanager.action1d (gframe, 111, null, true);
                        break;

                case KeyEvent.VK_Q :
                        svserver.fmanager.action1d (gframe, 103, null, true);
                        break;

                case KeyEvent.VK_O :
                        svserver.fmanager.action1d (gframe, 10, null, true);
                        break;

                case KeyEvent.VK_N :
                        svserver.fmanager.action1d (gframe, 110, null, true);
                        break;

                case KeyEvent.VK_A :
                        svserver.fmanager.action1d (gframe, 108, null, true);
                        break;

                case KeyEvent.VK_G :
                        gframe.doWork (112, null);
                        break;

            }
        }
        else if (ke.isAltDown()) {
            Enumeration ene = FilterMenuHandler.menuVec.elements();

            while (ene.hasMoreElements()) {
                MenuInfo mi = (MenuInfo) ene.nextElement();

                if (mi.shortkey == ke.getKeyCode()) {
                    gframe.doFilterAction (mi.name);
                    break;
                }
            }
        }
    }

    /**
     * Modes are checked in a fixed priority: plot-area resize, label move, drawing mode, then the
     * zoom rectangle; each earlier mode returns so the later ones do not run.
     */
    public void mouseDragged (MouseEvent me)
    {
   int endX, endY;

   endX = me.getX();
   endY = me.getY();

          if (isPlotAreaResize) {
              Rectangle  tmpRect = null;
              int wx, wy;

              // Corner 0 moves pda's top-left corner to the cursor and keeps its bottom-right
              // fixed. Example: pda (80,35,290,210) dragged to (100,50) becomes (100,50,270,195);
              // a result with zero or negative size is ignored.
              switch (selectedCorner) {
             case 0 :                   // top_left
               wx = pda.x;
               wy = pda.y;
               tmpRect = new Rectangle (endX, endY, (wx + pda.width) - endX, (wy + pda.height) - endY);
               if (tmpRect.width > 0 && tmpRect.height > 0)
              pda = tmpRect;
               break;
             // Corner 1 keeps pda's origin and sets its size to the absolute distance from that
             // origin to the cursor; for example, a cursor at (400,300) with the origin at (80,35)
             // gives 320x265.
             case 1 :       // 1st_top_right
               int dy, dx;
               dy = pda.y - endY;
               dx = pda.x - endX;
               if (dy < 0) dy *= -1;
               if (dx < 0) dx *= -1;
               tmpRect = new Rectangle (pda.x, pda.y, dx, dy);
               if (tmpRect.width > 0 && tmpRect.height > 0)
              pda = tmpRect;
               break;
             // Any other selectedCorner value leaves pda untouched and skips the repaint.
             default :
                 return;
              }

               change_pdaCorners ();
            repaint();
            return;
        }

        // isLabelMove, set in mPressed, picks the label that follows the cursor: 1 for the x
        // label, 2 for the y label.
        if (isLabelMove == 1) {
            gframe.config.xLabelPoint.x = endX;
            gframe.config.xLabelPoint.y = endY;
            repaint();
            return;
        }
        else if (isLabelMove == 2) {
            gframe.config.yLabelPoint.x = endX;
            gframe.config.yLabelPoint.y = endY;
            repaint();
            return;
        }

        if (drawingmode) {
            // In hotspot mode the selected hotspot follows the cursor, and its observers are
            // notified on every drag step.
            if (svServer.shapes.getShapeType() < 0) {
                if (hotspot != null) {
                    hotspot.setPoint (new Point (endX, endY));
                    hotspot.notifyObservers ();
                    repaint();
                }

                return;
            }
            else if (svServer.shapes.getShapeType() == 3) {       // free line
                Point tmpp = new Point (endX, endY);
                mPointVec.addElement (tmpp);
                isDragged = true;
                repaint();
                return;
            }
        }
        else {
          // Zoom mode 3 disables the drag rectangle outside drawing mode.
          if (zoomMode == 3)        // don't drag
              return;
        }

   isDragged = true;
   dragEndX = endX;
   dragEndY = endY;

          // The end point is clamped into pda, so zoom rectangles and dragged shapes cannot reach
          // outside the plot area.
          if (dragEndX > (pda.x + pda.width))   // first corner, last corner 끝에서 짤라버림
              dragEndX = pda.x + pda.width;

          if (dragEndY > (pda.y + pda.height))
              dragEndY =  pda.y + pda.height;

          if (dragEndX < pda.x)
              dragEndX = pda.x;

          if (dragEndY < pda.y)
              dragEndY = pda.y;

   // The inversed flags record whether the end lies left of or above the start; drawLabels and the
   // zoom in mReleased both rely on them.
   if (dragEndX < dragStartX)
       inversedX = true;
   else {
       if (inversedX)
      inversedX = false;
   }

   if (dragEndY < dragStartY)
       inversedY = true;
   else {
       if (inversedY)
      inversedY = false;
   }

        repaint();
    }

    /**
     * In hotspot mode, every shape loses focus, then the topmost shape under the cursor (the last
     * in drawingVec) gains it, so at most one shape is focused.
     */
    public void mouseMoved (MouseEvent me)
    {
        if (drawingmode && svServer.shapes.getShapeType() < 0) {
            int px = me.getX();
            int py = me.getY();

          for (int k = 0; k < dh.drawingVec.size(); k++)
             ((ShapeObject)dh.drawingVec.elementAt(k)).setFocus (false);

          for (int k = dh.drawingVec.size()-1; k >= 0; k--) {
             ShapeObject tmpobj = (ShapeObject)dh.drawingVec.elementAt(k);

             if (tmpobj.contains (px, py)) {
                tmpobj.setFocus (true);
                break;
             }
          }

          repaint();
          return;
        }
    }

    public void processMouseEvent (MouseEvent me)
    {
   // In drawing mode a popup trigger first disables every menu item, then enables paste when a cut
   // object exists and enables items by the first focused shape's type; the event still goes on to
   // mPressed or mReleased below.
   if (me.isPopupTrigger() && drawingmode) {
       ShapeObject tmpobj;
       int mePX = me.getX();
       int mePY = me.getY();

       wcutmi.setEnabled (false);
       wcopymi.setEnabled (false);
       wpastemi.setEnabled (false);
       wfillmi.setEnabled (false);
       wlinecmi.setEnabled (false);
       wlinepmi.setEnabled (false);
       wfillcmi.setEnabled (false);
       wtextcmi.setEnabled (false);
       wtextfmi.setEnabled (false);

       if (cuttedObject != null)
      wpastemi.setEnabled (true);

          for (int k = 0; k < dh.drawingVec.size(); k++) {
         tmpobj = (ShapeObject) dh.drawingVec.elementAt (k);

         if (tmpobj.isFocused()) {
        switch (tmpobj.getType()) {
           case 0 :     // lines
           case 1 :
           case 2 :
           case 3 :
                 wcutmi.setEnabled (true);
                 wcopymi.setEnabled (true);
                 wlinecmi.setEnabled (true);
                 wlinepmi.setEnabled (true);
              break;

           case 4 :     // rectangle, polygon, oval
           case 5 :
           case 6 :
                 wcutmi.setEnabled (true);
                 wcopymi.setEnabled (true);
                 wfillmi.setEnabled (true);
                 wfillcmi.setEnabled (true);
                 wlinecmi.setEnabled (true);
              break;

           case 7 :     // text
                 wcutmi.setEnabled (true);
                 wcopymi.setEnabled (true);
                 wtextcmi.setEnabled (true);
                 wtextfmi.setEnabled (true);
              break;
        }
        break;
         }
      }

      wpopup.show (me.getComponent(), me.getX(), me.getY());
       }

       if (me.getID() == MouseEvent.MOUSE_PRESSED ) {
      mPressed (me);
       }
       else if (me.getID() == MouseEvent.MOUSE_RELEASED) {
      mReleased (me);
       }

        // The superclass call lets AWT deliver the event to any registered mouse listeners as
        // well.
        super.processMouseEvent (me);
     }

    /**
     * Steps run in order: resize-handle hit test, label-handle hit test, drawing-mode setup, then
     * the clamped drag start.
     */
    private void mPressed (MouseEvent me)
    {
        int mePX = me.getX();
   int mePY = me.getY();

        // A press on a resize handle records the corner and returns; a press elsewhere ends resize
        // mode and carries on.
        if (isPlotAreaResize) {
            for (int i = 0; i < 2; i++) {
                if (pdaCorners[i].contains (mePX, mePY)) {
                    selectedCorner = i;
                    return;
                }
            }

               isPlotAreaResize = false;
        }

        // A press on a label handle selects that label; otherwise isLabelMove becomes -1, which
        // hides the handles because they need a positive value.
        if (isLabelMove > 0) {
            Rectangle xrect = new Rectangle (gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y, 20, 20);
            Rectangle yrect = new Rectangle (gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y, 20, 20);

            if (xrect.contains (mePX, mePY)) {
                isLabelMove = 1;
                return;
            }

            if (yrect.contains (mePX, mePY)) {
                isLabelMove = 2;
                return;
            }

            isLabelMove = -1;
        }

        if (drawingmode) {
            // In hotspot mode, a press that hits a hotspot sends command 159 with its index;
            // either way it returns without setting a drag start.
            if (svServer.shapes.getShapeType() < 0) {
                Point tmppt = new Point (mePX, mePY);
                dh.hotspotManager.isAt (tmppt);

                if (dh.hotspotManager.HSPosition() >= 0) {
                    String args[] = new String[1];
                    args[0] = String.valueOf (dh.hotspotManager.HSPosition());

                    svserver.fmanager.action1d (gframe, 159, args, true);
                }

                return;
            }

            // A multi-point shape is created only when none is in progress, so later presses while
            // building it add nothing here; types 3 and 5 also start mPointVec with the press
            // point, and the new shape's string form goes out as command 150.
            if (multiShape == null) {   // multishape
          switch (svServer.shapes.getShapeType()) {
              case 1 :
                        multiShape = new MLineShape (1, mePX, mePY,
            svServer.shapes.getLineColor(), svServer.shapes.getLineType(),
            svServer.shapes.getLineWidth(), svServer.shapes.getDashSize());
            break;
          case 2 :
                        multiShape = new BLineShape (2, mePX, mePY,
            svServer.shapes.getLineColor(), svServer.shapes.getLineType(),
            svServer.shapes.getLineWidth(), svServer.shapes.getDashSize());
            break;

        case 3 :
                        multiShape = new RLineShape (3,
            svServer.shapes.getLineColor(), svServer.shapes.getLineType(),
            svServer.shapes.getLineWidth(), svServer.shapes.getDashSize());
            mPointVec = new Vector();
            mPointVec.addElement (new Point (mePX, mePY));
            break;

              case 5 :
                        multiShape = new PolygonShape (5,
            svServer.shapes.getLineColor(), svServer.shapes.getFillColor(), "false");
            mPointVec = new Vector();
            mPointVec.addElement (new Point (mePX, mePY));
            break;
            }

                    if (multiShape != null) {
                        String args[] = new String[1];
                    args[0] = multiShape.makeString();

                    svserver.fmanager.action1d (gframe, 150, args, true);
                    }
            }
        }
        else {
           if (zoomMode == 3)
              return;
        }

   // The drag start is clamped into pda, so a press outside the plot area starts from its nearest
   // edge.
   dragStartX = me.getX();
   dragStartY = me.getY();

          if (dragStartX > (pda.x + pda.width))
              dragStartX = pda.x + pda.width;

          if (dragStartY > (pda.y + pda.height))
              dragStartY =  pda.y + pda.height;

          if (dragStartX < pda.x)
              dragStartX = pda.x;

          if (dragStartY < pda.y)
              dragStartY = pda.y;
    }

    private void mReleased (MouseEvent me)
    {
        int mePX = me.getX();
   int mePY = me.getY();

        // The resize and label-move commits (18 and 19) do not return, so the drawing or zoom
        // branch below still runs on the same release.
        if (isPlotAreaResize) {
            String args[] = new String[4];
            args[0] = String.valueOf (pda.x);
            args[1] = String.valueOf (pda.y);
            args[2] = String.valueOf (pda.width);
            args[3] = String.valueOf (pda.height);

            svserver.fmanager.action1d (gframe, 18, args, true);
        }

        if (isLabelMove > 0) {
            String args[] = new String[4];
            args[0] = String.valueOf (gframe.config.xLabelPoint.x);
            args[1] = String.valueOf (gframe.config.xLabelPoint.y);
            args[2] = String.valueOf (gframe.config.yLabelPoint.x);
            args[3] = String.valueOf (gframe.config.yLabelPoint.y);

            svserver.fmanager.action1d (gframe, 19, args, true);
        }        

        if (drawingmode) {
            if (hotspot != null) {
                String args[] = new String[2];
                args[0] = String.valueOf (mePX);
                args[1] = String.valueOf (mePY);

                // A release with a hotspot selected sends its final position as command 160.
                svserver.fmanager.action1d (gframe, 160, args, true);
            }

            // A double click finishes a polygon, sending "5, count, x1, y1, ..." as command 163;
            // three vertices give eight arguments. For other shape types it only drops the
            // multi-shape in progress.
            if (me.getClickCount () > 1) {
                if (svServer.shapes.getShapeType() == 5) {        // polygon
                    isDragged = false;

                    int vsize = mPointVec.size();
                    String args[] = new String[vsize*2+2];
                    args[0] = String.valueOf (5);
                    args[1] = String.valueOf (vsize);

                    Point pt;
                    int argidx = 2;

                    for (int p = 0; p < vsize; p++) {
                        pt = (Point) mPointVec.elementAt(p);
                        args[argidx++] = String.valueOf (pt.x);
                        args[argidx++] = String.valueOf (pt.y);
                    }

               svserver.fmanager.action1d (gframe, 163, args, true);

                    mPointVec = null;
                    multiShape = null;
                    svServer.dtool.clearAllToggleButtons();

                    return;
                }
                else {
                    multiShape = null;
                    svServer.dtool.clearAllToggleButtons();
                }
            }

            // sx,sy become the smaller and ex,ey the larger coordinates of the press and the
            // unclamped release point. Example: start (120,90) and release (60,40) give sx 60, sy
            // 40, ex 120, ey 90; the line shape uses the raw points instead.
            if (svServer.shapes.getShapeType() >= 0 && isDragged) {
                int sx, sy, ex, ey;
                if (mePX > dragStartX) {
                    sx = dragStartX;
                    ex = mePX;
                } else {
                    ex = dragStartX;
                    sx = mePX;
                }

                if (mePY > dragStartY) {
                    sy = dragStartY;
                    ey = mePY;
                } else {
                    ey = dragStartY;
                    sy = mePY;
                }

                isDragged = false;

                ShapeObject tmpShapeObj = null;

                switch (svServer.shapes.getShapeType()) {
                    case 0 :        // line
                        tmpShapeObj = new LineShape (0, dragStartX, dragStartY, mePX, mePY,
                                             svServer.shapes.getLineColor(), svServer.shapes.getLineType(),
                                             svServer.shapes.getLineWidth(), svServer.shapes.getDashSize());

                        break;

                    case 1 :        // multi-line
                    case 2 :        // broken line
                        {
                            // Each release adds one vertex via command 162 and returns before the
                            // toggle buttons are cleared, so the tool stays active for more
                            // points.
                            String largs[] = new String[3];
                            largs[0] = String.valueOf (svServer.shapes.getShapeType());
                            largs[1] = String.valueOf (mePX);
                            largs[2] = String.valueOf (mePY);

                            svserver.fmanager.action1d (gframe, 162, largs, true);
                            return;
                        }

                    case 4 :        // rectangle
                        tmpShapeObj = new RectangleShape (4, sx, sy, ex-sx, ey-sy);
                        ((RectangleShape)tmpShapeObj).setLineColor (svServer.shapes.getLineColor());
                        ((RectangleShape)tmpShapeObj).setFillColor (svServer.shapes.getFillColor());
                        break;

                    case 5 :        // polygon
                        // Each polygon release adds a vertex and keeps isDragged true so the
                        // preview stays visible until the double click.
                        mPointVec.addElement (new Point (mePX, mePY));
                        isDragged = true;
                        repaint();
                        return;

                    case 3 :        // free line
                        // The whole free-line path goes out as "3, count, x1, y1, ..." under
                        // command 163, and the in-progress state is reset.
                        isDragged = false;

                        int rsize = mPointVec.size();
                        String rargs[] = new String[rsize*2+2];
                        rargs[0] = String.valueOf (3);
                        rargs[1] = String.valueOf (rsize);

                        Point rpt;
                        int ridx = 2;

                        for (int rp = 0; rp < rsize; rp++) {
                            rpt = (Point) mPointVec.elementAt(rp);
                            rargs[ridx++] = String.valueOf (rpt.x);
                            rargs[ridx++] = String.valueOf (rpt.y);
                        }

                        svserver.fmanager.action1d (gframe, 163, rargs, true);

                        multiShape = null;
                        svServer.dtool.clearAllToggleButtons();
                        mPointVec = null;

                        return;

                    case 6 :        // oval
                        tmpShapeObj = new OvalShape (6, sx, sy, ex-sx, ey-sy);
                        ((OvalShape) tmpShapeObj).setLineColor (svServer.shapes.getLineColor());
                        ((OvalShape) tmpShapeObj).setFillColor (svServer.shapes.getFillColor());
                        break;

                    case 7 :        // text
                        // Cancelling the dialog returns null, which leaves tmpShapeObj null, so
                        // nothing is sent.
                        String res = JOptionPane.showInputDialog (gframe, "Enter text:");
                        if (res != null) {
                            tmpShapeObj = new TextShape (7, sx, sy, ex-sx, ey - sy);
                           ((TextShape) tmpShapeObj).setFont (gframe.svServer.shapes.getTextFont ());
                           ((TextShape) tmpShapeObj).setTextColor (gframe.svServer.shapes.getTextColor());
                           ((TextShape) tmpShapeObj).setLabel (res);
                        }
                        break;

                    case 8 :        // image
                        FileDialog fd = new FileDialog (gframe, "Select Image", FileDialog.LOAD);
                        fd.show();

                       // The toggle buttons are cleared before the cancel check, so cancelling the
                       // dialog also ends the image tool.
                       svServer.dtool.clearAllToggleButtons();
                        String filename = fd.getDirectory() + fd.getFile();

                        if (fd.getFile() == null) return;

                        Image tmpImage = null;

                        try {
                            tmpImage = getToolkit().getImage (filename);
                        }
                        catch (Exception e) {
                            System.out.println ("Can't load the image ...");
                            return;
                        }

                        if (tmpImage != null) {
                            tmpShapeObj = new ImageShape (8,
                                                        sx, sy, ex-sx, ey - sy);

                            // Unlike the other shapes, an image is created directly through dh
                            // with the loaded Image rather than sent as command 150.
                            dh.createDrawingObject (tmpShapeObj.makeString(), tmpImage);
                            repaint ();
                        }
                        else
                            System.out.println ("Can't load the image ...");
                        return;
                }

                if (tmpShapeObj != null) {
                    String args[] = new String[1];
                    args[0] = tmpShapeObj.makeString();

                    svserver.fmanager.action1d (gframe, 150, args, true);
                }

               svServer.dtool.clearAllToggleButtons();
            }
        }
        else {
            // The old bounds are copied first so both axes are computed from the pre-zoom values
            // even after minmaxArr changes.
            float oldminx = minmaxArr[0];
            float oldmaxx = minmaxArr[1];
            float oldminy = minmaxArr[2];
            float oldmaxy = minmaxArr[3];

            if (isDragged && zoomMode != 3) {
             isDragged = false;
             gframe.zoomoutMI.setEnabled (true);
                 // The left and right pixel edges, chosen by inversedX, map to values as oldmin +
                 // offset/scale, and zoomFactorX grows by old span / new span. Example: 0..10 over
                 // 200 px with a drag from offset 50 to 150 gives 2.5..7.5 and doubles the factor.
                 if ((zoomMode == 0 || zoomMode == 1) && dragEndX != dragStartX) {
                float xscale = pda.width / (oldmaxx - oldminx);
            int px_start = 0;

            if (inversedX)
                px_start = dragEndX - pda.x;
            else
                px_start = dragStartX -  pda.x;

                   float x_start_value = oldminx + (px_start / xscale);

            if (inversedX)
           px_start = dragStartX - pda.x;
            else
           px_start = dragEndX - pda.x;

                       float x_end_value = oldminx + (px_start /xscale);
                zoomFactorX = zoomFactorX * (oldmaxx - oldminx) / (x_end_value - x_start_value);

                minmaxArr[0] = x_start_value;
                minmaxArr[1] = x_end_value;
                 }

               if ((zoomMode == 0 || zoomMode == 2) && dragEndY != dragStartY) {
                // Pixel rows are inverted, so the top edge gives the larger y_start_value.
                // Example: 0..5 over 100 px with a drag from row 20 to row 60 gives 4 and 2, so
                // the range becomes 2..4 and the factor grows by 2.5.
                float yscale = pda.height / (oldmaxy - oldminy);     /* height: pixel, minmax-y: value */

            int py_start = 0;

            if (inversedY)
                py_start = dragEndY - pda.y;
            else
                py_start = dragStartY -  pda.y;

                   float y_start_value = oldminy + (pda.height - py_start)/ yscale;

            if (inversedY)
           py_start = dragStartY - pda.y;
            else
           py_start = dragEndY - pda.y;

                       float y_end_value = oldminy + (pda.height - py_start) / yscale;

                zoomFactorY = zoomFactorY * (oldmaxy - oldminy) / (y_start_value - y_end_value);

                minmaxArr[2] = y_end_value;
                minmaxArr[3] = y_start_value;
               }

               // The new bounds, both zoom factors and the zoom mode go out as command 12;
               // minmaxArr already holds the new bounds locally.
               inversedX = false;
                inversedY = false;

               String args[] = new String[7];
               args[0] = String.valueOf (minmaxArr[0]);
               args[1] = String.valueOf (minmaxArr[1]);
               args[2] = String.valueOf (minmaxArr[2]);
               args[3] = String.valueOf (minmaxArr[3]);
               args[4] = String.valueOf (zoomFactorX);
               args[5] = String.valueOf (zoomFactorY);
               args[6] = String.valueOf (zoomMode);

               svserver.fmanager.action1d (gframe, 12, args, true);

            return;
          }
          else if (svserver.mergeHandler.mergeMode)   /* from now on area click case */
         gframe.mergeAction ((me.isControlDown()));
           else {
         // The 5-pixel offset accepts clicks from 5 px left of or above pda up to its right and
         // bottom edges; the offset position is then converted to data coordinates with the
         // current scales.
         int xxx = (int) (me.getX() - pda.x + 5);
         int yyy = (int) (me.getY() - pda.y + 5);

         if (new Rectangle (pda.width + 5, pda.height + 5).contains (xxx, yyy)) {
        float xScale = pda.width / (minmaxArr[1] - minmaxArr[0]);
        float yScale = pda.height / (minmaxArr[3] - minmaxArr[2]);

        float xpos = (float)xxx/xScale + minmaxArr[0];
        float ypos = (float)(pda.height - yyy)/yScale + minmaxArr[2];

                // The closest point is stored for the next paint, which highlights it and
                // completes displayStr.
                closest = getClosestPoint (xpos, ypos);

        drawClosest = true;     // search area
        displayStr = "(" + SVUIC.formatFloat (xpos, xsig, xprec, 0) + ", ";
        displayStr += SVUIC.formatFloat (ypos, ysig, yprec, 0);

         }

         // The repaint happens even when the click falls outside the plot area.
         repaint();
           }
        }
    }
}
