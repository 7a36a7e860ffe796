/*
 * Builds a drawing-tool window and turns its controls into changes to the drawing state held by an
 * svserver. Toggle buttons choose a shape type through `svServer.shapes.setShapeType`, with a
 * separate pointer toggle that changes the line and rectangle types. The color buttons, the pen
 * chooser and the font combo boxes send their choices through `svserver.fmanager.actionGlobal`.
 * The embedded canvas reads the current line type, width, dash size and colors from
 * `svServer.shapes` on every paint. `svServer` must be set before `makeGUI` runs, because icon
 * loading and the canvas both read it during construction.
 */
import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JToggleButton;
import javax.swing.border.TitledBorder;
import javax.swing.JColorChooser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.GridLayout;
import java.awt.Insets;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sv.ui.LineChooser;
import sv.ui.SVUIC;

/**
 * The frame is its own listener: every button reports to `actionPerformed`, and the three combo
 * boxes report to `itemStateChanged`.
 */
public class DrawerUI extends Frame
      implements ActionListener, ItemListener {
    /**
     * Shared drawing state is reached through this reference (`shapes`, `mainb`, `dtool`), so it
     * has to be assigned before any GUI code runs.
     */
    svserver svServer;
    /**
     * Two independent groups, so a shape tool and the pointer toggle can be selected at the same
     * time; `actionPerformed` combines the two states.
     */
    ButtonGroup groups, pointergroup;
    JToggleButton linebtn, rectbtn,
	groupdummybtn;
    /**
     * The two dummy toggles are added only to a group and never to a container, so they stay
     * invisible; clicking one empties its group's visible selection.
     */
    JToggleButton pointerbtn, pointerdummybtn;
    /**
     * Kept as fields because `itemStateChanged` reads all three on every change, not just the one
     * that fired.
     */
    JComboBox namecb, sizecb, stylecb;
    /**
     * Preview strip showing the current pen as a sample line on the left, with fill and text color
     * swatches on the right.
     */
    static class SelectedCanvas extends Canvas {
	private DrawerUI owner;
	svserver parent;

	/**
	 * Takes `svServer` from `parentwin` at construction time, so the window passed in must already
	 * have `svServer` set.
	 */
	public SelectedCanvas(DrawerUI wnd, DrawerUI parentwin) {
	    owner = wnd;
	    owner = wnd;
	    parent = parentwin.svServer;
	}
	/**
	 * Redraws everything from scratch each time, reading the current values from `parent.shapes`
	 * rather than caching them.
	 */
	public void paint(Graphics g) {
	    Dimension size = this.getSize();
	    g.setColor(Color.white);
	    g.fillRect(0,0,size.width, size.height);

	    // The sample line is centered vertically and runs from x=15 to x=95, leaving x=120 onward
	    // for the swatches.
	    int baseline = size.height / 2;
	    int linedx = 15;
	    int endofline = 95;
	    int[] xs = new int[3], ys = new int[3];
	    
	    int w = parent.shapes.getLineWidth();
	    Color c = parent.shapes.getLineColor();
	    int dashsize = parent.shapes.getDashSize();
	    // preview of the current line type: 1-7 solid, 11-17 dotted, with arrow heads
	    switch (parent.shapes.getLineType()) {
	      case 1:
		SVUIC.drawLine(g,linedx,baseline,endofline,baseline,w,c);
		break;
	      // The line stops `w+10` short of the right end and a filled triangle covers the gap; for
	      // example, with w=2 and height 30 the line ends at x=83 and the triangle spans x 83..95
	      // and y 8..22.
	      case 2:
		SVUIC.drawLine(g,linedx,baseline,
			       endofline-w-10, baseline, w, c);
		xs[0] = endofline-w-10;
		xs[1] = endofline;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.fillPolygon(xs,ys,3);
		break;
	      // Same geometry as case 2, but `drawPolygon` gives a hollow arrow head.
	      case 3:
		SVUIC.drawLine(g,linedx,baseline,
			       endofline-w-10, baseline, w, c);
		xs[0] = endofline-w-10;
		xs[1] = endofline;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.drawPolygon(xs,ys,3);
		break;
	      // Mirror of case 2: the line starts at x=15+w+10, and the triangle's tip sits at x=15
	      // pointing left.
	      case 4:
		SVUIC.drawLine(g,linedx+w+10,baseline,
			       endofline, baseline, w, c);
		xs[0] = linedx+w+10;
		xs[1] = linedx;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.fillPolygon(xs,ys,3);
		break;
	      case 5:
		SVUIC.drawLine(g,linedx+w+10,baseline,
			       endofline, baseline, w, c);
		xs[0] = linedx+w+10;
		xs[1] = linedx;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.drawPolygon(xs,ys,3);
		break;
	      // Arrow heads at both ends, so the line is shortened by `w+10` on each side; `xs` and
	      // `ys` are refilled before the second triangle because the arrays are reused.
	      case 6:
		SVUIC.drawLine(g,linedx+w+10,baseline,
			       endofline-w-10, baseline, w, c);
		xs[0] = linedx+w+10;
		xs[1] = linedx;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.fillPolygon(xs,ys,3);
		xs[0] = endofline-w-10;
		xs[1] = endofline;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.fillPolygon(xs,ys,3);
		break;
	      case 7:
		SVUIC.drawLine(g,linedx+w+10,baseline,
			       endofline-w-10, baseline, w, c);
		xs[0] = linedx+w+10;
		xs[1] = linedx;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.drawPolygon(xs,ys,3);
		xs[0] = endofline-w-10;
		xs[1] = endofline;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.drawPolygon(xs,ys,3);
		break;
	      // Cases 11 to 17 repeat the geometry of cases 1 to 7 with a dotted line of the current
	      // dash size; any other line type draws no sample line but still draws the swatches.
	      case 11:
		SVUIC.drawDottedLine(g,linedx,baseline,endofline,baseline,
				     w, dashsize, c);
		break;
	      case 12:
		SVUIC.drawDottedLine(g,linedx,baseline,
				     endofline-w-10, baseline,
				     w, dashsize, c);
		xs[0] = endofline-w-10;
		xs[1] = endofline;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.fillPolygon(xs,ys,3);
		break;
	      case 13:
		SVUIC.drawDottedLine(g,linedx,baseline,
				     endofline-w-10, baseline,
				     w, dashsize, c);
		xs[0] = endofline-w-10;
		xs[1] = endofline;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.drawPolygon(xs,ys,3);
		break;
	      case 14:
		SVUIC.drawDottedLine(g,linedx+w+10,baseline,
				     endofline, baseline,
				     w, dashsize, c);
		xs[0] = linedx+w+10;
		xs[1] = linedx;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.fillPolygon(xs,ys,3);
		break;
	      case 15:
		SVUIC.drawDottedLine(g,linedx+w+10,baseline,
				     endofline, baseline,
				     w, dashsize, c);
		xs[0] = linedx+w+10;
		xs[1] = linedx;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.drawPolygon(xs,ys,3);
		break;
	      case 16:
		SVUIC.drawDottedLine(g,linedx+w+10,baseline,
				     endofline-w-10,baseline,
				     w, dashsize, c);
		xs[0] = linedx+w+10;
		xs[1] = linedx;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.fillPolygon(xs,ys,3);
		xs[0] = endofline-w-10;
		xs[1] = endofline;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.fillPolygon(xs,ys,3);
		break;
	      case 17:
		SVUIC.drawDottedLine(g,linedx+w+10,baseline,
				     endofline-w-10,baseline,
				     w, dashsize, c);
		xs[0] = linedx+w+10;
		xs[1] = linedx;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.drawPolygon(xs,ys,3);
		xs[0] = endofline-w-10;
		xs[1] = endofline;
		xs[2] = xs[0];
		ys[0] = baseline-w-5;
		ys[1] = baseline;
		ys[2] = baseline+w+5;
		g.setColor(c);
		g.drawPolygon(xs,ys,3);
		break;
	    }
	    // fill color and text color swatches
	    int rectw = (size.width - 35 - 100)/2;
	    // `rectw` splits what is left after the 135 pixels reserved for the line area and margins;
	    // for example, width 335 gives rectw 100, so fill covers x 120..220 and text covers x
	    // 220..320. Each swatch has a 5-pixel margin top and bottom.
	    int recth = size.height - 10;
	    c = parent.shapes.getFillColor();
	    g.setColor(c);
	    g.fillRect(120,5,rectw,recth);

	    c = parent.shapes.getTextColor();
	    g.setColor(c);
	    // The text swatch starts exactly where the fill swatch ends, so the two are adjacent with
	    // no gap.
	    g.fillRect(120+rectw,5,rectw,recth);
	}
	/**
	 * Skips the default background clear because `paint` already fills the whole area with white
	 * first.
	 */
	public void update(Graphics g){
	    paint(g);
	}
    }
    /**
     * Repainted by `actionPerformed` after each color or pen change, so the preview follows the
     * new state.
     */
    SelectedCanvas canvas;

    /**
     * `svServer` is assigned before `makeGUI` because building the GUI loads icons through it and
     * constructs the canvas, which reads it.
     */
    public DrawerUI(svserver parent){
	super("Drawing tool");
	svServer = parent;
	makeGUI();
    }

    /* creates GUI */
    void makeGUI(){

	// BorderLayout
	this.setLayout(new BorderLayout());

	// The center area holds the tool grid above the preview strip; the controls at the bottom go
	// into a separate container added to the frame's south.
	Container maincon = new Panel();
	maincon.setLayout(new BorderLayout());

	/* creates the parts of "Center" */
	// group of buttons
	JPanel btnpanel = new JPanel();
        // Twelve visible cells fill the 2x6 grid exactly: seven shape toggles, three color
        // buttons, the pen button and the pointer toggle.
        btnpanel.setLayout(new GridLayout(2,6,2,2));
	btnpanel.setBorder(SVUIC.systemBorder);
	groups = new ButtonGroup();
	// Each icon is resolved relative to this class's package and loaded through `svServer`; the
	// action command set on each button is what `actionPerformed` dispatches on.
	ImageIcon icon = svServer.loadImageIcon
	    (getClass().getResource("icons/line.gif"),"line");
	linebtn = new JToggleButton(icon);
	groups.add(linebtn);
        linebtn.setToolTipText("Draw line object");
	linebtn.setActionCommand("line");
	linebtn.setMargin(new Insets(0,0,0,0));
	linebtn.addActionListener(this);
	btnpanel.add(linebtn);
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/bezier.gif"),"bezier");
	JToggleButton curvebtn = new JToggleButton(icon);
	groups.add(curvebtn);
        curvebtn.setToolTipText("Draw bezier curve");
	curvebtn.setActionCommand("bezier");
	curvebtn.setMargin(new Insets(0,0,0,0));
	curvebtn.addActionListener(this);
	btnpanel.add(curvebtn);
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/mouse.gif"),"mouse");
	JToggleButton mousebtn = new JToggleButton(icon);
	groups.add(mousebtn);
        mousebtn.setToolTipText("Draw line followed by your mouse position");
	mousebtn.setActionCommand("mouse");
	mousebtn.setMargin(new Insets(0,0,0,0));
	mousebtn.addActionListener(this);
	btnpanel.add(mousebtn);
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/oval.gif"),"oval");
	JToggleButton ovalbtn = new JToggleButton(icon);
	groups.add(ovalbtn);
        ovalbtn.setToolTipText("Draw oval object");
	ovalbtn.setActionCommand("oval");
	ovalbtn.setMargin(new Insets(0,0,0,0));
	ovalbtn.addActionListener(this);
	btnpanel.add(ovalbtn);
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/rect.gif"),"rect");
	rectbtn = new JToggleButton(icon);
	groups.add(rectbtn);
        rectbtn.setToolTipText("Draw rectangle object");
	rectbtn.setActionCommand("rect");
	rectbtn.setMargin(new Insets(0,0,0,0));
	rectbtn.addActionListener(this);
	btnpanel.add(rectbtn);
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/text.gif"),"text");
	JToggleButton textbtn = new JToggleButton(icon);
	groups.add(textbtn);
        textbtn.setToolTipText("Draw text object");
	textbtn.setActionCommand("text");
	textbtn.setMargin(new Insets(0,0,0,0));
	textbtn.addActionListener(this);
	btnpanel.add(textbtn);
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/more.gif"),"more");
	JToggleButton imagebtn = new JToggleButton(icon);
	groups.add(imagebtn);
        imagebtn.setToolTipText("Load image");
	imagebtn.setActionCommand("image");
	imagebtn.setMargin(new Insets(0,0,0,0));
	imagebtn.addActionListener(this);
	btnpanel.add(imagebtn);
	
	// A selected toggle in a `ButtonGroup` cannot be deselected by clicking it again, so this
	// hidden member is clicked to clear the shape selection; its command makes `actionPerformed`
	// set shape type -1.
	groupdummybtn = new JToggleButton();
	groupdummybtn.setActionCommand("groups dummy");
	groupdummybtn.addActionListener(this);
	groups.add(groupdummybtn);
	
	// color buttons
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/color1.gif"),"color");
	JButton linecolbtn = new JButton(icon);
	linecolbtn.setToolTipText("Invoke line color selector");
	linecolbtn.setActionCommand("line color");
	linecolbtn.addActionListener(this);
	linecolbtn.setMargin(new Insets(0,0,0,0));
	btnpanel.add(linecolbtn);
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/color2.gif"),"color");
	JButton fillcolbtn = new JButton(icon);
	fillcolbtn.setToolTipText("Invoke fill color selector");
	fillcolbtn.setActionCommand("fill color");
	fillcolbtn.setMargin(new Insets(0,0,0,0));
	fillcolbtn.addActionListener(this);
	btnpanel.add(fillcolbtn);
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/color3.gif"),"color");
	JButton textcolbtn = new JButton(icon);
	textcolbtn.setToolTipText("Invoke text color selector");
	textcolbtn.setActionCommand("text color");
	textcolbtn.setMargin(new Insets(0,0,0,0));
	textcolbtn.addActionListener(this);
	btnpanel.add(textcolbtn);
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/pen.gif"),"pen");
	JButton penbtn = new JButton(icon);
	penbtn.setToolTipText("Invoke pen and line selector");
	penbtn.setActionCommand("pen");
	penbtn.addActionListener(this);
	penbtn.setMargin(new Insets(0,0,0,0));
	btnpanel.add(penbtn);

	// The pointer toggle gets its own group only so that its dummy can deselect it the same way.
	pointergroup = new ButtonGroup();
	icon = svServer.loadImageIcon
	    (getClass().getResource("icons/pointer.gif"),"pointer");
	pointerbtn = new JToggleButton(icon);
	pointergroup.add(pointerbtn);
        pointerbtn.setToolTipText("To make polygon");
	pointerbtn.setActionCommand("pointer");
	pointerbtn.addActionListener(this);
	pointerbtn.setMargin(new Insets(0,0,0,0));
	btnpanel.add(pointerbtn);

	// Its command `"pointer dummy"` matches no branch in `actionPerformed`, so clicking it only
	// clears the pointer toggle.
	pointerdummybtn = new JToggleButton();
	pointerdummybtn.setActionCommand("pointer dummy");
	pointerdummybtn.addActionListener(this);
	pointergroup.add(pointerdummybtn);

	maincon.add("Center",btnpanel);

	JPanel canva1 = new JPanel();
	canva1.setLayout(new BorderLayout());
	canva1.setBorder(new TitledBorder("Selected pen & colors"));
	// The canvas is built here, after `svServer` is set, since its constructor reads
	// `this.svServer`.
	canva1.add("Center",canvas = new SelectedCanvas(this,this));
	canvas.setSize(canva1.getSize().width - 20, 30);
	maincon.add("South",canva1);

	/* creates the parts of "South" */
	Container scon = new Panel();
	// Two stacked rows: the font controls on top and the quit button below.
	scon.setLayout(new GridLayout(2,1));
	Container fontcb = new Panel();
	Container quitpanel = new Panel();
	fontcb.setLayout(new BoxLayout(fontcb, BoxLayout.X_AXIS));
 
	// creates combo box for fonts and styles
	namecb = new JComboBox();
	String[] font = getToolkit().getFontList();
	for(int i = 0 ; i < font.length; i++){
	    namecb.addItem(font[i]);
	}
	// Walks the fonts in list order and selects whichever of "Helvetica" or "Dialog" appears
	// first; if neither is present, the combo keeps its first item.
	for(int i = 0 ; i < font.length; i++){
	    if(font[i].equals("Helvetica")){
		namecb.setSelectedItem("Helvetica");
		break;
	    }
	    if(font[i].equals("Dialog")){
		namecb.setSelectedItem("Dialog");
		break;
	    }
	}
	// The item order here must match the `ss` table in `itemStateChanged`, which maps a selected
	// index back to a point size (index 3 gives 14).
	sizecb = new JComboBox();
	sizecb.addItem(" 8");
	sizecb.addItem("10");
	sizecb.addItem("12");
	sizecb.addItem("14");
	sizecb.addItem("18");
	sizecb.addItem("24");
	sizecb.addItem("36");
	sizecb.setSelectedItem("10");
	// No selection is set, so the combo starts on its first item, "Plain"; this order must match
	// the `ff` table in `itemStateChanged`.
	stylecb = new JComboBox();
	stylecb.addItem("Plain");
	stylecb.addItem("Bold");
	stylecb.addItem("Italic");
	// Listeners are attached only after the initial selections, so setting the defaults sends no
	// font change.
	namecb.addItemListener(this);
	sizecb.addItemListener(this);
	stylecb.addItemListener(this);
	fontcb.add(namecb);
	fontcb.add(sizecb);
	fontcb.add(stylecb);
 
	// creates quit button
	quitpanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
	// An AWT `Button` rather than a Swing one, so it falls through to the last branch of
	// `actionPerformed`; its action command defaults to its label, "Quit".
	Button quitbtn = new Button("Quit");
	quitbtn.addActionListener(this);
	quitpanel.add(quitbtn);
 
	scon.add(fontcb);
	scon.add(quitpanel);
	this.add("Center", maincon);
	this.add("South",scon);
    }

    /**
     * Dispatches first on the source's class and then on the action command; the same command
     * string is only matched within its class branch.
     */
    public void actionPerformed(ActionEvent evt){
	String cmd = evt.getActionCommand();
	if(evt.getSource() instanceof JToggleButton) {
	    if(cmd.equals("line")){
		// With the pointer toggle on, line gives shape type 1 instead of 0; rectangle pairs its
		// types the same way (5 instead of 4).
		if(pointerbtn.isSelected()) {
		    svServer.shapes.setShapeType(1);
		} else {
		    svServer.shapes.setShapeType(0);
		}
	    }
	    else if(cmd.equals("bezier")) {
		// Tools with no pointer variant clear the pointer toggle first; the dummy click re-enters
		// this method with a command that matches nothing, then the shape type is set.
		if(pointerbtn.isSelected())
		    clearPointerToggle();
		svServer.shapes.setShapeType(2);
	    }
	    else if(cmd.equals("mouse")) {
		if(pointerbtn.isSelected())
		    clearPointerToggle();
		svServer.shapes.setShapeType(3);
	    }
	    else if(cmd.equals("oval")) {
		if(pointerbtn.isSelected())
		    clearPointerToggle();
		svServer.shapes.setShapeType(6);
	    }
	    else if(cmd.equals("rect")) {
		if(pointerbtn.isSelected()) {
		    svServer.shapes.setShapeType(5);
		} else {
		    svServer.shapes.setShapeType(4);
		}
	    }
	    else if(cmd.equals("text")) {
		if(pointerbtn.isSelected())
		    clearPointerToggle();
		svServer.shapes.setShapeType(7);
	    }
	    else if(cmd.equals("image")) {
		if(pointerbtn.isSelected())
		    clearPointerToggle();
		svServer.shapes.setShapeType(8);
	    }
	    else if(cmd.equals("groups dummy")) {
		svServer.shapes.setShapeType(-1);
	    }
	    else if(cmd.equals("pointer")) {
		if(linebtn.isSelected()) {
		    svServer.shapes.setShapeType(1);
		} else if(rectbtn.isSelected()) {
		    svServer.shapes.setShapeType(5);
		} else {
		    clearGroupToggle();
		}
	    }
	}
	else if(evt.getSource() instanceof JButton) {
	    if(cmd.equals("line color")) {
		// `showDialog` returns null when the dialog is dismissed without a choice; the early
		// return leaves the state and the preview untouched.
		Color selected = JColorChooser.showDialog
		    (this,"Line Color", svServer.shapes.getLineColor());
		if (selected == null)
		    return;
		// The color is sent as its packed ARGB integer in decimal text, alpha included.
		String[] args = {String.valueOf(selected.getRGB())};
		svserver.fmanager.actionGlobal(155,
							   args, true);
		canvas.repaint();
	    }
	    else if(cmd.equals("fill color")) {
		Color selected = JColorChooser.showDialog
		    (this,"Fill Color", svServer.shapes.getFillColor());
		if (selected == null)
		    return;
		String[] args = {String.valueOf(selected.getRGB())};
		svserver.fmanager.actionGlobal(156,
							   args, true);
		canvas.repaint();
	    }
	    else if(cmd.equals("text color")) {
		Color selected = JColorChooser.showDialog
		    (this,"Text Color", svServer.shapes.getTextColor());
		if (selected == null)
		    return;
		String[] args = { String.valueOf(selected.getRGB()) };
		svserver.fmanager.actionGlobal(157,
							   args, true);
		canvas.repaint();
	    }
	else if(cmd.equals("pen")) {
	    // The chooser starts from the current line type, width, dash size and color, and is read
	    // back after `show` returns.
	    LineChooser chooser = new LineChooser
		(this, svServer.shapes.getLineType(),
		 svServer.shapes.getLineWidth(),
		 svServer.shapes.getDashSize(),
		 svServer.shapes.getLineColor());
	    chooser.show();
	    int t = chooser.getLineType();
	    // A negative line type from the chooser is treated as no choice, so nothing is sent and
	    // the canvas is not repainted.
	    if (t<0) return;
	    String[] args = new String[3];
	    args[0] = String.valueOf(t);
	    args[1] = String.valueOf(chooser.getLineWidth());
	    args[2] = String.valueOf(chooser.getDashSize());
	    // The three arguments go in a fixed order: line type, width, dash size.
	    svserver.fmanager.actionGlobal(161,
						       args, true);
	    canvas.repaint();
	}
	}
	else if(cmd.equals("Quit")){
	    // Teardown order: the main window's draw button is re-enabled, drawing mode is turned off,
	    // and then the frame is disposed. Clearing `dtool` drops the server's reference to this
	    // window.
	    svServer.mainb.drawBtn.setEnabled(true);
	    svserver.fmanager.setDrawingMode(false);
	    this.dispose();
	    svServer.dtool = null;
	}

    }

    /**
     * Clears the shape group first, which also sets shape type -1, and then the pointer toggle.
     */
    public void clearAllToggleButtons() {
	groupdummybtn.doClick();
	pointerdummybtn.doClick();
    }
    private void clearPointerToggle() {
	pointerdummybtn.doClick();
    }
    private void clearGroupToggle() {
	groupdummybtn.doClick();
    }

    /**
     * Any change in any of the three combos resends the full font triple, read from all three
     * combos.
     */
    public void itemStateChanged(ItemEvent evt) {
	if (evt.getSource() instanceof JComboBox) {
	    // A selection change also fires a DESELECTED event for the old item; filtering to SELECTED
	    // sends one update per change.
	    if(evt.getStateChange() == ItemEvent.SELECTED){
		String fontname = (String) namecb.getSelectedItem();
		fontname = fontname.trim();
		int style = stylecb.getSelectedIndex();
		int size = sizecb.getSelectedIndex();
		// Index-to-value tables that depend on the combo item order; for example, size index 5
		// with style index 2 sends "Italic" as `Font.ITALIC` and 24. The font name is trimmed
		// before sending.
		int[] ss = {8,10,12,14,18,24,36};
		int[] ff = {Font.PLAIN,Font.BOLD,Font.ITALIC};
		size = ss[size];
		style = ff[style];
		String[] args = new String[3];
		args[0] = fontname;
		args[1] = String.valueOf(style);
		args[2] = String.valueOf(size);
		svserver.fmanager.actionGlobal(158,
							   args, true);
	    }
	}
    }
}
