/*
 * Draws one frame of a one-dimensional data plot and turns keyboard and mouse input on it into
 * actions. paint renders into an off-screen image. drawPData maps the points of the current time
 * step into the plot rectangle pda, drawLabels adds drag outlines, axis labels, the legend and the
 * axes, and objectsDraw adds user drawings on top before the image is copied to the screen. Mouse
 * presses, drags and releases share state fields: the drag start and end, the inversed flags, the
 * resize, legend and label move modes, mPointVec and multiShape. Handling relies on a press coming
 * before the drags and the release that follow it. Most finished edits, zooms and layout changes
 * are passed as string arrays with a numeric code to svserver.fmanager.action1d.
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
import sv.kernel.DataSet1D;
import sv.kernel.FilterMenuHandler;
import sv.kernel.GFrame;
import sv.kernel.TimeData1D;
import sv.ui.SVUIC;
import sv.util.MenuInfo;

/**
 * The GCPOneD is the graph of GFPOneD. It displays the data points. It controls
 * all the changes to the display as well as all the mouse event within the
 * graph.
 */
class GCPOneD extends GCPlane implements KeyListener, MouseMotionListener {
   /**
    * While true, the 20x20 legendCenter handle is painted and drags move it; a press outside the
    * handle clears the flag, and a release sends the legend rectangle on.
    */
   boolean isLegendMove=false;
   /**
    * 20x20 grab handle placed around the legend centre; calcLegendArea rebuilds legendRect from
    * it, and a null value makes calcLegendArea put the legend back at its default top-right spot.
    */
   Rectangle legendCenter;
   /**
    * One-shot flag set by a plain click in mReleased; the next drawPData highlights the matching
    * point and then clears the flag, so later paints show the time counter again.
    */
   private boolean drawClosest=false;
   /**
    * Coordinates from getClosestPoint in data units, with x at index 0 and y at index 1; drawPData
    * compares them for exact equality against each raw point.
    */
   private float closest[];
   /**
    * Status text started in mReleased with the clicked data position and extended in drawPData
    * with the index and value of each highlighted point.
    */
   private String displayStr;

   /**
    * The public constructor for the GCPOneD.
    *
    *@param f -  GFPOneD the parent of this graph
    */
   public GCPOneD(GFPOneD f) {
      // Registering this object as its own key and mouse-motion listener sends keys to keyPressed
      // and cursor moves and drags to mouseMoved and mouseDragged.
      super(f);
      this.addKeyListener(this);
      this.addMouseMotionListener(this);

      // Enabling mouse events delivers presses and releases to processMouseEvent even though no
      // MouseListener is registered.
      enableEvents(AWTEvent.MOUSE_EVENT_MASK);
   }

   /**
    * Paints the component of GCPOneD into the graphic context g.
    * The paint() method of Component
    *
    *@param g - Graphics object, which determines the graphic context.
    */
   public void paint(Graphics g) {
      Dimension d;

      // paintDone stays false for the whole pass and is set true only on an exit path that has
      // finished drawing.
      paintDone = false;
      // draw in the "offScrGc" 
      d = this.getSize();
      // When the frame's current bounds differ from rect, the frame has been moved, resized or
      // opened, so the desktop controller is asked to repaint.
      if (!(gframe.getBounds().equals(rect))) {
         // this frame has been moved, resized, or opened
         if (svServer.controller != null)
            svServer.controller.desktopRepaint();
      }
      // The off-screen buffer is rebuilt on the first paint and whenever the component size
      // differs from canvasSize; changeNotify then recomputes the layout for the new size.
      if (offScrImage == null ||
         d.width != canvasSize.width || d.height != canvasSize.height) {
         offScrImage = this.createImage(d.width, d.height);
         offScrGc = offScrImage.getGraphics();
         changeNotify(d);
      }

      // Printing is detected from the Graphics type. On that path the printer Graphics temporarily
      // replaces offScrGc, so the same drawing helpers render straight onto the page.
      printing = (g instanceof PrintGraphics);
      if (printing) {
         Graphics tg = offScrGc;
         offScrGc = g;
         Dimension pd = ((PrintGraphics) g).getPrintJob().getPageDimension();
         printwidth = pd.width;
         // printheight works out to the canvas height; if that exceeds the page height, it is cut
         // to the page height and printwidth becomes the canvas width.
         printheight = canvasSize.height * canvasSize.width / canvasSize.width;
         if (printheight > pd.height) {
            printheight = pd.height;
            printwidth = canvasSize.width * canvasSize.height / canvasSize.height;
         }
         offScrGc.setColor(gframe.config.bgColor);
         offScrGc.fillRect(0, 0, printwidth, printheight);
         drawPData(offScrGc);
         drawLabels(offScrGc);
         objectsDraw(offScrGc);
         // The saved off-screen Graphics must be restored before returning; otherwise later screen
         // paints would draw into the print job's Graphics.
         offScrGc = tg;
         paintDone = true;
         return;
      }

      offScrGc.setColor(gframe.config.bgColor);
      offScrGc.fillRect(0, 0, d.width, d.height);
      // When either side is under 50 pixels, the plot is not drawn; a blue panel with a red hint
      // is shown instead.
      if (getSize().width < 50 || getSize().height < 50) {

         offScrGc.setColor(Color.blue);
         offScrGc.fillRect(0, 0, d.width, d.height);
         offScrGc.setColor(Color.red);
         String str1 = "Make this larger ...";
         offScrGc.drawString(str1, 5, getSize().height / 2);
         // show the "offScrGc" on the screen
         g.drawImage(offScrImage, 0, 0, this);
         paintDone = true;
         return;
      }
      // Data is drawn first and labels second, so the legend box and axes cover any points that
      // reach them, and the user drawings from objectsDraw end up on top of both.
      drawPData(offScrGc);
      drawLabels(offScrGc);

      // In merge mode a selected frame gets its merge index, prefixed with "a", drawn large at the
      // centre; the previous font is restored afterwards so the other text is not affected.
      if (svserver.mergeHandler.mergeMode && gframe.mergeSelected) {
         Font saveF = offScrGc.getFont();
         offScrGc.setColor(Color.red);
         offScrGc.setFont(new Font("Helvetica", Font.BOLD, 24));
         offScrGc.drawString("a" + gframe.mergeIndex, d.width / 2, d.height / 2);
         offScrGc.setFont(saveF);
      }

      objectsDraw(offScrGc);
      // show the "offScrGc" on the screen
      g.drawImage(offScrImage, 0, 0, this);
      paintDone = true;
   }

   /**
    * Just invoke the paint() method.
    * The update() method of Component
    *
    *@param g - Graphics object, which determines the graphic context.
    */
   public void update(Graphics g) {
      // Calling paint directly skips Component.update's background clear; the off-screen image
      // covers the whole area anyway, so clearing first would only add flicker.
      paint(g);
   }

