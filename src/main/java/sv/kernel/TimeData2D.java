/*
 * Holds one time step of a 2D surface: z values over an (x, y) grid. The grid is kept either as
 * explicit per-point x, y and z arrays, or, when only bounds and dimensions are given, as z alone
 * with x and y rebuilt on demand. For explicit points, initialize finds the value ranges and
 * counts distinct x and y values into dimX and dimY. For a complete grid it then sorts points by x
 * and then y, so index i*dimY+j holds the i-th x and the j-th y. makeVertex turns the points into
 * SurfaceVertex objects scaled to -10..10 and then clears zArr, after which the getters read z
 * from vertex; updateData merges another step's points and re-runs initialize with duplicate
 * removal.
 */
package sv.kernel;

import java.io.DataOutputStream;
import java.util.Vector;

public class TimeData2D extends TimeData{

   private float[] xArr, yArr, zArr; //x, y, z values
   public float[] cArr; //custom colour values
   /**
    * Built by makeVertex; once zArr has been cleared, this array is where getzArr,
    * getzArrInverted, initialize and updateData read z values from.
    */
   public SurfaceVertex [] vertex;
   private float xmin, ymin, zmin, xmax, ymax, zmax;
   /**
    * Stay 0 unless colours come in through the colour constructor or are merged in by updateData.
    */
   private float cmin, cmax;
   /**
    * Counts of distinct x and y values; a complete grid has exactly dimX*dimY points.
    */
   private int dimX, dimY;
   private TimeDataVec vectorSet;

   private boolean  bb = false; //is the grid given only by its bounds?
   private boolean equallyspaced = false; //is zArr equally spaced

   /**
    * Takes one entry per point, and each array needs at least noOfPoints entries.
    * initialize(false) derives the ranges and dimensions and sorts the given arrays in place, so
    * the caller's arrays end up reordered.
    */
   public TimeData2D(float time, int noOfPoints, float[] xArr,
                    float[] yArr, float[] zArr){
      this.time = time;
      this.noOfPoints = noOfPoints;
      this.xArr = xArr;
      this.yArr = yArr;
      this.zArr = zArr;

      initialize(false);
   }

   /**
    * Bounded grid: x and y are not stored but are spread evenly between the bounds by makeVertex
    * and the getters. zArr must hold dimX*dimY values in x-major order, and only the range of z is
    * scanned here.
    */
   public TimeData2D(float time, float xmin, float xmax, int dimX,
                     float ymin, float ymax, int dimY, float[] zArr){
      this.time = time;
      this.noOfPoints = noOfPoints;
      this.zArr = zArr;
      bb = true;
      equallyspaced = true;
      this.xmin = xmin;
      this.ymin = ymin;
      zmin = 1E10F;
      this.xmax = xmax;
      this.ymax = ymax;
      zmax = -1E10F;
      // noOfPoints is set from the dimensions before the z scan uses it; for example, dimX 3 and
      // dimY 4 give 12 values.
      noOfPoints = dimX*dimY;
      for(int i=0; i<noOfPoints; i++){
         if(zmin>zArr[i]){zmin = zArr[i];}
         if(zmax<zArr[i]){zmax = zArr[i];}
      }
      this.dimX = dimX;
      this.dimY = dimY;

   }

   public TimeData2D(float time, float xmin, float xmax, int dimX,
                     float ymin, float ymax, int dimY,
                     float[] zArr, float[] cArr) {
      // Delegates first so that noOfPoints is already set when the colour range scan runs over
      // cArr.
      this(time, xmin, xmax, dimX, ymin, ymax, dimY, zArr);

      this.cArr = cArr;
      cmin = 1E10F;
      cmax = -1E10F;
      for (int i = 0; i < noOfPoints; i++) {
         if (cmin > this.cArr[i]) {
            cmin = this.cArr[i];
         }
         if (cmax < this.cArr[i]) {
            cmax = this.cArr[i];
         }
      }
   }

