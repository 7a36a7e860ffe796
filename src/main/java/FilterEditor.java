import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.border.EmptyBorder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Choice;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.io.FileWriter;
import java.io.PrintWriter;

import sv.wizard.IDEPanel;

/**
   Dialog frame. (Non-Modal)

   Filter Wizard.
   <ul>
   <li>Enter the package, class name, style, output dimension, number of arguments
       and the prompt label of a new filter.
   <li>Create writes a skeleton source under the filter home and opens it in the editor.
   <li>A MULTIPLE filter takes no arguments; its number is the count of frames to merge.
   </ul>
*/
public class FilterEditor extends JFrame implements ActionListener {
  IDEPanel ide;
  String filterhome;
  JTextField packageField;
  JTextField classField;
  Choice styleChoice;
  Choice dimChoice;
  JTextField argsField;
  JTextField labelField;

  FilterEditor(IDEPanel ide, String filterhome) {
    super("Filter Wizard");
    this.ide = ide;
    this.filterhome = filterhome;
    Container cp = getContentPane();
    cp.setLayout(new BorderLayout());
    JPanel form = new JPanel();
    // Six rows, one per label and field pair added below.
    form.setLayout(new GridLayout(6,2,5,5));
    form.setBorder(new EmptyBorder(5,5,5,5));
    form.add(new JLabel("Package: "));
    form.add(packageField = new JTextField("user"));
    form.add(new JLabel("Class Name: "));
    form.add(classField = new JTextField());
    form.add(new JLabel("Style: "));
    form.add(styleChoice = new Choice());
    styleChoice.addItem("NORMAL");
    styleChoice.addItem("MULTIPLE");
    form.add(new JLabel("Output Dimension: "));
    form.add(dimChoice = new Choice());
    dimChoice.addItem("1D");
    dimChoice.addItem("2D");
    form.add(new JLabel("Arguments (MULTIPLE: frames): "));
    form.add(argsField = new JTextField("0"));
    form.add(new JLabel("Prompt Label: "));
    form.add(labelField = new JTextField("Enter arguments: "));
    cp.add("Center", form);
    JPanel b = new JPanel();
    b.setLayout(new FlowLayout(FlowLayout.RIGHT));
    Button create;
    b.add(create = new Button("Create"));
    create.addActionListener(this);
    Button cancel;
    b.add(cancel = new Button("Cancel"));
    cancel.addActionListener(this);
    cp.add("South", b);
  }

  /** Button actions. */
  public void actionPerformed(ActionEvent event) {
    String cmd = event.getActionCommand();
    if (cmd.equals("Create")) {
      String pkg = packageField.getText().trim();
      String name = classField.getText().trim();
      // Index 1 is MULTIPLE, the second item added to styleChoice.
      boolean multiple = styleChoice.getSelectedIndex() == 1;
      int n;
      // The skeleton starts with a package line, so a package is required.
      if (pkg.length() == 0 || name.length() == 0) {
        ide.message("Enter the package and the class name.");
        return;
      }
      try {
        n = Integer.parseInt(argsField.getText().trim());
      } catch (NumberFormatException e) {
        // -1 fails both range checks below, so text that is not a number gets the same message.
        n = -1;
      }
      // A frame takes at most two arguments; a merge needs at least two frames.
      if (multiple ? n < 2 : (n < 0 || n > 2)) {
        ide.message(multiple ? "A MULTIPLE filter merges 2 or more frames."
                    : "Number of arguments is 0, 1 or 2.");
        return;
      }
      // Dots in the package become directories: package a.b and class C give
      // filterhome/a/b/C.java.
      File dir = new File(filterhome, pkg.replace('.', File.separatorChar));
      File file = new File(dir, name + ".java");
      // An existing source is never overwritten.
      if (file.exists()) {
        ide.message(file.getPath() + " already exists.");
        return;
      }
      try {
        // Any failure from here on shows one message and returns, so the window stays open.
        dir.mkdirs();
        PrintWriter pw = new PrintWriter(new FileWriter(file));
        // dimChoice index 0 is 1D, so adding one gives the dimension 1 or 2.
        writeSource(pw, pkg, name, multiple, dimChoice.getSelectedIndex() + 1, n,
                    labelField.getText());
        pw.close();
      } catch (Exception e) {
        ide.message("Can't write " + file.getPath());
        return;
      }
      ide.openFile(dir.getPath(), file.getName());
    }
    // Cancel and a successful Create close the window; every rejected input returned above and
    // keeps it open.
    dispose();
  }