   /**
    * Assigns the parameter, d, to the class variable "canvasSize" and
    * recomputes the plot area.
    *
    *@param d - Dimension
    */
   protected void changeNotify(Dimension d) {
      float r1, r2;

      // canvasSize is stored first so that paint's size check sees the new size even when no
      // buffer exists yet to measure fonts.
      canvasSize = d;

      // The scale factor compares the canvas with a 390x300 base and keeps the smaller ratio. For
      // 780x450, r1 = 2.0 and r2 = 1.5, so resizeFactor = 1.5 and fontSize = 18. For 1000x800 the
      // factor is about 2.56, which gives a font of 30, capped to 24.
      r1 = d.width / 390.0f;
      r2 = d.height / 300.0f;
      resizeFactor = (r1 < r2) ? r1 : r2;
      // Without an off-screen buffer there is no Graphics to measure fonts with, so only the size
      // and the scale factor are updated.
      if (offScrImage == null) return;

      fontSize = (int) (12.0f * resizeFactor);
      if (fontSize > 24) fontSize = 24;
      offScrGc.setFont(new Font("TimesRoman", Font.PLAIN, fontSize));
      FontMetrics fm = offScrGc.getFontMetrics();
      int fontHeight = fm.getHeight();
      int num1 = 20;
      // pda leaves 60 pixels on the left for tick labels when tick marks are on, plus another 20
      // on the left and bottom when axis labels are shown. With both on and a font height of 20, a
      // 780x450 canvas gives pda = (80, 40, 680, 350).
      if (gframe.config.tickmark) {
         if (gframe.config.display_label) {
            pda = new Rectangle(60 + num1, 20 + fontHeight,
               d.width - num1 - 80,
               d.height - 40 - 2 * fontHeight - num1);
            // The label anchors are reset on every resize. The x label goes at half of pda's right
            // edge, 30 pixels above the bottom; the y label goes at the left edge, halfway down to
            // pda's bottom edge.
            gframe.config.xLabelPoint.x = (pda.x + pda.width) / 2;
            gframe.config.xLabelPoint.y = d.height - num1 - 10;
            gframe.config.yLabelPoint.x = 10;
            gframe.config.yLabelPoint.y = (pda.y + pda.height) / 2;
         }
         else { // no label
            pda = new Rectangle(60, 20 + fontHeight,
               d.width - 80,
               d.height - 40 - 2 * fontHeight);
         }
         // The axis tick mode follows config.tickmark so that the axis matches the margins chosen
         // above.
         axis.setTickMode(true);
      }
      else {
         if (gframe.config.display_label) {
            pda = new Rectangle(num1 + 20, 20 + fontHeight,
               d.width - num1 - 40,
               d.height - 40 - 2 * fontHeight - num1);
            gframe.config.xLabelPoint.x = (pda.x + pda.width) / 2;
            gframe.config.xLabelPoint.y = d.height - num1 - 10;
            gframe.config.yLabelPoint.x = 10;
            gframe.config.yLabelPoint.y = (pda.y + pda.height) / 2;
         }
         else { // no label
            pda = new Rectangle(20, 20 + fontHeight,
               d.width - 40,
               d.height - 40 - 2 * fontHeight);
         }
         axis.setTickMode(false);
      }

      // A visible legend pushes the plot area down by four text lines, and clearing legendCenter
      // makes calcLegendArea place the legend at its default corner again.
      if (gframe.config.display_legend) {
         pda = new Rectangle(pda.x, pda.y + 4 * fontHeight, pda.width, pda.height - 4 * fontHeight);
         legendCenter = null; // reset the location of the legend
      }
      // The corner handles are recomputed from the new pda before the frame is told its new size.
      change_pdaCorners();

      gframe.changeWinSize(d);
   }

