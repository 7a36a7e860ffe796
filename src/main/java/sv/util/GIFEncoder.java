package sv.util;

import java.awt.Image;
import java.awt.image.PixelGrabber;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Hashtable;

/**
 * Writes one image as a GIF file. The pixels are taken when the encoder
 * is made, since the image is usually a canvas buffer that keeps being
 * repainted. An image with more than 256 colours is brought down to 256
 * by dropping the low bits of each colour component.
 *
 *	GIFEncoder encoder = new GIFEncoder(image);
 *	encoder.Write(out);
 */

public class GIFEncoder {
    private short width, height;

    /** Palette index of each pixel, row by row from the top. */
    private byte[] pixels;

    /** The palette, 0xRRGGBB. */
    private int[] colors;
    private int numColors;

    public GIFEncoder(Image image) throws Exception {
	int w = image.getWidth(null);
	int h = image.getHeight(null);
	int[] rgb = new int[w * h];
	PixelGrabber grabber = new PixelGrabber(image, 0, 0, w, h, rgb, 0, w);
	if (!grabber.grabPixels())
	    throw new Exception("GIFEncoder: grabbing the pixels failed");
	width = (short)w;
	height = (short)h;
	pixels = new byte[w * h];

	// drop one more low bit of each component until 256 colours do
	for (int drop = 0; ; drop++) {
	    if (makePalette(rgb, drop))
		break;
	}
    }

    private boolean makePalette(int[] rgb, int drop) {
	// low masks the dropped bits of all three components. half puts each value in the middle of
	// its dropped range; e.g. drop 2 gives low 0x030303 and half 0x020202.
	int low = (0xff >> (8 - drop)) * 0x010101;
	int half = (drop == 0) ? 0 : (1 << (drop - 1)) * 0x010101;
	// Colours get indices in the order they first appear, so the first pixel's colour is index 0.
	Hashtable table = new Hashtable();
	colors = new int[256];
	numColors = 0;
	for (int i = 0; i < rgb.length; i++) {
	    Integer color = new Integer((rgb[i] & 0xffffff & ~low) | half);
	    Integer index = (Integer)table.get(color);
	    if (index == null) {
		// A 257th distinct colour ends this pass, and the caller retries with one more bit
		// dropped. At drop 8 every pixel becomes the same colour, so the loop always ends.
		if (numColors == 256)
		    return false;
		colors[numColors] = color.intValue();
		index = new Integer(numColors++);
		table.put(color, index);
	    }
	    // Indices above 127 become negative bytes; the string table reads characters back with &
	    // 0xff.
	    pixels[i] = (byte)index.intValue();
	}
	return true;
    }

    /** Writes the GIF to out, then flushes and closes out. */
    public void Write(OutputStream out) throws IOException {
	int bits = BitUtils.BitsNeeded(numColors);
	if (bits < 1)
	    bits = 1;
	// GIF requires an LZW code size of at least 2, even for a two-colour table.
	int codesize = (bits < 2) ? 2 : bits;

	BitUtils.WriteString(out, "GIF87a");

	// logical screen descriptor
	BitUtils.WriteWord(out, width);
	BitUtils.WriteWord(out, height);
	// Global table flag, colour resolution and table size, the last two stored as bits - 1; e.g.
	// bits 8 gives 0xF7.
	out.write(0x80 | (bits - 1) << 4 | (bits - 1));
	// Background index 0 and no pixel aspect ratio.
	out.write(0);
	out.write(0);

	// global colour table
	for (int i = 0; i < (1 << bits); i++) {
	    int c = (i < numColors) ? colors[i] : 0;
	    out.write((c >> 16) & 0xff);
	    out.write((c >> 8) & 0xff);
	    out.write(c & 0xff);
	}

	// image descriptor
	out.write(',');
	BitUtils.WriteWord(out, (short)0);
	BitUtils.WriteWord(out, (short)0);
	BitUtils.WriteWord(out, width);
	BitUtils.WriteWord(out, height);
	// No local colour table and no interlace.
	out.write(0);

	out.write(codesize);
	LZWCompressor.LZWCompress(out, codesize, pixels);
	// A zero-length sub-block ends the image data.
	out.write(0);

	out.write(';');
	out.flush();
	out.close();
    }
}
