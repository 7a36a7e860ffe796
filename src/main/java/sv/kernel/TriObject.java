package sv.kernel;

import java.awt.Color;
import java.awt.Graphics;
import java.util.Vector;

/**
 * A mesh of polygons (isosurface triangles, grid slice quads) and lines (bounding box edges) over
 * one list of vertices. paint() transforms the vertices with the position built by
 * resetPosition/translate/relativePosition/scale, projects them straight onto the screen and
 * draws everything back to front, larger z being nearer.
 */
public class TriObject {
	// vertices as x,y,z triples, and their transformed copy
	float vert[];
	float tvert[];
	int nvert;
	int maxvert;

	// polygons: corner count, corner indices and colour
	int npoly;
	int maxpoly;
	int polyN[];
	int polyIdx[][];
	Color polyColor[];
	// model space normal of each polygon, computed for the first nnormal ones
	float pnormal[];
	/**
	 * Polygons 0..nnormal-1 have normals. findNormals works out the rest lazily.
	 */
	int nnormal;
	/**
	 * Counts only polygons with three corners. colorIndex is measured against this count.
	 */
	int ntri;

	// lines as index pairs
	int nline;
	int maxline;
	int line[];
	Color lineColor[];

	boolean wireMode = true;
	boolean fillMode = false;
	boolean shadingMode = false;

	// Triangle counts at which the second, third ... data set starts. Each range after the first
	// is drawn in its own colour.
	public Vector colorIndex = new Vector();
	/**
	 * Sets past the fourth reuse the colours cyclically; the fifth set is red again.
	 */
	static Color setColors[] = { Color.red, Color.green, Color.orange, Color.magenta };

	public float xmin, xmax, ymin, ymax, zmin, zmax;
	// camera position in object coordinates, kept up to date by the canvas
	public float xcam, ycam, zcam;

	Matrix3D mat = new Matrix3D();
	// the rotations given to relativePosition, which light the shaded mode
	Matrix3D rot = new Matrix3D();
	/**
	 * Cleared by any change of vertices or position, so paint transforms again.
	 */
	public boolean transformed;

	public TriObject() {
		maxvert = 100;
		vert = new float[maxvert * 3];
		maxpoly = 100;
		polyN = new int[maxpoly];
		polyIdx = new int[maxpoly][];
		polyColor = new Color[maxpoly];
		pnormal = new float[maxpoly * 3];
		maxline = 20;
		line = new int[maxline * 2];
		lineColor = new Color[maxline];
	}

	/**
	 * Only a hint for the storage to reserve: callers give the vertex and triangle counts in
	 * either order, and storage grows on demand anyway.
	 */
	public void setTriangleLimits(int a, int b) {
		int n = a > b ? a : b;
		// Reserves room beyond what is already used.
		growVert(nvert + n);
		growPoly(npoly + n);
	}

	void growVert(int n) {
		if (n <= maxvert)
			return;
		float nv[] = new float[n * 3];
		System.arraycopy(vert, 0, nv, 0, nvert * 3);
		vert = nv;
		maxvert = n;
	}

	void growPoly(int n) {
		if (n <= maxpoly)
			return;
		int nn[] = new int[n];
		System.arraycopy(polyN, 0, nn, 0, npoly);
		polyN = nn;
		int ni[][] = new int[n][];
		System.arraycopy(polyIdx, 0, ni, 0, npoly);
		polyIdx = ni;
		Color nc[] = new Color[n];
		System.arraycopy(polyColor, 0, nc, 0, npoly);
		polyColor = nc;
		float np[] = new float[n * 3];
		// Only the normals already computed are copied.
		System.arraycopy(pnormal, 0, np, 0, nnormal * 3);
		pnormal = np;
		maxpoly = n;
	}

	/**
	 * Returns the index of the new vertex; indices count from 0 in the order of addition.
	 */
	public int addVert(float x, float y, float z) {
		// Doubles the capacity; 100 vertices become 200.
		if (nvert >= maxvert)
			growVert(maxvert * 2);
		int i = nvert * 3;
		vert[i] = x;
		vert[i + 1] = y;
		vert[i + 2] = z;
		transformed = false;
		return nvert++;
	}

	/**
	 * Adds a polygon of n corners. The first n entries of idx are copied, so the caller may reuse
	 * its array.
	 */
	public void addPoly(int n, int idx[], Color c) {
		// idx needs at least n entries. The indices are not checked against nvert, so one out of
		// range fails only in paint.
		if (npoly >= maxpoly)
			growPoly(maxpoly * 2);
		int p[] = new int[n];
		System.arraycopy(idx, 0, p, 0, n);
		polyN[npoly] = n;
		polyIdx[npoly] = p;
		polyColor[npoly] = c;
		npoly++;
		if (n == 3)
			ntri++;
	}

