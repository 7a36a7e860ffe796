/*
 * Draws a scaled-down map of the screen in which each plot frame held by svserver.fmanager appears
 * as a raised rectangle with its title, and lets the user hover over, drag and right-click those
 * rectangles. Each paint rebuilds deskVec with the visible frames in drawing order (1D, then 2D,
 * then 3D) and gives iconized or hidden frames to the controller's icon list. The mouse handlers
 * hit-test deskVec from its end, so the last-drawn rectangle wins. Hovering sets focusedInfo
 * (drawn magenta), pressing sets selectedInfo which dragging then moves across the real screen,
 * and a popup trigger shows a controller menu.
 */
import java.awt.AWTEvent;
import java.awt.Canvas;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.awt.event.MouseMotionListener;
import java.util.Vector;

class DesktopCanvas extends Canvas  implements MouseMotionListener
{
    private DesktopControl controller;
    private svserver svServer;
    private Graphics offScrGc;
    /**
     * canvasSize is the size the buffer was made for; mouseDragged also scales by it.
     */
    private Image offScrImage;
    private Dimension canvasSize;
    /**
     * Visible frames in drawing order, rebuilt on every paint and used here for hit-testing.
     */
    Vector deskVec;
    /**
     * Frame being dragged: set on mouse press, cleared on release.
     */
    DesktopInfo selectedInfo;
    /**
     * Frame under the cursor, drawn magenta unless it is the activated one.
     */
    DesktopInfo focusedInfo;

    DesktopCanvas(DesktopControl d, svserver serv) {
        super();
        controller = d;
        svServer = serv;
        deskVec = new Vector();
        addMouseMotionListener(this);
        // Lets processMouseEvent receive presses and releases even though no MouseListener is
        // registered.
        enableEvents(AWTEvent.MOUSE_EVENT_MASK);
    }

    /**
     * Skips the default background clear and goes straight to paint, which covers the whole area
     * from its buffer, so the map does not flicker.
     */
    public void update(Graphics g) {
        paint(g);
    }

