/*
 * Holds one plot plane's display settings on top of the flags inherited from Configs. getSettings
 * flattens them into a positional string array and doConfig reads that same layout back, so both
 * must change together. A lighter form keeps only the two axis labels as "xLabel;yLabel":
 * getFileSettings writes it and the String constructor reads it. Both label fonts start as
 * 12-point plain in the first family the toolkit lists.
 */
import java.awt.Font;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Toolkit;
import java.util.StringTokenizer;

import sv.kernel.Configs;

public final class CPlane extends Configs {
  public boolean connect_point = false;
  public boolean amr           = false;
  public boolean color_by_info = false;
  public boolean color_by_set = false;
  public boolean tickmark     = false;
  public boolean display_label = false;
  public boolean display_legend= false;
  public boolean display_baseline = false;
  public String colormap;

  public float zoomStartX, zoomStartY, zoomEndX, zoomEndY;
  public float zoomFactorX = 1.f, zoomFactorY = 1.f;
  public int zoomMode = 3;

  public Rectangle legendRect = new Rectangle();

  public String  xLabel = "X", yLabel = "Y";
  public Font xLabelFont, yLabelFont;
  public boolean isXLabelRotate = false, isYLabelRotate = false;
  public Point xLabelPoint = new Point(), yLabelPoint = new Point();

  public CPlane() {
    // If the toolkit lists no fonts, s[0] throws ArrayIndexOutOfBoundsException and construction
    // fails.
    String[] s = Toolkit.getDefaultToolkit().getFontList();
    xLabelFont = new Font(s[0], Font.PLAIN, 12);
    yLabelFont = new Font(s[0], Font.PLAIN, 12);
  }

  /**
   * Expects the 36-entry layout that getSettings produces, applied over the default fonts.
   */
  public CPlane(String[] conf) {
    this();
    doConfig(conf);
  }

  /**
   * Needs at least two ';'-separated tokens, or nextToken throws NoSuchElementException.
   * "Time;Energy" gives xLabel "Time" and yLabel "Energy". StringTokenizer skips empty tokens, so
   * ";Energy" holds only one token.
   */
  public CPlane(String conf) {
    this();
    StringTokenizer st = new StringTokenizer(conf, ";");
    xLabel = st.nextToken();
    yLabel = st.nextToken();
  }

  public String getColormap() { return colormap; }
  public void setColorMap(String a) { colormap = a; }

  /**
   * Layout by index: 0-3 inherited flags, 4-10 this class's flags, 11-17 zoom values, 18-21 legend
   * rectangle, 22-27 name, style and size of each label font, 28-33 label rotation flags and
   * points, 34-35 the labels. display_baseline and colormap are not in the array.
   */
  public String[] getSettings() {
    return (new String[] {
      new Boolean(global_mode).toString(),
      new Boolean(overlay_mode).toString(),
      new Boolean(discard_mode).toString(),
      new Boolean(display_time).toString(),
      new Boolean(connect_point).toString(),
      new Boolean(amr).toString(),
      new Boolean(color_by_info).toString(),
      new Boolean(color_by_set).toString(),
      new Boolean(tickmark).toString(),
      new Boolean(display_label).toString(),
      new Boolean(display_legend).toString(),
      String.valueOf(zoomStartX),
      String.valueOf(zoomStartY),
      String.valueOf(zoomEndX),
      String.valueOf(zoomEndY),
      String.valueOf(zoomFactorX),
      String.valueOf(zoomFactorY),
      String.valueOf(zoomMode),

      String.valueOf(legendRect.x),
      String.valueOf(legendRect.y),
      String.valueOf(legendRect.width),
      String.valueOf(legendRect.height),

      xLabelFont.getName(),
      String.valueOf(xLabelFont.getStyle()),
      String.valueOf(xLabelFont.getSize()),
      yLabelFont.getName(),
      String.valueOf(yLabelFont.getStyle()),
      String.valueOf(yLabelFont.getSize()),

      new Boolean(isXLabelRotate).toString(),
      new Boolean(isYLabelRotate).toString(),
      String.valueOf(xLabelPoint.x),
      String.valueOf(xLabelPoint.y),
      String.valueOf(yLabelPoint.x),
      String.valueOf(yLabelPoint.y),
      xLabel, yLabel
    });
  }

