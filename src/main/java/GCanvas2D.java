import java.awt.AWTEvent;
import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.PrintGraphics;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

import sv.kernel.ContourData;
import sv.kernel.DataSet2D;
import sv.kernel.GCanvas;
import sv.kernel.SurfaceVertex;
import sv.kernel.TimeData2D;
import sv.kernel.TimeDataVec;
import sv.ui.SVUIC;
import sv.ui.Wheel;
import sv.ui.WheelClient;

/**
 * 2D surface view. The vertices of each data set (x and y already on -10..10) are projected with a
 * perspective camera set by the Config2D view fields. Drag or wheel rotates it, shift-drag moves
 * it, and in contour mode a vertical drag changes the number of contour lines.
 */
public class GCanvas2D extends GCanvas implements KeyListener, MouseMotionListener, WheelClient
{
	private GFrame2D gframe;

	public boolean contour = false;

	private int width, height;
	private boolean regenerate = true;		// the image must be drawn again from the vertices
	private boolean dataAvailable = false;
	private float xmin, xmax, ymin, ymax;	// data ranges for ticks and vectors
	private float xscale = 1, yscale = 1, zscale = 1;

	// projection state, set by setView and written by project
	private float sinT, cosT, sinP, cosP, dist, pix, zbase, zfac;
	private int cx, cy;
	private int px, py;
	private float pd;
	private int xf, yf, zf;				// which side of each axis faces the camera (1 or -1)

	// contour state
	private Vector contourCache;			// ContourData of each data set at cacheTime
	/**
	 * -1 never equals a current time, so the first contour render builds the cache.
	 */
	private int cacheTime = -1;
	private float[] userLevels;
	private boolean contourLabel = false;

	private int prevx, prevy, pressy;

	public GCanvas2D( GFrame2D parentFrame )
	{
		gframe = parentFrame;
		addKeyListener( this );
		addMouseMotionListener( this );
		this.enableEvents( AWTEvent.MOUSE_EVENT_MASK );
	}

	public Image getImage()
	{
		return offScrImage;
	}

	public void destroyImage()
	{
		regenerate = true;
	}

	public void setRanges( float xmin, float xmax, float ymin, float ymax )
	{
		this.xmin = xmin;
		this.xmax = xmax;
		this.ymin = ymin;
		this.ymax = ymax;
	}

	public void setDataAvailability( boolean available )
	{
		dataAvailable = available;
		// Forgetting the cache time makes the next contour render rebuild its lines.
		cacheTime = -1;
		regenerate = true;
	}

	/**
	 * The four floats and two ints are the Config2D view fields; peers receive them in this order
	 * through action2d 19.
	 */
	public void setPosition( float distance, int xtrans, int ytrans, float scale, float theta, float phi )
	{
		// Writes the frame's own config, so the next render uses the new view.
		gframe.config.distance_2d = distance;
		gframe.config.xtrans_2d = xtrans;
		gframe.config.ytrans_2d = ytrans;
		gframe.config.scale_2d = scale;
		gframe.config.theta_2d = theta;
		gframe.config.phi_2d = phi;
		regenerate = true;
		repaint();
	}

	private void sendPosition( float theta, float phi, int xtrans, int ytrans )
	{
		String[] s = new String[ 6 ];
		s[ 0 ] = String.valueOf( gframe.config.distance_2d );
		s[ 1 ] = String.valueOf( xtrans );
		s[ 2 ] = String.valueOf( ytrans );
		s[ 3 ] = String.valueOf( gframe.config.scale_2d );
		// % keeps the sign, so -370 is sent as -10.
		s[ 4 ] = String.valueOf( theta % 360 );
		s[ 5 ] = String.valueOf( phi % 360 );
		// The view is not changed here; it is sent as action2d 19 in the order setPosition takes.
		svserver.fmanager.action2d( gframe, 19, s, true );
	}

	/**
	 * axis 0 scales all three axes, 1 to 3 only x, y or z.
	 */
	public void setScale( int axis, float factor )
	{
		// An axis outside 0..3 changes no scale but still redraws.
		if ( axis == 0 || axis == 1 ) xscale = factor;
		if ( axis == 0 || axis == 2 ) yscale = factor;
		if ( axis == 0 || axis == 3 ) zscale = factor;
		regenerate = true;
		repaint();
	}

	public void reset()
	{
		// A new Config2D supplies the default view.
		Config2D c = new Config2D();
		setPosition( c.distance_2d, c.xtrans_2d, c.ytrans_2d, c.scale_2d, c.theta_2d, c.phi_2d );
	}

	public void setContour( boolean b )
	{
		contour = b;
		// makeContourCache marks the image for regeneration; no repaint is requested here.
		makeContourCache();
	}

