/*
 * Modal dialog that shows an incoming collaboration request and lets the user accept or refuse it,
 * optionally allowing master mode. Pressing either button stores the checkbox state and the
 * choice, then closes the dialog. The caller reads them afterwards through getConnectionMode and
 * isAccepted.
 */
package sv.ui;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class ReplyDialog extends  Dialog implements ActionListener{
    Checkbox masterCheck;
    /**
     * 1 when master mode is allowed, 0 when not; the default of 1 matches the checkbox's initial
     * checked state.
     */
    int masterMode=1;
    /**
     * Stays false unless Accept was pressed.
     */
    boolean accepted=false; 
    String hostname;
    int port;

    public ReplyDialog(Frame parent, String hostname, int port, String title, String msg){
        super(parent,"Collaboration Requested",true);
        this.hostname=hostname;
	this.port=port;
        makeGUI(title, msg);
        pack();
    }

    public void actionPerformed(ActionEvent e){
        String cmd=e.getActionCommand();
	// The checkbox is read for either button, so masterMode reflects it even when the request is
	// refused.
	if (masterCheck.getState()){
	   masterMode=1;
	}
	else 
	   masterMode=0;
	if (cmd.equals("Accept")) {
	   accepted=true;
	}
	else if (cmd.equals("Refuse")) {
	   accepted=false;
	}
        dispose();
    }

    public int getConnectionMode(){ return masterMode; }

    public boolean isAccepted() { return accepted; }

    /** Crate GUI for this Dialog Object */
    private void makeGUI(String title, String msg){
        setLayout(new BorderLayout());
	JPanel centerPanel=new JPanel();
	Panel buttonPanel=new Panel();
        centerPanel.setLayout(new BorderLayout());
        centerPanel.setBorder(new TitledBorder(title));
        Label lbl=new Label(msg, Label.LEFT);
        centerPanel.add("Center", lbl);
	lbl.setForeground(Color.blue);
        centerPanel.add("South", masterCheck =new Checkbox("Allow Master Mode", true));
	buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
        Button btn;
        btn=new Button("Accept");
        btn.addActionListener(this);
        buttonPanel.add(btn);
        btn=new Button("Refuse");
        btn.addActionListener(this);
        buttonPanel.add(btn);
        add("Center",centerPanel);
        add("South",buttonPanel);
    }
}
