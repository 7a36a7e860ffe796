/*
 * Shows a modal dialog for choosing a line style and returns the result through getters after it
 * closes. The constructor takes the starting type code, width, dash size and colour, and makeGUI
 * builds controls that reflect them. Every control reports to this dialog as its item listener.
 * itemStateChanged turns the current radio button and checkbox choices into one integer type code,
 * then repaints a LineCanvas preview that draws straight from the dialog's fields. The Ok and
 * Cancel buttons dispose the dialog, and Cancel sets the type code to -1.
 */
package sv.ui;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JComboBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * The dialog is its own listener: its buttons report to actionPerformed and its radio buttons,
 * combo boxes and checkbox report to itemStateChanged.
 */
public class LineChooser extends Dialog implements ActionListener,
                                            ItemListener {
  /**
   * Type code: 1-7 for solid lines, 11-17 for dashed lines (the solid code plus 10), or -1 after
   * Cancel.
   */
  int           line_type;
  int           line_wid;
  int           dash_size;
  Color         line_color;
  LineCanvas    canvas;
  JComboBox     lwcb, dscb;
  Checkbox      fillcb;
  JRadioButton  normalbtn, dashbtn;
  JRadioButton  leftbtn, rightbtn, nobtn, lrbtn;

  public LineChooser(Frame parent, int type, int line_wid, int dash_size, Color line_color) {
    // The dialog is modal, so a caller that shows it waits until actionPerformed disposes it and
    // then reads the getters.
    super(parent, "Line Chooser", true);
    line_type = type;
    this.line_color = line_color;
    this.line_wid = line_wid;
    this.dash_size = dash_size;
    // The controls must exist before pack() so the layout has components to size.
    makeGUI();
    pack();
  }

  public void actionPerformed(ActionEvent ae) {
    String label = ae.getActionCommand();
    // Ok keeps the values already set by itemStateChanged; only Cancel changes anything here.
    if(label.equals("Ok"))
     {
     }
    else if(label.equals("Cancel"))
            line_type = -1;

    this.dispose();
  }

  // Line type codes: 1-7 solid lines, 11-17 dashed lines;
  // within each range: none, right filled/outlined, left filled/outlined, both filled/outlined.
  public void itemStateChanged(ItemEvent ie) {
    // makeGUI adds listeners before all components exist, so setSelected calls during construction
    // (for example normalbtn at startup, while leftbtn and canvas are still null) reach this
    // method early; the guard ignores those events until the canvas, the last field set, is
    // assigned.
    if (lwcb == null || dscb == null || fillcb == null ||
        normalbtn == null || dashbtn == null ||
        leftbtn == null || rightbtn == null ||
        nobtn == null || lrbtn == null || canvas == null)
           return;

    boolean is_fill;

  // Radio buttons and combo boxes fire both DESELECTED and SELECTED on a change, and only SELECTED
  // is handled. The AWT checkbox is accepted in both states because unticking it must also change
  // the code.
  if(ie.getStateChange() == ItemEvent.SELECTED ||
      (ie.getSource() instanceof Checkbox))
   {
    if(ie.getSource() instanceof JComboBox)
    {
     // Any combo event rereads both combos, so a width change also picks up the current dash size.
     // The items are "1" to "6", so both values stay in 1..6.
     line_wid = (Integer.valueOf(((String)lwcb.getSelectedItem()).trim())).intValue();
     dash_size = (Integer.valueOf(((String)dscb.getSelectedItem()).trim())).intValue();
    }
    else if((ie.getSource() instanceof JRadioButton) ||
             (ie.getSource() instanceof Checkbox))
    {
     is_fill = fillcb.getState();
     // The arrow and fill choices map onto the type code. Example: Dashed, Left, Fill unticked
     // gives 15. If no arrow button is selected, the code keeps its previous value.
     if (normalbtn.isSelected())
         {
          // A solid line has no dash size, so that combo is disabled.
          dscb.setEnabled(false);
          if (nobtn.isSelected())
              {
               line_type = 1;
               // An arrowless line cannot be filled, so the checkbox is cleared. AWT does not fire
               // an item event for a programmatic setState, so this does not call back into this
               // method.
               fillcb.setState(false);
              }
          else if (rightbtn.isSelected())
                   {
                    if (is_fill) line_type = 2;
                    else line_type = 3;
                   }
          else if (leftbtn.isSelected())
                   {
                    if (is_fill) line_type = 4;
                    else line_type = 5;
                   }
          else if (lrbtn.isSelected())
                   {
                    if (is_fill) line_type = 6;
                    else line_type = 7;
                   }
         }
     else if (dashbtn.isSelected())
          {
           dscb.setEnabled(true);
           if (nobtn.isSelected()) {
               line_type = 11;
               fillcb.setState(false);
              }
          else if (rightbtn.isSelected())
                   {
                    if (is_fill) line_type = 12;
                    else line_type = 13;
                   }
          else if (leftbtn.isSelected())
                   {
                    if (is_fill) line_type = 14;
                    else line_type = 15;
                   }
          else if (lrbtn.isSelected())
                   {
                    if (is_fill) line_type = 16;
                    else line_type = 17;
                   }
          }
     }
   }

   // Repaint runs for every event that passes the null guard, including DESELECTED ones, which
   // only redraw the same state.
   canvas.repaint();
  }

  public int getLineType() {
    return line_type;
  }

  public int getLineWidth() {
    return line_wid;
  }

  public int getDashSize() {
    return dash_size;
  }

  /**
   * Draws a preview of the current choice by reading line_type, line_wid, dash_size and line_color
   * directly from the chooser, so it must be repainted after those fields change.
   */
  static class LineCanvas extends Canvas {
     private LineChooser owner;
     LineChooser chooser;
     public LineCanvas(LineChooser owner, LineChooser chooser) {
       this.owner = owner;
       this.owner = owner;
       this.chooser = chooser;
     }

     /**
      * Triangle vertex buffers, reused by every paint call and overwritten before each polygon is
      * drawn.
      */
     int[] xPoints=new int[3];
     int[] yPoints=new int[3];

     public void paint(Graphics g) {
         int x0, x1;
         g.setColor(Color.white);
         // The background is filled here because update() below skips the default clear.
         g.fillRect(0, 0, this.getSize().width, this.getSize().height);

         int x = this.getSize().width/2;
         int y = this.getSize().height/2;
         int len = 80;
         // The preview line is 80 pixels long and centred. Example: on a canvas 200 wide, x = 100,
         // so x0 = 60 and x1 = 140.
         x0=x-len/2; x1=x+len/2;
         // Any code outside 1-7 and 11-17 (for example -1 after Cancel) matches no case and leaves
         // only the white background.
         switch (chooser.line_type)
         {
          case 1:
            SVUIC.drawLine(g, x0, y, x1, y, chooser.line_wid,chooser.line_color);
          break;
          case 4:
            // The line start moves right by width+10 to leave room for the arrowhead. The
            // triangle's tip stays at the original end x-len/2 and its base spans width+5 above
            // and below the centre. Example: width 2, x0 = 60 becomes 72, giving the triangle
            // (72,y-7),(60,y),(72,y+7).
            x0 += chooser.line_wid+10;
            SVUIC.drawLine(g, x0, y, x1, y, chooser.line_wid,chooser.line_color);

            xPoints[0] = x0; xPoints[1] = x-len/2; xPoints[2] = x0;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.fillPolygon(xPoints, yPoints, 3);
          break;
          case 2:
            // Mirror of the left case: the line end moves left and the tip stays at x+len/2.
            x1 -= chooser.line_wid+10;
            SVUIC.drawLine(g, x0, y, x1, y, chooser.line_wid, chooser.line_color);

            xPoints[0] = x1; xPoints[1] = x+len/2; xPoints[2] = x1;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.fillPolygon(xPoints, yPoints, 3);
          break;
          case 6:
            // Both ends are shortened, and one triangle is drawn per end.
            x0 += chooser.line_wid+10;
            x1 -= chooser.line_wid+10;
            SVUIC.drawLine(g, x0, y, x1, y, chooser.line_wid, chooser.line_color);

            xPoints[0] = x0; xPoints[1] = x-len/2; xPoints[2] = x0;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.fillPolygon(xPoints, yPoints, 3);

            xPoints[0] = x1; xPoints[1] = x+len/2; xPoints[2] = x1;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.fillPolygon(xPoints, yPoints, 3);
          break;

          // Odd codes draw the same geometry as the even code before them but outline the triangle
          // with drawPolygon instead of filling it.
          case 5:
            x0 += chooser.line_wid+10;
            SVUIC.drawLine(g, x0, y, x1, y, chooser.line_wid,chooser.line_color);

            xPoints[0] = x0; xPoints[1] = x-len/2; xPoints[2] = x0;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.drawPolygon(xPoints, yPoints, 3);
          break;
          case 3:
            x1 -= chooser.line_wid+10;
            SVUIC.drawLine(g, x0, y, x1, y, chooser.line_wid, chooser.line_color);

            xPoints[0] = x1; xPoints[1] = x+len/2; xPoints[2] = x1;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.drawPolygon(xPoints, yPoints, 3);
          break;
          case 7:
            x0 += chooser.line_wid+10;
            x1 -= chooser.line_wid+10;
            SVUIC.drawLine(g, x0, y, x1, y, chooser.line_wid, chooser.line_color);

            xPoints[0] = x0; xPoints[1] = x-len/2; xPoints[2] = x0;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.drawPolygon(xPoints, yPoints, 3);

            xPoints[0] = x1; xPoints[1] = x+len/2; xPoints[2] = x1;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.drawPolygon(xPoints, yPoints, 3);
          break;

          //---------- dotted lines------------
          case 11:
            // Codes 11-17 repeat the geometry of codes 1-7 but draw the line with
            // SVUIC.drawDottedLine, which also takes the dash size.
            SVUIC.drawDottedLine(g, x0, y, x1, y, chooser.line_wid,chooser.dash_size, chooser.line_color);
          break;
          case 14:
            x0 += chooser.line_wid+10;
            SVUIC.drawDottedLine(g, x0, y, x1, y, chooser.line_wid, chooser.dash_size,chooser.line_color);
            xPoints[0] = x0; xPoints[1] = x-len/2; xPoints[2] = x0;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.fillPolygon(xPoints, yPoints, 3);
          break;
          case 12:
            x1 -= chooser.line_wid+10;
            SVUIC.drawDottedLine(g, x0, y, x1, y, chooser.line_wid, chooser.dash_size, chooser.line_color);

            xPoints[0] = x1; xPoints[1] = x+len/2; xPoints[2] = x1;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.fillPolygon(xPoints, yPoints, 3);
          break;
          case 16:
            x0 += chooser.line_wid+10;
            x1 -= chooser.line_wid+10;
            SVUIC.drawDottedLine(g, x0, y, x1, y, chooser.line_wid, chooser.dash_size, chooser.line_color);

            xPoints[0] = x0; xPoints[1] = x-len/2; xPoints[2] = x0;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.fillPolygon(xPoints, yPoints, 3);

            xPoints[0] = x1; xPoints[1] = x+len/2; xPoints[2] = x1;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.fillPolygon(xPoints, yPoints, 3);
          break;

          // outlined arrows
          case 15:
            x0 += chooser.line_wid+10;
            SVUIC.drawDottedLine(g, x0, y, x1, y, chooser.line_wid,chooser.dash_size, chooser.line_color);
            xPoints[0] = x0; xPoints[1] = x-len/2; xPoints[2] = x0;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.drawPolygon(xPoints, yPoints, 3);
          break;
          case 13:
            x1 -= chooser.line_wid+10;
            SVUIC.drawDottedLine(g, x0, y, x1, y, chooser.line_wid, chooser.dash_size, chooser.line_color);

            xPoints[0] = x1; xPoints[1] = x+len/2; xPoints[2] = x1;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.drawPolygon(xPoints, yPoints, 3);
          break;
          case 17:
            x0 += chooser.line_wid+10;
            x1 -= chooser.line_wid+10;
            SVUIC.drawDottedLine(g, x0, y, x1, y, chooser.line_wid, chooser.dash_size, chooser.line_color);

            xPoints[0] = x0; xPoints[1] = x-len/2; xPoints[2] = x0;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.drawPolygon(xPoints, yPoints, 3);

            xPoints[0] = x1; xPoints[1] = x+len/2; xPoints[2] = x1;
            yPoints[0] = y-chooser.line_wid-5; yPoints[1] = y; yPoints[2] = y+chooser.line_wid+5;
            g.setColor(chooser.line_color);
            g.drawPolygon(xPoints, yPoints, 3);
          break;
         }
     };
     /**
      * Calls paint directly instead of the default update, so the component is not cleared before
      * each repaint. paint already fills the whole area white.
      */
     public void update(Graphics g){paint(g);};
  }

  private void makeGUI() {
    setLayout(new BorderLayout());
    Container pan1 = new Panel();
    pan1.setLayout(new BoxLayout(pan1, BoxLayout.Y_AXIS));

    // Line panel
    JPanel pan2 = new JPanel();
    // Three rows: the solid/dashed choice, the line width and the dash size.
    pan2.setLayout(new GridLayout(3, 1));
    pan2.setBorder(new TitledBorder("Line"));

    //1-----
    Container pan3 = new Panel();
    pan3.setLayout(new FlowLayout(FlowLayout.CENTER));
    ButtonGroup g = new ButtonGroup();
    normalbtn = new JRadioButton("Normal");
    normalbtn.setToolTipText("Normal line");
    g.add(normalbtn);
    normalbtn.addItemListener(this);
    pan3.add(normalbtn);

    dashbtn = new JRadioButton("Dashed");
    dashbtn.setToolTipText("Dashed line");
    g.add(dashbtn);
    dashbtn.addItemListener(this);
    pan3.add(dashbtn);
    pan2.add(pan3);

    //2-----
    pan3 = new Panel();
    pan3.setLayout(new BoxLayout(pan3, BoxLayout.X_AXIS));
    pan3.add(new Label("Line Width: "));
    lwcb = new JComboBox();
    for(int i=1;i<7;i++)
     lwcb.addItem(String.valueOf(i));
    // The item listener is added after this call, so choosing the starting width does not fire an
    // event.
    lwcb.setSelectedItem(String.valueOf(line_wid));
    lwcb.addItemListener(this);
    pan3.add(lwcb);
    pan2.add(pan3);

    //3-----
    pan3 = new Panel();
    pan3.setLayout(new BoxLayout(pan3, BoxLayout.X_AXIS));
    pan3.add(new Label("Dash Size:  "));
    dscb = new JComboBox();
    for(int i=1;i<7;i++)
     dscb.addItem(String.valueOf(i));
    dscb.setSelectedItem(String.valueOf(dash_size));
    dscb.addItemListener(this);
    pan3.add(dscb);

    // Codes below 11 count as solid, so -1 or any other low value starts the dialog on Normal with
    // the dash combo disabled.
    if(line_type < 11)
     {
      normalbtn.setSelected(true);
      dscb.setEnabled(false);
     }
    else
     dashbtn.setSelected(true);

    pan2.add(pan3);

    pan1.add(pan2);

    //Arrow panel
    pan2 = new JPanel();
    pan2.setLayout(new BoxLayout(pan2, BoxLayout.Y_AXIS));
    pan2.setBorder(new TitledBorder("Arrow"));

    //1-----
    pan3 = new Panel();
    pan3.setLayout(new GridLayout(2, 2));
    g = new ButtonGroup();
    leftbtn = new JRadioButton("Left");
    leftbtn.setToolTipText("Left Arrow");
    g.add(leftbtn);
    leftbtn.addItemListener(this);
    pan3.add(leftbtn);

    rightbtn = new JRadioButton("Right");
    rightbtn.setToolTipText("Right Arrow");
    g.add(rightbtn);
    rightbtn.addItemListener(this);
    pan3.add(rightbtn);

    lrbtn = new JRadioButton("Left-Right");
    lrbtn.setToolTipText("Left-Right Arrow");
    g.add(lrbtn);
    // This default is overwritten by the type-based choice below. Its event, and those below,
    // reach itemStateChanged while fillcb and canvas are still null, so the guard there drops
    // them.
    lrbtn.setSelected(true);
    lrbtn.addItemListener(this);
    pan3.add(lrbtn);

    nobtn = new JRadioButton("None");
    nobtn.setToolTipText("No Arrow");
    g.add(nobtn);
    nobtn.addItemListener(this);
    pan3.add(nobtn);

    // The arrow button comes from the code: 1/11 none, 2-3/12-13 right, 4-5/14-15 left, and any
    // other value Left-Right.
    if(line_type == 1 || line_type == 11)
        nobtn.setSelected(true);
    else
    if(line_type == 2 || line_type == 3 ||
       line_type == 12 || line_type == 13)
        rightbtn.setSelected(true);
    else
    if(line_type == 4 || line_type == 5 ||
       line_type == 14 || line_type == 15)
        leftbtn.setSelected(true);
    else lrbtn.setSelected(true);

    pan2.add(pan3);

    //2-----
    pan2.add(fillcb = new Checkbox("Fill Arrow"));
    fillcb.addItemListener(this);
    // Fill is ticked only for the even arrow codes 2, 4, 6, 12, 14 and 16.
    if(line_type == 2 || line_type == 12 ||
       line_type == 4 || line_type == 14 ||
        line_type == 6 || line_type == 16)
        fillcb.setState(true);
    else fillcb.setState(false);

    pan1.add(pan2);

    //Canvas
    pan1.add(canvas = new LineCanvas(this, this));
    canvas.setSize(pan2.getSize().width, 40);

    //----
    Container pan = new Panel();
    // Ok and Cancel sit right-aligned with 5-pixel gaps. Both buttons send their label as the
    // action command that actionPerformed compares.
    pan.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    Button b = new Button("Ok");
    b.addActionListener(this);
    pan.add(b);

    b = new Button("Cancel");
    b.addActionListener(this);
    pan.add(b);

    // The styling controls and preview fill the centre, and the button row sits along the bottom.
    add("Center", pan1);
    add("South", pan);
  }

}