	/**
	 * With fixed set the given levels are kept until the line count is changed; otherwise the
	 * levels follow the frame's contour line count and range.
	 */
	public void setContourValues( float[] levels, boolean fixed )
	{
		// Dropping non-fixed levels makes the cache follow the frame's line count and range.
		userLevels = fixed ? levels : null;
		makeContourCache();
		repaint();
	}

	public void drawContourLabel( boolean b )
	{
		contourLabel = b;
		regenerate = true;
		repaint();
	}

	/**
	 * Sets the number of evenly spaced contour lines (action2d 18).
	 */
	public void modifyContour( int lines )
	{
		gframe.setContourLines( lines );
		userLevels = null;
		makeContourCache();
		repaint();
	}

	public void makeContourCache()
	{
		// Cleared first, so an early return leaves no old lines and a cache time of -1.
		contourCache = null;
		cacheTime = -1;
		regenerate = true;
		if ( !contour || !dataAvailable || gframe.dataSetVector == null )
			return;

		float levels[] = userLevels;
		if ( levels == null )
		{
			// getZMin and getZMax set the contour range that getContourMin/Max return
			gframe.getZMin();
			gframe.getZMax();
			int n = gframe.getContourLines();
			float min = gframe.getContourMin();
			float max = gframe.getContourMax();
			levels = new float[ n ];
			// The levels start at min and stop one step short of max: 4 lines on 0..8 give 0, 2, 4
			// and 6. A count of 0 gives no lines.
			for ( int i = 0; i < n; i++ )
				levels[ i ] = ( (float) i / (float) n ) * ( max - min ) + min;
		}

		contourCache = new Vector();
		for ( int k = 0; k < gframe.dataSetVector.size(); k++ )
		{
			TimeData2D td = current( (DataSet2D) gframe.dataSetVector.elementAt( k ) );
			// Only grid data is contoured, so contourCache can hold fewer entries than
			// dataSetVector.
			if ( td == null || td.vertex == null || !td.isEquallySpaced() )
				continue;
			int nx = td.getDimX();
			int ny = td.getDimY();
			SurfaceVertex[] v = td.vertex;
			float[] z = td.getzArrInverted();	// z of grid point (i,j) is z[j*nx+i]
			ContourData cd = new ContourData( levels.length );
			float[] ex = new float[ 4 ];
			float[] ey = new float[ 4 ];
			for ( int l = 0; l < levels.length; l++ )
			{
				float level = levels[ l ];
				Vector curve = new Vector();
				for ( int i = 0; i < nx - 1; i++ )
				{
					for ( int j = 0; j < ny - 1; j++ )
					{
						// corners counter-clockwise; edge e runs from corner e to corner e+1
						int[] vi = { i * ny + j, ( i + 1 ) * ny + j, ( i + 1 ) * ny + j + 1, i * ny + j + 1 };
						// Vertices run with j fastest (i*ny+j) and z with i fastest (j*nx+i); both
						// index lists name the same four corners.
						float[] zc = { z[ j * nx + i ], z[ j * nx + i + 1 ], z[ ( j + 1 ) * nx + i + 1 ], z[ ( j + 1 ) * nx + i ] };
						int cut = 0;
						for ( int e = 0; e < 4; e++ )
						{
							float za = zc[ e ], zb = zc[ ( e + 1 ) % 4 ];
							// NaN marks an edge without a crossing; ey is read only where ex was
							// set.
							ex[ e ] = Float.NaN;
							// A corner exactly at the level counts as above, so a crossing always
							// has za != zb and t lies in 0..1.
							if ( ( za < level ) != ( zb < level ) )
							{
								float t = ( level - za ) / ( zb - za );
								SurfaceVertex a = v[ vi[ e ] ], b = v[ vi[ ( e + 1 ) % 4 ] ];
								ex[ e ] = a.x + t * ( b.x - a.x );
								ey[ e ] = a.y + t * ( b.y - a.y );
								cut++;
							}
						}
						// Crossings around the closed loop of four edges come in pairs, so cut is
						// always 0, 2 or 4.
						if ( cut == 2 )
						{
							float[] seg = new float[ 4 ];
							int m = 0;
							for ( int e = 0; e < 4; e++ )
							{
								if ( !Float.isNaN( ex[ e ] ) )
								{
									seg[ m++ ] = ex[ e ];
									seg[ m++ ] = ey[ e ];
								}
							}
							curve.addElement( new ContourLineData( seg ) );
						}
						else if ( cut == 4 )
						{
							// saddle: the centre decides which pair of corners is cut off
							float centre = ( zc[ 0 ] + zc[ 1 ] + zc[ 2 ] + zc[ 3 ] ) / 4;
							// If the centre is on corner 0's side, corners 0 and 2 are joined and
							// the segments cut off corners 1 and 3 (edges 0-1 and 2-3); otherwise
							// s is 1 and they cut off corners 0 and 2 (edges 1-2 and 3-0).
							int s = ( ( centre < level ) == ( zc[ 0 ] < level ) ) ? 0 : 1;
							curve.addElement( new ContourLineData( new float[] { ex[ s ], ey[ s ], ex[ s + 1 ], ey[ s + 1 ] } ) );
							curve.addElement( new ContourLineData( new float[] { ex[ s + 2 ], ey[ s + 2 ], ex[ ( s + 3 ) % 4 ], ey[ ( s + 3 ) % 4 ] } ) );
						}
					}
				}
				cd.addContourLine( level, curve );
			}
			contourCache.addElement( cd );
		}
		// render compares this with the current time and rebuilds when they differ.
		cacheTime = gframe.currentTime;
	}

