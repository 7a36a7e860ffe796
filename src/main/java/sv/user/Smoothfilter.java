/*
 * Smooths the y values of each time step of the first source 1D data set with a three-point
 * weighted average, and returns a new data set built from the unchanged x and the smoothed y.
 */
package sv.user;

import java.util.Vector;

import sv.kernel.DataSet1D;
import sv.kernel.Filter;
import sv.kernel.TimeData;
import sv.kernel.TimeData1D;

public class Smoothfilter extends Filter {

public Smoothfilter() {
 super(1);
}

public Object performFilter() {
 DataSet1D ds = (DataSet1D) sources.firstElement();

 Vector dsRet = new Vector();

 for (int i=0; i<ds.getnoOfTime() ;i++) {
  TimeData1D td = (TimeData1D) (ds.timeData[i]);
  int pts = td.getnoOfPoints();
  float[] x =(float[]) td.getxArr();
  float[] y =(float[]) td.getyArr();
  float[] yNew = new float[pts];

  // end points are kept, inner points get a 1/4-1/2-1/4 weighted average
  yNew[0] = y[0];
  for (int p=1; p<pts-1; p++) {
   // For example, y={0,4,0} turns the middle value into 0.5*4 + 0.25*(0+0) = 2.
   yNew[p] =  0.5f*y[p]+0.25f*(y[p-1]+y[p+1]);
  }
  // With one point, this writes the same y[0] again; with zero points, the earlier yNew[0] store
  // already fails.
  yNew[pts-1] = y[pts-1];

  dsRet.addElement((TimeData)new TimeData1D(ds.getTimeValue(i),
   pts,
   x,
   yNew));
 }
 return (Object) (new DataSet1D("Smooth"+ds.getTitle(),dsRet));  
}
}
