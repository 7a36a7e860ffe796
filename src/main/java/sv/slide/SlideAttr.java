/*
 * Parses one slide description, a run of tags split on '<' and '>', into display attributes that
 * the getters then expose read-only. Each token is tried in turn as a scroll keyword, a style or
 * draw-style keyword, a key=value setting, a number, or the slide text, and later settings
 * override earlier ones. Position matters: the first token that matches nothing else becomes the
 * text param.
 */
package sv.slide;

import java.util.StringTokenizer;

public class SlideAttr {
  /**
   * Slide content kinds; type stays TEXT unless an image token appears.
   */
  static final int TEXT = 1;
  static final int IMAGE = 2;

  /**
   * Scroll modes stored in startScroll and endScroll; LEFT and RIGHT also serve as values of
   * align, where CENTER is 0.
   */
  static final int NONE = 0;
  static final int LEFT = 1;
  static final int RIGHT = 2;
  static final int UP = 3;
  static final int DOWN = 4;
  static final int TYPED = 5;
  static final int FADE = 8;
  static final int UP_LINE = 9;
  static final int EXPLODE = 10;

  static final int NORMAL = 0;
  static final int NERVOUS = 1;
  static final int SINEWAVE = 2;

  static final int EMBOSS  = 1;
  static final int ENGRAVE = 2;
  static final int SHADOW  = 3;

  static final int CENTER = 0;

  int type               = TEXT;
  String param           = "";
  String delimiters      = "<>";
  int startScroll        = NONE;
  int endScroll          = NONE;
  int showDelay;
  /**
   * Defaults to -1, so a slide with no number after its text can be told apart from one whose end
   * delay is an explicit 0.
   */
  int endDelay           = -1;
  int style              = NORMAL;
  int drawStyle          = NONE;
  int align              = CENTER;
  String fontName;
  String fontStyle;
  String fontSize;
  String color;
  String bgImage;
  String bgText;
  int bgOffsetX;
  int bgOffsetY;
  int offsetX;
  int offsetY;

  public SlideAttr(String str) {
    parse(str);
  }
  public int type() {
    return type;
  }

  public String param() {
    return param;
  }

  public int startScroll() {
    return startScroll;
  }

  public int endScroll() {
    return endScroll;
  }

  public int showDelay() {
    return showDelay;
  }

  public int endDelay() {
    return endDelay;
  }

  public int style() {
    return style;
  }
  public int align() {
    return align;
  }

  public int drawStyle() {
    return drawStyle;
  }

  public String color() {
    return color;
  }

  public String fontName() {
    return fontName;
  }

  public String fontStyle() {
    return fontStyle;
  }

  public String fontSize() {
    return fontSize;
  }

  public String bgImage() {
    return bgImage;
  }

  public String bgText() {
    return bgText;
  }

  public int bgOffsetX() {
    return bgOffsetX;
  }

  public int bgOffsetY() {
    return bgOffsetY;
  }

  public int offsetX() {
    return offsetX;
  }

  public int offsetY() {
    return offsetY;
  }
  
