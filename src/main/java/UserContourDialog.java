/*
 * A non-modal dialog edits up to 30 contour levels for a 2D frame, in three tabs of ten text
 * fields. The fields start with evenly spaced values between min and max for the requested number
 * of lines. Log Step and Random refill as many fields as are currently non-empty. Apply parses
 * every non-empty field into a float array that it passes to the frame's canvas, and Quit disposes
 * the dialog.
 */
import javax.swing.JDialog;
import javax.swing.JTabbedPane;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

class UserContourDialog extends JDialog implements ActionListener  {
    /**
     * Holds 30 fields created in makeGUI; every loop over the fields uses the literal 30.
     */
    private TextField valuefield[];
    /**
     * Number of fields that setFields fills; it is recounted from the non-empty fields before Log
     * Step or Random.
     */
    private int lines;
    private float min, max;
    private Panel p1, p2, p3;
    protected GFrame2D gframe;
    
    public UserContourDialog(Frame frm, int lines, float min, float max){
	super(frm, "Contour Configuration", false);
	// The owner frame is cast to GFrame2D, whose canvas receives the applied values.
	gframe = (GFrame2D)frm;
	valuefield = new TextField[30];
	this.lines = lines;
	this.min = min;
	this.max = max;

	makeGUI();
    }

    public void actionPerformed(ActionEvent event){
	String cmd = event.getActionCommand();
	if(cmd.equals("Apply")){
	    Vector vec = new Vector();
	    // Empty fields are skipped, so values pack in field order: with only fields 0 and 5
	    // filled, a two-element array results. One unparsable entry aborts Apply without touching
	    // the canvas.
	    for(int i=0; i<30; i++) {
		String text = valuefield[i].getText().trim();
		if(text.length()>0){
		    try {
			vec.addElement(new Float(text));
		    }
		    catch(Exception e) {
			System.out.println("Number format error: "+text);
			return;
		    }
		}
	    }
	    float cValue[] = new float[vec.size()];
	    for(int i=0;i<vec.size();i++)
		cValue[i] = ((Float)vec.elementAt(i)).floatValue();

	    gframe.canvas.setContourValues(cValue, true);
	}
	else if(cmd.equals("Log Step")){
	    // Counting the non-empty fields lets the user choose how many levels to produce: clear all
	    // but 5 fields, then Log Step writes 5 log-spaced levels.
	    int count = 0;
	    for(int i=0;i<30;i++){
		if(valuefield[i].getText().trim().length()>0)
		    count++;
	    }
	    lines = count;
	    setFields(2);
	}
	else if(cmd.equals("Random")){
	    int count = 0;
	    for(int i=0;i<30;i++){
		if(valuefield[i].getText().trim().length()>0)
		    count++;
	    }
	    lines = count;
	    setFields(3);
	}
	else if(cmd.equals("Quit")){
	    dispose();
	}
    }

    private void setFields(int mode){
	float value = 0.0f;
	float step = 0.0f;
	switch(mode) {
	case 1: // Linear
	    for(int i=0; i<lines; i++){
		// For min 0, max 10 and 5 lines this gives 0, 2, 4, 6 and 8; max itself is not reached
		// because i/lines stays below 1.
		value = (((float)i/(float)lines)*(max-min)+min);
		valuefield[i].setText(Float.toString(value));
	    }
	    break;
	case 2: // Log
	    for(int i=0; i<lines; i++){
		// With lines equal to 1 this divides by zero. For min 0, max 100 and 3 lines, step is
		// ln(100)/2, which gives 1, 10 and 100.
		step = (float)(Math.log(max-min)/(float)(lines-1));
		value = (float)(min + Math.pow(Math.E, (double)i*step));
		valuefield[i].setText(Float.toString(value));
	    }
	    break;
	case 3:
	    for(int i=0; i<lines; i++){
		// Random values lie in [min, max).
		value = (float)(Math.random()*(float)(max-min)+min);
		valuefield[i].setText(Float.toString(value));
	    }
	    break;
	}
	// clear rest of the fields
	for(int i=lines; i<30; i++){
	    valuefield[i].setText("");
	}
    }

    private void makeGUI(){
	this.setLayout(new BorderLayout());

	this.setSize(260,420);

	Panel ps = new Panel();

	JTabbedPane tpane = new JTabbedPane();
	tpane.addTab("1-10", p1 = new Panel());
	tpane.setSelectedIndex(0);
	tpane.addTab("11-20", p2 = new Panel());
	tpane.addTab("21-30", p3 = new Panel());

	p1.setLayout(new GridLayout(10,1));
	p2.setLayout(new GridLayout(10,1));
	p3.setLayout(new GridLayout(10,1));

	for(int i=0; i<10; i++){
	    Panel fp = new Panel();
	    fp.setLayout(new BorderLayout());
	    fp.add("West",new Label(Integer.toString(i)));
	    fp.add("Center",valuefield[i]=new TextField());
	    p1.add(fp);

	    fp = new Panel();
	    fp.setLayout(new BorderLayout());
	    fp.add("West",new Label(Integer.toString(i+10)));
	    fp.add("Center",valuefield[i+10]=new TextField());
	    p2.add(fp);

	    fp = new Panel();
	    fp.setLayout(new BorderLayout());
	    fp.add("West",new Label(Integer.toString(i+20)));
	    fp.add("Center",valuefield[i+20]=new TextField());
	    p3.add(fp);
	}
	// Runs after the loop above because it writes into the fields that loop creates.
	setFields(1);

	Button btn = new Button("Log Step");
	btn.addActionListener(this);
	ps.add(btn);

	btn = new Button("Random");
	btn.addActionListener(this);
	ps.add(btn);

	btn = new Button("Apply");
	btn.addActionListener(this);
	ps.add(btn);

	btn = new Button("Quit");
	btn.addActionListener(this);
	ps.add(btn);

	this.add("Center",tpane);
	this.add("South", ps);
    }
}
