/*
 * Draws a bar chart for a frame's data sets at the frame's current time step and turns mouse and
 * key input into numbered actions passed to svserver.fmanager.action1d. paint renders into an
 * off-screen image. changeNotify lays out the plot area pda from the canvas size, and paint calls
 * it whenever the buffer is first made or the size changes. drawBarChartPlot and drawLabels then
 * draw into the plot area. Mouse handling shares the drag fields, pda, minmaxArr, mPointVec and
 * multiShape: mPressed records the start, mouseDragged updates it, and mReleased finishes a zoom,
 * resize, label move, baseline move or new shape.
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
import sv.kernel.DataSetBar;
import sv.kernel.FilterMenuHandler;
import sv.kernel.GFrame;
import sv.kernel.TimeDataBar;
import sv.ui.SVUIC;
import sv.util.MenuInfo;

/**
 * A bar-chart canvas whose interaction modes are chosen by the flags isBaselineMove,
 * isPlotAreaResize, isLabelMove, drawingmode and zoomMode.
 */
public class GCPBar extends GCPlane implements KeyListener, MouseMotionListener {

    /**
     * These values match the bar alignment modes that drawBarChartPlot decodes from each bar's
     * cval, where 0 is centre, 1 is right and 2 is left, although that switch uses the literals.
     */
    static final int CENTER = 0;
    static final int RIGHT = 1;
    static final int LEFT = 2;

    /**
     * Baseline in data units. NaN means no baseline is set, and bars then rise from the bottom of
     * the y range; mReleased sets it while isBaselineMove is true.
     */
    float blval = Float.NaN;
    /**
     * While true, drags and moves are ignored and a release places the baseline; a double click
     * clears it.
     */
    boolean isBaselineMove = false;

    /**
     * Registers itself for key and motion events and enables mouse events so processMouseEvent
     * receives presses and releases.
     */
    public GCPBar(GFPBar f) {
	super(f);
	addKeyListener(this);
	addMouseMotionListener(this);
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    } 

    public void paint(Graphics g){ 
 	paintDone = false;
	Dimension d = getSize();

	/* resize the window */
	if(!gframe.getBounds().equals(rect) && svServer.controller != null)
	    svServer.controller.desktopRepaint(); 

	// The buffer is rebuilt on the first paint or after a resize; offScrGc must exist before
	// changeNotify sets its font.
	if  (offScrImage == null || 
	    d.width != canvasSize.width || d.height != canvasSize.height) {
	    
	    offScrImage = createImage(d.width, d.height);
	    offScrGc = offScrImage.getGraphics(); 
	    changeNotify(d);
	}

	// Read by drawBarChartPlot to choose between the print size and the component size.
	printing = (g instanceof PrintGraphics);

	// Print path: offScrGc is pointed at the printer graphics for the drawing calls, restored
	// afterwards, and no off-screen image is copied.
	if(printing) {
	    Graphics bGc = offScrGc;
	    offScrGc = (Graphics) g;
	    /* reset the print size */
	    PrintJob pj =((PrintGraphics)offScrGc).getPrintJob();
	    // The print area starts as the page width by the canvas height; if that is taller than the
	    // page, it becomes the page height by the canvas width.
	    Dimension pageDim = pj.getPageDimension();
	    printwidth = pageDim.width;
	    printheight = (int)(canvasSize.height*canvasSize.width / canvasSize.width);
	    if(printheight > pageDim.height) {
		printheight = pageDim.height;
		printwidth = (int)(canvasSize.width*canvasSize.height/canvasSize.height);
	    }
	    offScrGc.setColor(gframe.config.bgColor);
	    offScrGc.fillRect(0, 0, printwidth, printheight);
	    drawBarChartPlot(offScrGc);
	    drawLabels(offScrGc);	    
	    objectsDraw(offScrGc);
	    offScrGc = bGc;
	    paintDone = true;
	    return;
	}

	offScrGc.setColor(gframe.config.bgColor);
        offScrGc.fillRect(0, 0, d.width, d.height);

	// Canvases below 50 px in either direction get a blue placeholder with a prompt, and labels
	// and shapes are skipped.
	if(getSize().width >= 50 && getSize().height >= 50) 
	    drawBarChartPlot(offScrGc);
	else {
    	   offScrGc.setColor(Color.blue);
           offScrGc.fillRect(0, 0, d.width, d.height); 	
	   offScrGc.setColor(Color.red);	
           offScrGc.drawString("Make this larger ...",5, getSize().height/2);
	   g.drawImage(offScrImage, 0, 0, this); 
	   paintDone = true;
	   return;
	}
	
	drawLabels(offScrGc);

	// In merge mode the selected frame is marked with "a" plus its merge index in 24-point red
	// text; the previous font is put back afterwards.
	if(svserver.mergeHandler.mergeMode && gframe.mergeSelected) {
	    Font f = offScrGc.getFont();
	    offScrGc.setColor(Color.red);
	    offScrGc.setFont(new Font("Helvetica", Font.BOLD, 24));
	    offScrGc.drawString("a"+gframe.mergeIndex, d.width/2, d.height/2);
	    offScrGc.setFont(f);
	} 

	// Shapes are drawn last so they sit above the bars, axis and labels.
	objectsDraw(offScrGc);
  	g.drawImage(offScrImage, 0, 0, this); 
	paintDone = true;
    } 
    
    /**
     * Calls paint directly so the component is not cleared before the buffer is copied over it.
     */
    public void update(Graphics g) { 
	paint(g); 
    } 

