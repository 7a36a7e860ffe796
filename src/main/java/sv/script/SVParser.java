/*
 * Reads a script line by line, starting a StatementBlock at each header and adding later
 * statements to the latest block; blank and comment lines are skipped.
 */
package sv.script;

import java.io.BufferedReader;
import java.util.Vector;

public class SVParser {

	public SVParser(BufferedReader r) {
		try {
			parse(r);
		} catch(Exception e) { }
	}

	private Vector stmtBlock = new Vector();
	
	public Vector getBlocks() { return stmtBlock; }
	
	private void parse(BufferedReader br) throws ScriptSyntaxError  {
		String line = null;
		StatementBlock blk = null;

		try {
			
			while((line=br.readLine())!=null) {
				switch(new Lexical(line).getType()) {
					case Lexical.BLOCK: 
								blk = new StatementBlock(line); 
								stmtBlock.addElement(blk);
								break;
								
					case Lexical.STATEMENT:
								// A statement before any header stops parsing: the exception is
								// printed, and blocks already read stay in stmtBlock.
								if(blk == null) 
									throw new ScriptSyntaxError("Script should be start with block.");
								
								blk.addStatement(ParseStatement.getStatement(line)); 
								break;
				}
			}
		} catch (Exception e) { e.printStackTrace(); }
	}
}