	/**
	 * The step of a data set shown at the frame's current time, or null.
	 */
	private TimeData2D current( DataSet2D ds )
	{
		for ( int n = 0; n < ds.getnoOfTime(); n++ )
		{
			// Times are matched by exact float equality; a set without the current time gives null
			// and is skipped by every caller.
			if ( ds.getTimeValue( n ) == gframe.timeArr[ gframe.currentTime ] )
				return ds.timeData[ n ];
		}
		return null;
	}

	public void paint( Graphics g )
	{
		paintDone = false;
		printing = g instanceof PrintGraphics;
		if ( printing )
		{
			// Printing draws straight onto the printer graphics and leaves the offscreen image
			// alone.
			render( g, getSize().width, getSize().height );
			paintDone = true;
			return;
		}

		if ( width != getSize().width || height != getSize().height || offScrImage == null )
		{
			width = getSize().width;
			height = getSize().height;
			// No image can be made at zero size; width is kept so the next paint tries again.
			if ( width <= 0 || height <= 0 )
			{
				paintDone = true;
				return;
			}
			offScrImage = createImage( width, height );
			offScrGc = offScrImage.getGraphics();
			regenerate = true;
		}
		if ( regenerate )
		{
			regenerate = false;
			render( offScrGc, width, height );
		}
		g.drawImage( offScrImage, 0, 0, this );
		paintDone = true;
	}

	public void update( Graphics g )
	{
		paint( g );
	}

	private void render( Graphics g, int w, int h )
	{
		g.setColor( gframe.config.bgColor );
		g.fillRect( 0, 0, w, h );
		if ( !dataAvailable || gframe.dataSetVector == null )
			return;
		g.setFont( new Font( "Helvetica", Font.PLAIN, 10 ) );
		setView( w, h );

		int points = 0;
		for ( int k = 0; k < gframe.dataSetVector.size(); k++ )
		{
			TimeData2D td = current( (DataSet2D) gframe.dataSetVector.elementAt( k ) );
			if ( td != null && td.vertex != null )
				points += td.vertex.length;
		}
		if ( contour )
		{
			if ( contourCache == null || cacheTime != gframe.currentTime )
			{
				makeContourCache();
				// makeContourCache set regenerate again, but this render already draws the new
				// cache.
				regenerate = false;
			}
			drawContours( g, w, h );
		}
		else
		{
			if ( gframe.isDisplayGrids() )
				drawFaceGrid( g );
			if ( gframe.isBoxed() )
				drawBox( g, false );
			if ( gframe.isVectorPlot() )
				drawVectors( g );
			// While dragging with delayed regeneration the surface is left out; the release
			// handler redraws it.
			if ( !( isDragged && gframe.isExpectDelay() ) )
				drawSurface( g );
			if ( gframe.isBoxed() )
				drawBox( g, true );
			drawTicks( g );
		}

		FontMetrics fm = g.getFontMetrics();
		g.setColor( Color.black );
		if ( gframe.config.display_time )
			g.drawString( "Time: " + gframe.timeArr[ gframe.currentTime ], 5, fm.getAscent() + 5 );

		// In merge mode the selected frame is tagged with "a" plus its merge index.
		if ( svserver.mergeHandler.mergeMode2D && gframe.mergeSelected )
		{
			g.setColor( Color.red );
			g.setFont( new Font( "Helvetica", Font.BOLD, 24 ) );
			g.drawString( "a" + gframe.mergeIndex, w / 2, h / 2 );
		}
		// The step is shown from 1, with the number of points drawn.
		gframe.monitor.display( ( gframe.currentTime + 1 ) + " / " + gframe.noOfTime + "   ( " + points + " )", false );
	}

