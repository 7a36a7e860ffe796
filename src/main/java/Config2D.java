/*
 * Holds the settings of a 2D plot and turns them into, and back from, a string array. getSettings
 * writes 21 strings in a fixed order and doConfig reads them back by the same positions, so the
 * two must change together. The first four entries are the mode flags inherited from Configs. The
 * single-string constructor reads only the three axis labels, in the semicolon form that
 * getFileSettings produces.
 */
import java.util.StringTokenizer;

import sv.kernel.Configs;

public final class Config2D extends Configs {
	
	public int plotmode_2d = 7; //default mode
	public boolean delay_regenerating_2d = false; //by default we don't use delay
	public boolean bounding_box_2d= true; //by default we have the bounding box
		public boolean xymesh_2d = false; // default
	public boolean xyticks_2d = false; // default
	public boolean zticks_2d = false; // default
	public boolean display_grid_2d = false; // default
	public boolean vector_plot_2d = false; // vector plot mode for surface plot
	public float distance_2d = 70.0f;
	public float scale_2d = 10f;
	public float theta_2d = 125.0f;
	public float phi_2d = 10.0f;
	public int xtrans_2d;
	public int ytrans_2d;
	
	/**
	 * Stays null until setColorMap runs or Configuration copies colormap_2d from the properties
	 * file, so getColormap can return null.
	 */
	public String colormap_2d;
	
	public String xLabel = "X";
	public String yLabel = "Y";
	public String zLabel = "Z";    

	public Config2D() {
		super();
	}
	
	/**
	 * doConfig needs at least 21 entries: a shorter array throws ArrayIndexOutOfBoundsException,
	 * and non-numeric text at a numeric position throws NumberFormatException.
	 */
	public Config2D(String [] strs) {
		super();
		doConfig(strs);
	}

	


	
	/**
	 * StringTokenizer merges neighbouring delimiters, so "X;;Z" gives only two tokens and the
	 * third nextToken throws NoSuchElementException. Tokens after the third are ignored, and every
	 * other field keeps its default.
	 */
	public Config2D(String strs) {
		StringTokenizer st = new StringTokenizer(strs, ";");
		xLabel = st.nextToken();
		yLabel = st.nextToken();
		zLabel = st.nextToken();
	}

	public String getColormap() {
		return colormap_2d;
	}
	
	public void setColorMap(String map) {
		colormap_2d = map;
	}
	
	/**
	 * Indices 0 to 3 are the inherited flags, 4 to 11 the plot mode and seven flags, 12 to 15 the
	 * view floats, 16 and 17 the translations, and 18 to 20 the labels.
	 */
	public String[] getSettings() {
		return new String [] {
								(new Boolean(global_mode)).toString(),
								(new Boolean(overlay_mode)).toString(),
								(new Boolean(discard_mode)).toString(),
								(new Boolean(display_time)).toString(),	
								String.valueOf(plotmode_2d),
								(new Boolean(delay_regenerating_2d)).toString(),
								(new Boolean(bounding_box_2d)).toString(),
								(new Boolean(xymesh_2d)).toString(),
								(new Boolean(xyticks_2d)).toString(),
								(new Boolean(zticks_2d)).toString(),
								(new Boolean(display_grid_2d)).toString(),
								(new Boolean(vector_plot_2d)).toString(),
								String.valueOf(distance_2d),
								String.valueOf(scale_2d),
								String.valueOf(theta_2d),
								String.valueOf(phi_2d),
								String.valueOf(xtrans_2d),
								String.valueOf(ytrans_2d),
								xLabel, 
								yLabel, 
								zLabel };



	
	}
	
	/**
	 * Labels X, Y and Z give "X;Y;Z". A label that contains a semicolon splits into extra tokens
	 * when the String constructor reads it back.
	 */
	public String getFileSettings() {
		return (new StringBuffer(String.valueOf(xLabel)).append(";").append(yLabel).append(";").append(zLabel)).toString();
	}

	
	/**
	 * Boolean.valueOf gives true only for "true", in any case, so any other text, such as "yes",
	 * becomes false.
	 */
	public void doConfig(String vals[]) {
		global_mode = (Boolean.valueOf(vals[0])).booleanValue();
		overlay_mode = (Boolean.valueOf(vals[1])).booleanValue();
		discard_mode = (Boolean.valueOf(vals[2])).booleanValue();
		display_time = (Boolean.valueOf(vals[3])).booleanValue();

		plotmode_2d = (Integer.valueOf(vals[4])).intValue();
		delay_regenerating_2d = (Boolean.valueOf(vals[5])).booleanValue();
		bounding_box_2d = (Boolean.valueOf(vals[6])).booleanValue();
		xymesh_2d = (Boolean.valueOf(vals[7])).booleanValue();
		xyticks_2d = (Boolean.valueOf(vals[8])).booleanValue();
		zticks_2d = (Boolean.valueOf(vals[9])).booleanValue();
		display_grid_2d = (Boolean.valueOf(vals[10])).booleanValue();
		vector_plot_2d = (Boolean.valueOf(vals[11])).booleanValue();
		distance_2d = (Float.valueOf(vals[12])).floatValue();
		scale_2d = (Float.valueOf(vals[13])).floatValue();
		theta_2d = (Float.valueOf(vals[14])).floatValue();
		phi_2d = (Float.valueOf(vals[15])).floatValue();
		xtrans_2d = Integer.valueOf(vals[16]).intValue();
		ytrans_2d = Integer.valueOf(vals[17]).intValue();
		xLabel = vals[18];
		yLabel = vals[19];
		zLabel = vals[20];
	}
}
