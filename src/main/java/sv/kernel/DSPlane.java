/*
 * Keeps a data set's frames in timeData sorted by ascending time, with timeArr holding the same
 * times index for index. The vector constructor and addTimeData both place frames by time, and for
 * TREE frames each placed frame is given the frame just before it through addMorePoints. dataType
 * is not set here, so subclasses set it after calling a constructor. updateTimeData merges new
 * data into an existing frame by type.
 */
package sv.kernel;

import java.util.Enumeration;
import java.util.Vector;

import sv.util.Sorter;

public class DSPlane extends DataSet
{	
	public static final int NORMAL = 1;
	public static final int VECTOR = 2;
        public static final int CONNECTIVITY = 3;
	 public static final int BAR = 4;
	public static final int TREE = 5;

	protected int dataType;
	public TDPlane[] timeData;
	
	public DSPlane(String title, Vector dataVec)
	{
		super();

		super.setRank(DataSet.ONED);

		super.title=title;

		noOfTime = dataVec.size();
		timeData = new TDPlane[noOfTime];
		timeArr = new float[noOfTime];
		
		TDPlane tempData;

		for(int i0 = 0; i0<noOfTime; i0++)
		{
			tempData = (TDPlane)dataVec.elementAt(i0);
			timeArr[i0] = tempData.getTime();
		}
		
		Sorter s1 = new Sorter();
		s1.QSortFloat(timeArr,0,noOfTime-1);
		
		// For each sorted time, takes the first remaining frame with that time and removes it from
		// dataVec, so equal times fill separate slots and the caller's vector ends up drained. For
		// example, frames at 3, 1, 3 give times 1, 3, 3, and the second 3 picks the frame left
		// after the first was removed.
		for(int i=0; i<noOfTime; i++)
		{
			Enumeration vEnum = dataVec.elements();
			
			while(vEnum.hasMoreElements())
			{
				tempData = (TDPlane)vEnum.nextElement();
				if(tempData.getTime()==timeArr[i])
				{
					if(i>0)
					{
						// Reads each frame's own type, not the dataType field, which is still
						// unset while the constructor runs.
						int dataType = tempData.getDataType();
						switch(dataType)
						{
							case CONNECTIVITY :
								break;
							case TREE :
								{
									TimeDataTree tempTree =(TimeDataTree)tempData;
									TimeDataTree tempTree2 = (TimeDataTree)timeData[i-1];
									tempTree.addMorePoints(tempTree2);
								}
								break;
							case NORMAL :
								break;
							case VECTOR :
								break;
							case BAR   :
								break;
						}
					}
					timeData[i] = tempData;
					dataVec.removeElement(tempData);
					break;
				}
			}
		}
	}

	public DSPlane(String titl,TDPlane t_data)
	{
		setRank(DSPlane.NORMAL);
		title = titl;
		timeData = new TDPlane[1];
		timeArr = new float[1];
		
		timeData[0]= t_data;
		timeArr[0] = t_data.getTime();
	}
	
