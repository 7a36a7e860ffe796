/*
 * Stores a goto's target block name as its one string argument; a parse failure leaves args null.
 */
package sv.script;

public class GOTOStatement extends Statement {

	public GOTOStatement(String orig,String s) {
		super(Statement.GOTO,orig);
		try {
			parse(s);		
		} catch(Exception e) {
		}
	}

	protected void parse(String s) throws ScriptSyntaxError {
		if(s == null || s.trim().length() < 1)
			throw new ScriptSyntaxError("Missing block name");
		
		args = new Argument[1];
		// The whole trimmed remainder, spaces included, becomes the name.
		args[0] = new Argument(Argument.CONSTANT_STRING,s.trim());
	}
	
}
