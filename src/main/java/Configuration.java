/*
 * Builds the 1D, 2D and 3D settings objects and fills them from a properties file named sv_set.cfg
 * in the given directory. The constructor derives both file paths first, then parses, and
 * reconfigure parses the same file again into the same objects. Most yes/no keys become true only
 * for the exact text "yes" and false otherwise, so a missing key resets the flag. Values read as
 * text or numbers change a field only when the key is present. Any exception in the main read
 * stops parsing at that point.
 */
import java.awt.Color;
import java.io.File;
import java.io.FileInputStream;
import java.util.Properties;

public class Configuration {
	private String sv_menu;
	private String sv_set;
	private String browser_name;
	private String filter_home;
	private boolean globalCheck = false;
  
	public CPlane config1d;
	public Config2D config2d;
	public Config3D config3d;


	/**
	 * A null path leaves both file names null and skips parsing, so the three objects keep their
	 * constructor defaults.
	 */
	public Configuration(String path) {
		if (path != null) {
			// Adds the separator only when it is missing, so "/opt/sv" and "/opt/sv/" both give
			// "/opt/sv/sv_set.cfg".
			if (!path.endsWith(File.separator))
				path += File.separator;
			sv_menu = path + "sv_menu";
			sv_set = path + "sv_set.cfg";
		}
		
		config1d = new CPlane();
		config2d = new Config2D();
		config3d = new Config3D();
		
		if (path != null)
			parseConfigs(sv_set);
	}
	
	public String getMenuFile() {
		return sv_menu;
	}
	
	public String getConfigFile() {
		return sv_set;
	}
	
	public String getBrowserName() {
		return browser_name;
	}
	
	public String getFilterHome() {
		return filter_home;
	}

	public boolean isGlobalMode() {
		return globalCheck;
	}
	
	public void reconfigure() {
		parseConfigs(sv_set);
	}
	