    public void paint(Graphics g) {
        Rectangle realScreenSize;
        Dimension curSize = getSize();

        // The buffer is made on the first paint and again whenever the canvas is resized; the null
        // test comes first, so canvasSize is not read before it is set.
        if ((offScrImage == null) || (curSize.width != canvasSize.width)
            || (curSize.height != canvasSize.height)) {

            offScrImage = createImage(curSize.width, curSize.height);
            offScrGc = offScrImage.getGraphics();
            canvasSize = curSize;
        }
        realScreenSize = controller.screenSize;

        // double buffer
        offScrGc.setColor(getBackground());
        offScrGc.fill3DRect(0, 0, curSize.width, curSize.height, true);
        offScrGc.setFont(new Font("Helvetica", Font.BOLD, 10));
        FontMetrics fm = offScrGc.getFontMetrics(offScrGc.getFont());

        GFPlane  gf1d = null;
        GFrame2D gf2d = null;
        GFrame3D gf3d = null;

        /* clear vector */
        deskVec.removeAllElements();
        controller.clearIconvec();

        int rank;
        for(int i=0;i < svserver.fmanager.get1dvecSize() ;i++) {
            gf1d = svserver.fmanager.get1dFrame(i);
            Rectangle frameRect = gf1d.getBounds();
            // Bounds are made relative to the screen origin, then scaled by canvas/screen,
            // multiplying before dividing to keep integer precision. E.g. screen width 1280,
            // canvas width 160: a frame at x 640, width 320 maps to x 80, width 40.
            frameRect.x -= realScreenSize.x;
            frameRect.y -= realScreenSize.y;
            int pseudo_x = (frameRect.x * curSize.width) / realScreenSize.width;
            int pseudo_y = (frameRect.y * curSize.height) / realScreenSize.height;
            int pseudo_width = (frameRect.width * curSize.width) / realScreenSize.width;
            int pseudo_height = (frameRect.height * curSize.height) / realScreenSize.height;

            Rectangle pseudo_rect = new Rectangle(pseudo_x, pseudo_y,
                                                  pseudo_width, pseudo_height);

            DesktopInfo deskInfo = new DesktopInfo(pseudo_rect, gf1d);
            // Iconized and hidden frames go to the controller's icon list and are neither drawn nor
            // hit-tested here.
            if (gf1d.isIconized() || !gf1d.isVisible())
                controller.addItem(deskInfo);
            else {
                deskVec.addElement(deskInfo);
                offScrGc.setColor(getBackground().darker());
                // The activated frame is blue and takes precedence over hover; otherwise the
                // hovered frame is magenta and the rest keep the darker fill.
                if( gf1d.isActivated()) {
                    rank = 1;
                    Rectangle	frameRect1 = pseudo_rect;
                    String	frameType = gf1d.getTitle();
                    offScrGc.setColor(Color.blue);
                    drawVFrame(offScrGc, fm, gf1d.getTitle(), 
                               pseudo_x, pseudo_y, pseudo_width, pseudo_height);
                }
                else if( ( focusedInfo != null ) && ( focusedInfo.gf1d != null ) ) {
                    if( focusedInfo.gf1d.equals( gf1d )  ) {
                        offScrGc.setColor(Color.magenta);
                        drawVFrame(offScrGc, fm, gf1d.getTitle(),
                                   pseudo_x, pseudo_y, pseudo_width, pseudo_height);
                    }
                    else
                        drawVFrame(offScrGc, fm, gf1d.getTitle(),
                                   pseudo_x, pseudo_y, pseudo_width, pseudo_height);
                }
                else
                    drawVFrame(offScrGc, fm, gf1d.getTitle(),
                               pseudo_x, pseudo_y, pseudo_width, pseudo_height);
            }
        }
        for(int i=0;i < svserver.fmanager.get2dvecSize() ;i++) {
            gf2d = svserver.fmanager.get2dFrame(i);
            Rectangle frameRect = gf2d.getBounds();
            frameRect.x -= realScreenSize.x;
            frameRect.y -= realScreenSize.y;
            int pseudo_x = (frameRect.x * curSize.width) / realScreenSize.width;
            int pseudo_y = (frameRect.y * curSize.height) / realScreenSize.height;

            int pseudo_width = (frameRect.width * curSize.width) / realScreenSize.width;
            int pseudo_height = (frameRect.height * curSize.height) / realScreenSize.height;

            Rectangle pseudo_rect = new Rectangle(pseudo_x, pseudo_y,
                                                  pseudo_width, pseudo_height);

            DesktopInfo deskInfo = new DesktopInfo(pseudo_rect, gf2d);
            if (gf2d.isIconized() || !gf2d.isVisible())
                controller.addItem(deskInfo);
            else {
                deskVec.addElement(deskInfo);
                offScrGc.setColor(getBackground().darker());
                if( gf2d.isActivated()) {
                    rank = 2;
                    Rectangle	frameRect1 = pseudo_rect;
                    String	frameType = gf2d.getTitle();
                    offScrGc.setColor(Color.blue);
                    drawVFrame(offScrGc, fm, gf2d.getTitle(), 
                               pseudo_x, pseudo_y, pseudo_width, pseudo_height);
                }
                else if( (focusedInfo != null ) && (focusedInfo.gf2d != null ) ) {
                    if( focusedInfo.gf2d.equals( gf2d )  ) {
                        offScrGc.setColor(Color.magenta);
                        drawVFrame(offScrGc, fm, gf2d.getTitle(),
                                   pseudo_x, pseudo_y, pseudo_width, pseudo_height);
                    }
                    else
                        drawVFrame(offScrGc, fm, gf2d.getTitle(),
                                   pseudo_x, pseudo_y, pseudo_width, pseudo_height);
                }
                else drawVFrame(offScrGc, fm, gf2d.getTitle(),
                                pseudo_x, pseudo_y, pseudo_width, pseudo_height);
            }
        }
        // The 3D frames are drawn last and so lie on top where rectangles overlap.
        for(int i=0;i < svserver.fmanager.get3dvecSize() ;i++) {
            gf3d = svserver.fmanager.get3dFrame(i);
            Rectangle frameRect = gf3d.getBounds();
            frameRect.x -= realScreenSize.x;
            frameRect.y -= realScreenSize.y;
            int pseudo_x = (frameRect.x * curSize.width) / realScreenSize.width;
            int pseudo_y = (frameRect.y * curSize.height) / realScreenSize.height;

            int pseudo_width = (frameRect.width * curSize.width) / realScreenSize.width;
            int pseudo_height = (frameRect.height * curSize.height) / realScreenSize.height;

            Rectangle pseudo_rect = new Rectangle(pseudo_x, pseudo_y,
                                                  pseudo_width, pseudo_height);

            DesktopInfo deskInfo = new DesktopInfo(pseudo_rect, gf3d);
            if (gf3d.isIconized() || !gf3d.isVisible())
                controller.addItem(deskInfo);
            else {
                deskVec.addElement(deskInfo);
                offScrGc.setColor(getBackground().darker());
                if( gf3d.isActivated()) {
                    rank = 3;
                    Rectangle	frameRect1 = pseudo_rect;
                    String	frameType = gf3d.getTitle();
                    offScrGc.setColor(Color.blue);
                    drawVFrame(offScrGc, fm, gf3d.getTitle(), 
                               pseudo_x, pseudo_y, pseudo_width, pseudo_height);
                }
                else if( ( focusedInfo != null ) && ( focusedInfo.gf3d != null ) ) {
                    if( focusedInfo.gf3d.equals( gf3d )  ) {
                        offScrGc.setColor(Color.magenta);
                        drawVFrame(offScrGc, fm, gf3d.getTitle(),
                                   pseudo_x, pseudo_y, pseudo_width, pseudo_height);
                    }
                    else
                        drawVFrame(offScrGc, fm, gf3d.getTitle(),
                                   pseudo_x, pseudo_y, pseudo_width, pseudo_height);
                }
                else drawVFrame(offScrGc, fm, gf3d.getTitle(),
                                pseudo_x, pseudo_y, pseudo_width, pseudo_height);
            }
        }
	g.drawImage(offScrImage, 0, 0, this);
    }