	/**
	 * Angles and sizes for project(); z is mapped from the frame's z range onto -10..10.
	 */
	private void setView( int w, int h )
	{
		Config2D c = gframe.config;
		float t = (float) Math.toRadians( c.theta_2d );
		float p = (float) Math.toRadians( c.phi_2d );
		sinT = (float) Math.sin( t );
		cosT = (float) Math.cos( t );
		sinP = (float) Math.sin( p );
		cosP = (float) Math.cos( p );
		dist = c.distance_2d;
		// Pixels per unit where depth is 0: scale 1 in a 750x600 view gives 600/375 = 1.6.
		pix = c.scale_2d * Math.min( w, h ) / 375.0f;
		cx = w / 2 + c.xtrans_2d;
		cy = h / 2 + c.ytrans_2d;
		zbase = gframe.getZMin();
		float zr = gframe.getZMax() - zbase;
		// A z range of 2..6 gives zfac 5, mapping 2 to -10 and 6 to 10; a flat range uses 1 so
		// nothing is divided by zero.
		zfac = ( zr > 0 ) ? 20.0f / zr : 1;
		// the camera sits at (sinT*cosP, -cosT*cosP, sinP) times the distance
		xf = ( sinT * cosP >= 0 ) ? 1 : -1;
		yf = ( -cosT * cosP >= 0 ) ? 1 : -1;
		zf = ( sinP >= 0 ) ? 1 : -1;
	}

	/**
	 * Projects a point with x, y, z on -10..10 to px, py; pd is its depth (larger is farther).
	 */
	private void project( float x, float y, float z )
	{
		x *= xscale;
		y *= yscale;
		z *= zscale;
		float a = x * cosT + y * sinT;
		float b = -x * sinT + y * cosT;
		// a is the screen horizontal; b is the depth before the tilt by phi.
		float up = z * cosP + b * sinP;
		pd = b * cosP - z * sinP;
		float d = dist + pd;
		// Points at or behind the camera are clamped to depth 1 so k stays positive and finite.
		if ( d < 1 ) d = 1;
		float k = pix * dist / d;
		px = cx + (int) ( a * k );
		// Screen y grows downward, so height is subtracted.
		py = cy - (int) ( up * k );
	}

	private void project( SurfaceVertex v )
	{
		project( v.x, v.y, ( v.z - zbase ) * zfac - 10 );
	}

	private void line( Graphics g, float x1, float y1, float z1, float x2, float y2, float z2 )
	{
		project( x1, y1, z1 );
		int x = px, y = py;
		project( x2, y2, z2 );
		g.drawLine( x, y, px, py );
	}

	private Color mapColor( float v, float min, float max, boolean gray )
	{
		// The index runs over 0..100, so the frame's colour arrays need at least 101 entries; a
		// flat range takes the middle colour, 50.
		int i = ( max > min ) ? (int) ( ( v - min ) / ( max - min ) * 100 ) : 50;
		if ( i < 0 ) i = 0;
		if ( i > 100 ) i = 100;
		if ( gray )
			return new Color( i / 100.0f, i / 100.0f, i / 100.0f );
		if ( gframe.colorModel == 1 )
			return new Color( gframe.rcolors[ i ], gframe.gcolors[ i ], gframe.bcolors[ i ] );
		return Color.getHSBColor( gframe.hcolors[ i ], gframe.scolors[ i ], gframe.lcolors[ i ] );
	}

