/*
 * Hosts the filter editor window. It builds a JFrame around an IDEPanel, registers itself as the
 * panel's owner and acts on the panel's exit, wizard, compile, build and delete commands in
 * ownerAction. The compile and build fields keep the latest window of each kind, and a new compile
 * or build disposes the old one first. A delete command is ignored while a deleter is still open.
 * Build takes the class name, package and data rank from the current source file before it opens
 * FilterBuild.
 */
import javax.swing.JFrame;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

import sv.wizard.IDEOwnerInterface;
import sv.wizard.IDEPanel;

class FilterIDE implements IDEOwnerInterface
{
 svserver             svServer;

 JFrame               frame;
 IDEPanel             ide;
 /**
  * Compiler command handed to every FilterCompile.
  */
 String               COMPILER = "javac";
 String               filterhome;

 FilterCompile        compile;
 FilterBuild          build;
 FilterDelete         deleter;


 public FilterIDE( svserver svServer, String filterhome )
 {
     this.svServer   = svServer;
     this.filterhome = filterhome;
     try
     {
         //----
         // Create frame
         frame = new JFrame();
         ide   = new IDEPanel();
         ide.setOwner( this );
         frame.setTitle("Filter Editor");
         frame.setBackground( Color.lightGray );
         frame.getContentPane().setLayout( new BorderLayout() );
         frame.getContentPane().add("Center",ide);
         // With DO_NOTHING_ON_CLOSE and AppCloser's empty windowClosing, the title-bar close
         // button does nothing, so the frame is disposed only by the exit command.
         frame.setDefaultCloseOperation( JFrame.DO_NOTHING_ON_CLOSE );
         frame.addWindowListener( new AppCloser() );
         frame.pack();
         frame.setSize(600,480);
         frame.show();
     }
     catch( Throwable e )
     {
         System.out.println( "uncaught exception: " + e );
         e.printStackTrace();
     }
 }


 public void ownerAction( ActionEvent ev )
 {
     String cmd       = ev.getActionCommand();

     if ( cmd.equals("exit") ) {
         // exit disposes the frame and any build window, then re-enables the main window's edit
         // button. Open compile or deleter windows are left as they are.
         ide = null;
         frame.dispose();
         if ( build != null ) {
             build.dispose();
             build = null;
         }
         svServer.mainb.editBtn.setEnabled( true );
         return;
     }
     else if ( cmd.equals("wizard") )
     {
         FilterEditor form = new FilterEditor( ide, filterhome );
         form.pack();
         form.show();
     }
     else if ( cmd.equals("compile") )
     {
         String dir      = ide.getCurrDirectory();
         String fullname = ide.getCurrFile();
         // fname is built before the null check below; string concatenation turns a null part into
         // the text null instead of throwing.
         String fname    = dir + fullname;
         String NAME     = ".java";
         int    pos      = fname.lastIndexOf( NAME );

         if ( dir == null || fullname == null )
         {
             ide.message("No opened file.");
             return;
         }
         // A file that is not a .java file only gets a warning here and compiling still goes
         // ahead, whereas build returns in the same case.
         if ( pos < 0 )
             ide.message("Opend file is not Java file.");

         ide.message("Compiling: " + fullname);

         if ( compile != null )
             compile.dispose();
         compile = new FilterCompile( this, fname, COMPILER );

         // FilterCompile's error flag decides whether its output window is shown or disposed at
         // once.
         if ( compile.error )
         {
             compile.setSize( 500, 200 );
             compile.setVisible( true );
         }
         else
         {
             compile.dispose();
             ide.message("Compiled successfully.");
         }
     }
     else if ( cmd.equals("build") )
     {
         String dir      = ide.getCurrDirectory();
         String fullname = ide.getCurrFile();
         String fname    = dir + fullname;
         String NAME     = ".java";
         int    pos      = fname.lastIndexOf( NAME );
         String packageName = "";
         int    level    = 1;

         if ( dir == null || fullname == null )
         {
             ide.message("No opened file.");
             return;
         }
         if ( pos < 0 )
         {
             ide.message("Opend file is not Java file.");
             return;
         }

         String source = fname;
         // Cuts the path at the last .java, so /dir/Foo.java becomes /dir/Foo, and the check below
         // then looks for /dir/Foo.class.
         fname = fname.substring( 0, pos );     // Absolute package path.
         ide.message("Building " + fname);
         ide.progressSetValue(0);
         // Progress runs from 0 to 5; this method advances it only to 1 before opening
         // FilterBuild.
         ide.progressSetMinimum(0);   ide.progressSetMaximum(5);

         if ( ! (new File( fname+".class" )).exists() )
         {
             ide.message("Can't find " + fname + ".class file.");
             ide.progressSetValue( 0 );
             return;
         }

         //----
         // Parse given file, and find the rank of the data set of
         // the target menu, ie. 1d or 2d.
         fullname = fullname.substring( 0, fullname.lastIndexOf( NAME ) ); // Short class name
         // Reading stops once both a package line and a super( line are seen. With no package line
         // packageName stays empty, and with no super( line level stays 1.
         ide.message("Parsing source program.");
         String line;
         String parsing = null;
         try {
             BufferedReader buf = new BufferedReader( new FileReader( source ) );
             boolean pkg  = false, lev = false;
             while ( (line = buf.readLine()) != null )
             {
                 line = line.trim();
                 // Comment lines are skipped, so a commented-out package or super( line is not
                 // used.
                 if ( line.startsWith("//") )
                     continue;
                 else if ( line.startsWith("package") ) {
                     // Takes the text between the keyword and the first semicolon, so package a.b;
                     // gives a.b. A line without a semicolon makes indexOf return -1 and substring
                     // throw, and the catch below reports that as a parse error.
                     packageName = line.substring(8, line.indexOf(";")).trim();
                     pkg = true;
                     if ( lev )
                         break;
                 }
                 else if ( line.startsWith("super(") ) {
                     // The line must start exactly with super( ; super(DataSet.TWOD); yields
                     // DataSet.TWOD and level 2. Any other argument stops the build.
                     parsing = line.substring(6, line.indexOf(");")).trim();
                     if ( parsing.indexOf("DataSet.ONED") >= 0 )
                         level = 1;
                     else if ( parsing.indexOf("DataSet.TWOD") >= 0 )
                         level = 2;
                     else
                     {
                         ide.message("Can't know the rank of the target data.");
                         ide.progressSetValue( 0 );
                         return;
                     }
                     lev = true;
                     if ( pkg )
                         break;
                 }
             }
             buf.close();
         } catch ( Exception ex ) {
             ide.message("Parsing source program error.");
             ide.progressSetValue( 0 );
             return;
         }

         ide.progressSetValue(1);
         if ( build != null )
             build.dispose();
         build = new FilterBuild( this, level, fullname, packageName );
         build.setSize( 400, 450 );
         build.setVisible( true );
     }
     else if ( cmd.equals("delete") )
     {
         // Keeps a single deleter at a time; FilterDelete sets this field back to null when it
         // closes.
         if ( deleter != null ) return;
         deleter = new FilterDelete( this );
         deleter.setSize( 400, 420 );
         deleter.setVisible( true );
     }
 }


 //
 // Inner class to listen to WindowClosing events.
 //
 protected static final class AppCloser extends   WindowAdapter
 {
     public void windowClosing( WindowEvent event )
     {}
 }
}
