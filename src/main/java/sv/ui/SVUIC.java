/*
 * Shared UI helpers: preset spacing dimensions and Swing borders, a static icon image slot, and a
 * float-to-text formatter with plain and scientific modes. It also has routines that draw thick or
 * dashed lines through AWT Graphics. Everything is static, so each border and dimension is one
 * shared instance wherever it is referenced. drawDottedLine builds its dashes from short drawLine
 * calls.
 */
package sv.ui;

import javax.swing.border.BevelBorder;
import javax.swing.border.Border;
import javax.swing.border.CompoundBorder;
import javax.swing.border.EmptyBorder;
import javax.swing.border.EtchedBorder;
import javax.swing.border.SoftBevelBorder;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Image;

import sv.util.SpecialFunction;

public class SVUIC {
    public final static Dimension vpad5 = new Dimension(1,5);
    public final static Dimension vpad10 = new Dimension(1,10);
    public final static Border emptyBorder0 = new EmptyBorder(0,0,0,0);
    public final static Border emptyBorder5 = new EmptyBorder(5,5,5,5);
    public final static Border emptyBorder10 = new EmptyBorder(10,10,10,10);
    public final static Border emptyBorder15 = new EmptyBorder(15,15,15,15);
    public final static Border emptyBorder20 = new EmptyBorder(20,20,20,20);
    public final static Border etchedBorder5 = new CompoundBorder(new EtchedBorder(),emptyBorder5);
    public final static Border etchedBorder10 = new CompoundBorder(new EtchedBorder(),emptyBorder10);
    public final static Border raisedBorder = new BevelBorder(BevelBorder.RAISED);
    public final static Border lightLoweredBorder =
           new BevelBorder(BevelBorder.LOWERED, Color.white, Color.gray);
    public final static Border loweredBorder = new SoftBevelBorder(BevelBorder.LOWERED);
    public final static Border systemBorder =
           new CompoundBorder(emptyBorder5, etchedBorder5);
    
    public static Image iconImg;
    
    //--- Number format flags ---
    public static final int ALGEBRAIC_FORMAT = 0;
    public static final int SCIENTIFIC_FORMAT = 1;
    
    //--- Utility functions ---
    public static final String formatFloat(float val, int sig, int prec, int formatFlag) {
        if (formatFlag != SCIENTIFIC_FORMAT) {
            int integertmp = (int)val;

            if (prec < 1) {
                String strval = String.valueOf(integertmp);
                return strval;
            }

            float top = 1;
            for (int ii = 0; ii < prec; ii++) top *= 10;

            // Decimals come from truncating val times 10^prec, not rounding: 3.14159 with prec 2
            // gives 314, later split into "3.14".
            String strvaltmp = String.valueOf( (int)(val * top));
            String strval = new String(strvaltmp);

            int len = strval.length();
            if (strval.indexOf("e") > 0 || strval.indexOf("E") > 0) {
                return String.valueOf(integertmp);
            } else if (val > 0) {
                // Short digit strings get leading zeros. With prec 3, 0.25 gives "250" and then
                // "0.250". With prec 4, 0.0078125 gives "78", then "0.078", then "0.0078" after
                // one zero is inserted behind "0.".
                if (len == prec) {
                    strval = new StringBuffer("0.").append(strval).toString();
                } else if (len < prec) {
                    int redundantlen = prec - len - 1;
                    strval = new StringBuffer("0.0").append(strval).toString();

                    for (int ii = 0; ii < redundantlen; ii++) {
                        strval = new StringBuffer(strval).insert(3, "0").toString();
                    }
                } else {
                    strval = new StringBuffer(strval.substring(0, len - prec))
                             .append(".")
                             .append(strval.substring(len - prec)).toString();
                }
            } else if (val <= -0.0) {
                // The text carries a minus sign, so a length equal to prec means prec-1 digits:
                // -0.0625 with prec 4 gives "-625" and then "-0.0625".
                if (len == prec) {
                    strval = new StringBuffer("-0.0").append(strval.substring(1)).toString();
                } else if (len < prec) {
                    int signlen = strval.startsWith("-") ? 1 : 0;
                    int redundantlen = prec - len + signlen;
                    strval = new StringBuffer(strval).insert(signlen, "0.").toString();

                    for (int ii = 0; ii < redundantlen; ii++) {
                        strval = new StringBuffer(strval).insert(signlen + 2, "0").toString();
                    }
                } else {
                    // A sign plus exactly prec digits needs a zero before the point, so -0.25 with
                    // prec 3 turns "-250" into "-0.250".
                    if (len == (prec + 1)) {
                        strval = new StringBuffer(strval.substring(0, len - prec))
                                 .append("0.")
                                 .append(strval.substring(len - prec)).toString();
                    } else {
                        strval = new StringBuffer(strval.substring(0, len - prec))
                                 .append(".")
                                 .append(strval.substring(len - prec)).toString();
                    }
                }
            }
            return strval;
        } else { // formatFlag == SCIENTIFIC_FORMAT
            StringBuffer s = new StringBuffer(sig + 4);
            // Digits kept before the point; if sig is below prec, the default float text is
            // returned with a warning.
            int integer_width = sig - prec;
            if (integer_width < 0) {
                System.out.println("Warning: Significant < Precision");
                return String.valueOf(val).toLowerCase();
            }

            float v;
            float before_digit = 0;

            if (val < 0) {
                v = -val;
                s.append("-");
            }
            else {
                v = val;
            }

            if (val == 0f) {
                before_digit = 0;
            }
            else {
                before_digit = (int) Math.floor(SpecialFunction.log10(v));
            }

            // x is the printed exponent, and v is scaled by 10^-x so that integer_width digits
            // precede the point. For 12345 with sig 3 and prec 2, integer_width is 1, before_digit
            // is 4, x is 4 and v becomes 1.2345.
            int x = (int) before_digit - integer_width + 1;

            if (x < 0) {
                for (int i = x; i < 0; i++) v *= 10;
            } else {
                for (int i = 0; i < x; i++) v /= 10;
            }

            int digit = (int) v;
            s.append(digit);

            if (prec > 0) {
                s.append('.');
                v -= digit;
                for (int i = 0; i < prec; i++) {
                    v *= 10;
                    // Only the last printed digit is rounded, by adding half a unit; in the
                    // example 0.2345 yields 2, then 3.45+0.5 yields 3, giving "1.23" and finally
                    // "1.23e+04".
                    if (i == prec - 1) v += 0.5;
                    digit = (int) v;
                    s.append(digit);
                    v -= digit;
                }
            }

            if (x != 0) {
                s.append('e');
                if (x < 0) s.append('-'); else s.append('+');
                x = Math.abs(x);
                if (x > 9) {
                    s.append(x);
                } else {
                    s.append('0');
                    s.append(x);
                }
            } else {
                s.append("e+00");
            }
            return s.toString();
        }
    }

