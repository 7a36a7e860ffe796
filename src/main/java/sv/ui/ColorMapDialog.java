/*
 * Edits a color map as six curves (r, g, b, h, s, l), each a NewtonMethod built from x/y control
 * points, with a preview canvas above two card pages, one for RGB and one for HSB. The constructor
 * takes the splines and the sampled color tables from its GFrame owner and keeps copies of every
 * starting control point so Reset can restore them. Button presses all pass through
 * actionPerformed. Apply packs the shared tables with getColorInfo and sends them to the frame,
 * Open reads a file through the frame, and Save as... writes the control points as text that
 * readSplines parses back. Point edits and key moves go to whichever chooser colorModel picks, and
 * the checkboxes set selected to a position, 1 to 3, on the shown page.
 */
package sv.ui;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.CardLayout;
import java.awt.Checkbox;
import java.awt.CheckboxGroup;
import java.awt.Choice;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FileDialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.StringTokenizer;

import sv.kernel.GFrame;
import sv.util.NewtonMethod;

public class ColorMapDialog extends Dialog implements ActionListener, 
                                                ItemListener { 
   ColorMapCanvas colormap;
   RGBChooser rgbchooser;
   HSBChooser hsbchooser;
   Choice model;
   Checkbox rb, gb, bb, hb, sb, lb;
   /**
    * Stays 0 until a checkbox is picked, because every box starts unchecked. "r" and "h" both give
    * 1, "g" and "s" give 2, and "b" and "l" give 3. Switching the model does not reset it, so the
    * index carries over to the other page.
    */
   int selected;
   Panel cards;
   // 1 = RGB model, 2 = HSB model
   int colorModel = 1;

   /**
    * These start as the frame's own spline objects. Reset and Open replace these references, and
    * each time the matching field in rgbchooser or hsbchooser is set alongside.
    */
   NewtonMethod rspline, gspline, bspline, hspline, sspline, lspline;
   /**
    * The same arrays the frame holds. getColorInfo reads entries 0 to 100 of each, so every table
    * needs at least 101 entries.
    */
   float[] rcolors, gcolors, bcolors, hcolors, scolors, lcolors;	

   // copies of the initial control points, used by "Reset "
   private float[] rxctls, ryctls, gxctls, gyctls, bxctls, byctls;
   private float[] hxctls, hyctls, sxctls, syctls, lxctls, lyctls;

   private GFrame gframe;

   /**
    * The frame must be a GFrame, or the first cast throws ClassCastException.
    */
   public ColorMapDialog(Frame frame) { 
      super(frame, "Color Map Chooser", false);
      gframe = (GFrame) frame;
      colorModel = ((GFrame) frame).colorModel;

      rspline = ((GFrame) frame).rspline;
      gspline = ((GFrame) frame).gspline;
      bspline = ((GFrame) frame).bspline;
      hspline = ((GFrame) frame).hspline;
      sspline = ((GFrame) frame).sspline;
      lspline = ((GFrame) frame).lspline;
      rcolors = ((GFrame) frame).rcolors;
      gcolors = ((GFrame) frame).gcolors;
      bcolors = ((GFrame) frame).bcolors;
      hcolors = ((GFrame) frame).hcolors;
      scolors = ((GFrame) frame).scolors;
      lcolors = ((GFrame) frame).lcolors;

      // Fresh arrays are filled here rather than keeping the spline's own arrays, so the values
      // Reset restores are held apart from the arrays the splines carry.
      rxctls = new float[rspline.xcontrols.length];
      System.arraycopy(rspline.xcontrols, 0, rxctls, 0, rspline.xcontrols.length);
      ryctls = new float[rspline.ycontrols.length];
      System.arraycopy(rspline.ycontrols, 0, ryctls, 0, rspline.ycontrols.length);

      gxctls = new float[gspline.xcontrols.length];
      System.arraycopy(gspline.xcontrols, 0, gxctls, 0, gspline.xcontrols.length);
      gyctls = new float[gspline.ycontrols.length];
      System.arraycopy(gspline.ycontrols, 0, gyctls, 0, gspline.ycontrols.length);

      bxctls = new float[bspline.xcontrols.length];
      System.arraycopy(bspline.xcontrols, 0, bxctls, 0, bspline.xcontrols.length);
      byctls = new float[bspline.ycontrols.length];
      System.arraycopy(bspline.ycontrols, 0, byctls, 0, bspline.ycontrols.length);

      hxctls = new float[hspline.xcontrols.length];
      System.arraycopy(hspline.xcontrols, 0, hxctls, 0, hspline.xcontrols.length);
      hyctls = new float[hspline.ycontrols.length];
      System.arraycopy(hspline.ycontrols, 0, hyctls, 0, hspline.ycontrols.length);

      sxctls = new float[sspline.xcontrols.length];
      System.arraycopy(sspline.xcontrols, 0, sxctls, 0, sspline.xcontrols.length);
      syctls = new float[sspline.ycontrols.length];
      System.arraycopy(sspline.ycontrols, 0, syctls, 0, sspline.ycontrols.length);

      lxctls = new float[lspline.xcontrols.length];
      System.arraycopy(lspline.xcontrols, 0, lxctls, 0, lspline.xcontrols.length);
      lyctls = new float[lspline.ycontrols.length];
      System.arraycopy(lspline.ycontrols, 0, lyctls, 0, lspline.ycontrols.length);

      // makeGUI reads colorModel to pick the first card and the Choice entry, so it must run after
      // colorModel is taken from the frame.
      makeGUI("Color Map");
      pack();
   }
   /**
    * Commands are the button labels as makeGUI creates them, trailing spaces included ("Apply ",
    * "Reset ", "Quit ", "Open "), so a renamed label must be renamed here too.
    */
   public void actionPerformed(ActionEvent e) {
      String s = e.getActionCommand();
      if (s.equals("Apply ")) {
         gframe.changeColorMap(getColorInfo());
         return;
      }
      if (s.equals("Reset ")) {

      // Reset builds all six splines from the constructor's saved control points and hands them to
      // both choosers, so both pages draw the starting curves again. The frame's own spline fields
      // are not touched here.
      rspline = new NewtonMethod(rxctls, ryctls);
      gspline = new NewtonMethod(gxctls, gyctls);
      bspline = new NewtonMethod(bxctls, byctls);
      hspline = new NewtonMethod(hxctls, hyctls);
      sspline = new NewtonMethod(sxctls, syctls);
      lspline = new NewtonMethod(lxctls, lyctls);

      rgbchooser.rspline = rspline;
      rgbchooser.gspline = gspline;
      rgbchooser.bspline = bspline;
      hsbchooser.hspline = hspline;
      hsbchooser.sspline = sspline;
      hsbchooser.lspline = lspline;

         rgbchooser.repaint();
         hsbchooser.repaint();
         colormap.repaint();
         return;
      }
      if (s.equals("Quit ")) {
         dispose();
         return;
      }
      // Add and Remove act only on the chooser of the current model: colorModel 1 means RGB and
      // any other value means HSB.
      if (s.equals("Add Point")) {
         if (colorModel == 1)
            rgbchooser.addPoint();
         else // HSB model
            hsbchooser.addPoint();
         return;
      }
      if (s.equals("Remove Point")) {
         if (colorModel == 1)
            rgbchooser.removePoint();
         else // HSB model
            hsbchooser.removePoint();
         return;
      }
      // The file holds six sections in the order r, g, b, h, s, l. Each section is a header line
      // with the letter and the point count, followed by one "x y" line per point. For example, "r
      // 2", "0.0 0.0", "1.0 1.0" describes a red curve with two points.
      if (s.equals("Save as...")) { // Save colormap file
         FileDialog fd = new FileDialog(gframe, "Save color map to file",
                                        FileDialog.SAVE);
         fd.show();
         s = fd.getFile();
         if (s == null) // cancel button was pressed
            return;
         s = fd.getDirectory() + s;
         try {
                PrintWriter orois = 
                     new PrintWriter(new FileWriter(s.trim()));
                // The loop writes nControls points, and readSplines reads the count from the
                // header back as the length of each section.
                orois.println("r " + rspline.nControls);
                for (int i=0; i < rspline.nControls; i++)
                  orois.println(rspline.xcontrols[i] + " " + 
                                rspline.ycontrols[i]);
                orois.println("g " + gspline.nControls);
                for (int i=0; i < gspline.nControls; i++)
                  orois.println(gspline.xcontrols[i] + " " + 
                                gspline.ycontrols[i]);
                orois.println("b " + bspline.nControls);
                for (int i=0; i < bspline.nControls; i++)
                  orois.println(bspline.xcontrols[i] + " " + 
                                bspline.ycontrols[i]);
                orois.println("h " + hspline.nControls);
                for (int i=0; i < hspline.nControls; i++)
                  orois.println(hspline.xcontrols[i] + " " + 
                                hspline.ycontrols[i]);
                orois.println("s " + sspline.nControls);
                for (int i=0; i < sspline.nControls; i++)
                  orois.println(sspline.xcontrols[i] + " " + 
                                sspline.ycontrols[i]);
                orois.println("l " + lspline.nControls);
                for (int i=0; i < lspline.nControls; i++)
                  orois.println(lspline.xcontrols[i] + " " + 
                                lspline.ycontrols[i]);
                orois.close();
         }
         catch (Exception ex) {
                System.out.println("Color map writing error ...");
         }
         return;
      }
      // doRead leaves everything as it was if the file fails to read. Otherwise the repaints show
      // the new curves on both pages and in the preview.
      if (s.equals("Open ")) {
         FileDialog fd = new FileDialog(gframe, "Load color map file",
                                        FileDialog.LOAD);
         fd.show();
         s = fd.getFile();
         if (s == null) // cancel button was pressed
            return;
         s = fd.getDirectory() + s;
         doRead(s);
         rgbchooser.repaint();
         hsbchooser.repaint();
         colormap.repaint();
         return;
      }
   }
   /**
    * Reads the file through the frame (GFrame.readColorMap), which also samples the tables this
    * dialog shares, so Apply sends the new map at once. A file that does not read changes nothing.
    */
   private void doRead(String file) { 
      if (!gframe.readColorMap(file))
         return;

      // Each chained assignment points this dialog's field and the chooser's field at the spline
      // the frame now holds.
      rgbchooser.rspline = rspline = gframe.rspline;
      rgbchooser.gspline = gspline = gframe.gspline;
      rgbchooser.bspline = bspline = gframe.bspline;
      hsbchooser.hspline = hspline = gframe.hspline;
      hsbchooser.sspline = sspline = gframe.sspline;
      hsbchooser.lspline = lspline = gframe.lspline;
   }
   /**
    * The parser behind GFrame.readColorMap, for files as "Save as..." writes them: each section read
    * replaces its entry of splines (r, g, b, h, s, l). Sections may appear in any order, since each
    * header letter picks the spline, but there must be exactly six headers. Returns false when the
    * file could not be read.
    */
   public static boolean readSplines(String file, NewtonMethod[] splines) { 
      // read new color map from file
      try {
         final BufferedReader inlinks = 
                  new BufferedReader(new FileReader(file));
         String str;
         StringTokenizer stoken;
         // The loop reads exactly six headers. Each header is checked against r, g, b, h, s and l
         // in that order with indexOf, so a header token is taken by the first of those letters it
         // contains, after lowercasing.
         for (int j=0; j < 6; j++) {
            // readLine gives null at end of file, and the StringTokenizer constructor then throws
            // NullPointerException. The catch below turns a file that ends early into a false
            // result.
            str = inlinks.readLine();
            stoken = new StringTokenizer(str);
            String color = stoken.nextToken().toLowerCase();
            if (color.indexOf("r") >= 0) {
               // A count that is not an integer throws NumberFormatException, and a negative count
               // throws NegativeArraySizeException. Both are caught and give false.
               int ncontrols = Integer.valueOf(stoken.nextToken()).intValue();
               float[] rxcontrols = new float[ncontrols];
               float[] rycontrols = new float[ncontrols];
               for (int i=0; i < ncontrols; i++) {
                  str = inlinks.readLine();
                  stoken = new StringTokenizer(str);
                  rxcontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
                  rycontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
               }
               // An entry is replaced only after its whole section has parsed. If a later section
               // fails, the entries already replaced stay replaced, so splines can be partly
               // updated when false is returned.
               splines[0] = new NewtonMethod(rxcontrols, rycontrols);
            }
            else if (color.indexOf("g") >= 0) {
               int ncontrols = Integer.valueOf(stoken.nextToken()).intValue();
               float[] gxcontrols = new float[ncontrols];
               float[] gycontrols = new float[ncontrols];
               for (int i=0; i < ncontrols; i++) {
                  str = inlinks.readLine();
                  stoken = new StringTokenizer(str);
                  gxcontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
                  gycontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
               }
               splines[1] = new NewtonMethod(gxcontrols, gycontrols);
            }
            else if (color.indexOf("b") >= 0) {
              int ncontrols = Integer.valueOf(stoken.nextToken()).intValue();
              float[] bxcontrols = new float[ncontrols];
              float[] bycontrols = new float[ncontrols];
              for (int i=0; i < ncontrols; i++) {
                  str = inlinks.readLine();
                  stoken = new StringTokenizer(str);
                  bxcontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
                  bycontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
              }
              splines[2] = new NewtonMethod(bxcontrols, bycontrols);
            }
            else if (color.indexOf("h") >= 0) {
              int ncontrols = Integer.valueOf(stoken.nextToken()).intValue();
              float[] hxcontrols = new float[ncontrols];
              float[] hycontrols = new float[ncontrols];
              for (int i=0; i < ncontrols; i++) {
                  str = inlinks.readLine();
                  stoken = new StringTokenizer(str);
                  hxcontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
                  hycontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
              }
              splines[3] = new NewtonMethod(hxcontrols, hycontrols);
            }
            else if (color.indexOf("s") >= 0) {
              int ncontrols = Integer.valueOf(stoken.nextToken()).intValue();
              float[] sxcontrols = new float[ncontrols];
              float[] sycontrols = new float[ncontrols];
              for (int i=0; i < ncontrols; i++) {
                  str = inlinks.readLine();
                  stoken = new StringTokenizer(str);
                  sxcontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
                  sycontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
              }
              splines[4] = new NewtonMethod(sxcontrols, sycontrols);
            }
            else if (color.indexOf("l") >= 0) {
              int ncontrols = Integer.valueOf(stoken.nextToken()).intValue();
              float[] lxcontrols = new float[ncontrols];
              float[] lycontrols = new float[ncontrols];
              for (int i=0; i < ncontrols; i++) {
                  str = inlinks.readLine();
                  stoken = new StringTokenizer(str);
                  lxcontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
                  lycontrols[i] = Float.valueOf(stoken.nextToken()).floatValue();
              }
              splines[5] = new NewtonMethod(lxcontrols, lycontrols);
            }
            else {
              System.out.println("Can't read colormap file...");
              inlinks.close();
              return false;
            }
         }
         inlinks.close();
      }
      catch (Exception e) {
         e.printStackTrace();
         System.out.println("Error while reading the colormap file ...");
         System.out.println("This may cause undesirable color effects ...");
         return false;
      }
      return true;
   }
   public void itemStateChanged(ItemEvent e) {
      // The Choice reports its item string and a Checkbox reports its label, so one string
      // comparison serves both kinds of component.
      String s = e.getItem().toString();

      if (s.equals("RGB model")) {
         // colorModel is set before the card changes and the canvas repaints, so anything read
         // during the repaint sees the new model.
         colorModel = 1;

         // Show the first page
         // (We should find some safer way to refer to the items)
         ((CardLayout) cards.getLayout()).show(cards, "RGB model");

         colormap.repaint();
         return;
      }
      if (s.equals("HSB model")) {
         colorModel = 2;

         // Show the second page
         // (We should find some safer way to refer to the items)
         ((CardLayout) cards.getLayout()).show(cards, "HSB model");
         colormap.repaint();
         return;
      }
      // Only a SELECTED change updates selected. Within one CheckboxGroup, the box that is turned
      // off does not change it.
      if (e.getStateChange() == ItemEvent.SELECTED) {
         if (s.equals("r"))  {
            selected = 1;
         }
         else if (s.equals("g")) {
            selected = 2;
         }
         else if (s.equals("b")) {
            selected = 3;
         }
         else if (s.equals("h"))  {
            selected = 1;
         }
         else if (s.equals("s")) {
            selected = 2;
         }
         else if (s.equals("l")) {
            selected = 3;
         }
      }
   }
   /**
    * rightAction and the three methods after it send a key move to the chooser of the current
    * model, using the same 1 = RGB rule as Add Point.
    */
   public void rightAction() {
      if (colorModel == 1)
         rgbchooser.rightAction();
      else 
         hsbchooser.rightAction();
   }
   public void leftAction() {
      if (colorModel == 1)
         rgbchooser.leftAction();
      else 
         hsbchooser.leftAction();
   }
   public void upAction() {
      if (colorModel == 1)
         rgbchooser.upAction();
      else 
         hsbchooser.upAction();
   }
   public void downAction() {
      if (colorModel == 1)
         rgbchooser.downAction();
      else 
         hsbchooser.downAction();
   }

   /**
    * Packs this dialog's own tables, which are the arrays shared with the frame, together with the
    * current model number.
    */
   private String[] getColorInfo() { 
      return getColorInfo(colorModel, rcolors, gcolors, bcolors, hcolors, scolors, lcolors);
   }
   /**
    * The same form for any set of tables; GFrame.getColorInfo uses it too.
    */
   public static String[] getColorInfo(int colorModel, float[] rcolors, float[] gcolors,
                                       float[] bcolors, float[] hcolors, float[] scolors,
                                       float[] lcolors) { 
      // Element 0 is the model number as text, "1" or "2". Element 1 is 101 groups of six values
      // in the order r, g, b, h, s, l, each followed by ";". For example, if entry 0 holds r=1.0,
      // g=0.5, b=0.0 and h, s, l hold 0.0, element 1 starts "1.0;0.5;0.0;0.0;0.0;0.0;".
      String colorinfo[] = new String[2];
      colorinfo[0] = String.valueOf(colorModel);

      colorinfo[1] = "";
      // The count 101 is fixed. A table shorter than 101 entries throws
      // ArrayIndexOutOfBoundsException.
      for (int i=0; i < 101; i++) {
          colorinfo[1] += Float.toString(rcolors[i]) + ";";
          colorinfo[1] += Float.toString(gcolors[i]) + ";";
          colorinfo[1] += Float.toString(bcolors[i]) + ";";
          colorinfo[1] += Float.toString(hcolors[i]) + ";";
          colorinfo[1] += Float.toString(scolors[i]) + ";";
          colorinfo[1] += Float.toString(lcolors[i]) + ";";
      }
      return colorinfo;
   }
   private void makeGUI(String options) {
      setLayout(new BorderLayout());
      Panel cbuttonpanel = new Panel();
      // With two rows, GridLayout gives the preview and its controls the top half and the chooser
      // cards the bottom half, in equal shares.
      cbuttonpanel.setLayout(new GridLayout(2, 1));
      JPanel cpanel = new JPanel();
      cpanel.setLayout(new BorderLayout());

      Panel choicepanel = new Panel();
      choicepanel.setLayout(new GridLayout(1,3));
      Button b;
      choicepanel.add(b = new Button("Add Point")); 
      b.addActionListener(this);
      choicepanel.add(b = new Button("Remove Point")); 
      b.addActionListener(this);

      // The item strings must match the ones itemStateChanged compares and the names the cards are
      // added under, because the selected item is passed directly to CardLayout.show.
      choicepanel.add(model = new Choice()); 
      model.addItem("RGB model");
      model.addItem("HSB model");
      model.addItemListener(this);
      // Calling select from code fires no ItemEvent, so the starting card is chosen separately
      // further down.
      if (colorModel == 1)
         model.select("RGB model");
      else
         model.select("HSB model");

      JPanel cjpanel1 = new JPanel(); 
      cjpanel1.setBorder(new TitledBorder("Result: "));
      cjpanel1.setLayout(new BorderLayout());
      cjpanel1.add("Center", colormap = new ColorMapCanvas(this));
      cpanel.add("Center", cjpanel1);
      cpanel.add("South", choicepanel);
      cbuttonpanel.add(cpanel);

      cards = new Panel();
      cards.setLayout(new CardLayout());

      JPanel cjpanel2 = new JPanel(); 
      cjpanel2.setBorder(new TitledBorder("RGB Chooser: "));
      cjpanel2.setLayout(new BorderLayout());
      cjpanel2.add("Center", rgbchooser = new RGBChooser(this));

      Panel checkpanel1 = new Panel();
      checkpanel1.setLayout(new GridLayout(3,1));
      // Each page has its own CheckboxGroup, so one box can be on in the RGB page and another in
      // the HSB page at the same time.
      CheckboxGroup cbg = new CheckboxGroup();

      checkpanel1.add(rb = new Checkbox("r", cbg, false)); 
      rb.addItemListener(this);
      rb.setBackground(Color.red);
      checkpanel1.add(gb = new Checkbox("g", cbg, false));
      gb.addItemListener(this);
      gb.setBackground(Color.green);
      checkpanel1.add(bb = new Checkbox("b", cbg, false)); 
      bb.addItemListener(this);
      bb.setBackground(Color.blue);
      cjpanel2.add("East", checkpanel1);

      rgbchooser.setSize(280, 120);
      cards.add("RGB model", cjpanel2);

      JPanel cjpanel3 = new JPanel();
      cjpanel3.setBorder(new TitledBorder("HSB Chooser: "));
      cjpanel3.setLayout(new BorderLayout());
      cjpanel3.add("Center", hsbchooser = new HSBChooser(this));

      Panel checkpanel2 = new Panel();
      checkpanel2.setLayout(new GridLayout(3,1));
      CheckboxGroup cbg2 = new CheckboxGroup();

      checkpanel2.add(hb = new Checkbox("h", cbg2, false)); 
      hb.addItemListener(this);
      hb.setBackground(Color.magenta);
      checkpanel2.add(sb = new Checkbox("s", cbg2, false));
      sb.addItemListener(this);
      sb.setBackground(Color.pink);
      checkpanel2.add(lb = new Checkbox("l", cbg2, false)); 
      lb.addItemListener(this);
      lb.setBackground(Color.cyan);
      
      hsbchooser.setSize(280, 120);
      cjpanel3.add("East", checkpanel2);
      cards.add("HSB model", cjpanel3);
      // CardLayout shows the first card added, which is the RGB page, so only the HSB case needs
      // an explicit show.
      if (colorModel != 1)
         ((CardLayout) cards.getLayout()).show(cards, "HSB model");
      cbuttonpanel.add(cards);

      Panel spanel = new Panel();
      spanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
      // These labels are the action commands that actionPerformed compares, so their exact
      // spelling and trailing spaces matter.
      Button b2 = new Button("Open "); 
      b2.addActionListener(this); spanel.add(b2);
      b2 = new Button("Save as..."); 
      b2.addActionListener(this); spanel.add(b2);
      b2 = new Button("Apply "); b2.addActionListener(this); spanel.add(b2);
      b2 = new Button("Reset "); b2.addActionListener(this); spanel.add(b2);
      b2 = new Button("Quit "); b2.addActionListener(this); spanel.add(b2);

      add("Center", cbuttonpanel);
      add("South", spanel);
   }
}
