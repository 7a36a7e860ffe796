/*
 * Replaces each time step of the first source 1D data set with a least-squares straight line
 * fitted to its points, and prints the intercept and slope for each step.
 */
package sv.user;

import java.util.Vector;

import sv.kernel.DataSet1D;
import sv.kernel.Filter;
import sv.kernel.TimeData;
import sv.kernel.TimeData1D;

public class LineFitFilter extends Filter {

public LineFitFilter() {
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

  float x_sum = 0, y_sum = 0, xy_sum = 0, xx_sum = 0;

  for (int p=0; p<pts; p++) {
   x_sum +=x[p];
   y_sum +=y[p];
  }


  float xb = x_sum/pts;
  // xb is the mean of x, so b = xy_sum/xx_sum is the slope, and a = mean(y) - b*mean(x) is the
  // intercept; if all x are equal, xx_sum is zero and b is not finite.
  for (int p=0; p<pts; p++) {
   xx_sum += (x[p] - xb) * (x[p] - xb);
   xy_sum += ((x[p] - xb) * y[p]);
  }

  // least-squares fit y = a + b*x
  float b = xy_sum/xx_sum;
  // For example, x={0,1,2} and y={1,3,5} give xb=1, xx_sum=2, xy_sum=4, b=2 and a=(9-6)/3=1.
  float a = (y_sum - x_sum*b)/pts;

  System.out.println("Time="+ds.getTimeValue(i)+" a= "+a+"b="+b);
  for (int p=0; p<pts; p++) {
   y[p] = a + b*x[p];
  }
  dsRet.addElement((TimeData)new TimeData1D(ds.getTimeValue(i),
   pts,
   x,
   y));
 }
 return (Object) (new DataSet1D("ln(f(x)) :  "+ds.getTitle(),dsRet));  
}
}
