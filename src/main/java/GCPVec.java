/*
 * Draws a two-dimensional vector field as arrows for the frame's current time step, with axes,
 * axis labels, a time readout and annotation shapes. paint renders into an off-screen image, or
 * straight into the printer graphics when printing, through drawVectorPlot, drawLabels and
 * objectsDraw. Mouse presses, drags and releases share the drag coordinates, the
 * inversedX/inversedY flags, pda, minmaxArr, mPointVec and multiShape, so mPressed must run before
 * mouseDragged and mReleased for one gesture. Drag handling drives rubber-band zooming, plot-area
 * resizing, label moving and shape drawing. Finished gestures are sent as numbered actions with
 * string arguments to svserver.fmanager.action1d rather than applied here.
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
import sv.kernel.DataSetVec;
import sv.kernel.FilterMenuHandler;
import sv.kernel.GFrame;
import sv.kernel.TimeDataVec;
import sv.ui.SVUIC;
import sv.util.MenuInfo;

/**
 * Listens to its own key and motion events; mouse button events arrive through the
 * processMouseEvent override instead of a MouseListener.
 */
public class GCPVec extends GCPlane implements KeyListener, MouseMotionListener {

	public GCPVec(GFPVec gframe) {
		super(gframe);
		addKeyListener(this);
		addMouseMotionListener(this);
		// Needed so processMouseEvent is called even though no MouseListener is registered.
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}
/**
 * Paints the plot.
 */
	@Override
	public void paint(Graphics g) {
		// Cleared at the start and set true on each exit path, so it reads false only while a
		// frame is being drawn.
		paintDone = false;
		Dimension d = getSize();
		
		// When the frame's bounds no longer match rect, the whole desktop is asked to repaint as
		// well.
		if (!((Rectangle)gframe.getBounds()).equals(rect)) {
			if (svServer.controller != null) {
				svServer.controller.desktopRepaint();
			}
		}
		// The off-screen buffer is rebuilt when missing or when the canvas size changed;
		// changeNotify then recomputes fonts and the plot area, e.g. growing from 390x300 to
		// 780x600 gives resizeFactor 2.
		if (offScrImage == null || (d.width != canvasSize.width || d.height != canvasSize.height) ) {
			offScrImage = createImage(d.width, d.height);
			offScrGc = offScrImage.getGraphics();
			changeNotify(d);
		}
		// Read by drawVectorPlot to choose the page size instead of the component size for
		// clearing margins.
		printing = g instanceof PrintGraphics;
		if (printing) {
			// The printer graphics is swapped into offScrGc so the drawing helpers write straight
			// to the page; the buffer graphics is restored afterwards.
			Graphics tmp = offScrGc;
			offScrGc = g;
			PrintJob pJob = ((PrintGraphics)g).getPrintJob();
			Dimension d2 = pJob.getPageDimension();  
			printwidth = d2.width;
			printheight = canvasSize.height*canvasSize.width/canvasSize.width;	
			// When the height exceeds the page, the height is capped at the page height and the
			// width is reset from the canvas width.
			if (printheight > d2.height) {
				printheight = d2.height;
				printwidth = canvasSize.width*canvasSize.height/canvasSize.height;
			}
			offScrGc.setColor(gframe.config.bgColor);
			offScrGc.fillRect(0, 0, printwidth, printheight);
			drawVectorPlot(offScrGc);
			drawLabels(offScrGc);
			objectsDraw(offScrGc);
			offScrGc = tmp;
			paintDone = true;
		}
		else {
			offScrGc.setColor(gframe.config.bgColor);
			offScrGc.fillRect(0, 0, d.width, d.height);
			// Below 50 pixels in either direction, a blue panel with a prompt is shown and the
			// plot is skipped.
			if (getSize().width < 50 || getSize().height < 50) {
				offScrGc.setColor(java.awt.Color.blue);
				offScrGc.fillRect(0, 0, d.width, d.height);
				offScrGc.setColor(java.awt.Color.red);
				offScrGc.drawString("Make this larger ...", 5, getSize().height/2);
				g.drawImage(offScrImage, 0, 0, this);
				paintDone = true;
				return;
			}	
			drawVectorPlot(offScrGc);
			drawLabels(offScrGc);
			// In merge mode the selected frame shows "a" plus its merge index in large red text;
			// the font is saved and restored so later text keeps the normal font.
			if (svserver.mergeHandler.mergeMode && gframe.mergeSelected) {
				Font f = offScrGc.getFont();			
				offScrGc.setColor(Color.red);
				offScrGc.setFont(new Font("Helvetica", Font.BOLD, 24));
				offScrGc.drawString("a"+gframe.mergeIndex, d.width/2, d.height/2);
				offScrGc.setFont(f);
			}
			// Shapes are drawn after the plot and labels so they sit on top.
			objectsDraw(offScrGc);
			g.drawImage(offScrImage, 0, 0, this);
			paintDone = true;
		}
	}
	
/**
 * Just calls paint.
 */
	public void update(Graphics g) {
		// The default update clears the component before painting; paint already fills the whole
		// area, so calling it directly skips that clearing step.
		paint(g);
	}

/**
 * This method is called when the component's size changes.
 *
 */
	protected void changeNotify(Dimension d) {
		// resizeFactor is the smaller of width/390 and height/300, e.g. 780x450 gives 2 and 1.5,
		// so 1.5.
		canvasSize = d;
		float xfactor = d.width/390f;
		float yfactor = d.height/300f;
		if ( xfactor < yfactor) resizeFactor = xfactor;
		else resizeFactor = yfactor;
		
		int border_lines = 20;
		int space = 20;

		// Without a buffer only the size and factor are stored; layout waits until paint creates
		// the image and calls again.
		if (offScrImage == null) return;

		// Base font 12 scaled by resizeFactor and capped at 24, e.g. factor 1.5 gives 18 and
		// factor 3 gives 24.
		fontSize = (int)(12.0f*resizeFactor);
		if (fontSize > 24) fontSize = 24;
		offScrGc.setFont(new Font("TimesRoman", Font.PLAIN, fontSize));
		// The text height reserves space above and below the plot area.
		int th = offScrGc.getFontMetrics().getHeight();

		// Tick marks add a left margin of 3*space for tick text, and labels add border_lines more;
		// e.g. 390x300 with both and th=15 gives pda (80, 35, 290, 210).
		if (gframe.config.tickmark) {
			if(gframe.config.display_label)
				pda = new Rectangle(space*3+border_lines,th+20,d.width-border_lines-4*space,d.height-2*th-border_lines-2*space);
			else 
				pda = new Rectangle(space*3,th+20,d.width-4*space,d.height-2*th-2*space);
			axis.setTickMode(true);
		}
		else {
			if (gframe.config.display_label)
				pda = new Rectangle(space+border_lines,th+20,d.width-border_lines-2*space,d.height-2*th-border_lines-2*space);
			else
				pda = new Rectangle(space,th+20,d.width-2*space,d.height-2*th-2*space);
			axis.setTickMode(false);
		}
		
		// The x label goes at half the plot's right edge near the bottom, the y label at the left
		// margin at half the plot's bottom edge.
		if (gframe.config.display_label) {
			gframe.config.xLabelPoint.x = (pda.x + pda.width)/2;
			gframe.config.xLabelPoint.y = d.height-border_lines-space/2;
			gframe.config.yLabelPoint.x = space/2;
			gframe.config.yLabelPoint.y = (pda.y + pda.height)/2;
		}

		// The resize handles follow the new pda, then the frame is told the new canvas size.
		change_pdaCorners();
		gframe.changeWinSize(d);
		
	}
/**
 * Draws the drag feedback, the axis labels, the axes and the time.
 */
	private void drawLabels(Graphics g) {
		Font savefont = g.getFont();

		// Feedback is drawn only during a drag, blue in drawing mode and black for the zoom
		// rectangle.
		if (isDragged) { 
			if(drawingmode)
				g.setColor(Color.blue);
			else
				g.setColor(Color.black);
			int stype = svServer.shapes.getShapeType();
			// 0: line, 1: multi-line, 2: broken line
			if ((drawingmode == true) && (stype == 0 
					|| stype == 1 || stype == 2)) {
				// Rubber-band line from the press point to the current clamped drag end.
				g.drawLine(dragStartX, dragStartY, dragEndX, dragEndY); 
			}
			// 5: polygon
			else if ((drawingmode == true) && (stype == 5)) {
				// Returning here ends drawLabels early, so labels, axes and time are not drawn in
				// that frame.
				if (mPointVec==null) return;
				int n = mPointVec.size() - 1;
				// n counts segments; polygon edges show only once three or more points exist.
				if (n > 1) {
					for (int i = 0; i < n; i++) {
						Point pt0 = (Point)mPointVec.elementAt(i);
						Point pt1 = (Point)mPointVec.elementAt(i+1);
						g.drawLine(pt0.x, pt0.y, pt1.x, pt1.y);
					}
				}
			}
			// 3: free-hand line
			else if ((drawingmode == true) && (stype == 3)) {
				if (mPointVec==null) return;
				int n = mPointVec.size() - 1;
				// A free-hand stroke needs at least two points before any segment is drawn.
				if (n < 1) return;
				// Line types 1 to 7 draw solid segments and 11 to 17 dotted ones using the dash
				// size; any other type draws no feedback.
				switch (svServer.shapes.getLineType()) {
					case 1:
					case 2:
					case 3:
					case 4:
					case 5:
					case 6:
					case 7:
						for (int i = 0; i < n; i++) {
							Point pt0 = (Point)mPointVec.elementAt(i);
							Point pt1 = (Point)mPointVec.elementAt(i+1);
							SVUIC.drawLine(g, pt0.x, pt0.y, pt1.x, pt1.y, 
										svServer.shapes.getLineWidth(), svServer.shapes.getLineColor());
						}
						break;

					case 11:
					case 12:
					case 13:
					case 14:
					case 15:
					case 16:
					case 17:
						for (int i = 0; i < n; i++) {
							Point pt0 = (Point)mPointVec.elementAt(i);
							Point pt1 = (Point)mPointVec.elementAt(i+1);
							SVUIC.drawDottedLine(g, pt0.x, pt0.y, pt1.x, pt1.y, 
										svServer.shapes.getLineWidth(), svServer.shapes.getDashSize(), 
										svServer.shapes.getLineColor());
						}
						break;
				}
			}
			else if (inversedX) {
				if (inversedY) g.drawRect(dragEndX, dragEndY, dragStartX - dragEndX, dragStartY - dragEndY);
				else  g.drawRect(dragEndX, dragStartY, dragStartX - dragEndX, dragEndY - dragStartY);
			}
			else {
				if (inversedY) g.drawRect(dragStartX, dragEndY, dragEndX - dragStartX, dragStartY - dragEndY);
				else g.drawRect(dragStartX, dragStartY, dragEndX - dragStartX, dragEndY - dragStartY);
			}
		}

		// One shared text shape draws both labels; rotation is reset to 0 after each so the next
		// label starts unrotated.
		if(gframe.config.display_label) {
			int width1 = g.getFontMetrics().getHeight();
			text.setFont(gframe.config.xLabelFont);
			text.setBackground(gframe.config.bgColor);
			text.setText(gframe.config.xLabel);
			if(gframe.config.isXLabelRotate) {
				text.setRotation(90);
				// A rotated label is shifted by its rotated width and half its rotated height
				// around the stored point.
				text.draw(g, gframe.config.xLabelPoint.x+text.getRWidth(g), gframe.config.xLabelPoint.y+text.getRHeight(g)/2, 1);
			} 
			else {
				text.draw(g, gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y+text.getHeight(g), 0);
			}

			text.setRotation(0);
			text.setFont(gframe.config.yLabelFont);
			text.setText(gframe.config.yLabel);
			if(gframe.config.isYLabelRotate) {
				text.setRotation(90);
				text.draw(g, gframe.config.yLabelPoint.x+text.getRWidth(g), gframe.config.yLabelPoint.y+text.getRHeight(g)/2, 1);
			} 
			else {
				text.draw(g, gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y+text.getHeight(g), 0);
			}
			text.setRotation(0);

			// The gray 20x20 squares match the hit boxes that mPressed tests when picking a label
			// to move.
			if(isLabelMove > 0) {
				g.setColor(Color.lightGray);
				g.fillRect(gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y, 20, 20);
				g.fillRect(gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y, 20, 20);
			}
			g.setFont(savefont);
		}

		// Axis bounds and range are pushed on every paint so zooming and resizing show at once.
		axis.setAxisBounds(pda);
		axis.setAxisMinMax(minmaxArr);
		axis.paint(g);
		
		if (gframe.config.display_time) {
			FontMetrics fm = g.getFontMetrics(g.getFont());
			g.setColor(Color.black);
			// Shows the time value of the current step, not its index.
			g.drawString("Time: " +SVUIC.formatFloat(gframe.timeArr[gframe.currentTime], 3, 2, 0), 5, fm.getMaxAscent() + 10);
		}
		
		if(isPlotAreaResize) {
			// The two handles are the same rectangles mPressed tests to pick a corner.
			for (int i=0; i<2; i++ ) {
				g.setColor(Color.lightGray);
				g.fillRect(pdaCorners[i].x, pdaCorners[i].y, pdaCorners[i].width, pdaCorners[i].height);
			}
		}
	}

