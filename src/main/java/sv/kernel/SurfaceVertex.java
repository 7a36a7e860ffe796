package sv.kernel;

/**
 * A point of a 2D surface: x and y on the grid, z the value.
 */
public class SurfaceVertex {
	/**
	 * Public fields with no checks; callers set and read them directly.
	 */
	public float x, y, z;

	public SurfaceVertex(float x, float y, float z) {
		this.x = x;
		this.y = y;
		this.z = z;
	}
}