	// a line from vertex p1 to vertex p2
	public void add(int p1, int p2, Color c) {
		if (nline >= maxline) {
			// Two ints per line, so maxline * 4 ints hold twice the lines.
			int nl[] = new int[maxline * 4];
			System.arraycopy(line, 0, nl, 0, nline * 2);
			line = nl;
			Color nc[] = new Color[maxline * 2];
			System.arraycopy(lineColor, 0, nc, 0, nline);
			lineColor = nc;
			maxline *= 2;
		}
		line[nline * 2] = p1;
		line[nline * 2 + 1] = p2;
		lineColor[nline] = c;
		nline++;
	}

	public int getNVERT() {
		return nvert;
	}

	// the number of triangles; grid quads are not counted
	public int getNTRI() {
		return ntri;
	}

	public void setWireMode(boolean flag) {
		wireMode = flag;
	}

	public void setFillMode(boolean flag) {
		fillMode = flag;
	}

	public void setShadingMode(boolean flag) {
		shadingMode = flag;
	}

	/**
	 * Bounding box of the vertices. An empty mesh gets an all-zero box.
	 */
	public void findBB() {
		if (nvert <= 0) {
			xmin = xmax = ymin = ymax = zmin = zmax = 0;
			return;
		}
		xmin = xmax = vert[0];
		ymin = ymax = vert[1];
		zmin = zmax = vert[2];
		// Stops before index 0, since vertex 0 seeds the box.
		for (int i = nvert * 3; (i -= 3) > 0;) {
			float x = vert[i];
			float y = vert[i + 1];
			float z = vert[i + 2];
			if (x < xmin)
				xmin = x;
			if (x > xmax)
				xmax = x;
			if (y < ymin)
				ymin = y;
			if (y > ymax)
				ymax = y;
			if (z < zmin)
				zmin = z;
			if (z > zmax)
				zmax = z;
		}
	}

	public void resetPosition() {
		mat.unit();
		rot.unit();
		transformed = false;
	}

	public void translate(float x, float y, float z) {
		mat.translate(x, y, z);
		transformed = false;
	}

	public void scale(float xf, float yf, float zf) {
		mat.scale(xf, yf, zf);
		transformed = false;
	}

	/**
	 * Applies m (the accumulated rotation) after the position built so far.
	 */
	public void relativePosition(Matrix3D m) {
		mat.mult(m);
		rot.mult(m);
		transformed = false;
	}

	void transform() {
		if (transformed)
			return;
		// Reallocated only when too small, so tvert may be longer than needed.
		if (tvert == null || tvert.length < nvert * 3)
			tvert = new float[nvert * 3];
		mat.transform(vert, tvert, nvert);
		transformed = true;
	}

	// unit normals of the polygons added since the last call, from their first three corners
	void findNormals() {
		for (; nnormal < npoly; nnormal++) {
			int p[] = polyIdx[nnormal];
			float nx = 0, ny = 0, nz = 0;
			// A polygon of fewer than three corners keeps a zero normal. Shaded, it gets the
			// minimum factor 0.25.
			if (polyN[nnormal] >= 3) {
				int a = p[0] * 3, b = p[1] * 3, c = p[2] * 3;
				float ux = vert[b] - vert[a];
				float uy = vert[b + 1] - vert[a + 1];
				float uz = vert[b + 2] - vert[a + 2];
				float vx = vert[c] - vert[a];
				float vy = vert[c + 1] - vert[a + 1];
				float vz = vert[c + 2] - vert[a + 2];
				// u x v, so the normal's sign follows the corner order. paint takes its absolute
				// cosine, so either side lights the same.
				nx = uy * vz - uz * vy;
				ny = uz * vx - ux * vz;
				nz = ux * vy - uy * vx;
				float len = (float) Math.sqrt(nx * nx + ny * ny + nz * nz);
				// Collinear corners give length 0, and the normal stays zero instead of dividing
				// by zero.
				if (len > 0) {
					nx /= len;
					ny /= len;
					nz /= len;
				}
			}
			pnormal[nnormal * 3] = nx;
			pnormal[nnormal * 3 + 1] = ny;
			pnormal[nnormal * 3 + 2] = nz;
		}
	}