    /**
     * Fills the rectangle in the colour the caller set, then writes the title in white, cut to fit
     * and centred horizontally with its baseline at mid-height. Leaves the colour white, so
     * callers set a colour before each frame.
     */
    private void drawVFrame(Graphics g, FontMetrics fm,
                            String mdisplay,
                            int x, int y, int w, int h) {
        int count = mdisplay.length();
        int acc_length=0;

      	char[] ch = new char[count];
      	mdisplay.getChars(0, count, ch, 0);
        int goodString = count;

        g.fill3DRect(x, y, w, h, true);
        int i;
        // The width test runs before the next character is added, so the kept text can overrun w -
        // 10 by one character; e.g. w 40 with 6-pixel characters stops at i 6 (36 > 30) and keeps
        // 6 characters, 36 pixels wide.
        for (i = 0; i < count; i++) {
            if (acc_length > w -10) {
                goodString = i;
                break;
            }
            acc_length += fm.charWidth(ch[i]);
            goodString = count;
        }
      	String str = new String(ch, 0, goodString);

        int str_width = fm.stringWidth(str);
        int blank_space = w - str_width;
        g.setColor(Color.white);
      	g.drawString(str, x+(blank_space/2), y+h/2);
    }

    public void mouseDragged( MouseEvent e ) {
        if( selectedInfo == null ) return;
        // The cursor as a fraction of the canvas size from the last paint, applied to the screen's
        // width and height; e.g. x 80 on a 160-pixel canvas with a 1280-pixel screen puts the
        // frame's left edge at 640.
        float xpos = (float) e.getX() / (float) canvasSize.width;
        float ypos = (float) e.getY() / (float) canvasSize.height;

        Rectangle size = controller.screenSize;
        int x, y;

        // dim tells which of DesktopInfo's three frame fields is in use.
        if( selectedInfo.dim == 1 ) {
            if(selectedInfo.gf1d != null) {
                x =( int )( xpos *size.width);
                y =( int )( ypos *size.height);
                selectedInfo.gf1d.setLocation(x ,y );
                selectedInfo.gf1d.validate();
                // The frame is revalidated and packed after each move, and the map is repainted
                // below to show the new position.
                selectedInfo.gf1d.pack();
            }
        } else if( selectedInfo.dim == 2) {
            x =( int )( xpos *size.width);
            y =( int )( ypos *size.height);
            selectedInfo.gf2d.setLocation(x ,y );
            selectedInfo.gf2d.validate();
            selectedInfo.gf2d.pack();
        } else if( selectedInfo.dim == 3) {
            x =( int )( xpos *size.width);
            y =( int )( ypos *size.height);
            selectedInfo.gf3d.setLocation(x ,y );
            selectedInfo.gf3d.validate();
            selectedInfo.gf3d.pack();
        }
        repaint( );
    }

