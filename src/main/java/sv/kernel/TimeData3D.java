/*
 * Holds one time step of a 3D triangle mesh: vertex coordinates, per-vertex normals and triangles
 * given as triples of vertex indices. One constructor takes a finished mesh with grid dimensions
 * and builds an eight-corner bounding box from them. The other copies coordinates from separate x,
 * y and z arrays and assembles triangles from an index list. sendingData writes counts, ranges,
 * vertices with normals and triangles to a stream, and setSurfaceGrid attaches grid information.
 */
package sv.kernel;

import java.io.DataOutputStream;

public class TimeData3D extends TimeData{

   public float[][] vertex;
   public float[][] normal;
   public  int [][] triangles;
   /**
    * Eight corners of the box from the origin to (dimx, dimy, dimz): entries 0..3 go round the z =
    * 0 face, and entries 4..7 are the same corners at z = dimz.
    */
   public float[][] boundingbox;
   public GridInfo3D surfaceGrids;
   /**
    * Number of vertex rows, with their normals, that sendingData writes.
    */
   int nvert;
   int ntri;
   int dimx, dimy, dimz;
   float zmin, zmax, threshold;
   /**
    * BOUNDBOX_POSSIBLE is set only by the first constructor, which fills boundingbox;
    * GRID_AVAILABLE is set only by setSurfaceGrid with a non-null grid.
    */
   public boolean
          BOUNDBOX_POSSIBLE = false,
          GRID_AVAILABLE = false;

   /**
    * For sendingData, vertex and normal need nvert rows and triangles needs ntri rows; the arrays
    * are kept by reference.
    */
   public TimeData3D(float time, int nvert, float[][] vertex, float[][] normal,
                     int ntri, int[][] triangles, int dimx, int dimy, int dimz,
                     float threshold, float zmin, float zmax){
      this.time = time;
      this.nvert = nvert;
      this.vertex = vertex;
      this.normal = normal;
      this.ntri = ntri;
      this.triangles = triangles;
      this.threshold = threshold;
      this.dimx = dimx;
      this.dimy = dimy;
      this.dimz = dimz;

      BOUNDBOX_POSSIBLE = true;
      boundingbox = new float[8][3];
      boundingbox[0][0]= 0;
      boundingbox[0][1]= 0;
      boundingbox[0][2]= 0;

      boundingbox[1][0]= this.dimx;
      boundingbox[1][1]= 0;
      boundingbox[1][2]= 0;

      boundingbox[2][0]= this.dimx;
      boundingbox[2][1]= this.dimy;
      boundingbox[2][2]= 0;

      boundingbox[3][0]= 0;
      boundingbox[3][1]= this.dimy;
      boundingbox[3][2] = 0;

      boundingbox[4][0]= 0;
      boundingbox[4][1]= 0;
      boundingbox[4][2]= this.dimz;

      boundingbox[5][0]= this.dimx;
      boundingbox[5][1]= 0;
      boundingbox[5][2]= this.dimz;

      boundingbox[6][0]= this.dimx;
      boundingbox[6][1]= this.dimy;
      boundingbox[6][2]= this.dimz;

      boundingbox[7][0]= 0;
      boundingbox[7][1]= this.dimy;
      boundingbox[7][2]= this.dimz;

      this.zmin = zmin;
      this.zmax = zmax;
   }

