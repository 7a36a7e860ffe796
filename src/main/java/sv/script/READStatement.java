/*
 * Parses "read $var file" into a variable name with the dollar stripped and a filename string;
 * extra tokens are ignored and a parse failure leaves args null.
 */
package sv.script;

import java.util.StringTokenizer;

public class READStatement extends Statement {

	public READStatement(String orig,String s) {
		super(Statement.READ,orig);

		try {
			parse(s);
		} catch(Exception e) {
		}
		
	}

	protected void parse(String s) throws ScriptSyntaxError {
		// ParseStatement has already trimmed s, so the dollar must be the first character.
		if(!s.startsWith("$")) 
			throw new ScriptSyntaxError("First argument of READ should be variable.");

		StringTokenizer t = new StringTokenizer(s);
		if(t.countTokens() < 2)
			throw new ScriptSyntaxError("Usage: READ $var filename");

		args = new Argument[2];
		args[0] = new Argument(Argument.VARIABLE,t.nextToken().substring(1));
		args[1] = new Argument(Argument.CONSTANT_STRING,t.nextToken());
	}

}
