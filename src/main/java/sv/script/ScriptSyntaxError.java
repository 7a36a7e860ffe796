/*
 * Carries a script syntax error message; getMsg adds a "Syntax Error : " prefix.
 */
package sv.script;

public class ScriptSyntaxError extends Exception {

	String msg = "None.";
	
	public ScriptSyntaxError(String msg) { 
		super(msg); 
		this.msg = msg;
	}

	public String getMsg() { return "Syntax Error : " + msg; }
}
