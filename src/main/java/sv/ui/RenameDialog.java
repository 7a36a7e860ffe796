/*
 * Modal dialog for renaming one data set of the parent frame. It lists the titles held in the
 * frame's dataSetVector and copies the selected title into an editable field. On Apply it records
 * the old title and the edited one as a pair. Any button press or list double-click closes the
 * dialog, after which the caller reads the pair from getArguments, where null means cancel or no
 * rename. List positions are used as indexes into dataSetVector, so the two must stay in the same
 * order.
 */
package sv.ui;

import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.util.Enumeration;

import sv.kernel.DataSet;
import sv.kernel.GFrame;

public class RenameDialog extends Dialog implements ActionListener, ItemListener{
    private TextField titleField;
    private List dataList;
    private String[] titleArgs; 
    private GFrame gframe;

    public RenameDialog(Frame parent){
        super(parent,"Rename the data set(s)",true);
        // The parent must be a GFrame, otherwise this cast throws ClassCastException before any
        // component exists.
        gframe = (GFrame)parent; 
        // makeGUI has to run first because refleshItems fills dataList and titleField, which
        // makeGUI creates.
        makeGUI();
        refleshItems();
        pack();
    }


    public void refleshItems(){
	// Clearing first lets the method be called again to rebuild the list without duplicating
	// titles.
	if(dataList.getItemCount() > 0) dataList.removeAll();
        Enumeration en=this.gframe.dataSetVector.elements();
	boolean firsttime=true;
	while(en.hasMoreElements()) {
	    DataSet ds=(DataSet) en.nextElement();
	    dataList.addItem(ds.getTitle());
            if(firsttime){ 
               titleField.setText(ds.getTitle());
               firsttime=false;
            }
        }
        // Selecting index 0 matches the title just placed in the field, so pressing Apply without
        // clicking renames the first data set.
        dataList.select(0);
    }

    public void actionPerformed(ActionEvent e){
        String cmd=e.getActionCommand();
        // getSelectedIndex returns -1 when nothing is selected, in which case Apply renames
        // nothing.
        int idx=dataList.getSelectedIndex();
        // A double-click in the list also arrives here, with the item's title as command; it
        // matches neither branch, so it only closes the dialog and leaves titleArgs as it was.
        if (cmd.equals("Apply") && idx>=0) {
           titleArgs=new String[2];
           DataSet ds=(DataSet) gframe.dataSetVector.elementAt(idx);
           titleArgs[0]=ds.getTitle();
           // Element 0 is the current title and element 1 the new one trimmed of surrounding
           // whitespace, so " Run 2 " is stored as "Run 2".
           titleArgs[1]=titleField.getText().trim();
        }
        else if (cmd.equals("Cancel")) {
           titleArgs=null;
        } 
        dispose();
    }

    public String[] getArguments(){ return titleArgs; }

    public void itemStateChanged(ItemEvent e){
        if(e.getStateChange()==ItemEvent.SELECTED) {
           int idx=dataList.getSelectedIndex();
           // The list index is used directly on dataSetVector, which works because refleshItems
           // added the titles in the vector's order.
           DataSet ds=(DataSet) gframe.dataSetVector.elementAt(idx);
           titleField.setText(ds.getTitle());
       }
    }

    /** Crate GUI for this Dialog Object */
    private void makeGUI(){
        //1. All Components Necessary
        //layout
        setLayout(new BorderLayout());
        GridBagLayout gbl = new GridBagLayout();
        GridBagConstraints gbc = new GridBagConstraints();
        //dataSetList Panel
        Panel listPanel=new Panel();
        //Current Seeting Panel
        JPanel settingPanel=new JPanel();
        Panel buttonPanel=new Panel();
        //2. Lay out Components
        //DataSet list panel
	listPanel.setLayout(new BorderLayout());
	listPanel.add("North", new Label("Available DataSet for this frame:"));
	listPanel.add("Center",
	   dataList=new List(5, false)); //AWT List!!
	dataList.addActionListener(this);
        dataList.addItemListener(this); 
        //Current Setting panel
        settingPanel.setLayout(gbl);
        settingPanel.setBorder(new TitledBorder("Current Setting"));
        gbc.gridx=1;
        gbc.gridy=1;
        Label lbl=new Label("Title:");
        gbl.setConstraints(lbl, gbc);
        settingPanel.add(lbl);
        gbc.gridx=2;
        gbc.gridy=1;
        gbc.gridwidth=4;
        titleField=new TextField(25);
        gbl.setConstraints(titleField, gbc);
        settingPanel.add(titleField);
	//Button Panel
	buttonPanel.setLayout(new BorderLayout());
        // This FlowLayout replaces the BorderLayout set just above, so the buttons sit
        // right-aligned with 5-pixel gaps.
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT,5,5));
        Button btn;
	btn=new Button("Apply");
	btn.addActionListener(this);
	buttonPanel.add(btn);
	btn=new Button("Cancel");
	btn.addActionListener(this);
	buttonPanel.add(btn); 
	//3. Insert components
	add("North",listPanel);
	add("Center",settingPanel);
	add("South",buttonPanel);
    }
}
