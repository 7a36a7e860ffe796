package sv.util;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.image.BufferedImage;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.util.Random;

import javax.imageio.ImageIO;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Run on its own thread so a stuck encoder is cut off at 30 s rather than reported only after it
 * returns.
 */
@Timeout(value = 30, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class GIFEncoderTest {

    /** Encodes img the way GIFer does and decodes it with ImageIO. */
    private static BufferedImage roundTrip(BufferedImage img) throws Exception {
	ByteArrayOutputStream bytes = new ByteArrayOutputStream();
	// GIFer never flushes its buffered stream, so Write must
	new GIFEncoder(img).Write(new BufferedOutputStream(bytes));
	return ImageIO.read(new ByteArrayInputStream(bytes.toByteArray()));
    }

    private static void assertSamePixels(BufferedImage want, BufferedImage got) {
	assertEquals(want.getWidth(), got.getWidth());
	assertEquals(want.getHeight(), got.getHeight());
	for (int y = 0; y < want.getHeight(); y++)
	    for (int x = 0; x < want.getWidth(); x++)
		assertEquals(want.getRGB(x, y) & 0xffffff, got.getRGB(x, y) & 0xffffff,
			     "pixel " + x + "," + y);
    }

    @Test
    void fewColoursDecodePixelForPixel() throws Exception {
	// two colours (1 bit, LZW code size raised to 2) and five colours (3 bits)
	int[][] palettes = { { 0xffffff, 0x000000 },
			     { 0xffffff, 0xff0000, 0x00c8c8, 0x000080, 0x123456 } };
	for (int p = 0; p < palettes.length; p++) {
	    int[] pal = palettes[p];
	    BufferedImage img = new BufferedImage(37, 23, BufferedImage.TYPE_INT_RGB);
	    for (int y = 0; y < 23; y++)
		for (int x = 0; x < 37; x++)
		    img.setRGB(x, y, pal[(x / 4 + y * y / 7) % pal.length]);
	    assertSamePixels(img, roundTrip(img));
	}
    }

    @Test
    void noisyImageRefillsTheLZWTable() throws Exception {
	// 256 colours of noise: thousands of new strings, so the table fills and is cleared many times
	Random rnd = new Random(7);
	BufferedImage img = new BufferedImage(300, 200, BufferedImage.TYPE_INT_RGB);
	for (int y = 0; y < 200; y++)
	    for (int x = 0; x < 300; x++) {
		// The first 128 pixels of rows 0 and 1 give every value from 0 to 255 (even, then odd), so
		// all 256 colours appear whatever the noise.
		int v = (y < 2 && x < 128) ? x * 2 + y : rnd.nextInt(256);
		// A grey with green flipped: distinct v give distinct colours, so there are exactly 256.
		img.setRGB(x, y, v * 0x010101 ^ 0x00ff00);
	    }
	assertSamePixels(img, roundTrip(img));
    }
}
