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

	static MenuInfo find(Enumeration e, String name) {
		while (e.hasMoreElements()) {
			MenuInfo info = (MenuInfo) e.nextElement();
			if (info.name.equals(name))
				return info;
		}
		return null;
	}

	// Ids run on from the 1d section, so the 2d submenu's id is past the end of the 2d list.
	@Test
	void insertAndRemoveUnderExisting2dSubmenu() throws Exception {
		File menu = new File(dir, "sv_menu");
		FileWriter w = new FileWriter(menu);
		w.write("begin 1d\n"
			+ "  <item> NAME=\"Smooth\", CLASS=\"Smoothfilter\", PACKAGE=\"sv.user\"\n"
			+ "<menu> Arithmetic\n"
			+ "  <item> NAME=\"Add Constant\", CLASS=\"CAddFXFilter\", PACKAGE=\"sv.fliters\"\n"
			+ "</menu>\n"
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
		Vector path = new Vector();
		path.addElement("Slices");
		path.addElement("Gauss");

		assertEquals(0, handler.insertItem(2, "Gauss", "wiz", path));
		// read back from the rewritten file
		MenuInfo gauss = find(handler.get2dElements(), "Gauss");
		assertEquals(find(handler.get2dElements(), "Slices").id, gauss.parent);
		assertEquals("wiz.Gauss", gauss.directory + "." + gauss.className);

		assertEquals(0, handler.removeItem(2, path));
		assertNull(find(handler.get2dElements(), "Gauss"));
		assertEquals(find(handler.get2dElements(), "Slices").id, find(handler.get2dElements(), "Cut").parent);
	}
}
