/*
 * Holds the shared state and behavior of a plot canvas for a GFPlane frame: the plot area and its
 * two corner handles, the visible range in minmaxArr, a stack of zoom states, number formatting
 * settings, and the drawing board shapes. Each zoom method writes the range it applies both into
 * minmaxArr and into the frame's config, and colZooms pushes a ZoomHandle so that zoomOut can step
 * back. The drawing board methods work on the shapes in dh.drawingVec and pass an opcode with
 * string parameters to svserver.fmanager.action1d. The popup menu built in the constructor
 * registers CSPlane listeners for the same opcodes, 151 to 161.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.util.Vector;

import sv.drawer.BLineShape;
import sv.drawer.HotSpot;
import sv.drawer.ImageShape;
import sv.drawer.MLineShape;
import sv.drawer.PolygonShape;
import sv.drawer.RLineShape;
import sv.drawer.ShapeObject;
import sv.kernel.Axis;
import sv.kernel.DSPlane;
import sv.kernel.GCanvas;
import sv.kernel.ZoomHandle;
import sv.util.RTextLine;

/**
 * Subclasses must implement changeNotify(Dimension), which the no-argument changeNotify calls with
 * the current component size.
 */
abstract class GCPlane extends GCanvas
{
	protected Dimension canvasSize;

	/**
	 * Plot area rectangle. setPDA stores the passed rectangle itself, not a copy, and rebuilds
	 * pdaCorners from it.
	 */
	protected Rectangle pda;
	protected Axis axis;
	/**
	 * Visible range as four values in the order zoomStartX, zoomStartY, zoomEndX, zoomEndY,
	 * matching how colZooms and zoomOut copy them into config.
	 */
	protected float[] minmaxArr;
	protected boolean inversedX = false;
	protected boolean inversedY = false;

	// used at plot area resize related
	protected int dragStartX;
	protected int dragStartY;
	protected int dragEndX;
	protected int dragEndY;
	protected boolean isPlotAreaResize = false;
	protected int isLabelMove = -1;
	protected int selectedCorner;
	/**
	 * Two 20 by 20 hit boxes centered on the top-left and bottom-right corners of pda, rebuilt by
	 * change_pdaCorners.
	 */
	protected Rectangle[] pdaCorners;
	protected float zoomFactorX = 1.0f;
	protected float zoomFactorY = 1.0f;
	protected int zoomMode = 3;
	/**
	 * Stack of ZoomHandle entries with the newest last; each holds the seven values that colZooms
	 * applied.
	 */
	protected Vector zoomer;

	protected GFPlane gframe;
	protected svserver svServer;
	protected float resizeFactor = 1.0f;

	protected int fontSize = 12;

	protected RTextLine text;

	// formatting info (Set at properties window):
	public int xsig = 3;
	public int ysig = 3;
	public int timesig = 3;
	public int xprec = 2;
	public int yprec = 2;
	public int timeprec = 2;
	public boolean sformat = false;		// True when using scientific format.

	/**
	 * Order matters: gframe must be stored before makepopup runs, because every CSPlane listener
	 * receives it. The zoom factors and mode come from the frame's config, but the range comes
	 * from getMinMax and not from the config's zoom fields. Drawing mode is switched on only when
	 * the server has a drawing tool.
	 */
	public GCPlane( GFPlane gframe )
	{
		this.gframe = gframe;
		svServer = gframe.svServer;
		text = new RTextLine();
		text.setColor( Color.black );
		text.setDrawingComponent( this );

		pda = new Rectangle();
		pdaCorners = new Rectangle[ 2 ];

		rect = new Rectangle();

		minmaxArr = gframe.getMinMax();

		axis = new Axis();

		makepopup();

		zoomer = new Vector();

		zoomFactorX = gframe.config.zoomFactorX;
		zoomFactorY = gframe.config.zoomFactorY;
		zoomMode = gframe.config.zoomMode;

		if ( svServer.dtool != null )
			drawingmode = true;
	}

