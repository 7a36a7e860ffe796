import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;

import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.List;
import java.awt.event.ActionEvent;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;

import sv.kernel.DataSet1D;

/**
 * The Edit menu of 1D frames: Cut, Copy and Paste between frames, with the selection dialog a
 * frame of several sets shows, and Split DataSets.
 */
@Timeout(60)
class EditMenuTest {

    static String[] titles(GFPlane f) {
	String[] s = new String[f.dataSetVector.size()];
	for (int i = 0; i < s.length; i++)
	    s[i] = ((DataSet1D) f.dataSetVector.elementAt(i)).getTitle();
	return s;
    }

    /**
     * Depth-first: returns the first component of the type, or null when there is none.
     */
    static Component find(Container c, Class type) {
	for (int i = 0; i < c.getComponentCount(); i++) {
	    Component k = c.getComponent(i);
	    if (type.isInstance(k))
		return k;
	    if (k instanceof Container && (k = find((Container) k, type)) != null)
		return k;
	}
	return null;
    }

    // Cut (104) or Copy (105) on a frame of several sets: the dialog lists them, one is picked, Ok
    static void choose(GFPlane f, int order, String[] listed, int pick) {
	f.doWork(order, null);
	List list = (List) find(f.editManager, List.class);
	assertArrayEquals(listed, list.getItems());
	list.select(pick);
	// The first Button found is taken as Ok, so a button placed ahead of it in the dialog would be
	// pressed instead.
	Button ok = (Button) find(f.editManager, Button.class);
	ok.dispatchEvent(new ActionEvent(ok, ActionEvent.ACTION_PERFORMED, ok.getActionCommand()));
    }

    @Test
    void cutCopyPasteAndSplit() throws Exception {
	svserver server = Fixtures.startServer();
	GFPlane a = Fixtures.curve("a", new float[]{0, 1}), b = Fixtures.curve("b", new float[]{0, 1}), split = null;
	try {
	    b.doWork(105, null);	// Copy, one set: no dialog
	    a.doWork(106, null);	// Paste
	    // Copy leaves the source frame as it was, and Paste appends after a's own set.
	    assertArrayEquals(new String[]{"b"}, titles(b));
	    assertArrayEquals(new String[]{"a", "b"}, titles(a));

	    choose(a, 105, new String[]{"a", "b"}, 0);	// Copy "a"
	    assertArrayEquals(new String[]{"a", "b"}, titles(a));
	    choose(a, 104, new String[]{"a", "b"}, 0);	// Cut "a" after a Copy in the same frame
	    assertArrayEquals(new String[]{"b"}, titles(a));
	    a.doWork(106, null);			// Paste it back, now last
	    choose(a, 105, new String[]{"b", "a"}, 1);	// the dialog lists the new order
	    // The clipboard holds the set just picked, first.
	    assertEquals("a", ((DataSet1D) svserver.clipboard.getClipboard().firstElement()).getTitle());

	    int n = svserver.fmanager.get1dvecSize();
	    // Here b stays in the frame and a goes to one new frame, appended last at index n.
	    svserver.fmanager.action1d(a, 119, null, true);	// Split DataSets
	    assertArrayEquals(new String[]{"b"}, titles(a));
	    assertEquals(n + 1, svserver.fmanager.get1dvecSize());
	    split = svserver.fmanager.get1dFrame(n);
	    assertArrayEquals(new String[]{"a"}, titles(split));
	} finally {
	    a.dispose();
	    b.dispose();
	    if (split != null) split.dispose();
	    Fixtures.stopServer(server);
	}
    }
}
