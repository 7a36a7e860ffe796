/*
 * Dispatches one statement line to the Statement subclass named by its first word, passing each
 * the full original line and the trimmed text after that word.
 */
package sv.script;

import java.util.StringTokenizer;

public class ParseStatement {

	public static Statement getStatement(String s) throws ScriptSyntaxError {
		Statement result = null;
		
		String line = s.trim();
		if(line == null || line.length() < 1)
			throw new ScriptSyntaxError("Statement is null");
		
		StringTokenizer t = new StringTokenizer(line);
		if(t.countTokens() < 1)
			throw new ScriptSyntaxError("Statement is null");
		

		String key = t.nextToken().toLowerCase();
		// Slicing by the keyword's length works for ASCII keywords because lowercasing keeps the
		// length: "PRINT a b" gives key "print" and temp "a b".
		String temp = line.substring(key.length());
		temp = temp.trim();
		
		if(key.equals("read")) result = new READStatement(s,temp);
		else if(key.equals("wait")) result = new WAITStatement(s,temp);
		else if(key.equals("command")) result = new COMMANDStatement(s,temp);
		else if(key.equals("print")) result = new PRINTStatement(s,temp);
		else if(key.equals("if")) result = new IFStatement(s,temp);
		else if(key.equals("goto")) result = new GOTOStatement(s,temp);
		else if(key.equals("exit")) result = new EXITStatement(s,temp);
		else throw new ScriptSyntaxError("Unknown keyword: " + key);
		
		return result;
	}
	
}