	public Image getImage()
	{
		return offScrImage;
	}

	public void setPDA( Rectangle rect )
	{
		pda = rect;
		change_pdaCorners();
	}

	public void changeNotify()
	{
		changeNotify( getSize() );
	}

	protected abstract void changeNotify( Dimension m );


	// ************************ Zoom operations ************************//
	public void colZooms( String zstring[] )
	{
		minmaxArr[ 0 ] = Float.valueOf( zstring[ 0 ] ).floatValue();
		minmaxArr[ 1 ] = Float.valueOf( zstring[ 1 ] ).floatValue();
		minmaxArr[ 2 ] = Float.valueOf( zstring[ 2 ] ).floatValue();
		minmaxArr[ 3 ] = Float.valueOf( zstring[ 3 ] ).floatValue();
		zoomFactorX = Float.valueOf( zstring[ 4 ] ).floatValue();
		zoomFactorY = Float.valueOf( zstring[ 5 ] ).floatValue();
		zoomMode = Integer.valueOf( zstring[ 6 ] ).intValue();

		// Config gets the same values, so the canvas and the config agree after each zoom.
		gframe.config.zoomStartX = minmaxArr[ 0 ];
		gframe.config.zoomStartY = minmaxArr[ 1 ];
		gframe.config.zoomEndX = minmaxArr[ 2 ];
		gframe.config.zoomEndY = minmaxArr[ 3 ];
		gframe.config.zoomFactorX = zoomFactorX;
		gframe.config.zoomFactorY = zoomFactorY;
		gframe.config.zoomMode = zoomMode;

		// The state just applied is pushed; zoomOut drops it and goes back to the one before.
		zoomer.addElement( new ZoomHandle( minmaxArr[ 0 ], minmaxArr[ 1 ], minmaxArr[ 2 ], minmaxArr[ 3 ], zoomFactorX, zoomFactorY, zoomMode ) );

		repaint();
	}

	/**
	 * Empties the stack, disables the frame's zoom-out item, sets both factors back to 1 and
	 * reloads the range from getMinMax. zoomMode and the config's zoom fields keep their current
	 * values.
	 */
	public void resetZooming()
	{
		while ( !zoomer.isEmpty() )
		{
			ZoomHandle zh = (ZoomHandle) zoomer.lastElement();
			zoomer.removeElement( zh );
			zh = null;
		}

		gframe.zoomoutMI.setEnabled( false );

		zoomFactorX = 1.0f;
		zoomFactorY = 1.0f;
		minmaxArr = gframe.getMinMax();
		repaint();
	}

	/**
	 * Drops the newest saved zoom, the view shown now, and applies the one before it. With none
	 * left it goes back to the unzoomed view through resetZooming.
	 */
	public void zoomOut()
	{
		if ( !zoomer.isEmpty() )
			zoomer.removeElement( zoomer.lastElement() );
		// Example: with the stack [A, B] and B on screen, B is removed and A is applied again. A
		// stays on the stack, so the next zoomOut removes it and, with nothing left, calls
		// resetZooming.
		if ( !zoomer.isEmpty() )
		{
			ZoomHandle zh = (ZoomHandle) zoomer.lastElement();
			// The strings from getAllInfo are parsed with the same seven-slot layout that colZooms
			// reads.
			String zstring[] = zh.getAllInfo();
			minmaxArr[ 0 ] = Float.valueOf( zstring[ 0 ] ).floatValue();
			minmaxArr[ 1 ] = Float.valueOf( zstring[ 1 ] ).floatValue();
			minmaxArr[ 2 ] = Float.valueOf( zstring[ 2 ] ).floatValue();
			minmaxArr[ 3 ] = Float.valueOf( zstring[ 3 ] ).floatValue();
			zoomFactorX = Float.valueOf( zstring[ 4 ] ).floatValue();
			zoomFactorY = Float.valueOf( zstring[ 5 ] ).floatValue();
			zoomMode = Integer.valueOf( zstring[ 6 ] ).intValue();

			gframe.config.zoomStartX = minmaxArr[ 0 ];
			gframe.config.zoomStartY = minmaxArr[ 1 ];
			gframe.config.zoomEndX = minmaxArr[ 2 ];
			gframe.config.zoomEndY = minmaxArr[ 3 ];
			gframe.config.zoomFactorX = zoomFactorX;
			gframe.config.zoomFactorY = zoomFactorY;
			gframe.config.zoomMode = zoomMode;

			zh = null;

			repaint();
		}
		else
			resetZooming();
	}
	// ************************ Zoom operations ************************//



