/*
 * Modal dialog that lets the user edit tick counts, number format and grid flags for an X and a Y
 * axis, one tab per axis. The constructor copies a ten-entry int array and a two-entry boolean
 * array into fields, then builds text fields, radio buttons and checkboxes preset from them. The
 * radio listener keeps the format codes and the enabled state of the significant-digit fields in
 * step. Apply gathers every value into a twelve-string array in the same order as the input
 * arrays, Cancel clears it, and both close the dialog; the caller then reads the result through
 * getSettings.
 */
package sv.ui;

import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.JCheckBox;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JTabbedPane;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

/**
 * Being modal, the dialog blocks whoever shows it until Apply or Cancel disposes it, so
 * getSettings can be read straight afterwards.
 */
public class TickerSetting extends Dialog implements ActionListener , ItemListener {
	int xticks;
	int yticks;
	int xsmallticks;
	int ysmallticks;
        int xsig;
        int xprec;
        /**
         * Format codes are 0 for algebraic and 1 for scientific; any other value presets the
         * algebraic button, whose listener then replaces it with 0.
         */
        int xformat;
        int ysig;
        int yprec;
        int yformat;
        boolean xgrid;
        boolean ygrid;

	TextField xtickField;
	TextField ytickField;
	TextField xsmalltickField;
	TextField ysmalltickField;

	/**
	 * ticks needs at least ten entries and flags at least two: indices 0–3 are the x and y major
	 * and minor tick counts, and 4–9 are the x, then y, significant, precision and format values.
	 */
	public TickerSetting(Frame frame, int[] ticks, boolean[] flags) {
		super(frame, "Tick Mark Change", true);
		xticks = ticks[0];
		yticks = ticks[1];
		xsmallticks = ticks[2];
		ysmallticks = ticks[3];
                xsig = ticks[4];
                xprec = ticks[5];
                xformat = ticks[6];
                ysig = ticks[7];
                yprec = ticks[8];
                yformat = ticks[9];
                xgrid = flags[0];
                ygrid = flags[1];
		// makeGUI has to run after the fields are set, because it presets every control from them;
		// pack then sizes the dialog to the finished layout.
		makeGUI();
		pack();
	}

        /**
         * These two fields are created at declaration, before the constructor body runs, so they
         * already exist when the radio buttons are preselected and the listener enables or
         * disables them.
         */
        TextField xsigField = new TextField(3);
        TextField ysigField = new TextField(3);
        TextField xprecField;
        TextField yprecField;
        JRadioButton xalgbtn;
        JRadioButton xscibtn;
        JRadioButton yalgbtn;
        JRadioButton yscibtn;
	JCheckBox xgridcb;
	JCheckBox ygridcb;

        /**
         * Stays null until Apply is pressed and is set back to null by Cancel.
         */
        String[] settingArr;

	public void actionPerformed(ActionEvent e) {
		String actioncmd = e.getActionCommand();
		if (actioncmd.equals("Apply")) {
                    // Entries 0–9 follow the constructor's ticks array and 10–11 its flags. Text
                    // is trimmed but not parsed, so the caller has to cope with non-numeric input.
                    // The two format entries come from the fields kept by itemStateChanged, not
                    // from a control.
                    settingArr = new String[12];
                    settingArr[0] = xtickField.getText().trim();
                    settingArr[1] = ytickField.getText().trim();
                    settingArr[2] = xsmalltickField.getText().trim();
                    settingArr[3] = ysmalltickField.getText().trim();
                    settingArr[4] = xsigField.getText().trim();
                    settingArr[5] = xprecField.getText().trim();
                    settingArr[6] = String.valueOf(xformat);
                    settingArr[7] = ysigField.getText().trim();
                    settingArr[8] = yprecField.getText().trim();
                    settingArr[9] = String.valueOf(yformat);
                    if ( xgridcb.isSelected()) settingArr[10] = "true";
                    else settingArr[10] = "false";
                    if ( ygridcb.isSelected()) settingArr[11] = "true";
                    else settingArr[11] = "false";
		} else if (actioncmd.equals("Cancel")) {
                    settingArr = null;
                }
		// Runs for both buttons and returns control to the code that showed the modal dialog.
		dispose();
	}

        /**
         * Returns null if Cancel was pressed or Apply never was.
         */
        public String[] getSettings() {
          return settingArr;
        }

        public void itemStateChanged(ItemEvent e) {
          if (e.getSource() instanceof JRadioButton) {
            int cmd = e.getStateChange();
            // Only selection events count; the deselection event fired when a group switches
            // buttons is ignored, so each switch updates the format once. Buttons are matched by
            // label, so a label change in makeGUI must be made here too.
            if (cmd == ItemEvent.SELECTED) {
              String radiocmd = ((JRadioButton)e.getSource()).getText();
              if (radiocmd.equals("Algebraic(x)")) {
                // Algebraic mode disables the significant-digit field but leaves precision
                // editable; the disabled field's text is still read on Apply.
                xsigField.setEnabled(false);
                xformat = 0;
              } else
              if (radiocmd.equals("Scientific(x)")) {
                xsigField.setEnabled(true);
                xformat = 1;
              }
              if (radiocmd.equals("Algebraic(y)")) {
                ysigField.setEnabled(false);
                yformat = 0;
              }
              if (radiocmd.equals("Scientific(y)")) {
                ysigField.setEnabled(true);
                yformat = 1;
              }
            }
          }
        }

