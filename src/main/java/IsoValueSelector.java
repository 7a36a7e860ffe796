/*
 * Lets the user type a new iso threshold for a GFrame3D, and shows the zmin-zmax range and the
 * current threshold. Pressing Enter in the field or clicking Ok parses the text as a float and
 * passes it to setNewThreshold, together with the checkbox state and the frame's first data set.
 * Quit disposes the window and clears the frame's selector reference.
 */
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import sv.kernel.DataSet3D;

class IsoValueSelector extends Frame 
    implements ActionListener {
    TextField inputField; // input text
    GFrame3D gf3d;
    float threshold, zmin, zmax;
    Checkbox modeCB;
    
    public IsoValueSelector(GFrame3D gf, float f, float zmi, float zma) {
	setTitle("Iso Value");
	gf3d=gf;
	threshold=f;
	zmin=zmi;
	zmax=zma;
	makeGUI();
	pack();
    }
    
    public void actionPerformed(ActionEvent e) {
	String argS = e.getActionCommand();

	// A button's action command is its label, so the padded "  Ok  " must match the button text
	// exactly.
	if( (e.getSource() instanceof TextField) || 
	    argS.equals("  Ok  ")){
	    
	    String tmpS = inputField.getText().trim();
	    // Blank input is ignored, while a parse failure or any exception from setNewThreshold
	    // shows a message on the frame's monitor.
	    if(tmpS.length() < 1) return;

	    try {
		gf3d.setNewThreshold(Float.valueOf(tmpS).floatValue(), 
			       modeCB.getState(),
			       (DataSet3D)(gf3d.dataSetVector.firstElement()));
	    }
	    catch(Exception ex) {
		gf3d.monitor.display("Is it a number? ...", true);
	    }
	}
	else if( argS.equals("Quit")) {
	    this.dispose();
	    // After this, the frame no longer refers to the closed window.
	    gf3d.selector=null;
	}
    }

    private void makeGUI() {
	setLayout(new BorderLayout());

	JPanel  p = new JPanel();
	((Container)p).setLayout(new BorderLayout());
	((JComponent)p).setBorder(new TitledBorder("Enter threshold"));

	// add label
	((Container)p).add("North", 
		   new JLabel("Range: "+zmin+" - "+zmax));

 	((Container)p).add("Center", inputField = new TextField(30));
	((Container)p).add("South", 
	     modeCB = new Checkbox("Change only current TimeData's threshold", 
			      false));

	inputField.setText(String.valueOf(threshold));
	inputField.addActionListener(this);

	Container bp = new Panel();

	bp.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));

	Button button = new Button("  Ok  ");
	button.addActionListener(this);
	bp.add(button);

	button = new Button("Quit");
	button.addActionListener(this);
	bp.add(button);

	add("Center", p);
	add("South", bp);

    }
};