    /**
     * resizeFactor is the smaller of width/390 and height/300. For example, 780x600 gives 2 and a
     * font size of 24, while 390x600 gives 1 and a font size of 12.
     */
    protected void changeNotify(Dimension d) {

	canvasSize = d; 	
	/* scale relative to a 390 x 300 reference canvas */
	float wf = (float)d.width/390.0F;
        float hf = (float)d.height/300.0F;

        if(wf < hf)
            resizeFactor = wf;
        else
            resizeFactor = hf;   

 	// Without a buffer, only canvasSize and resizeFactor are updated; the font and pda keep their
 	// old values.
 	if(offScrImage == null) 
	    return;

	fontSize = (int) (resizeFactor * 12);
	/* ceil the font-size */
	if(fontSize > 24)
	    fontSize = 24;

        offScrGc.setFont(new Font("TimesRoman", Font.PLAIN, fontSize));	
      	int height = offScrGc.getFontMetrics().getHeight(); 

	// s is extra margin reserved for the movable axis labels when display_label is on.
	int s = 20;
	if(gframe.config.tickmark) {
	   if(gframe.config.display_label) {
	      // Worked case for a 390x300 canvas with font height h: pda is (80, 20+h, 290, 240-2h).
	      pda = new Rectangle(60+s, 20+height,
	 		      d.width-s-80,
			      d.height-40-(2*height)-s);	 
	      // The label points are reset on every layout change, so a position set by dragging a
	      // label is replaced after a resize; here x is (80+290)/2 = 185.
	      gframe.config.xLabelPoint.x = (pda.x+(pda.width))/2;;
	      gframe.config.xLabelPoint.y = d.height-s-10;
	      gframe.config.yLabelPoint.x =  10;
	      gframe.config.yLabelPoint.y =  (pda.y + (pda.height))/2; 
	   } else 
	      pda = new Rectangle(60, 20+height,
	 		      d.width-80,
			      d.height-40-(2*height));
	   // With tick marks on, the left margin is 60 rather than 20, which leaves room for the tick
	   // labels.
	   axis.setTickMode(true);
	} else {
            if(gframe.config.display_label) {
                pda = new Rectangle(20 + s , 20+height,
                          d.width-s-40,
                          d.height-40-(2*height)-s);
              gframe.config.xLabelPoint.x = (pda.x+(pda.width))/2;;
	      gframe.config.xLabelPoint.y = d.height-s-10;
	      gframe.config.yLabelPoint.x =  10;
	      gframe.config.yLabelPoint.y =  (pda.y + (pda.height))/2;
            } else 
	      pda = new Rectangle(20, 20+height,
			      d.width-40,
			      d.height-40-(2*height));
	    axis.setTickMode(false);	    
	}

	// The corner handles are rebuilt from the new pda before the frame is told the new size.
	change_pdaCorners();

	gframe.changeWinSize(d);
    }

    /**
     * Colour table indexed by a bar's colour code after its 1000 or 2000 offset is removed; 0 is
     * black and 11 is yellow.
     */
    Color[] color_index = { 
	Color.black, 
	Color.red, Color.green, Color.blue, Color.cyan, 
	Color.darkGray, Color.gray, Color.magenta, Color.orange, 
	Color.pink, Color.white, Color.yellow};


