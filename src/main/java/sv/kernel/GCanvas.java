/*
 * Abstract AWT canvas that edits the shapes held in dh.drawingVec. Each doW method takes an index
 * into that vector, fetches the ShapeObject, branches on its integer type code to cast it and
 * apply one change, and then repaints. Cut removes the shape and its hotspots and keeps it in
 * cuttedObject. Copy only keeps a reference, and paste hands cuttedObject to dh.manage. Moving a
 * hotspot needs two calls in order: doWHSCreate picks the hotspot, then doWHSMove moves it once.
 */
package sv.kernel;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MenuItem;
import java.awt.Point;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.util.Vector;

import sv.drawer.BLineShape;
import sv.drawer.DrawHandle;
import sv.drawer.HotSpot;
import sv.drawer.LineShape;
import sv.drawer.MLineShape;
import sv.drawer.OvalShape;
import sv.drawer.PolygonShape;
import sv.drawer.RLineShape;
import sv.drawer.RectangleShape;
import sv.drawer.ShapeObject;
import sv.drawer.TextShape;

public abstract class GCanvas extends Canvas
{

 // OFF SCREEN IMAGE
	protected Graphics 	offScrGc;
	protected Image 	offScrImage;
	// Print information
    protected boolean printing=false;
    protected int printwidth;
    protected int printheight;

	protected boolean  isDragged = false;
	public boolean paintDone = true;

	public Rectangle rect;
	public boolean drawingmode = false;

	public DrawHandle dh;

	protected HotSpot   hotspot;
	protected ShapeObject cuttedObject;
	protected ShapeObject multiShape;
	protected Vector      mPointVec;
	protected PopupMenu wpopup;
	protected MenuItem  wcutmi, wcopymi, wpastemi;
	protected MenuItem  wlinepmi, wfillmi, wlinecmi;
	protected MenuItem  wfillcmi, wtextcmi, wtextfmi;

	// Shape type codes: 0 line, 1 mline, 2 bline, 3 rline,
	// 4 rectangle, 5 polygon, 6 oval, 7 text
	public void doWCut(int who)
	{
		int selected = who;
		// An index outside the vector makes Vector.elementAt throw, so nothing is removed. A shape
		// whose getHotSpots returns null skips the hotspot removal.
		ShapeObject so = (ShapeObject)dh.drawingVec.elementAt(selected);
		Vector hss = so.getHotSpots();
		if (hss != null)
			dh.hotspotManager.removeElements(hss);
		dh.drawingVec.removeElement(so);
		// The cut shape now lives only in cuttedObject, waiting for doWPaste.
		cuttedObject = so;
		repaint();
	}
	public void doWCopy(int who)
	{
		int selected = who;
		// Copy stores the same instance, not a duplicate, and leaves it in drawingVec. A later
		// paste passes that same object to dh.manage.
		cuttedObject = (ShapeObject)dh.drawingVec.elementAt(selected);
	}
	public void doWPaste()
	{
		// If nothing has been cut or copied yet, cuttedObject is still null and null is passed on.
		dh.manage(cuttedObject);
		repaint();
	}

	public void doWCreate(String comand)
	{
		dh.createDrawingObject(comand);
		repaint();
	}

