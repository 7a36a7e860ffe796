/*
 * A modal dialog that edits the text, font and rotate flag of an X and a Y axis label. The
 * constructor keeps the caller's three arrays and fills the widgets from them in makeGUI. Apply
 * writes the chosen values back into those same arrays and closes. Cancel nulls the label
 * reference and closes. After the dialog is closed, the caller reads the outcome through getArgs,
 * which returns null for a cancel or an empty label.
 */
package sv.ui;

import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

/**
 * Index 0 of each array belongs to the X axis and index 1 to the Y axis, matching the order in
 * which makeGUI builds the panels.
 */
public class LabelInputDialog2 extends Dialog implements ActionListener {
	String[] labels;
	Font[] xyfont;
	boolean[] isRotate;
	TextField tfs[];
	Checkbox xcb, ycb;
	
	JComboBox xnamecb, xsizecb, xstylecb;
	JComboBox ynamecb, ysizecb, ystylecb;
	
	public LabelInputDialog2(Frame parent, String[] labels, Font[] xyfont, boolean[] isRotate) {
		super(parent, "Label Change", true);
		this.labels = labels;
		this.xyfont = xyfont;
		this.isRotate = isRotate;
		// The array must exist before makeGUI, which stores the two text fields into it.
		tfs = new TextField[2];
		makeGUI();
		pack();
	}
	
	public void actionPerformed(ActionEvent e) {
		String action = e.getActionCommand();
		
		if (action.equals("Apply")) {
			// Positions match the seven entries of the size combos, so a selected index maps
			// straight to a point size.
			int[] fontsizetable = {8, 10, 12, 14, 18, 24, 36};
			// Slot 0 keeps the default int 0, which equals Font.PLAIN, so style indexes 0, 1 and 2
			// map to plain, bold and italic.
			int[] fontstyletable = new int[3];
					fontstyletable[1] = Font.BOLD;
					fontstyletable[2] = Font.ITALIC;
			
			// The caller's arrays are written in place, so the caller sees the new values without
			// calling getArgs.
			for(int i=0; i<tfs.length; i++)
				labels[i] = tfs[i].getText().trim();
			
			if(xcb.getState())
				isRotate[0] = true;
			else
				isRotate[0] = false;
				
			if(ycb.getState())
				isRotate[1] = true;
			else
				isRotate[1] = false;
			
			String xfontname = (String)xnamecb.getSelectedItem();
			xfontname = xfontname.trim();
			int xfontstyle_temp = xstylecb.getSelectedIndex();
			// An index of 7 or more can only be the extra entry makeGUI adds for a size outside
			// the list, so the current font size is kept. For example, a size of 16 sits at index
			// 7 and stays 16.
			int xfontsize = xsizecb.getSelectedIndex() < fontsizetable.length ? fontsizetable[xsizecb.getSelectedIndex()] : xyfont[0].getSize();
			int xfontstyle = fontstyletable[xfontstyle_temp];
			xyfont[0] = new Font(xfontname, xfontstyle, xfontsize);
			
			String yfontname = (String)ynamecb.getSelectedItem();
			yfontname = yfontname.trim();
			int yfontstyle_temp = ystylecb.getSelectedIndex();
			int yfontsize = ysizecb.getSelectedIndex() < fontsizetable.length ? fontsizetable[ysizecb.getSelectedIndex()] : xyfont[1].getSize();
			int yfontstyle = fontstyletable[yfontstyle_temp];
			xyfont[1] = new Font(yfontname, yfontstyle, yfontsize);
			
			dispose();
		}
		else if(action.equals("Clear")) {
			for(int i=0; i<tfs.length; i++)
				tfs[i].setText("");
		}
		else if(action.equals("Cancel")) {
			// Only this field is nulled, so the caller's labels array keeps its old contents while
			// getArgs reports a cancel.
			labels = null;
			dispose();
		}
	} 
	
	/**
	 * Returns ten strings: the X and Y labels, then the X font name, style and size, then the same
	 * three for Y, then the X and Y rotate flags as "true" or "false". The style is the Font int
	 * constant in decimal.
	 */
	public String[] getArgs() {
		if(labels == null)
			return null;
		if(labels[0].length()<1 || labels[1].length()<1)
			return null;
		
		String[] fontargs = new String[10];
		
		fontargs[0] = labels[0];
    	fontargs[1] = labels[1];
    	
    	fontargs[2] = xyfont[0].getName();
    	fontargs[3] = String.valueOf(xyfont[0].getStyle());
    	fontargs[4] = String.valueOf(xyfont[0].getSize());
    	fontargs[5] = xyfont[1].getName();
    	fontargs[6] = String.valueOf(xyfont[1].getStyle());
    	fontargs[7] = String.valueOf(xyfont[1].getSize());
    	
    	if(isRotate[0])
    		fontargs[8] = "true";
    	else
    		fontargs[8] = "false";
    	if(isRotate[1])
    		fontargs[9] = "true";
    	else
    		fontargs[9] = "false";
    	
    	return fontargs;
	}
	