	/**
	 * Draws every data set at the current time in the plot mode: grid cells as depth-sorted faces,
	 * or points for point mode and for data that is not on a grid.
	 */
	private void drawSurface( Graphics g )
	{
		int mode = gframe.getPlotMode();
		float zmin = gframe.getZMin(), zmax = gframe.getZMax();
		Vector tds = new Vector();
		int nface = 0;
		for ( int k = 0; k < gframe.dataSetVector.size(); k++ )
		{
			TimeData2D td = current( (DataSet2D) gframe.dataSetVector.elementAt( k ) );
			if ( td == null || td.vertex == null )
				continue;
			// These points are drawn at once as 3x3 squares, before any face, so faces drawn later
			// may cover them.
			if ( mode == GFrame2D.POINTMODE || !td.isEquallySpaced() )
			{
				for ( int i = 0; i < td.vertex.length; i++ )
				{
					project( td.vertex[ i ] );
					if ( td.isCustomColor() )
						g.setColor( mapColor( td.cArr[ i ], gframe.getCMin(), gframe.getCMax(), false ) );
					else g.setColor( mapColor( td.vertex[ i ].z, zmin, zmax, false ) );
					g.fillRect( px - 1, py - 1, 3, 3 );
				}
				continue;
			}
			tds.addElement( td );
			// A 5 x 4 grid gives 4 * 3 = 12 faces.
			nface += ( td.getDimX() - 1 ) * ( td.getDimY() - 1 );
		}

		Face[] faces = new Face[ nface ];
		float[] value = new float[ nface ];
		boolean custom = false;
		int f = 0;
		SurfaceVertex[] quad = new SurfaceVertex[ 4 ];
		for ( int k = 0; k < tds.size(); k++ )
		{
			TimeData2D td = (TimeData2D) tds.elementAt( k );
			int ny = td.getDimY();
			// custom ends with the last grid set's setting, which picks the colour range for every
			// face.
			custom = td.isCustomColor();
			for ( int i = 0; i < td.getDimX() - 1; i++ )
			{
				for ( int j = 0; j < ny - 1; j++ )
				{
					int[] vi = { i * ny + j, ( i + 1 ) * ny + j, ( i + 1 ) * ny + j + 1, i * ny + j + 1 };
					float depth = 0;
					value[ f ] = 0;
					for ( int m = 0; m < 4; m++ )
					{
						quad[ m ] = td.vertex[ vi[ m ] ];
						project( quad[ m ] );
						depth += pd;
						value[ f ] += ( custom ? td.cArr[ vi[ m ] ] : quad[ m ].z ) / 4;
					}
					faces[ f ] = new Face( quad );
					// The sum of the four depths serves only to order faces, so it is not divided
					// by 4.
					faces[ f ].zdepth = depth;
					f++;
				}
			}
		}
		// With no faces lo is above hi and the sort returns at once.
		sortFaces( faces, value, 0, nface - 1 );

		float cmin = custom ? gframe.getCMin() : zmin;
		float cmax = custom ? gframe.getCMax() : zmax;
		// the camera in data space, for telling the top of a face from its bottom
		SurfaceVertex cam = new SurfaceVertex( dist * sinT * cosP / xscale, -dist * cosT * cosP / yscale,
			( dist * sinP / zscale + 10 ) / zfac + zbase );
		int[] xs = new int[ 4 ];
		int[] ys = new int[ 4 ];
		for ( f = 0; f < nface; f++ )
		{
			for ( int m = 0; m < 4; m++ )
			{
				// Projected again because px and py hold only the last point projected.
				project( faces[ f ].vertex[ m ] );
				xs[ m ] = px;
				ys[ m ] = py;
			}
			Color lineColor = Color.black;
			if ( mode == GFrame2D.HIDDENMODE )
			{
				faces[ f ].calc_zdepth( cam );
				g.setColor( faces[ f ].zdepth <= 0 ? Color.white : Color.lightGray );
				g.fillPolygon( xs, ys, 4 );
			}
			else if ( mode == GFrame2D.SPECTRUMMODE || mode == GFrame2D.GRAYMODE )
			{
				g.setColor( mapColor( value[ f ], cmin, cmax, mode == GFrame2D.GRAYMODE ) );
				g.fillPolygon( xs, ys, 4 );
				// Without the mesh flag filled faces get no outline.
				if ( !gframe.isMesh() )
					continue;
			}
			else if ( mode == GFrame2D.WIRECOLORMODE )
				lineColor = mapColor( value[ f ], cmin, cmax, false );
			g.setColor( lineColor );
			g.drawPolygon( xs, ys, 4 );
		}
	}

	/**
	 * Sorts the faces farthest first, moving their colour values along.
	 */
	private void sortFaces( Face[] f, float[] v, int lo, int hi )
	{
		if ( lo >= hi )
			return;
		// The pivot is taken by value because faces move while partitioning; larger zdepth is
		// farther, so the order is descending and far faces are painted first.
		float pivot = f[ ( lo + hi ) / 2 ].zdepth;
		int i = lo, j = hi;
		while ( i <= j )
		{
			while ( f[ i ].zdepth > pivot ) i++;
			while ( f[ j ].zdepth < pivot ) j--;
			if ( i <= j )
			{
				Face tf = f[ i ];
				f[ i ] = f[ j ];
				f[ j ] = tf;
				float tv = v[ i ];
				v[ i ] = v[ j ];
				v[ j ] = tv;
				i++;
				j--;
			}
		}
		// After the loop j < i; faces between them equal the pivot and are already in place.
		sortFaces( f, v, lo, j );
		sortFaces( f, v, i, hi );
	}