	/**
	 * Builds one BoxLayout panel per axis, stacking rows for major ticks, minor ticks, format
	 * buttons, significant and precision fields, and a grid checkbox. The two panels go into tabs
	 * above a right-aligned Apply/Cancel row.
	 */
	private void makeGUI() {
		BorderLayout bl = new BorderLayout();
                bl.setVgap(3);
		setLayout(bl);
		JTabbedPane tabpane = new JTabbedPane();
		JPanel xpanel = new JPanel();
		xpanel.setLayout(new BoxLayout(xpanel,BoxLayout.Y_AXIS));
                xpanel.setBorder(SVUIC.systemBorder);

		JPanel ypanel = new JPanel();
		ypanel.setLayout(new BoxLayout(ypanel,BoxLayout.Y_AXIS));
                ypanel.setBorder(SVUIC.systemBorder);

		Panel xtickpanel = new Panel();
		xtickpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		xtickpanel.add(new Label("Number of major ticks"));
		xtickField = new TextField(3);
		xtickpanel.add(xtickField);
		xtickField.setText(String.valueOf(xticks));
		xpanel.add(xtickpanel);

		Panel xsmalltickpanel = new Panel();
		xsmalltickpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		xsmalltickpanel.add(new Label("No of minor ticks between major ticks"));
              	xsmalltickField = new TextField(3);
		xsmalltickpanel.add(xsmalltickField);
		xsmalltickField.setText(String.valueOf(xsmallticks));
		xpanel.add(xsmalltickpanel);

		ButtonGroup xbg = new ButtonGroup();

		Panel xformatpanel = new Panel();
		xformatpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                xalgbtn = new JRadioButton("Algebraic(x)");
                xbg.add(xalgbtn);
                // The listener is attached before the preselection below, so setSelected fires
                // itemStateChanged, which sets xformat and the significant field's enabled state
                // to match.
                xalgbtn.addItemListener(this);
                xformatpanel.add(xalgbtn);
                xscibtn = new JRadioButton("Scientific(x)");
                xbg.add(xscibtn);
                xscibtn.addItemListener(this);
                xformatpanel.add(xscibtn);
                if (xformat == 1) {
                  xscibtn.setSelected(true);
                } else {
                  xalgbtn.setSelected(true);
                }
                xpanel.add(xformatpanel);

                Panel xsigpanel = new Panel();
                xsigpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                xsigpanel.add(new Label("Significant"));
                xsigpanel.add(xsigField);
                xsigField.setText(String.valueOf(xsig));
                xsigpanel.add(new Label("Precision"));
                xprecField = new TextField(3);
                xsigpanel.add(xprecField);
                xprecField.setText(String.valueOf(xprec));
                xpanel.add(xsigpanel);

		xpanel.add(xgridcb = new JCheckBox("Draw grid",xgrid));

                Panel ytickpanel = new Panel();
		ytickpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                ytickpanel.add(new Label("Number of major ticks"));
                ytickField = new TextField(3);
                ytickpanel.add(ytickField);
		ytickField.setText(String.valueOf(yticks));
		ypanel.add(ytickpanel);

		Panel ysmalltickpanel = new Panel();
		ysmalltickpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
		ysmalltickpanel.add(new Label("No of minor ticks between major ticks"));
              	ysmalltickField = new TextField(3);
		ysmalltickpanel.add(ysmalltickField);
		ysmalltickField.setText(String.valueOf(ysmallticks));
		ypanel.add(ysmalltickpanel);

		ButtonGroup ybg = new ButtonGroup();

		Panel yformatpanel = new Panel();
		yformatpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                yalgbtn = new JRadioButton("Algebraic(y)");
                ybg.add(yalgbtn);
                yalgbtn.addItemListener(this);
                yformatpanel.add(yalgbtn);
                yscibtn = new JRadioButton("Scientific(y)");
                ybg.add(yscibtn);
                yscibtn.addItemListener(this);
                yformatpanel.add(yscibtn);
                if (yformat == 1) {
                  yscibtn.setSelected(true);
                } else {
                  yalgbtn.setSelected(true);
                }
                ypanel.add(yformatpanel);

                Panel ysigpanel = new Panel();
                ysigpanel.setLayout(new FlowLayout(FlowLayout.LEFT));
                ysigpanel.add(new Label("Significant"));
                ysigpanel.add(ysigField);
                ysigField.setText(String.valueOf(ysig));
                ysigpanel.add(new Label("Precision"));
                yprecField = new TextField(3);
                ysigpanel.add(yprecField);
                yprecField.setText(String.valueOf(yprec));
                ypanel.add(ysigpanel);

		ypanel.add(ygridcb = new JCheckBox("Draw grid",ygrid));

 		tabpane.addTab("X Axis" , xpanel);
 		// Makes the dialog open on the X tab.
 		tabpane.setSelectedIndex(0);
		tabpane.addTab("Y Axis" , ypanel);

		Panel buttonpanel = new Panel();
		buttonpanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
		Button btn = new Button("Apply");
		btn.addActionListener(this);
		buttonpanel.add(btn);
		btn = new Button("Cancel");
		btn.addActionListener(this);
		buttonpanel.add(btn);

		add("Center" , tabpane);
		add("South" ,buttonpanel);
	}
}