   // indices holds triangle strips separated by -1
   public TimeData3D(float time, int nvert, float[]x, float[]y, float[]z, float[]c,
          int indexCount, int[]indices){
      this.time = time;
      this.nvert = nvert;
      float temp_xmin = Float.MAX_VALUE;
      float temp_xmax = -Float.MAX_VALUE;
      float temp_ymin = Float.MAX_VALUE;
      float temp_ymax = -Float.MAX_VALUE;
      zmin = Float.MAX_VALUE;
      zmax = -Float.MAX_VALUE;
      vertex = new float[nvert][3];
      for(int i=0; i<nvert; i++){
         vertex[i][0] = x[i];
         vertex[i][1] = y[i];
         vertex[i][2] = z[i];
         if(x[i]<temp_xmin){temp_xmin=x[i];}
         if(x[i]>temp_xmax){temp_xmax=x[i];}
         if(y[i]<temp_ymin){temp_ymin=y[i];}
         if(y[i]>temp_ymax){temp_ymax=y[i];}
         if(z[i]<zmin){zmin=z[i];}
         if(z[i]>zmax){zmax=z[i];}
      }
      // Extent is the span plus one, truncated: x from 2.0 to 7.5 gives (int)6.5 = 6.
      dimx = (int)(temp_xmax - temp_xmin+1);
      dimy = (int)(temp_ymax - temp_ymin+1);
      dimz = (int)(zmax - zmin+1);

      ntri = 0;
      // Holds at most indexCount triangles.
      int[][] a = new int[indexCount][3];
      int i1 = 0, i2=0, i3=0, status=0;
      // State 0 takes the first index of a run and state 1 the second. Each further index emits a
      // triangle with the run's first index and the previous index, and -1 starts a new run;
      // indices 0,1,2,3,-1 give (0,1,2) and (0,2,3).
      for(int j=0; j<indexCount; j++){
         if (indices[j]==-1){
            status=0;
            continue;
         }
         switch(status){
            case 0:
               i1 = indices[j];
               status=1;
               break;
            case 1:
               i2 = indices[j];
               status=2;
               break;
            case 2:
               i3 = indices[j];
               status=2;
               a[ntri][0]= i1;
               a[ntri][1]=i2;
               a[ntri][2]=i3;
               ntri++;
               i2=i3;
               continue;
            }
          }
          // Trims the result to exactly ntri rows.
          triangles = new int[ntri][3];
          for (int j=0; j<ntri; j++){
             triangles[j][0]=a[j][0];
             triangles[j][1]=a[j][1];
             triangles[j][2]=a[j][2];
          }
          threshold = 0;
      }

      /**
       * A null grid is reported and ignored, leaving GRID_AVAILABLE as it was.
       */
      public void setSurfaceGrid(GridInfo3D surfaceGrids){
         if(surfaceGrids==null){
            System.out.println("Error: Surface grid data is null ...");
            return;
         }
         this.surfaceGrids = surfaceGrids;
         GRID_AVAILABLE = true;
      }

      /**
       * Writes time, the three dimensions, threshold, zmin, zmax, two zero ints and nvert. Then
       * come each vertex's three coordinates and three normal components, so every vertex needs a
       * normal row, followed by ntri and three indices per triangle. On an exception it only
       * prints a message, so the stream can hold a partial record.
       */
      public void sendingData(DataOutputStream out){
          try{

         out.writeFloat(time);
         out.writeInt(dimx);
         out.writeInt(dimy);
         out.writeInt(dimz);
         out.writeFloat(threshold);
         out.writeFloat(zmin);
         out.writeFloat(zmax);
         out.writeInt(0);
         out.writeInt(0);
         out.writeInt(nvert);
         float v1, v2, v3, n1, n2, n3;
         for (int i = 0; i < nvert; i++) {
            v1 = vertex[i][0];
            v2 = vertex[i][1];
            v3 = vertex[i][2];
            n1 = normal[i][0];
            n2 = normal[i][1];
            n3 = normal[i][2];
            out.writeFloat(v1);
            out.writeFloat(v2);
            out.writeFloat(v3);
            out.writeFloat(n1);
            out.writeFloat(n2);
            out.writeFloat(n3);
         }
         out.writeInt(ntri);
         for (int i = 0; i < ntri; i++) {
            out.writeInt(triangles[i][0]);
            out.writeInt(triangles[i][1]);
            out.writeInt(triangles[i][2]);
         }
      }catch(Exception ex){
         System.out.println("Data sending error(TimeData2D).");
         return;
       }
   }//end of sending method

   public int getDimX(){return dimx;}
   public int getDimY(){return dimy;}
   public int getDimZ(){return dimz;}

   public float getzmin(){return zmin;}
   public float getzmax(){return zmax;}
   public float getThreshold(){return threshold;}

   public int getNVERT(){return nvert;}
   public int getNTRI(){return ntri;}
}//end of class TimeData3D
