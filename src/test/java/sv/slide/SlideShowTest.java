package sv.slide;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Frame;
import java.awt.Toolkit;
import java.awt.image.BufferedImage;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

/**
 * Slides of the guide's canvas, made and stepped the way its thread does it: line breaks, right
 * aligned text scrolling in, and image slides with and without a background text.
 */
@Timeout(60)
class SlideShowTest {

    private static SlideCanvas canvas(Frame f, String[] slides) {
	SlideCanvas c = new SlideCanvas();
	f.add(c);
	f.addNotify();
	c.setSize(400, 240);
	Vector v = new Vector();
	for (int i = 0; i < slides.length; i++)
	    v.addElement(slides[i]);
	c.createAnimates(v);
	return c;
    }

    @Test
    void textSlidesWithEmptyLinesAndRightAlignedScroll() throws Exception {
	Frame f = new Frame();
	try {
	    canvas(f, new String[] { "\nfirst\n\nthird" });
	    // right aligned text scrolling left comes in from the right edge
	    SlideCanvas c = canvas(f, new String[] { "<align=right><left>Hello" });
	    for (int i = 0; i < 10; i++)
		c.updateAnimation();
	    BufferedImage img = new BufferedImage(400, 240, BufferedImage.TYPE_INT_RGB);
	    img.getGraphics().drawImage(c.offImage, 0, 0, null);
	    int left = 400;
	    for (int x = 0; x < 400; x++)
		for (int y = 0; y < 240; y++)
		    if ((img.getRGB(x, y) & 0xffffff) == 0 && x < left) left = x;
	    assertTrue(left > 300 && left < 400, "text starts at " + left);
	} finally {
	    f.dispose();
	}
    }

    @Test
    void imageSlideWaitsForItsImageAndKeepsItsSize() throws Exception {
	Frame f = new Frame();
	try {
	    // an image that is loaded already has it shown for 20 steps
	    Toolkit.getDefaultToolkit().getImage(SlideAnimate.class.getResource("java-powered.gif")).flush();
	    SlideCanvas c = canvas(f, new String[] { "<20><image>java-powered.gif", "next" });
	    c.updateAnimation();
	    assertEquals(0, c.currentObjectIndex);

	    c = canvas(f, new String[] { "<image><bgText=Hi>java-powered.gif" });
	    SlideAnimate slide = c.currentObj;
	    for (int i = 0; i < 100 && !slide.checkImage(); i++)
		Thread.sleep(50);
	    c.updateAnimation();
	    assertEquals(88, slide.imageWidth);
	    assertEquals(32, slide.imageHeight);
	} finally {
	    f.dispose();
	}
    }
}