	public void doWHSCreate(int who)
	{
		int selected = who;
		// The picked hotspot stays in the field until doWHSMove uses it. If isAt returns null, the
		// next move does nothing.
		hotspot = dh.hotspotManager.isAt(selected);
	}
	public void doWHSMove(int x, int y)
	{
		if (hotspot != null)
		{
			int sx=x;
			int sy=y;
			hotspot.setPoint(new Point(sx, sy));
			hotspot.notifyObservers();
			// Clearing the field makes each pick good for one move only. A second doWHSMove
			// without a new doWHSCreate is skipped.
			hotspot = null;
			repaint();
		}
	}
	public void doWFill(int who)
	{
		int selected = who;
		ShapeObject so = (ShapeObject)dh.drawingVec.elementAt(selected);
		// Only types 4, 5 and 6 (rectangle, polygon, oval) have a fill mode to toggle. Any other
		// type just repaints.
		if (so.getType() == 4)
			((RectangleShape)so).changeFillMode();
		else if (so.getType() == 5)
			((PolygonShape)so).changeFillMode();
		else if (so.getType() == 6)
			((OvalShape)so).changeFillMode();
		repaint();
	}
	public void doWLineColor(int who, int color)
	{
		int selected = who;
		// new Color(int) reads bits 16-23 as red, 8-15 as green and 0-7 as blue, and ignores the
		// top byte. For example, 0xFF0000 gives pure red.
		int mres = color;
		ShapeObject so = (ShapeObject)dh.drawingVec.elementAt(selected);
		// Type 7 (text) has no branch here, so its color is set only through doWTextColor.
		if (so.getType() == 0)
			((LineShape)so).setLineColor(new Color(mres));
		else if (so.getType() == 1)
			((MLineShape)so).setLineColor(new Color(mres));
		else if (so.getType() == 2)
			((BLineShape)so).setLineColor(new Color(mres));
		else if (so.getType() == 3)
			((RLineShape)so).setLineColor(new Color(mres));
		else if (so.getType() == 4)
			((RectangleShape)so).setLineColor(new Color(mres));
		else if (so.getType() == 5)
			((PolygonShape)so).setLineColor(new Color(mres));
		else if (so.getType() == 6)
			((OvalShape)so).setLineColor(new Color(mres));
		repaint();
	}
	public void doWFillColor(int who, int color)
	{
		int selected = who;
		int mres = color;
		ShapeObject so = (ShapeObject)dh.drawingVec.elementAt(selected);
		if (so.getType() == 4)
			((RectangleShape)so).setFillColor(new Color(mres));
		else if (so.getType() == 5)
			((PolygonShape)so).setFillColor(new Color(mres));
		else if (so.getType() == 6)
			((OvalShape)so).setFillColor(new Color(mres));
		repaint();
	}
	public void doWTextColor(int who, int color)
	{
		int selected = who;
		int mres = color;
		ShapeObject so = (ShapeObject)dh.drawingVec.elementAt(selected);
		if (so.getType() == 7)
			((TextShape)so).setTextColor(new Color(mres));
		repaint();
	}
	public void doWTextFont(int who, String family, int style, int size)
	{
		int selected = who;
		ShapeObject so = (ShapeObject)dh.drawingVec.elementAt(selected);
		// style is the Font style bit set, so Font.BOLD | Font.ITALIC, which is 3, gives bold
		// italic.
		if (so.getType() == 7)
			((TextShape)so).setFont(new Font(family, style, size));
		repaint();

	}
	public void doWPen(int who, int lstyle, int lwidth, int dsize)
	{
		int selected = who;
		int style = lstyle;
		int width = lwidth;
		int dsize1 = dsize;
		ShapeObject so = (ShapeObject)dh.drawingVec.elementAt(selected);
		// Pen settings apply only to the line types 0-3. For types 4-7 the call only repaints.
		if (so.getType() == 0)
		{
			((LineShape)so).setLineType(style);
			((LineShape)so).setLineWidth(width);
			((LineShape)so).setDashSize(dsize1);
		}
		else if (so.getType() == 1)
		{
			((MLineShape)so).setLineType(style);
			((MLineShape)so).setLineWidth(width);
			((MLineShape)so).setDashSize(dsize1);
		}
		else if (so.getType() == 2)
		{
			((BLineShape)so).setLineType(style);
			((BLineShape)so).setLineWidth(width);
			((BLineShape)so).setDashSize(dsize1);
		}
		else if (so.getType() == 3)
		{
			((RLineShape)so).setLineType(style);
			((RLineShape)so).setLineWidth(width);
			((RLineShape)so).setDashSize(dsize1);
		}
		repaint();

	}
}
