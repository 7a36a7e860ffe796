/*
 * Etched-border panel holding one label that shows status text, red for cautions and blue
 * otherwise.
 */
package sv.ui;

import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Label;

public class SimpleMonitor extends JPanel{
    public SimpleMonitor(){
        //1. All Components Necessary
        //layout
	setLayout(new BorderLayout());
        //label montor
	add("Center",label);
        setBorder(SVUIC.etchedBorder5);
        
    }
    /**
     * Field initializers run before the constructor body, so label exists when the constructor
     * adds it.
     */
    private Label label=new Label();
    public void display(String info,boolean caution){
	if(caution) label.setForeground(Color.red);
	else label.setForeground(Color.blue);
        label.setText(info);
    }
}
