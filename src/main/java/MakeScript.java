/*
 * Writes a one-line command that starts svserver with a class path, port and config directory read
 * from the sv_input properties file. The class path is the current one plus the filter directory
 * and three jars from the SciVis library directory, joined with the platform's path separator. It
 * passes through a temporary sv.tmp properties file that is written, loaded back into the system
 * properties and then deleted.
 */
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.Properties;

class MakeScript
{
  public static void main(String[] args)
  {
      try{
         File tmpFile;
         PrintWriter ppp, sss;
	 FileInputStream fin, tmn;
	 Properties vprop, tmpprop;

	 tmpFile = new File("sv.tmp");
         ppp = new PrintWriter(new FileWriter(tmpFile));

         fin = new FileInputStream("sv_input");
	 vprop = new Properties(System.getProperties());
	 vprop.load(fin);

         String class_path = System.getProperty("java.class.path");
	 String file_sep = System.getProperty("file.separator");
	 String path_sep = System.getProperty("path.separator");
 	 String filter_dir = vprop.getProperty("filter_dir").trim();
	 String scivis_lib_dir = vprop.getProperty("scivis_lib_dir").trim();
	 String script_output = vprop.getProperty("script_output").trim();
	 String scivis_port = vprop.getProperty("scivis_port").trim();
	 String config_dir = vprop.getProperty("config_dir").trim() + file_sep;
	 
         // Backslashes are doubled because Properties.load treats a backslash as an escape;
         // loading the file back turns C:\\lib into C:\lib again.
         ppp.println(("java.class.path="+class_path + path_sep +
		filter_dir+file_sep+path_sep+
		scivis_lib_dir+file_sep+"scivis.jar"+path_sep+
		scivis_lib_dir+file_sep+"swing.jar"+path_sep+
		scivis_lib_dir+file_sep+"motif.jar").replace("\\", "\\\\")
		     );
         ppp.close();

	 tmn = new FileInputStream("sv.tmp");
	 tmpprop = new Properties(System.getProperties());
	 tmpprop.load(tmn);
	 System.setProperties(tmpprop);
	 class_path = System.getProperty("java.class.path");
	 tmpFile.delete();

         sss = new PrintWriter(new FileWriter(script_output));
         sss.println("java -classpath "+class_path+" svserver "+
			 "-p "+scivis_port+ " -s "+ config_dir);
         sss.close();
      } catch (FileNotFoundException fn){
	   System.err.println("Can't find \"sv_input\" file.");
      } catch (IOException ii){
	   System.err.println("I/O failed.");
      } catch (NullPointerException np){
	   // A key missing from sv_input makes getProperty return null, and the trim call on it then
	   // throws.
	   System.err.println("Check if there is the missing field in \"sv_input\" file.");
      }

  }
}