  // Scroll and delay tokens before the text param set the start values,
  // those after it set the end values.
  void parse(String str) {
    int tmp_scroll;
    boolean got_param = false;
    StringTokenizer st = new StringTokenizer(str, delimiters);
    while (st.hasMoreTokens()) {
      String tok = st.nextToken();
      // Reset for each token so a scroll found in an earlier token is not applied again to this
      // one.
      tmp_scroll = -1;
      if (tok.equalsIgnoreCase("left"))          tmp_scroll = LEFT;
      else if (tok.equalsIgnoreCase("right"))    tmp_scroll = RIGHT;
      else if (tok.equalsIgnoreCase("up"))       tmp_scroll = UP;
      else if (tok.equalsIgnoreCase("down"))     tmp_scroll = DOWN;
      else if (tok.equalsIgnoreCase("typed"))    tmp_scroll = TYPED;
      else if (tok.equalsIgnoreCase("fade"))     tmp_scroll = FADE;
      else if (tok.equalsIgnoreCase("up-line"))  tmp_scroll = UP_LINE;
      else if (got_param && tok.equalsIgnoreCase("explode")) tmp_scroll = EXPLODE;

      // Example: for <20><down>Hello<fade> the tokens are 20, down, Hello and fade; 20 becomes
      // showDelay and down becomes startScroll, Hello is taken as param, then fade becomes
      // endScroll. explode is matched as a scroll only after the param.
      if (tmp_scroll >= 0) {
        if (!got_param) {
          startScroll = tmp_scroll;
        } else  endScroll = tmp_scroll;
      } else if (tok.equalsIgnoreCase("image"))    type = IMAGE;
      else if (tok.equalsIgnoreCase("nervous"))    style = NERVOUS;
      else if (tok.equalsIgnoreCase("sine-wave"))  style = SINEWAVE;
      else if (tok.equalsIgnoreCase("emboss"))     drawStyle = EMBOSS;
      else if (tok.equalsIgnoreCase("engrave"))    drawStyle = ENGRAVE;
      else if (tok.equalsIgnoreCase("shadow"))     drawStyle = SHADOW;
      else if (tok.length() > 6 && tok.substring(0, 6).equalsIgnoreCase("color=")) {
        // Each key=value match needs the token to be strictly longer than its key, so a key with
        // an empty value is not matched here and falls through to the later branches.
        color = tok.substring(6);
      } else if (tok.length() > 5 && tok.substring(0, 5).equalsIgnoreCase("font=")) {
        fontName = tok.substring(5);
      } else if (tok.length() > 6 && tok.substring(0, 6).equalsIgnoreCase("style=")) {
        fontStyle = tok.substring(6);
      } else if (tok.length() > 5 && tok.substring(0, 5).equalsIgnoreCase("size=")) {
        fontSize = tok.substring(5);
      } else if (tok.length() > 8 && tok.substring(0, 8).equalsIgnoreCase("bgImage=")) {
        bgImage = tok.substring(8);
      } else if (tok.length() > 7 && tok.substring(0, 7).equalsIgnoreCase("bgText=")) {
        bgText =tok.substring(7);
      } else if (tok.length() > 10 && tok.substring(0, 10).equalsIgnoreCase("bgOffsetX=")) {
        bgOffsetX= string2int(tok.substring(10));
      } else if (tok.length() > 10 && tok.substring(0, 10).equalsIgnoreCase("bgOffsetY=")) {
        bgOffsetY = string2int(tok.substring(10));
      } else if (tok.length() > 8 && tok.substring(0, 8).equalsIgnoreCase("offsetX=")) {
        offsetX = string2int(tok.substring(8));
      } else if (tok.length() > 8 && tok.substring(0, 8).equalsIgnoreCase("offsetY=")) {
        offsetY = string2int(tok.substring(8));
      } else if (tok.length() > 6 && tok.substring(0, 6).equalsIgnoreCase("align=")) {
        String align_value = tok.substring(6);
        // Any value other than left or right, including a misspelling, centers the slide.
        if (align_value.equalsIgnoreCase("left"))          align = LEFT;
        else if (align_value.equalsIgnoreCase("right"))    align = RIGHT;
        else align = CENTER;
      } else {
        // A token made only of digits is a delay; a sign or any other character makes it a
        // candidate for the text instead.
        boolean is_number = true;
        for (int i = 0; i < tok.length(); ++i)
          if (Character.digit(tok.charAt(i), 10) < 0) {
            is_number = false;
            break;
          }
  
        if (is_number) {
          if (!got_param) {
            showDelay = string2int(tok);
          } else {
            endDelay = string2int(tok);
          }
        } else if (!got_param) {
          // the string param 
          param = tok;
          // Once this is set, later unmatched non-numeric tokens are ignored, so only the first
          // one is kept as the text.
          got_param = true;
        }
      }
    }
  }

  /**
   * Converts a decimal string and returns 0 when it is not a valid int, e.g. a digit run beyond
   * int range such as 99999999999; a leading minus, as in offsetX=-5, is accepted and gives -5.
   */
  int string2int(String s) {
    int num;
    try {
      num = new Integer(s).intValue();
    } catch (NumberFormatException e) {
      num = 0;
    }
    return num;
  }
}
