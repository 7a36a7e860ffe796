package sv.kernel;

/**
 * One saved zoom state of a 1D plot: the corners, the zoom factors and the zoom mode.
 */
public class ZoomHandle {
	/**
	 * zoomMode is kept as a plain int code, and getAllInfo writes it with no decimal point.
	 */
	private float startX, startY, endX, endY;
	private float zoomFactorX, zoomFactorY;
	private int zoomMode;

	public ZoomHandle(float startX, float startY, float endX, float endY, float zoomFactorX, float zoomFactorY, int zoomMode) {
		this.startX = startX;
		this.startY = startY;
		this.endX = endX;
		this.endY = endY;
		this.zoomFactorX = zoomFactorX;
		this.zoomFactorY = zoomFactorY;
		this.zoomMode = zoomMode;
	}

	/** The seven values as strings, in the order of the constructor. */
	public String[] getAllInfo() {
		// A new array on every call, so a caller may change it freely. Floats come out with a
		// decimal point, e.g. 2.0, and the mode as an integer like 1.
		String info[] = new String[7];
		info[0] = String.valueOf(startX);
		info[1] = String.valueOf(startY);
		info[2] = String.valueOf(endX);
		info[3] = String.valueOf(endY);
		info[4] = String.valueOf(zoomFactorX);
		info[5] = String.valueOf(zoomFactorY);
		info[6] = String.valueOf(zoomMode);
		return info;
	}
}
