package sv.util;

/**
 * Natural cubic spline. Avec holds the second derivatives at the knots, which are zero at both
 * ends. Knots must be strictly increasing, and there must be at least two.
 */
public class CubicSpline {

    private int    noOfKnots;
 // no of knots
    private float  xval[];		 // knot locstions
    private float  fval[];		// function values at knot locations

    private float  Avec[];	// coefficients A
    private float  Bvec[];	// coefficients B
    private float  Cvec[];	// coefficients C

    private float  h[];		// h intervals

    /**	Construct a  cubic spline. Generate the coefficient vectors
        A, B, and C.
    */
    public CubicSpline(float x[], float fx[]){
	int i;
	float bvec[];
	float abot[];
	float atop[];
	float atri[];
	float diff[];
	float alambda;

	noOfKnots = x.length;   // no of knots

	// Both arrays are kept by reference, so later changes to x alter evaluate results.
	xval = x;
	fval = fx;

	Avec = new float[noOfKnots];
	Bvec = new float[noOfKnots];
	Cvec = new float[noOfKnots];
	h    = new float[noOfKnots];

	atop = new float[noOfKnots];
	abot = new float[noOfKnots];
	atri = new float[noOfKnots];
	diff = new float[noOfKnots];
	bvec = new float[noOfKnots];
	
	/* Generate hi's differences in x and 
	   the coefficient for setting up simultaneous 
	   equations A, B, C		*/
	
	for (i=0; i < noOfKnots - 1; i++) {
	    h[i] = xval[i+1]-xval[i];
	    diff[i] = (fval[i+1] - fval[i])/h[i];

	}
	for (i=1; i < noOfKnots - 1; i++) {
	    bvec[i] = 6*(diff[i] - diff[i-1]);	
	}
	for (i=1; i< noOfKnots-1; i++) {
	    atop[i] = abot[i] = h[i];
	    atri[i] = 2*(h[i-1] + h[i]);
	}
 
	/* Reduce A vector to upper triangular matrix
	   Forward substitution			*/

	for (i=1; i < noOfKnots-2; i++){
	    alambda = abot[i]/atri[i];
	    abot[i] = 0;
	    atri[i+1] =atri[i+1] - alambda*atop[i];
	    bvec[i+1] = bvec[i+1] - alambda*bvec[i];
	}

	/* Back substitution			*/
 
	Avec[noOfKnots-2] = bvec[noOfKnots-2]/atri[noOfKnots-2];
	for (i= noOfKnots-3; i >= 1; i--) {
	    Avec[i] = (bvec[i] - atop[i]*Avec[i+1])/atri[i];
	}

	// This also replaces the 0/0 that two knots leave in Avec[0].
	Avec[0] = Avec[noOfKnots-1] = 0; // boundary conditions

	for (i=0; i < noOfKnots -1; i++) {
	    Bvec[i] = (fval[i])/h[i] - Avec[i]*h[i]/6;
	    Cvec[i] = (fval[i+1])/h[i] - Avec[i+1]*h[i]/6;
	}
	

    }

    /**	Return the cubic spline function value at x.
     */
    public float evaluate(float x) {
	// x outside the knots matches no bracket, falls to the last interval i = noOfKnots-2, and is
	// extrapolated with that cubic.
	int i=0;
	float spval;

	// find interval where knot locations x_i, x_i+1
	// bracket x
	
	for (i=0; i < noOfKnots - 2; i++)
	    if(  x >= xval[i] && x <= xval[i+1])
		break;
          
	// Generate cubic spline
	spval =( Avec[i+1]*(x - xval[i])*(x - xval[i])*(x - xval[i])
		 - Avec[i]*(x - xval[i+1])*(x - xval[i+1])*(x - xval[i+1]))/
		 (6*h[i])
		- Bvec[i]*(x - xval[i+1]) + Cvec[i]*(x - xval[i]);
	return spval;
    }
}
