/*
 * Parses a wait argument as either the word user in any case, kept as a string, or an integer;
 * anything else leaves args null.
 */
package sv.script;

public class WAITStatement extends Statement {

	public WAITStatement(String orig,String s) {
		super(Statement.WAIT,orig);
		try {
			parse(s);
		} catch(Exception e) { }
	}

	protected void parse(String s) throws ScriptSyntaxError {
		if(s == null || s.length() < 1)
			throw new ScriptSyntaxError("Usage: wait USER|int_val");
		
		args = new Argument[1];
		if( s.equalsIgnoreCase("user") )
			args[0] = new Argument(Argument.CONSTANT_STRING,s);
	    else {
	    	try {
	    		// The whole remainder must be one integer, so "wait 500" parses but "wait 5 0"
	    		// does not.
	    		args[0] = new Argument(Argument.CONSTANT_INT,Integer.valueOf(s).intValue());
	    	} catch(Exception e) { args = null; throw new ScriptSyntaxError("Usage: wait USER|int_val"); }
	    }
	}
}
