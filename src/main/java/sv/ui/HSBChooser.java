/*
 * Draws and edits three curves, for hue, saturation and luminance, each held by a NewtonMethod
 * shared with the parent ColorMapDialog. Every paint samples each curve at 101 points, clamps the
 * samples to 0..1 and stores them in the parent's hcolors, scolors and lcolors arrays before
 * drawing them into an off-screen image. A mouse press picks a control point, or adds or removes
 * one after addPoint or removePoint, and the following release moves the picked point vertically
 * and recomputes that curve's coefficients. The four action methods rebuild all three curves from
 * those stored samples, so they rely on a paint having filled the arrays first.
 */
package sv.ui;

import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;

import sv.util.NewtonMethod;

class HSBChooser extends Canvas {
    
    /**
     * Off-screen buffer and its graphics context; paint builds the whole picture here and copies
     * it to the screen with one drawImage call.
     */
    Graphics offScrGc;
    Image offScrImage;
    /**
     * Size the buffer was made for; the starting 100s only matter before the first paint, which
     * also rebuilds while offScrImage is still null.
     */
    int wid = 100;
    int hgt = 100;
    
    /**
     * Owner dialog; its selected field says which curve the mouse edits (1 hue, 2 saturation, 3
     * luminance) and its color arrays receive the sampled curves.
     */
    ColorMapDialog parent;
    /**
     * Local references to the parent's curves; the action methods reassign the parent's field and
     * the local one together so both point to the same object.
     */
    NewtonMethod hspline;
    NewtonMethod sspline;
    NewtonMethod lspline;
    
    /**
     * Index of the control point chosen by the last plain press; the following release shifts that
     * point's y value.
     */
    int selected;
    /**
     * Press position; the release compares prevy with its own y to measure the vertical drag.
     */
    int prevx, prevy;
    
    /**
     * Armed by addPoint or removePoint; the next press adds or removes a point instead of picking
     * one, and the release clears both flags.
     */
    boolean addMode = false;
    boolean removeMode = false;
    
    /**
     * The parent must have built its three curves before this runs. Only mouse press and release
     * events are enabled, so dragging is measured from those two points alone.
     */
    public HSBChooser(ColorMapDialog parent){
        this.parent = parent;
	this.hspline = parent.hspline;
	this.sspline = parent.sspline;
	this.lspline = parent.lspline;
	enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }
    