   /**
    * a1 and a2 list the distinct x and y values, and a3 holds dimX*dimY z values in x-major order.
    * The grid is stored explicitly, so bb stays false.
    */
   public TimeData2D(float time, float[] a1, int dimX, float[]a2, int dimY, float[] a3){
      this.time = time;
      noOfPoints = dimX*dimY;
      equallyspaced = true;
      zArr = a3;
      xArr = new float [zArr.length];
      yArr = new float [zArr.length];

      // now spread out the 1D vectors a1 and a2 into proper 2D xArr and yArr
      for(int i = 0, x=0; i < dimX; i++){
         // Row start for the i-th x: with dimY 3 and i 2, entries 6..8 all get a1[2] as x and
         // a2[0..2] as y.
         x = i*dimY;
         for( int j = 0; j < dimY; j++){
            xArr[x+j] = a1[i];
            yArr[x+j] = a2[j];
         }
      }
      // Bounds are taken from the first and last entries, so a1 and a2 are expected in ascending
      // order.
      xmin = a1[0];
      ymin = a2[0];
      zmin = 1E10F;
      xmax = a1[dimX-1];
      ymax = a2[dimY-1];
      zmax = -1E10F;
      for(int i=0; i<noOfPoints; i++){
         if(zmin>zArr[i]){zmin = zArr[i];}
         if(zmax<zArr[i]){zmax = zArr[i];}
      }
      this.dimX = dimX;
      this.dimY = dimY;
   }

   /**
    * Writes time, dimX and dimY, then a colour flag byte followed by noOfPoints colours when set,
    * then a vector-set flag followed by the set's own data, then two zero ints. A bounded flag
    * byte comes next, followed by the four bounds and noOfPoints z values, or by an x, y, z triple
    * per point; a reader must follow this order.
    */
   public void sendingData(DataOutputStream out){
      try{
      out.writeFloat(time);
      out.writeInt(dimX);
      out.writeInt(dimY);
      if (cArr != null) {
         out.writeByte(1);
         for (int i = 0; i < noOfPoints; i++) {
            out.writeFloat(cArr[i]);
         }
      }
      else{
         out.writeByte(0);
      }

      if (vectorSet == null) {
         out.writeByte(0);
      }
      else{
         out.writeByte(1);
         vectorSet.sendingData(out);
      }

      out.writeInt(0);
      out.writeInt(0);

      // Goes through getzArr because makeVertex may already have cleared zArr, in which case z
      // comes from vertex.
      float[] a3 = getzArr();
      if(bb==true){
         out.writeByte(1);//bounded data
         out.writeFloat(xmin);
         out.writeFloat(xmax);
         out.writeFloat(ymin);
         out.writeFloat(ymax);
         for(int i1=0; i1<noOfPoints; i1++){
            out.writeFloat(a3[i1]);
         }
      }
      else{
         float[] a1, a2;
         // For explicit data the getters copy xArr and yArr, which makeVertex keeps when bb is
         // false.
         a1 = getxArr();
         a2 = getyArr();
         out.writeByte(0);//not a bounded data
         for(int i1=0; i1<noOfPoints; i1++){
            out.writeFloat(a1[i1]);
            out.writeFloat(a2[i1]);
            out.writeFloat(a3[i1]);
         }
      }
      }catch(Exception ex){
         // A failure is only reported; bytes already written stay on the stream, so the receiver
         // can get a partial record.
         System.out.println("Data sending error(TimeData2D).");
         ex.printStackTrace();
         return;
       }
   }//end of sending method

