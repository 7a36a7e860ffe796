/*
 * Stores contour levels and their curve vectors in arrays sized at construction; received counts
 * the stored lines and is the next free slot.
 */
package sv.kernel;

import java.util.Vector;

public class ContourData
{	
	int received;
	  float[] levelArr;
	  Vector[] lineDataArr;

	public ContourData(int contour_count)
	{
	  	levelArr = new float[contour_count];
	  	lineDataArr = new Vector[contour_count];
   }

   /**
    * Synchronized so concurrent adds never share a slot; a line beyond contour_count throws
    * ArrayIndexOutOfBoundsException.
    */
   public synchronized void addContourLine(float level, Vector curve)
	{
		levelArr[received]= level;
		lineDataArr[received]=curve;
		received++;
	}

	public float getLevel(int ind)
	{	return levelArr[ind];
	}

	public Vector getData(int ind)
		{ 	return lineDataArr[ind]; }

	public int getCount()
	{	return received;
	}
}
