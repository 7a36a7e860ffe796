package sv.util;

/** 
 * This class implements Newton's method for interpolating a polynomial 
 * given a set of data points {(x0, y0), (x1, y1) ... (xn-1, yn-1)}, the
 * control points. Newton's divided-difference coefficients c0 ... cn-1
 * are computed from the control points, and a point on the curve is
 * evaluated with Horner's rule:
 *
 *	P = c0 + (x-x0)*(c1 + (x-x1)*(c2 + ..... + (x-x(n-2)) * (c(n-1))))
 */

public class NewtonMethod {
     /** No. of controls */
    public int nControls;

     /** Array of X values */
    public float[] xcontrols;

     /** Array of control y values */
    public float[] ycontrols;	

     /** Array of coefficients. */
    private float[] coef;

     /** 
      * Construct a polynomial out of a set of data points, computing
      * Newton's coefficients from the control points. 
      */
   public NewtonMethod(float[] x, float[] y)  {
	// Inputs are copied, so caller changes do not touch the coefficients. At least one point is
	// needed, and x values must be distinct.
	nControls = x.length;
	xcontrols = new float[nControls];
	ycontrols = new float[nControls];
	System.arraycopy(x, 0, xcontrols, 0, nControls);
	System.arraycopy(y, 0, ycontrols, 0, nControls);
	computeCoef();
   }
 
     /** 
      * Evaluate a point along the curve interpolated by the data 
      * points. 
      */
    public float computePoint(float x) {
	float p = coef[nControls - 1];
	for (int i = nControls - 2; i >= 0; i--)
	    p = p * (x -  xcontrols[i]) + coef[i];

	return p;
    }
	
     /** 
      * Compute the coefficients of the Newton polynomail 
      * given a set of data points. 
      */
    public void computeCoef(){
	coef = new float[nControls];
 
	for (int i = 0; i < nControls; i++)
	    coef[i] = ycontrols[i];

	// Divided differences are done in place. j runs downward so coef[j-1] still holds the previous
	// order. Points (0,1),(1,3),(2,7) give coef 1,2,1, that is 1+x+x^2.
	for (int i = 1; i < nControls; i++)
	    for (int j = nControls - 1; j >= i; j--)
		coef[j] = (coef[j] - coef[j-1])/(xcontrols[j] - xcontrols[j-i]);

   }
 
 
     /** 
      * Add a point to the dataset and re-compute the Newton 
      * coefficients. 
      */
   public void addPoint(float x, float y) {
	// Expects ascending xcontrols, and j counts the filled slots of tmpX. An inner point is placed
	// at the midpoint of its neighbours, not at x. Only a point past the last control keeps x. For
	// example, 0,0.5,1 plus x=0.3 gives 0,0.25,0.5,1.
	nControls++;
	float[] tmpX = new float[nControls];
	float[] tmpY = new float[nControls];

	int k, i, j = 0;
	tmpX[0] = xcontrols[0];
	tmpY[0] = ycontrols[0];
	for (k = 1; k < nControls - 1; k++) {
	    if (x <= xcontrols[k]) {
		tmpX[k] = (xcontrols[k-1] + xcontrols[k])/2;
		tmpY[k] = y;
		j+=2;
		break;
	    } else {
		tmpX[k] = xcontrols[k];
		tmpY[k] = ycontrols[k];
		j++;
	    }
	}
	if (k == nControls - 1) {
	    tmpX[k] = x;
	    tmpY[k] = y;
	    j = nControls;
	}

	for (i = j; i < nControls; i++) {
	    tmpX[i] = xcontrols[i-1];	
	    tmpY[i] = ycontrols[i-1];	
	}

	xcontrols = new float[nControls];
	ycontrols = new float[nControls];
	System.arraycopy(tmpX, 0, xcontrols, 0, nControls);
	System.arraycopy(tmpY, 0, ycontrols, 0, nControls);
	computeCoef();
    }

    /** 
      * Remove a point from the dataset and re-compute the Newton 
      * coefficients. 
      */
   public void removePoint(float x) {

	// Needs x strictly between 0 and 1 and at least three points. Removes the first control from
	// index 1 whose x is at least the given x, otherwise the second-to-last. The first and last
	// points always stay.
	if ((x <=0) || (x >= 1) || (nControls < 3)) {
	    System.out.println("Can't remove this point.");
	    return;
	} else {

	    nControls--;
	    float[] tmpX = new float[nControls];
	    float[] tmpY = new float[nControls];

	    int k, i, j = 0;
	    tmpX[0] = xcontrols[0];
	    tmpY[0] = ycontrols[0];
	    for (k = 1; k < nControls; k++) {
		if (x <= xcontrols[k]) {
		    tmpX[k] = xcontrols[k + 1];
		    tmpY[k] = ycontrols[k + 1];
		    j += 2;
		    break;
		} else {
		    tmpX[k] = xcontrols[k];
		    tmpY[k] = ycontrols[k];
		    j ++;
		}
	    }

	    for (i = j; i < nControls; i++) {
		tmpX[i] = xcontrols[i + 1];	
		tmpY[i] = ycontrols[i + 1];	
	    }

	    xcontrols = new float[nControls];
	    ycontrols = new float[nControls];
	    System.arraycopy(tmpX, 0, xcontrols, 0, nControls);
	    System.arraycopy(tmpY, 0, ycontrols, 0, nControls);
	    computeCoef();
	}
    }
}
