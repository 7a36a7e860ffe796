/*
 * Plays a looping sequence of slide animations on an AWT canvas, drawing each frame into an
 * offscreen image from a background thread. The constructor sets the default font and colors and
 * builds the built-in slides; start then launches the thread, whose loop redraws the current slide
 * into the buffer at a fixed rate and calls repaint, while paint only copies the buffer to the
 * screen.
 */
package sv.slide;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.Vector;

public class SlideCanvas extends Canvas implements Runnable {
  private MediaTracker mediaTracker;
  private Thread      thread;
  private int          threadDelay     = 100;
  /**
   * Scheduled time of the next frame, advanced by threadDelay each pass so the rate holds even
   * when a frame is slow to draw.
   */
  private long         threadStartTime;
  private Font font;
  
  Vector animatedObjects;
  int noOfObjects;
  int currentObjectIndex;
  SlideAnimate currentObj;
  /**
   * Set only after createAnimates has filled currentObj; updateAnimation does nothing until then.
   */
  boolean initiated = false;
  boolean seenall = false; 

  Image offImage;
  Dimension offSize;


  public SlideCanvas() {
    initializeSlide();
  }

  /**
   * Builds one SlideAnimate per string, in list order, each given this canvas and the current
   * font, foreground and background, then selects the first. The list must not be empty, since
   * elementAt(0) would throw.
   */
  public void createAnimates(Vector slides) {
    noOfObjects = 0;
    animatedObjects = new Vector();
    for (int i = 0; i < slides.size(); ++i) {
      animatedObjects.addElement(new SlideAnimate(this, (String)slides.elementAt(i), font, getForeground(), getBackground(), 3, 2));
      ++noOfObjects;
    }
    currentObjectIndex = 0;
    currentObj = (SlideAnimate) animatedObjects.elementAt(currentObjectIndex);
  }

  void animate(Graphics g) {
    // When the current slide's update returns true, the index moves on and wraps, e.g. with six
    // slides from 5 to 0, and the next slide is reset before its first frame.
    if (currentObj.update(g)) {
    ++currentObjectIndex;
    if(currentObjectIndex >= noOfObjects)
      currentObjectIndex = 0;
    currentObj = (SlideAnimate) animatedObjects.elementAt(currentObjectIndex);
    currentObj.reset();
    }
  }
  public void paint(Graphics g) {
    if(offImage!=null)
      g.drawImage(offImage, 0, 0, null);
  }

  /**
   * Overridden to skip AWT's default background clear, since the buffer already covers the whole
   * area.
   */
  public void update(Graphics g) {
    paint(g);
  }
  
  void updateAnimation(){
    Dimension d;
    if(!initiated)
      return;
    d = getSize();
    // Before layout the size can be zero, so a fixed 400x240 buffer is used instead.
    if (d.width == 0 || d.height == 0)
      d = new Dimension(400, 240);
    // A new buffer is made on first use or whenever the size changes, and the current slide is
    // reset to start over on it.
    if(offImage==null || d.width != offSize.width || d.height != offSize.height){
      offSize=d;
      offImage = createImage(d.width, d.height);
      currentObj.reset();
    }
    Graphics og;
    og = offImage.getGraphics();
    og.setColor(getBackground());
    og.fillRect(0, 0, d.width, d.height);
    og.setColor(getBackground());
    og.fillRect(0, 0, offSize.width, offSize.height);
    animate(og);
    og.dispose();
  }
  
  public void run() {
    // Only the thread created by start runs the loop; it drops to minimum priority and waits
    // briefly if the slides are not yet built.
    if (Thread.currentThread() == thread) {
      thread.setPriority(Thread.MIN_PRIORITY);
      if (!initiated)
        try {
          Thread.sleep(50);
        } catch (InterruptedException e) {
            }
    }
    while (Thread.currentThread() == thread) {
      updateAnimation();
      repaint();
      try {
        threadStartTime += threadDelay;
        // Sleeps until the next scheduled frame but never less than half the delay: if a frame
        // used 30 ms it sleeps about 70, and if it is already behind it sleeps 50.
        Thread.sleep((int) Math.max(threadDelay / 2,
            threadStartTime - System.currentTimeMillis()));
      } catch (InterruptedException e) {
        break;
      }
    }
  }
  