    /**
     * Draws the drag feedback, the movable axis labels, the axis, the optional time stamp and the
     * resize handles over the bars.
     */
    private void drawLabels(Graphics g) {
	Font bFont = g.getFont();

	if(isDragged) {
	    
	    if(drawingmode) 
		g.setColor(Color.blue);
	    else
		g.setColor(Color.black);
	    
	    // Shape types 0, 1 and 2 show a straight rubber-band line, 5 a polygon in progress and 3 a
	    // freehand path; every other case, including zoom, shows a rectangle.
	    int type = svServer.shapes.getShapeType();
	    
	    if(  drawingmode &&
		 (type == 0 || 
		  type == 1 || 
		  type == 2)) {
		
		g.drawLine(dragStartX, dragStartY, dragEndX, dragEndY);
		    
	    } else if(drawingmode && type == 5) {
		if(mPointVec == null) return;
		int size =  mPointVec.size()-1;
		// size is the point count minus one, so polygon edges appear only once three points exist.
		if(size > 1){
		    for(int i = 0; i < size; i++) {
			Point p = (Point)mPointVec.elementAt(i); 
			Point p1 = (Point)mPointVec.elementAt(i+1); 
			g.drawLine(p.x,p.y, p1.x,p1.y);
		    }
		}
	    } else if(drawingmode && type == 3) {
		if(mPointVec == null) return;
		int size =  mPointVec.size()-1;
		if(size < 1) return;
		// Line types 1 to 7 draw solid segments, 11 to 17 draw dotted segments using the dash
		// size, and any other type draws nothing.
		switch(svServer.shapes.getLineType()) {
		case 1:
		case 2:
		case 3:
		case 4:
		case 5:
		case 6:
		case 7:
		    for(int i = 0; i < size; i++) {
			Point p = (Point)mPointVec.elementAt(i);
			Point p1 = (Point)mPointVec.elementAt(i+1);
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
		    for(int i = 0; i < size; i++) {
			Point p = (Point)mPointVec.elementAt(i);
			Point p1 = (Point)mPointVec.elementAt(i+1);
			SVUIC.drawDottedLine(g, p.x, p.y, p1.x, p1.y, 
					      svServer.shapes.getLineWidth(),
					      svServer.shapes.getDashSize(),
					      svServer.shapes.getLineColor());
		    }
		    break;
		}		
	    } else {
		// The inversed flags pick the top-left corner so the width and height stay positive. For
		// example, a drag from (100,100) to (60,150) draws (60,100,40,50).
		if(inversedX) {
		    if(inversedY) 
			g.drawRect(dragEndX, dragEndY, (dragStartX-dragEndX),(dragStartY-dragEndY));  
		    else
			g.drawRect(dragEndX, dragStartY, (dragStartX-dragEndX),(dragEndY-dragStartY));  
		} else if(inversedY) {
		    g.drawRect(dragStartX, dragEndY, (dragEndX-dragStartX),(dragStartY-dragEndY));  
		} else
		    g.drawRect(dragStartX, dragStartY, (dragEndX-dragStartX),(dragEndY-dragStartY));  
	    }
	}

	/* draw a title for the plot */ 
  	if(gframe.config.display_label) {  // label moveable
	    FontMetrics fm = g.getFontMetrics();	    
	    int height = fm.getHeight();

	    text.setFont(gframe.config.xLabelFont);
	    text.setBackground(gframe.config.bgColor);
	    text.setText(gframe.config.xLabel);
	    // A rotated label is shifted right by its rotated width and down by half its rotated
	    // height before it is drawn.
	    if(gframe.config.isXLabelRotate) { /* vertical */
		text.setRotation(90);
		text.draw(g, gframe.config.xLabelPoint.x + text.getRWidth(g),
			  gframe.config.xLabelPoint.y + text.getRHeight(g)/2, 1);
	    } else  /* horizontal */
		text.draw(g, gframe.config.xLabelPoint.x,
			  gframe.config.xLabelPoint.y + text.getHeight(g), 0);
	    text.setRotation(0);

	    text.setFont(gframe.config.yLabelFont);
	    text.setText(gframe.config.yLabel);
	    if(gframe.config.isYLabelRotate) { /* vertical */
		text.setRotation(90);
		text.draw(g, gframe.config.yLabelPoint.x + text.getRWidth(g),
			  gframe.config.yLabelPoint.y + text.getRHeight(g)/2, 1);
	    } else /* horizontal */ 
		text.draw(g, gframe.config.yLabelPoint.x,
			  gframe.config.yLabelPoint.y + text.getHeight(g), 0);
	    text.setRotation(0);

	    // In label-move mode, 20x20 grey handles mark each label point; mPressed hit-tests these
	    // same squares.
	    if(isLabelMove > 0) {
		g.setColor(Color.lightGray);
		g.fillRect(gframe.config.xLabelPoint.x,
			      gframe.config.xLabelPoint.y, 20, 20);
		g.fillRect(gframe.config.yLabelPoint.x,
			      gframe.config.yLabelPoint.y, 20, 20);
	    }
	    g.setFont(bFont);
	}   	    

	// The axis takes the current plot area and ranges on every paint, so zoom and resize changes
	// show up immediately.
	axis.setAxisBounds(pda);
	axis.setAxisMinMax(minmaxArr);
	axis.paint(g);

	if(gframe.config.display_time) {
	    FontMetrics fm = g.getFontMetrics(g.getFont());
	    g.setColor(Color.black);
	    g.drawString("Time: "+ SVUIC.formatFloat(gframe.timeArr[gframe.currentTime], 3, 2, 0), 5, fm.getMaxAscent()+10);
	}
	
	// Handle 0 is the top-left corner and handle 1 the bottom-right, matching mouseDragged.
	if(isPlotAreaResize) {
	    for(int i = 0; i < 2; i++) {
		g.setColor(Color.lightGray);
		g.fillRect(pdaCorners[i].x,
			   pdaCorners[i].y,
			   pdaCorners[i].width,
			   pdaCorners[i].height); 
	    }
	} 
    }


    /**
     * Gathers the points of every data set whose time slice matches the current time, scales them
     * into plot-area pixels, and draws one bar per point from the baseline row. It then draws the
     * baseline, paints over the margins and reports the point count.
     */
    private final void drawBarChartPlot(Graphics g) {

	int plotpoints = 0;
	int mod = 0;
	Vector pointVec = new Vector();

	// With a single data set the points keep their data order; with several they are sorted by x
	// before drawing.
	int dmode = (gframe.dataSetVector).size() == 1 ? 0 : 1;
	Dimension d;
	if(printing)
	    d = new Dimension(printwidth, printheight);
	else
	    d = getSize(); 

	// Bar coordinates are relative to the plot area's top-left corner until the translation is
	// undone below.
	g.translate(pda.x, pda.y);

	float xm = minmaxArr[1] - minmaxArr[0];
	float ym = minmaxArr[3] - minmaxArr[2];

	// A zero-width range is treated as 1 so the scale factors below never divide by zero.
	if(xm == 0) xm = 1;
	if(ym == 0) ym = 1;

	float xf = (pda.width)/xm;
	float yf = (pda.height)/ym;

	int s1 = (int)(minmaxArr[0] * xf);
	int s2 = (int)(minmaxArr[2] * yf);
	int yval=0;

	/* get pointVec Vector ready ...
	 */
	for(int i = 0; i < (gframe.dataSetVector).size(); i++) {
	    DataSetBar dsb = (DataSetBar) (gframe.dataSetVector).elementAt(i);
            
	    // Only a slice whose time value exactly equals the frame's current time contributes.
	    for(int j = 0; j < (dsb.getTimeArr()).length; j++) { 
		if(dsb.getTimeValue(j)
		   == gframe.timeArr[gframe.currentTime]) {
                   
 		    int tmpPoints =  (dsb.timeData[j]).getnoOfPoints();
	    	    yval = 0;

		    float xArr[] = (dsb.timeData[j]).getxArr();
		    float yArr[] = (dsb.timeData[j]).getyArr();		    
		    float wArr[] = ((TimeDataBar)dsb.timeData[j]).getwArr();
		    float cArr[] =  ((TimeDataBar)dsb.timeData[j]).getcArr();

		    // The x, y, width and colour arrays must all have the same length, or an error is
		    // shown and no bars are drawn.
		    if(!(xArr.length == yArr.length && 
			 xArr.length == wArr.length && 
			 xArr.length == cArr.length)) {
			((GFrame)gframe).monitor.display("Data size error ...", true);
			return;
		    }

 		    // plotpoints holds the largest point count among the matched slices, for the status
 		    // line.
 		    if(plotpoints < tmpPoints) 
			plotpoints = tmpPoints;

		    for(int k = 0; k < xArr.length; k++) {
			PointValue point = new PointValue(xArr[k], 
							  yArr[k], 
							  wArr[k], 
							  cArr[k]);
			pointVec.addElement(point);
			point.scaleit(xf, yf, s1, s2, pda.height);
		    }			    
		}
	    }
	} 

	PointValue[] pointArr = new PointValue[pointVec.size()];
	pointVec.copyInto(pointArr);

	if(dmode != 0) 
	    QSortPoint(pointArr, 0, pointArr.length-1);

	// yval is the baseline's pixel row. For a range of 0..10 with a pda height of 200, yf is 20
	// and s2 is 0, so blval 5 gives a row of 100.
	if(Float.isNaN(blval)) // Base line is not set
	    yval = pda.height-(int)(minmaxArr[2] * yf)+s2; // bottom
	else
	    yval =  pda.height-(int)(blval * yf)+s2;

	Color lastc = Color.black;

	for(int i = 0; i < pointArr.length; i++) {

	    Color c;
	    int fmode = 0;
	    int ci = 0;

	    // cval encodes both colour and alignment. For example, 1003 is blue and right-aligned,
	    // 2001 is red and left-aligned, and a code outside the table reuses the previous bar's
	    // colour.
	    if(pointArr[i].cval < 1000) {
		ci = pointArr[i].cval;
		fmode = 0;
	    }else if (pointArr[i].cval < 2000) { 		
		ci = pointArr[i].cval- 1000;
		fmode = 1;
	    }else { 
		ci = pointArr[i].cval- 2000;
		fmode = 2;
	    }

	    if(ci >= 0 && ci < color_index.length) 
		c = color_index[ci];
	    else
		c = lastc;
	    lastc = c;

	    g.setColor(c);

	    Rectangle r = null;

 	    // Each bar spans from yval to its own yy, whichever is higher, so values below the
 	    // baseline hang downward. A centred bar starts half its width left of x.
 	    switch(fmode) {
	    case 0: // Center
		mod = pointArr[i].ww / 2;		    
		if(pointArr[i].yy > yval)  
		    r = new Rectangle(pointArr[i].xx-mod, yval, 
				      pointArr[i].ww, pointArr[i].yy-yval); 
		else
		    r = new Rectangle(pointArr[i].xx-mod, pointArr[i].yy, 
				      pointArr[i].ww, yval-pointArr[i].yy);

		break;
	    case 1: // Right
		if(pointArr[i].yy > yval)  
		    r = new Rectangle(pointArr[i].xx, yval, 
				      pointArr[i].ww, pointArr[i].yy-yval); 
		else
		    r = new Rectangle(pointArr[i].xx, pointArr[i].yy, 
				      pointArr[i].ww, yval-pointArr[i].yy);
		break;

	    case 2: // Left
		if(pointArr[i].yy > yval)  
		    r = new Rectangle(pointArr[i].xx-pointArr[i].ww, yval, 
				      pointArr[i].ww, pointArr[i].yy-yval); 
		else
		    r = new Rectangle(pointArr[i].xx-pointArr[i].ww, pointArr[i].yy, 
				      pointArr[i].ww, yval-pointArr[i].yy);
		break;
	    }

	    g.fillRect(r.x, r.y, r.width, r.height);
	}

        
	// The baseline spans the whole x range; while it is being moved it is red and has an arrowhead
	// at its right end.
	if(gframe.config.display_baseline) {

	    if(isBaselineMove) 
		g.setColor(Color.red);
	    else
		g.setColor(Color.black);
	    
	    // Because s1 is the scaled minimum, lx0 comes to 0 and lx1 to about the plot width.
	    int lx0 = (int)(minmaxArr[0] * xf)-s1;
	    int lx1 = (int)(minmaxArr[1] * xf)-s1;
	    g.drawLine(lx0, yval, lx1, yval);
	    if(isBaselineMove) 
		g.fillPolygon(new int[] {lx1, lx1+8, lx1+8}, new int[] {yval, yval+4, yval-4}, 3);
	}

	g.translate(-pda.x, -pda.y);   	    

        // Painting the four margins in the background colour hides any bar part that falls outside
        // the plot area; gaps of 5 px (top, left) and 10 px (bottom, right) are kept around pda.
        g.setColor(gframe.config.bgColor); // clear p-m
	g.fillRect(0, 0, d.width, pda.y-5);   // top
	g.fillRect(0, 0, pda.x-5, d.height);  // left
	g.fillRect(0, pda.y+pda.height+10, d.width, pda.y+pda.height+10); // bottom
	g.fillRect(pda.x+pda.width+10, 0, pda.x+pda.width+10, d.height); // right

	((GFrame)gframe).monitor.display((gframe.currentTime + 1) + " / " + gframe.noOfTime 
					 + "   ( " + plotpoints + " )", 
					 false);
    }   


    public void keyTyped(KeyEvent ke){}

    public void keyReleased(KeyEvent ke){}

    /**
     * Ctrl shortcuts send numbered actions, and Ctrl-S also passes the current time index. With
     * Alt, the first filter menu entry whose shortkey matches the key code is run.
     */
    public void keyPressed(KeyEvent ke){

	MenuInfo info;

	if (ke.isControlDown()) {
	    switch (ke.getKeyCode()) {
 	    case KeyEvent.VK_S: 
		String args[] = new String[1];
 		args[0] = String.valueOf(gframe.currentTime);
		svserver.fmanager.action1d(gframe, 109, args, true);
		break;
	    case KeyEvent.VK_G: 
		gframe.doWork(112, null);
		break;
	    case KeyEvent.VK_A: 
		svserver.fmanager.action1d(gframe, 108, null, true);
		break;
	    case KeyEvent.VK_P: 
		svserver.fmanager.action1d(gframe, 111, null, true);
		break;
	    case KeyEvent.VK_O: 
		svserver.fmanager.action1d(gframe, 10, null, true);
		break;
	    case KeyEvent.VK_N: 
		svserver.fmanager.action1d(gframe, 110, null, true);
		break;
	    case KeyEvent.VK_Q: 
		svserver.fmanager.action1d(gframe, 103, null, true);
		break;
		
	    }
	} else if(ke.isAltDown()) {
	   Enumeration e  = (FilterMenuHandler.menuVec).elements();
	   while(e.hasMoreElements()) {
	      info = (MenuInfo)e.nextElement();
	      if(info.shortkey == ke.getKeyCode()) {
		gframe.doFilterAction(info.name);
		return;
	      }
	   }	   	    
	}
    }

    /**
     * Order of precedence: a baseline move ignores drags, then plot-area resize, label move,
     * drawing mode, and finally the zoom rectangle.
     */
    public void mouseDragged(MouseEvent e) {

	int x = e.getX();
	int y = e.getY();

	if(isBaselineMove) 
	    return;

	if(isPlotAreaResize) { // corner 0 = top-left, 1 = bottom-right

	    Rectangle r;
	    
	    switch(selectedCorner) {

	    // Dragging the top-left corner keeps the bottom-right fixed. A drag that would make the
	    // width or height zero or negative is ignored; for example, pda (80,40,290,200) dragged to
	    // (100,60) becomes (100,60,270,180).
	    case 0:
		r = new Rectangle(x, y, pda.x+pda.width-x, pda.y+pda.height-y);
		if(r.width > 0 && r.height > 0)
		    pda = r; 
		break;

	    // The bottom-right size is the absolute distance from the fixed top-left corner, so with
	    // top-left (80,40), dragging to (300,200) gives 220x160.
	    case 1:

		int h = pda.y - y;
		int w = pda.x - x;
		if(h < 0) h *= -1;
		if(w < 0) w *= -1;

		r = new Rectangle(pda.x, pda.y, w, h);
		if(r.width > 0 && r.height > 0)
		    pda = r; 
		break;

	    default:
		return;
	    }
	    change_pdaCorners();
	    repaint();
	    return;
	} 

	if(isLabelMove == 1) { // X label moving
	    gframe.config.xLabelPoint.x = x;
	    gframe.config.xLabelPoint.y = y;
	    repaint(); 
	    return;
	} else if(isLabelMove == 2) { // Y label moving
	    gframe.config.yLabelPoint.x = x;
	    gframe.config.yLabelPoint.y = y;
	    repaint();
	    return;
	}

	if(drawingmode) {	
	    // A negative shape type means selection mode, where a drag moves the current hotspot and
	    // notifies its observers.
	    if(svServer.shapes.getShapeType() < 0) {
		if(hotspot != null) {
		    hotspot.setPoint(new Point(x, y));
		    hotspot.notifyObservers();
		    repaint();
		}
		return;
	    } else if(svServer.shapes.getShapeType() == 3) { 
		mPointVec.addElement(new Point(x, y));
		isDragged = true;
		repaint();
		return;
	    }
	} else if(zoomMode == 3) 
	    return;

	isDragged = true;

	dragEndX = x;
	dragEndY = y;

	// The drag end is clamped into the plot area so the zoom rectangle stays inside it.
	if((dragEndX > pda.x+pda.width))
	    dragEndX = pda.x + pda.width;
	if((dragEndY > pda.y+pda.height))
	    dragEndY = pda.y + pda.height;

	if((dragEndX < pda.x))
	    dragEndX = pda.x;
	if((dragEndY <  pda.y)) 
	    dragEndY =  pda.y;

	// The inversed flags record the drag direction for drawLabels and for the zoom in mReleased.
	if(dragEndX < dragStartX)
	    inversedX = true;
	else if(inversedX)
	    inversedX = false;
	if(dragEndY < dragStartY)
	    inversedY = true;
	else if(inversedY)
	    inversedY = false;

	repaint();
    }


    public void mouseMoved(MouseEvent event) { // Focus the topmost drawing object under the mouse.

	if(isBaselineMove) return;

	if(drawingmode && svServer.shapes.getShapeType() < 0){
	    int x = event.getX();
	    int y = event.getY();
	    ShapeObject object;
	    
	    // Focus is first cleared on every shape so that at most one shape ends up focused.
	    for(int i = 0; i < dh.drawingVec.size(); i++) {
		object = (ShapeObject)dh.drawingVec.elementAt(i);
		object.setFocus(false);
	    }
	    
	    for(int i = dh.drawingVec.size()-1; i >= 0; i--) {
		object = (ShapeObject)dh.drawingVec.elementAt(i);
		if(object.contains(x, y)) {
		    object.setFocus(true);
		    break;
		}
	    }
	    repaint();
	}
    }

    /**
     * A popup trigger in drawing mode opens a context menu set up for the focused shape. Presses
     * and releases are then passed to mPressed and mReleased, and the superclass still delivers
     * them to the normal listeners.
     */
    public void processMouseEvent(MouseEvent event){ 

	if(event.isPopupTrigger() && drawingmode) {
	    int rx = event.getX();
	    int ry = event.getY();

	    // Every item starts disabled; paste is enabled only when a cut object is held.
	    wcutmi.setEnabled(false);
	    wcopymi.setEnabled(false);
	    wpastemi.setEnabled(false);
	    wfillmi.setEnabled(false);
	    wlinecmi.setEnabled(false);
	    wlinepmi.setEnabled(false);
	    wfillcmi.setEnabled(false);
	    wtextcmi.setEnabled(false);
	    wtextfmi.setEnabled(false);

	    if(cuttedObject != null)
		wpastemi.setEnabled(true);

	    Object object;

	    // Only the first focused shape is considered. Types 0 to 3 get line items, 4 to 6 get fill
	    // items and 7 gets text items.
	    for(int i = 0; i < dh.drawingVec.size(); i++) {
		object = dh.drawingVec.elementAt(i);
		if(((ShapeObject)object).isFocused()) {
		    switch(((ShapeObject)object).getType()) {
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

	    wpopup.show(event.getComponent(), event.getX(), event.getY());
	} 

	if(event.getID() == MouseEvent.MOUSE_PRESSED) {
	    mPressed(event);
	} else if(event.getID() == MouseEvent.MOUSE_RELEASED) {
	   mReleased(event); 
	} 
	super.processMouseEvent(event);
    }

    private void mPressed(MouseEvent event){
	int x = event.getX();
	int y = event.getY();
	
 	/* area resize mode */
	if(isPlotAreaResize) { 
	    
	    // A press on a corner handle selects it; a press anywhere else ends resize mode and falls
	    // through to the checks below.
	    for(int i = 0; i < 2; i++) 
		if(pdaCorners[i].contains(x,y)) {
		    selectedCorner = i;
		    return;
		}
	    isPlotAreaResize = false;
	}

	/* label move mode */
	if(isLabelMove > 0) { 

	    // A press on a label handle chooses which label mouseDragged moves; a press elsewhere sets
	    // -1, which ends label-move mode.
	    Rectangle xlabelRect = new Rectangle(gframe.config.xLabelPoint.x, gframe.config.xLabelPoint.y, 20,20);
	    Rectangle ylabelRect = new Rectangle(gframe.config.yLabelPoint.x, gframe.config.yLabelPoint.y, 20,20);

 	    if(xlabelRect.contains(x,y)) { /* x Label */   
		isLabelMove = 1;
		return;
	    } else if(ylabelRect.contains(x,y)) { /* y Label */   
		isLabelMove = 2;
		return;
	    } else
		isLabelMove = -1;
	} 

	if(drawingmode) { // drawing mode
	    // In selection mode a hit on a hotspot sends action 159 with the hotspot's position.
	    if(svServer.shapes.getShapeType() < 0) {
		dh.hotspotManager.isAt(new Point(x, y));
		if(dh.hotspotManager.HSPosition() >= 0) {
		    String args[] = new String[1];
		    args[0] = String.valueOf(dh.hotspotManager.HSPosition());		 
		    svserver.fmanager.action1d(gframe, 159, args, true);
		}
		return;		    	
	    } else if(multiShape == null) {
		switch(svServer.shapes.getShapeType()) { 
		case 1:
		    multiShape = new MLineShape(1, x, y,
						svServer.shapes.getLineColor(), 
						svServer.shapes.getLineType(), 
						svServer.shapes.getLineWidth(), 
						svServer.shapes.getDashSize());
		    break;
		case 2:
		    multiShape = new BLineShape(2, x, y,
						svServer.shapes.getLineColor(), 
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
		    mPointVec.addElement(new Point(x, y));
		    break;
		case 5:
		    multiShape = new PolygonShape(5, 		   
							   svServer.shapes.getLineColor(),
							   svServer.shapes.getFillColor(), "false"); 
		    mPointVec = new Vector();
		    mPointVec.addElement(new Point(x, y));
		    break;
		}
		if(multiShape != null) {
		    String args[] = new String[1];
		    args[0] = multiShape.makeString();
		    svserver.fmanager.action1d(gframe, 150, args, true);
		}
	    }
	} else if(zoomMode == 3) { // no axis draw ...
	    return;
	}

	// The drag start is clamped into the plot area, just like the drag end.
	dragStartX = event.getX();
	dragStartY = event.getY();
	
	if((dragStartX > (pda.x + pda.width)))
	    dragStartX = pda.x + pda.width;
	if((dragStartY > (pda.y + pda.height)))
	    dragStartY = pda.y + pda.height;
	
	if((dragStartX < pda.x))
	    dragStartX = pda.x;
	if((dragStartY < pda.y)) 
	    dragStartY = pda.y;
    }

    private void mReleased(MouseEvent e){ 

	String args[];
	int rx = e.getX();
	int ry = e.getY();	

	// Single release: the release y is mapped back to data units and clamped to the y range. With
	// pda.y 40, height 200 and a 0..10 range, a release at y 140 gives (200-140+40)/20 = 5.
	if(isBaselineMove) { 

	    if(e.getClickCount() > 1) { 		    	
		isBaselineMove = false;
		repaint();
		return;
	    }

	    float ym = minmaxArr[3] - minmaxArr[2];
	    if(ym == 0) ym = 1;
	    float yf = (pda.height)/ym;
	    float s1 = (minmaxArr[2] * yf);

	    if(yf != 0) 
		blval =  (((float)pda.height+s1-ry+pda.y)/yf);

	    if(blval > minmaxArr[3])
		blval = minmaxArr[3];
	    else if(blval < minmaxArr[2])
		blval = minmaxArr[2];

	    repaint();
	    return;

	}

	// The final plot area is sent as action 18; resize mode stays on until a press lands outside
	// both handles.
	if(isPlotAreaResize) {
	    args = new String[4];
	    args[0] = String.valueOf(pda.x);
	    args[1] = String.valueOf(pda.y);
	    args[2] = String.valueOf(pda.width);
	    args[3] = String.valueOf(pda.height);
	    svserver.fmanager.action1d(gframe, 18, args, true);
	}

	// Both label positions are sent as action 19.
	if(isLabelMove > 0) { 
	    args = new String[4];
	    args[0] = String.valueOf(gframe.config.xLabelPoint.x);
	    args[1] = String.valueOf(gframe.config.xLabelPoint.y);
	    args[2] = String.valueOf(gframe.config.yLabelPoint.x);
	    args[3] = String.valueOf(gframe.config.yLabelPoint.y);
	    svserver.fmanager.action1d(gframe, 19, args, true);
	}
	    
	if(drawingmode){  // DRAWING MODE 
	    if(hotspot != null) {
		args = new String[2];
		args[0] = String.valueOf(rx);
		args[1] = String.valueOf(ry); 
		svserver.fmanager.action1d(gframe, 160, args, true);
	    }
	    // A double click finishes a polygon: action 163 gets "5", the point count, then x,y pairs,
	    // so three points make eight arguments.
	    if(e.getClickCount() > 1) { // ... double click
		if(svServer.shapes.getShapeType() == 5) {
		    isDragged = false;
		    int size = mPointVec.size();
		    args = new String[size * 2 + 2];
		    args[0] = String.valueOf(5);
		    args[1] = String.valueOf(size);
		    int index = 2;
		    Point p;	    
		    for(int i = 0; i < size; i++) {
			p = (Point)mPointVec.elementAt(i);
			args[index++] = String.valueOf(p.x);
			args[index++] = String.valueOf(p.y);
		    }
		    svserver.fmanager.action1d(gframe, 163, args, true);
		    mPointVec = null;
		    multiShape= null;
		    svServer.dtool.clearAllToggleButtons();
		    return;
		}
		// Double clicks for other shape types drop any shape in progress and reset the tool
		// buttons, then carry on below.
		multiShape= null;
		svServer.dtool.clearAllToggleButtons();
	    }
	    
	    // txs,tys and txm,tym are the minimum and maximum corners of the drag, while a line keeps
	    // its raw start and end points.
	    if(svServer.shapes.getShapeType() >= 0) {		
		if(isDragged) { 
		    
		    int x1 = dragStartX, y1 = dragStartY;
		    int txs, tys, txm, tym;
		    

		    if(rx > x1) {
			txs = x1;
			txm = rx;
		    } else {
			txm = x1;
			txs = rx;
		    }

		    if(ry > y1) {
			tys = y1;
			tym = ry;
		    } else {
			tym = y1;
			tys = ry;
		    }

		    isDragged = false;
		    ShapeObject tmpShape = null;

		    switch(svServer.shapes.getShapeType()) {
		    case 0:
		    	tmpShape = new LineShape(0, dragStartX, dragStartY, rx, ry, 
				      svServer.shapes.getLineColor(), svServer.shapes.getLineType(),
				      svServer.shapes.getLineWidth(), svServer.shapes.getDashSize());
		    	break;
		    // Types 1 and 2 add a point with action 162 on each release and return before the tool
		    // buttons are reset, so more points can follow.
		    case 1:
			args = new String[3];
			args[0] = String.valueOf(1);
			args[1] = String.valueOf(rx);
			args[2] = String.valueOf(ry);
			svserver.fmanager.action1d(gframe, 162, args, true);
			return;
		    case 2:
			args = new String[3];
			args[0] = String.valueOf(2);
			args[1] = String.valueOf(rx);
			args[2] = String.valueOf(ry);
			svserver.fmanager.action1d(gframe, 162, args, true);
			return;
		    // A freehand path is finished on release and sent as action 163 with all its points.
		    case 3:
			isDragged = false;
			int size = mPointVec.size();
			args = new String[size * 2 + 2];
			args[0] = String.valueOf(3);
			args[1] = String.valueOf(size);
			int index = 2;
			Point p;	    
			for(int i = 0; i < size; i++) {
			    p = (Point)mPointVec.elementAt(i);
			    args[index++] = String.valueOf(p.x);
			    args[index++] = String.valueOf(p.y);
			}
			svserver.fmanager.action1d(gframe, 163, args, true);
			multiShape = null;
			svServer.dtool.clearAllToggleButtons();
			mPointVec = null;
			return;
		    // Each polygon release adds a vertex and keeps isDragged set so the outline keeps
		    // following the mouse until a double click.
		    case 5: 			
			/* continuously drawing... */
			mPointVec.addElement(new Point(rx, ry));
			isDragged = true;
			repaint();
			return;
		    case 4:
			tmpShape = new RectangleShape(4, txs, tys, txm-txs, tym-tys);
			((RectangleShape)tmpShape).setLineColor(svServer.shapes.getLineColor());
			((RectangleShape)tmpShape).setFillColor(svServer.shapes.getFillColor());
			break;
		    case 6:
			tmpShape = new OvalShape(6, txs, tys, txm-txs, tym-tys);
			((OvalShape)tmpShape).setLineColor(svServer.shapes.getLineColor());
			((OvalShape)tmpShape).setFillColor(svServer.shapes.getFillColor());

			break;
		    // If the prompt is cancelled, str is null and no shape is sent.
		    case 7:
			String str = JOptionPane.showInputDialog(gframe, "Enter text:");
			if(str != null) {
			    tmpShape = new TextShape(7, txs, tys, txm-txs, tym-tys);
			    ((TextShape)tmpShape).setFont(gframe.svServer.shapes.getTextFont());
			    ((TextShape)tmpShape).setTextColor(gframe.svServer.shapes.getTextColor());
			    ((TextShape)tmpShape).setLabel(str);
			}
			break;
		    // The chosen image file is added directly through dh rather than through action 150.
		    case 8:
			FileDialog fd = new FileDialog(gframe, "Select Image", FileDialog.LOAD);
			fd.show();
			svServer.dtool.clearAllToggleButtons();

			if(fd.getFile() == null) {
			    return;
			}
			String imgName = fd.getDirectory() + fd.getFile();
			Image rImg;
			try{
			    rImg = getToolkit().getImage(imgName);
			} catch (Exception ef) {
			    System.out.println("Can't load the image ...");
			    return;
			}
			if(rImg != null) {
			    tmpShape = new ImageShape(8, txs, tys, txm-txs, tym-tys); 
			    dh.createDrawingObject(tmpShape.makeString(), rImg);
			    repaint();
			    return;
			} else {
			    System.out.println("Can't load the image ...");
			    return;
			}
		    }
		   
		    if(tmpShape != null) {
			args = new String[1];
			args[0] = tmpShape.makeString();
			svserver.fmanager.action1d(gframe, 150, args, true);
		    }
		    svServer.dtool.clearAllToggleButtons();
		} 
	    }
	    return;
	}
	
	// Zoom: the drag rectangle's pixel edges are turned back into data values and become the new
	// ranges.
	float minx = minmaxArr[0];
	float maxx = minmaxArr[1];
	float miny = minmaxArr[2];
	float maxy = minmaxArr[3];
	
	if(isDragged && zoomMode != 3) {
	    /* x change */

	    isDragged = false;
	    gframe.zoomoutMI.setEnabled(true);

	    // For pda.x 80, width 290 and a 0..29 range, xf is 10, so a drag from x 130 to 180 gives a
	    // new range of 5..10.
	    if((zoomMode == 0 || zoomMode == 1) && dragEndX != dragStartX) { /* x = dragging OR vertical */

		float xf = pda.width/(maxx-minx);	
		// inversedX swaps start and end so fx1 is always the smaller value. A drag of zero width
		// or height leaves that axis as it was.
		float fx1 = (inversedX ? dragEndX - pda.x : dragStartX - pda.x)/xf + minx; 
		float fx2 = (inversedX ? dragStartX - pda.x : dragEndX - pda.x)/xf + minx;
		float xscale = zoomFactorX * (maxx - minx) / (fx2 - fx1);
		minmaxArr[0] = fx1;
		minmaxArr[1] = fx2;
		zoomFactorX = xscale;
	    } 
	    
	    // Pixel y grows downward, so the upper edge gives the larger value. With pda.y 40, height
	    // 200 and a 0..10 range, a drag from y 90 to 140 gives 5..7.5.
	    if((zoomMode == 0 || zoomMode == 2) && dragEndY != dragStartY) { /* y = dragging OR horizontal */

		float xf = pda.height/(maxy-miny);
		float fy1 = ((pda.height - (inversedY ? dragEndY - pda.y : dragStartY - pda.y))/xf + miny); 
		float fy2 = ((pda.height - (inversedY ? dragStartY - pda.y : dragEndY - pda.y))/xf + miny);		
		float yscale = zoomFactorY * (maxy - miny) / (fy1 - fy2);
		minmaxArr[2] = fy2;
		minmaxArr[3] = fy1;
		zoomFactorY = yscale;
	    }
	    
	    inversedX = inversedY = false;

	    // The new ranges, zoom factors and zoom mode are sent together as action 12.
	    args = new String[7];
	    args[0] = String.valueOf(minmaxArr[0]);
	    args[1] = String.valueOf(minmaxArr[1]);
	    args[2] = String.valueOf(minmaxArr[2]);
	    args[3] = String.valueOf(minmaxArr[3]);
	    args[4] = String.valueOf(zoomFactorX);
	    args[5] = String.valueOf(zoomFactorY);
	    args[6] = String.valueOf(zoomMode); 
	    svserver.fmanager.action1d(gframe, 12, args, true);

	} else {
	    // In merge mode a release with no zoom drag triggers the merge action, passing whether
	    // Ctrl was held.
	    if(svserver.mergeHandler.mergeMode) { 
		gframe.mergeAction(e.isControlDown());
	    	return;
	    }

	    repaint();
	}
    }

    /**
     * In-place quicksort of array[left..right] inclusive with a middle pivot, ordering by x and
     * then by larger |y| first, so at a shared x the shorter bars are drawn over the taller ones.
     * An empty array passes right -1 and is left as it is.
     */
    private void QSortPoint(PointValue[] array, int left, int right) 
    { 
	int i=left;
	int j=right;
	if(right>left) {

	    PointValue swap;
	    PointValue pivot=array[(left + right) / 2];

	    while(i <= j) { 

		while(i < right && lessThan(array[i], pivot))
		    i++;
		while(j > left && greaterThan(array[j], pivot))
		    j--;
		if(i <= j) {
		    swap = array[i];  
		    array[i] = array[j]; 
		    array[j] = swap; 
		    i++;  
		    j--; 
		}
	    }
	    
	    if(left < j)  
	        QSortPoint(array, left, j);	   
	    if(i < right)  
	        QSortPoint(array, i, right);
	}
    }
    
    /**
     * Points with the same x and the same |y| are neither less nor greater than each other, so the
     * quicksort may swap them either way.
     */
    private boolean lessThan(PointValue one, PointValue two) {
	if(one.xval < two.xval)
	    return true;
	else if(one.xval == two.xval) 
	    if(Math.abs(one.yval) > Math.abs(two.yval))
		return true;
	return false;
    }

    private boolean greaterThan(PointValue one, PointValue two) {
	if(one.xval > two.xval)
	    return true;
	else if(one.xval == two.xval) 
	    if(Math.abs(one.yval) < Math.abs(two.yval))
		return true;
	return false;
    }
}
