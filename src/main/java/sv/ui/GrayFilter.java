package sv.ui;

import java.awt.image.RGBImageFilter;

/** 
 * An RGB image filter class that converts full-color image to grayscale.
 */
class GrayFilter extends RGBImageFilter {
   /**
    *  Constructor.
    */
   public GrayFilter() {
      // The result depends only on the pixel color, not its position, so the palette of an indexed
      // image can be filtered instead of every pixel.
      canFilterIndexColorModel = true;
   }
   /**
    *  Convert full-color image to gray-scale.
    */
   public int filterRGB(int x, int y, int rgb) {
      // Use NTSC conversion formula.
      int a = rgb & 0xff000000;
      int r = (rgb & 0xff0000) >> 16;
      int g = (rgb & 0xff00) >> 8;
      int b = rgb & 0xff;

      // Pixels that are already gray are kept as they are, which avoids integer rounding loss:
      // r=g=b=200 gives 199 by the formula but stays 200. Alpha is kept unchanged.
      int gray = r == g && g == b ? r : r * 299 / 1000 + g * 587 / 1000 +
                                        b * 114 / 1000;
      return a | (gray << 16) | (gray << 8) | gray;
   }
}
