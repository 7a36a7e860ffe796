import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Graphics;
import java.awt.image.BufferedImage;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sv.kernel.TriObject;

/**
 * A 3D data file (an isosurface with its .svw grid companion) opened the way the server's "Open"
 * does it; the frame's mesh, its bounding box, a Z grid slice drawn in fill mode and Goto.
 */
@Timeout(60)
class ThreeDFrameTest {

    @Test
    void openMeshBoxGridSliceAndGoto(@TempDir File dir) throws Exception {
	// Fixtures' isosurface: a triangle (0,0,0) (1,0,0) (0,1,0) in a 2x2x2 grid; a .svb file has its
	// grid in the matching .svw file
	File svb = new File(dir, "tri.svb");
	// The server looks for the grid in tri.svw, beside the renamed file.
	Fixtures.write(dir, "tri", 3, 3).renameTo(svb);
	// z runs fastest; the z=1 slice holds 0.5 at (x=0, y=0)
	DataOutputStream out = new DataOutputStream(new FileOutputStream(new File(dir, "tri.svw")));
	out.writeInt(1);
	out.writeFloat(0);
	// Three 2s for the 2x2x2 grid; eight floats follow.
	out.writeInt(2);
	out.writeInt(2);
	out.writeInt(2);
	// Index is (x*2 + y)*2 + z, so (0,0,1) is index 1, which holds 0.5.
	float grid[] = { 0, 0.5f, 0, 0.25f, 0, 0.75f, 0, 1 };
	for (int i = 0; i < 8; i++)
	    out.writeFloat(grid[i]);
	out.close();

	svserver server = Fixtures.startServer();
	GFrame3D frame = null;
	try {
	    frame = (GFrame3D) svserver.fmanager.getGFrame(Fixtures.open(server, svb));
	    TriObject mesh = frame.isoObjects[0];
	    assertEquals(3, mesh.getNVERT());
	    assertEquals(1, mesh.getNTRI());
	    mesh.findBB();
	    assertEquals(1f, mesh.xmax);
	    assertEquals(0f, mesh.zmax);

	    svserver.fmanager.action3d(frame, 6, new String[] { "true" }, true);	// Bound box
	    mesh = frame.isoObjects[0];
	    // The box adds eight corner vertices and stretches the extent to the grid's 2 on every
	    // axis.
	    assertEquals(3 + 8, mesh.getNVERT());
	    mesh.findBB();
	    assertEquals(2f, mesh.xmax);
	    assertEquals(2f, mesh.ymax);
	    assertEquals(2f, mesh.zmax);

	    svserver.fmanager.action3d(frame, 10, new String[] { "true" }, true);	// Z Grid at z=1
	    mesh = frame.isoObjects[0];
	    // The slice adds nine vertices but no triangle.
	    assertEquals(3 + 8 + 9, mesh.getNVERT());
	    assertEquals(1, mesh.getNTRI());
	    svserver.fmanager.action3d(frame, 2, new String[] { "true" }, true);	// Fill Mode

	    // Wait for layout; a zero-width canvas would make the image size invalid.
	    for (int i = 0; i < 50 && frame.canvas.getSize().width <= 0; i++)
		Thread.sleep(100);
	    int w = frame.canvas.getSize().width;
	    int h = frame.canvas.getSize().height;
	    BufferedImage img = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
	    Graphics g = img.getGraphics();
	    // Painted into an image so a pixel can be read back.
	    frame.canvas.paint(g);
	    g.dispose();
	    // Seen from the front, the slice cell (x 0..1, y 0..1) lies left of and below the centre;
	    // its value 0.5 is the middle of the default colour map: red 1, green 0.5, blue 0.
	    float f = frame.canvas.xfac;
	    assertTrue(f > 0);
	    // Taking xfac as pixels per grid unit, this is half a cell left of and below the centre;
	    // ff7f00 is red 255, green 127, blue 0.
	    assertEquals(0xff7f00, img.getRGB((int) (w / 2 - f / 2), (int) (h / 2 + f / 2)) & 0xffffff);

	    // Misc > Animation > Goto takes a step number from 1; the last one is reached too
	    svserver.fmanager.action3d(frame, 112, new String[] { "3" }, true);
	    // Goto counts from 1, so step 3 is index 2, the last of three.
	    assertEquals(2, frame.currentTime);
	} finally {
	    if (frame != null) frame.dispose();
	    Fixtures.stopServer(server);
	}
    }
}