   /**
    * Draw axises, rectangle, and legend.
    *
    *@param g - Graphics object, which determines the graphic context.
    */
   private void drawLabels(Graphics g) {
      int i;
      Font saveFont=g.getFont();
      // draw the drag outline if the mouse is being dragged
    if (isDragged) {
        if (drawingmode)
            g.setColor(Color.blue);
        else
            g.setColor(Color.black);
        int shapeType = svServer.shapes.getShapeType();
        // Shape types 0 to 2 preview as a straight line from the press point to the current drag
        // point.
        if (drawingmode && (shapeType == 0
            || shapeType == 1
            || shapeType == 2)) {
            g.drawLine(dragStartX, dragStartY, dragEndX, dragEndY);
        }
        else if (drawingmode && shapeType == 5) { // polygon
            int n;
            Point p;
            Point p1;
            // Returning here when mPointVec is null also skips the labels, legend and axes for
            // that pass.
            if (mPointVec == null)
                return;
            n = mPointVec.size() - 1;
            // With n = size - 1 segments, the polygon preview appears only once three points have
            // been collected.
            if (n > 1) {
                for (i = 0; i < n; i++) {
                    p = (Point) mPointVec.elementAt(i);
                    p1 = (Point) mPointVec.elementAt(i + 1);
                    g.drawLine(p.x, p.y, p1.x, p1.y);
                }
            }
        }
        else if (drawingmode && shapeType == 3) { // multiple lines
            int n;
            Point p;
            Point p1;
            if (mPointVec == null)
                return;
            n = mPointVec.size() - 1;
            // The multi-line preview needs at least two points. Line types 1 to 7 draw solid
            // segments and 11 to 17 dashed ones, using the current width, dash size and colour;
            // any other type draws nothing.
            if (n < 1)
                return;
            switch (svServer.shapes.getLineType()) {
            case 1:
            case 2:
            case 3:
            case 4:
            case 5:
            case 6:
            case 7:
                for (i = 0; i < n; i++) {
                    p = (Point) mPointVec.elementAt(i);
                    p1 = (Point) mPointVec.elementAt(i + 1);
                    SVUIC.drawLine(g, p.x, p.y, p1.x, p1.y,
                        svServer.shapes.getLineWidth(),
                        svServer.shapes.getLineColor());
                }
                break;
            case 11:
            case 12:
            case 13:
            case 14:
            case 15:
            case 16:
            case 17:
                for (i = 0; i < n; i++) {
                    p = (Point) mPointVec.elementAt(i);
                    p1 = (Point) mPointVec.elementAt(i + 1);
                    SVUIC.drawDottedLine(g, p.x, p.y, p1.x, p1.y,
                        svServer.shapes.getLineWidth(),
                        svServer.shapes.getDashSize(),
                        svServer.shapes.getLineColor());
                }
                break;
            }
        }
        else if (inversedX) {
            if (inversedY)
                g.drawRect(dragEndX,dragEndY,dragStartX - dragEndX,dragStartY - dragEndY);
            else
                g.drawRect(dragEndX,dragStartY,dragStartX - dragEndX,dragEndY-dragStartY);
        }
        else {
            if (inversedY)
                g.drawRect(dragStartX,dragEndY,dragEndX - dragStartX,dragStartY - dragEndY);
            else
                g.drawRect(dragStartX,dragStartY,dragEndX - dragStartX,dragEndY-dragStartY);
        }
    }

    // Both axis labels use the shared text drawer. A rotated label is offset by its rotated width
    // and half its rotated height, and the rotation is reset to 0 after each label so the next one
    // starts upright.
    if (gframe.config.display_label) {
         FontMetrics fm = g.getFontMetrics();
         int fontHeight = fm.getHeight();
         text.setFont(gframe.config.xLabelFont);
         text.setBackground(gframe.config.bgColor);

         text.setText(gframe.config.xLabel);
         if (gframe.config.isXLabelRotate) {
            text.setRotation(90);
            text.draw(g, gframe.config.xLabelPoint.x + text.getRWidth(g),
                      gframe.config.xLabelPoint.y + text.getRHeight(g) / 2, 1);
         }
         else text.draw(g, gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y + text.getHeight(g), 0);

         text.setRotation(0);
         text.setFont(gframe.config.yLabelFont);
         text.setText(gframe.config.yLabel);
         if (gframe.config.isYLabelRotate) {
            text.setRotation(90);
            text.draw(g, gframe.config.yLabelPoint.x + text.getRWidth(g),
                      gframe.config.yLabelPoint.y + text.getRHeight(g) / 2, 1);
         }
         else text.draw(g, gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y + text.getHeight(g), 0);
         text.setRotation(0);
         // While labels are being moved, 20x20 grey handles are drawn at both label anchors;
         // mPressed hit-tests exactly these squares.
         if (isLabelMove > 0) {
            g.setColor(Color.lightGray);
            g.fillRect(gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y, 20, 20);
            g.fillRect(gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y, 20, 20);
         }
         g.setFont(saveFont);
      }

  if (gframe.config.display_legend) {
  
         // The legend rectangle is recomputed on every paint, so it follows the number and titles
         // of the data sets and any moved legendCenter.
         calcLegendArea();

         int x = gframe.config.legendRect.x;
         int y = gframe.config.legendRect.y;
         int width = gframe.config.legendRect.width;
         int height = gframe.config.legendRect.height;

         g.setColor(gframe.config.bgColor);
         g.fillRect(x, y, width, height);
         g.setColor(Color.black);
         g.drawRect(x, y, width, height);

         // The marker half-size is twice the scale factor, clamped to 1..4, so markers are 2 to 8
         // pixels wide; resizeFactor 1.5 gives a half-size of 3 and a width of 6.
         int markerSize1 = (int) (resizeFactor * 2.0f);
         if (markerSize1 < 1) markerSize1 = 1;
         if (markerSize1 > 4) markerSize1 = 4;
         int markerSize = markerSize1 * 2;

         // Each data set gets an equal slice of the legend height. A sample line runs from x+5 to
         // x+35, the marker sits at x+20 and the title starts at x+40, on the slice's text
         // baseline.
         int lineSpace = height / gframe.dataSetVector.size();
         int startX = x + 20;

         FontMetrics fm = g.getFontMetrics();
         for (i = 0; i < gframe.dataSetVector.size(); i++) {
            DataSet1D ds = (DataSet1D) gframe.dataSetVector.elementAt(i);
            int startY = y + i * lineSpace + lineSpace / 2;
            int startYStr = y + i * lineSpace + fm.getMaxAscent();
            g.setColor(ds.getLineColor());

            g.drawLine(x + 5, startY, x + 35, startY);
            // Marker types: 1 open circle, 2 open square, 3 open diamond, 4 filled circle, 5
            // filled square, 6 filled diamond, 7 plus sign, 8 diagonal cross. Any other value
            // draws only the sample line.
            switch (ds.getMarkerType()) {
               case 1:
                  g.drawOval(startX - markerSize1, startY - markerSize1,
                     markerSize, markerSize);
                  break;
               case 2:
                  g.drawRect(startX - markerSize1, startY - markerSize1,
                     markerSize, markerSize);
                  break;
               case 3:
                  g.drawLine(startX, startY - markerSize1, startX - markerSize1, startY);
                  g.drawLine(startX - markerSize1, startY, startX, startY + markerSize1);
                  g.drawLine(startX, startY + markerSize1, startX + markerSize1, startY);
                  g.drawLine(startX + markerSize1, startY, startX, startY - markerSize1);
                  break;
               case 4:
                  g.fillOval(startX - markerSize1, startY - markerSize1,
                     markerSize, markerSize);
                  break;
               case 5:
                  g.fillRect(startX - markerSize1, startY - markerSize1,
                     markerSize, markerSize);
                  break;
               case 6:
                  int xarr[] = new int[4];
                  int yarr[] = new int[4];

                  xarr[0] = startX;
                  xarr[1] = startX - markerSize1;
                  xarr[2] = startX;
                  xarr[3] = startX + markerSize1;

                  yarr[0] = startY - markerSize1;
                  yarr[1] = startY;
                  yarr[2] = startY + markerSize1;
                  yarr[3] = startY;

                  g.fillPolygon(xarr, yarr, 4);
                  break;
               case 7:
                  g.drawLine(startX, startY - markerSize1, startX, startY + markerSize1);
                  g.drawLine(startX - markerSize1, startY, startX + markerSize1, startY);
                  break;
               case 8:
                  g.drawLine(startX - markerSize1, startY - markerSize1, startX + markerSize1,
                     startY + markerSize1);
                  g.drawLine(startX + markerSize1, startY - markerSize1, startX - markerSize1,
                     startY + markerSize1);
                  break;
            }
            g.setColor(Color.black);
            g.drawString(ds.getTitle(), x + 40, startYStr);
         }
         if (isLegendMove) {
            g.setColor(Color.lightGray);
            g.fillRect(legendCenter.x, legendCenter.y, legendCenter.width, legendCenter.height);
         }
      }
      // The axis gets the current plot area and data range on every paint, so zoom and resize
      // changes show up here.
      axis.setAxisBounds(pda);
      axis.setAxisMinMax(minmaxArr);
      axis.paint(g);
      if (gframe.config.display_time) {
         FontMetrics fm = g.getFontMetrics(g.getFont());
         String sh;
         int fontHeight = fm.getMaxAscent();

         g.setColor(Color.black);

         // The time label shows the current step's value from timeArr with the same formatter used
         // for the click readout.
         sh = "Time: " + SVUIC.formatFloat(gframe.timeArr[gframe.currentTime], 3, 2, 0);
         g.drawString(sh, 5, fontHeight +10);
      }
      // During plot-area resizing the two corner handles are painted grey; mPressed tests the same
      // two rectangles in the same order.
      if (isPlotAreaResize) {
         for (i = 0; i < 2; i++) {
            g.setColor(Color.lightGray);
            g.fillRect(pdaCorners[i].x, pdaCorners[i].y,
               pdaCorners[i].width, pdaCorners[i].height);
         }
      }
   }
   /**
    * Draw points, lines, and error bars.
    *
    *@param g - Graphics object, which determines the graphic context.
    */
   private void drawPData(Graphics g) {
      int noOfPoints=0;
      int maxnoOfPoints=0;
      int xarr[], yarr[];
      int i, j;
      float xmin, xmax, ymin, ymax;
      float dx, dy;
      float scaleX, scaleY;
      float xarr_orig[], yarr_orig[];
      float error[];
      int error2[]=null;
      boolean hasError=false;

      // Markers follow the same 1..4 half-size rule as the legend, and the line width is
      // resizeFactor * 1.2 rounded, so a factor of 1.5 gives 2-pixel lines.
      int markerSize0 = (int) (resizeFactor * 2.0f);
      if (markerSize0 < 1) markerSize0 = 1;
      if (markerSize0 > 4) markerSize0 = 4;
      int markerSize = markerSize0 * 2;

      int lineSize = Math.round(resizeFactor * 1.2f);
      // The area masked at the end is the print page size when printing and the component size
      // otherwise.
      Dimension d;
      if (printing)
         d = new Dimension(printwidth, printheight);
      else
         d = this.getSize();

      // Translating to pda's top-left corner lets every point be computed relative to the plot
      // area; the matching negative translate must run before the margins are painted.
      g.translate(pda.x, pda.y);

      xmin = minmaxArr[0];
      xmax = minmaxArr[1];
      ymin = minmaxArr[2];
      ymax = minmaxArr[3];

      // A zero-width range is treated as width 1, so the scale factors never divide by zero.
      dx = xmax - xmin == 0 ? 1 : xmax - xmin;
      dy = ymax - ymin == 0 ? 1 : ymax - ymin;
      // Example: an x range of 0..10 across 500 pixels gives scaleX = 50, so x = 4 lands at 200. A
      // y range of 0..5 over 250 pixels gives scaleY = 50, so y = 2 lands at 250 - 100 + 0 = 150
      // from the top, because screen y grows downward.
      scaleX = (float) pda.width / dx;
      scaleY = (float) pda.height / dy;

      int xx = (int)(xmin * scaleX);
      int yy = (int)(ymin * scaleY);

      // Only time slices whose time value equals the frame's current time exactly are drawn; each
      // matching slice of each data set is converted and drawn on its own.
      for (i = 0; i < gframe.dataSetVector.size(); i++) {
         DataSet1D ds = (DataSet1D) gframe.dataSetVector.elementAt(i);
         for (int i2 = 0; i2 < ds.getTimeArr().length; i2++) {
            if (ds.getTimeValue(i2) == gframe.timeArr[gframe.currentTime]) {
               // hasError is decided per slice; when an error array exists, its values are scaled
               // with scaleY into half-lengths in pixels.
               if (((TimeData1D) ds.timeData[i2]).getErrorArr() != null)
                  hasError = true;
               else
                  hasError = false;
               noOfPoints = ds.timeData[i2].getnoOfPoints();
               // maxnoOfPoints keeps the largest point count among the drawn slices for the status
               // line.
               if (noOfPoints > maxnoOfPoints) maxnoOfPoints = noOfPoints;
               xarr_orig = ds.timeData[i2].getxArr();
               yarr_orig = ds.timeData[i2].getyArr();

               xarr = new int[xarr_orig.length];
               yarr = new int[yarr_orig.length];

               error = null;
               error2 = null;
               if (hasError) {
                  error = ((TimeData1D) ds.timeData[i2]).getErrorArr();
                  error2 = new int[error.length];
               }

               for (int i1 = 0; i1 < xarr_orig.length; i1++) {
                  // at here, "xarr[]" and "yarr[]" is measured from 
                  // the top left at (pda.x, pda.y)
                  xarr[i1] = (int) (scaleX * xarr_orig[i1]) - xx;
                  yarr[i1] = pda.height - (int) (scaleY * yarr_orig[i1]) + yy;
               }

               if (hasError) {
                  for (int i1 = 0; i1 < xarr_orig.length; i1++)
                     error2[i1] = (int)(error[i1]* scaleY);
               }

               for (j = 0; j < noOfPoints; j++) {
                  // With AMR or colour-by-info on, each point takes its colour from colorArr. A
                  // missing array is computed from the frame's colour tables, and the data set's
                  // line colour is used only if the array is still null after that.
                  if (gframe.config.amr || gframe.config.color_by_info) {
                     if (((TimeData1D) ds.timeData[i2]).colorArr != null) {
                        // colorArr is not null, use the color in the array
                        g.setColor(((TimeData1D) ds.timeData[i2]).colorArr[j]);
                     }
                     else {
                        if (gframe.config.amr) {
                           ((TimeData1D) ds.timeData[i2]).calcAMRColor(gframe.colorModel,
                              gframe.rcolors, gframe.gcolors, gframe.bcolors,
                              gframe.hcolors, gframe.scolors, gframe.lcolors); 
                        }
                        else {
                           ((TimeData1D) ds.timeData[i2]).calcColorByInfo(gframe.colorModel,
                              gframe.rcolors, gframe.gcolors, gframe.bcolors,
                              gframe.hcolors, gframe.scolors, gframe.lcolors); 
                        }
                        if (((TimeData1D) ds.timeData[i2]).colorArr != null)
                           g.setColor(((TimeData1D) ds.timeData[i2]).colorArr[j]);
                        else
                           g.setColor(ds.getLineColor());
                     }
                  }
                  else { // default
                     g.setColor(ds.getLineColor());
                  }
               
                  // An error bar is a vertical line from y - e to y + e with 3-pixel-wide caps at
                  // both ends, drawn in the point's colour.
                  if (hasError) {
                     SVUIC.drawLine(g, xarr[j], yarr[j] - error2[j], xarr[j],
                        yarr[j] + error2[j], lineSize, g.getColor());
                     SVUIC.drawLine(g, xarr[j] - 1, yarr[j] - error2[j], xarr[j] + 1,
                        yarr[j] - error2[j], lineSize, g.getColor());
                     SVUIC.drawLine(g, xarr[j] - 1, yarr[j] + error2[j], xarr[j] + 1,
                        yarr[j] + error2[j], lineSize, g.getColor());
                  }

                  // With connect_point on, each point is joined to the next one; the last point
                  // has no successor and is skipped.
                  if (gframe.config.connect_point && j != noOfPoints - 1) {
                     SVUIC.drawLine(g, xarr[j], yarr[j], xarr[j + 1], yarr[j + 1],
                        lineSize, g.getColor());
                  }
                  switch (ds.getMarkerType()) {
                     case 1:
                        g.drawOval(xarr[j] - markerSize0, yarr[j] - markerSize0,
                           markerSize, markerSize);
                        break;
                     case 2:
                        g.drawRect(xarr[j] - markerSize0, yarr[j] - markerSize0,
                           markerSize, markerSize);
                        break;
                     case 3:
                        g.drawLine(xarr[j], yarr[j] - markerSize0, xarr[j] - markerSize0,
                           yarr[j]);
                        g.drawLine(xarr[j] - markerSize0, yarr[j], xarr[j],
                           yarr[j] + markerSize0);
                        g.drawLine(xarr[j], yarr[j] + markerSize0, xarr[j] + markerSize0,
                           yarr[j]);
                        g.drawLine(xarr[j] + markerSize0, yarr[j], xarr[j],
                           yarr[j] - markerSize0);
                        break;
                     case 4:
                        g.fillOval(xarr[j] - markerSize0, yarr[j] - markerSize0,
                           markerSize, markerSize);
                        break;
                     case 5:
                        g.fillRect(xarr[j] - markerSize0, yarr[j] - markerSize0,
                           markerSize, markerSize);
                        break;
                     case 6:
                        g.fillPolygon(new int[] {xarr[j], xarr[j] - markerSize0,
                           xarr[j], xarr[j] + markerSize0},
                           new int[] {yarr[j] - markerSize0, yarr[j], yarr[j] + markerSize0,
                           yarr[j]}, 4);
                        break;
                     case 7:
                        g.drawLine(xarr[j], yarr[j] - markerSize0, xarr[j], yarr[j] + markerSize0);
                        g.drawLine(xarr[j] - markerSize0, yarr[j], xarr[j] + markerSize0, 
                           yarr[j]);
                        break;
                     case 8:
                        g.drawLine(xarr[j] - markerSize0, yarr[j] - markerSize0,
                           xarr[j] + markerSize0, yarr[j] + markerSize0);
                        g.drawLine(xarr[j] + markerSize0, yarr[j] - markerSize0,
                           xarr[j] - markerSize0, yarr[j] + markerSize0);
                        break;

                  } // end switch
                  // The closest point gets a filled black circle, and its 1-based index and value
                  // are appended to displayStr and shown in the frame's monitor. The previous
                  // colour is restored so the following segments keep the data set's colour.
                  if (drawClosest && xarr_orig[j]==closest[0] && yarr_orig[j]==closest[1]) {
                     Color c = g.getColor();
                     g.setColor(Color.black);
                     g.fillOval(xarr[j] - markerSize0,yarr[j] - markerSize0,markerSize,markerSize);
                     displayStr += ("), " + (j + 1) + "th: ("
                              + SVUIC.formatFloat(closest[0],xsig,xprec,0) + ", "
                              + SVUIC.formatFloat(closest[1],ysig,yprec,0) + ")");
                     ((GFrame) gframe).monitor.display(displayStr, false);
                     g.setColor(c);
                  }
               } // end j
            }                  // end if same time
         } // end i2
      } // end i

      // Undoing the translation restores frame coordinates for the margin fills that follow.
      g.translate(-pda.x, -pda.y);

      // Background painted over the margins hides markers and lines drawn outside pda. It leaves a
      // 5-pixel band uncovered above and to the left of the plot area and 10 pixels below and to
      // the right.
      g.setColor(gframe.config.bgColor);
      g.fillRect(0, 0, d.width, pda.y - 5);
      g.fillRect(0, 0, pda.x - 5, d.height);
      g.fillRect(0, pda.y + pda.height + 10, d.width,pda.y + pda.height + 10);
      g.fillRect(pda.x + pda.width + 10, 0, pda.x + pda.width + 10,d.height);

      // After a click highlight, the status line keeps the click text for this paint; otherwise it
      // shows the 1-based time index, the number of time steps and the largest point count.
      if (drawClosest) {
         drawClosest = false;
      } else
         ((GFrame) gframe).monitor.display(gframe.currentTime + 1 + " / " +
            gframe.noOfTime + "   ( " + maxnoOfPoints + " )", false);

   } // end method

