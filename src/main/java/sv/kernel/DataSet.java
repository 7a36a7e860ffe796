/*
 * Base for time-indexed data sets, holding a title, each frame's time, the frame count, a rank and
 * the buffer size that the subclasses' addTimeData trims to.
 */
package sv.kernel;

public abstract class DataSet
{
   public static final int ONED = 0x1;
   public static final int TWOD = 0x2;
   public static final int THREED = 0x3;

   protected String title = "Untitled";
   protected float[] timeArr;
   /**
    * Starts at 1 because the single-frame subclass constructors do not set it.
    */
   protected int noOfTime = 1;
	protected int bufferSize = Integer.MAX_VALUE;

   private int dimension_;

   public abstract void addTimeData(TimeData timeData_);

   public String getTitle()
   {
      return title;
   }

	public void setTitle(String new_title)
	{
		title= new_title;
	}

   public float[] getTimeArr()
   {
      return timeArr;
   }

	/**
	 * An index past the end yields -1 instead of an exception, but a negative index still throws.
	 */
	public float getTimeValue(int index)
	{
		if(timeArr.length>index) return timeArr[index];
		return -1;
	}
		
   public void setTimeArr(float[] timeArr_)
   {
      timeArr = timeArr_;
   }

   public int getnoOfTime()
   {
      return noOfTime;
   }

   public void setnoOfTime(int noOfTime_)
   {
      noOfTime = noOfTime_;
   }


   public int getRank()
   {
      return dimension_;
   }

   public void setRank(int rank_)
   {
      dimension_ = rank_;
   }

	public int getBufferSize()
	{
		return bufferSize;
	}

	public void setBufferSize(int buf_size)
	{ bufferSize = buf_size;
   }
}
