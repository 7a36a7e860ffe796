package sv.user;

import java.util.Vector;

import sv.kernel.DataSet1D;
import sv.kernel.Filter;
import sv.kernel.TimeData1D;

/** A MULTIPLE filter for the merge test: adds the y values of two 1D data sets point by point. */
public class SumFilter extends Filter {

    public SumFilter() {
	super(1, 0, 2);
    }

    public Object performFilter() {
	DataSet1D a = (DataSet1D) sources.elementAt(0);
	DataSet1D b = (DataSet1D) sources.elementAt(1);
	Vector steps = new Vector();
	// b needs at least as many steps as a, and as many points per step, or an index fails; times
	// and x come from a.
	for (int t = 0; t < a.getnoOfTime(); t++) {
	    float[] ya = a.timeData[t].getyArr(), yb = b.timeData[t].getyArr();
	    float[] y = new float[ya.length];
	    for (int i = 0; i < y.length; i++) y[i] = ya[i] + yb[i];
	    steps.addElement(new TimeData1D(a.getTimeValue(t), y.length, a.timeData[t].getxArr(), y));
	}
	// Titles "a" and "b" give "a+b".
	return new DataSet1D(a.getTitle() + "+" + b.getTitle(), steps);
    }
}
