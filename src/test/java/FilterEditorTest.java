import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.event.ActionEvent;
import java.io.File;
import java.io.FileWriter;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import sv.kernel.FilterMenuHandler;

class FilterEditorTest {

	@TempDir
	File home;

	static ActionEvent cmd(Object source, String command) {
		return new ActionEvent(source, ActionEvent.ACTION_PERFORMED, command);
	}

	static File write(File f, String text) throws Exception {
		FileWriter w = new FileWriter(f);
		w.write(text);
		w.close();
		return f;
	}

	// The wizard's source compiles against the program's classes (javac's "Note:" lines on
	// stderr are no failure) and Build takes it into the 2d menu.
	@Test
	void wizardFilterCompilesAndBuildsInto2dMenu() throws Exception {
		File menu = write(new File(home, "sv_menu"),
			"begin 1d\nend\nbegin 2d\nend\nbegin vector\nend\n");
		svserver.menuHandler = new FilterMenuHandler(menu.getPath());
		FilterIDE owner = new FilterIDE(null, home.getPath());
		try {
			FilterEditor form = new FilterEditor(owner.ide, home.getPath());
			form.packageField.setText("wiz");
			form.classField.setText("Twice");
			form.dimChoice.select("2D");
			form.argsField.setText("1");
			form.actionPerformed(cmd(form, "Create"));
			assertEquals("Twice.java", owner.ide.getCurrFile());

			owner.ownerAction(cmd(owner.ide, "compile"));
			assertFalse(owner.compile.error);
			assertTrue(new File(home, "wiz" + File.separator + "Twice.class").exists());

			owner.ownerAction(cmd(owner.ide, "build"));
			assertEquals(FilterBuild.TWOD, owner.build.currDimension);
			assertEquals("wiz", owner.build.packname);
		} finally {
			if (owner.build != null)
				owner.build.dispose();
			owner.frame.dispose();
		}
	}

	@Test
	void compileFailsOnExitStatusOrWhenJavacCannotStart() throws Exception {
		File bad = write(new File(home, "Bad.java"), "class Bad {\n");
		FilterCompile c = new FilterCompile(null, bad.getPath(), "javac");
		c.dispose();
		assertTrue(c.error);

		c = new FilterCompile(null, bad.getPath(), "no-such-javac");
		c.dispose();
		assertTrue(c.error);
	}
}
