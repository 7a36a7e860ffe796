/*
 * Holds the most recently copied group of data sets for one of four kinds, each kind with its own
 * setter and getter.
 */
package sv.kernel;

import java.util.Vector;

	public class ClipboardHandler
	{
		private Vector data1d_vec;
		private Vector data2d_vec;
		private Vector data3d_vec;
		private Vector data4d_vec;

		public	ClipboardHandler()
		{
			data1d_vec = new Vector();
			data2d_vec = new Vector();
			data3d_vec = new Vector();
			data4d_vec = new Vector();
		}

		/**
		 * Keeps the given vector itself, not a copy, and empties the other three in place. A
		 * vector earlier handed to another setter is therefore cleared too, so only the latest
		 * kind stays non-empty.
		 */
		public void setClipboard(Vector vec)
		{
			data1d_vec = vec;
			data2d_vec.removeAllElements();
			data3d_vec.removeAllElements();
			data4d_vec.removeAllElements();
		}

		public void set2DClipboard(Vector vec)
		{
			data2d_vec = vec;
			data1d_vec.removeAllElements();
			data3d_vec.removeAllElements();
			data4d_vec.removeAllElements();
		}

		public void set3DClipboard(Vector vec)
		{
			data3d_vec = vec;
			data1d_vec.removeAllElements();
			data2d_vec.removeAllElements();
			data4d_vec.removeAllElements();
		}

		public void set4DClipboard(Vector vec)
		{
			data4d_vec = vec;
			data1d_vec.removeAllElements();
			data2d_vec.removeAllElements();
			data3d_vec.removeAllElements();
		}

		public Vector getClipboard()
		{ return data1d_vec; }

		public Vector get2DClipboard()
		{ return data2d_vec; }

		public Vector get3DClipboard()
		{ return data3d_vec; }
		
		public Vector get4DClipboard()
		{ return data4d_vec; }
	}
