/*
 * Holds TimeData2D frames and their times, index for index. The vector constructor copies frames
 * in the vector's order without sorting, while addTimeData trims to the buffer size and inserts
 * each new frame by time. Updates and vector sets are forwarded to the frame at a given index.
 */
package sv.kernel;

import java.util.Vector;

public class DataSet2D extends DataSet{
		public TimeData2D[] timeData;

		public DataSet2D(String tit, TimeData2D data2d)
		{
			super();

			super.setRank(DataSet.TWOD);
			super.title = tit;

			timeArr = new float[1];
			timeData = new TimeData2D[1];

			timeData[0] = data2d;
			timeArr[0] = data2d.getTime();
		}

	public DataSet2D(String titl, Vector dataVec)
	{
		super();
		super.setRank(DataSet.TWOD);
		super.title=titl;
		noOfTime = dataVec.size();

		timeData = new TimeData2D[noOfTime];
		timeArr = new float[noOfTime];

		// copyInto throws ArrayStoreException if any element is not a TimeData2D; timeArr is then
		// filled from the copied frames.
		dataVec.copyInto(timeData);

		for(int k=0; k<noOfTime; k++)
		{
		   timeArr[k] = timeData[k].getTime();
		}
	}

	public void addTimeData(TimeData time)
	{
		// At the buffer limit, keeps the newest bufferSize-1 frames, so after the insert the count
		// equals bufferSize again. The copy assumes noOfTime matches the arrays' length.
		if(noOfTime>=bufferSize)
		{
			TimeData2D[] new_timeData = new TimeData2D[bufferSize-1];
			float[] new_timeArr = new float[bufferSize-1];

			System.arraycopy(timeData,noOfTime-bufferSize+1,
				new_timeData,0,new_timeData.length
			);
			System.arraycopy(timeArr , noOfTime-bufferSize+1,
				new_timeArr , 0, new_timeData.length
			        );

			noOfTime = bufferSize-1;
			timeData = new TimeData2D[noOfTime];
			timeArr = new float[noOfTime];
		
			System.arraycopy(new_timeData, 0,
				timeData, 0,noOfTime
			);
			System.arraycopy(new_timeArr, 0,
				timeArr, 0, noOfTime
			);
		}		


		TimeData2D t_data = (TimeData2D)time;
		float tempNo = t_data.getTime();
		noOfTime++;
		TimeData2D[] tempTimeData = timeData;
		float[] tempTimeArr = timeArr;

		int tempLen = tempTimeArr.length;
		int newLen = tempLen+1;

		// pos is the last index with a strictly earlier time, so a new frame goes after that one
		// and ahead of any frame with an equal time, and pos -1 sends it to the front.
		int pos=-1;
		// inserting new data in correct position
		// from the time stamp
		
		for(int i0=tempLen-1; i0>=0; i0--)
		{
			TimeData2D prevData = tempTimeData[i0];

			if(prevData.getTime()<tempNo)
			{
				pos=i0;
				break;
			}
		}


		timeData= new TimeData2D[newLen];
		timeArr = new float[newLen]; 

		if(pos==-1)
		{
			timeData[0]= (TimeData2D)time;
			timeArr[0] = t_data.getTime();

			for(int i1=0; i1<tempLen; i1++)
			{			
				timeData[i1+1] = tempTimeData[i1];
				timeArr[i1+1] = tempTimeArr[i1];
			}
		}// end if
		else if(pos == tempLen)
		{
			for(int i2=0; i2<tempLen; i2++)
			{
				timeData[i2] = tempTimeData[i2];
				timeArr[i2] = tempTimeArr[i2];	
			}
			timeData[tempLen] = (TimeData2D)time;
			timeArr[tempLen] = t_data.getTime();
		}// end else if
		else
		{
			for(int i3=0; i3<=pos; i3++)
			{
				timeData[i3] =tempTimeData[i3];
				timeArr[i3] = tempTimeArr[i3];
			}
			
			timeData[pos+1] = (TimeData2D)time;
			timeArr[pos+1] = t_data.getTime();

			for(int i4=pos+2; i4<newLen; i4++)
			{
				timeData[i4] = tempTimeData[i4-1];
				timeArr[i4] = tempTimeArr[i4-1];
			}
		}// end else
	}// end addTimeData

	public void updateTimeData(TimeData2D new_data,int timeIndex)
	{
			timeData[timeIndex].updateData(new_data);
	}

    public void setVectorSet(TimeDataVec v,int i)
	{
		timeData[i].setVectorSet(v);
	}
}
