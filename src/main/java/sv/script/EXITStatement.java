/*
 * Represents the exit statement, which takes no arguments, so args stays null.
 */
package sv.script;

public class EXITStatement extends Statement {

	public EXITStatement(String orig,String s) {
		super(Statement.EXIT,orig);
	}

	protected void parse(String s) throws ScriptSyntaxError { }
}
