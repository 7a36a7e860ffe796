/*
 * Holds one time step of one-dimensional x/y samples, optionally with per-point error values and a
 * per-point scalar used for colouring. It can stream itself to a DataOutputStream, merge another
 * TimeData1D into its arrays, and fill colorArr from lookup tables. Whenever error values are
 * present, recalcMinMax widens the y range by the largest error.
 */
package sv.kernel;

import java.awt.Color;
import java.io.DataOutputStream;

import sv.util.Sorter;

public class TimeData1D extends TDPlane {
    public Color[] colorArr;
    private float[] errArr;

    public TimeData1D(float t,int dim,float[] x, float[] y){
        super(t,dim,x,y);
        dataType=1;
    }

    /**
     * Error values are stored before recalcMinMax runs, so the y range includes the error bars.
     */
    public TimeData1D(float t,int dim,float[] x, float[] y, float[] err,boolean f){
        super(t,dim,x,y);
        dataType=1;
        errArr=err;
        recalcMinMax();
    }

    public TimeData1D(float t,int dim,float[] x, float[] y, float[] c){
        super(t,dim,x,y,c);
        dataType=1;
    }

    public TimeData1D(float t,int dim,float[] x, float[] y, float[] err, float[] c){
        super(t,dim,x,y,c);
        dataType=1;
        errArr=err;
        recalcMinMax();
    }
    public TimeData1D(float t,int dim,float cm1, float cm2,float[] c){
        super(t,dim,cm1,cm2,c);
        dataType=1;
    }

    public TimeData1D(float t,int dim,float cm1, float cm2,float[] c, float[] err){
        super(t,dim,cm1,cm2,c);
        dataType=1;
        errArr=err;
        recalcMinMax();
    }


    /**
     * Writes, in order: time, point count, a byte flag with the scalar values, an int flag with
     * the error values, a zero int, and a byte layout flag followed by either xmin, xmax and y
     * values or interleaved x/y pairs. Any write failure is caught and only printed.
     */
    public void sendingData(DataOutputStream out) {
        try{
            out.writeFloat(time);
            out.writeInt(noOfPoints);
            if (cArr!=null) {
                out.writeByte(1);
                for(int i=0;i<noOfPoints;i++)
                    out.writeFloat(cArr[i]);
            }
            else
                out.writeByte(0);

            if (errArr!=null) {
                out.writeInt(1);
                for(int i=0;i<noOfPoints;i++)
                    out.writeFloat(errArr[i]);
            }
            else
                out.writeInt(0);

            out.writeInt(0);  //slice  2nd dim
            if (bb) {
                out.writeByte(1);
                out.writeFloat(xmin);
                out.writeFloat(xmax);
                for(int i=0;i<noOfPoints;i++)
                    out.writeFloat(yArr[i]);
            } else {
                out.writeByte(0);
                for(int i=0;i<noOfPoints;i++) {
                    out.writeFloat(xArr[i]);
                    out.writeFloat(yArr[i]);
                 }
            }
        }
        catch(Exception err)
        {System.out.println("Data sending error(TimeData1D).");}
    }


