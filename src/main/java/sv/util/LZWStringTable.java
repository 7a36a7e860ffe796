package sv.util;

/**
 * The string table of the GIF LZW coder. A string is known by the code
 * of its prefix and its last character; the pair is kept in an open
 * hash so that large frames are coded quickly.
 */

class LZWStringTable {
    /** Largest number of codes a GIF table may hold (12 bits). */
    private final static int MAXCODES = 4096;

    /** Size of the hash, a prime well above MAXCODES. */
    private final static int HASHSIZE = 9973;

    /** (prefix << 8) | char of each slot, -1 when the slot is empty. */
    private int[] keys = new int[HASHSIZE];

    /** Code kept in each slot. */
    private short[] codes = new short[HASHSIZE];

    /** The next free code. */
    private int nextCode;

    public LZWStringTable() {
	ClearTable(8);
    }

    /**
     * Forget every string of two or more characters. Codes below
     * 1 << codesize are the characters themselves, then come the clear
     * and the end code, and the next free code follows them.
     */
    public void ClearTable(int codesize) {
	for (int i = 0; i < HASHSIZE; i++)
	    keys[i] = -1;
	// e.g. codesize 8: codes 0..255 are characters, 256 is clear, 257 is end, and 258 is the first
	// free code.
	nextCode = (1 << codesize) + 2;
    }

    /**
     * Returns the code of the string prefix+c, or -1 if the table does
     * not hold it. With no prefix (-1) the code is the character itself.
     */
    public short FindCharString(short prefix, byte c) {
	if (prefix == -1)
	    return (short)(c & 0xff);
	// For a stored prefix below 4096 the key fits in 20 bits and is never negative, so it cannot
	// match the empty marker -1.
	int key = (prefix << 8) | (c & 0xff);
	int i = slot(key);
	while (keys[i] != -1) {
	    if (keys[i] == key)
		return codes[i];
	    // Linear probing. At most 4096 codes exist in 9973 slots, so an empty slot always ends the
	    // search.
	    i = (i + 1) % HASHSIZE;
	}
	return -1;
    }

    /**
     * Stores the string prefix+c under the next free code and returns
     * that code. When the table is full nothing is stored and a value
     * above 4095 is returned.
     */
    public int AddCharString(short prefix, byte c) {
	// nextCode stays at 4096 until ClearTable, so every later add also reports full.
	if (nextCode >= MAXCODES)
	    return 0xffff;
	int key = (prefix << 8) | (c & 0xff);
	int i = slot(key);
	while (keys[i] != -1)
	    i = (i + 1) % HASHSIZE;
	keys[i] = key;
	codes[i] = (short)nextCode;
	return nextCode++;
    }

    private int slot(int key) {
	// Folds the prefix's high bits into the low ones, so keys that differ only in the prefix
	// spread apart. A non-negative key always gives a valid slot.
	return (key ^ (key >> 11)) % HASHSIZE;
    }
}