    public void mouseMoved( MouseEvent e ) {
        int x = e.getX( );
        int y = e.getY( );
        int i;

        // Scans from the end so the topmost, last-drawn rectangle wins, and repaints on every move
        // over a frame.
        for( i= deskVec.size()-1; i >= 0; i-- ) {
            DesktopInfo info = (DesktopInfo)deskVec.elementAt( i );
            if( info.rect.contains( x, y ) ) {
                focusedInfo = info;
                repaint( );
                return;
            }
        }
        // Leaving all frames clears the hover, repainting only when there was one.
        if( focusedInfo != null ) {
            focusedInfo = null;
            repaint( );
        }
    }

    public void processMouseEvent( MouseEvent e ) {
        int x = e.getX( );
        int y = e.getY( );
        int i;
        
        // deskVec is built by paint; before the first paint it is empty and no frame can be hit.
        int size = deskVec.size( );

        // A press selects the topmost frame under the cursor and a release clears the selection,
        // so dragging moves a frame only between the two.
        if( e.getID( ) == MouseEvent.MOUSE_PRESSED ) {
            for( i= size-1; i >= 0; i-- ) {
                DesktopInfo info = (DesktopInfo)deskVec.elementAt( i );
                if( info.rect.contains( x, y ) ) {
                    selectedInfo = info;
                    break;
                }
            }
        }
        else if( e.getID( ) ==  MouseEvent.MOUSE_RELEASED )
            selectedInfo = null;

        // Checked on every mouse event because platforms differ in whether the popup trigger comes
        // with the press or the release.
        if( e.isPopupTrigger( ) ) {
            for( i= size-1; i >= 0; i-- ) {
                DesktopInfo info = (DesktopInfo)deskVec.elementAt( i );
                if( info.rect.contains( x, y ) ) {
                    // Over a frame, the controller gets it as target and shows controller.popup;
                    // elsewhere the target is cleared and controller.ipop is shown.
                    controller.setTarget( info );
                    controller.popup.show( e.getComponent(), 
                                           e.getX( ), e.getY( ) );
                    // Passes the event on so registered mouse listeners still get it; each path
                    // does this once.
                    super.processMouseEvent( e );
                    return;
                }
            }
            controller.setTarget( null );
            controller.ipop.show( e.getComponent( ), 
                                  e.getX( ), 
                                  e.getY( ) );
        }
        super.processMouseEvent( e );
    }
}
