package sv.util;

import java.io.IOException;
import java.io.OutputStream;

class LZWCompressor { 
public static void LZWCompress(OutputStream arit, int imgbits, byte[] pixels) throws IOException {
  // -1 means no prefix yet, so empty input writes only the clear and end codes.
  short prefix_code = -1; 

  // Set up the output file 
  BitFile out = new BitFile(arit); 

  // Set up the string table 
  LZWStringTable strings =  new LZWStringTable();

  // Calculate some LZW-related constants 
  int cc = 1 << imgbits;  //clear-table code 
  // For imgbits 8 this gives clear 256, end 257, 9-bit codes and max_code 511.
  int eof = cc + 1;  //end-of-file code  
  int num_bits = imgbits + 1; //number of bits/code 
  int max_code = (1 << num_bits) - 1;  //max code 
  strings.ClearTable( imgbits );  //clear string table 

  out.WriteBits(cc, num_bits);  //output clear code 

  // Trundle through the input image, handing one character 
  // at a time to the compressor  
  
  for (int i=0; i<pixels.length; i++)  { 
    byte k = pixels[i];
  
    // Look up the prefix plus the next char in the table  
    short string_code=strings.FindCharString(prefix_code, k); 
  
    // See if this string is in the table  
    if( string_code != -1 ) 
      prefix_code = string_code; // If so, keep going 
    else{
      // If not, write out the prefix prefix_code 
      out.WriteBits(prefix_code, num_bits); 
      // See if the string table is full 
      if (strings.AddCharString(prefix_code, k) > max_code){
        // If so, increment num_bits and reset the string table 
        ++num_bits; 
        // Codes are capped at 12 bits. The clear code goes out at the old 12-bit width before the
        // table and width restart.
        if (num_bits > 12) { 
          out.WriteBits(cc, num_bits-1);  
          strings.ClearTable( imgbits ); 
          num_bits = imgbits + 1; 
        } 
        max_code = (1 << num_bits) - 1; 
      } 
      // Start a new previous_code sequence
      prefix_code = (short)(((short)k) & 0xff); 
    } 
  } 
  // Last char of the (previous_code) image... 
  if ( prefix_code != -1 )
     out.WriteBits(prefix_code, num_bits); 
  out.WriteBits(eof, num_bits); 
  out.Flush();
} 
}
