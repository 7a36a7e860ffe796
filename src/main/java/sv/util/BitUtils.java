package sv.util;

import java.io.IOException;
import java.io.OutputStream;

class BitUtils {
	
/**
 * Bits for codes 0..n-1, at least 1 when n>0: 256 gives 8, 5 gives 3, 0 gives 0.
 */
public static byte BitsNeeded(int n) {
  byte ret = 1;
  if (n-- == 0) return 0;
  while ((n >>= 1) != 0) ret++;
  return ret;
}

// write a 16-bit word to the output stream,
// lowest-significant byte first
public static void WriteWord(OutputStream out, short word) throws IOException
{
      out.write(word & 0xff);
      out.write((word >> 8) & 0xff);
}

static void WriteString(OutputStream outs, String s) throws IOException {
// Writes only the low 8 bits of each char.
for (int i=0; i<s.length(); i++)
	outs.write((byte)s.charAt(i));
} 
}
