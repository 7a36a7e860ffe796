/*
 * Turns the text after the command keyword into typed arguments, one per whitespace-separated
 * token, and passes syntax errors to the caller as IllegalArgumentException with the
 * ScriptSyntaxError message.
 */
package sv.script;

import java.util.StringTokenizer;
import java.util.Vector;

public class COMMANDStatement extends Statement {
	
	public static final int SET = 0;
	public static final int ANIMATE = 1;
	public static final int NEXT = 2;
	public static final int PREVIOUS = 3;
	
	/**
	 * Syntax errors are reported as an IllegalArgumentException.
	 */
	public COMMANDStatement(String orig,String s) {
		super(Statement.COMMAND,orig);
		try {
			parse(s);
		} catch(Exception e) { 
			throw new IllegalArgumentException(e.getMessage());
	 	}
	}

	protected void parse(String s) throws ScriptSyntaxError {
		StringTokenizer t = new StringTokenizer(s);
		// At least two tokens are required, so a lone command word is rejected.
		if(t.countTokens() < 2) throw new ScriptSyntaxError("Missing terms.");

		Vector vec = new Vector();
		String str = null;
		while(t.hasMoreTokens()) {
			str = t.nextToken();
			// Tokens are sorted by first character: "set $x 5" gives string "set", variable "x"
			// with the dollar stripped, and int 5, while "5a" starts with a digit and fails as an
			// integer.
			if(str.startsWith("$")) vec.addElement(new Argument(Argument.VARIABLE,str.substring(1)));
			else if(Character.isDigit(str.charAt(0))) {
				try {
				  vec.addElement(new Argument(Argument.CONSTANT_INT,Integer.valueOf(str).intValue()));
				} catch(Exception ee) { throw new ScriptSyntaxError("Expect integer constant."); }
			}
			else vec.addElement(new Argument(Argument.CONSTANT_STRING,str));
		}
		
		args = new Argument[vec.size()];
		vec.copyInto(args);
	}
	
}