  public void start() {
    if (thread == null) {
      thread = new Thread(this);
      thread.start();
    }
    threadStartTime = System.currentTimeMillis();
 }

  /**
   * Clearing the field ends the loop at its next check rather than interrupting the thread.
   */
  public void stop() {
    thread = null;
  }
  
  public Image getOffImage(){
    return offImage;
  }
  
  // Unspecified attributes fall back to the canvas font, or to bold 24pt TimesRoman
  public Font getSlideFont(String fontName, String fontStyle, String fontSize) {
    // An unrecognized style name leaves this bold default even when the canvas font has another
    // style; a non-numeric size makes Integer.parseInt throw NumberFormatException.
    int fontstyle = Font.BOLD;
    int fontsize = 24;
    String fontname;

    if (fontName == null) {
      if (font != null)
        fontname = font.getName();
      else
        fontname = "TimesRoman";
    } else fontname = fontName;

    if (fontStyle == null) {
      if (font != null)
        fontstyle = font.getStyle();
    } else if (fontStyle.equalsIgnoreCase("plain"))
      fontstyle = Font.PLAIN;
    else if (fontStyle.equalsIgnoreCase("bold"))
      fontstyle = Font.BOLD;
    else if (fontStyle.equalsIgnoreCase("italic"))
      fontstyle = Font.ITALIC;
    else if (fontStyle.equalsIgnoreCase("bolditalic"))
      fontstyle = Font.BOLD + Font.ITALIC;

    if (fontSize == null)  {
      if (font != null)
        fontsize = font.getSize();
    } else fontsize = Integer.parseInt(fontSize);

    return new Font(fontname, fontstyle, fontsize);
  }
  
  public Color readColor(String colorstr, Color defaultColor) {
    Integer rgb = null;
    if (colorstr == null) 
      return defaultColor;
    else {
      try {
        // A '#' or '0x' prefix is read as hex, e.g. #FF0000 gives red; any other string goes
        // through SlideColorSupport.lookup first, and a result that does not parse as hex falls
        // back to defaultColor.
        if (colorstr.startsWith("#"))
          rgb = Integer.valueOf(colorstr.substring(1), 16);
        else if (colorstr.startsWith("0x"))
          rgb = Integer.valueOf(colorstr.substring(2), 16);
        else 
          rgb = Integer.valueOf(SlideColorSupport.lookup(colorstr), 16);
      } catch (NumberFormatException _nfe) { 
        rgb = null;
      }
      if (rgb == null)
        return defaultColor;
      else
        return new Color(rgb.intValue());   
    }
  }

  private void initializeSlide(){
    Vector slides = new Vector();
    // Font and colors are set before createAnimates because each animation receives them when it
    // is built.
    font = new Font("TimesRoman", Font.BOLD,24);
    setBackground(new Color(0, 200, 200));
    setForeground(Color.black);
    String s[] =
            {"<20><down><shadow><bgImage=java-powered.gif>Thank you for using Scivis!<fade>",
            "<20><typed>Created by\nAlex Morgan\nand\nJamie Lee<up>",
            "<left><engrave>Example Computing Lab<left>",
            "<20><fade><color=#FF0000>Features:<fade>",
            "<20><typed>Client/Server model\nUser defineable filter\nCollaboration\nInteractive interface<down>",
            "<20><up><color=#FFFF00>To go Scivis home page\nclick here<down>"};
    for(int i=0; i<s.length; i++)
      slides.addElement(s[i]);
      createAnimates(slides);
      initiated = true;
  }

}