	/**
	 * Each arrow runs from (x, y) to (x + r·cos t, y + r·sin t), with t taken in radians as
	 * Math.cos and Math.sin require.
	 */
	private final void drawVectorPlot(Graphics g) {

		int i, j, k, sumofpoint = 0;	
		Dimension d;
		// Only the margin clearing uses d, so printing clears to the page size.
		if (printing) {
			d = new Dimension(printwidth, printheight);
		}
		else {
			d = getSize();
		}	
		// Coordinates below are relative to the plot area's top-left corner until the translation
		// is undone.
		g.translate(pda.x, pda.y);
		float dx = minmaxArr[1] - minmaxArr[0];
		float dy = minmaxArr[3] - minmaxArr[2];
		
		// A zero span is replaced by 1 so the scale factors never divide by zero.
		if (dx == 0) dx = 1;
		if (dy == 0) dy = 1;
		// Pixels per data unit, e.g. width 300 over x range 0..10 gives sfx 30.
		float sfx = pda.width/dx;
		float sfy = pda.height/dy;
		// Subtracting the minimum's pixel offset maps the range minimum to 0; for y it is added
		// after flipping, e.g. height 200, sfy 20, min 2: y=2 maps to 200 (bottom) and y=12 to 0
		// (top).
		int lastxloc = (int)(minmaxArr[0]*sfx);
		int lastyloc = (int)(minmaxArr[2]*sfy);
		for (j=0; j<gframe.dataSetVector.size(); j++) {
			DataSetVec dr = (DataSetVec)gframe.dataSetVector.elementAt(j);
			for (k=0; k<dr.getTimeArr().length; k++) {
				// Only slices whose time equals the frame's current time value, compared exactly
				// as floats, are drawn.
				if (dr.getTimeValue(k) == gframe.timeArr[gframe.currentTime]) {
					int n = dr.timeData[k].getnoOfPoints();
				
					// Keeps the largest point count among the drawn slices for the monitor
					// readout.
					if (sumofpoint < n) {
						sumofpoint = n;
					}
				
				
					float [] x = dr.timeData[k].getxArr();
					float [] y = dr.timeData[k].getyArr();
					float [] r = ((TimeDataVec)dr.timeData[k]).getrArr();
					float [] t = ((TimeDataVec)dr.timeData[k]).gettArr();
			
				
					int [] xloc = new int [x.length];
					int [] yloc = new int [y.length];
					int [] xploc = new int [x.length];
					int [] yploc = new int [y.length];
					// Every array entry is converted, but only the first n are drawn, so the
					// arrays must hold at least n entries.
					for (i=0; i<x.length; i++) {
			
						xloc[i] = (int)(x[i]* sfx)- lastxloc;
						yloc[i] = pda.height -(int)(y[i]*sfy)+ lastyloc;
						xploc[i] = (int)((x[i]+r[i]*Math.cos(t[i]))* sfx) - lastxloc;
						yploc[i] = pda.height- (int)((y[i]+r[i]*Math.sin(t[i]))*sfy)+ lastyloc ;
					}
					for (i = 0; i < n; i++ ) {
						g.setColor(dr.getLineColor());
			
				//draw the vector and its arrow head
						g.drawLine(xloc[i], yloc[i], xploc[i], yploc[i]);
						// (a, b) is the arrow in screen pixels from base to tip.
						int a = xploc[i]-xloc[i];
						int b = yploc[i]-yloc[i];
				
						// Each barb runs from the tip back by a quarter of the arrow rotated 45
						// degrees either way; e.g. a=40, b=0 puts barb ends at tip-(10,10) and
						// tip+(-10,10).
						g.drawLine(xploc[i]-(int)(0.25*(a-b)), yploc[i]-(int)(0.25*(a+b)), xploc[i], yploc[i]);
						g.drawLine(xploc[i]-(int)(0.25*(a+b)), yploc[i]-(int)(0.25*(-a+b)), xploc[i], yploc[i]);
					}
				}
		    }
		}   
		// The translation is undone before the margins are cleared in component coordinates.
		g.translate(-pda.x, -pda.y);
	// clears the margins around the plot area
		g.setColor(gframe.config.bgColor);
		// Background fills around pda hide arrow parts outside the plot, leaving 5 pixels above
		// and left and starting 10 pixels past the bottom and right edges.
		g.fillRect(0, 0, d.width, pda.y-5);
		g.fillRect(0, 0, pda.x-5, d.height);
		g.fillRect(0, pda.y+pda.height+10, d.width, pda.y+pda.height+10);
		g.fillRect(pda.x+pda.width+10, 0, pda.x+pda.width+10, d.height);
		((GFrame)gframe).monitor.display(""+(gframe.currentTime+1)+" / "+gframe.noOfTime+"   ( "+ sumofpoint+" )", false);
	}

/**
 * KeyListener interface.
 */
	public void keyTyped(KeyEvent e) { }
	public void keyReleased(KeyEvent e) { }
	/**
	 * Ctrl shortcuts forward fixed action numbers to fmanager.action1d, except Ctrl+G, which goes
	 * to gframe.doWork; Alt runs the first filter whose short key matches.
	 */
	public void keyPressed(KeyEvent e) {
		Enumeration enu;
		MenuInfo mi;
		if (e.isControlDown() == true) {
			switch(e.getKeyCode()) {
				case KeyEvent.VK_S:
					String [] args = new String[1];
					// Ctrl+S passes the current time index as its only argument.
					args[0] = String.valueOf(gframe.currentTime);
					svserver.fmanager.action1d(gframe, 109, args, true);
					break;
				case KeyEvent.VK_A:
					svserver.fmanager.action1d(gframe, 108, null, true);
					break;
				case KeyEvent.VK_N:
					svserver.fmanager.action1d(gframe, 110, null, true);
					break;
				case KeyEvent.VK_O:
					svserver.fmanager.action1d(gframe, 10, null, true);
					break;
				case KeyEvent.VK_P:
					svserver.fmanager.action1d(gframe, 111, null, true);
					break;
				case KeyEvent.VK_G:
					gframe.doWork(112, null);
					break;
				case KeyEvent.VK_Q:
					svserver.fmanager.action1d(gframe, 103, null, true);
					break;
			}
			// Unmatched Ctrl keys are ignored, and keys without Ctrl or Alt do nothing.
			return;
		}

		else if (e.isAltDown() == true) {
			// The scan stops at the first filter menu entry whose short key equals the pressed key
			// code.
			enu = FilterMenuHandler.menuVec.elements();
			while(enu.hasMoreElements()) {
				mi = (MenuInfo)enu.nextElement();
				if (mi.shortkey == e.getKeyCode()) {
					gframe.doFilterAction(mi.name);
					break;
				}
			}
			return;
		}
	}
/**
 * MouseMotionListener interface.
 */
	public void mouseDragged(MouseEvent e) {
		int xloc = e.getX();
		int yloc = e.getY();
		Rectangle rect;
		// Corner 0 moves the top-left while keeping the bottom-right fixed; e.g. pda
		// (80,35,290,210) dragged to (100,50) becomes (100,50,270,195).
		if (isPlotAreaResize) {
			switch(selectedCorner) {
				case 0:
					rect = new Rectangle(xloc, yloc, pda.x+pda.width-xloc, pda.y+pda.height-yloc);
					if(rect.width > 0 && rect.height > 0)
					pda = rect;
				break;

				case 1:
					// Corner 1 keeps the origin and sets the size to the absolute distance from it
					// to the pointer.
					int height = pda.y-yloc, width = pda.x-xloc;
					if (height < 0) height = height*-1;
					if (width < 0) width = width *-1;
					rect = new Rectangle(pda.x, pda.y, width, height);
					// Sizes that are zero or negative are rejected, so pda keeps its last valid
					// value.
					if(rect.width > 0 && rect.height > 0)pda = rect;
				break;
				default:
				return;
			}
		
			// Handles follow the new pda; the change is only sent as an action on release.
			change_pdaCorners();
			repaint();
			return;
		}
		
		// 1 moves the x label and 2 the y label to the pointer; the new points are committed in
		// mReleased.
		if (isLabelMove == 1) {
			gframe.config.xLabelPoint.x = xloc;
			gframe.config.xLabelPoint.y = yloc;
			repaint();
			return;
		}
		else if  (isLabelMove == 2) {
			gframe.config.yLabelPoint.x = xloc;
			gframe.config.yLabelPoint.y = yloc;
			repaint();
			return;
		}
		if (drawingmode) {
			// With a negative shape type, dragging moves the current hotspot and notifies its
			// observers instead of drawing.
			if (svServer.shapes.getShapeType() < 0) {
				if (hotspot != null) {
					hotspot.setPoint(new Point(xloc, yloc));
					hotspot.notifyObservers();
					repaint();
				}
				return;
			}
			else if (svServer.shapes.getShapeType() == 3) {
				// Free-hand strokes collect every drag point into mPointVec.
				mPointVec.addElement(new Point(xloc, yloc));
				isDragged = true;
				repaint();
				return;
			}
		}
		else {
			if (zoomMode == 3) return; // 3 for no zoom at all
		}
		
		isDragged = true;
		dragEndX = xloc;
		dragEndY = yloc;
	
		// The drag end is clamped into the plot area so zoom rectangles and rubber bands stay
		// inside it.
		if (dragEndX > pda.x+pda.width) dragEndX = pda.x + pda.width;
		if (dragEndY > pda.y+pda.height) dragEndY = pda.y + pda.height;
		if (dragEndX < pda.x) dragEndX = pda.x;
		if (dragEndY < pda.y) dragEndY = pda.y;

		// These flags record that the end lies left of or above the start; drawLabels and the zoom
		// in mReleased read them.
		if (dragEndX < dragStartX) inversedX = true;
		else if (inversedX) inversedX = false;
	
		if (dragEndY < dragStartY) inversedY = true;
		else if (inversedY) inversedY = false;
	
		repaint();
	}
	