   public void keyTyped(KeyEvent evt) {
   }
  public void keyReleased(KeyEvent evt) {
   }
   /**
    * Do action after a key is pressed.
    *
    *@param evt - KeyEvent 
    */
   public void keyPressed(KeyEvent evt) {
      String[] strArr;

      // Ctrl shortcuts go to the file manager with fixed action codes. Ctrl+S passes the current
      // time index as its only argument, and Ctrl+G is handled by the frame itself.
      if (evt.isControlDown()) { // Ctrl is also pressed
         switch (evt.getKeyCode()) {
            case KeyEvent.VK_N:
               svserver.fmanager.action1d(gframe, 110, null, true);
               break;
            case KeyEvent.VK_Q:
               svserver.fmanager.action1d(gframe, 103, null, true);
               break;
            case KeyEvent.VK_G:
               gframe.doWork(112, null);
               break;
            case KeyEvent.VK_O:
               svserver.fmanager.action1d(gframe, 10, null, true);
               break;
            case KeyEvent.VK_P:
               svserver.fmanager.action1d(gframe, 111, null, true);
               break;
            case KeyEvent.VK_S:
               strArr = new String[1];
               strArr[0] = gframe.currentTime+"";
               svserver.fmanager.action1d(gframe, 109,strArr, true);
               break;
            case KeyEvent.VK_A:
               svserver.fmanager.action1d(gframe, 108, null, true);
               break;
         }
      }
      else if (evt.isAltDown()) { // Alt is pressed: filter shortcut keys
         MenuInfo mInfo;
         for (Enumeration e=FilterMenuHandler.menuVec.elements(); e.hasMoreElements();) {
            mInfo = (MenuInfo)e.nextElement();
            if (mInfo.shortkey == evt.getKeyCode()) {
               gframe.doFilterAction(mInfo.name);
               break;
            }
         }
      }
   }

