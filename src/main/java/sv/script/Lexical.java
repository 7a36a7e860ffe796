/*
 * Classifies one script line as blank, comment, block header or statement.
 */
package sv.script;

public class Lexical {
	public static final int NONE 		= 0;
	public static final int COMMENT 	= 1;
	public static final int BLOCK 		= 2;
	public static final int STATEMENT   = 3;

	private int type = NONE;

	public Lexical(String str) {
		parse(str);
	}

	public int getType() { return type; }
	
	private void parse(String str) {
		str = str.trim();

		// Print is tested before the colon check so printed text may contain colons; otherwise a
		// colon past the first character, as in "main:", marks a block header.
		if(str.length() < 1) { type = NONE;	}
		else if(str.startsWith("//")) {  type = COMMENT; }
		else if(str.length() > 5 && str.substring(0,5).toLowerCase().equals("print")) { type = STATEMENT; }
		else if(str.indexOf(":")>0) { type = BLOCK; }
		else { type = STATEMENT; }		
	}
}
