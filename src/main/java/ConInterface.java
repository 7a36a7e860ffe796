import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.border.TitledBorder;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dialog;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Label;
import java.awt.Panel;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

class ConInterface extends Dialog implements ActionListener {
	
	private TextField myServer;
	private TextField myPort;
	protected svserver this_server;

	/**
	 * Modal dialog; the parent must be the svserver frame, since the cast below fails with
	 * ClassCastException for any other Frame.
	 */
	public ConInterface( Frame parent, String title) {
	super(parent, title, true);
	this_server = (svserver) parent;
	makeGUI(); // create the GUI interface components
	pack(); // place the GUI comps onscreen
	}

	public void actionPerformed( ActionEvent evt) {
		String command = evt.getActionCommand();

		// An empty hostname just closes the dialog without connecting.
		if ( command.equals("Connect")) {
			String hostname = myServer.getText().trim();
			if ( hostname.length() < 1 ) {
				dispose();
				return;
			}
			String IPAddress = hostname;

			String temp = myPort.getText().trim();
			// Any port text shorter than four characters, including empty, falls back to 7654;
			// longer non-numeric text makes Integer.valueOf throw NumberFormatException.
			if (temp.length() < 4 ) {
				temp = "7654";
			}
			int port = (Integer.valueOf(temp)).intValue();
			this_server.cmanager.peerConnectRequest(IPAddress, port);
			dispose();
		}
		else if ( command.equals("Disconnect") ) {
			// The host and port are read and parsed here but never passed on; the disconnect
			// request takes no arguments, so the input only matters if parsing throws.
			String hostname = myServer.getText().trim();
			if ( hostname.length() < 1 ) {
				dispose();
			}

			String temp = myPort.getText().trim();
			if (temp.length() < 4 ) {
				temp = "7654";
			}
			int port = (Integer.valueOf(temp)).intValue();
			this_server.cmanager.peerDisconnectRequest();
			dispose();
		}
		else if ( command.equals("Cancel") ) dispose();
	}

	/**
	 * Builds a two-row grid of labels and fields in column 1 and columns 2 to 5, with the buttons
	 * right-aligned at the bottom.
	 */
	private void makeGUI() {
	setLayout( new BorderLayout() );
	GridBagLayout gridbag = new GridBagLayout();
	GridBagConstraints c = new GridBagConstraints();
	JPanel pane = new JPanel();
	Panel buttonP = new Panel();
	JPanel p1 = new JPanel();
	p1.setBorder( new TitledBorder("Connect to ...") );
	p1.setLayout( gridbag ); // set layout for content pane
	//First row: hostname label
	c.gridx = 1; c.gridy = 1;
	Label label1 = new Label("Hostname:" );
	gridbag.setConstraints( label1, c );
	p1.add(label1);
	//Second row: port label
	c.gridx = 1; c.gridy = 2;
	Label label2 = new Label("Port:" );
	gridbag.setConstraints( label2, c );
	p1.add(label2);
	//First row: hostname field
	c.gridx = 2; c.gridy = 1;
	// gridwidth stays 4 for the port field too, because GridBagConstraints values carry over
	// between components.
	c.gridwidth = 4;
	myServer = new TextField( 25 );
	gridbag.setConstraints( myServer, c );
	p1.add( myServer );
	//Second row: port field
	c.gridx = 2; c.gridy = 2;
	c.gridwidth =4;
	myPort = new TextField( 25 );
	gridbag.setConstraints( myPort, c );
	p1.add( myPort );
	// The port field is preset to the same default used when the field is left short.
	myPort.setText("7654");

	//organize the button panel...
	buttonP.setLayout( new BorderLayout() );
	// create flow layout panel object for Button
	buttonP.setLayout(new FlowLayout(FlowLayout.RIGHT, 5, 5));
	//create the Connect Button, add listener and place on flow panel
	Button but = new Button("Connect");
	but.addActionListener(this);
	buttonP.add( but );
	//Place the Disconnect Button on the flow panel
	but = new Button("Disconnect");
	but.addActionListener(this);
	buttonP.add( but );
	but = new Button("Cancel");
	but.addActionListener( this ); // add listener to button, too
	buttonP.add( but );

	//input fields in the center, buttons at the bottom
	add("Center", p1 );
	add("South", buttonP );
	}
}
