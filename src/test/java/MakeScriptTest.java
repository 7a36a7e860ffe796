import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/**
 * MakeScript run as the README says, in a folder holding the shipped sv_input: it writes the start
 * command to the file that script_output names.
 */
@Timeout(60)
class MakeScriptTest {

    @Test
    void writesTheStartCommand(@TempDir File dir) throws Exception {
	Files.copy(new File("sv_input").toPath(), new File(dir, "sv_input").toPath());
	// The folder the compiled classes come from, which the script must put first on its classpath.
	String classes = new File(MakeScript.class.getProtectionDomain().getCodeSource().getLocation().toURI()).getPath();
	String java = System.getProperty("java.home") + "/bin/java";
	// Run in dir, so sv_input is read from there and the script is written there.
	Process p = new ProcessBuilder(java, "-cp", classes, "MakeScript").directory(dir).inheritIO().start();
	assertEquals(0, p.waitFor());

	// Colon-separated, as on Unix-like systems.
	String cp = classes + ":filters/:target/scivis.jar:target/swing.jar:target/motif.jar";
	assertEquals("java -classpath " + cp + " svserver -p 7654 -s config/\n",
	    new String(Files.readAllBytes(new File(dir, "svstart.sh").toPath())));
    }
}