   /**
    * Derives ranges and dimensions from xArr, yArr and zArr (z may come from vertex instead). It
    * then sorts when the grid is complete or when vertexUpdate is set, and vertexUpdate also
    * removes repeated (x, y) points.
    */
   private void initialize(boolean vertexUpdate){

      xmin = 1E10F;
      ymin = 1E10F;
      zmin = 1E10F;
      xmax = -1E10F;
      ymax = -1E10F;
      zmax = -1E10F;
      // distinct x and y values
      Vector minVec = new Vector();
      Vector maxVec = new Vector();

      boolean zValsFromVertex = false;

      // After makeVertex zArr is null, so z values are borrowed from vertex for this pass, and
      // zArr is cleared again at the end.
      if(zArr==null){

         if(vertex==null){
            System.out.println("2d initializing error ...");
            return;
         }

         zValsFromVertex = true;
         zArr = new float[vertex.length];
         for(int i1=0; i1<vertex.length; i1++){
            zArr[i1] = vertex[i1].z;
         }
      }//end of if

      for(int i=0; i<noOfPoints; i++){
         if(xmin>xArr[i]){xmin = xArr[i];}
         if(ymin>yArr[i]){ymin = yArr[i];}
         if(zmin>zArr[i]){zmin = zArr[i];}
         if(xmax<xArr[i]){xmax = xArr[i];}
         if(ymax<yArr[i]){ymax = yArr[i];}
         if(zmax<zArr[i]){zmax = zArr[i];}

         Float xData = new Float(xArr[i]);
         Float yData = new Float(yArr[i]);
         // minVec collects the distinct x values and maxVec the distinct y values; contains is a
         // linear search, so this loop grows quadratically with the number of distinct values.
         if(minVec.contains(xData)==false){minVec.addElement(xData);}
         if(maxVec.contains(yData)==false){maxVec.addElement(yData);}
      }
      dimX = minVec.size();
      dimY = maxVec.size();

      // Complete grid test: 6 points over 3 distinct x and 2 distinct y give 3*2 = 6, so true; 5
      // points over the same values give false.
      if(noOfPoints==dimX*dimY){equallyspaced = true;}
      else{equallyspaced = false;}

      minVec.removeAllElements();
      maxVec.removeAllElements();

      if(equallyspaced==true || vertexUpdate==true){
         // Sorting by x groups equal x values, then each group is sorted by y, which gives the
         // x-major layout that index i*dimY+j assumes.
         xsort(xArr, yArr, zArr, 0, noOfPoints-1);
         // xdim_start holds the start index of each run of equal x, with noOfPoints as a closing
         // sentinel; sorted x of 0,0,1,1,2 give 0,2,4,5. It has room for every run because dimX
         // counts distinct x values.
         int xdim_start[] = new int[dimX+1];
         int count=1;
         xdim_start[0] = 0;
         for(int x=1; x<noOfPoints; x++){
            if(xArr[x-1] != xArr[x]){
               xdim_start[count++] = x;
            }
         }
         xdim_start[dimX] = noOfPoints;

         for(int x=0; x<dimX; x++){
               ysort(xArr, yArr, zArr, xdim_start[x], xdim_start[x+1]-1);
         }
      }

      // Needs at least one point. After sorting, repeated (x, y) pairs sit next to each other, and
      // only the first in sorted order is kept, together with its z and colour.
      if(vertexUpdate==true){ //remove duplicate vertices if any

         float[] newXArr = new float[noOfPoints];
         float[] newYArr = new float[noOfPoints];
         float[] newZArr = new float[noOfPoints];
         float[] newCArr = (cArr==null) ? null : new float[noOfPoints];

         int count=0;
         newXArr[count] = xArr[0];
         newYArr[count] = yArr[0];
         newZArr[count] = zArr[0];
         if(newCArr!=null){newCArr[count] = cArr[0];}
         count++;

         for(int i=1; i<noOfPoints; i++){
            if( (xArr[i-1]!=xArr[i])||(yArr[i-1]!=yArr[i]) ){
               newXArr[count] = xArr[i];
               newYArr[count] = yArr[i];
               newZArr[count] = zArr[i];
               if(newCArr!=null){newCArr[count] = cArr[i];}
               count++;
            }
         }
         xArr = new float[count];
         yArr = new float[count];
         zArr = new float[count];
         System.arraycopy(newXArr, 0, xArr, 0, count);
         System.arraycopy(newYArr, 0, yArr, 0, count);
         System.arraycopy(newZArr, 0, zArr, 0, count);
         if(newCArr!=null){
            cArr = new float[count];
            System.arraycopy(newCArr, 0, cArr, 0, count);
         }
         newXArr = null;
         newYArr = null;
         newZArr = null;
         noOfPoints = count;
         // Recomputed from the reduced count: 5 points over 2 x and 2 y values, one of them
         // repeated, drop to 4 and become a complete grid.
         equallyspaced = (noOfPoints==dimX*dimY);
      }//end of duplicate node removal
      // Leaves z in vertex only, as it was before this call.
      if(zValsFromVertex){zArr = null;}
   }//end of initialize method

   public void setVectorSet(TimeDataVec vectorSet) {
      this.vectorSet = vectorSet;
   }

   public TimeDataVec getVectorSet(){return vectorSet;}