    public void paint(Graphics g){
        Dimension size = getSize();
	// A canvas under 10 pixels wide is skipped, leaving the screen as it was.
	if(size.width<10) return;
        
        if(offScrImage==null || size.width!=wid || size.height!=hgt){
            offScrImage = createImage(size.width, size.height);
            offScrGc = offScrImage.getGraphics();
            wid = size.width; hgt = size.height;
        }
        offScrGc.setColor(Color.white);
        offScrGc.fillRect(0,0,size.width, size.height);
        offScrGc.setColor(Color.black);
        if(addMode || removeMode){
            if(parent.selected < 1){
                offScrGc.drawString("Select color first.", 15, 25);
            }
            else{
                offScrGc.drawString("Click on the canvas.", 15, 25);
            }
        }
        
        // Plot area inset 10 pixels on every side; a value v at position t maps to x = rect.x +
        // t*rect.width and y = rect.y + (1 - v)*rect.height, so 1 is at the top.
        Rectangle rect = new Rectangle();
        rect.x = 10;
        rect.y = 10;
        rect.width = size.width - rect.x*2;
        rect.height = size.height - rect.y*2;
        offScrGc.setColor(Color.black);
        offScrGc.drawRect(rect.x, rect.y, rect.width, rect.height);
        offScrGc.setColor(Color.magenta);
        
        // Hue spline
        float val;
        // px and py hold the previous point so each sample is joined to the one before; j steps
        // through xcontrols in order, so markers land on the right samples only while xcontrols is
        // sorted ascending.
        int px=0, py=0, x=0, y=0, j=0;
        for(int i=0; i<101; i++){
            val = hspline.computePoint( i/100.0f );
            // Clamped before storing, so the parent's arrays hold only values in 0..1 even where
            // computePoint returns more or less.
            if(val > 1) val = 1; else if(val < 0) val = 0;
            parent.hcolors[i] = val;
            // A sample whose index equals the next control point's truncated x is drawn as a
            // 6-pixel square centred on it instead of a segment; a control at 0.5 marks i = 50.
            // The next segment then starts from the square's corner, since x and y keep the
            // 3-pixel offset.
            if( i == (int)(hspline.xcontrols[j]*100) ){
                x = (int)((i/100.f)*rect.width)-3+rect.x;
                y = (int)(rect.height-parent.hcolors[i]*rect.height)-3+rect.y;
                offScrGc.fillRect( x, y, 6, 6);
                j++;
            }
            else{
                px = x; py = y;
                // Line points are offset by 1 pixel; with width 200, rect.width is 180 and i = 50
                // gives x = 10 + 90 - 1 = 99.
                x = (int)((i/100.f)*rect.width)-1+rect.x;
                y = (int)(rect.height-parent.hcolors[i]*rect.height)-1+rect.y;
                offScrGc.drawLine(px, py, x, y);
            }
        }
        
        // Saturation spline
        offScrGc.setColor(Color.pink);
        // Same sampling and drawing as the hue curve, writing into scolors; the luminance pass
        // below writes lcolors.
        j = 0;
        for(int i=0; i<101; i++){
            val = sspline.computePoint(i/100.0f);
            if(val > 1) val = 1; else if(val < 0) val = 0;
            parent.scolors[i] = val;
            if( i == (int)(sspline.xcontrols[j]*100) ){
                x = (int)((i/100.f)*rect.width)-3+rect.x;
                y = (int)(rect.height-parent.scolors[i]*rect.height)-3+rect.y;
                offScrGc.fillRect( x, y, 6, 6);
                j++;
            }
            else{
                px = x; py = y;
                x = (int)((i/100.f)*rect.width)-1+rect.x;
                y = (int)(rect.height-parent.scolors[i]*rect.height)-1+rect.y;
                offScrGc.drawLine(px, py, x, y);
            }
        }
        
        // Luminance spline
        offScrGc.setColor(Color.cyan);
        j = 0;
        for(int i=0; i<101; i++){
            val = lspline.computePoint(i/100.0f);
            if(val > 1) val = 1; else if(val < 0) val = 0;
            parent.lcolors[i] = val;
            if( i == (int)(lspline.xcontrols[j]*100) ){
                x = (int)((i/100.f)*rect.width)-3+rect.x;
                y = (int)(rect.height-parent.lcolors[i]*rect.height)-3+rect.y;
                offScrGc.fillRect( x, y, 6, 6);
                j++;
            }
            else{
                px = x; py = y;
                x = (int)((i/100.f)*rect.width)-1+rect.x;
                y = (int)(rect.height-parent.lcolors[i]*rect.height)-1+rect.y;
                offScrGc.drawLine(px, py, x, y);
            }
        }
        
        g.drawImage(offScrImage, 0,0,this);
    }
    
    /**
     * Does nothing until the parent has a curve selected; the repaint shows the click prompt.
     */
    public void addPoint(){
        if(parent.selected < 1) return;
        addMode = true;
        repaint();
    }
    
    public void removePoint(){
        if(parent.selected < 1) return;
        removeMode = true;
        repaint();
    }
    
