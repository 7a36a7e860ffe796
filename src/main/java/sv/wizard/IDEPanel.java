package sv.wizard;

import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;

import sv.ui.SimpleMonitor;

/**
 * Source editor of a filter. Open and Save are done here; the other buttons hand their commands
 * (wizard, compile, build, delete, exit) to the owner, which reads the saved file from disk.
 */
public class IDEPanel extends JPanel implements ActionListener {

	IDEOwnerInterface owner;
	JTextArea text;
	SimpleMonitor monitor;
	JProgressBar progress;
	/** Directory of the open file with a trailing separator, and its bare name; null if none. */
	String currDirectory;
	String currFile;

	public IDEPanel() {
		setLayout(new BorderLayout());

		JPanel buttons = new JPanel();
		buttons.setLayout(new FlowLayout(FlowLayout.LEFT));
		addButton(buttons, "New", "wizard");
		addButton(buttons, "Open", "open");
		addButton(buttons, "Save", "save");
		addButton(buttons, "Compile", "compile");
		addButton(buttons, "Build", "build");
		addButton(buttons, "Delete", "delete");
		addButton(buttons, "Exit", "exit");
		// add(String, Component) is the older BorderLayout form, where the string names the
		// region.
		add("North", buttons);

		text = new JTextArea();
		text.setFont(new Font("Monospaced", Font.PLAIN, 12));
		add("Center", new JScrollPane(text));

		JPanel status = new JPanel();
		status.setLayout(new BorderLayout());
		status.add("Center", monitor = new SimpleMonitor());
		status.add("East", progress = new JProgressBar());
		add("South", status);
	}

	void addButton(JPanel p, String label, String cmd) {
		JButton b = new JButton(label);
		b.setActionCommand(cmd);
		b.addActionListener(this);
		p.add(b);
	}

	public void setOwner(IDEOwnerInterface owner) {
		this.owner = owner;
	}

	public void message(String msg) {
		monitor.display(msg, false);
	}

	public String getCurrDirectory() {
		return currDirectory;
	}

	public String getCurrFile() {
		return currFile;
	}

	public void progressSetValue(int n) {
		progress.setValue(n);
	}

	public void progressSetMinimum(int n) {
		progress.setMinimum(n);
	}

	public void progressSetMaximum(int n) {
		progress.setMaximum(n);
	}

	/** Loads dir/file into the editor and makes it the current file. */
	public void openFile(String dir, String file) {
		File f = new File(dir, file);
		try {
			BufferedReader in = new BufferedReader(new FileReader(f));
			StringBuffer buf = new StringBuffer();
			String line;
			while ((line = in.readLine()) != null)
				buf.append(line).append("\n");
			in.close();
			text.setText(buf.toString());
			// Moving the caret to the start makes the view show the top of the file.
			text.setCaretPosition(0);
		} catch (Exception e) {
			message("Can't open " + f.getPath());
			return;
		}
		// The absolute parent with a trailing separator lets saveFile join it to currFile by plain
		// concatenation, even when dir was relative.
		currDirectory = f.getAbsoluteFile().getParent() + File.separator;
		currFile = f.getName();
		message("Opened " + currFile);
	}

	/** Writes the editor's text over the current file. */
	public void saveFile() {
		// Save writes only over an opened file; there is no Save As.
		if (currFile == null) {
			message("No opened file.");
			return;
		}
		try {
			// FileWriter replaces the whole file and uses the platform's default charset, as
			// FileReader does when opening.
			FileWriter out = new FileWriter(currDirectory + currFile);
			out.write(text.getText());
			out.close();
		} catch (Exception e) {
			message("Can't save " + currDirectory + currFile);
			return;
		}
		message("Saved " + currFile);
	}

	public void actionPerformed(ActionEvent ev) {
		String cmd = ev.getActionCommand();

		if (cmd.equals("open")) {
			// A null currDirectory starts the chooser in the user's default directory.
			JFileChooser fc = new JFileChooser(currDirectory);
			if (fc.showOpenDialog(this) != JFileChooser.APPROVE_OPTION)
				return;
			File f = fc.getSelectedFile();
			openFile(f.getParent(), f.getName());
		}
		else if (cmd.equals("save")) {
			saveFile();
		}
		else if (owner != null) {
			owner.ownerAction(ev);
		}
	}
}
