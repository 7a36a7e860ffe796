/*
 * Draws data sets that carry connection lists on an AWT canvas, and turns mouse and key input into
 * drawing, zooming and layout actions. paint draws into an off-screen buffer, or straight onto
 * printer graphics when printing. The buffer holds the plot, the labels and axes, and the drawn
 * shapes. changeNotify recomputes the plot rectangle pda and the font whenever the canvas size
 * changes. For the current time step, drawConnectionPlot either outlines the polygons given by
 * each connection list or draws a cached 320x320 color image built by recalcImage. Mouse press,
 * drag and release share the drag coordinates, the inversedX/inversedY flags, isDragged and
 * mPointVec, so they must arrive in that order. Most results are passed to
 * svserver.fmanager.action1d as a numeric action code with string arguments.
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
import java.awt.Polygon;
import java.awt.PrintGraphics;
import java.awt.PrintJob;
import java.awt.Rectangle;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.awt.image.ColorModel;
import java.awt.image.MemoryImageSource;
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
import sv.kernel.DataSetCon;
import sv.kernel.FilterMenuHandler;
import sv.kernel.GFrame;
import sv.kernel.TimeDataCon;
import sv.ui.SVUIC;
import sv.util.MenuInfo;

/**
 *  This class has a similar functionality as GCPlane except it is capable
 *  of rendering graphs from data with connection list.
 */
class GCPConnect extends GCPlane implements KeyListener, MouseMotionListener
{
	/**
	 * Cached color image drawn when color_by_info is set. It is built once by recalcImage and
	 * reused, whatever the time step, until destroyImage sets it back to null.
	 */
	private Image renderedImg;
	/**
	 *  Constructor.
	 *
	 *@param  frame  - GFPConnect object
	 */
	public GCPConnect(GFPConnect frame)
	{
		// enableEvents is needed so processMouseEvent receives press and release events even
		// though no MouseListener is registered.
		super(frame);
		addKeyListener(this);
		addMouseMotionListener( this );
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}
	/**
	 *  release the stuff
	 */
	public void destroyImage() {
	// With the image gone, the next color-by-info paint recomputes the colors and rebuilds the
	// image.
	renderedImg = null;
}