	public void addTimeData(TimeData new_time)
	{
		// Once the count reaches bufferSize, only the newest bufferSize-1 frames are kept, so the
		// insert below brings the count back to bufferSize; for example, 5 frames with bufferSize
		// 3 keep old indices 3 and 4.
		if(noOfTime>=bufferSize)
		{
			TDPlane[] new_timeData = new TDPlane[bufferSize-1];
			float[] new_timeArr = new float[bufferSize-1];

			System.arraycopy(timeData,noOfTime-bufferSize+1,
				new_timeData,0,new_timeData.length
			);
			System.arraycopy(timeArr , noOfTime-bufferSize+1,
				new_timeArr , 0, new_timeData.length
			        );

			noOfTime = bufferSize-1;
			timeData = new TDPlane[noOfTime];
			timeArr = new float[noOfTime];
		
			System.arraycopy(new_timeData, 0,
				timeData, 0,noOfTime
			);
			System.arraycopy(new_timeArr, 0,
				timeArr, 0, noOfTime
			);
		}		

		float tempNo = new_time.getTime();
		noOfTime++;
		TDPlane[] tempTimeData = timeData;
		float[] tempTimeArr = timeArr;

		int tempLen = tempTimeArr.length;
		int newLen = tempLen+1;

		int pos=-1;
		// inserting new data in correct position
		// from the time stamp
		
		for(int i0=tempLen-1; i0>=0; i0--)
		{
			TDPlane prevData = tempTimeData[i0];

			if(prevData.getTime()<tempNo)
			{
				pos=i0;
				break;
			}
		}


		timeData= new TDPlane[newLen];
		timeArr = new float[newLen]; 

		if(pos==-1)
		{
			timeData[0]= (TDPlane)new_time;
			timeArr[0] = tempNo;

			for(int i1=0; i1<tempLen; i1++)
			{			
				timeData[i1+1] = tempTimeData[i1];
				timeArr[i1+1] = tempTimeArr[i1];
			}
		}
		else if(pos == tempLen)
		{
			for(int i2=0; i2<tempLen; i2++)
			{
				timeData[i2] = tempTimeData[i2];
				timeArr[i2] = tempTimeArr[i2];	
			}
			// if data type is TREE
			
			switch (dataType)
			{
				case TREE :
				{
					TimeDataTree tempTree=(TimeDataTree)new_time;
					TimeDataTree tempTree2 = (TimeDataTree)this.timeData[tempLen-1];
					tempTree.addMorePoints(tempTree2);
				}
				break;
				case CONNECTIVITY :
					break;
				case NORMAL :
					break;
				default :
					break;
						
			}

			timeData[tempLen] = (TDPlane)new_time;
			timeArr[tempLen] = tempNo;
		}
		else
		{
			for(int i3=0; i3<=pos; i3++)
			{
				timeData[i3] =tempTimeData[i3];
				timeArr[i3] = tempTimeArr[i3];
			}
			// if data type is TREE

			TimeDataTree tempNewTime;
			TimeDataTree tempTree;			
			
			switch(dataType)
			{
				case TREE :
				{
					tempNewTime = (TimeDataTree)new_time;
					tempTree = (TimeDataTree)this.timeData[pos];
					tempNewTime.addMorePoints(tempTree);
				}
					break;
				case  CONNECTIVITY	:
					break;
	
				case NORMAL :
					break;
				case VECTOR :
					break;
				case BAR :
					break;						
			}
			
			timeData[pos+1] = (TDPlane)new_time;
			timeArr[pos+1] = tempNo;

			for(int i4=pos+2; i4<newLen; i4++)
			{
				timeData[i4] = tempTimeData[i4-1];
				timeArr[i4] = tempTimeArr[i4-1];
			}
		}// end else
	}// end addTimeData


	/**
	 * Picks the frame subclass from new_data's type and merges into frame i with the given mode.
	 * ONED and NORMAL share the value 1, so normal frames go to TimeData1D, and an unmatched type
	 * changes nothing.
	 */
	public void updateTimeData(TDPlane new_data,int i,boolean mode)
	{
		if(new_data.getDataType()==DataSet.ONED)
			((TimeData1D)timeData[i]).updateData((TimeData1D)new_data,mode);
		else if(new_data.getDataType()==DSPlane.VECTOR)
			((TimeDataVec)timeData[i]).updateData((TimeDataVec)new_data,mode);
		else if(new_data.getDataType()==DSPlane.CONNECTIVITY)
			((TimeDataCon)timeData[i]).updateData((TimeDataCon)new_data,mode);
		else if(new_data.getDataType()==DSPlane.BAR)
			((TimeDataBar)timeData[i]).updateData((TimeDataBar)new_data,mode);
		else if(new_data.getDataType()==DSPlane.TREE)
			((TimeDataTree)timeData[i]).updateData((TimeDataTree)new_data,mode);
	}

	public int getDataType()
	{
		return dataType;
	}
}