   /**
    * Resizes the plot area, moves the legend or the labels, or tracks
    * the current drag.
    *
    *@param evt - MouseEvent 
    */
   public void mouseDragged(MouseEvent evt) {
      int mx = evt.getX();
      int my = evt.getY();
      Rectangle r;

      // Drags are checked in a fixed order: plot-area resize, legend move, label move, drawing,
      // then zoom. Each earlier mode returns, so later ones never see the event.
      if (isPlotAreaResize) {
         switch (selectedCorner) {
            // Corner 0 moves the top-left corner and keeps the bottom-right fixed. With pda = (80,
            // 40, 500, 250), dragging to (100, 50) gives (100, 50, 480, 240). A width or height of
            // zero or less is rejected and the old pda is kept.
            case 0:
               r = new Rectangle(mx, my, pda.x + pda.width - mx, pda.y + pda.height - my);
               if (r.width > 0 && r.height > 0) pda = r;
               break;
            // Corner 1 keeps the top-left corner and uses the absolute distance from it to the
            // cursor as the new width and height.
            case 1:
               int h = pda.y - my;
               int w = pda.x - mx;
               if (h < 0) h *= -1;
               if (w < 0) w *= -1;
               r = new Rectangle(pda.x, pda.y, w, h);
               if (r.width > 0 && r.height > 0) pda = r;
               break;
            default:
               return;
         }
         change_pdaCorners();
         repaint();
         return;
      }
      if (isLegendMove) {
         // The handle is centred on a legend-sized rectangle that is itself centred on the cursor;
         // legendRect is rebuilt from the handle at the next paint.
         Rectangle legendRect = gframe.config.legendRect;
         r = new Rectangle(mx - legendRect.width / 2, my - legendRect.height / 2,
            legendRect.width, legendRect.height);
         int cx = Math.round(r.x + r.width / 2.0f);
         int cy = Math.round(r.y + r.height / 2.0f);
         legendCenter = new Rectangle(cx - 10, cy - 10, 20, 20);
         repaint();
         return;
      }
      // isLabelMove 1 drags the x-label anchor and 2 drags the y-label anchor; the new points are
      // sent on release.
      if (isLabelMove == 1) {
         gframe.config.xLabelPoint.x = mx;
         gframe.config.xLabelPoint.y = my;
         repaint();
         return;
      }
      if (isLabelMove == 2) {
         gframe.config.yLabelPoint.x = mx;
         gframe.config.yLabelPoint.y = my;
         repaint();
         return;
      }

      if (drawingmode) {
         // Negative shape types are hot-spot mode, where dragging moves the current hot spot and
         // notifies its observers.
         if (svServer.shapes.getShapeType() < 0) { // for the HotSpot
            if (hotspot != null) {
               hotspot.setPoint(new Point(mx, my));
               hotspot.notifyObservers();
               repaint();
            }
            return;
         }
         // For multi-line shapes every drag event adds a point, so the line follows the mouse
         // path.
         if (svServer.shapes.getShapeType() == 3) { // multiple lines
            mPointVec.addElement(new Point(mx, my));
            isDragged = true;
            repaint();
            return;
         }
      }
      else if (zoomMode == 3) {
         return;
      }

      // The drag end is clamped into pda, so the zoom rectangle cannot leave the plot area.
      isDragged = true;
      dragEndX = mx;
      dragEndY = my;
      if (dragEndX > pda.x + pda.width)
         dragEndX = pda.x + pda.width;
      if (dragEndY > pda.y + pda.height)
         dragEndY = pda.y + pda.height;
      if (dragEndX < pda.x) dragEndX = pda.x;
      if (dragEndY < pda.y) dragEndY = pda.y;

      // The inversed flags record whether the drag went left or up from its start; drawLabels and
      // mReleased use them to order the corners.
      if (dragEndX < dragStartX)
         inversedX = true;
      else if (inversedX)
         inversedX = false;
      if (dragEndY < dragStartY)
         inversedY = true;
      else if (inversedY)
         inversedY = false;
      repaint();
   }

