import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Menu;
import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

import sv.kernel.DataSet2D;
import sv.kernel.FilterMenuHandler;
import sv.kernel.TimeData2D;

class FilterEditorTest {

	@TempDir
	File home;

	// The wizard's source compiles against the program's classes (javac's "Note:" lines on
	// stderr are no failure) and Build takes it into sv_menu and an open 2D frame's Filter menu.
	@Test
	@Timeout(60)
	void wizardFilterCompilesAndBuildsInto2dMenu() throws Exception {
		svserver server = Fixtures.startServer();
		// All three sections are empty, so the built filter becomes the only item of the 2d
		// section.
		File menu = Fixtures.writeText(new File(home, "sv_menu"),
			"begin 1d\nend\nbegin 2d\nend\nbegin vector\nend\n");
		// The static handler points at the temp file, so Build writes there and not to the shipped
		// menu.
		svserver.menuHandler = new FilterMenuHandler(menu.getPath());
		GFrame2D frame = (GFrame2D) svserver.fmanager.getGFrame(svserver.fmanager.register(
			new DataSet2D("plane", new TimeData2D(0f, 0f, 1f, 2, 0f, 1f, 2, new float[4])), -1L, null));
		FilterIDE owner = new FilterIDE(null, home.getPath());
		try {
			FilterEditor form = new FilterEditor(owner.ide, home.getPath());
			form.packageField.setText("wiz");
			form.classField.setText("Twice");
			form.dimChoice.select("2D");
			form.argsField.setText("1");
			form.actionPerformed(Fixtures.cmd(form, "Create"));
			assertEquals("Twice.java", owner.ide.getCurrFile());

			owner.ownerAction(Fixtures.cmd(owner.ide, "compile"));
			assertFalse(owner.compile.error);
			// Package wiz compiles into a wiz folder under home.
			assertTrue(new File(home, "wiz" + File.separator + "Twice.class").exists());

			owner.ownerAction(Fixtures.cmd(owner.ide, "build"));
			owner.build.filterField.setText("Double");
			owner.build.actionPerformed(Fixtures.cmd(owner.build, "Build"));	// the dialog's Build button
			String text = new String(Files.readAllBytes(menu.toPath()));
			// Only the 2d section, from its begin line to begin vector, is searched, so an entry
			// written into another section fails.
			String twod = text.substring(text.indexOf("begin 2d"), text.indexOf("begin vector"));
			assertTrue(twod.contains("NAME=\"Double\", CLASS=\"Twice\", PACKAGE=\"wiz\""), text);
			Menu filters = (Menu) Fixtures.menuItem(frame, "Filter");
			// The frame was opened before Build, so this checks that a frame already open gets the
			// new item.
			assertEquals("Double", filters.getItem(filters.getItemCount() - 1).getLabel());
		} finally {
			if (owner.build != null)
				owner.build.dispose();
			owner.frame.dispose();
			frame.dispose();
			Fixtures.stopServer(server);
		}
	}

	@Test
	void compileFailsOnExitStatusOrWhenJavacCannotStart() throws Exception {
		// The brace is never closed, so javac exits with a non-zero status.
		File bad = Fixtures.writeText(new File(home, "Bad.java"), "class Bad {\n");
		FilterCompile c = new FilterCompile(null, bad.getPath(), "javac");
		c.dispose();
		assertTrue(c.error);

		// No such program exists, so the process cannot start; that must count as an error too.
		c = new FilterCompile(null, bad.getPath(), "no-such-javac");
		c.dispose();
		assertTrue(c.error);
	}
}
