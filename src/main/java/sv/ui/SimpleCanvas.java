/*
 * Canvas that paints its one image at the top-left corner on each repaint.
 */
package sv.ui;

import java.awt.Canvas;
import java.awt.Graphics;
import java.awt.Image;

public class SimpleCanvas extends Canvas{
  protected Image img;

  public SimpleCanvas(Image i){
	img=i;
  }

  public void paint(Graphics g){
    g.drawImage(img,0,0,this);
  }
}
