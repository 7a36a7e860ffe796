/*
 * Argument is a tagged value for script statements: the type code picks which of its fields is
 * meaningful, and each constructor fills only the field matching that type.
 */
package sv.script;

public class Argument {
	private int type = -1;
	public static final int CONSTANT_INT = 0;
	public static final int CONSTANT_STRING = 1;
	public static final int VARIABLE = 2;
	public static final int EQUAL_OPER =3;
	public static final int NOT_EQUAL_OPER=4;
	
	/**
	 * varName, stringVal and intVal are set only by the constructor whose type matches; longVal is
	 * set only through setLongVal.
	 */
	private String varName;
	private String stringVal;
	private int intVal;
	private long longVal;
	
	public Argument(int type, String val) {
		this.type = type;
		if(type == VARIABLE)
			varName = val;
		else if(type == CONSTANT_STRING)
			stringVal = val;
	}

	public Argument(int type, int val) {
		this.type = type;
		if(type == CONSTANT_INT)
			intVal = val;
	}
	
	/**
	 * Operator arguments use this form and carry no value.
	 */
	public Argument(int type) {
		this.type = type;
	}
	
	public int getType() { return type; }
	public String getVarName() { return varName; }
	public String getStringVal() { return stringVal; }
	public int getIntVal() { return intVal; }
	public long getLongVal() { return longVal; }

	public void setStringVal(String v) { stringVal = v; }
	public void setIntVal(int v) { intVal = v; }
	public void setLongVal(long v) { longVal = v; }
	
}