	private void parseConfigs(String file) {
		try {
			FileInputStream fip = new FileInputStream(file);
			// Uses the system properties as defaults, so getProperty falls back to a JVM system
			// property of the same name when the file lacks a key.
			Properties applicationProps = new Properties(System.getProperties());
			applicationProps.load(fip);      
			
			browser_name = applicationProps.getProperty("browser_name");
			filter_home = applicationProps.getProperty("filter_home_directory");
			
			
			String temp = applicationProps.getProperty("command_broadcast");
			// The comparison is case-sensitive, so "Yes" or "yes " gives false.
			if ((temp != null) && (temp.equals("yes")))
				globalCheck = true;
			else
			    globalCheck = false;
	  
			temp = applicationProps.getProperty("connect_points_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.connect_point= true;
			else
				config1d.connect_point= false;
			temp = applicationProps.getProperty("color_by_amr_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.amr= true;
			else
				config1d.amr = false;
			temp = applicationProps.getProperty("color_by_info_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.color_by_info= true;
			else
				config1d.color_by_info= false;
			temp = applicationProps.getProperty("color_by_set_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.color_by_set= true;
			else
				config1d.color_by_set= false;
			temp = applicationProps.getProperty("tickmark_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.tickmark = true;
			else
				config1d.tickmark = false;
			temp = applicationProps.getProperty("display_label_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.display_label = true;
			else
				config1d.display_label = false;
			temp = applicationProps.getProperty("display_legend_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.display_legend = true;
			else
				config1d.display_legend = false;
			temp = applicationProps.getProperty("colormap_1d");
			if (temp != null)
				config1d.colormap= temp.trim();
			
	      
	      temp = applicationProps.getProperty("x_label_1d");
	      if (temp != null)
	      	config1d.xLabel= temp.trim();
	      temp = applicationProps.getProperty("y_label_1d");
	      if (temp != null)
	        config1d.yLabel= temp.trim();
	        
	  	// These two flags are only ever set to true here. A later reconfigure with "no" or a
	  	// missing key leaves a flag that is already true unchanged.
	  	temp = applicationProps.getProperty("x_label_rotate_1d");
	    if ((temp != null) && (temp.equals("yes")))
	         config1d.isXLabelRotate = true;
	  	temp = applicationProps.getProperty("y_label_rotate_1d");
	    if ((temp != null) && (temp.equals("yes")))
	         config1d.isYLabelRotate = true;
	    
	    	temp = applicationProps.getProperty("global_mode_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.global_mode= true;
			else
				config1d.global_mode= false;
					    
	    	temp = applicationProps.getProperty("overlay_mode_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.overlay_mode= true;
			else
				config1d.overlay_mode= false;
					    	
	    	temp = applicationProps.getProperty("discard_mode_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.discard_mode= true;
			else
				config1d.discard_mode= false;
	        
	    	temp = applicationProps.getProperty("display_time_1d");
			if ((temp != null) && (temp.equals("yes")))
				config1d.display_time= true;
			else
				config1d.display_time= false;

			
	      String temp1 = applicationProps.getProperty("bgColor_1d_red");
	      String temp2 = applicationProps.getProperty("bgColor_1d_green");
	      String temp3 = applicationProps.getProperty("bgColor_1d_blue");
	      // All three components must be present. A non-integer throws NumberFormatException, and
	      // a value outside 0 to 255, such as 300, makes Color throw IllegalArgumentException. The
	      // inner catch handles both, so bgColor keeps its old value and parsing goes on.
	      if ((temp1 != null) && (temp2 != null) && (temp3 != null))
	        try {
				
	      		Color color = new Color((Integer.valueOf(temp1)).intValue(), (Integer.valueOf(temp2)).intValue(), (Integer.valueOf(temp3)).intValue());
				if (color != null) {
					config1d.bgColor = color;
	 			}
	 
	        }
	        catch (Exception e) {
	          System.out.println("Color is not valid.");
	        }
			
			// A non-integer value throws NumberFormatException into the outer catch, which skips
			// every 2D setting after this one.
			temp = applicationProps.getProperty("plot_mode_2d");
			if (temp != null)
				config2d.plotmode_2d = (Integer.valueOf(temp)).intValue();

			temp = applicationProps.getProperty("delay_regenerating_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.delay_regenerating_2d= true;
			else
				config2d.delay_regenerating_2d= false;

			temp = applicationProps.getProperty("bounding_box_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.bounding_box_2d= true;
			else
				config2d.bounding_box_2d= false;

			temp = applicationProps.getProperty("xymesh_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.xymesh_2d= true;
			else
				config2d.xymesh_2d= false;

			temp = applicationProps.getProperty("xyticks_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.xyticks_2d= true;
			else
				config2d.xyticks_2d= false;

			temp = applicationProps.getProperty("zticks_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.zticks_2d= true;
			else
				config2d.zticks_2d= false;

			temp = applicationProps.getProperty("display_grid_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.display_grid_2d= true;
			else
				config2d.display_grid_2d= false;

			temp = applicationProps.getProperty("vector_plot_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.vector_plot_2d= true;
			else
				config2d.vector_plot_2d= false;

			temp = applicationProps.getProperty("x_label_2d");
			if (temp != null)
				config2d.xLabel= temp.trim();
			temp = applicationProps.getProperty("y_label_2d");
			if (temp != null)
				config2d.yLabel= temp.trim();
			temp = applicationProps.getProperty("z_label_2d");
			if (temp != null)
				config2d.zLabel= temp.trim();

			temp = applicationProps.getProperty("colormap_2d");
			if (temp != null)
				config2d.colormap_2d= temp.trim();
			
			// temp still holds colormap_2d here, so the 3D colormap copies the 2D one. The file
			// has no separate key for it.
			if (temp != null) {
				config3d.colormap = temp.trim();
			}
			
	    	temp = applicationProps.getProperty("global_mode_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.global_mode= true;
			else
				config2d.global_mode= false;
					    
	    	temp = applicationProps.getProperty("overlay_mode_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.overlay_mode= true;
			else
				config2d.overlay_mode= false;
					    	
	    	temp = applicationProps.getProperty("discard_mode_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.discard_mode= true;
			else
				config2d.discard_mode= false;
	        
	    	temp = applicationProps.getProperty("display_time_2d");
			if ((temp != null) && (temp.equals("yes")))
				config2d.display_time= true;
			else
				config2d.display_time= false;

			
	      temp1 = applicationProps.getProperty("bgColor_2d_red");
	      temp2 = applicationProps.getProperty("bgColor_2d_green");
	      temp3 = applicationProps.getProperty("bgColor_2d_blue");
	      if ((temp1 != null) && (temp2 != null) && (temp3 != null))
	        try {
				
	      		Color color = new Color((Integer.valueOf(temp1)).intValue(), (Integer.valueOf(temp2)).intValue(), (Integer.valueOf(temp3)).intValue());
				if (color != null) {
					config2d.bgColor = color;
	 			}
	 
	        }
	        catch (Exception e) {
	          System.out.println("Color is not valid.");
	        }

	 
	    } catch (Exception e) { 
			e.printStackTrace();
			System.err.println("I/O failed while reading the configuration file...");
		}           
	}
}