	// Common object drawing methods
	protected void objectsDraw( Graphics og )
	{
		for ( int k = 0; k < dh.drawingVec.size(); k++ )
		{
			ShapeObject obj = (ShapeObject) dh.drawingVec.elementAt( k );
			if ( obj.getType() == 8 )
			{
				Image img = ( (ImageShape) obj ).getImage();
				Rectangle r = ( (ImageShape) obj ).getBounds();
				og.drawImage( img, r.x, r.y, r.width, r.height, this );
			}
			else
			{
				obj.setBGColor( gframe.config.bgColor );
				obj.paint( og );
			}

			if ( drawingmode && obj.isFocused() )
			{
				// The caller's color is saved and restored so that the light gray does not carry
				// over into later drawing.
				Color gold = og.getColor();
				Vector hotSpots = obj.getHotSpots();
				// A focused shape with no hot spots gets no hot spot drawing; shapes after it in
				// the list are still drawn.
				if ( hotSpots == null )
					continue;
				og.setColor( Color.lightGray );

				for ( int ii = 0; ii < hotSpots.size(); ii++ )
				{
					HotSpot hots = (HotSpot) hotSpots.elementAt( ii );
					hots.paint( og );
				}
				og.setColor( gold );
			}
		}
	}

	/**
	 * Each box is 20 by 20 and centered on its corner. For pda (50, 40, 300, 200), the boxes start
	 * at (40, 30) and (340, 230). pda must not be null.
	 */
	protected void change_pdaCorners()
	{
		pdaCorners[ 0 ] = new Rectangle( pda.x - 10, pda.y - 10, 20, 20 );
		pdaCorners[ 1 ] = new Rectangle( pda.x + pda.width - 10, pda.y + pda.height - 10, 20, 20 );
	}


	// *********************** Drawing Board stuff ***********************//
	protected float[] getClosestPoint( float x, float y )
	{
		float allclosestpoints[] = new float[ 3 ];
		float closestdistance = -1f;
		float[] closestPoint = new float[ 2 ];

		for ( int i = 0; i < gframe.dataSetVector.size(); i++ )
		{
			DSPlane dsi = (DSPlane) gframe.dataSetVector.elementAt( i );
			for ( int j = 0; j < dsi.getTimeArr().length; j++ )
			{
				if ( dsi.getTimeValue( j ) == gframe.timeArr[ gframe.currentTime ] )
				{
					allclosestpoints = dsi.timeData[ j ].getClosestPoint( x, y );

					// The strict comparison keeps the first point found when two distances are
					// equal.
					if ( closestdistance < 0 || closestdistance > allclosestpoints[ 2 ] )
					{
						closestPoint[ 0 ] = allclosestpoints[ 0 ];
						closestPoint[ 1 ] = allclosestpoints[ 1 ];
						closestdistance = allclosestpoints[ 2 ];
					}
				}
			}
		}
		return closestPoint;
	}

