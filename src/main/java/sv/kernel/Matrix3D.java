package sv.kernel;

/**
 * A 3D affine transform: a 3x3 linear part and an offset. Every operation is applied after the
 * transform built so far, so a sequence of calls reads in the order the point goes through it.
 * Rotations are in degrees and use the exact value of pi.
 */
public class Matrix3D {
	/**
	 * Row x reads x' = xx*x + xy*y + xz*z + xo, and likewise for y and z.
	 */
	float xx, xy, xz, xo;
	float yx, yy, yz, yo;
	float zx, zy, zz, zo;

	// starts as the identity
	public Matrix3D() {
		unit();
	}

	public void unit() {
		xx = 1; xy = 0; xz = 0; xo = 0;
		yx = 0; yy = 1; yz = 0; yo = 0;
		zx = 0; zy = 0; zz = 1; zo = 0;
	}

	public void translate(float x, float y, float z) {
		// Translating after the transform only moves the offsets.
		xo += x;
		yo += y;
		zo += z;
	}

	public void scale(float xf, float yf, float zf) {
		// Offsets scale too, because the scale comes after any earlier translation.
		// translate(1,0,0) then scale(2,1,1) sends the origin to x = 2.
		xx *= xf; xy *= xf; xz *= xf; xo *= xf;
		yx *= yf; yy *= yf; yz *= yf; yo *= yf;
		zx *= zf; zy *= zf; zz *= zf; zo *= zf;
	}

	/**
	 * Rotation about the x axis. A positive angle turns +z toward +y, so the near side of the
	 * object moves up once y is flipped for the screen.
	 */
	public void xrot(float degrees) {
		double theta = degrees * Math.PI / 180;
		float ct = (float) Math.cos(theta);
		float st = (float) Math.sin(theta);

		// Both new rows are built from the old ones before either is stored, since each needs the
		// other's old values.
		float nyx = yx * ct + zx * st;
		float nyy = yy * ct + zy * st;
		float nyz = yz * ct + zz * st;
		float nyo = yo * ct + zo * st;

		float nzx = zx * ct - yx * st;
		float nzy = zy * ct - yy * st;
		float nzz = zz * ct - yz * st;
		float nzo = zo * ct - yo * st;

		yx = nyx; yy = nyy; yz = nyz; yo = nyo;
		zx = nzx; zy = nzy; zz = nzz; zo = nzo;
	}

	/**
	 * Rotation about the y axis. A positive angle turns +z toward +x.
	 */
	public void yrot(float degrees) {
		double theta = degrees * Math.PI / 180;
		float ct = (float) Math.cos(theta);
		float st = (float) Math.sin(theta);

		float nxx = xx * ct + zx * st;
		float nxy = xy * ct + zy * st;
		float nxz = xz * ct + zz * st;
		float nxo = xo * ct + zo * st;

		float nzx = zx * ct - xx * st;
		float nzy = zy * ct - xy * st;
		float nzz = zz * ct - xz * st;
		float nzo = zo * ct - xo * st;

		xx = nxx; xy = nxy; xz = nxz; xo = nxo;
		zx = nzx; zy = nzy; zz = nzz; zo = nzo;
	}

	/**
	 * this = this x rhs: the result applies this transform first, then rhs.
	 */
	public void mult(Matrix3D rhs) {
		// The offset of this goes through rhs's linear part, and then rhs's offset is added.
		float lxx = rhs.xx * xx + rhs.xy * yx + rhs.xz * zx;
		float lxy = rhs.xx * xy + rhs.xy * yy + rhs.xz * zy;
		float lxz = rhs.xx * xz + rhs.xy * yz + rhs.xz * zz;
		float lxo = rhs.xx * xo + rhs.xy * yo + rhs.xz * zo + rhs.xo;

		float lyx = rhs.yx * xx + rhs.yy * yx + rhs.yz * zx;
		float lyy = rhs.yx * xy + rhs.yy * yy + rhs.yz * zy;
		float lyz = rhs.yx * xz + rhs.yy * yz + rhs.yz * zz;
		float lyo = rhs.yx * xo + rhs.yy * yo + rhs.yz * zo + rhs.yo;

		float lzx = rhs.zx * xx + rhs.zy * yx + rhs.zz * zx;
		float lzy = rhs.zx * xy + rhs.zy * yy + rhs.zz * zy;
		float lzz = rhs.zx * xz + rhs.zy * yz + rhs.zz * zz;
		float lzo = rhs.zx * xo + rhs.zy * yo + rhs.zz * zo + rhs.zo;

		xx = lxx; xy = lxy; xz = lxz; xo = lxo;
		yx = lyx; yy = lyy; yz = lyz; yo = lyo;
		zx = lzx; zy = lzy; zz = lzz; zo = lzo;
	}

	/**
	 * Transforms nvert points stored as x,y,z triples in v into tv.
	 */
	public void transform(float v[], float tv[], int nvert) {
		// Counts down over the triples. Each triple is read before it is written, so v and tv may
		// be one array. tv needs nvert * 3 entries.
		for (int i = nvert * 3; (i -= 3) >= 0;) {
			float x = v[i];
			float y = v[i + 1];
			float z = v[i + 2];
			tv[i] = x * xx + y * xy + z * xz + xo;
			tv[i + 1] = x * yx + y * yy + z * yz + yo;
			tv[i + 2] = x * zx + y * zy + z * zz + zo;
		}
	}
}