	/**
	 * Each axis gets a three-row panel: the label field, the rotate checkbox, and a row of combos
	 * for font name, size and style. The two panels are stacked above a right-aligned button row.
	 */
	private void makeGUI() {
		this.setLayout(new BorderLayout());
		
		JPanel mainpanel = new JPanel();
		mainpanel.setLayout(new GridLayout(2, 1));
		
		JPanel xlabelp = new JPanel();
		xlabelp.setLayout(new GridLayout(3, 1));
		xlabelp.setBorder(new TitledBorder("X Axis Label"));
		JPanel sxlabelp = new JPanel();
		sxlabelp.setLayout(new BoxLayout(sxlabelp, BoxLayout.X_AXIS));
		
		sxlabelp.add(new Label("X Axis Label: "));
		sxlabelp.add(tfs[0] = new TextField(15));
		tfs[0].setText(labels[0]);
		
		xlabelp.add(sxlabelp);
		xlabelp.add(xcb = new Checkbox("Rotate 90 degree", isRotate[0]));
		
		JPanel dxlabelp = new JPanel();
		dxlabelp.setLayout(new BoxLayout(dxlabelp, BoxLayout.X_AXIS));
		xnamecb = new JComboBox();
		String[] fontnames = getToolkit().getFontList();
		for(int i=0; i<fontnames.length; i++)
			xnamecb.addItem(fontnames[i]);
		// If the current name is not among the toolkit's names, the selection stays on the first
		// name added, and Apply would use that name.
		xnamecb.setSelectedItem(xyfont[0].getName());
		
		xsizecb = new JComboBox();
		xsizecb.addItem(" 8"); xsizecb.addItem("10"); xsizecb.addItem("12");
		xsizecb.addItem("14"); xsizecb.addItem("18"); xsizecb.addItem("24");
		xsizecb.addItem("36");
		// A size that is not in the list is added as an extra entry and selected, so Apply
		// keeps that size.
		String xsize = String.valueOf(xyfont[0].getSize());
		xsizecb.setSelectedItem(xsize);
		// The first entry carries a leading space, so the trim lets a size of 8 match " 8".
		// Setting "8" leaves the default first entry selected, which trims to "8", and nothing is
		// added.
		if(!xsize.equals(((String)xsizecb.getSelectedItem()).trim())) {
			xsizecb.addItem(xsize);
			xsizecb.setSelectedItem(xsize);
		}
		
		xstylecb = new JComboBox();
		xstylecb.addItem("Plain"); xstylecb.addItem("Bold"); xstylecb.addItem("Italic");
		// Plain is tested first; a bold-italic font reports bold, so it shows as Bold.
		if(xyfont[0].isPlain())
			xstylecb.setSelectedItem("Plain");
		else if(xyfont[0].isBold())
			xstylecb.setSelectedItem("Bold");
		else if(xyfont[0].isItalic())
			xstylecb.setSelectedItem("Italic");
		
		dxlabelp.add(xnamecb); dxlabelp.add(xsizecb); dxlabelp.add(xstylecb);
		xlabelp.add(dxlabelp);
		
		JPanel ylabelp = new JPanel();
		ylabelp.setLayout(new GridLayout(3, 1));
		ylabelp.setBorder(new TitledBorder("Y Axis Label"));
		JPanel sylabelp = new JPanel();
		sylabelp.setLayout(new BoxLayout(sylabelp, BoxLayout.X_AXIS));
		
		sylabelp.add(new Label("Y Axis Label: "));
		sylabelp.add(tfs[1] = new TextField(15));
		tfs[1].setText(labels[1]);
		
		ylabelp.add(sylabelp);
		ylabelp.add(ycb = new Checkbox("Rotate 90 degree", isRotate[1]));
		
		JPanel dylabelp = new JPanel();
		dylabelp.setLayout(new BoxLayout(dylabelp, BoxLayout.X_AXIS));
		ynamecb = new JComboBox();
		String[] yfontnames = getToolkit().getFontList();
		for(int i=0; i<yfontnames.length; i++)
			ynamecb.addItem(yfontnames[i]);
		ynamecb.setSelectedItem(xyfont[1].getName());
		
		ysizecb = new JComboBox();
		ysizecb.addItem(" 8"); ysizecb.addItem("10"); ysizecb.addItem("12");
		ysizecb.addItem("14"); ysizecb.addItem("18"); ysizecb.addItem("24");
		ysizecb.addItem("36");
		String ysize = String.valueOf(xyfont[1].getSize());
		ysizecb.setSelectedItem(ysize);
		if(!ysize.equals(((String)ysizecb.getSelectedItem()).trim())) {
			ysizecb.addItem(ysize);
			ysizecb.setSelectedItem(ysize);
		}
		
		ystylecb = new JComboBox();
		ystylecb.addItem("Plain"); ystylecb.addItem("Bold"); ystylecb.addItem("Italic");
		if(xyfont[1].isPlain())
			ystylecb.setSelectedItem("Plain");
		else if(xyfont[1].isBold())
			ystylecb.setSelectedItem("Bold");
		else if(xyfont[1].isItalic())
			ystylecb.setSelectedItem("Italic");
		
		dylabelp.add(ynamecb); dylabelp.add(ysizecb); dylabelp.add(ystylecb);
		ylabelp.add(dylabelp);
		
		mainpanel.add(xlabelp);
		mainpanel.add(ylabelp);
		
		Panel p = new Panel();
		p.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    	Button btn;
    	// A java.awt.Button's action command defaults to its label, which is what actionPerformed
    	// compares against.
    	p.add(btn = new Button("Apply"));
    	btn.addActionListener(this);
    	p.add(btn = new Button("Clear"));
    	btn.addActionListener(this);
    	p.add(btn = new Button("Cancel"));
    	btn.addActionListener(this);
    	
    	add("Center", mainpanel);
    	add("South", p);
	}
}