	/**
	 * idx is the index of the first focused shape in dh.drawingVec, or -1 when no shape is
	 * focused. Every call passes true as the last argument to action1d. Any opcode without a case
	 * does nothing.
	 */
	public void doWhiteboardWork( int opcode )
	{
		ShapeObject shapeObj;
		int idx = -1;

		for ( int io = 0; io < dh.drawingVec.size(); io++ )
		{
			shapeObj = (ShapeObject) dh.drawingVec.elementAt( io );
			if ( shapeObj.isFocused() )
			{
				idx = io;
				break;
			}
		}

		String params[] = new String[ 1 ];

		// Opcodes 151, 152 and 154 return early when nothing is focused. 153 sends no parameters.
		// 155 to 158 and 161 send idx unchecked, so -1 is sent when nothing is focused.
		switch ( opcode )
		{
			case 151:
			{
				if ( idx < 0 )
					return;
				params[ 0 ] = String.valueOf( idx );
				svserver.fmanager.action1d( gframe, opcode, params, true );
				break;
			}

			case 152:
			{
				if ( idx < 0 )
					return;

				params[ 0 ] = String.valueOf( idx );
				svserver.fmanager.action1d( gframe, opcode, params, true );
				break;
			}

			case 153:
			{
				svserver.fmanager.action1d( gframe, opcode, null, true );
				break;
			}

			case 154:
			{
				if ( idx < 0 )
					return;
				params[ 0 ] = String.valueOf( idx );
				svserver.fmanager.action1d( gframe, opcode, params, true );
			}
			break;

			case 155:
			{
				params = new String[ 2 ];
				params[ 0 ] = String.valueOf( idx );
				// Colors are sent as the packed RGB int from getRGB, as a decimal string.
				params[ 1 ] = String.valueOf( svServer.shapes.getLineColor().getRGB() );
				svserver.fmanager.action1d( gframe, opcode, params, true );
			}
			break;

			case 156:
			{
				params = new String[ 2 ];
				params[ 0 ] = String.valueOf( idx );
				params[ 1 ] = String.valueOf( svServer.shapes.getFillColor().getRGB() );
				svserver.fmanager.action1d( gframe, opcode, params, true );
			}
			break;

			case 157:
			{
				params = new String[ 2 ];
				params[ 0 ] = String.valueOf( idx );
				params[ 1 ] = String.valueOf( svServer.shapes.getTextColor().getRGB() );
				svserver.fmanager.action1d( gframe, opcode, params, true );
			}
			break;

			case 158:
			{
				// The font is sent as name, style constant and point size, after the index.
				params = new String[ 4 ];
				Font font = svServer.shapes.getTextFont();
				params[ 0 ] = String.valueOf( idx );
				params[ 1 ] = font.getName();
				params[ 2 ] = String.valueOf( font.getStyle() );
				params[ 3 ] = String.valueOf( font.getSize() );
				svserver.fmanager.action1d( gframe, opcode, params, true );
			}
			break;

			case 161:
			{
				params = new String[ 4 ];
				params[ 0 ] = String.valueOf( idx );
				params[ 1 ] = String.valueOf( svServer.shapes.getLineType() );
				params[ 2 ] = String.valueOf( svServer.shapes.getLineWidth() );
				params[ 3 ] = String.valueOf( svServer.shapes.getDashSize() );
				svserver.fmanager.action1d( gframe, opcode, params, true );
			}
			break;

			default:
				return;
		}
	}

	/**
	 * Adds the point only while the newest shape still has type mshtype. Otherwise the multi-point
	 * shape ends: multiShape is cleared, the tool's toggle buttons are reset, and nothing is
	 * added. dh.drawingVec must not be empty, or lastElement throws NoSuchElementException.
	 */
	public void doWAddPoint( int mshtype, int x, int y )
	{
		ShapeObject shapeObj = (ShapeObject) dh.drawingVec.lastElement();
		if ( shapeObj.getType() != mshtype )
		{
			multiShape = null;
			svServer.dtool.clearAllToggleButtons();
			repaint();
			return;
		}

		HotSpot spot;
		// Type 1 is handled as an MLineShape and type 2 as a BLineShape. Each new hot spot goes to
		// dh.hotspotManager. Any other type adds nothing but still repaints.
		if ( mshtype == 1 )
		{
			spot = ( (MLineShape) shapeObj ).addPoint( new Point( x, y ) );			
			dh.hotspotManager.manage( spot );
		}
		else if ( mshtype == 2 )
		{
			spot = ( (BLineShape) shapeObj ).addPoint( new Point( x, y ) );
			dh.hotspotManager.manage( spot );
		}
		repaint();
	}

