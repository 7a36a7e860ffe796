/*
 * Modeless dialog that edits the contour settings of the GFrame2D that owns it. A slider sets the
 * number of lines (0 to 30) and two text fields set the minimum and maximum. Apply sends all three
 * to the frame and gives its canvas an evenly spaced array of levels. The label checkbox acts on
 * the canvas at once, without Apply. User Mode replaces this dialog with a UserContourDialog
 * seeded from the values this dialog was opened with, and Quit just closes it.
 */
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Checkbox;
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
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;

public class ContourDialog extends Dialog
    implements ActionListener, ItemListener
 {

    private JSlider lineslider;
    private TextField minfield, maxfield;
    /**
     * Constructor values: they seed the widgets and are passed unchanged to UserContourDialog, and
     * Apply never updates them.
     */
    private int lines;
    private float min, max;
    private Checkbox labelCheck;
    private boolean isLabel;
    protected GFrame2D gframe;
    private Label slideValue;

    public ContourDialog(Frame frame, int lines, float min, float max) {
        super(frame, "Contour Configuration", false);
        // The owner must be a GFrame2D, or this cast throws ClassCastException before any widget
        // is built.
        gframe = (GFrame2D) frame;
        this.lines = lines;
        this.min = min;
        this.max = max;
        makeGUI();
    }

    public void actionPerformed(ActionEvent event) {
        String command = event.getActionCommand();
        if (command.equals("Apply")) {
            int numLines = lineslider.getValue();
            gframe.setContourLines(lineslider.getValue());
            // The fields are parsed as floats, so non-numeric text throws NumberFormatException
            // and nothing below runs, though the line count has already been sent.
            Float minValue = new Float(minfield.getText());
            Float maxValue = new Float(maxfield.getText());
            gframe.setContourMin(minValue);
            gframe.setContourMax(maxValue);
            float maxFloat = maxValue.floatValue();
            float minFloat = minValue.floatValue();
            float levels[] = new float[numLines];
            // Level i is min + (i/n)(max - min), so the levels start at min and stop one step
            // short of max; e.g. n = 4, min 0, max 10 gives 0, 2.5, 5, 7.5. A count of 0 gives an
            // empty array.
            for(int i = 0; i < numLines; i++)
                levels[i] = ((float)i / (float)numLines) * (maxFloat - minFloat) + minFloat;

            gframe.canvas.setContourValues(levels, true);
        }  else
        if (command.equals("User Mode")) {
            // Uses the constructor's lines, min and max, not any edits made in this dialog.
            UserContourDialog ucd = new UserContourDialog(gframe,
                                                          lines, min, max);
            ((Dialog)ucd).show();
            dispose();
        }  else
        if (command.equals("Quit ")) {
            dispose();
        }
    }

    public void itemStateChanged(ItemEvent event) {
        // A Checkbox event's item is its label text, so this string must match the checkbox label
        // built in makeGUI.
        if (event.getItem().toString().equals("Draw Contour Label")) {
            gframe.canvas.drawContourLabel(labelCheck.getState());
        }
    }

    private void makeGUI() {
        setLayout(new BorderLayout());
        setSize(200, 360);
        Container panelPtr = new Panel();
        Container contourBtnPtr = new Panel();
        panelPtr.setLayout(new GridLayout(3, 1));
        JPanel contourPanelPtr = new JPanel();
        contourPanelPtr.setLayout(new GridLayout(2, 1));
        contourPanelPtr.setBorder(new TitledBorder("Contour Lines & Label: "));
        Container sliderPanelPtr = new Panel();
        sliderPanelPtr.setLayout(new BorderLayout());
        // Horizontal slider from 0 to 30 starting at lines; a lines value outside that range makes
        // the slider's model throw IllegalArgumentException.
        sliderPanelPtr.add("Center", lineslider = new JSlider(0, 0, 30, lines));
        sliderPanelPtr.add("East",  slideValue = new Label(String.valueOf(lines)));
        contourPanelPtr.add(sliderPanelPtr);
        // Must run after the slider and its value label exist, since the listener reads both.
        createSlideListener();
        contourPanelPtr.add(labelCheck = new Checkbox("Draw Contour Label"));
        labelCheck.addItemListener(this);
        labelCheck.setState(false);
        panelPtr.add(contourPanelPtr);
        JPanel minPanelPtr = new JPanel();
        minPanelPtr.setLayout(new BorderLayout());
        minPanelPtr.setBorder(new TitledBorder("Minimum Values: "));
        Container minLabelPanelPtr = new Panel();
        minLabelPanelPtr.add(new Label("Set minimum values:", 0));
        minPanelPtr.add("North", minLabelPanelPtr);
        minPanelPtr.add("Center", minfield = new TextField(String.valueOf(min)));
        panelPtr.add(minPanelPtr);
        JPanel maxPanelPtr = new JPanel();
        maxPanelPtr.setLayout(new BorderLayout());
        maxPanelPtr.setBorder(new TitledBorder("Maximum Values: "));
        Container maxLabelPanelPtr = new Panel();
        maxLabelPanelPtr.add(new Label("Set maximum values:", 0));
        maxPanelPtr.add("North", maxLabelPanelPtr);
        maxPanelPtr.add("Center", maxfield = new TextField(String.valueOf(max)));
        panelPtr.add(maxPanelPtr);
        contourBtnPtr.setLayout(new BorderLayout());
        // Right-aligned (FlowLayout.RIGHT) with 5-pixel gaps; replaces the BorderLayout set just
        // above.
        contourBtnPtr.setLayout(new FlowLayout(2, 5, 5));
        Button applyBtnPtr = new Button("Apply");
        applyBtnPtr.addActionListener(this);
        contourBtnPtr.add(applyBtnPtr);
        Button userBtnPtr = new Button("User Mode");
        userBtnPtr.addActionListener(this);
        contourBtnPtr.add(userBtnPtr);
        Button quitBtnPtr = new Button("Quit ");
        quitBtnPtr.addActionListener(this);
        contourBtnPtr.add(quitBtnPtr);
        add("Center", panelPtr);
        add("South", contourBtnPtr);
    }
    void createSlideListener(){
	ChangeListener slideListener = new ChangeListener() {
		public void stateChanged(ChangeEvent e) {
		    // Keeps the number beside the slider in step as it moves; nothing reaches the frame
		    // until Apply.
		    slideValue.setText(String.valueOf((lineslider.getValue())));
		}
	    };
	lineslider.addChangeListener(slideListener);
    }
}
