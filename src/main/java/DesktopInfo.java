/*
 * Describes one frame on the desktop canvas: its rectangle, title and kind, where dim 1, 2 or 3
 * tells which of gf1d, gf2d or gf3d its constructor set.
 */
import java.awt.Rectangle;

class DesktopInfo{
  Rectangle rect;
  int dim;
  GFPlane gf1d;
  GFrame2D gf2d;
  GFrame3D gf3d;
  String title;
  boolean iconized=false;

  DesktopInfo(Rectangle rect,GFPlane gf){
    this.rect=rect;
    gf1d=gf;
    title=gf.getTitle();
    dim=1;
  }
  DesktopInfo(Rectangle rect,GFrame2D gf){
    this.rect=rect;
    gf2d=gf;
    title=gf.getTitle();
    dim=2;
  }
  DesktopInfo(Rectangle rect,GFrame3D gf){
    this.rect=rect;
    gf3d=gf;
    title=gf.getTitle();
    dim=3;
  }

}