	/**
	 * Layout of params: [0] is the expected shape type, [1] is the point count n, and n x,y pairs
	 * follow. For example, {"5","2","10","20","30","40"} gives (10,20) and (30,40). On a type
	 * mismatch the tool state is cleared, but the method continues with the newest shape's own
	 * type.
	 */
	public void doWAddPoints( String[] params )
	{
		ShapeObject shapeObj = (ShapeObject) dh.drawingVec.lastElement();
		if ( shapeObj.getType() != Integer.valueOf( params[ 0 ] ).intValue() )
		{
			multiShape = null;
			svServer.dtool.clearAllToggleButtons();
		}
		int ncount = Integer.valueOf( params[ 1 ] ).intValue();
		Point[] points = new Point[ ncount ];

		int k = 2;
		for ( int i = 0; i < ncount; i++ )
		{
			points[ i ] = new Point( Integer.valueOf( params[ k ] ).intValue(), Integer.valueOf( params[ k + 1 ] ).intValue() );
			k += 2;
		}

		// A type 3 shape takes the points as an RLineShape and registers no hot spots. A type 5
		// shape takes them as a PolygonShape, whose returned hot spots are registered.
		if ( shapeObj.getType() == 3 )
		{
			( (RLineShape) shapeObj ).addPoints( points );
		}
		else if ( shapeObj.getType() == 5 )
		{
			HotSpot[] spot = ( (PolygonShape) shapeObj ).addPoints( points );
			// A null result returns before the repaint.
			if ( spot == null )
				return;
			for ( int i = 0; i < spot.length; i++ )
				dh.hotspotManager.manage( spot[ i ] );
		}
		repaint();
	}
	// *********************** Drawing Board stuff ***********************//


	protected void makepopup()
	{
		wpopup = new PopupMenu( "Drawing tools:" );
		wcutmi = new MenuItem( "Cut" );
		wcutmi.addActionListener( new CSPlane( gframe, 151 ) );
		wpopup.add( wcutmi );
		wcopymi = new MenuItem( "Copy" );
		wcopymi.addActionListener( new CSPlane( gframe, 152 ) );
		wpopup.add( wcopymi );
		wpastemi = new MenuItem( "Paste" );
		wpastemi.addActionListener( new CSPlane( gframe, 153 ) );
		wpopup.add( wpastemi );
		wpopup.addSeparator();
		wfillmi = new MenuItem( "Fill" );
		wfillmi.addActionListener( new CSPlane( gframe, 154 ) );
		wpopup.add( wfillmi );
		wlinecmi = new MenuItem( "Apply line color" );
		wlinecmi.addActionListener( new CSPlane( gframe, 155 ) );
		wpopup.add( wlinecmi );
		wlinepmi = new MenuItem( "Apply line properties" );
		wlinepmi.addActionListener( new CSPlane( gframe, 161 ) );
		wpopup.add( wlinepmi );
		wfillcmi = new MenuItem( "Apply fill color" );
		wfillcmi.addActionListener( new CSPlane( gframe, 156 ) );
		wpopup.add( wfillcmi );
		wtextcmi = new MenuItem( "Apply text color" );
		wtextcmi.addActionListener( new CSPlane( gframe, 157 ) );
		wpopup.add( wtextcmi );
		wtextfmi = new MenuItem( "Apply text font" );
		wtextfmi.addActionListener( new CSPlane( gframe, 158 ) );
		wpopup.add( wtextfmi );

		add( wpopup );
	}
}