    /**
     * Events arriving while no curve is selected return before super.processMouseEvent, so
     * registered mouse listeners do not receive them.
     */
    public void processMouseEvent(MouseEvent me){
        Dimension size = getSize();
        int x = me.getX();
        int y = me.getY();
       switch (me.getID()) {
       case MouseEvent.MOUSE_PRESSED:
         if(parent.selected == 1){
                    if(addMode){
                        // Added points use the full canvas size rather than the inset plot area,
                        // with y flipped so the top edge is 1; on a 200-pixel-high canvas a click
                        // at y = 50 gives 0.75.
                        hspline.addPoint((float)x/size.width, 1.0f-(float)y/size.height);
                    }
                    else if(!removeMode){
                        // Picks the first control point whose x is at or right of the click
                        // shifted 20 pixels left; with width 200 a click at x = 120 gives 0.5, so
                        // the first control at 0.5 or beyond is chosen. A click past every control
                        // leaves selected unchanged.
                        for(int i=0; i<hspline.nControls; i++){
                            if((float)(x-20)/size.width - hspline.xcontrols[i] <= 0){
                                selected = i;
                                break;
                            }
                        }
                    }
                    else{
                        // Removal uses the same shifted position as picking.
                        hspline.removePoint((float)(x-20)/size.width);
                    }
                }
                else if(parent.selected == 2){
                    if(addMode){
                        sspline.addPoint((float)x/size.width, 1.0f-(float)y/size.height);
                    }
                    else if(!removeMode){
                        for(int i=0; i<sspline.nControls; i++){
                            if((float)(x-20)/size.width - sspline.xcontrols[i] <= 0){
                                selected = i;
                                break;
                            }
                        }
                    }
                    else{
                        sspline.removePoint((float)(x-20)/size.width);
                    }
                }
                else if(parent.selected == 3){
                    if(addMode){
                        lspline.addPoint((float)x/size.width, 1.0f-(float)y/size.height);
                    }
                    else if(!removeMode){
                        for(int i=0; i<lspline.nControls; i++){
                            if((float)(x-20)/size.width - lspline.xcontrols[i] <= 0){
                                selected = i;
                                break;
                            }
                        }
                    }
                    else{
                        lspline.removePoint((float)(x-20)/size.width);
                    }
                }
                else return;
                prevx = x;
                prevy = y;
	 break;
       case MouseEvent.MOUSE_RELEASED:
            // A release that ends an add or remove only leaves the mode and redraws; no point is
            // moved.
            if(addMode || removeMode){
                addMode = false;
                removeMode = false;
                repaint();
                return;
            }
	    // Vertical drag as a fraction of the height, positive when dragging up: pressed at y = 150
	    // and released at y = 100 on a 200-pixel canvas adds 0.25 to the picked point's y.
	    float datx = (float)(prevy - y)/size.height;
            if(parent.selected == 1){
                hspline.ycontrols[selected] += datx;
		// Recomputed so the curve follows the changed control value before the repaint samples it.
		hspline.computeCoef();
            }
            else if(parent.selected == 2){
                sspline.ycontrols[selected] += datx;
		sspline.computeCoef();
            }
            else if(parent.selected == 3){
                lspline.ycontrols[selected] += datx;
		lspline.computeCoef();
            }
	    else return;
	    // Redrawing this canvas resamples the curves into the parent's arrays; the parent's
	    // colormap is redrawn as well.
	    repaint();
	                parent.colormap.repaint();

            break;
	}
        super.processMouseEvent(me);
    }

    /**
     * Skips the default update's background clear; paint covers the whole canvas from the buffer,
     * so clearing first would only add flicker.
     */
    public void update(Graphics g)
    {
	paint(g);
    }

    /**
     * Packs each curve twice into the range: its samples at 0, 0.25, 0.5, 0.75 and 1 become
     * controls at 0..0.48 and again at 0.52..1, with a short jump between 0.48 and 0.52. All three
     * curves are replaced in both the parent and this canvas.
     */
    public void leftAction()
    {
	float[] x = {0, .125f, .25f, .375f, .48f, .52f, .625f, .75f, .875f, 1};
	float[] y = new float[10];
	
	y[0] = parent.hcolors[0];
	y[1] = parent.hcolors[25];
	y[2] = parent.hcolors[50];
	y[3] = parent.hcolors[75];
	y[4] = parent.hcolors[100];
	y[5] = parent.hcolors[0];
	y[6] = parent.hcolors[25];
	y[7] = parent.hcolors[50];
	y[8] = parent.hcolors[75];
	y[9] = parent.hcolors[100];
	parent.hspline = new NewtonMethod(x, y);
	hspline = parent.hspline;
	
	y[0] = parent.scolors[0];
	y[1] = parent.scolors[25];
	y[2] = parent.scolors[50];
	y[3] = parent.scolors[75];
	y[4] = parent.scolors[100];
	y[5] = parent.scolors[0];
	y[6] = parent.scolors[25];
	y[7] = parent.scolors[50];
	y[8] = parent.scolors[75];
	y[9] = parent.scolors[100];
	parent.sspline = new NewtonMethod(x, y);
	sspline = parent.sspline;
	
	y[0] = parent.lcolors[0];
	y[1] = parent.lcolors[25];
	y[2] = parent.lcolors[50];
	y[3] = parent.lcolors[75];
	y[4] = parent.lcolors[100];
	y[5] = parent.lcolors[0];
	y[6] = parent.lcolors[25];
	y[7] = parent.lcolors[50];
	y[8] = parent.lcolors[75];
	y[9] = parent.lcolors[100];
	parent.lspline = new NewtonMethod(x, y);
	lspline = parent.lspline;
	repaint();
	parent.colormap.repaint();
    }

