/**
 * Holds a float array of contour line data and returns that same array.
 */
class ContourLineData
{

    ContourLineData(float data[])
    {
        this.data = data;
    }

    public float[] getContourLineData()
    {
        return data;
    }

    float data[];
}
