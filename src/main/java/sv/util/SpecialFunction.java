package sv.util;

/**
 * Mathematical functions that java.lang.Math does not give.
 */
public class SpecialFunction {

	/** Base 10 logarithm. */
	public static double log10(double x) {
		// Math.log gives NaN for negative x and negative infinity for zero.
		return Math.log(x) / Math.log(10.0);
	}
}