	/**
	 * Back edges (front false) are drawn before the surface; the three edges meeting at the corner
	 * nearest the camera are drawn after it.
	 */
	private void drawBox( Graphics g, boolean front )
	{
		g.setColor( Color.black );
		for ( int s = -1; s <= 1; s += 2 )
		{
			for ( int t = -1; t <= 1; t += 2 )
			{
				// Each call tests one edge along x, y and z; together the two passes draw all 12
				// edges exactly once, the three meeting at (10*xf, 10*yf, 10*zf) in the front
				// pass.
				if ( ( s == yf && t == zf ) == front )
					line( g, -10, 10 * s, 10 * t, 10, 10 * s, 10 * t );
				if ( ( s == xf && t == zf ) == front )
					line( g, 10 * s, -10, 10 * t, 10 * s, 10, 10 * t );
				if ( ( s == xf && t == yf ) == front )
					line( g, 10 * s, 10 * t, -10, 10 * s, 10 * t, 10 );
			}
		}
	}

	/**
	 * Grid lines at the tick positions on the floor and the two back walls.
	 */
	private void drawFaceGrid( Graphics g )
	{
		g.setColor( Color.lightGray );
		// t takes -10, -6, -2, 2, 6 and 10.
		for ( int t = -10; t <= 10; t += 4 )
		{
			// The floor is at z = -10*zf and the walls at x = -10*xf and y = -10*yf, the sides
			// away from the camera.
			line( g, t, -10, -10 * zf, t, 10, -10 * zf );
			line( g, -10, t, -10 * zf, 10, t, -10 * zf );
			line( g, -10 * xf, t, -10, -10 * xf, t, 10 );
			line( g, -10 * xf, -10, t, -10 * xf, 10, t );
			line( g, t, -10 * yf, -10, t, -10 * yf, 10 );
			line( g, -10, -10 * yf, t, 10, -10 * yf, t );
		}
	}

	private void label( Graphics g, String s, float x, float y, float z )
	{
		project( x, y, z );
		FontMetrics fm = g.getFontMetrics();
		g.drawString( s, px - fm.stringWidth( s ) / 2, py + fm.getAscent() / 2 );
	}

	/**
	 * Ticks and values on the front edges of the floor and on a side edge for z; the axis names
	 * are shown with the ticks or the box.
	 */
	private void drawTicks( Graphics g )
	{
		float zmin = gframe.getZMin(), zmax = gframe.getZMax();
		float zb = -10 * zf;
		g.setColor( Color.black );
		for ( int t = -10; t <= 10; t += 4 )
		{
			// r maps t onto 0..1: -10 gives 0, -6 gives 0.2, 10 gives 1.
			float r = ( t + 10 ) / 20.0f;
			if ( gframe.isDisplayXY() )
			{
				// Ticks go on the near edges of the floor, outward by half a unit, with values two
				// units out.
				line( g, t, 10 * yf, zb, t, 10.5f * yf, zb );
				label( g, SVUIC.formatFloat( xmin + r * ( xmax - xmin ), 3, 2, 0 ), t, 12 * yf, zb );
				line( g, 10 * xf, t, zb, 10.5f * xf, t, zb );
				label( g, SVUIC.formatFloat( ymin + r * ( ymax - ymin ), 3, 2, 0 ), 12 * xf, t, zb );
			}
			if ( gframe.isDisplayZ() )
			{
				line( g, 10 * xf, -10 * yf, t, 10.5f * xf, -10.5f * yf, t );
				label( g, SVUIC.formatFloat( zmin + r * ( zmax - zmin ), 3, 2, 0 ), 12 * xf, -12 * yf, t );
			}
		}
		if ( gframe.isDisplayXY() || gframe.isBoxed() )
		{
			label( g, gframe.config.xLabel, 0, 15 * yf, zb );
			label( g, gframe.config.yLabel, 15 * xf, 0, zb );
		}
		if ( gframe.isDisplayZ() || gframe.isBoxed() )
			label( g, gframe.config.zLabel, 10 * xf, -10 * yf, 12 );
	}

