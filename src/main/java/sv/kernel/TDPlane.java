/*
 * Holds a planar point set for one time step: x and y arrays, an optional per-point value array c,
 * and their extents. Constructors either take explicit x coordinates or, in the bounding-box form,
 * build evenly spaced x from a range and set bb. Global ranges are stored separately through
 * setGlobalValues.
 */
package sv.kernel;

import java.io.DataOutputStream;

public abstract class TDPlane extends TimeData
{
	/**
	 * Minimums start at Float.MAX_VALUE and maximums at -Float.MAX_VALUE so the first point
	 * replaces both; with num 0 they keep these values.
	 */
	protected float xmin = (float)Float.MAX_VALUE;
	protected float ymin = (float)Float.MAX_VALUE;
	protected float cmin = (float)Float.MAX_VALUE;
	protected float xmax = -Float.MAX_VALUE;
	protected float ymax = -Float.MAX_VALUE;
	protected float cmax = -Float.MAX_VALUE;
	protected float globalxmin = (float)Float.MAX_VALUE;
	protected float globalymin = (float)Float.MAX_VALUE;
	protected float globalxmax = (float)Float.MIN_VALUE;
	protected float globalymax = (float)Float.MIN_VALUE; 
    
    /**
     * The constructors store the passed arrays themselves, while the getters hand out copies.
     */
    protected float xArr[];
	protected float yArr[];
	protected float cArr[];
	/**
	 * True only after the range-based constructors.
	 */
	protected boolean bb = false;	
	protected int dataType;
	
	/**
	 * num must not exceed the lengths of x and y, or the extent loop runs past their ends.
	 */
	public TDPlane(float m_time, int num, float x[], float y[]){
		time = m_time;
		noOfPoints = num; 
		xArr = x;
		yArr = y;

		float yp,xp;
		
		for(int i=0; i < num; i++){
			xp = x[i]; yp = y[i];
			if(xmin > xp)xmin = xp; if(xmax < xp)xmax = xp;
			if(ymin > yp)ymin = yp; if(ymax < yp)ymax = yp;
		} // for

		// Always use xArr and yArr later
	}

	public TDPlane(float m_time, int num, float x[], float y[], float c[]){
		time = m_time;
		noOfPoints = num; 
		xArr = x;
		yArr = y;
		cArr = c;

		float yp,xp,cp;

		for(int i=0; i < num; i++){
			xp = x[i]; yp = y[i]; cp = c[i];
			if(xmin > xp)xmin = xp; if(xmax < xp)xmax = xp;
			if(ymin > yp)ymin = yp; if(ymax < yp)ymax = yp;
			if(cmin > cp)cmin = cp; if(cmax < cp)cmax = cp;
		} // for
		// Always use xArr and yArr later
	}

	public TDPlane(float m_time, int num, float xMin, float xMax, float[] y){		
        time = m_time;
		noOfPoints = num; 
		yArr = y;
		bb = true;

		// Sized to y.length but filled only up to num; any entries beyond num stay 0.
		xArr = new float[y.length];
		// Points are spaced evenly across the range, e.g. xMin 0, xMax 10 and num 5 gives dx 2.5;
		// a num of 1 places the single point at xMin.
		float dx = (num > 1) ? (xMax - xMin)/(num - 1) : 0;
		for(int i=0; i < num; i++)
			xArr[i] = xMin + dx*i;

		xmin = xMin; xmax = xMax;
			
		float yp;
		for(int i=0; i < num; i++){
			yp = y[i];
			if(ymin > yp)ymin = yp; if(ymax < yp)ymax = yp;
		} // for
			// Always use xArr and yArr later
	}

	public TDPlane(float m_time, int num, float xMin, float xMax, float[] y, float[] c){
        time = m_time;
		noOfPoints = num;
		yArr = y;
		cArr = c;
		bb = true;

		xArr = new float[y.length];
		float dx = (num > 1) ? (xMax - xMin)/(num - 1) : 0;
		for(int i=0; i < num; i++)
			xArr[i] = xMin + dx*i;
		
		xmin = xMin; xmax = xMax;
		float yp, cp;
		for(int i=0; i < num; i++){
			yp = y[i]; cp = c[i];
			if(ymin > yp)ymin = yp; if(ymax < yp)ymax = yp;
			if(cmin > cp)cmin = cp; if(cmax < cp)cmax = cp;
		} // for
		// Always use xArr and yArr later
    }
    
    public abstract void sendingData(DataOutputStream dos);
	// Client should implement this to serialize the data.
    
    public void setGlobalValues(float m_xmin, float m_xmax, float m_ymin, float m_ymax){
		// Only stores the values; the extents computed by the constructors stay as they are.
		globalxmin = m_xmin;
		globalymin = m_ymin;
		globalxmax = m_xmax;
		globalymax = m_ymax;
    }
    
	/**
	 * Returns a copy so callers cannot change the stored coordinates.
	 */
	public float[] getxArr(){
		float x[] = new float[xArr.length];
		System.arraycopy(xArr, 0, x, 0, x.length);
		return x;
	}
	
	public float[] getyArr(){
		float y[] = new float[yArr.length];
		System.arraycopy(yArr, 0, y, 0, y.length);
		return y;
	}

	/**
	 * cArr is set only by the constructors that take c.
	 */
	public float[] getcArr(){
		float c[] = new float[cArr.length];
		System.arraycopy(cArr, 0, c, 0, c.length);
		return c;
	}

	public float getxmin(){return xmin;}
	public float getxmax(){return xmax;}
	public float getymin(){return ymin;}
	public float getymax(){return ymax;}
	public float getglobalxmin(){return globalxmin;}
	public float getcmin(){return cmin;}
	public float getcmax(){return cmax;}
	public float getglobalxmax(){return globalxmax;}
	public float getglobalymin(){return globalymin;}
	public float getglobalymax(){return globalymax;}
	/**
	 * Returns x, y and the squared distance of the nearest point, using index 0 as the start, so
	 * at least one point is needed; for points (0,0) and (3,4) and query (3,3) it gives 3, 4, 1.
	 */
	public float[] getClosestPoint(float x, float y){
		float r[] = new float[3];
		float min;
		float dx = xArr[0] - x;
		float dy = yArr[0] - y; 
		min = dx*dx + dy*dy;
		r[0] = xArr[0];
		r[1] = yArr[0];
		r[2] = min;
		for(int i=1; i < noOfPoints; i++){
			dx = xArr[i] - x; dy = yArr[i] - y;
			float d2 = dx*dx + dy*dy;
			// The strict comparison keeps the earliest point among equal distances.
			if(d2 < r[2]){
				r[0] = xArr[i];
				r[1] = yArr[i];
				r[2] = d2;
			} // if
		} // for
		return r;
	} // getClosestPoint
	
	public int getDataType(){return dataType;}
}