    /**
     * When recalcYArr is true, a new point whose x exactly equals an existing x replaces that y,
     * and only unmatched points are appended. Otherwise every new point is appended. For example,
     * old x {0,1} and new x {1,2} give three points, with y at x=1 replaced.
     */
    public void updateData(TimeData1D newData, boolean recalcYArr) {
        float[] xp=newData.getxArr();
        float[] yp=newData.getyArr();
        // Copies are taken before the arrays are reallocated at the larger size, so the old values
        // can be copied back.
        float[] oldxArr=new float[noOfPoints];
        float[] oldyArr=new float[noOfPoints];
        System.arraycopy(xArr,0,oldxArr,0,noOfPoints);
        System.arraycopy(yArr,0,oldyArr,0,noOfPoints);
        int[] used_array=new int[newData.getnoOfPoints()];
        for(int i=0;i<used_array.length;i++) used_array[i]=0;
        int length=noOfPoints;
        if (recalcYArr) {
            for(int i=0;i<noOfPoints;i++)
                for(int j=0;j<xp.length;j++)
                    if (xArr[i]==xp[j]) {
                        oldyArr[i]=yp[j];
                        used_array[j]=1;
                    }

            int count=0;
            for(int j=0;j<newData.getnoOfPoints();j++)
                if (used_array[j]==0) count++;
            noOfPoints+=count;
        }
        else
            noOfPoints+=newData.getnoOfPoints();
        xArr=new float[noOfPoints];
        yArr=new float[noOfPoints];
        System.arraycopy(oldxArr,0,xArr,0,length);
        System.arraycopy(oldyArr,0,yArr,0,length);
        float[] ep=newData.getErrorArr();
        float[] oldErrArr=errArr;
        // Error and scalar arrays are grown only if they already exist. Appended entries are
        // filled only when the incoming data also has them.
        if (oldErrArr!=null) {
            errArr=new float[noOfPoints];
            System.arraycopy(oldErrArr,0,errArr,0,length);
        }
        float[] oldcArr=cArr;
        if (oldcArr!=null) {
            cArr=new float[noOfPoints];
            System.arraycopy(oldcArr,0,cArr,0,length);
        }
        for(int j=0;j<newData.getnoOfPoints();j++)
            if (used_array[j]==0) {
                xArr[length]=xp[j];
                yArr[length]=yp[j];
                if (errArr!=null && ep!=null) errArr[length]=ep[j];
                if (cArr!=null && newData.cArr!=null) cArr[length]=newData.cArr[j];
                length++;
            }
        if (noOfPoints!=yArr.length||noOfPoints!=xArr.length)
            System.out.println("Update TimeData1D failed ......");

        // Ranges are rebuilt from scratch over the merged points; the error margin is then added
        // again by recalcMinMax.
        xmin=1.e10f; ymin=1.e10f; xmax=-1.e10f; ymax=-1.e10f;
        for (int j=0;j<noOfPoints;j++) {
            if (xmin>xArr[j]) xmin=xArr[j];
            if (xmax<xArr[j]) xmax=xArr[j];
            if (ymin>yArr[j]) ymin=yArr[j];
            if (ymax<yArr[j]) ymax=yArr[j];
            if (cArr!=null && cmin>cArr[j]) cmin=cArr[j];
            if (cArr!=null && cmax<cArr[j]) cmax=cArr[j];
        }
        bb=false;

        recalcMinMax();
    }
    /**
     * Colours each point by the gap to its next x. Smaller gaps map to higher table indices from 0
     * to 100, so each table needs at least 101 entries. For gaps 0.1 and 0.4, space is 0.3, so the
     * 0.1 gap gets index 100 and the 0.4 gap gets index 0.
     */
    public void calcAMRColor(int AColorMode, float[] R, float[] G, float[] B, float[] H, float[] S, float[] V) {
        float[] dx;
        dx=new float[noOfPoints-1];
        for(int i=0;i<noOfPoints-1;i++) dx[i]=xArr[i+1]-xArr[i];
        int idx,u;
        float[] sort_dx;
        sort_dx=new float[noOfPoints-1];
        colorArr=new Color[noOfPoints];
        for(int j=0;j<noOfPoints-1;j++)sort_dx[j]=dx[j];
        Sorter qs=new Sorter();
        qs.QSortFloat(sort_dx,0,noOfPoints-2);
        u=0;
        // Collapses the sorted gaps to distinct values; only the first and the u-th entries are
        // used below as the smallest and largest gap.
        float[] sort_r=new float[noOfPoints-1];
        sort_r[0]=sort_dx[0];
        for(int j=1;j<noOfPoints-1;j++) {
            if (sort_r[u] !=sort_dx[j]) {
                u=u+1;
                sort_r[u]=sort_dx[j];
            }
        }
        Color color=null;
        float space=sort_r[u]-sort_r[0];
        for(int j=0;j<noOfPoints-1;j++) {
            idx=(int) (((sort_r[u]-dx[j])/space)*100);
            if (AColorMode==1) {
                color=new Color((int)(R[idx]*255),(int)(G[idx]*255),(int)(B[idx]*255));
            } else {
                color=Color.getHSBColor(H[idx],S[idx],V[idx]);
            }
            colorArr[j]=color;
        }
        // The last point has no following gap, so it reuses the first point's colour.
        colorArr[noOfPoints-1]=colorArr[0];
    }
    /**
     * Maps each scalar linearly from cmin..cmax onto table index 0..100. Mode 1 scales the R/G/B
     * tables to 0–255; any other mode uses the H/S/V tables. Nothing changes when there is no
     * scalar array.
     */
    public void calcColorByInfo(int AColorMode, float[] R, float[] G, float[] B, float[] H, float[] S, float[] V) {
        int idx;
        Color color=null;
        if (cArr==null) return;
        colorArr=new Color[noOfPoints];
        for(int i=0;i<noOfPoints;i++) {
            idx=(int) (((cArr[i]-cmin)/(cmax-cmin))*100);
            if (AColorMode==1) {
                color=new Color((int)(R[idx]*255),(int)(G[idx]*255),(int)(B[idx]*255));
            } else {
                color=Color.getHSBColor(H[idx],S[idx],V[idx]);
            }
            colorArr[i]=color;
        }
    }
    public float[] getErrorArr() {return errArr;}
    /**
     * Lowers ymin and raises ymax by the largest error value, so plotted error bars fit within the
     * range.
     */
    private void recalcMinMax() {
        if (errArr==null) return ;
        float MaxErr=Float.MIN_VALUE;
        for(int i=0;i<noOfPoints;i++)
            if (MaxErr<errArr[i]) MaxErr=errArr[i];
        ymin=ymin-MaxErr;
        ymax=ymax+MaxErr;
    }
}
