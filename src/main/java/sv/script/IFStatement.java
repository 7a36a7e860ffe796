/*
 * Parses "if $var op const goto block" into four arguments: the variable name, an equality or
 * inequality operator, an integer constant and the target block name, with syntax errors raised as
 * IllegalArgumentException wrapping the ScriptSyntaxError.
 */
package sv.script;

import java.util.StringTokenizer;

public class IFStatement extends Statement {
	
	public IFStatement(String orig,String s) {
		super(Statement.IF,orig);
		try {
			parse(s);
		} catch(Exception e) { 
			throw new IllegalArgumentException(e.getMessage(), e);
	 	}
	}

	protected void parse(String s) throws ScriptSyntaxError {
		StringTokenizer t = new StringTokenizer(s);
		// Only the first five tokens are read; anything after them is ignored.
		if(t.countTokens() < 5) throw new ScriptSyntaxError("Usage: if $var oper $var2|const goto block_name");
		String[] str = new String[5];
		for(int i=0; i<5; i++)
			str[i] = t.nextToken();
		
		if(!s.startsWith("$"))
			throw new ScriptSyntaxError("First argument of READ should be variable.");

		args = new Argument[4];
		args[0] = new Argument(Argument.VARIABLE,str[0].substring(1));
		
		if(str[1].equals("!=")) args[1] = new Argument(Argument.NOT_EQUAL_OPER);
		else if(str[1].equals("==")) args[1] = new Argument(Argument.EQUAL_OPER);
		else throw new ScriptSyntaxError("Unknown operator.");
		
		if(str[2].startsWith("$")) {
			// Variable comparison is not supported yet.
			System.out.println("Variable comparison is NOT supported yet.");
		}
		else {
			try {
				args[2] = new Argument(Argument.CONSTANT_INT,Integer.valueOf(str[2]).intValue());
			} catch(Exception eee) { throw new ScriptSyntaxError("Expect integer constant."); }
		}
		
		// The goto keyword is matched case-insensitively.
		if(!str[3].equalsIgnoreCase("goto"))
			throw new ScriptSyntaxError("Usage: if $var oper $var2|const goto block_name");
		
		// For example "$n != 0 goto done" gives variable "n", NOT_EQUAL_OPER, int 0 and string
		// "done".
		args[3] = new Argument(Argument.CONSTANT_STRING,str[4]);
	}
	
}
