/*
 * Renders the current time step's TriObject for a GFrame3D frame and turns mouse drags, wheel
 * motion and Ctrl key shortcuts into rotations, grid changes and frame actions. On each paint,
 * decideSize picks the triangle object and its scale. paint then centers the object on its
 * bounding box, applies the frame's accumulated matrix amat, scales and shifts it to the canvas
 * center, and draws it off screen before copying the image to the screen. rotate multiplies each
 * rotation into amat and turns the camera position, which is kept both in the triangle object and
 * in the frame's prev*cam fields. Shortcuts go to svserver.fmanager.action3d or to the frame's
 * doWork.
 */
import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;

import sv.kernel.DataSet3D;
import sv.kernel.GCanvas;
import sv.kernel.TriObject;
import sv.ui.Wheel;
import sv.ui.WheelClient;

public class GCanvas3D extends GCanvas implements  KeyListener, MouseMotionListener, WheelClient
{
	private GFrame3D gframe;
	svserver svServer;

	private int width = 320;
	private int height = 320;
	public float xfac;			// scale factor (diff. for hack below).
	public float scalefudge = 1;	// hack to scale down the initial image dimension to allow for some space around the container.
	int click_x;
	int click_y;
	private float xtheta;
	private float ytheta;
	private Dimension offScreenSize;

	// These are header info. There should really be a copy here vs. using copies by reference from the object "isotri"
	TriObject isotri;
	/**
	 * Bounding box copied from isotri by decideSize on every paint. paint uses it to move the box
	 * center to the origin.
	 */
	private float xmax;
	private float ymax;
	private float zmax;
	private float xmin;
	private float ymin;
	private float zmin;

	public GCanvas3D( GFrame3D parentFrame )
	{
		gframe = parentFrame;
		svServer = gframe.svServer;
		addKeyListener( this );
		addMouseMotionListener( this );
		this.enableEvents( AWTEvent.MOUSE_EVENT_MASK );
	}

	public Image getImage()
	{
		return offScrImage;
	}

	//compute a scaling factor for a initial display
	public void decideSize()
	{
		float ff, xran, yran, zran;
		isotri = gframe.isoObjects[ gframe.currentTime ];
		isotri.findBB();
		xran = isotri.xmax - isotri.xmin;
		yran = isotri.ymax - isotri.ymin;
		zran = isotri.zmax - isotri.zmin;
		xmax = isotri.xmax;
		ymax = isotri.ymax;
		zmax = isotri.zmax;
		xmin = isotri.xmin;
		ymin = isotri.ymin;
		zmin = isotri.zmin;

		// compute a bounding cube:
		ff = xran;
		if ( yran > ff )
			ff = yran;
		if ( zran > ff )
			ff = zran;

		// Compute max. dimension ratios of container compared to the above cube:
		float r1 = getSize().width / ff;
		float r2 = getSize().height / ff;
		// Find the smallest dimension and scale down for extra space.
		float minDim = r1 < r2 ? r1 : r2;

		xfac = 0.7f * minDim * scalefudge;

		// The camera starts at half the x and y extents and twice the z extent; for x from 0 to
		// 10, (10 - 0 + 1) / 2 = 5.5 truncates to 5. Because paint calls this method every time,
		// the prev*cam fields are reset on each repaint.
		gframe.xcam0 = (int) ( ( xmax - xmin + 1 ) / 2 );
		gframe.ycam0 = (int) ( ( ymax - ymin + 1 ) / 2 );
		gframe.zcam0 = (int) ( 2 * ( zmax - zmin + 1 ) );

		isotri.xcam = gframe.xcam0;
		isotri.ycam = gframe.ycam0;
		isotri.zcam = gframe.zcam0;
		gframe.prevxcam = gframe.xcam0;
		gframe.prevycam = gframe.ycam0;
		gframe.prevzcam = gframe.zcam0;
	}

	/**
	 * Stores the angles and then applies them as one more rotation through rotate, which
	 * multiplies them into amat on top of earlier rotations.
	 */
	public void setPosition( float xdegree, float ydegree )
	{
		gframe.config.xtheta = xdegree;
		gframe.config.ytheta = ydegree;
		this.xtheta = xdegree;
		this.ytheta = ydegree;
		rotate( xdegree, ydegree );
	}

