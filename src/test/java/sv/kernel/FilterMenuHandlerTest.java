package sv.kernel;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.io.File;
import java.io.FileWriter;
import java.util.Enumeration;
import java.util.Vector;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sv.util.MenuInfo;

class FilterMenuHandlerTest {

	@TempDir
	File dir;

	/**
	 * Returns the first entry with that name, or null; it uses up the enumeration, so every lookup
	 * asks for a new one.
	 */
	static MenuInfo find(Enumeration e, String name) {
		while (e.hasMoreElements()) {
			MenuInfo info = (MenuInfo) e.nextElement();
			if (info.name.equals(name))
				return info;
		}
		return null;
	}

	/**
	 * A menu path: the submenu's name, then the item's.
	 */
	static Vector path(String menu, String item) {
		Vector v = new Vector();
		v.addElement(menu);
		v.addElement(item);
		return v;
	}

	// Ids run on from the 1d section, so a 2d id is past the end of the 2d list and a new 2d
	// submenu numbered from the list's size would share an id with an existing one.
	@Test
	void insertAndRemoveIn2dSection() throws Exception {
		File menu = new File(dir, "sv_menu");
		FileWriter w = new FileWriter(menu);
		w.write("begin 1d\n"
			+ "  <item> NAME=\"Smooth\", CLASS=\"Smoothfilter\", PACKAGE=\"sv.user\"\n"
			+ "  <item> NAME=\"Line Fit\", CLASS=\"LineFitFilter\", PACKAGE=\"sv.user\"\n"
			+ "end\n"
			+ "begin 2d\n"
			+ "<menu> Slices\n"
			+ "  <item> NAME=\"Cut\", CLASS=\"Cut\", PACKAGE=\"wiz\"\n"
			+ "</menu>\n"
			+ "end\n"
			+ "begin vector\n"
			+ "end\n");
		w.close();
		FilterMenuHandler handler = new FilterMenuHandler(menu.getPath());

		// a new submenu keeps only its own item; all lookups read back the rewritten file
		assertEquals(0, handler.insertItem(2, "Sobel", "wiz", path("Edges", "Sobel")));
		// The new submenu's id must differ from Slices', or Cut would end up under Edges.
		assertEquals(find(handler.get2dElements(), "Edges").id, find(handler.get2dElements(), "Sobel").parent);
		assertEquals(find(handler.get2dElements(), "Slices").id, find(handler.get2dElements(), "Cut").parent);

		// under an existing submenu
		assertEquals(0, handler.insertItem(2, "Gauss", "wiz", path("Slices", "Gauss")));
		MenuInfo gauss = find(handler.get2dElements(), "Gauss");
		assertEquals(find(handler.get2dElements(), "Slices").id, gauss.parent);
		// directory holds the package and className the class.
		assertEquals("wiz.Gauss", gauss.directory + "." + gauss.className);

		assertEquals(0, handler.removeItem(2, path("Slices", "Gauss")));
		assertNull(find(handler.get2dElements(), "Gauss"));
		// Removing an item leaves its sibling under the same parent.
		assertEquals(find(handler.get2dElements(), "Slices").id, find(handler.get2dElements(), "Cut").parent);
	}
}
