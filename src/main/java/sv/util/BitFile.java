package sv.util;

import java.io.IOException;
import java.io.OutputStream;

/**
 * Writes codes of any width to a GIF stream: the bits are packed least
 * significant first, and the bytes go out in data sub-blocks of at most
 * 255 bytes, each led by its byte count.
 */

class BitFile {
    private OutputStream out;

    /** The sub-block being filled. */
    private byte[] block = new byte[255];

    /** Number of whole bytes in block. */
    private int count = 0;

    /** The byte being filled, and how many of its bits are used. */
    private int current = 0;
    private int nbits = 0;

    public BitFile(OutputStream out) {
	this.out = out;
    }

    /** Appends the low numbits bits of bits, lowest bit first. */
    public void WriteBits(int bits, int numbits) throws IOException {
	for (int i = 0; i < numbits; i++) {
	    // Bit i of the code goes to the next free bit of current, so the first code bit is the
	    // lowest bit of a byte, as GIF LZW needs.
	    if (((bits >> i) & 1) != 0)
		current |= 1 << nbits;
	    if (++nbits == 8)
		putByte();
	}
    }

    /**
     * Writes the last partial byte and the last sub-block. The block
     * terminator is left to the caller.
     */
    public void Flush() throws IOException {
	// The unused high bits of the last byte stay zero, since current was cleared after the
	// previous byte.
	if (nbits > 0)
	    putByte();
	if (count > 0)
	    writeBlock();
    }

    private void putByte() throws IOException {
	block[count++] = (byte)current;
	current = 0;
	nbits = 0;
	// A full sub-block goes out at once; 255 is the largest count its one-byte header can hold.
	if (count == 255)
	    writeBlock();
    }

    private void writeBlock() throws IOException {
	// count is 1..255 here, and write(int) sends only the low byte.
	out.write(count);
	out.write(block, 0, count);
	count = 0;
    }
}