	public void paint( Graphics g )
	{
		paintDone = false;

		getSize();
		// A size change drops the off-screen image so that it is created again at the new size.
		if ( width != getSize().width || height != getSize().height )
		{
			width = getSize().width;
			height = getSize().height;
			offScrImage = null;
		}

		if ( offScrImage == null )
		{
			offScrImage = createImage( width, height );
			offScrGc = offScrImage.getGraphics();
		}

		// Runs on every paint, so the object, bounding box and scale follow the current time step.
		decideSize();
		TriObject tri;
		printing = g instanceof PrintGraphics;

		// Printing draws straight into the printer Graphics, restores offScrGc afterwards, and
		// leaves out the time label and status text.
		if ( printing )
		{
			// reset the offSc Graphics to send to printer...
			Graphics tempGc = offScrGc;
			offScrGc = g;
			Dimension pdim = ( (PrintGraphics) g ).getPrintJob().getPageDimension();
			printwidth = pdim.width;
			printheight = ( height * width ) / width;
			if ( printheight > pdim.height )
			{
				printheight = pdim.height;
				printwidth = ( width * height ) / height;
			}
			offScrGc.setColor( getBackground() );
			offScrGc.fillRect( 0, 0, printwidth, printheight );
			tri = isotri;
			tri.resetPosition();
			tri.translate( -( xmin + xmax ) / 2, -( ymin + ymax ) / 2, -( zmin + zmax ) / 2 );
			tri.relativePosition( gframe.amat );
			tri.scale( xfac, -xfac, 16 * xfac / (float) width );
			tri.translate( width / 2, height / 2, 8 );
			tri.transformed = false;
			tri.paint( offScrGc );
			offScrGc = tempGc;
			paintDone = true;
			return;
		}

		offScrGc.setColor( getBackground() );
		offScrGc.fill3DRect( 0, 0, width, height, true );

		// Transform order: reset, move the box center to the origin, apply amat, scale with y
		// negated because screen y grows downward and z by 16 * xfac / width, then move to the
		// canvas center. transformed is cleared before painting.
		isotri.resetPosition();
		isotri.translate( -( xmin + xmax ) / 2, -( ymin + ymax ) / 2, -( zmin + zmax ) / 2 );
		isotri.relativePosition( gframe.amat );
		isotri.scale( xfac, -xfac, 16 * xfac / (float) width );
		isotri.translate( width / 2, height / 2, 8 );
		isotri.transformed = false;
		isotri.paint( offScrGc );
		FontMetrics fm = offScrGc.getFontMetrics();
		offScrGc.setColor( Color.black );
		offScrGc.drawString("Time: "+gframe.timeArr[gframe.currentTime], 5, fm.getAscent() + 10);
		DataSet3D ds = (DataSet3D)(gframe.dataSetVector.firstElement());
		
		// If reading the first data set's threshold throws any exception, the status is shown
		// without the threshold.
		try 
		{
			gframe.monitor.display( ( gframe.currentTime + 1 ) + " / " + gframe.noOfTime + " threshold: " + ds.timeData[gframe.currentTime].getThreshold() + " (" + isotri.getNTRI() + " triangles)", false );
		} 
		catch( Exception e )
		{
			gframe.monitor.display( ( gframe.currentTime + 1 ) + " / " + gframe.noOfTime + " (" + isotri.getNTRI() + " triangles)", false );
		}

		g.drawImage( offScrImage, 0, 0, this );

		paintDone = true;
	}

	/**
	 * Set by a drag with Ctrl held. Such drags do not rotate; on release they change the grid
	 * instead.
	 */
	private boolean ctrlDragged = false;

	public void processMouseEvent( MouseEvent e )
	{
		int mx = e.getX();
		int my = e.getY();

		if ( e.getID() == MouseEvent.MOUSE_PRESSED )
		{

			gframe.prevx = mx;
			gframe.prevy = my;
			click_x = mx;
			click_y = my;
			return ;
		}

		if ( e.getID() == MouseEvent.MOUSE_RELEASED )
		{
			// prevy still holds the press position because Ctrl drags do not update it. The step
			// is (prevy - my) / 80 plus 1 upward or minus 1 downward: 170 pixels up gives 3, and
			// 30 pixels down gives -1. A release at the same y returns early, so both drag flags
			// stay set and no repaint happens.
			if ( isDragged && ctrlDragged && ( gframe.xgridMI.getState() || gframe.ygridMI.getState() || gframe.zgridMI.getState() ) )
			{
				int newInc = 0;

				if ( ( gframe.prevy - my ) > 0 )
					newInc = ( ( gframe.prevy - my ) / 80 ) + 1;
				else if ( ( gframe.prevy - my ) < 0 )
					newInc = ( ( gframe.prevy - my ) / 80 ) - 1;
				else if ( ( gframe.prevy - my ) == 0 )
					return ;

				gframe.updateGridInfo( newInc );
			}
			isDragged = false;
			ctrlDragged = false;
			repaint();
		}
	}

