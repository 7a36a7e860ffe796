/*
 * Holds the settings of a 3D plot. getSettings emits six strings that doConfig reads back by
 * position, and getFileSettings returns a fixed "None" because no file form of these settings is
 * built here.
 */
import sv.kernel.Configs;

public final class Config3D extends Configs {
	public int plotmode;
	public int gridmode;
	public boolean bounding_box = false;
	public String colormap;
	public boolean xgrid = false;
	public boolean ygrid = false;
	public boolean zgrid = false;
	public float xtheta;
	public float ytheta;
	
	public Config3D() {
		super();
	}
	
	public Config3D(String [] strs) {
		super();
		doConfig(strs);
	}

	/**
	 * The argument is ignored, so every field keeps its default.
	 */
	public Config3D(String strs) {
		super();
	}

	public String getColormap() {
		return colormap;
	}
	
	public void setColorMap(String map) {
		colormap = map;
	}
	
	public String[] getSettings() {
		return new String [] {
								(new Boolean(global_mode)).toString(),
								String.valueOf(plotmode),
								String.valueOf(gridmode),
								String.valueOf(xtheta),
								String.valueOf(ytheta),
								(new Boolean(bounding_box)).toString()
							};
	
	}
	
	public String getFileSettings() {
		return "None";
	}
	
	/**
	 * Needs at least six entries, in getSettings' order, or it throws
	 * ArrayIndexOutOfBoundsException.
	 */
	public void doConfig(String vals[]) {
		global_mode = (Boolean.valueOf(vals[0])).booleanValue();
		plotmode = (Integer.valueOf(vals[1])).intValue();
		gridmode = (Integer.valueOf(vals[2])).intValue();
		xtheta = (Float.valueOf(vals[3])).floatValue();
		ytheta = (Float.valueOf(vals[4])).floatValue();
		bounding_box = (Boolean.valueOf(vals[5])).booleanValue();
	}
}
