/*
 * Modal dialog that shows one editable row per name, prefilled from labels, and writes the edited
 * text back when Apply is pressed.
 */
package sv.ui;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Color;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class LabelInputDialog extends Dialog implements ActionListener {

  String[] labels;
  TextField[] tfs;

  /**
   * names and labels should be the same length, since rows are built per name while the field
   * array and the Apply loop are sized from labels. The labels array is kept, not copied, so Apply
   * writes into the caller's array.
   */
  public LabelInputDialog(Frame parent, String[] names, String[] labels) {
    super(parent, "Label Change", true);
    this.labels = labels;
    tfs = new TextField[labels.length];
    makeGUI(names);
    pack();
  }

  /**
   * The three buttons share this listener and are told apart by their caption, so these strings
   * must match those in makeGUI. Clear empties the fields but keeps the dialog open.
   */
  public void actionPerformed(ActionEvent e) {
    String label = e.getActionCommand();
    if (label.equals("Apply")) {
      for (int i=0; i<tfs.length; i++) {
        labels[i] = tfs[i].getText().trim();
      }
      dispose();
    } else if (label.equals("Clear")) {
      for (int i=0; i<tfs.length; i++) {
        tfs[i].setText("");
      }
    } else if (label.equals("Cancel")) {
      // After Cancel, getLabels returns null, which lets callers tell it from Apply; the caller's
      // array stays untouched.
      labels = null;
      dispose();
    }
  }

  /**
   * The dialog is modal, so showing it blocks and this is read once it has closed.
   */
  public String[] getLabels() {
    return labels;
  }

  private void makeGUI(String[] names) {
    int nBands = names.length;
    setLayout(new BorderLayout());
    JPanel topPanel = new JPanel();
    ((Container) topPanel).setLayout(new GridLayout(nBands,2));
    ((JComponent) topPanel).setBorder(new TitledBorder("Change Labels"));
    for (int i=0; i<nBands; i++) {
      ((Container) topPanel).add(new Label(names[i], Label.LEFT));
      ((Container) topPanel).add(tfs[i] = new TextField(20));
      tfs[i].setText(labels[i]);
      tfs[i].setForeground(Color.blue);
    }

    Panel buttonPanel = new Panel();
    buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
    Button apply = new Button("Apply");
    apply.addActionListener(this);
    buttonPanel.add(apply);
    Button clear = new Button("Clear");
    clear.addActionListener(this);
    buttonPanel.add(clear);
    Button cancel = new Button("Cancel");
    cancel.addActionListener(this);
    buttonPanel.add(cancel);

    add("Center", topPanel);
    add("South", buttonPanel);
  }

}
