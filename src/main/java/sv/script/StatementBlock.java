/*
 * Holds a block's name and its statements in order; the name is the header text before the first
 * colon, kept as written, so "main:" names "main" and a failed parse leaves it null.
 */
package sv.script;

import java.util.Vector;

public class StatementBlock {

	public StatementBlock(String line) {
		try {
			parse(line);
		} catch(Exception e) { }
	}

	private Vector statementVec = new Vector();
	private String blockName;

	public void addStatement(Statement s) { statementVec.addElement(s);	}
	
	public String getBlockName() { return blockName; }
	public Vector getStatementVector() { return statementVec; }
	
	private void parse(String s) throws ScriptSyntaxError {
		if(s.length() < 1) throw new ScriptSyntaxError("Missing block name.");
		
		int loc = s.indexOf(":");
		if(loc < 1) throw new ScriptSyntaxError("Missing block name.");
		blockName = s.substring(0,loc);

		if(blockName == null) throw new ScriptSyntaxError("Missing block name.");
	}	
}
