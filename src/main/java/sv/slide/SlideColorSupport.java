package sv.slide;

import java.awt.Color;
import java.util.Hashtable;

/**
 * Colour names of the slide syntax, and the shades used for embossed, engraved and shadowed text.
 */
class SlideColorSupport {
  private static Hashtable names = new Hashtable();

  static {
    // Name and hex text alternate, so the table must have an even length. A later duplicate name
    // would replace the earlier entry.
    String table[] = {
      "black", "000000", "white", "ffffff", "gray", "808080", "silver", "c0c0c0",
      "red", "ff0000", "maroon", "800000", "yellow", "ffff00", "olive", "808000",
      "lime", "00ff00", "green", "008000", "aqua", "00ffff", "teal", "008080",
      "blue", "0000ff", "navy", "000080", "fuchsia", "ff00ff", "purple", "800080",
      "orange", "ffa500", "pink", "ffc0cb", "cyan", "00ffff", "magenta", "ff00ff"
    };
    for (int i = 0; i < table.length; i += 2)
      names.put(table[i], table[i+1]);
  }

  /** RRGGBB hex text of a colour name, or null for an unknown name. */
  static String lookup(String name) {
    if (name == null) return null;
    // The keys are lower case, so the lookup ignores the case of the name.
    return (String)names.get(name.toLowerCase());
  }

  /** Each channel scaled toward black by the fraction f. */
  static Color darker(Color c, double f) {
    // f 0 keeps the colour and f 1 gives black; e.g. red 200 with f 0.25 becomes 150. An f above 1
    // gives negative channels, which Color rejects.
    return new Color((int)(c.getRed() * (1.0 - f)), (int)(c.getGreen() * (1.0 - f)), (int)(c.getBlue() * (1.0 - f)));
  }

  /** Each channel blended toward white by the fraction f. */
  static Color brighter(Color c, double f) {
    // e.g. red 55 with f 0.5 becomes 155; the cast drops the fraction.
    return new Color((int)(c.getRed() + (255 - c.getRed()) * f), (int)(c.getGreen() + (255 - c.getGreen()) * f),
                     (int)(c.getBlue() + (255 - c.getBlue()) * f));
  }
}
