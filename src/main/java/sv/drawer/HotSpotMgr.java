/*
 * Keeps hot spots in insertion order, returns the first one whose isAt accepts a point, and
 * records that index so HSPosition and isAt(int) can retrieve it later.
 */
package sv.drawer;

import java.awt.Point;
import java.util.Vector;

/**
 * A HotSpot Manager.
 * 
 */

public class HotSpotMgr 
{
    private Vector _vec;
    private int hspos;
    public HotSpotMgr()
    {
        _vec = new Vector();        
    }

    public void manage(HotSpot hs)
    {
        _vec.addElement(hs);
    }

    public HotSpot isAt(Point p)
    {
        // Reset first, so a miss leaves -1 and isAt(int) then returns null.
        hspos = -1;
        for (int k=0; k<_vec.size(); ++k)
        {
            HotSpot hs = (HotSpot)_vec.elementAt(k);
            if (hs.isAt(p))
            {
                hspos = k;
                return hs;
            }
        }
        return null;
    }
    
    public int HSPosition()
    {
    	return (hspos);
    }
    
    public HotSpot isAt(int position)
    {
        if(position < 0) return null;
        return (HotSpot)_vec.elementAt(position);    	
    }
    
    public void removeElements(Vector vector)
    {    	
    	for(int i = 0; i < vector.size(); i++) {
    		HotSpot hs = (HotSpot) vector.elementAt(i);
    		this._vec.removeElement(hs);	    		
    	}
    	// The caller's vector is emptied after its hot spots leave this manager.
    	vector.removeAllElements();    
    	vector = null;
    }
}