	/**
	 * Vectors of each data set's vector set, on the floor of the box (or flat in contour view).
	 */
	private void drawVectors( Graphics g )
	{
		g.setColor( Color.blue );
		// With xmin 0 and xmax 5, sx is 4, so x 0 maps to -10 and 5 to 10. Lengths r are in data
		// units and angles t in radians.
		float sx = 20 / ( xmax - xmin ), sy = 20 / ( ymax - ymin );
		for ( int k = 0; k < gframe.dataSetVector.size(); k++ )
		{
			TimeData2D td = current( (DataSet2D) gframe.dataSetVector.elementAt( k ) );
			TimeDataVec vs = ( td == null ) ? null : td.getVectorSet();
			if ( vs == null )
				continue;
			float[] x = vs.getxArr(), y = vs.getyArr(), r = vs.getrArr(), t = vs.gettArr();
			for ( int i = 0; i < vs.getnoOfPoints(); i++ )
			{
				float x0 = ( x[ i ] - xmin ) * sx - 10, y0 = ( y[ i ] - ymin ) * sy - 10;
				float x1 = ( x[ i ] + r[ i ] * (float) Math.cos( t[ i ] ) - xmin ) * sx - 10;
				float y1 = ( y[ i ] + r[ i ] * (float) Math.sin( t[ i ] ) - ymin ) * sy - 10;
				if ( contour )
				{
					px = planeX( x0 );
					py = planeY( y0 );
				}
				else project( x0, y0, -10 * zf );
				int ax = px, ay = py;
				if ( contour )
				{
					px = planeX( x1 );
					py = planeY( y1 );
				}
				else project( x1, y1, -10 * zf );
				g.drawLine( ax, ay, px, py );
				// Each head stroke is the arrow turned by 45 degrees: (a-b, a+b) is that turn
				// scaled by the square root of 2, so 0.25 gives about 0.35 of the arrow's length.
				int a = px - ax, b = py - ay;
				g.drawLine( px - (int) ( 0.25 * ( a - b ) ), py - (int) ( 0.25 * ( a + b ) ), px, py );
				g.drawLine( px - (int) ( 0.25 * ( a + b ) ), py - (int) ( 0.25 * ( -a + b ) ), px, py );
			}
		}
	}

	// contour view: the x-y square seen from above
	private int left, top, side;

	private int planeX( float x )
	{
		return left + (int) ( ( x + 10 ) / 20 * side );
	}

	private int planeY( float y )
	{
		// y is flipped so larger values are higher on the screen.
		return top + side - (int) ( ( y + 10 ) / 20 * side );
	}

	private void drawContours( Graphics g, int w, int h )
	{
		Config2D c = gframe.config;
		// With a shorter side of 400 pixels and scale 10, side is (400-80)*10/10 = 320.
		side = (int) ( ( Math.min( w, h ) - 80 ) * c.scale_2d / 10 );
		left = ( w - side ) / 2 + c.xtrans_2d;
		top = ( h - side ) / 2 + c.ytrans_2d;
		FontMetrics fm = g.getFontMetrics();

		for ( int t = -10; t <= 10; t += 4 )
		{
			float r = ( t + 10 ) / 20.0f;
			if ( gframe.isDisplayGrids() )
			{
				g.setColor( Color.lightGray );
				g.drawLine( planeX( t ), top, planeX( t ), top + side );
				g.drawLine( left, planeY( t ), left + side, planeY( t ) );
			}
			if ( gframe.isDisplayXY() )
			{
				g.setColor( Color.black );
				g.drawLine( planeX( t ), top + side, planeX( t ), top + side + 4 );
				g.drawLine( left - 4, planeY( t ), left, planeY( t ) );
				String s = SVUIC.formatFloat( xmin + r * ( xmax - xmin ), 3, 2, 0 );
				g.drawString( s, planeX( t ) - fm.stringWidth( s ) / 2, top + side + 5 + fm.getAscent() );
				s = SVUIC.formatFloat( ymin + r * ( ymax - ymin ), 3, 2, 0 );
				g.drawString( s, left - 6 - fm.stringWidth( s ), planeY( t ) + fm.getAscent() / 2 );
			}
		}
		g.setColor( Color.black );
		if ( gframe.isBoxed() )
			g.drawRect( left, top, side, side );
		if ( gframe.isDisplayXY() || gframe.isBoxed() )
		{
			g.drawString( c.xLabel, left + side / 2, top + side + 6 + 2 * fm.getAscent() );
			g.drawString( c.yLabel, left - 6 - fm.stringWidth( c.yLabel ), top - fm.getAscent() - 2 );
		}
		if ( gframe.isVectorPlot() )
			drawVectors( g );

		float zmin = gframe.getZMin(), zmax = gframe.getZMax();
		// With no cache no contour lines are drawn.
		for ( int k = 0; contourCache != null && k < contourCache.size(); k++ )
		{
			ContourData cd = (ContourData) contourCache.elementAt( k );
			for ( int l = 0; l < cd.getCount(); l++ )
			{
				Vector curve = cd.getData( l );
				// Each level is coloured by where it falls in the frame's z range.
				g.setColor( mapColor( cd.getLevel( l ), zmin, zmax, false ) );
				for ( int s = 0; s < curve.size(); s++ )
				{
					float[] d = ( (ContourLineData) curve.elementAt( s ) ).getContourLineData();
					g.drawLine( planeX( d[ 0 ] ), planeY( d[ 1 ] ), planeX( d[ 2 ] ), planeY( d[ 3 ] ) );
				}
				// a label on every 40th segment of the level, from the 20th (or the middle one)
				if ( contourLabel && curve.size() > 0 )
				{
					g.setColor( Color.black );
					String s = SVUIC.formatFloat( cd.getLevel( l ), 3, 2, 0 );
					for ( int n = Math.min( 20, curve.size() / 2 ); n < curve.size(); n += 40 )
					{
						float[] d = ( (ContourLineData) curve.elementAt( n ) ).getContourLineData();
						g.drawString( s, planeX( d[ 0 ] ), planeY( d[ 1 ] ) );
					}
				}
			}
		}
	}

