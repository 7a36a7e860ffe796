/*
 * Splits a print statement into a lowercased first word and the remaining text; a failed parse
 * leaves args null.
 */
package sv.script;

public class PRINTStatement extends Statement {

	public PRINTStatement(String orig,String s) {
		super(Statement.PRINT,orig);
		
		try {
			parse(s);
		} catch(Exception e) {
		}
	}

	protected void parse(String s) throws ScriptSyntaxError {
		int loc = s.indexOf(" ");
		// A single word with no following space is rejected; "Title Hello world" gives "title" and
		// "Hello world".
		if(loc < 1) throw new ScriptSyntaxError("Missing string.");

		args = new Argument[2];
		args[0] = new Argument(Argument.CONSTANT_STRING,s.substring(0,loc).toLowerCase());
		s = s.substring(loc);
		
		s = s.trim();
		
		if(s.length() < 1) throw new ScriptSyntaxError("Missing string.");
		args[1] = new Argument(Argument.CONSTANT_STRING,s);
		
	}
	
}