	/**
	 * Draws the polygons and lines back to front. Wire mode outlines the polygons (in black over
	 * a fill), fill mode fills them, and shading darkens each fill by how far its face turns away
	 * from the viewer, either side of the face being lit.
	 */
	public void paint(Graphics g) {
		// Nothing to draw, so the transform is skipped too.
		if (npoly <= 0 && nline <= 0)
			return;
		transform();
		if (shadingMode)
			findNormals();

		// colour of each polygon, by data set for the triangles
		Color col[] = new Color[npoly];
		int nset = colorIndex.size();
		int t = 0;
		// t numbers the triangles in order of addition. With colorIndex {10, 25}, triangles 0-9
		// keep their own colour, 10-24 are red and 25 on are green.
		for (int i = 0; i < npoly; i++) {
			col[i] = polyColor[i];
			if (polyN[i] == 3) {
				int set = 0;
				for (int k = 0; k < nset; k++)
					if (t >= ((Integer) colorIndex.elementAt(k)).intValue())
						set = k + 1;
				if (set > 0)
					col[i] = setColors[(set - 1) % setColors.length];
				t++;
			}
		}

		// depth of every polygon and line: the mean z of its corners
		int nitem = npoly + nline;
		float depth[] = new float[nitem];
		int order[] = new int[nitem];
		for (int i = 0; i < npoly; i++) {
			int p[] = polyIdx[i];
			int n = polyN[i];
			float z = 0;
			for (int k = 0; k < n; k++)
				z += tvert[p[k] * 3 + 2];
			// The guard avoids dividing by zero for a polygon with no corners.
			depth[i] = n > 0 ? z / n : 0;
			order[i] = i;
		}
		for (int i = 0; i < nline; i++) {
			depth[npoly + i] = (tvert[line[i * 2] * 3 + 2] + tvert[line[i * 2 + 1] * 3 + 2]) / 2;
			order[npoly + i] = npoly + i;
		}
		// Ascending depth paints the farthest first, so nearer items, with larger z, cover them.
		sort(depth, order, 0, nitem - 1);

		int xs[] = new int[4];
		int ys[] = new int[4];
		for (int j = 0; j < nitem; j++) {
			int i = order[j];
			if (i >= npoly) {
				i -= npoly;
				int a = line[i * 2] * 3;
				int b = line[i * 2 + 1] * 3;
				g.setColor(lineColor[i]);
				// No perspective: x and y are truncated to pixels as they are.
				g.drawLine((int) tvert[a], (int) tvert[a + 1], (int) tvert[b], (int) tvert[b + 1]);
				continue;
			}
			// With both modes off only the lines are drawn.
			if (!fillMode && !wireMode)
				continue;
			int p[] = polyIdx[i];
			int n = polyN[i];
			// The buffers grow only for polygons of more than four corners and are reused
			// otherwise.
			if (n > xs.length) {
				xs = new int[n];
				ys = new int[n];
			}
			for (int k = 0; k < n; k++) {
				xs[k] = (int) tvert[p[k] * 3];
				ys[k] = (int) tvert[p[k] * 3 + 1];
			}
			Color c = col[i];
			if (fillMode) {
				if (shadingMode) {
					// the viewer looks along the z axis of the rotated object
					float cos = rot.zx * pnormal[i * 3] + rot.zy * pnormal[i * 3 + 1] + rot.zz * pnormal[i * 3 + 2];
					if (cos < 0)
						cos = -cos;
					// The factor runs from 0.25 edge-on to 1 facing the viewer. cos 0.5 gives
					// 0.625, turning red 200 into 125.
					float f = 0.25f + 0.75f * cos;
					// Rounding can push cos past 1, and the Color constructor throws for
					// components above 255.
					if (f > 1)
						f = 1;
					c = new Color((int) (c.getRed() * f), (int) (c.getGreen() * f), (int) (c.getBlue() * f));
				}
				g.setColor(c);
				g.fillPolygon(xs, ys, n);
				if (wireMode) {
					g.setColor(Color.black);
					g.drawPolygon(xs, ys, n);
				}
			} else {
				g.setColor(c);
				g.drawPolygon(xs, ys, n);
			}
		}
	}

	// sorts order[lo..hi] by ascending key[order[]]; runs of equal keys split evenly
	static void sort(float key[], int order[], int lo, int hi) {
		while (lo < hi) {
			int i = lo, j = hi;
			// The middle element is the pivot; >>> keeps the sum from overflowing into a negative
			// index.
			float pivot = key[order[(lo + hi) >>> 1]];
			while (i <= j) {
				while (key[order[i]] < pivot)
					i++;
				while (key[order[j]] > pivot)
					j--;
				if (i <= j) {
					int tmp = order[i];
					order[i] = order[j];
					order[j] = tmp;
					i++;
					j--;
				}
			}
			// recurse into the smaller part, loop on the larger
			if (j - lo < hi - i) {
				sort(key, order, lo, j);
				lo = i;
			} else {
				sort(key, order, i, hi);
				hi = j;
			}
		}
	}
}