    /**
     * Steps one pixel at a time along the longer axis, so (0,0) to (10,4) takes 10 steps with dx 1
     * and dy 0.4.
     */
    public final static void drawDottedLine(Graphics g,int x0, int y0, int x, int y, int wideness, int longness, Color color){
       int dashspace=3;
       if(longness<dashspace) dashspace=longness;
       int width=x-x0;
       int height=y-y0;
       int steps;
       // Coincident endpoints give zero steps; the divisions below then yield NaN, but the loop
       // draws nothing.
       steps= (Math.abs(width)>Math.abs(height))?Math.abs(width):Math.abs(height);
       float dx=(float)width/steps;
       float dy=(float)height/steps;
       g.setColor(color);
       float xx=x0;
       float yy=y0;
       int x1=Math.round(xx);
       int y1=Math.round(yy);
       int x2=x1;
       int y2=y1;
       // p counts drawn segments of the current dash, q counts skipped segments of the gap
       int p=0, q=0;
       for (int i=0; i<steps; i++){
           xx+=dx; yy+=dy;
           x2=Math.round(xx); y2=Math.round(yy);
           // A dash is longness drawn steps, then dashspace skipped steps, plus one more step that
           // only resets both counters; with longness 4 and a gap of 3, that is 4 drawn and 4
           // blank.
           if(p < longness) {
               drawLine(g,x1,y1,x2,y2,wideness,color);
	       p++;
           }
           else if(q < dashspace){
               q++;
           }
           else {
               p=0;
               q=0;
           }
           x1=x2;
           y1=y2;
       }
    }

    /**
     * Width 1 uses Graphics.drawLine. Any other width fills a quadrilateral whose corners sit half
     * the width on either side of each end, along the perpendicular (-h, w).
     */
    public final static void drawLine(Graphics g,int x0, int y0, int x, int y, int wideness, Color color){
      g.setColor(color);
      if(wideness==1){
          g.drawLine(x0,y0,x,y);
      }
      else{
          int w=x-x0;
          int h=y-y0;
          double norm=Math.sqrt(w*w+h*h);
          double sx=wideness*(-h)/2./norm;
          // Offsets are rounded half away from zero before the int cast. For (0,0) to (10,0) with
          // width 4, xs is 0 and ys is 2, giving corners (0,2), (0,-2), (10,-2), (10,2).
          double tx=(sx>0)?(sx+0.5):(sx-0.5);
          double sy=wideness*w/2./norm;
          double ty=(sy>0)?(sy+.5):(sy-.5);
          int xs=(int)tx, ys=(int)ty;
          int[]xPoints=new int[4];
          int[]yPoints=new int[4]; 
          xPoints[0]=x0+xs;
          yPoints[0]=y0+ys;
          xPoints[1]=x0-xs;
          yPoints[1]=y0-ys;
          xPoints[2]=x-xs;
          yPoints[2]=y-ys;
          xPoints[3]=x+xs;
          yPoints[3]=y+ys;
          g.fillPolygon(xPoints,yPoints,4); 
      }
    }
}
