/*
 * Modal dialog that asks for an integer with a horizontal slider between min and max. It shows two
 * message lines and the current value beside the slider. A change listener keeps choosed and that
 * label in step with the slider. Done closes the dialog, after which getChoosedValue returns the
 * last value, or init if the slider was never moved.
 */
package sv.ui;

import javax.swing.BoxLayout;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.border.TitledBorder;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Label;
import java.awt.Panel;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class SlideInputDialog extends Dialog implements ActionListener{
    private JSlider slider;
    private Label slideValue; 
    int choosed;

    public SlideInputDialog(Frame parent,String  title, String  msg1, String msg2,
                                int min, int max,int init){
        super(parent,title,true);
        // Set before makeGUI because the value label beside the slider is created from it.
        choosed=init;
        makeGUI(title,msg1,msg2, min, max, init);
        pack();
    }

    public void actionPerformed(ActionEvent e){
        String cmd=e.getActionCommand();
        if (cmd.equals("Done")) {
           dispose();
        }
    }
    
    public int getChoosedValue(){ return choosed; }

    /**
     * Fixed preferred size, so pack yields 320 by 150 whatever the labels need.
     */
    public Dimension getPreferredSize(){ return new Dimension(320,150); }

    /** Crate GUI for this Dialog Object */
    private void makeGUI(String fr, String msg1, String msg2, int min, int max, int init){
        //1. All Components Necessary
        //layout
        setLayout(new BorderLayout());
        JPanel centerPanel=new JPanel();
        Panel sliderPanel=new Panel();
        JPanel buttonPanel=new JPanel();
        //2. Lay out Components
        //Center Panel
        centerPanel.setLayout(new BoxLayout(centerPanel,BoxLayout.Y_AXIS));
        centerPanel.setBorder(new TitledBorder(fr));
	centerPanel.add(new Label(msg1, Label.LEFT));
        centerPanel.add(new Label(msg2, Label.LEFT));

        //slider Panel
	sliderPanel.setLayout(new BorderLayout());
	sliderPanel.add("Center", slider=new JSlider(JSlider.HORIZONTAL, min, max, init));
	sliderPanel.add("East",slideValue=new Label(String.valueOf(choosed)));
	// Client property read by the Metal look and feel to fill the track up to the thumb.
	slider.putClientProperty("JSlider.isFilled",new Boolean(true));
	centerPanel.add(sliderPanel);
        // Must come after slider and slideValue are created, since the listener refers to both.
        createSlideListener();
	//Button Panel
        buttonPanel.setLayout(new FlowLayout(FlowLayout.RIGHT));
        Button btn;
        btn=new Button("Done");
        btn.addActionListener(this);
        buttonPanel.add(btn);
        //3. Insert components
        add("Center",centerPanel);
        add("South",buttonPanel);
    }

    void createSlideListener() {
       ChangeListener listener=new ChangeListener() {
	    public void stateChanged(ChangeEvent e) {
	       choosed = slider.getValue();
	       slideValue.setText(String.valueOf(choosed)); 
	    }
	};
	slider.addChangeListener(listener);
   }
}