   /**
    * Replaces vertex with one SurfaceVertex per point, keeping z unscaled. x and y are mapped
    * linearly onto -10..10, using vecRange (x low, x high, y low, y high in entries 0..3) when
    * dataRangeAvailable is true and this step's own bounds otherwise.
    */
   public void makeVertex(boolean dataRangeAvailable, float[] vecRange){
      if (zArr == null) {
        zArr = getzArr();
      }

      if(bb==true){ //create xArr, yArr
         xArr = new float [zArr.length];
         yArr = new float [zArr.length];
         // Even spacing: xmin 0, xmax 10 and dimX 3 give a step of 5, so x runs 0, 5, 10, each
         // repeated across the dimY entries of its row.
         float xduration = (xmax - xmin)/(dimX-1);
         float yduration = (ymax - ymin)/(dimY-1);
         for (int i = 0, x=0; i < dimX; i++){
            x = i*dimY;
            for( int j = 0; j < dimY; j++){
               xArr[x+j] = xmin + xduration*i;
               yArr[x+j] = ymin + yduration*j;
            }
         }
      }//end of if

      try{
         // The old array is dropped before allocating, so if allocation fails vertex stays null
         // and the check below returns.
         if (vertex != null) {
            for (int i = 0; i < vertex.length; i++) {
               vertex[i] = null;
            }
            vertex = null;
         }
         vertex = new SurfaceVertex[noOfPoints];
      }
      catch (OutOfMemoryError ex) {
         System.out.println("Not enough memory");
      }
      catch (Exception e) {
          System.out.println("Error: " + e.toString());
      }
      if (vertex == null) {return;}

      // map x and y onto the range -10 .. 10
      if(dataRangeAvailable==true){
         float xL = vecRange[1] - vecRange[0];
         float yL = vecRange[3] - vecRange[2];
         float conX = 20.0F/xL;
         float conY = 20.0F/yL;
         for(int i=0; i<noOfPoints; i++){
            // With a range of 0..10, conX is 2, so x 5 maps to 5*2-10 = 0 and x 10 maps to 10.
            float x = (xArr[i]-vecRange[0])*conX - 10.0F;
            float y = (yArr[i]-vecRange[2])*conY - 10.0F;
            vertex[i] = new SurfaceVertex(x, y, zArr[i]);
         }
      }
      else{
         float xL = xmax - xmin;
         float yL = ymax - ymin;
         float scaleX = 20.0F/xL;
         float scaleY = 20.0F/yL;

         for(int i=0; i<noOfPoints; i++){
            float x = (xArr[i]-xmin)*scaleX - 10.0F;
            float y = (yArr[i]-ymin)*scaleY - 10.0F;
            vertex[i] = new SurfaceVertex(x, y, zArr[i]);
         }
      }//end of else

      // x and y that were rebuilt for a bounded grid are discarded again; explicit x and y stay,
      // because the getters copy them.
      if(bb==true){
         xArr = null;
         yArr = null;
      }
      // From here on, z is read from vertex.
      zArr = null;
   }//end of makeVertex

   public void normalizeVectorSet(boolean dataRangeAvailable, float[] vecRange){
   }