	public void mouseMoved(MouseEvent e) {
		// With a negative shape type, hovering clears every focus and then focuses only the last
		// shape in drawingVec that contains the pointer.
		if (drawingmode) {
			if (svServer.shapes.getShapeType() < 0) {
				int xloc = e.getX();
				int yloc = e.getY();
				for (int i = 0; i < dh.drawingVec.size(); i++) {
					ShapeObject so= (ShapeObject)dh.drawingVec.elementAt(i);
					so.setFocus(false);
				}
				
				for (int i = dh.drawingVec.size()-1; i >= 0; i--) {
					ShapeObject so= (ShapeObject)dh.drawingVec.elementAt(i);
					if (so.contains(xloc, yloc)) {
						so.setFocus(true);
						break;
					}
				}
				repaint();
				return;
			}
		}
	}

/**
 * Handles mouse events and shows the drawing popup menu.
 */
	public void processMouseEvent(MouseEvent e) {
		// The popup trigger is handled first; press and release handling still runs for the same
		// event afterwards.
		if (e.isPopupTrigger()) {
			if (drawingmode) {
				int xloc = e.getX();
				int yloc = e.getY();
				ShapeObject so;
				// All edit items start disabled; paste is enabled only when cuttedObject is set.
				wcutmi.setEnabled(false);
				wcopymi.setEnabled(false);
				wpastemi.setEnabled(false);

				wfillmi.setEnabled(false);
				wlinecmi.setEnabled(false);
				wlinepmi.setEnabled(false);
				wfillcmi.setEnabled(false);
				wtextcmi.setEnabled(false);
				wtextfmi.setEnabled(false);
				if (cuttedObject != null) wpastemi.setEnabled(true);
				// Only the first focused shape decides which items are enabled, by its type.
				for (int i = 0; i < dh.drawingVec.size(); i++) {
					so = (ShapeObject)dh.drawingVec.elementAt(i);
					if (so.isFocused()) {
						switch(so.getType()) {
							// line shapes
							case 0:
							case 1:
							case 2:
							case 3:
								wcutmi.setEnabled(true);
								wcopymi.setEnabled(true);
								wlinecmi.setEnabled(true);
								wlinepmi.setEnabled(true);
								break; 

							// rectangle, polygon, oval
							case 4:
							case 5:
							case 6:
								wcutmi.setEnabled(true);
								wcopymi.setEnabled(true);
								wfillmi.setEnabled(true);
								wfillcmi.setEnabled(true);
								wlinecmi.setEnabled(true);
								break; 

							// text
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
				// The popup opens even when no shape is focused, with only paste possibly enabled.
				wpopup.show(e.getComponent(), e.getX(), e.getY());
			}
		}
		if (e.getID() == MouseEvent.MOUSE_PRESSED) {
			mPressed(e);
		}
		
		else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
			mReleased(e);
		}
		// The superclass call lets any other registered mouse listeners still receive the event.
		super.processMouseEvent(e);
	}	
/**
 * Handles mouse button presses.
 */
	private void mPressed(MouseEvent e) {
		int xloc = e.getX(), yloc = e.getY();
		
		// A press on a corner handle selects it; a press elsewhere leaves resize mode.
		if (isPlotAreaResize) {
			for (int i =0; i < 2; i++) {
				if(pdaCorners[i].contains(xloc, yloc)) {
					selectedCorner = i;
					return;
				}
			}
			isPlotAreaResize = false;
		}
		
		// A press on a label handle picks that label; elsewhere it sets -1, which hides the
		// handles since they need a positive value.
		if (isLabelMove > 0) {
			Rectangle rectX = new Rectangle(gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y, 20, 20);
			Rectangle rectY = new Rectangle(gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y, 20, 20);
			if (rectX.contains(xloc, yloc)) {
				isLabelMove = 1;
				return;
			}
			else if (rectY.contains(xloc, yloc)) {
				isLabelMove = 2;
				return;
			}
			isLabelMove = -1;
		}
		if (drawingmode == true) {
			// With a negative shape type, a press on a hotspot sends its position through action
			// 159 and starts no drag.
			if (svServer.shapes.getShapeType() < 0) {
				dh.hotspotManager.isAt(new Point(xloc, yloc));
				if (dh.hotspotManager.HSPosition() >= 0) {
					String [] args = new String[1];
					args[0] = String.valueOf(dh.hotspotManager.HSPosition()); 
					svserver.fmanager.action1d(gframe, 159, args, true);
				}
				return;
			}
			// A multi-step shape starts only when none is in progress; type 0 is built on release,
			// and free-hand and polygon seed mPointVec with the press point.
			if (multiShape == null) {
				switch(svServer.shapes.getShapeType()) {
					case 0:
						break;
					case 1:
						multiShape = new MLineShape(1,
												xloc, yloc, svServer.shapes.getLineColor(),
												svServer.shapes.getLineType(), 
												svServer.shapes.getLineWidth(), svServer.shapes.getDashSize());
						break;
					case 2:
						multiShape = new BLineShape(2,
												xloc, yloc, svServer.shapes.getLineColor(),
												svServer.shapes.getLineType(), 
												svServer.shapes.getLineWidth(), svServer.shapes.getDashSize());
						break;
					case 3:
						multiShape = new RLineShape(3,  
												svServer.shapes.getLineColor(),
												svServer.shapes.getLineType(), 
												svServer.shapes.getLineWidth(), svServer.shapes.getDashSize());
													
						mPointVec = new Vector<Point>();
						mPointVec.addElement(new Point(xloc, yloc));
						break;
					case 5:
						multiShape = new PolygonShape(5, 
														svServer.shapes.getLineColor(),
														svServer.shapes.getFillColor(),
														"false");
						mPointVec = new Vector<Point>();
						mPointVec.addElement(new Point(xloc, yloc));
						break;
				}
				// A newly started multi-step shape is serialized with makeString and sent as
				// action 150.
				if (multiShape != null) {
					String [] s = new String[1];
					s[0] = multiShape.makeString();
					svserver.fmanager.action1d(gframe, 150, s, true);
				}
			}
		}
		else {
			if (zoomMode == 3) return;
		}
		// The drag start is clamped into the plot area like the drag end.
		dragStartX = e.getX();
		dragStartY = e.getY();
		
		if (dragStartX > pda.x+pda.width) dragStartX = pda.x + pda.width;
		if (dragStartY > pda.y+pda.height) dragStartY = pda.y + pda.height;
		if (dragStartX < pda.x) dragStartX = pda.x;
		if (dragStartY < pda.y) dragStartY = pda.y;
		return;
	}
/**
 * Handles mouse button releases.
 */
	private void mReleased(MouseEvent e) {

		int xloc = e.getX(), yloc = e.getY();

		// The resized plot area is sent as x, y, width, height through action 18; resize mode
		// stays on until a press misses both handles.
		if (isPlotAreaResize) {
			String [] args = new String[4];
			args[0] = String.valueOf(pda.x);
			args[1] = String.valueOf(pda.y);
			args[2] = String.valueOf(pda.width);
			args[3] = String.valueOf(pda.height);
			svserver.fmanager.action1d(gframe, 18, args, true);
		}
		
		// Label points are sent as x label x/y then y label x/y through action 19.
		if (isLabelMove > 0) {
			String [] args = new String[4];
			args[0] = String.valueOf(gframe.config.xLabelPoint.x);
			args[1] = String.valueOf(gframe.config.xLabelPoint.y);
			args[2] = String.valueOf(gframe.config.yLabelPoint.x);
			args[3] = String.valueOf(gframe.config.yLabelPoint.y);
			svserver.fmanager.action1d(gframe, 19, args, true);
		}
			
		if (drawingmode) {
			if (hotspot != null) {
				String [] args = new String[2];
				args[0] = String.valueOf(xloc);
				args[1] = String.valueOf(yloc);
				svserver.fmanager.action1d(gframe, 160, args, true);
			}
			// A double click finishes the multi-step shape; for a polygon, args are type 5, point
			// count, then x,y pairs, e.g. three points give "5","3","10","20","30","40","50","20".
			if (e.getClickCount() > 1) {
				if (svServer.shapes.getShapeType() == 5) {
					isDragged = false;
					int n = mPointVec.size();
					Point pt0;
					String[] args = new String[2 + n*2];
					args[0] = String.valueOf(5);
					args[1] = String.valueOf(n);
					int k = 2;
					for (int i = 0; i < n; i++) {
						pt0 = (Point)mPointVec.elementAt(i);
						args[k++] = String.valueOf(pt0.x);
						args[k++] = String.valueOf(pt0.y);
					}
					svserver.fmanager.action1d(gframe, 163, args, true);
					mPointVec = null;
					multiShape = null;
					svServer.dtool.clearAllToggleButtons();
					return;
				}
				multiShape = null;
				svServer.dtool.clearAllToggleButtons();
			}
			

			// Only releases after a drag create shapes; st/en are sorted so rectangles, ovals and
			// text get positive sizes from the raw release point.
			if (svServer.shapes.getShapeType() >= 0) {
				if (isDragged) {
					int stX = 0, stY = 0, enX = 0, enY = 0;
					if (xloc > dragStartX) {
						stX = dragStartX;
						enX = xloc;
					}
					else {
						stX = xloc;
						enX = dragStartX;
					}
					if (yloc > dragStartY) {
						stY = dragStartY;
						enY = yloc;
					}
					else {
						stY = yloc;
						enY = dragStartY;
					}
					isDragged = false;
					String [] args;
					
					ShapeObject sobj = null;
					switch (svServer.shapes.getShapeType()) {
						case 0:
							// A single line keeps the original start and release points so its
							// direction is preserved.
							sobj = new LineShape(0, dragStartX, dragStartY, xloc, yloc,
												svServer.shapes.getLineColor(),
												svServer.shapes.getLineType(), 
												svServer.shapes.getLineWidth(), svServer.shapes.getDashSize());
							break;
						case 1:
							// Multi-line and broken-line shapes add the release point as a vertex
							// through action 162 on each release.
							args = new String[3];
							args[0] = String.valueOf(1);
							args[1] = String.valueOf(xloc);
							args[2] = String.valueOf(yloc);
							svserver.fmanager.action1d(gframe, 162, args, true);
							return;
							
						case 2:
							args = new String[3];
							args[0] = String.valueOf(2);
							args[1] = String.valueOf(xloc);
							args[2] = String.valueOf(yloc);
							svserver.fmanager.action1d(gframe, 162, args, true);
							return;
						case 3:
							isDragged = false;
							// A free-hand stroke is committed as type 3, point count and x,y pairs
							// through action 163, then the in-progress state is cleared.
							int n = mPointVec.size();
							Point pt0;
							args = new String[2 + n*2];
							args[0] = String.valueOf(3);
							args[1] = String.valueOf(n);
							int k = 2;
							for (int i = 0; i < n; i++) {
								pt0 = (Point)mPointVec.elementAt(i);
								args[k++] = String.valueOf(pt0.x);
								args[k++] = String.valueOf(pt0.y);
							}
							svserver.fmanager.action1d(gframe, 163, args, true);
							multiShape = null;
							svServer.dtool.clearAllToggleButtons();
							mPointVec = null;
							return;
							
						case 4:
							sobj = new RectangleShape(4, stX, stY, enX - stX, enY - stY);
							((RectangleShape)sobj).setLineColor(svServer.shapes.getLineColor());
							((RectangleShape)sobj).setFillColor(svServer.shapes.getFillColor());
							break;
						case 5:
							// Each polygon release adds a vertex and keeps isDragged set so the
							// edges keep drawing until a double click.
							mPointVec.addElement(new Point(xloc, yloc));
							isDragged = true;
							repaint();
							return;
						case 6:
							sobj = new OvalShape(6, stX, stY, enX - stX, enY - stY);
							((OvalShape)sobj).setLineColor(svServer.shapes.getLineColor());
							((OvalShape)sobj).setFillColor(svServer.shapes.getFillColor());
							break;
						case 7:
							// A cancelled prompt returns null, so no text shape is created, though
							// the toolbar is still cleared.
							String str = JOptionPane.showInputDialog(gframe, "Enter text:");
							if (str != null) {
								sobj = new TextShape(7, stX, stY, enX - stX, enY - stY);
								((TextShape)sobj).setFont(gframe.svServer.shapes.getTextFont());
								((TextShape)sobj).setTextColor(gframe.svServer.shapes.getTextColor());
								((TextShape)sobj).setLabel(str);
							}
							break;
						case 8:
							FileDialog fd = new FileDialog(gframe, "Select Image", FileDialog.LOAD);
							fd.show();
							// Toolbar buttons clear before the file check, so cancelling the
							// dialog still leaves no tool selected.
							svServer.dtool.clearAllToggleButtons();
							String fName = fd.getDirectory() + fd.getFile();
							if(fd.getFile() == null) return;
							
							Image img;
							try {
								img = getToolkit().getImage(fName);
							} 
							catch (Exception ex) {
								System.out.println("Can't load the image ...");
								return;
							}
							if (img != null) {
								ShapeObject tmpSobj = new ImageShape(8, stX, stY, enX - stX, enY - stY);
								// The loaded image goes straight to the drawing handler instead of
								// through action 150.
								dh.createDrawingObject(tmpSobj.makeString(), img);
								repaint();
								return;
							}
							
							System.out.println("Can't load the image ...");
							return;
					}
					
					// Line, rectangle, oval and text shapes are serialized and sent as action 150.
					if (sobj != null) {
						String [] s = new String[1];
						s[0] = sobj.makeString();
						svserver.fmanager.action1d(gframe, 150, s, true);
					}
					svServer.dtool.clearAllToggleButtons();
				}
			}
			// Drawing mode never reaches the zoom handling below.
			return;
		}

		// The previous range is kept because minmaxArr is overwritten in place below.
		float prevmin_x = minmaxArr[0];				
		float prevmax_x = minmaxArr[1];				
		float prevmin_y = minmaxArr[2];				
		float prevmax_y = minmaxArr[3];				

		if (isDragged && zoomMode != 3) {
			isDragged = false;
			float x0, x1, y0, y1;
			gframe.zoomoutMI.setEnabled(true);

			// Pixels map back to data as (px - pda.x)/sx + min; e.g. pda.x 80, width 300, range
			// 0..10, drag 110 to 200 gives 1..5, and zoomFactorX grows by 10/4 = 2.5.
			if ((zoomMode == 0||zoomMode == 1) && dragEndX != dragStartX) {
				float sx = pda.width/(prevmax_x - prevmin_x);
				if (inversedX) x0 = (dragEndX - pda.x)/sx+prevmin_x;
				else x0 = (dragStartX - pda.x)/sx+prevmin_x;
				if (inversedX) x1 = (dragStartX - pda.x)/sx+prevmin_x;
				else x1 = (dragEndX - pda.x)/sx+prevmin_x;
				zoomFactorX = (zoomFactorX*(prevmax_x - prevmin_x))/(x1 - x0);
				minmaxArr[0] = x0;
				minmaxArr[1] = x1;
			}
			// Rows count up from the plot bottom; e.g. pda.y 35, height 200, range 0..20, drag
			// from 55 down to 135 gives y0 10 and y1 18.
			if ((zoomMode == 0 || zoomMode == 2) && dragEndY != dragStartY) {
				float sy = pda.height/(prevmax_y - prevmin_y);
				if (inversedY) y0 = (pda.height - (dragStartY - pda.y))/sy+prevmin_y;
				else y0 = (pda.height - (dragEndY - pda.y))/sy+prevmin_y;
				if (inversedY) y1 = (pda.height - (dragEndY - pda.y))/sy+prevmin_y;
				else y1 = (pda.height - (dragStartY - pda.y))/sy+prevmin_y;
				zoomFactorY = (zoomFactorY*(prevmax_y - prevmin_y))/(y1 - y0);
				minmaxArr[2] = y0;
				minmaxArr[3] = y1;
			}
			// The new range, both zoom factors and the zoom mode are sent as seven strings through
			// action 12.
			inversedX = false;
			inversedY = false;
			String [] args = new String[7];
			args[0] = String.valueOf(minmaxArr[0]);
			args[1] = String.valueOf(minmaxArr[1]);
			args[2] = String.valueOf(minmaxArr[2]);
			args[3] = String.valueOf(minmaxArr[3]);
			args[4] = String.valueOf(zoomFactorX);
			args[5] = String.valueOf(zoomFactorY);
			args[6] = String.valueOf(zoomMode);
			svserver.fmanager.action1d(gframe, 12, args, true);
		}
		else {
			// A click without a drag joins a merge in merge mode, passing whether Ctrl was held;
			// otherwise it just repaints.
			if (svserver.mergeHandler.mergeMode) {
				gframe.mergeAction(e.isControlDown());
			}
			else repaint();
		}
	}

}
