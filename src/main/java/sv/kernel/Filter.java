package sv.kernel;

import java.util.Vector;

/** The abstract class for filters. All filters must extend this class. */
public abstract class Filter {
	/** Style for the filter used with few dataset only. */
	public static final int NORMAL = 1;
	/** Style for the filter used with multiple datasets. */
	public static final int MULTIPLE = 2;

	protected Vector sources; // Vector for storing source dataset/s
	protected float[] args; // Array for storing arguments
	protected String label = "Enter arguments: "; // Label of the filter
	private int output_dimension; // Result dimension(1,2,3)
	private int style; // Filter's style(normal/multiple)
	private int noOfArgs; // Number of arguments
	/**
	 * Stays -1 for NORMAL filters. Only the MULTIPLE constructor sets it.
	 */
	private int expectedSets = -1; // Number of expected datasets

	/**
	 * Constructor for normal style filters with no argument to be entered by
	 * the user.
	 * 
	 * @param out_dim
	 *            the dimension of the result (1,2,3)
	 */
	public Filter(int out_dim) {
		this.output_dimension = out_dim;
		noOfArgs = 0;
		style = NORMAL;
		sources = new Vector();
	}

	/**
	 * Constructor for normal style filters.
	 * 
	 * @param out_dim
	 *            the dimension of the result (1,2,3)
	 * @param noOfArgs
	 *            number of argument to be entered by the user
	 */
	public Filter(int out_dim, int noOfArgs) {
		this.output_dimension = out_dim;
		this.noOfArgs = noOfArgs;
		style = NORMAL;
		sources = new Vector();
	}

	/**
	 * Constructor for multiple style filters.
	 * 
	 * @param out_dim
	 *            the dimension of the result (1,2,3)
	 * @param dataSets
	 *            not used
	 * @param expectDataSets
	 *            number of datasets to be assigned
	 */
	public Filter(int out_dim, int dataSets, int expectDataSets) {
		this.output_dimension = out_dim;
		noOfArgs = 0;
		this.expectedSets = expectDataSets;
		style = MULTIPLE;
		sources = new Vector();
	}

	/** Function to clear the source datasets. */
	public final void clear() {
		sources.removeAllElements();
	}

	/** Function to get number of arguments of this filter. */
	public final int getNoOfArgs() {
		return noOfArgs;
	}

	/** Function to get number of datasets to be assigned for this filter. */
	public final int getExpectDataSets() {
		return expectedSets;
	}

	/**
	 * Function to get a dataset at required index from currently assigned data
	 * sets in this filter.
	 */
	public final Object getSourcesAt(int i) {
		return sources.elementAt(i);
	}

	/** Function to get number of currently assigned data sets in this filter. */
	public final int getDataVectorSize() {
		return sources.size();
	}

	/** Function to get the style of this filter. */
	public final int getStyle() {
		return style;
	}

	/** Function to get the output dimension of this filter. */
	public final int getOutDimension() {
		return output_dimension;
	}

	/** Function to get the label or name of this filter. */
	public String getLabel() {
		return label;
	}

	/** Function to assign a dataset to this filter. */
	public final void assignDataSet(Object d) {
		// Duplicates are not checked. Adding the same dataset twice stores it twice.
		sources.addElement(d);
	}

	/**
	 * Function to assign a set of datasets in the form of vector to this
	 * filter, this will erase already assigned datasets.
	 */
	public final void assignDataSets(Vector d) {
		// This empties the vector currently held, not d. Any caller still holding the old vector
		// sees it cleared.
		sources.removeAllElements();
		// From here on, the filter shares d with the caller, so later changes on either side
		// affect both.
		sources = d;
	}

	/**
	 * Function to assign required number of arguments to this filter. The
	 * number of arguments should be equal to the expected number of arguments.
	 */
	public final boolean assignArgs(float[] fa) {
		// A filter built without a count expects 0 arguments and accepts only an empty array. A
		// null fa throws NullPointerException.
		if (noOfArgs != fa.length)
			return false; // incorrect number of arguments
		// The array is stored without copying, so later writes by the caller change the filter's
		// arguments.
		args = fa;
		return true;
	}

	/** A function to assign single argument. */
	public final boolean assignArgs(float a0) {
		if (noOfArgs != 1)
			return false; // incorrect number of arguments
		args = new float[1];
		args[0] = a0;
		return true;
	}

	/** A function to assign two arguments. */
	public final boolean assignArgs(float a0, float a1) {
		if (noOfArgs != 2)
			return false; // incorrect number of arguments
		args = new float[2];
		args[0] = a0;
		args[1] = a1;
		return true;
	}

	/**
	 * This function is required to be overrided (implemented) when a filter is
	 * being created. It contains the logic for processing source dataset/s to
	 * perform filtering.
	 */
	public abstract Object performFilter();
}
