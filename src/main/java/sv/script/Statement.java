/*
 * Base for parsed script statements: each keeps its keyword code and the full original line, and
 * subclasses fill args from the text after the keyword in their constructors.
 */
package sv.script;

public abstract class Statement {
	protected int keyword = -1;
	protected String orig;
	protected Argument[] args;
	
	public static final int READ = 0;
	public static final int WAIT = 1;
	public static final int COMMAND = 2;
	public static final int PRINT = 3;
	public static final int IF = 4;
	public static final int GOTO = 5;
	public static final int EXIT = 6;

	public Statement(int key,String orig) {
		this.keyword = key;
		this.orig = orig;
	}
	
	protected abstract void parse(String s) throws ScriptSyntaxError;
	
	public String getInputString() { return orig; }
	public int getKeyword() { return keyword; }
	public Argument[] getArgs() { return args; }
}
