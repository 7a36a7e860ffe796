package sv.util;

/**
 * Quick sort of float arrays in place, in ascending order.
 */
public class Sorter {

	public Sorter() {
	}

	/**
	 * Sorts a[lo] .. a[hi], both ends included. hi < lo does nothing.
	 */
	public void QSortFloat(float a[], int lo, int hi) {
		int i = lo, j = hi;
		float mid, t;

		if (hi <= lo) return;
		// The middle element is the pivot. The inner scans stop at it, which keeps i and j within
		// lo..hi.
		mid = a[(lo + hi) / 2];
		while (i <= j) {
			while (a[i] < mid) i++;
			while (a[j] > mid) j--;
			if (i <= j) {
				t = a[i];
				a[i] = a[j];
				a[j] = t;
				i++;
				j--;
			}
		}
		if (lo < j) QSortFloat(a, lo, j);
		if (i < hi) QSortFloat(a, i, hi);
	}
}
