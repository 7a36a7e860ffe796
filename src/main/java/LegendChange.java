/*
 * Lets the user edit the legend of a one-dimensional graph frame: the name, line color and marker
 * of each data set. The combo box sets the index held in selected, and the name field, color
 * chooser and marker dialog write into the arrays at that index. The arrays are the caller's own,
 * so edits change them in place even before Ok. Ok flattens them and passes them to the frame
 * manager, then closes the window; Cancel only closes it.
 */
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JComboBox;
import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.JColorChooser;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

import sv.ui.MarkerChooser;
import sv.ui.SVUIC;

public class LegendChange extends Frame
	   implements ActionListener, ItemListener
{
  public LegendChange(GFPOneD gframe, String[] names, Color[] colors,
						int[] markers)
  {
	super("Legend Content Change");
	this.gframe = gframe;
	this.names = names;
	this.colors = colors;
	this.markers = markers;
	makeGUI();
	pack();
  }

  public void actionPerformed(ActionEvent event)
  {
	String cmd = event.getActionCommand();

	// Pressing Enter in the name field commits the trimmed text for the selected set; a typed name
	// not committed this way or by Ok is replaced once another set is chosen.
	if ( event.getSource() instanceof TextField ) {
	   names[selected] = namefield.getText().trim(); 
        }

	if ( cmd.equals("Ok") ) {
	  // Three strings per set, in the order name, RGB int and marker; with two sets the array
	  // holds six values.
	  String[] values = new String[names.length * 3];
	  int j = 0;
	  // Commits the field once more, so a name typed without pressing Enter is kept.
	  names[selected] = namefield.getText().trim(); 
	  for ( int i = 0; i < names.length; i++) {
	  	values[j++] = names[i];
	  	values[j++] = String.valueOf(colors[i].getRGB());
	  	values[j++] = String.valueOf(markers[i]);
	  }
	  svserver.fmanager.action1d(gframe, 16, values, true);
	  dispose();
	} else if ( cmd.equals("Cancel")) {
	  dispose();
	} else if ( cmd.equals("Line Color") ) {
	  Color color = JColorChooser.showDialog(this,
						      "Line Color",
						      colors[selected]);
	  // keep the old color when the chooser is cancelled
	  if ( color != null )
	    colors[selected] = color;
	} else if ( cmd.equals("Marker Type") ) {
	  MarkerChooser dialog = new MarkerChooser(this, markers[selected]);
	  dialog.show();
	  // The chosen marker is read back from the dialog as soon as show returns.
	  markers[selected] = dialog.getType_2();
	}
  }

  public void itemStateChanged(ItemEvent event)
  {
  	
    if ( event.getSource() instanceof JComboBox ) {
      // A change of selection also fires a DESELECTED event for the old item; only the SELECTED
      // event updates the field.
      if ( event.getStateChange() == ItemEvent.DESELECTED )
        return;
      selected = datasets.getSelectedIndex();
      namefield.setText(names[selected]);
    }
  }

  private void makeGUI()
  {
    Panel bp;
    Button button;

   // set layout
    setLayout(new BorderLayout());

    JPanel panel = new JPanel();
    panel.setLayout(new BoxLayout(panel, BoxLayout.Y_AXIS));
    panel.setBorder(SVUIC.systemBorder);

    panel.add(new Label("Current available data set(s)"));
    panel.add(datasets=new JComboBox());
    // The listener is added before the items, so adding the first item, which selects it, fills
    // the name field with names[0].
    datasets.addItemListener(this);
    for ( int i = 0; i < names.length; i++)
	  datasets.addItem(names[i]);


    panel.add(Box.createRigidArea(new Dimension(10,1)));
    panel.add(new Label("Data set name:"));
    panel.add(namefield);
    namefield.addActionListener(this);

    Panel mp = new Panel();
    mp.setLayout(new GridLayout(1,2));
    mp.add(button=new Button("Line Color"));
    button.addActionListener(this);
    mp.add(button=new Button("Marker Type"));
    button.addActionListener(this);
    panel.add(mp);

    bp = new Panel();
    bp.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    button = new Button("Ok");
    button.addActionListener(this);
    bp.add(button);
    button = new Button("Cancel");
    button.addActionListener(this);
    bp.add(button);

    add("Center", panel);
    add("South", bp);
  }

  String[] names;
  Color[] colors;
  int[] markers;
  /**
   * Index into names, colors and markers of the set being edited; it starts at 0, matching the
   * first combo item.
   */
  int selected;
  JComboBox datasets;
  TextField namefield=new TextField();
  GFPOneD gframe;

}
