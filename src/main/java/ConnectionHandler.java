/*
 * A collaboration window. Pressing Enter in the text field sends the line through the parent's
 * cmanager, clears the field and echoes the line into a read-only event area with the prefix "<me>
 * ". updateListItem rebuilds the collaborator list from cmanager's name vector, and addEventInfo
 * appends one line per call. The chat row sits at the top, and the grid below it holds a header
 * row with the list and the event area under it.
 */
import javax.swing.JComponent;
import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Container;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.List;
import java.awt.Panel;
import java.awt.TextArea;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Enumeration;

import sv.ui.SVUIC;

class ConnectionHandler extends Frame implements ActionListener {  
  svserver parent;  
  TextArea evtInfo;
  List servers;
  TextField chatwords;
  
  public ConnectionHandler(svserver parent) {
	super ("Collaboration Monitor");
	
	this.parent = parent;
	setLayout(new BorderLayout());
    
	JPanel p1 = new JPanel();
	p1.setLayout(new FlowLayout(FlowLayout.LEFT));
	p1.setBorder(SVUIC.systemBorder);
	Label stmp = new Label("Your words:");
	p1.add(stmp);
	chatwords = new TextField(40);
	p1.add(chatwords);
	chatwords.addActionListener(this);
	
	Panel p2 = new Panel();
	GridBagLayout gb = new GridBagLayout();
	GridBagConstraints gc = new GridBagConstraints();
	p2.setLayout(gb);
	
	Label stmp1 = new Label("Collaborators: ");
	stmp1.setFont(new Font("Helvetica", Font.ITALIC, 12));
	// The header row has weighty 0, so it keeps its height. A gridwidth of 2 followed by REMAINDER
	// gives each row two cells, split 0.4 to 0.6 in width.
	gc.weighty = 0.0;
	gc.weightx = 0.4;
	gc.gridwidth=2;
	gc.fill = GridBagConstraints.HORIZONTAL;
	gb.setConstraints(stmp1, gc);
	p2.add(stmp1);
	Label stmp2 = new Label("Event Information: ");
	stmp2.setFont(new Font("Helvetica", Font.ITALIC, 12));
	gc.weightx = 0.6;
	gc.gridwidth = GridBagConstraints.REMAINDER;
	gb.setConstraints(stmp2, gc);
	p2.add(stmp2);
	
	// A weighty of 0.5 lets the list and the event area take the extra vertical space and fill
	// their cells.
	gc.weighty = 0.5;
	gc.weightx = 0.4;	
	gc.gridwidth = 2;
	gc.fill = GridBagConstraints.BOTH;

	servers = new List(12, false);
	servers.setForeground(Color.blue);
	gb.setConstraints(servers, gc);
	p2.add(servers);
	
	
	evtInfo = new TextArea(5, 40);
	gc.weightx = 0.6;	
	gc.fill = GridBagConstraints.BOTH;
	gc.gridwidth = GridBagConstraints.REMAINDER;
	evtInfo.setEditable(false);
	gb.setConstraints(evtInfo, gc);
	p2.add(evtInfo);
	
	add("North", p1);
	add("Center", p2);
	
  }
  
  public void actionPerformed (ActionEvent ae) {
    // chatwords is the only TextField that registers this listener, so this branch runs when Enter
    // is pressed in it.
    if (ae.getSource() instanceof TextField) {
      String tmpStr = chatwords.getText();
      parent.cmanager.broadcastString(tmpStr);
      chatwords.setText("");
      // The text is held in tmpStr before the field is cleared, so the echo still shows what was
      // sent.
      addEventInfo(new StringBuffer("<me> ").append(tmpStr).toString());
    }
  }
  
  public void updateListItem() {
    String str = " ";
    
    // The list is emptied before refilling, so each call shows only the names currently in the
    // vector.
    if(servers.getItemCount() > 0) servers.removeAll();
    Enumeration enumeration = parent.cmanager.getNameVec().elements();
    String item;
    while (enumeration.hasMoreElements()) {
      String tmp = (String) enumeration.nextElement();
      // show only the part of the host name before the first dot
      int sPOS = tmp.indexOf(".");
      // A name such as "alpha.lab.net" shows as "alpha". A name with no dot, or one that starts
      // with a dot (sPOS 0), is shown whole.
      if (sPOS > 0)
        item = tmp.substring(0, sPOS);
      else
        item = tmp;
      servers.addItem(item);
    }
  }
  
  public void addEventInfo(String str) {
    // String.valueOf turns a null argument into the text "null", and each call adds exactly one
    // line.
    evtInfo.append(new StringBuffer(String.valueOf(str)).append("\n").toString());
  }   
}