	public void processMouseEvent( MouseEvent e )
	{
		if ( e.getID() == MouseEvent.MOUSE_PRESSED )
		{
			requestFocus();
			prevx = e.getX();
			prevy = e.getY();
			// pressy keeps the press point for the contour drag on release.
			pressy = prevy;
		}
		else if ( e.getID() == MouseEvent.MOUSE_RELEASED )
		{
			// A click without a drag in merge mode selects this frame; control is passed on.
			if ( !isDragged && svserver.mergeHandler.mergeMode2D )
			{
				gframe.mergeAction( e.isControlDown() );
			}
			else if ( isDragged && contour )
			{
				// every 10 pixels up adds a contour line
				int lines = gframe.getContourLines() + ( pressy - e.getY() ) / 10;
				// Integer division: 25 pixels up adds 2 lines, 25 down removes 2; the count is
				// kept in 0..30.
				if ( lines < 0 ) lines = 0;
				if ( lines > 30 ) lines = 30;
				// An unchanged count sends nothing.
				if ( lines != gframe.getContourLines() )
				{
					String[] s = new String[ 1 ];
					s[ 0 ] = String.valueOf( lines );
					svserver.fmanager.action2d( gframe, 18, s, true );
				}
			}
			else if ( isDragged && gframe.isExpectDelay() )
			{
				// only the box was drawn while dragging
				isDragged = false;
				destroyImage();
				repaint();
			}
			isDragged = false;
		}
		// Passing the event on keeps other mouse listeners working.
		super.processMouseEvent( e );
	}

	public void mouseDragged( MouseEvent e )
	{
		int dx = e.getX() - prevx;
		int dy = e.getY() - prevy;
		isDragged = true;
		// In contour view there is no rotation; only isDragged is recorded, and prevx and prevy
		// stay at the press point.
		if ( contour )
			return;
		prevx = e.getX();
		prevy = e.getY();
		Config2D c = gframe.config;
		// Shift-drag moves the view by the pixel offsets; a plain drag turns theta against dx and
		// tilts phi with dy, one degree per pixel.
		if ( e.isShiftDown() )
			sendPosition( c.theta_2d, c.phi_2d, c.xtrans_2d + dx, c.ytrans_2d + dy );
		else sendPosition( c.theta_2d - dx, c.phi_2d + dy, c.xtrans_2d, c.ytrans_2d );
	}

	public void mouseMoved( MouseEvent e )
	{
	}

	/**
	 * The vertical wheel tilts the view, the horizontal one turns it; the reset button resets it.
	 */
	public void onWheelMotion( Wheel m, int amount )
	{
		Config2D c = gframe.config;
		// Wheel amounts are added to the angles as degrees.
		if ( m.getOrientation() == Wheel.HORIZONTAL )
			sendPosition( c.theta_2d - amount, c.phi_2d, c.xtrans_2d, c.ytrans_2d );
		else sendPosition( c.theta_2d, c.phi_2d + amount, c.xtrans_2d, c.ytrans_2d );
	}

	public void onWheelReset( Wheel m )
	{
		svserver.fmanager.action2d( gframe, 17, null, true );
	}

	/* KeyListener interface */
	public void keyTyped( KeyEvent k )
	{
	}

	public void keyReleased( KeyEvent k )
	{
	}

	public void keyPressed( KeyEvent k )
	{
		// Shortcuts work only with control held.
		if ( !k.isControlDown() )
			return;
		String[] params;
		switch ( k.getKeyCode() )
		{
			case KeyEvent.VK_A:
				svserver.fmanager.action2d( gframe, 108, null, true );
				break;
			case KeyEvent.VK_S:
				params = new String[ 1 ];
				params[ 0 ] = String.valueOf( gframe.currentTime );
				svserver.fmanager.action2d( gframe, 109, params, true );
				break;
			case KeyEvent.VK_N:
				svserver.fmanager.action2d( gframe, 110, null, true );
				break;
			case KeyEvent.VK_P:
				svserver.fmanager.action2d( gframe, 111, null, true );
				break;
			case KeyEvent.VK_G:
				// Ctrl-G runs 112 on this frame alone, not through fmanager.
				gframe.doWork( 112, null );
				break;
			case KeyEvent.VK_Q:
				svserver.fmanager.action2d( gframe, 103, null, true );
				break;
			default:
				break;
		}
	}
}
