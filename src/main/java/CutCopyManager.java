/*
 * Modeless dialog that lets the user choose which data sets of a 1D, 2D or 3D plot frame to cut or
 * copy. The owning frame's dataSetVector fills a multi-select list with titles in vector order, so
 * a list index is the data set's position in that vector. Ok passes the selected indexes and the
 * cut-or-copy flag to the frame's multiCutCopy and closes. Cancel only clears the selection and
 * leaves the dialog open.
 */
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.GridLayout;
import java.awt.Image;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import sv.kernel.DataSet1D;
import sv.kernel.DataSet2D;
import sv.kernel.DataSet3D;
import sv.ui.SimpleCanvas;

class CutCopyManager extends Dialog
    implements ActionListener
 {

    private List dataList;
    protected GFPlane gframe1d;
    protected GFrame2D gframe2d;
    protected GFrame3D gframe3d;
    /**
     * 1, 2 or 3; selects which of the three frame fields is set and used.
     */
    int mode;
    private boolean cutting;

    /**
     * Rank-1 form: the owner must be a GFPlane.
     */
    public CutCopyManager(Frame frame, String title,boolean bool) {
        super(frame, title, false);
        gframe1d = (GFPlane) frame;
        cutting = bool;
        mode =  1;
        makeGUI();
        pack();
    }

    public CutCopyManager(Frame frame, String title,boolean bool,int m) {
        super(frame, title, false);
         cutting = bool;
         mode = m;
        // Only ranks 2 and 3 are accepted here; any other mode, including 1, prints a message and
        // returns before the GUI is built or packed, leaving an empty dialog.
        if(mode == 2) gframe2d = (GFrame2D) frame;
        else if(mode == 3) gframe3d = (GFrame3D) frame;
        else {
      	System.out.println("Unknown rank data ...");
      	return;
        }
        makeGUI();
        pack();
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals("  Ok  ")) {
      	// Empty when nothing is selected; multiCutCopy receives it as it is.
      	int selected[] = dataList.getSelectedIndexes();
      	if(mode ==1)
      	    gframe1d.multiCutCopy(selected,cutting);
      	else if (mode ==2) 
      	    gframe2d.multiCutCopy(selected,cutting);
      	else if (mode ==3) 
      	    gframe3d.multiCutCopy(selected,cutting);
      	dispose();
        } else
        if (command.equals("Cancel")) {
      	for (int j = 0; j < dataList.getItemCount(); j++)
      	    dataList.deselect(j);

        }
    }
    private void makeGUI() {
        setLayout(new BorderLayout());

        GridBagLayout g = new GridBagLayout();
        GridBagConstraints gc = new GridBagConstraints();
        JPanel jdataPanel = new JPanel();
        ((JPanel) jdataPanel).setLayout(g);

        ((JPanel)jdataPanel).setBorder(new TitledBorder("Cut & Copy"));
        // The icon is looked up on the class path relative to this class's package.
        Image oImage =  getToolkit().getImage(getClass().getResource("icons/request.gif"));

        Component c= new SimpleCanvas(oImage);
        c.setSize(40,40);

        // setConstraints copies gc, so later changes affect only components registered afterwards;
        // the fill set for the list applies to it alone.
        gc.gridx=1;gc.gridy=1;
        g.setConstraints(c,gc);
        ((JPanel)jdataPanel).add(c);

        Container LabelPanel = new Panel();
        LabelPanel.setLayout(new GridLayout(3, 1));
        LabelPanel.add(new Label("You have to choose the DataSet from the list"));
        LabelPanel.add(new Label("to Cut or Copy because of multiple DataSet. "));

        gc.gridx=2;gc.gridy=1;
        g.setConstraints(LabelPanel,gc);
        ((Container)jdataPanel).add(LabelPanel);

        gc.gridx=2;gc.gridy=2;
        gc.fill=GridBagConstraints.BOTH;
        dataList = new List(5, true);
        // A double-click on a row sends an action whose command is that row's text, which
        // actionPerformed compares with the button labels.
        dataList.addActionListener(this);
        g.setConstraints(dataList,gc);
        ((Container)jdataPanel).add(dataList);

        // Each branch reads the frame field set for its mode and casts data sets to the type of
        // that rank.
        if(mode ==1) {
            Enumeration enumeration = gframe1d.dataSetVector.elements();
            while (enumeration.hasMoreElements()) {
      	DataSet1D ds = (DataSet1D) enumeration.nextElement();
      	dataList.addItem(ds.getTitle());
            }
        }else if(mode ==2) {
            Enumeration enumeration = gframe2d.dataSetVector.elements();
            while (enumeration.hasMoreElements()) {
      	DataSet2D ds = (DataSet2D) enumeration.nextElement();
      	dataList.addItem(ds.getTitle());
            }
        }else if (mode ==3) {
            Enumeration enumeration = gframe3d.dataSetVector.elements();
            while (enumeration.hasMoreElements()) {
      	DataSet3D ds = (DataSet3D) enumeration.nextElement();
      	dataList.addItem(ds.getTitle());
            }
        }
        Container btnPanel = new Panel();
        btnPanel.setLayout(new BorderLayout());
        // Right-aligned (FlowLayout.RIGHT) with 5-pixel gaps; replaces the BorderLayout set just
        // before.
        btnPanel.setLayout(new FlowLayout(2, 5, 5));
        // The padded label is also the command string that actionPerformed compares against.
        Button btnOk = new Button("  Ok  ");
        btnOk.addActionListener(this);
        btnPanel.add(btnOk);
        Button btnCan = new Button("Cancel");
        btnCan.addActionListener(this);
        btnPanel.add(btnCan);
        add("Center",jdataPanel);
        add("South",btnPanel);
    }
}