	/**
	 *  Handles the graphics rendering.
	 *
	 *@param  g  - Graphics object passed by the system
	 */
public void paint(Graphics g)
{
	// paintDone stays false for the whole paint and is set true on each of the three exit paths.
	paintDone = false;
	Dimension frameDim=getSize();

	if (!gframe.getBounds().equals(rect) && (svServer.controller!=null))
	{
		svServer.controller.desktopRepaint();
	}

	// canvasSize is compared before changeNotify overwrites it, so a resize rebuilds the buffer
	// and the layout exactly once per size change.
	if ((offScrImage == null)||(frameDim.width != canvasSize.width) || (frameDim.height != canvasSize.height) )
	{
		offScrImage = createImage(frameDim.width, frameDim.height);
		offScrGc = offScrImage.getGraphics();
		changeNotify(frameDim);
	}
	// When printing, the buffer graphics are swapped out for the printer graphics so that the same
	// draw methods write to the page. The buffer graphics are restored before returning, so later
	// screen paints use the buffer again.
	if ( (printing = g instanceof PrintGraphics) == true )
	{
		Graphics prntG = offScrGc;
		offScrGc = g;
		PrintJob pJob = ((PrintGraphics) offScrGc).getPrintJob();
		Dimension pageDim = pJob.getPageDimension();
			 
		printwidth  = pageDim.width;
		printheight =  (canvasSize.height*canvasSize.width/canvasSize.width);
		if (printheight > pageDim.height)  {
			printheight=pageDim.height;
			printwidth=(canvasSize.width * canvasSize.height/canvasSize.height);
		}

		offScrGc.setColor(gframe.config.bgColor);
		offScrGc.fillRect(0,0,printwidth, printheight);
		drawConnectionPlot(offScrGc);
		drawLabels(offScrGc);
		objectsDraw(offScrGc);
		offScrGc = prntG;
		paintDone = true;
		return;
	}
	offScrGc.setColor(gframe.config.bgColor);
	offScrGc.fillRect(0,0,frameDim.width,frameDim.height);
	// Below 50 pixels in either direction, only a notice is shown and no plot is drawn.
	if ((getSize().width < 50) || (getSize().height < 50))
	{
		offScrGc.setColor(Color.blue);
		offScrGc.fillRect(0,0,frameDim.width,frameDim.height);
		offScrGc.setColor(Color.red);
		offScrGc.drawString("Make this larger ...", 5, getSize().height/2);
		g.drawImage(offScrImage, 0, 0, this);
		paintDone = true;
		return;
	}
	{
		drawConnectionPlot(offScrGc);
		drawLabels(offScrGc);
		// In merge mode a selected frame shows a large red "a" plus its merge index at the centre
		// of the canvas. The previous font is restored afterwards.
		if (svserver.mergeHandler.mergeMode && gframe.mergeSelected)
		{
			Font lf = offScrGc.getFont();
			offScrGc.setColor(Color.red);
			offScrGc.setFont(new Font("Helvetica", Font.BOLD, 24));
			offScrGc.drawString("a"+gframe.mergeIndex,frameDim.width/2,frameDim.height/2);
			offScrGc.setFont(lf);
		}
		objectsDraw(offScrGc);
		// The finished frame is copied to the screen in one step, so partial drawing is never
		// visible.
		g.drawImage(offScrImage, 0, 0, this);
		paintDone = true;
		return;
	}
}



/**
 *  Overridden method to avoid the background refreshing implemented by AWT in
 *  the super.update(), which would cause flickering.
 *
 *@param  g  - Graphics
 */
public void update(Graphics g) {
	// Calling paint directly skips the background clear that AWT's update would do first.
	paint(g);
}


/**
 *  Calculate things related with the canvas size.
 *
 *@param  d  - canvas size
 */
protected void changeNotify(Dimension d) {
	// resizeFactor is the smaller of the two ratios against 390x300. For an 780x450 canvas, xf is
	// 2 and yf is 1.5, so the factor is 1.5 and fontSize becomes 18.
	canvasSize = d;
	//calculating resize factor based on normal canvas size - 390x300
	float xf = (float) canvasSize.width / (float) 390.0;
	float yf = (float) canvasSize.height / (float) 300.0;
	if (xf < yf) {
		resizeFactor = xf;
	} else {
		resizeFactor = yf;
	}
	
		// Without a buffer there is no Graphics to measure the font, so the layout below waits for
		// the paint that creates the buffer.
		if (offScrImage == null) return;
		fontSize = (int) (12 * resizeFactor);
		// The font grows with the canvas but is capped at 24 points.
		if (fontSize > 24) fontSize = 24;
		offScrGc.setFont(new Font("TimesRoman", Font.PLAIN, fontSize));
		int fhei = offScrGc.getFontMetrics().getHeight();
		int margin = 20;
	
	// Tick marks add 40 pixels of left margin, and shown labels add a further 20-pixel margin. For
	// a 390x300 canvas with ticks on, labels off and a font height of 15, pda is (60, 35, 310,
	// 230).
	if (gframe.config.tickmark) {
		
		if( gframe.config.display_label) {
			pda = new Rectangle(
				60 + margin, // x coord
				10 + 10 + fhei, // y coord
				d.width - margin - 80, // width
				d.height - 40 - 2 * fhei - margin); // height
				
		// place the x and y labels relative to the plot area
			gframe.config.xLabelPoint.x = (pda.x + pda.width) / 2;
			// The x label is placed at half of the plot's right edge, near the bottom of the
			// canvas. The y label sits at the left edge, at half of the plot's bottom edge.
			gframe.config.xLabelPoint.y = d.height - margin - 10;
			gframe.config.yLabelPoint.x = 10;
			gframe.config.yLabelPoint.y = (pda.y + pda.height) / 2;
		} else {
			pda = new Rectangle(
				60, // x coord
				10 + 10 + fhei, // y coord
				d.width - 80, // width
				d.height - 40 - 2 * fhei); // height
   		}
   			axis.setTickMode(true);
	} else {
		if( gframe.config.display_label) {
			pda = new Rectangle(
				20 + margin, // x coord
				10 + 10 + fhei, // y coord
				d.width - margin - 40, // width
				d.height - 40 - 2 * fhei - margin); // height
			// reposition the x and y labels whenever the canvas size changes
				gframe.config.xLabelPoint.x = (pda.x + pda.width) / 2;
				gframe.config.xLabelPoint.y = d.height - margin - 10;
				gframe.config.yLabelPoint.x = 10;
				gframe.config.yLabelPoint.y = (pda.y + pda.height) / 2;
		} else {
			pda = new Rectangle(
				20, // x coord
				10 + 10 + fhei, // y coord
				d.width - 40, // width
				d.height - 40 - 2 * fhei); // height
		}
			axis.setTickMode(false);
	}
	// The resize handles and the frame must follow the new pda and size, or the handles would be
	// hit-tested at the old position.
	change_pdaCorners();
	gframe.changeWinSize(d);
}


/**
 *  Paint/redraw all the labels.
 *
 *@param  g  - Graphics
 */
private void drawLabels(Graphics g) {
	Font tf = g.getFont();
	// Rubber-band feedback for a drag in progress. Blue is used while drawing shapes and black
	// while dragging a zoom box.
	if (isDragged)
	{
		if (drawingmode) {
			g.setColor(Color.blue);
		} else {
			g.setColor(Color.black);
		}
		int sType = svServer.shapes.getShapeType();
		if(drawingmode && (0 == sType || 1 == sType || 2 == sType))
		{	//drag line only
			g.drawLine(dragStartX, dragStartY,
			dragEndX,dragEndY);
		}
		else if (drawingmode && 5 == sType)
		{	//drag PolygonShape only
			Point p1;
			Point p2;
			// An early return here also skips the labels, the axes and the time text for this
			// paint.
			if (null == mPointVec) return;
			int maxi = mPointVec.size();
			maxi--;
			// After the decrement, maxi is the number of segments, so the outline appears only
			// once three or more points are collected.
			if (maxi > 1)
			{	//at least 3 points given
				for (int i = 0; i < maxi; i++)
				{
					p1 = (Point)mPointVec.elementAt(i);
					p2 = (Point)mPointVec.elementAt(i+1);
					g.drawLine(p1.x,p1.y,p2.x,p2.y);
				}
			}
		}
		else if (drawingmode && 3 == sType)
		{	// drag RLineShape only
			Point p1;
			Point p2;
			if (null == mPointVec) return;
			int maxi = mPointVec.size();
			maxi--;
			// A freehand line needs at least two points, that is one segment.
			if (maxi < 1) return;
			// Line types 1 to 7 are drawn solid and 11 to 17 dashed with the current dash size.
			// Any other type draws no feedback.
			switch(svServer.shapes.getLineType())
			{
				case 1:
				case 2:
				case 3:
				case 4:
				case 5:
				case 6:
				case 7:
					for (int i = 0; i < maxi; i++)
					{
						p1 = (Point)mPointVec.elementAt(i);
						p2 = (Point)mPointVec.elementAt(i+1);
							SVUIC.drawLine(g, p1.x, p1.y, p2.x, p2.y
								, svServer.shapes.getLineWidth(), svServer.shapes.getLineColor()); 
					}
					break;
				case 11:
				case 12:
				case 13:
				case 14:
				case 15:
				case 16:
				case 17:
					for (int i = 0; i < maxi; i++)
					{
						p1 = (Point)mPointVec.elementAt(i);
						p2 = (Point)mPointVec.elementAt(i+1);
						SVUIC.drawDottedLine(g, p1.x, p1.y, p2.x, p2.y
							, svServer.shapes.getLineWidth(), svServer.shapes.getDashSize(), svServer.shapes.getLineColor()); 
					}
					break;
			}
		}
		else if (inversedX) {
			if (inversedY) {
				g.drawRect(dragEndX, dragEndY, dragStartX - dragEndX, dragStartY - dragEndY);
			} else {
				g.drawRect(dragEndX, dragStartY, dragStartX - dragEndX, dragEndY - dragStartY);
			}
		} else {
			if (inversedY) {
				g.drawRect(dragStartX, dragEndY, dragEndX - dragStartX, dragStartY - dragEndY);
			} else {
				g.drawRect(dragStartX, dragStartY, dragEndX - dragStartX, dragEndY - dragStartY);
			}
		}
	}
	if (gframe.config.display_label) {
		FontMetrics fm = g.getFontMetrics();
		int fhei = fm.getHeight();
		text.setFont(gframe.config.xLabelFont);
		
		//use point coord because of the text component have full rectangular dimension
		//in this case the background color is important
		text.setBackground(gframe.config.bgColor);
		text.setText(gframe.config.xLabel);
		if (gframe.config.isXLabelRotate) {
			text.setRotation(90);
			// Rotated labels are shifted by their rotated width and half their rotated height.
			text.draw(g, gframe.config.xLabelPoint.x + text.getRWidth(g),
					gframe.config.xLabelPoint.y + text.getRHeight(g) / 2, 1); 
		} else {
			text.draw(g, gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y + text.getHeight(g), 
					0);
		}

		text.setRotation(0);
		text.setFont(gframe.config.yLabelFont);
		text.setText(gframe.config.yLabel);

		if (gframe.config.isYLabelRotate) {
			text.setRotation(90);
			text.draw(g, gframe.config.yLabelPoint.x + text.getRWidth(g), 
					gframe.config.yLabelPoint.y + text.getRHeight(g) / 2, 1); 
		} else {
			text.draw(g, gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y + text.getHeight(g), 
					0);
		}
		text.setRotation(0);
		// These 20x20 gray squares are the same boxes that mPressed hit-tests to pick which label
		// to move.
		if ( isLabelMove > 0 ) {
			g.setColor(Color.lightGray);
			g.fillRect(gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y, 20, 20);
			g.fillRect(gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y, 20, 20);
		}
		g.setFont(tf);
	}
	// The axes are drawn in every paint from the current pda and data range, so zoom and resize
	// take effect at the next repaint.
	axis.setAxisBounds(pda);
	axis.setAxisMinMax(minmaxArr);
	axis.paint(g);	

	if (gframe.config.display_time) {
		FontMetrics fm = g.getFontMetrics(g.getFont());
		int fhei = fm.getMaxAscent();
		g.setColor(Color.black);
		g.drawString("Time: " + SVUIC.formatFloat(gframe.timeArr[gframe.currentTime], 3, 2, 0), 5,
							fhei + 10);
	}
	if (isPlotAreaResize) {
		// The two handles are pdaCorners[0] for the top-left corner and pdaCorners[1] for the
		// bottom-right corner. They are what mPressed checks to start a corner drag.
		for (int i = 0; i < 2; i++) {
			g.setColor(Color.lightGray);
			g.fillRect(pdaCorners[i].x, pdaCorners[i].y, pdaCorners[i].width, pdaCorners[i].height); 
		}
		return;
	}
}



/**
 * Core method drawing.<br>
 *
 *@param  g  - Graphics object
 */
private final void drawConnectionPlot(Graphics g) {
	int s, t;
	int maxnoOfPoints = 0;
	Dimension d;
	if(printing==true)
		 d=new Dimension(printwidth, printheight);  /* print */
	else d=getSize();

	// Translating to the plot origin lets all point coordinates below be relative to pda.
	g.translate(pda.x, pda.y);
	float xfact = minmaxArr[1] - minmaxArr[0];
	float yfact = minmaxArr[3] - minmaxArr[2];
	// A zero data range is replaced by 1 so that the scale factors below never divide by zero.
	if (xfact == 0) xfact = 1;
	if (yfact == 0) yfact = 1;
	float xScaleFact = pda.width / xfact;
	float yScaleFact = pda.height / yfact;
	// The shifts are truncated to int once, so every point is offset by the same whole number of
	// pixels.
	int xShiftFact = (int)(minmaxArr[0] * xScaleFact);
	int yShiftFact = (int)(minmaxArr[2] * yScaleFact);
	DataSetCon dataSetCon;
	float[] xArr;
	float[] yArr;
	// polygonVec and noOfPolygonPoints live outside the data-set loop. The vector is emptied after
	// each time step is drawn, and the point count is reset before each connection list is walked.
	Vector polygonVec = new Vector(); // temp. vector for Polygon(s) storing
	int noOfPolygonPoints = 0;
	for (s = 0; s < gframe.dataSetVector.size(); s++) {
		dataSetCon = (DataSetCon)gframe.dataSetVector.elementAt(s);
		for (t = 0; t < dataSetCon.getTimeArr().length; t++) {
			// only the data belonging to the current time is drawn
			if (dataSetCon.getTimeValue(t) == gframe.timeArr[gframe.currentTime]) {
				int nt = dataSetCon.timeData[t].getnoOfPoints();
				// maxnoOfPoints keeps the largest point count among the entries drawn, for the
				// status line below.
				if(maxnoOfPoints<nt) maxnoOfPoints=nt;
				xArr = dataSetCon.timeData[t].getxArr();
				yArr = dataSetCon.timeData[t].getyArr();
				
				if (!gframe.config.color_by_info) {
					int[] xValuesArr = new int[xArr.length];
					int[] yValuesArr = new int[yArr.length];
					int[] connectionList = ((TimeDataCon)dataSetCon.timeData[t]).getConnectionList(); //int array
					
					for (int i = 0; i < xArr.length; i++) {
						xValuesArr[i] = (int)(xArr[i] * xScaleFact) - xShiftFact;
						// y is flipped because screen y grows downward. With y from 0 to 5 and a
						// height of 100, the scale is 20, so y = 1 maps to 100 - 20 = 80.
						yValuesArr[i] = pda.height - ((int)(yArr[i] * yScaleFact)) + yShiftFact;
					}

					// The point buffers are reused for every polygon in the list. This works
					// because java.awt.Polygon copies the first n points into its own arrays.
					// Indices after the last negative entry form no polygon.
					int[] xPolygonPoints = new int[connectionList.length];
					int[] yPolygonPoints = new int[connectionList.length];
					noOfPolygonPoints = 0;
					for (int j = 0; j < connectionList.length; j++) {
						if (connectionList[j] < 0) {
							// a negative entry closes the current polygon
							polygonVec.addElement(new Polygon(xPolygonPoints, yPolygonPoints, noOfPolygonPoints));
							noOfPolygonPoints = 0;
						} else {
							// connection list indices are 1-based
							xPolygonPoints[noOfPolygonPoints] = xValuesArr[connectionList[j]-1];
							yPolygonPoints[noOfPolygonPoints] = yValuesArr[connectionList[j]-1];
							noOfPolygonPoints++;
						}
					}
	
					Polygon[] polygonsArr = new Polygon[polygonVec.size()];
					polygonVec.copyInto(polygonsArr);
					// The vector is emptied here so that polygons from this entry are not drawn
					// again for the next data set.
					polygonVec.removeAllElements();
					g.setColor(Color.blue);
					for (int j = 0; j < polygonsArr.length; j++) {
						g.drawPolygon(polygonsArr[j]);
					}
					polygonsArr = null;
					xPolygonPoints = null;
					yPolygonPoints = null;
				} else {
					if (renderedImg != null) {
						// The 320x320 image is stretched to the full plot rectangle.
						g.drawImage(renderedImg, 0, 0, pda.width, pda.height, this);  
					} else {
						g.setColor(Color.red);
						FontMetrics fm = g.getFontMetrics();
						String ms = "Calculating colors ...";
						g.drawString(ms, 
							(pda.width - fm.stringWidth(ms)) / 2, 
							(pda.height - fm.getHeight() + 1) / 2 + fm.getAscent()); 
						((TimeDataCon)dataSetCon.timeData[t]).calcColors();		
						recalcImage(dataSetCon, t);
					}
				}
			}
		}
	}
	// The translation is undone before the margins are cleared, because those rectangles use
	// canvas coordinates.
	g.translate(-pda.x, -pda.y);
	// clear the areas around plot
	g.setColor(gframe.config.bgColor);
	// The margins around the plot are painted over in the background color, which hides any
	// polygon lines that fell outside pda.
	g.fillRect(0, 0, d.width, pda.y - 5);
	g.fillRect(0, 0, pda.x - 5, d.height);
	g.fillRect(0, pda.y + pda.height + 10, d.width, pda.y + pda.height + 10);
	g.fillRect(pda.x + pda.width + 10, 0, pda.x + pda.width + 10, d.height);
	((GFrame)gframe).monitor.display((gframe.currentTime + 1) + " / " + gframe.noOfTime +"   ( "+maxnoOfPoints
	                                           +" )"
                                          ,false);
}



/**
 *  Creates an image with using cmap colors.
 *
 *@param  d  - data set
 *@param  timeIndex  - time index
 */
public void recalcImage(DataSetCon d, int timeIndex) {
	int c1;
	// The pixels are stored row by row. The outer loop walks rows and the inner loop walks
	// columns, so color_index is indexed as [column][row].
	int pix[] = new int[320*320];
	float color_index[][] = ((TimeDataCon)d.timeData[timeIndex]).getColors();
	float cmin = ((TimeDataCon)d.timeData[timeIndex]).getcmin();
	float cmax = ((TimeDataCon)d.timeData[timeIndex]).getcmax();
	int c = 0;
	int bgcol = gframe.config.bgColor.getRGB();	
	for (int i = 0; i < 320; i++) {
		for (int j = 0; j < 320; j++) {
			// Values below cmin get the background color and are left out of the palette lookup.
			if (color_index[j][i] >= cmin) {
				// The value is mapped to a palette index from 0 to 100. With cmin 0 and cmax 2, a
				// value of 0.5 gives index 25. A value equal to cmax gives 100, so the palette
				// arrays need 101 entries.
				c1 = (int)((color_index[j][i] - cmin) / (cmax - cmin) * 100.0f);
				Color col_pix;
				// Color model 1 reads RGB components in the range 0 to 1 and scales them to 0 to
				// 255. Any other model reads hue, saturation and brightness.
				if (gframe.colorModel == 1) {
					col_pix = new Color((int)(gframe.rcolors[c1] * 255),
				 	                        (int)(gframe.gcolors[c1] * 255),
					                          (int)(gframe.bcolors[c1] * 255));
				} else {
					col_pix = Color.getHSBColor(gframe.hcolors[c1], gframe.scolors[c1],
					gframe.lcolors[c1]);
				}
				pix[c++] = col_pix.getRGB();
		    } else {
				pix[c++] = bgcol;
			}
		}
	}
	// The scan width 320 matches the row length used to fill pix.
	renderedImg = createImage(new MemoryImageSource(320, 320, ColorModel.getRGBdefault(), pix, 0, 320));	
	repaint();
}



/**
 *  KeyListener method for processing the keys events.
 *
 *@param  e  - KeyEvent object
 */
public void keyTyped(KeyEvent e) {  }

public void keyReleased(KeyEvent e) {  }

public void keyPressed(KeyEvent e) {  
		// Ctrl shortcuts each send one fixed action code. Ctrl+S also passes the current time
		// index, and Ctrl+G is handled by the frame itself. Other Ctrl keys do nothing.
		if(e.isControlDown())
		{
			switch(e.getKeyCode()) {
			case KeyEvent.VK_N: 
						svserver.fmanager.action1d(gframe, 110,null,true);

			break;
			case KeyEvent.VK_O: 
						svserver.fmanager.action1d(gframe, 10,null,true);

			break;
			case KeyEvent.VK_S: 
						String temp[]=new String[1];temp[0]=String.valueOf(gframe.currentTime);
						svserver.fmanager.action1d(gframe, 109,temp,true);

			break;
			
			case KeyEvent.VK_G: 
						gframe.doWork(112,null);

			break;
			case KeyEvent.VK_P: 
						svserver.fmanager.action1d(gframe, 111,null,true);

			break;
			case KeyEvent.VK_A: 
						svserver.fmanager.action1d(gframe, 108,null,true);

			break;
			case KeyEvent.VK_Q:

			svserver.fmanager.action1d(gframe, 103, null, true);
					break;

			 }
			
			return;
		
		}
		if(e.isAltDown()) {
			// run the filter menu item bound to this shortcut key
			Enumeration e1=FilterMenuHandler.menuVec.elements();
		    while (e1.hasMoreElements()) {
				MenuInfo mi=(MenuInfo)e1.nextElement();
				// Only the first menu entry whose shortkey matches is run.
				if(mi.shortkey==e.getKeyCode()) {
					gframe.doFilterAction(mi.name);
					break;
					}
					}
					return;
		}
	
}



/**
 *  MouseMotionListener method for processing the motion drag events.
 *
 *@param  e  - MouseEvent object
 */
public void mouseDragged(MouseEvent e) {
	int x=e.getX();
	int y=e.getY();
	// Modes are checked in a fixed order: plot-area resize first, then label moving, then shape
	// drawing, and zoom dragging last.
	if (isPlotAreaResize) {
		switch (selectedCorner) {
			case 0:
				//first corner - x1, y1
				Rectangle rect1 = new Rectangle(x, y, pda.x + pda.width - x, pda.y + pda.height - y);
				if (rect1.width > 0 && rect1.height > 0) {
					pda = rect1;
				}
				break;
			case 1:
				//second corner - x2, y2
				int y2 = pda.y - y;
				int x2 = pda.x - x;
				if (y2 < 0) {
					y2 *= -1; 
				}
				if (x2 < 0) {
					x2 *= -1;
				}
				Rectangle rect2 = new Rectangle(pda.x, pda.y, x2, y2);
				if (rect2.width > 0 && rect2.height > 0) {
					pda = rect2;
				}
				break;
			default:
				return;
		}
		change_pdaCorners();
		repaint();
		return;
	}
	if (isLabelMove == 1) {
		//draw xLabel
		gframe.config.xLabelPoint.x = x;
		gframe.config.xLabelPoint.y = y;
		repaint();
		return;
	}
	if (isLabelMove == 2) {
		//draw yLabel
		gframe.config.yLabelPoint.x = x;
		gframe.config.yLabelPoint.y = y;
		repaint();
		return;
	}

	if(drawingmode) {
		// A negative shape type means selection mode. Dragging then moves the current hotspot, and
		// other views are told through notifyObservers.
		if(svServer.shapes.getShapeType() < 0)
		{
			if (null != hotspot) 
			{
				hotspot.setPoint(new Point(x, y));
				hotspot.notifyObservers(); //update other view(s) with like hotspot
				repaint(); //paint this view
			}
			return;
		}
		else if(svServer.shapes.getShapeType() == 3)
		{		// collect the points for a RLineShape
			// Freehand lines collect every drag position as a vertex.
			mPointVec.addElement(new Point(x,y));
			isDragged = true;
			repaint();
			return;
		}
	}
	else
	{
		// Zoom mode 3 turns off the zoom box. Modes 0, 1 and 2 zoom both axes, only x, and only y
		// respectively, as mReleased shows.
		if (zoomMode == 3) {
			return;
		}
	}
	isDragged = true;
	dragEndX = x;
	dragEndY = y;
	// The drag end is clamped to pda, so the zoom box never leaves the plot.
	if (dragEndX > pda.x + pda.width) dragEndX = pda.x + pda.width;
	if (dragEndY > pda.y + pda.height) dragEndY = pda.y + pda.height;
	if (dragEndX < pda.x) dragEndX = pda.x;
	if (dragEndY < pda.y) dragEndY = pda.y;
	if (dragEndX < dragStartX) {
		inversedX = true;
	} else {
		if (inversedX) {
			inversedX = false;
		}
	}
	if (dragEndY < dragStartY) {
		inversedY = true;
	} else {
		if (inversedY) {
			inversedY = false;
		}
	}
	repaint();
}
	
/**
 *  MouseMotionListener method for processing the motion mouse moved events.
 *
 *@param  e  - MouseEvent object
 */
public void mouseMoved(MouseEvent e) {
	ShapeObject sObj;
	// Focus is tracked only in drawing mode with no shape tool chosen.
	if(!drawingmode)
		 return;
	else if(this.svServer.shapes.getShapeType() >= 0)
		 return;
	int x = e.getX();
	int y = e.getY();
	int i = 0;
	for (i = 0; i < dh.drawingVec.size(); i++)
	{	//clear focus
		sObj = (ShapeObject)dh.drawingVec.elementAt(i);
		sObj.setFocus(false);
	}
	// The list is scanned from the end, so the last-added shape under the pointer wins when shapes
	// overlap.
	i = dh.drawingVec.size() - 1;
	for (; i >= 0; i--)
	{	// the topmost shape will get focus
		sObj = (ShapeObject)dh.drawingVec.elementAt(i);
		if (sObj.contains(x, y))
		{
			sObj.setFocus(true);
			break;
		}
	}
	repaint();
}



// This controls the popup of a menu and dispatches press/release events.
public void processMouseEvent(MouseEvent e) {
	
	// Every edit item starts disabled. Items are enabled by the type of the first focused shape,
	// and Paste is enabled whenever a cut object is held.
	if (e.isPopupTrigger() && (drawingmode)) {
		ShapeObject sObj;
		int i, x, y;
		x = e.getX();
		y = e.getY();

		wcutmi.setEnabled(false);
		wcopymi.setEnabled(false);
		wpastemi.setEnabled(false);
		wfillmi.setEnabled(false);
		wlinecmi.setEnabled(false);
		wlinepmi.setEnabled(false);
		wfillcmi.setEnabled(false);
		wtextcmi.setEnabled(false);
		wtextfmi.setEnabled(false);
		if (null != cuttedObject)
		{
			wpastemi.setEnabled(true);
		}
		
		for (i = 0; i < dh.drawingVec.size(); i++)
		{
			sObj = (ShapeObject)dh.drawingVec.elementAt(i);
			if (sObj.isFocused())
			{
				switch (sObj.getType())
				{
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
		wpopup.show(e.getComponent(), e.getX(), e.getY());
    }
    
	// A popup trigger on press still runs mPressed. super.processMouseEvent is called last so
	// registered mouse listeners still get the event.
	if (e.getID() == MouseEvent.MOUSE_PRESSED) {
		mPressed(e);
	} else if (e.getID() == MouseEvent.MOUSE_RELEASED) {
		mReleased(e);
	}
	super.processMouseEvent(e);
}


private void mPressed(MouseEvent e) {
	int x=e.getX();
	int y=e.getY();
	if (isPlotAreaResize) {
		// In resize mode a press on a handle selects that corner. A press anywhere else ends
		// resize mode.
		for (int i = 0; i < 2; i++) {
			if (pdaCorners[i].contains(x, y)) {
				selectedCorner = i;
				return;
			}
		}
		isPlotAreaResize = false;
	}

	if ( isLabelMove > 0 ) {
		Rectangle xLabelPos = new Rectangle(gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y, 20, 20);
		Rectangle yLabelPos = new Rectangle(gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y, 20, 20);

		if (xLabelPos.contains(x, y)) {
			isLabelMove = 1;
			return;
		} else {
			if (yLabelPos.contains(x, y)) {
				isLabelMove = 2;
				return;
			} else {
				// Missing both label boxes sets -1, which ends label moving because later checks
				// require a value above 0.
				isLabelMove = -1;
			}
		}
	}

	if(drawingmode) {
		// In selection mode a press finds the hotspot at the point. If one is found, its position
		// is sent as action 159.
		if(this.svServer.shapes.getShapeType() < 0)
		{
			dh.hotspotManager.isAt(new Point(x, y));
			if (dh.hotspotManager.HSPosition() >= 0)
			{
				String[] sArray = new String[1];
				sArray[0] = String.valueOf(dh.hotspotManager.HSPosition());
				svserver.fmanager.action1d(gframe, 159, sArray, true);
			}
			return;
		}
		// Multi-point shapes are created on the first press only, and later presses reuse
		// multiShape. Freehand lines and polygons also start their point list with this press.
		if (null == multiShape)
		{
			switch (this.svServer.shapes.getShapeType())
			{
				case 1:
					multiShape =  new MLineShape(1, x, y
							, this.svServer.shapes.getLineColor()
							, this.svServer.shapes.getLineType()
							, this.svServer.shapes.getLineWidth()
							, this.svServer.shapes.getDashSize());
					break;
				case 2:
					multiShape =  new BLineShape(2, x, y
							, this.svServer.shapes.getLineColor()
							, this.svServer.shapes.getLineType()
							, this.svServer.shapes.getLineWidth()
							, this.svServer.shapes.getDashSize());
					break;
				case 3:
					multiShape =  new RLineShape(3
							, this.svServer.shapes.getLineColor()
							, this.svServer.shapes.getLineType()
							, this.svServer.shapes.getLineWidth()
							, this.svServer.shapes.getDashSize());
					mPointVec = new Vector();
					mPointVec.addElement(new Point(x,y));
					break;
				case 5:
				multiShape =  new PolygonShape(5
							, this.svServer.shapes.getLineColor()
							, this.svServer.shapes.getFillColor(),"false");
					mPointVec = new Vector();
					mPointVec.addElement(new Point(x,y));
					break;
			}
			if (null != multiShape)
			{
				String[] sArray = new String[1];
				sArray[0] = multiShape.makeString();
				svserver.fmanager.action1d(gframe, 150, sArray, true);
			}
		}
	}
	else {
		if (zoomMode == 3) {
			return;
		}
	}

	
	// The drag start is recorded, clamped to pda, both for drawing tools and for zooming.
	dragStartX = e.getX();
	dragStartY = e.getY();
	
	if (dragStartX > pda.x + pda.width) dragStartX = pda.x + pda.width;
	if (dragStartY > pda.y + pda.height) dragStartY = pda.y + pda.height;
	if (dragStartX < pda.x) dragStartX = pda.x;
	if (dragStartY < pda.y) dragStartY = pda.y;
}


private void mReleased(MouseEvent e) {
	int x = e.getX();
	int y = e.getY();
	float dvx1, dvx2, dvy1, dvy2;
	float xrange,yrange;

	// Releasing after a resize saves the plot rectangle as action 18, and releasing after a label
	// move saves both label points as action 19.
	if (isPlotAreaResize) {
		//save plot area coordinates
		String arr[] = {String.valueOf(pda.x), String.valueOf(pda.y), String.valueOf(pda.width), String.valueOf(pda.height)};
		svserver.fmanager.action1d(gframe, 18, arr, true);
	}

	if ( isLabelMove > 0 ) {
		String arr[] = {String.valueOf(gframe.config.xLabelPoint.x), String.valueOf(gframe.config.xLabelPoint.y)
							, String.valueOf(gframe.config.yLabelPoint.x), String.valueOf(gframe.config.yLabelPoint.y)};
		//save label coordinates
		svserver.fmanager.action1d(gframe, 19, arr, true);
	}

	if(drawingmode)
	{
		if (null != hotspot) 
		{
			String[] sArray = new String[2];
			sArray[0] = String.valueOf(x);
			sArray[1] = String.valueOf(y);
			svserver.fmanager.action1d(gframe, 160, sArray, true);
		}
		// A double-click on a polygon sends it as action 163 with [type, count, x1, y1, ...].
		// Three points give an array of 8 strings.
		if (e.getClickCount() > 1)
		{
			if (this.svServer.shapes.getShapeType() == 5)
			{	// we have finished to draw a PolygonShape
					isDragged = false;
					int maxi = mPointVec.size();
					String[] sArray = new String[(2*maxi)+2];
					sArray[0] = String.valueOf(5);
					sArray[1] = String.valueOf(maxi);
					// store the points in the Strings array
					int k = 2;
					for (int i = 0; i < maxi; i++)
					{
						Point p = (Point)mPointVec.elementAt(i);
						sArray[k] = String.valueOf(p.x);
						k++;
						sArray[k] = String.valueOf(p.y);
						k++;
					}
					svserver.fmanager.action1d(gframe, 163, sArray, true);
					mPointVec = null;
					multiShape = null;
					svServer.dtool.clearAllToggleButtons();
					return;
			}
			else
			{
				multiShape = null;
				svServer.dtool.clearAllToggleButtons();
			}
		}
		if (this.svServer.shapes.getShapeType() >= 0)
		{
		  	// Nothing is created unless a drag happened. A polygon sets isDragged itself after its
		  	// first vertex, so plain clicks keep adding vertices until the double-click.
		  	if (isDragged) {
				int xBeg, xEnd, yBeg, yEnd;
				// The drag corners are normalized so that the box shapes get a positive width and
				// height.
				if (x > dragStartX) {
					xEnd = x;
					xBeg = dragStartX;
				} else {
					xEnd = dragStartX;
					xBeg = x;
				}
				if (y > dragStartY) {
					yEnd = y;
					yBeg = dragStartY;
				} else {
					yEnd = dragStartY;
					yBeg = y;
				}
				isDragged = false;
				ShapeObject sObj = null;
				switch (this.svServer.shapes.getShapeType())
				{
					case 0:
						// A line uses the clamped drag start and the raw release point, so its end
						// may lie outside pda.
						sObj = new LineShape(0, dragStartX, dragStartY
							, x, y, this.svServer.shapes.getLineColor()
							, this.svServer.shapes.getLineType()
							, this.svServer.shapes.getLineWidth()
							, this.svServer.shapes.getDashSize());
						break;
					case 1:
						String[] sArrayMLB = new String[3];
						sArrayMLB[0] = String.valueOf(1);
						sArrayMLB[1] = String.valueOf(x);
						sArrayMLB[2] = String.valueOf(y);
						// For multi-segment lines each release adds a vertex to the shape in
						// progress through action 162.
						svserver.fmanager.action1d(gframe, 162, sArrayMLB, true);
						return;
					case 2:
						String[] sArrayMBL = new String[3];
						sArrayMBL[0] = String.valueOf(2);
						sArrayMBL[1] = String.valueOf(x);
						sArrayMBL[2] = String.valueOf(y);
						svserver.fmanager.action1d(gframe, 162, sArrayMBL, true);
						return;
					case 3:
						isDragged = false;
						int maxi = mPointVec.size();
						String[] sArray = new String[(2*maxi)+2];
						sArray[0] = String.valueOf(3);
						sArray[1] = String.valueOf(maxi);
						// store the points in the Strings array
						int k = 2;
						for (int i = 0; i < maxi; i++)
						{
							Point p = (Point)mPointVec.elementAt(i);
							sArray[k] = String.valueOf(p.x);
							k++;
							sArray[k] = String.valueOf(p.y);
							k++;
						}
						svserver.fmanager.action1d(gframe, 163, sArray, true);
						multiShape = null;
						svServer.dtool.clearAllToggleButtons();
						mPointVec = null;
						return;
					case 4:
						sObj = new RectangleShape(4, xBeg, yBeg
							, (xEnd - xBeg), (yEnd - yBeg));
						((RectangleShape)sObj).setLineColor(this.svServer.shapes
							.getLineColor());
						((RectangleShape)sObj).setFillColor(this.svServer.shapes
							.getFillColor());
						break;
					case 5:
						// collect the points for a PolygonShape
						mPointVec.addElement(new Point(x,y));
						isDragged = true;
						repaint();
						return;
					case 6:
						sObj = new OvalShape(6, xBeg, yBeg
							, (xEnd - xBeg), (yEnd - yBeg));
						((OvalShape)sObj).setLineColor(this.svServer.shapes
							.getLineColor());
						((OvalShape)sObj).setFillColor(this.svServer.shapes
							.getFillColor());
						break;
					case 7:
						String str = JOptionPane.showInputDialog(this.gframe, "Enter text:");
						// A cancelled text dialog returns null, so no shape is sent, but the tool
						// buttons are still cleared.
						if (null != str)
						{	//not Cancel or close (X)
							sObj = new TextShape(7, xBeg, yBeg
								, (xEnd - xBeg), (yEnd - yBeg));
							((TextShape)sObj).setFont(gframe.svServer.shapes.getTextFont());
							((TextShape)sObj).setTextColor(gframe.svServer.shapes.getTextColor());
							((TextShape)sObj).setLabel(str);
						}
						break;
					case 8:
						FileDialog fd = new FileDialog(this.gframe, "Select Image", FileDialog.LOAD);
						fd.show();
						svServer.dtool.clearAllToggleButtons();
						String dir = fd.getDirectory();
						String fileName = fd.getFile();
						String fileToOpen = dir + fileName;
						if (null == fileName)
						{	// dialog was cancelled
							return;
						}
						Image im = null;
						try
						{
							im = getToolkit().getImage(fileToOpen);
						}
						catch (Exception ex)
						{
							System.out.println("Can't load the image ...");
							return;
						}
						if (null != im)
						{
							sObj = new ImageShape(8, xBeg, yBeg
								, (xEnd - xBeg), (yEnd - yBeg));
							// Image shapes are created locally with the loaded image instead of
							// being sent as action 150.
							dh.createDrawingObject(sObj.makeString(), im);
							repaint();
						}
						else
						{
							System.out.println("Can't load the image ...");
						}
						return;
				}
				if (null != sObj)
				{
					String[] sArray = new String[1];
					sArray[0] = sObj.makeString();
					svserver.fmanager.action1d(gframe, 150, sArray, true);
				}
				svServer.dtool.clearAllToggleButtons();
				}
			}
		return;
	}
	dvx1 = minmaxArr[0];
	dvx2 = minmaxArr[1];
	dvy1 = minmaxArr[2];
	dvy2 = minmaxArr[3];
	// A zoom is done only after a real drag. A release without a drag falls through to the merge
	// handling or to a plain repaint.
	if ((isDragged)&&(zoomMode != 3)){
		isDragged = false;
		gframe.zoomoutMI.setEnabled(true);
		if (((zoomMode == 0) || (zoomMode == 1)) && dragEndX != dragStartX) {
/*	dvx1 - beginning point of axis	*/
/*	xrange - data range represented on the axis by pda.width dots */
// 	in "real" data - pixel offset from pda.x divided by the scale plus beginning point
			xrange = dvx2 - dvx1;
			int k;
			if (inversedX) {
				k = dragEndX - pda.x;
			} else {
				k = dragStartX - pda.x;
			}
			// Pixel offsets are turned back into data values. With x from 0 to 10 and a plot 200
			// wide at pda.x 60, a drag from 100 to 140 gives offsets of 40 and 80, so the new
			// range is 2 to 4.
			dvx1 +=  k / (pda.width / xrange);
			if (inversedX) {
				k = dragStartX - pda.x;
			} else {
				k = dragEndX - pda.x;
			}
			dvx2 = minmaxArr[0] + (k / (pda.width / xrange));
			// The zoom factor accumulates as the old span divided by the new span. Zooming 0..10
			// down to 2..4 multiplies it by 5. A drag of zero width leaves the x range as it was.
			zoomFactorX = zoomFactorX * (minmaxArr[1] - minmaxArr[0]) / (dvx2 - dvx1);
			minmaxArr[0] = dvx1;
			minmaxArr[1] = dvx2;
		}
		if (((zoomMode == 0) || (zoomMode == 2)) && dragEndY != dragStartY) {
/*	dvy1 - beginning point of axis	*/
/*	yrange - data range represented on the axis by pda.height dots */
// 	the pixel offset is measured from the bottom of the plot area,
// because y=0 in graphics is on top
			yrange = dvy2 - dvy1;
			int k;
			if (inversedY) {
				// Offsets are measured up from the bottom of the plot. With y from 0 to 5, pda.y
				// 35 and a height of 100, a drag from y 55 to 85 gives 80 and 50 pixels, so the
				// new range is 2.5 to 4.
				k = pda.height - (dragEndY - pda.y);
			} else {
				k = pda.height - (dragStartY - pda.y);
			}
			dvy2 = dvy1 +  k / (pda.height / yrange);
			if (inversedY) {
				k = pda.height - (dragStartY - pda.y);
			} else {
				k = pda.height - (dragEndY - pda.y);
			}
			dvy1 = minmaxArr[2] + (k / (pda.height / yrange));
			// As for x, the y factor is multiplied by the old span over the new one.
			zoomFactorY = zoomFactorY * (minmaxArr[3] - minmaxArr[2]) / (dvy2 - dvy1);
			minmaxArr[2] = dvy1;
			minmaxArr[3] = dvy2;
		}
		inversedX = false;
		inversedY = false;
		String[] params = {String.valueOf(minmaxArr[0]), String.valueOf(minmaxArr[1])
			, String.valueOf(minmaxArr[2]), String.valueOf(minmaxArr[3])
			, String.valueOf(zoomFactorX), String.valueOf(zoomFactorY)
			, String.valueOf(zoomMode)
			};
		// The new bounds, both zoom factors and the zoom mode are sent together as action 12.
		svserver.fmanager.action1d(gframe, 12, params, true);
		return;
	}
	if (svserver.mergeHandler.mergeMode)
	{
		// Holding Ctrl is passed on to the merge action.
		gframe.mergeAction(e.isControlDown());
		return;
	}
	repaint();		

}
}