	public void mouseDragged( MouseEvent e )
	{
		int mx = e.getX();
		int my = e.getY();

		isDragged = true;

		if ( e.isControlDown() )
		{
			ctrlDragged = true;
			return ;
		}

		// Each drag event rotates by the movement since the previous event, because prevx and
		// prevy are updated afterwards. On a 320 pixel wide canvas, 32 pixels of upward movement
		// give 36 degrees about x.
		xtheta = ( gframe.prevy - my ) * 360.0f / this.width;
		ytheta = ( mx - gframe.prevx ) * 360.0f / this.height;
		gframe.prevx = mx;
		gframe.prevy = my;
		rotate( xtheta, ytheta );
	}

	/* MouseMotionListener */
	public void mouseMoved( MouseEvent e )
	{
	}

	/* KeyListener interface */
	public void keyTyped( KeyEvent k )
	{
	}

	public void keyReleased( KeyEvent k )
	{
	}

	/**
	 * Only Ctrl combinations act. S sends the current time index as its single parameter, G goes
	 * to the frame's doWork, and the other keys send their opcode with no parameters.
	 */
	public void keyPressed( KeyEvent k )
	{
		String params[];
		boolean ctrldown = k.isControlDown();

		if ( ctrldown )
		{
			switch ( k.getKeyCode() )
			{
				case KeyEvent.VK_P:
				{
					svserver.fmanager.action3d( gframe, 111, null, true );
				}
				break;

				case KeyEvent.VK_Q:
				{
					svserver.fmanager.action3d( gframe, 103, null, true );
				}
				break;

				case KeyEvent.VK_N:
				{
					svserver.fmanager.action3d( gframe, 110, null, true );
				}
				break;

				case KeyEvent.VK_A:
				{
					svserver.fmanager.action3d( gframe, 108, null, true );
				}
				break;

				case KeyEvent.VK_S:
				{
					params = new String[ 1 ];
					params[ 0 ] = String.valueOf( gframe.currentTime );
					svserver.fmanager.action3d( gframe, 109, params, true );
				}
				break;

				case KeyEvent.VK_G:
					gframe.doWork( 112, null );
					break;

				default :
					break;
			} // end switch
		}
	}

	//apply amat on xcam, ycam and zcam
	public void rotate( float xdegrees, float ydegrees )
	{
		//amount of zoom in
		float zfactor = (float) Math.sqrt( (double) ( ( isotri.xcam * isotri.xcam ) + ( isotri.ycam * isotri.ycam ) + ( isotri.zcam * isotri.zcam ) ) );
		float xrad = ( ( xdegrees / 360 ) * 2 ) * 3.145f;
		float yrad = ( ( ydegrees / 360 ) * 2 ) * 3.145f;
		gframe.tmat.unit();
		gframe.tmat.xrot( xdegrees );
		gframe.tmat.yrot( ydegrees );
		gframe.amat.mult( gframe.tmat );

		// X-Z plane
		isotri.xcam = (float) ( ( gframe.prevxcam * Math.cos( yrad ) ) - ( gframe.prevzcam * Math.sin( yrad ) ) );
		isotri.zcam = (float) ( ( gframe.prevxcam * Math.sin( yrad ) ) + ( gframe.prevzcam * Math.cos( yrad ) ) );
		gframe.prevxcam = isotri.xcam;
		gframe.prevzcam = isotri.zcam;

		// Y-Z plane
		isotri.ycam = (float) ( ( gframe.prevycam * Math.cos( xrad ) ) - ( gframe.prevzcam * Math.sin( xrad ) ) );
		isotri.zcam = (float) ( ( gframe.prevycam * Math.sin( xrad ) ) + ( gframe.prevzcam * Math.cos( xrad ) ) );
		gframe.prevzcam = isotri.zcam;
		gframe.prevycam = isotri.ycam;

		repaint();
	}

	/**
	 * Calls paint directly instead of the default clear-then-paint, because paint covers the whole
	 * area with the off-screen image.
	 */
	public void update( Graphics g )
	{
		paint( g );
	}

	/**
	 * Orientation 2 gives a y rotation scaled by the canvas height; any other orientation gives an
	 * x rotation scaled by the width. For example, error 32 on a 320 pixel wide canvas gives 36
	 * degrees.
	 */
	public void onWheelMotion( Wheel m, int error )
	{
		float xnewtheta, ynewtheta;
		xnewtheta = 0;
		ynewtheta = 0;
		if ( m.getOrientation() == 2 )
		{
			ynewtheta = ( error * 360.0f ) / this.height;
			gframe.prevy = gframe.prevy - error;
		}
		else
		{
			xnewtheta = ( error * 360.0f ) / this.width;
			gframe.prevx = error - gframe.prevx;
		}
		rotate( xnewtheta, ynewtheta );
	}

	public void onWheelReset( Wheel m )
	{
	}

}