  /**
   * Same "xLabel;yLabel" form that the String constructor parses.
   */
  public String getFileSettings() {
    return (new StringBuffer().append(xLabel).append(";").append(yLabel)).toString();
  }

  /**
   * Boolean.valueOf yields true only for "true", ignoring case, so any other text clears a flag. A
   * bad number throws NumberFormatException and a short array throws
   * ArrayIndexOutOfBoundsException. Either way the fields already assigned keep their new values.
   */
  public void doConfig(String[] settings) {
    global_mode = (Boolean.valueOf(settings[0])).booleanValue();
    overlay_mode = (Boolean.valueOf(settings[1])).booleanValue();
    discard_mode = (Boolean.valueOf(settings[2])).booleanValue();
    display_time = (Boolean.valueOf(settings[3])).booleanValue();
    connect_point = (Boolean.valueOf(settings[4])).booleanValue();
    amr = (Boolean.valueOf(settings[5])).booleanValue();
    color_by_info = (Boolean.valueOf(settings[6])).booleanValue();
    color_by_set = (Boolean.valueOf(settings[7])).booleanValue();
    tickmark = (Boolean.valueOf(settings[8])).booleanValue();
    display_label = (Boolean.valueOf(settings[9])).booleanValue();
    display_legend = (Boolean.valueOf(settings[10])).booleanValue();
    zoomStartX = Float.valueOf(settings[11]).floatValue();
    zoomStartY = Float.valueOf(settings[12]).floatValue();
    zoomEndX   = Float.valueOf(settings[13]).floatValue();
    zoomEndY   = Float.valueOf(settings[14]).floatValue();
    zoomFactorX = Float.valueOf(settings[15]).floatValue();
    zoomFactorY = Float.valueOf(settings[16]).floatValue();
    zoomMode    = Integer.valueOf(settings[17]).intValue();

    legendRect.x = Integer.valueOf(settings[18]).intValue();
    legendRect.y = Integer.valueOf(settings[19]).intValue();
    legendRect.width = Integer.valueOf(settings[20]).intValue();
    legendRect.height = Integer.valueOf(settings[21]).intValue();

    // Each font is built in its own try, so a bad style or size, or a missing entry, prints a
    // message and keeps that font's previous value while the rest of the settings still load.
    Font f = null;
    try {
      f = new Font(settings[22], Integer.valueOf(settings[23]).intValue(), Integer.valueOf(settings[24]).intValue());
      if (f != null) xLabelFont = f;
    }
    catch (Exception e) { System.out.println("Not defined fonts ..."); }
    try {
      f = new Font(settings[25], Integer.valueOf(settings[26]).intValue(), Integer.valueOf(settings[27]).intValue());
      if (f != null) yLabelFont = f;
    }
    catch (Exception e) { System.out.println("Not defined fonts ..."); }

    // Unlike the fonts, these entries are not guarded, so an array shorter than 36 still fails at
    // this point.
    isXLabelRotate = (Boolean.valueOf(settings[28])).booleanValue();
    isYLabelRotate = (Boolean.valueOf(settings[29])).booleanValue();
    xLabelPoint.x = Integer.valueOf(settings[30]).intValue();
    xLabelPoint.y = Integer.valueOf(settings[31]).intValue();
    yLabelPoint.x = Integer.valueOf(settings[32]).intValue();
    yLabelPoint.y = Integer.valueOf(settings[33]).intValue();
    xLabel = settings[34]; yLabel = settings[35];
  }
}
