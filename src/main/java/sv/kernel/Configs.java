/*
 * Holds shared display settings with their defaults, including an unbounded buffer size;
 * subclasses supply the reading, saving and applying of setting strings.
 */
package sv.kernel;

import java.awt.Color;

public abstract class Configs
{
	public boolean global_mode = true;
	public boolean overlay_mode = false;
	public boolean discard_mode = false;
	public boolean display_time = true;
	public Color bgColor = Color.white;
	public int bufferSize = Integer.MAX_VALUE;

	public abstract String[] getSettings();
	public abstract String getFileSettings();
	public abstract void doConfig(String[] settings);
}