   /**
    * Focuses the topmost drawing under the cursor.
    *
    *@param evt - MouseEvent 
    */
   public void mouseMoved(MouseEvent evt) {
      // Works only in hot-spot mode. Every drawing loses focus, then the search runs from the end
      // of drawingVec and focuses only the first drawing that contains the cursor.
      if (drawingmode && svServer.shapes.getShapeType() < 0) {
         int mx = evt.getX();
         int my = evt.getY();
         for (int i = 0; i < dh.drawingVec.size(); i++) {
            ((ShapeObject) dh.drawingVec.elementAt(i)).setFocus(false);
         }
         for (int i = dh.drawingVec.size() - 1; i >= 0; i--) {
            ShapeObject so = (ShapeObject) dh.drawingVec.elementAt(i);
            if (so.contains(mx, my)) {
               so.setFocus(true);
               break;
            }
         }
         repaint();
      }
   }

   /** 
    * Do mouse related actions
    *
    *@param evt - MouseEvent 
    */
   public void processMouseEvent(MouseEvent evt) {
      // On a popup trigger in drawing mode, every edit item is first disabled, and paste is
      // enabled when an object was cut. Only the first focused drawing counts: types 0 to 3 add
      // cut, copy, wlinecmi and wlinepmi; types 4 to 6 add cut, copy, wfillmi, wfillcmi and
      // wlinecmi; type 7 adds cut, copy, wtextcmi and wtextfmi.
      if (evt.isPopupTrigger() && drawingmode) {
         int x = evt.getX(), y = evt.getY();
         ShapeObject so;
         wcutmi.setEnabled(false);
         wcopymi.setEnabled(false);
         wpastemi.setEnabled(false);
         wfillmi.setEnabled(false);
         wlinecmi.setEnabled(false);
         wlinepmi.setEnabled(false);
         wfillcmi.setEnabled(false);

         wtextcmi.setEnabled(false);
         wtextfmi.setEnabled(false);

         if (cuttedObject != null)
            wpastemi.setEnabled(true);
         for (int i = 0; i < dh.drawingVec.size(); i++) {
            so = (ShapeObject) dh.drawingVec.elementAt(i);
            if (so.isFocused()) {
               switch (so.getType()) {
                  case 0:
                  case 1:
                  case 2:
                  case 3:
                     wcutmi.setEnabled(true);
                     wcopymi.setEnabled(true);
                     wlinecmi.setEnabled(true);
                     wlinepmi.setEnabled(true);
                     break;
                  case 4:
                  case 5:
                  case 6:
                     wcutmi.setEnabled(true);
                     wcopymi.setEnabled(true);
                     wfillmi.setEnabled(true);
                     wfillcmi.setEnabled(true);
                     wlinecmi.setEnabled(true);
                     break;
                  case 7:
                     wcutmi.setEnabled(true);
                     wcopymi.setEnabled(true);
                     wtextcmi.setEnabled(true);
                     wtextfmi.setEnabled(true);
                     break;
               }
               break;
            }
         }
         wpopup.show(evt.getComponent(), evt.getX(), evt.getY());
      }
      // Presses and releases are handled here before the superclass call, which passes the event
      // on to any registered mouse listeners.
      if (evt.getID() == MouseEvent.MOUSE_PRESSED) {
         mPressed(evt);
      }
      else if (evt.getID() == MouseEvent.MOUSE_RELEASED) {
         mReleased(evt);
      }
      super.processMouseEvent(evt);
   }
   /* 
    * Mouse pressed
    *
    *@param evt - MouseEvent
    */
   private void mPressed(MouseEvent evt) {
      int mx = evt.getX();
      int my = evt.getY();
      int selectedWhich = -1;

      // a corner of the plot area is selected
      if (isPlotAreaResize) {
         // A press on a corner handle selects that corner and keeps resize mode; a press anywhere
         // else ends resize mode and falls through to the other handlers.
         for (int i = 0; i < 2; i++) {
            if (pdaCorners[i].contains(mx, my)) {
               selectedWhich = i;
               selectedCorner = selectedWhich;
               return;
            }
         }
         isPlotAreaResize = false;
      }
      // A press inside the legend handle keeps legend-move mode for the drag that follows; a press
      // elsewhere ends it.
      if (isLegendMove) {
         if (legendCenter.contains(mx, my)) {
            return;
         }
         else isLegendMove = false;
      }
      // Label mode picks the label whose 20x20 handle contains the press. A miss sets -1, which
      // ends label moving because the later checks test for a value above 0.
      if (isLabelMove > 0) {
         Rectangle rect0, rect1;
         rect0 = new Rectangle(gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y, 20, 20);
         rect1 = new Rectangle(gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y, 20, 20);
         if (rect0.contains(mx, my)) {
            isLabelMove = 1;
            return;
         }
         if (rect1.contains(mx, my)) {
            isLabelMove = 2;
            return;
         }
         else isLabelMove = -1;
      }

      if (drawingmode) {
         // In hot-spot mode a press selects the hot spot under the cursor, if any, and sends its
         // position index with action 159; no drag start is recorded.
         if (svServer.shapes.getShapeType() < 0) { // for the HotSpot
            dh.hotspotManager.isAt(new Point(mx, my));
            int pos = dh.hotspotManager.HSPosition();
            if (pos >= 0) {
               String[] strArr = new String[1];
               strArr[0] = String.valueOf(dh.hotspotManager.HSPosition());
               svserver.fmanager.action1d(gframe, 159,
                  strArr, true);
            }
            return;
         }
         // A new multi-point shape is started only when none is in progress. Types 3 and 5 also
         // begin mPointVec with the press point, and the new shape's string form is sent with
         // action 150.
         if (multiShape == null) {
            // only one multi-point shape can be under construction at a time
            switch (svServer.shapes.getShapeType()) {
               case 1:
                  multiShape = new MLineShape(1,
                     mx, my, svServer.shapes.getLineColor(),
                     svServer.shapes.getLineType(),
                     svServer.shapes.getLineWidth(),
                     svServer.shapes.getDashSize());
                  break;
               case 2:
                  multiShape = new BLineShape(2,
                     mx, my, svServer.shapes.getLineColor(),
                     svServer.shapes.getLineType(),
                     svServer.shapes.getLineWidth(),
                     svServer.shapes.getDashSize());
                  break;
               case 3:
                  multiShape = new RLineShape(3,
                     svServer.shapes.getLineColor(),
                     svServer.shapes.getLineType(),
                     svServer.shapes.getLineWidth(),
                     svServer.shapes.getDashSize());
                  mPointVec = new Vector();
                  mPointVec.addElement(new Point(mx, my));
                  break;
               case 5:
                  multiShape = new PolygonShape(5,
                     svServer.shapes.getLineColor(),
                     svServer.shapes.getFillColor(), "false");
                  mPointVec = new Vector();
                  mPointVec.addElement(new Point(mx, my));
                  break;
            }
            // send the new shape
            if (multiShape != null) {
               String[] strArr = new String[1];
               strArr[0] = multiShape.makeString();
               svserver.fmanager.action1d(gframe, 150, strArr, true);
            }
         } // end if (multiShape == null)
      }
      else if (zoomMode == 3) {
         return;
      }

      // Every path that reaches this point, including the drawing of simple shapes, records the
      // press clamped into pda as the drag start.
      dragStartX = evt.getX();
      dragStartY = evt.getY();
      if (dragStartX > pda.x + pda.width)
         dragStartX = pda.x + pda.width;
      if (dragStartY > pda.y + pda.height)
         dragStartY = pda.y + pda.height;
      if (dragStartX < pda.x) dragStartX = pda.x;
      if (dragStartY < pda.y) dragStartY = pda.y;
   }
   /* 
    * Do actions upon mouse released
    *
    *@param evt - MouseEvent
    */
   private void mReleased(MouseEvent evt) {
      int xmin, xmax, ymin, ymax;
      float axisXmin, axisXmax, axisYmin, axisYmax;
      float ratioX, ratioY;
      int ptX, ptY;
      float x1, y1, x2;
      int mx = evt.getX();
      int my = evt.getY();
      String[] strArr;

      // A finished resize, legend move or label move is sent with its final rectangle or anchor
      // points. These checks do not return, so the release goes on into the drawing or zoom
      // handling.
      if (isPlotAreaResize) {
         strArr = new String[4];
         strArr[0] = String.valueOf(pda.x);
         strArr[1] = String.valueOf(pda.y);
         strArr[2] = String.valueOf(pda.width);
         strArr[3] = String.valueOf(pda.height);
         svserver.fmanager.action1d(gframe, 18, strArr, true);
      }
      if (isLegendMove) {
         strArr = new String[4];
         strArr[0] = String.valueOf(gframe.config.legendRect.x);
         strArr[1] = String.valueOf(gframe.config.legendRect.y);
         strArr[2] = String.valueOf(gframe.config.legendRect.width);
         strArr[3] = String.valueOf(gframe.config.legendRect.height);
         svserver.fmanager.action1d(gframe, 15, strArr, true);
      }
      if (isLabelMove > 0) {
         strArr = new String[4];
         strArr[0] = String.valueOf(gframe.config.xLabelPoint.x);
         strArr[1] = String.valueOf(gframe.config.xLabelPoint.y);
         strArr[2] = String.valueOf(gframe.config.yLabelPoint.x);
         strArr[3] = String.valueOf(gframe.config.yLabelPoint.y);
         svserver.fmanager.action1d(gframe, 19, strArr, true);
      }
      if (drawingmode) {
         // While a hot spot exists, the release position is sent with action 160.
         if (hotspot != null) {
            strArr = new String[2];
            strArr[0] = String.valueOf(mx);
            strArr[1] = String.valueOf(my);
            svserver.fmanager.action1d(gframe, 160, strArr, true);
         }
         // A double click ends the current multi-point shape. For a polygon, every collected point
         // goes out with action 163 as [type, count, x0, y0, x1, y1, ...], so three points give an
         // 8-element array.
         if (evt.getClickCount() > 1) { //double click - end and create the drawing
            if (svServer.shapes.getShapeType() == 5) { // polygon
               isDragged = false;
               int n = mPointVec.size();
               strArr = new String[n * 2 + 2];
               strArr[0] = String.valueOf(5);
               strArr[1] = String.valueOf(n);
               int index = 2;
               Point pt;
               for (int k = 0; k < n; k++) {
                  pt = (Point) mPointVec.elementAt(k);
                  strArr[index++] = String.valueOf(pt.x);
                  strArr[index++] = String.valueOf(pt.y);
               }
               svserver.fmanager.action1d(gframe, 163, strArr, true);
               // Clearing mPointVec and multiShape lets the next press in mPressed start a fresh
               // shape.
               mPointVec = null;
               multiShape = null;
               svServer.dtool.clearAllToggleButtons();
               return;
            } 
            else { // other double-clicks
               multiShape = null;
               svServer.dtool.clearAllToggleButtons();
            }
         }
         // A drag in a non-negative shape mode becomes a shape. xmin, xmax, ymin and ymax order
         // the press and release points, so rectangles, ovals, text and images always get
         // non-negative sizes.
         if (svServer.shapes.getShapeType() >= 0 && isDragged) {
            ShapeObject shape = null;
            if (mx > dragStartX) {
               xmin = dragStartX;
               xmax = mx;
            }
            else {
               xmax = dragStartX;
               xmin = mx;
            }
            if (my > dragStartY) {
               ymin = dragStartY;
               ymax = my;
            }
            else {
               ymax = dragStartY;
               ymin = my;
            }
            isDragged = false;
            switch (svServer.shapes.getShapeType()) {
               case 0: // line
                  shape = new LineShape(0, dragStartX, dragStartY, mx, my,
                     svServer.shapes.getLineColor(),
                     svServer.shapes.getLineType(),
                     svServer.shapes.getLineWidth(),
                     svServer.shapes.getDashSize());
                  break;
               // Types 1 and 2 send the type and the release point with action 162 instead of
               // building a shape here.
               case 1:
                  strArr = new String[3];
                  strArr[0] = String.valueOf(1);
                  strArr[1] = String.valueOf(mx);
                  strArr[2] = String.valueOf(my);
                  svserver.fmanager.action1d(gframe, 162, strArr, true);
                  return;
               case 2:
                  strArr = new String[3];
                  strArr[0] = String.valueOf(2);
                  strArr[1] = String.valueOf(mx);
                  strArr[2] = String.valueOf(my);
                  svserver.fmanager.action1d(gframe, 162, strArr, true);
                  return;
               // A multi-line shape ends on its release and is sent with the same [type, count,
               // points...] layout as a polygon.
               case 3: // multiple lines
                  isDragged = false;
                  int n = mPointVec.size();
                  strArr = new String[n * 2 + 2];
                  strArr[0] = String.valueOf(3);
                  strArr[1] = String.valueOf(n);
                  int index = 2;
                  Point pt;
                  for (int k = 0; k < n; k++) {
                     pt = (Point) mPointVec.elementAt(k);
                     strArr[index++] = String.valueOf(pt.x);
                     strArr[index++] = String.valueOf(pt.y);
                  }
                  svserver.fmanager.action1d(gframe, 163, strArr, true);
                  multiShape = null;
                  svServer.dtool.clearAllToggleButtons();
                  mPointVec = null;
                  return;
               case 4: // rectangle
                  shape = new RectangleShape(4, xmin, ymin, xmax - xmin,
                     ymax - ymin);
                  ((RectangleShape) shape).setLineColor(svServer.shapes.getLineColor());
                  ((RectangleShape) shape).setFillColor(svServer.shapes.getFillColor());
                  break;
               // For a polygon each single release only adds a vertex and keeps isDragged set, so
               // the next release comes back here until a double click ends the shape.
               case 5: // polygon
                  mPointVec.addElement(new Point(mx, my));
                  isDragged = true;
                  repaint();
                  return;
               case 6: // oval
                  shape = new OvalShape(6, xmin, ymin, xmax - xmin,
                     ymax - ymin);
                  ((OvalShape) shape).setLineColor(svServer.shapes.getLineColor());
                  ((OvalShape) shape).setFillColor(svServer.shapes.getFillColor());
                  break;
               case 7: // text
                  // Cancelling the text dialog returns null, so no shape is built and nothing is
                  // sent, but the tool buttons are still cleared.
                  String inputValue = JOptionPane.showInputDialog(gframe, "Enter text:");
                  if (inputValue != null) {
                     shape = new TextShape(7, xmin, ymin, xmax - xmin, ymax - ymin);
                     ((TextShape) shape).setFont(gframe.svServer.shapes.getTextFont());
                     ((TextShape) shape).setTextColor(gframe.svServer.shapes.getTextColor());
                     ((TextShape) shape).setLabel(inputValue);
                  }
                  break;
               case 8: // image
                  // A cancelled file dialog leaves getFile null and ends here. A loaded image is
                  // handed to the drawing handler directly, with the image, instead of going
                  // through action 150.
                  FileDialog fd = new FileDialog(gframe, "Select Image", FileDialog.LOAD);
                  fd.show();
                  svServer.dtool.clearAllToggleButtons();
                  String file = fd.getFile() == null ? null : fd.getDirectory() + fd.getFile();
                  if (file == null) {
                     return;
                  }

                  Image img = null;
                  try {
                     img = this.getToolkit().getImage(file);
                  }
                  catch (Exception e) {
                     System.out.println("Can't load the image ...");
                     return;
                  }

                  if (img != null) {
                     shape = new ImageShape(8, xmin, ymin, xmax - xmin, ymax - ymin);
                     dh.createDrawingObject(shape.makeString(), img);
                     repaint();
                  }
                  else {
                     System.out.println("Can't load the image ...");
                  }
                  return;
            }
            if (shape != null) {
               strArr = new String[1];
               strArr[0] = shape.makeString();
               svserver.fmanager.action1d(gframe, 150, strArr, true);
            }
            svServer.dtool.clearAllToggleButtons();
            return;
         }
         return;
      }
      else {
         // Outside drawing mode, the pixels-per-unit ratios and axis bounds come from the current
         // data range and serve both zoom and click readout.
         ratioX = pda.width / (float) (minmaxArr[1] - minmaxArr[0]);
         ratioY = pda.height / (float) (minmaxArr[3] - minmaxArr[2]);

         axisXmin = minmaxArr[0];
         axisXmax = minmaxArr[1];
         axisYmin = minmaxArr[2];
         axisYmax = minmaxArr[3];
      }
      // zoomMode 0 zooms both axes, 1 only x and 2 only y, and an axis with no drag movement keeps
      // its range. Example: pda.x = 80, a width of 500 and a range of 0..10 give ratioX = 50; a
      // drag from x = 180 to 330 gives x1 = 2 and x2 = 5, so the range becomes 2..5 and
      // zoomFactorX grows by 10 / 3.
      if (isDragged && zoomMode != 3) { //zoom in
         isDragged = false;
         gframe.zoomoutMI.setEnabled(true);
         if ((zoomMode == 0 || zoomMode == 1) && dragEndX != dragStartX) {
            if (inversedX) {
               ptX = dragEndX - pda.x;
            } 
            else {
               ptX = dragStartX - pda.x;
            }
            x1 = (ptX / ratioX + axisXmin);
            if (inversedX) {
               ptX = dragStartX - pda.x;
            } 
            else {
               ptX = dragEndX - pda.x;
            }
            x2 = (ptX / ratioX + axisXmin);
            zoomFactorX = zoomFactorX * (axisXmax - axisXmin) / (x2 - x1);
            minmaxArr[0] = x1;              // xmin
            minmaxArr[1] = x2;
         }
         if ((zoomMode == 0 || zoomMode == 2) && dragEndY != dragStartY) {
            if (inversedY) {
               ptY = dragEndY - pda.y;
            } 
            else {
               ptY = dragStartY - pda.y;
            }
            // Y is measured up from pda's bottom edge. With pda.y = 40, a height of 250 and a
            // range of 0..5, a drag from y = 90 to 190 gives x1 = 4 and x2 = 2, so ymin = 2, ymax
            // = 4 and zoomFactorY grows by 5 / 2.
            x1 = ((pda.height - ptY)/ ratioY + axisYmin);
            if (inversedY) {
               ptY = dragStartY - pda.y;
            } 
            else {
               ptY = dragEndY - pda.y;
            }
            x2 = ((pda.height - ptY)/ ratioY + axisYmin);
            zoomFactorY = zoomFactorY * (axisYmax - axisYmin) / (x1 - x2);
            minmaxArr[2] = x2;
            minmaxArr[3] = x1;           // ymax
         }

         inversedX = false;
         inversedY = false;
         // The new range, both zoom factors and the zoom mode are sent as seven strings with
         // action 12.
         strArr = new String[7];
         strArr[0] = String.valueOf(minmaxArr[0]);
         strArr[1] = String.valueOf(minmaxArr[1]);
         strArr[2] = String.valueOf(minmaxArr[2]);
         strArr[3] = String.valueOf(minmaxArr[3]);
         strArr[4] = String.valueOf(zoomFactorX);
         strArr[5] = String.valueOf(zoomFactorY);
         strArr[6] = String.valueOf(zoomMode);
         svserver.fmanager.action1d(gframe, 12, strArr, true);
         return;
      }
      else if (svserver.mergeHandler.mergeMode) { // merge mode
         gframe.mergeAction(evt.isControlDown());
         return;
      }
      else { // show the info about the click point
         // Click offsets are shifted by 5 pixels, so the hit rectangle at the origin accepts
         // clicks from 5 pixels left of or above pda up to its right and bottom edges. The point
         // is converted to data units and the nearest data point is looked up; the repaint lets
         // drawPData highlight it and finish displayStr.
         ptX = evt.getX() - pda.x + 5;
         ptY = evt.getY() - pda.y + 5;
         Rectangle r1 = new Rectangle(pda.width + 5, pda.height + 5);
         if (r1.contains(ptX, ptY)) {
            ratioX = pda.width / (axisXmax - axisXmin);
            ratioY = pda.height / (axisYmax - axisYmin);
            x1 = ptX / ratioX + axisXmin;
            y1 = (pda.height - ptY) / ratioY + axisYmin;
            closest = getClosestPoint(x1, y1);
            drawClosest = true;
            displayStr = ("(" + 
                     SVUIC.formatFloat(x1,xsig,xprec,0) + ", " +
                     SVUIC.formatFloat(y1,ysig,yprec,0));
            repaint();
         }
      }
   }
   /*
    * Adjusts the size of the legend based on the number of data sets
    * and the width of their titles.
    */
  private void calcLegendArea() {
      int i;
      int width = 0, height = 0;
      Dimension d = this.getSize();
      int numOfDS = gframe.dataSetVector.size();
      FontMetrics fm = offScrGc.getFontMetrics();
      // Each data set gets a legend line of font height plus 10 pixels, and the width is the
      // widest title plus 50. For three sets, a font height of 15 and a widest title of 80 pixels,
      // the legend is 130 by 75.
      height = (fm.getHeight() + 10) * numOfDS;
      for (Enumeration e = gframe.dataSetVector.elements(); e.hasMoreElements();) {
         int w = fm.stringWidth(((DataSet1D) e.nextElement()).getTitle());
         if (width < w) width = w;
      }
      width += 50;

      // With no handle, the legend sits 10 pixels from the top and right edges, for example (640,
      // 10, 130, 75) on a 780-wide canvas, and the handle is centred on it at (695, 38, 20, 20).
      if (legendCenter == null) { // to initiate (reset) the location of the legend
         gframe.config.legendRect = new Rectangle(d.width - width - 10, 10, width, height);
         int x = Math.round(gframe.config.legendRect.x + gframe.config.legendRect.width / 2.0f);
         int y = Math.round(gframe.config.legendRect.y + gframe.config.legendRect.height / 2.0f);
         legendCenter = new Rectangle(x - 10, y - 10, 20, 20);
      }
      else {
         // Otherwise the legend is centred on the handle's top-left corner, so moving the handle
         // in mouseDragged moves the legend with it.
         gframe.config.legendRect = new Rectangle(legendCenter.x - width / 2,
            legendCenter.y - height / 2, width, height);
      }
   }
}