    /**
     * Stretches the first half of each curve over the whole range: samples at 0, 0.13, 0.25, 0.37
     * and 0.5 become controls at 0, 0.25, 0.5, 0.75 and 1.
     */
    public void rightAction()
    {
	float[] x = {0,.25f,.5f,.75f,1};
	float[] y = new float[10];
	
	y[0] = parent.hcolors[0];
	y[1] = parent.hcolors[13];
	y[2] = parent.hcolors[25];
	y[3] = parent.hcolors[37];
	y[4] = parent.hcolors[50];
	parent.hspline = new NewtonMethod(x, y);
	hspline = parent.hspline;
	
	y[0] = parent.scolors[0];
	y[1] = parent.scolors[13];
	y[2] = parent.scolors[25];
	y[3] = parent.scolors[37];
	y[4] = parent.scolors[50];
	parent.sspline = new NewtonMethod(x, y);
	sspline = parent.sspline;
	
	y[0] = parent.lcolors[0];
	y[1] = parent.lcolors[13];
	y[2] = parent.lcolors[25];
	y[3] = parent.lcolors[37];
	y[4] = parent.lcolors[50];
	parent.lspline = new NewtonMethod(x, y);
	lspline = parent.lspline;
	repaint();
	parent.colormap.repaint();
    }
    
    

/**
 * Moves the samples at 0.15 and 0.85 out to 0.125 and 0.875 while the ends and centre stay fixed,
 * widening the middle part of each curve.
 */
public void upAction()
    {
	float[] x = {0,.125f, .5f, .875f, 1};
	float[] y = new float[10];
	
	y[0] = parent.hcolors[0];
	y[1] = parent.hcolors[15];
	y[2] = parent.hcolors[50];
	y[3] = parent.hcolors[85];
	y[4] = parent.hcolors[100];
	parent.hspline = new NewtonMethod(x, y);
	hspline = parent.hspline;
	
	y[0] = parent.scolors[0];
	y[1] = parent.scolors[15];
	y[2] = parent.scolors[50];
	y[3] = parent.scolors[85];
	y[4] = parent.scolors[100];
	parent.sspline = new NewtonMethod(x, y);
	sspline = parent.sspline;
	
	y[0] = parent.lcolors[0];
	y[1] = parent.lcolors[15];
	y[2] = parent.lcolors[50];
	y[3] = parent.lcolors[85];
	y[4] = parent.lcolors[100];
	parent.lspline = new NewtonMethod(x, y);
	lspline = parent.lspline;
	repaint();
	parent.colormap.repaint();
    }

    /**
     * Moves the samples at 0.35 and 0.65 in to 0.375 and 0.625 while the ends and centre stay
     * fixed, narrowing the middle part of each curve.
     */
    public void downAction()
    {
	float[] x = {0,.375f,.5f,.625f,1};
	float[] y = new float[10];
	
	y[0] = parent.hcolors[0];
	y[1] = parent.hcolors[35];
	y[2] = parent.hcolors[50];
	y[3] = parent.hcolors[65];
	y[4] = parent.hcolors[100];
	parent.hspline = new NewtonMethod(x, y);
	hspline = parent.hspline;
	
	y[0] = parent.scolors[0];
	y[1] = parent.scolors[35];
	y[2] = parent.scolors[50];
	y[3] = parent.scolors[65];
	y[4] = parent.scolors[100];
	parent.sspline = new NewtonMethod(x, y);
	sspline = parent.sspline;
	
	y[0] = parent.lcolors[0];
	y[1] = parent.lcolors[35];
	y[2] = parent.lcolors[50];
	y[3] = parent.lcolors[65];
	y[4] = parent.lcolors[100];
	parent.lspline = new NewtonMethod(x, y);
	lspline = parent.lspline;
	repaint();
	parent.colormap.repaint();
    }
}
