/*
 * Base for per-time-step data: a time, a point count and an abstract stream writer.
 */
package sv.kernel;

import java.io.DataOutputStream;

public abstract class TimeData
{
    protected float time;
    protected int noOfPoints;
    public float getTime(){return time;}
    public int getnoOfPoints(){return noOfPoints;}
    public abstract void sendingData(DataOutputStream dos);
}