   /**
    * Appends a's points after this step's points, merging colours and the colour range, then calls
    * initialize(true) to re-sort and drop repeated (x, y) points. A bounded grid is first expanded
    * into explicit x and y, since the merged points no longer fit its bounds.
    */
   public void updateData(TimeData2D a){

      if(zArr==null){
         if(vertex==null){
            System.out.println("2d initializing error ...");
            return;
         }
         zArr = new float[vertex.length];
         for(int i=0; i<vertex.length; i++){ zArr[i] = vertex[i].z;  }
      }
      if(bb==true){ //create xArr, yArr
         xArr = new float [zArr.length];
         yArr = new float [zArr.length];
         // This step divides by dimX-1, as makeVertex and the getters do.
         float xduration = (xmax - xmin)/(dimX-1);
         float yduration = (ymax - ymin)/(dimY-1);
         for (int i = 0, x=0; i < dimX; i++){
            x = i*dimY;
            for( int j = 0; j < dimY; j++){
               xArr[x+j] = xmin + xduration*i;
               yArr[x+j] = ymin + yduration*j;
            }
         }
      }
      // From here the data is explicit, so the getters and sendingData use xArr and yArr.
      bb = false;
      float[] newXArr = a.getxArr();
      float[] newYArr = a.getyArr();
      float[] newZArr = a.getzArr();

      // The copies take noOfPoints entries, so xArr, yArr and zArr must hold at least that many.
      float[] tempXArr = new float[noOfPoints];
      float[] tempYArr = new float[noOfPoints];
      float[] tempZArr = new float[noOfPoints];
      System.arraycopy(xArr, 0, tempXArr, 0, noOfPoints);
      System.arraycopy(yArr, 0, tempYArr, 0, noOfPoints);
      System.arraycopy(zArr, 0, tempZArr, 0, noOfPoints);
      int oldLength = noOfPoints;
      noOfPoints = noOfPoints + newXArr.length;
      xArr = new float[noOfPoints];
      yArr = new float[noOfPoints];
      zArr = new float[noOfPoints];
      System.arraycopy(tempXArr, 0, xArr, 0, oldLength);
      System.arraycopy(tempYArr, 0, yArr, 0, oldLength);
      System.arraycopy(tempZArr, 0, zArr, 0, oldLength);
      // Grows cArr to the merged length; when a has no colours, the appended entries stay 0.
      if(cArr!=null){
         float[] tempCArr = cArr;
         cArr = new float[noOfPoints];
         System.arraycopy(tempCArr, 0, cArr, 0, oldLength);
      }

      tempXArr = null;
      tempYArr = null;
      tempZArr = null;

      for(int i=0, index=oldLength; i<a.getnoOfPoints(); i++, index++){
         xArr[index] = newXArr[i];
         yArr[index] = newYArr[i];
         zArr[index] = newZArr[i];
         if(cArr!=null && a.cArr!=null){cArr[index] = a.cArr[i];}
      }
      if(cArr!=null && a.cArr!=null){cmin = Math.min(cmin, a.cmin); cmax = Math.max(cmax, a.cmax);}

      if(noOfPoints!=yArr.length || noOfPoints!=xArr.length){
         System.out.println("Update TimeData failed ......");
      }

      a = null;
      newXArr = null;
      newYArr = null;
      newZArr = null;

      // Recomputes ranges, dimX and dimY over the merged points; a point present in both steps
      // keeps one copy, whichever comes first after sorting.
      initialize(true);
   }//end of method

   public int getnoOfPoints(){return noOfPoints;}

   /**
    * Returns a new array, rebuilt from the bounds for a bounded grid or copied from xArr
    * otherwise. Its length comes from zArr, else from vertex, else from dimX*dimY.
    */
   public float[] getxArr(){
      float[] a;
      int len = 0;
      if(zArr!=null){len=zArr.length;}
      else if(vertex!=null){len = vertex.length;}
      else{len = dimX*dimY;}

      if(bb==true){
         a = new float[len];
         float xduration = (xmax - xmin)/(dimX-1);
         for (int i = 0, index=0; i < dimX; i++){
            index = i*dimY;
            for( int j = 0; j < dimY; j++){
               a[index+j] = xmin + xduration*i;
            }
         }
      }
      else{
         a = new float[len];
         System.arraycopy(xArr, 0, a, 0, len);
      }
      return a;
   }//end of xArr

   /**
    * Works like getxArr, but y varies along each row: index i*dimY+j gets ymin + j*step.
    */
   public float[] getyArr(){
      float[] a;
      int len = 0;
      if(zArr!=null){len=zArr.length;}
      else if(vertex!=null){len = vertex.length;}
      else{len = dimX*dimY;}

      if(bb==true){
      a = new float[len];
      float yduration = (ymax - ymin)/(dimY-1);
      for (int i = 0, index=0; i < dimX; i++) {
         index = i*dimY;
         for (int j = 0; j < dimY; j++) {
            a[index+j] = ymin + yduration * j;
         }
      }
   }
   else{
      a = new float[len];
      System.arraycopy(yArr, 0, a, 0, len);
   }

   return a;
   }//end of yArr

   /**
    * Returns a copy, taking z from vertex when zArr has been cleared, and returns null when
    * neither exists.
    */
   public float[] getzArr(){
      if(zArr==null){
          if (vertex != null){
              int len = vertex.length;
              float[] a = new float[len];
              for (int i = 0; i < len; i++) {
                  a[i] = vertex[i].z;
              }
              return a;
          }
          else {
              System.out.println("2d initializing error ...");
              return null;
          }
      }
      else {
          int len = zArr.length;
          float[] a = new float[len];
          System.arraycopy(zArr, 0, a, 0, len);
          return a;
      }
   }//end of zArr

