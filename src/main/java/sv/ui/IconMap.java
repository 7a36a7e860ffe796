package sv.ui;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.ImageObserver;

/**
 * A rectangle of a sprite image, drawn 1:1 wherever it is asked for.
 */
class IconMap {

	private int x, y, w, h;

	IconMap(int x, int y, int w, int h) {
		this.x = x;
		this.y = y;
		this.w = w;
		this.h = h;
	}

	/** Copies the rectangle of img to (dx, dy) on g. */
	void draw(Graphics g, Image img, int dx, int dy, ImageObserver observer) {
		// The source and destination rectangles are the same size, so nothing is scaled. The
		// observer is told as img loads.
		g.drawImage(img, dx, dy, dx + w, dy + h, x, y, x + w, y + h, observer);
	}
}
