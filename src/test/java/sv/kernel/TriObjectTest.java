package sv.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Color;
import java.awt.Graphics;
import java.awt.image.BufferedImage;

import org.junit.jupiter.api.Test;

/**
 * Rule of the 3D view: nearer faces and lines cover farther ones whatever order they were added
 * in.
 */
class TriObjectTest {

    // colour at (x, y) after painting t with fill on
    static int paintAt(TriObject t, int x, int y) {
	// 200 px square; translate(100, 100, 0) puts the origin at its centre.
	BufferedImage img = new BufferedImage(200, 200, BufferedImage.TYPE_INT_RGB);
	Graphics g = img.getGraphics();
	t.paint(g);
	g.dispose();
	return img.getRGB(x, y) & 0xffffff;
    }

    @Test
    void nearerDrawnLastAndRotationTurnsDepth() {
	TriObject t = new TriObject();
	// red triangle at z=5 (near), added before a green one at z=1; a black line at z=0
	t.addVert(-40, -40, 5);
	t.addVert(40, -40, 5);
	t.addVert(0, 40, 5);
	t.addVert(-40, 40, 1);
	t.addVert(40, 40, 1);
	t.addVert(0, -40, 1);
	t.addVert(-50, 0, 0);
	t.addVert(50, 0, 0);
	t.addPoly(3, new int[] { 0, 1, 2 }, Color.red);
	t.addPoly(3, new int[] { 3, 4, 5 }, Color.green);
	t.add(6, 7, Color.black);
	t.setWireMode(false);
	t.setFillMode(true);

	t.resetPosition();
	t.translate(100, 100, 0);
	// The centre shows red: at z=5 it covers the green face though it was added first.
	assertEquals(0xff0000, paintAt(t, 100, 100));

	// turned half round about y, the green face and then the line come in front
	Matrix3D half = new Matrix3D();
	// Turning half round about y negates z: red goes to -5, green to -1, and the line stays at 0,
	// now nearest.
	half.yrot(180);
	t.resetPosition();
	t.relativePosition(half);
	t.translate(100, 100, 0);
	t.transformed = false;
	// The line runs through the centre along y=0, so it covers the green face there.
	assertEquals(0x000000, paintAt(t, 100, 100));
	// Five pixels off the line, the green face covers the red one.
	assertEquals(0x00ff00, paintAt(t, 100, 95));
    }
}
