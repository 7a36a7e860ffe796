package sv.util;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

/**
 * A line of text that is drawn level or turned by 90 degrees, reading upward, as the
 * axis labels are. The turned text is drawn into an off-screen image of the background
 * colour, whose pixels are then turned.
 */
public class RTextLine {
	private String text = "";
	private Color color = Color.black;
	private Color background = Color.white;
	private Font font;
	private Component component;
	private int rotation = 0;

	public RTextLine() {
	}

	/**
	 * null becomes an empty string, so the measuring and drawing code needs no null checks.
	 */
	public void setText(String text) { this.text = (text == null) ? "" : text; }
	public void setColor(Color color) { this.color = color; }
	public void setBackground(Color background) { this.background = background; }
	public void setFont(Font font) { this.font = font; }
	public void setDrawingComponent(Component component) { this.component = component; }
	public void setRotation(int rotation) { this.rotation = rotation; }

	private FontMetrics metrics(Graphics g) {
		// The font is set on g itself, so the caller's Graphics keeps it afterwards.
		if (font != null) g.setFont(font);
		return g.getFontMetrics();
	}

	/** Height of the level text. */
	public int getHeight(Graphics g) {
		return metrics(g).getHeight();
	}

	/** Width of the text as it is drawn. */
	public int getRWidth(Graphics g) {
		FontMetrics fm = metrics(g);
		// Turned by 90 degrees the sides swap: the line height becomes the width.
		return (rotation == 90) ? fm.getHeight() : fm.stringWidth(text);
	}

	/** Height of the text as it is drawn. */
	public int getRHeight(Graphics g) {
		FontMetrics fm = metrics(g);
		return (rotation == 90) ? fm.stringWidth(text) : fm.getHeight();
	}

	/**
	 * mode 0: (x, y) is the start of the base line, as in drawString.
	 * mode 1: (x, y) is the middle of the right edge of the turned text.
	 */
	public void draw(Graphics g, int x, int y, int mode) {
		FontMetrics fm = metrics(g);
		g.setColor(color);
		// Any rotation but 90, no component to make images with, or empty text is drawn level.
		if (rotation != 90 || component == null || text.length() == 0) {
			if (mode == 0) g.drawString(text, x, y);
			else g.drawString(text, x - fm.stringWidth(text), y + fm.getAscent() - fm.getHeight() / 2);
			return;
		}
		int w = fm.stringWidth(text), h = fm.getHeight();
		Image img = component.createImage(w, h);
		// createImage returns null while the component is not displayable; then nothing is drawn.
		if (img == null) return;
		Graphics ig = img.getGraphics();
		ig.setColor(background);
		// The background is filled in because every pixel is copied as it is, so the turned text
		// is opaque.
		ig.fillRect(0, 0, w, h);
		ig.setColor(color);
		if (font != null) ig.setFont(font);
		ig.drawString(text, 0, fm.getAscent());
		ig.dispose();
		int src[] = new int[w * h];
		PixelGrabber pg = new PixelGrabber(img, 0, 0, w, h, src, 0, w);
		try {
			// grabPixels waits until all the pixels are in src.
			pg.grabPixels();
		} catch (InterruptedException e) {
			return;
		}
		// turned a quarter to the left: the pixel (i, j) goes to (j, w - 1 - i)
		int dst[] = new int[w * h];
		// e.g. w 3, h 2: src pixel (0, 0) goes to row 2, column 0 of the turned image, its bottom
		// left, so the text reads upward.
		for (int j = 0; j < h; j++)
			for (int i = 0; i < w; i++)
				dst[(w - 1 - i) * h + j] = src[j * w + i];
		Image rimg = component.createImage(new MemoryImageSource(h, w, dst, 0, h));
		// Mode 0 puts the turned text's bottom left at (x, y); mode 1 puts its right edge at x,
		// centred on y.
		if (mode == 0) g.drawImage(rimg, x, y - w, component);
		else g.drawImage(rimg, x - h, y - w / 2, component);
	}
}
