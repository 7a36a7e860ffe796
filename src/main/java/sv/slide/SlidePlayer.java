/*
 * Shows the slide canvas alone in a window; the animation runs only after startRunner, and a mouse
 * click on the canvas hands off to startBrowser.
 */
package sv.slide;

import java.awt.BorderLayout;
import java.awt.Frame;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

public class SlidePlayer extends Frame {
  SlideCanvas canvas;
  String browser;
  // hard-coded home page
  String homeurl = "http://slides.example:8888/scivis/";
  
  public SlidePlayer(String browser) {
    super("About Scivis ...");
    setLayout(new BorderLayout());
    canvas = new SlideCanvas();
    this.browser = browser;
    this.homeurl = this.homeurl;
    canvas.addMouseListener(new MouseAdapter() {
      public void mouseClicked(MouseEvent me){
        startBrowser();
      }
    });

    setLayout(new BorderLayout());
    add("Center", canvas);
    validate();
  }

  public void startRunner() {
    canvas.start();
  }
  
  public void startBrowser() {
    try {
      // The browser command and home URL are joined with a space; if launching fails only a
      // message is printed, and either way the animation stops and the window is disposed.
      Runtime.getRuntime().exec(browser + " " + homeurl);
    } catch (Exception e) {
      System.out.println("Can't run browser.");
    }
    canvas.stop();
    canvas = null;
    dispose();
  }

}