  /**
   * The skeleton copies its source (NORMAL) or sums its sources point by point (MULTIPLE).
   * Build reads the package line and the one-line super( call, DataSet.ONED or DataSet.TWOD.
   */
  void writeSource(PrintWriter pw, String pkg, String name, boolean multiple,
                   int dim, int n, String label) {
    // Any dim other than 2 produces a 1D filter.
    String rank = (dim == 2) ? "DataSet.TWOD" : "DataSet.ONED";
    String ds = (dim == 2) ? "DataSet2D" : "DataSet1D";
    pw.println("package " + pkg + ";");
    pw.println();
    pw.println("import java.util.Vector;");
    pw.println();
    pw.println("import sv.kernel.*;");
    pw.println();
    pw.println("public class " + name + " extends Filter {");
    pw.println();
    pw.println("  public " + name + "() {");
    // MULTIPLE passes 0 arguments and n frames; NORMAL passes n arguments, or none when n is 0.
    if (multiple)
      pw.println("    super(" + rank + ", 0, " + n + ");");
    else if (n > 0)
      pw.println("    super(" + rank + ", " + n + ");");
    else
      pw.println("    super(" + rank + ");");
    // The prompt is asked only for the arguments of a NORMAL filter.
    if (!multiple && n > 0)
      pw.println("    label = \"" + label + "\";");
    pw.println("  }");
    pw.println();
    pw.println("  public Object performFilter() {");
    // Times and point counts come from the first source; in MULTIPLE every source is read with the
    // same i and p.
    pw.println("    " + ds + " ds = (" + ds + ") sources.firstElement();");
    pw.println("    Vector timeVec = new Vector();");
    pw.println();
    pw.println("    for (int i=0; i<ds.getnoOfTime(); i++) {");
    if (dim == 2)
      pw.println("      TimeData2D td = ds.timeData[i];");
    else
      pw.println("      TimeData1D td = (TimeData1D) ds.timeData[i];");
    pw.println("      int pts = td.getnoOfPoints();");
    pw.println("      float[] out = new float[pts];");
    String values = (dim == 2) ? "getzArr()" : "getyArr()";
    // out starts at zero and each source adds its values, so the generated MULTIPLE filter sums
    // point by point.
    if (multiple) {
      pw.println("      for (int s=0; s<sources.size(); s++) {");
      pw.println("        float[] in = ((" + ds + ") sources.elementAt(s)).timeData[i]." + values + ";");
      pw.println("        for (int p=0; p<pts; p++)");
      pw.println("          out[p] += in[p];    // new value of point p from source s");
      pw.println("      }");
    } else {
      pw.println("      float[] in = td." + values + ";");
      pw.println("      for (int p=0; p<pts; p++)");
      if (n > 0)
        pw.println("        out[p] = in[p];    // new value of point p; " + (n == 1 ? "argument args[0]" : "arguments args[0], args[1]"));
      else
        pw.println("        out[p] = in[p];    // new value of point p");
    }
    if (dim == 2)
      pw.println("      timeVec.addElement(new TimeData2D(td.getTime(), pts, td.getxArr(), td.getyArr(), out));");
    else
      pw.println("      timeVec.addElement(new TimeData1D(td.getTime(), pts, td.getxArr(), out));");
    pw.println("    }");
    // The result's title is the class name, a space and the first source's title.
    pw.println("    return new " + ds + "(\"" + name + " \" + ds.getTitle(), timeVec);");
    pw.println("  }");
    pw.println("}");
  }
}