   /**
    * Transposes z from x-major (index j*dimY+i) to y-major order; with dimX 2 and dimY 3 the
    * output is z(x0,y0), z(x1,y0), z(x0,y1), and so on. It fills zArr from vertex when needed and
    * clears zArr afterwards, so later z reads rely on vertex.
    */
   public float[] getzArrInverted(){
      float[] a;

      if(zArr==null){
         if(vertex==null){
            System.out.println("2d initializing error ...");
            return null;
         }
         int len = vertex.length;
         zArr = new float[len];

         for(int i=0; i<len; i++){ zArr[i] = vertex[i].z;  }
      }

      a = new float[zArr.length];
      int index=0;

      for (int i = 0; i < dimY ; i++) { //take y values as outer loop
         for(int j=0; j<dimX; j++){
            a[index] = zArr[j*dimY+i];
            index++;
         }
      }

      zArr = null; //take the new data and kill old array
      return a;
   }//end of zArrInverted

   public float getxmin(){return xmin;}
   public float getxmax(){return xmax;}

   public float getymin(){return ymin;}
   public float getymax(){return ymax;}

   public float getzmin(){return zmin;}
   public float getzmax(){return zmax;}

   public float getcmin(){return cmin;}
   public float getcmax(){return cmax;}

   public int getDimX(){return dimX;}
   public int getDimY(){return dimY;}

   public boolean isBounded(){return bb;}
   public boolean isCustomColor(){if(cArr==null){return false;} else{return true;}}
   public boolean isEquallySpaced(){return equallyspaced;}

   /**
    * Sorts the inclusive index range left..right by x in place, using quicksort around the middle
    * element. y, z and the cArr field move with each swap, so every point keeps its own values.
    */
   private void xsort(float[] x, float[] y, float[] z, int left, int right){

      int leftChasing = left;
      int rightChasing = right;

      if (right > left){
         float pivotItem = x[(left + right) / 2];

         while (leftChasing <= rightChasing){
            // Bounds on both scans keep the indices inside left..right.
            while (leftChasing < right && x[leftChasing] < pivotItem) {leftChasing = leftChasing + 1;}
            while (rightChasing > left && x[rightChasing] >  pivotItem) {rightChasing = rightChasing -1;}
            if (leftChasing <= rightChasing){//swap values
               float tempX = x[leftChasing];
               float tempY = y[leftChasing];
               float tempZ = z[leftChasing];

               x[leftChasing] = x[rightChasing];
               y[leftChasing] = y[rightChasing];
               z[leftChasing] = z[rightChasing];

               x[rightChasing] = tempX;
               y[rightChasing] = tempY;
               z[rightChasing] = tempZ;
               if(cArr!=null){
                  float tempC = cArr[leftChasing];
                  cArr[leftChasing] = cArr[rightChasing];
                  cArr[rightChasing] = tempC;
               }
               leftChasing = leftChasing + 1;
               rightChasing = rightChasing -1;
            }
         }
         // After partitioning, entries up to rightChasing are no greater than the pivot and those
         // from leftChasing on are no smaller, so each side is sorted on its own.
         if (left < rightChasing){xsort(x, y, z, left, rightChasing);}
         if (leftChasing < right){xsort(x, y, z, leftChasing, right);}
      }
   }//end of sort method

   /**
    * The same quicksort keyed on y; initialize calls it on one run of equal x at a time.
    */
   private void ysort(float[] x, float[] y, float[] z, int left, int right){

      int leftChasing = left;
      int rightChasing = right;

      if (right > left){
         float pivotItem = y[(left + right) / 2];

         while (leftChasing <= rightChasing){
            while (leftChasing < right && y[leftChasing] < pivotItem) {leftChasing = leftChasing + 1;}
            while (rightChasing > left && y[rightChasing] >  pivotItem) {rightChasing = rightChasing -1;}
            if (leftChasing <= rightChasing){//swap values
               float tempX = x[leftChasing];
               float tempY = y[leftChasing];
               float tempZ = z[leftChasing];

               x[leftChasing] = x[rightChasing];
               y[leftChasing] = y[rightChasing];
               z[leftChasing] = z[rightChasing];

               x[rightChasing] = tempX;
               y[rightChasing] = tempY;
               z[rightChasing] = tempZ;
               if(cArr!=null){
                  float tempC = cArr[leftChasing];
                  cArr[leftChasing] = cArr[rightChasing];
                  cArr[rightChasing] = tempC;
               }
               leftChasing = leftChasing + 1;
               rightChasing = rightChasing -1;
            }
         }
         if (left < rightChasing){ysort(x, y, z, left, rightChasing);}
         if (leftChasing < right){ysort(x, y, z, leftChasing, right);}
      }
   }//end of sort method

}//end of class TimeData2D
