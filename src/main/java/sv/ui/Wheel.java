/*
 * Draws an AWT thumbwheel control, vertical or horizontal, from sprites cut out of one shared
 * image, with a reset button at the far end. Dragging along the wheel steps a four-frame animation
 * state and reports the pixel delta to a WheelClient; pressing and releasing on the button end
 * reports a reset. The mouse handlers update state, buttonup and the previous pointer position,
 * then request a repaint. paint composes the whole control in an off-screen image and copies it to
 * the screen in one step.
 */
package sv.ui;

import java.awt.Canvas;
import java.awt.Color;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;

public class Wheel extends Canvas implements MouseListener , MouseMotionListener {

	private Image wheelimage;
	private int size;
	private int motionsize;
	private IconMap[] wheelmap;
	private int orientation;
	/**
	 * Animation frame from 0 to 3; it picks sprite entries 2*state and 2*state+1 and the marker
	 * start offsets.
	 */
	private int state;
	private boolean buttonup;
        private Image offScrImg;
        private Graphics ofScrGc;
        private WheelClient client;

	public static final int VERTICAL = 1;
	public static final int HORIZONTAL = 2;

	/**
	 * Indexed by state; these shift where the first and last markers sit, so successive frames
	 * appear to roll.
	 */
	private static int[] startoffset = {0,2,2,5};
	private static int[] endoffset = {6,4,2,1};

	/**
	 * Eight sprites, one pair per state: even entries are drawn at the near end and odd entries
	 * just after the strip.
	 */
	private static final IconMap[] verticalmap = {new IconMap(0,0,20,30) , new IconMap(0,30,20,29) , new IconMap(20,0,20,30) , new IconMap(20,30,20,29) , new IconMap(40,0,20,30) , new IconMap(40,30,20,29) , new IconMap(60,0,20,30) , new IconMap(60,30,20,29)};
	private static final IconMap[] horizontalmap = {new IconMap(0,139,30,20) , new IconMap(30,139,29,20) , new IconMap(0,119,30,20) , new IconMap(30,119,29,20) , new IconMap(0,99,30,20) , new IconMap(30,99,29,20) , new IconMap(0,79,30,20) , new IconMap(30,79,29,20)};
	private static final IconMap upmap = new IconMap(0,59,20,20);
	private static final IconMap downmap = new IconMap(20,59,20,20);

	public Wheel(int orientation, int size , WheelClient client , Image wheelimage) {
		this.client = client;
		this.orientation = orientation;
		this.size = size;
		// The length is split into a 30-pixel near cap, the strip, a 29-pixel far cap and a
		// 20-pixel button. For size 200 the strip is 121 pixels long (30 to 150), the far cap
		// starts at 151 and the button at 180.
		motionsize = size - 79;
		state = 0;
		buttonup = true;
		offScrImg = null;
		this.wheelimage = wheelimage;
		if (this.orientation == VERTICAL) {
			wheelmap = verticalmap;
			// The thickness is fixed at 20 pixels; size sets only the length.
			setSize(20 , size);
		} else {
			wheelmap = horizontalmap;
			setSize(size , 20);
		}
		addMouseMotionListener(this);
		addMouseListener(this);
	}

	public int getOrientation() {
		return orientation;
	}

	public void paint(Graphics g){
            // The buffer is made once, on the first paint, at the component's size at that moment;
            // createImage needs a displayable component, so it cannot be built in the constructor.
            if (offScrImg == null) {
              offScrImg = createImage(getSize().width, getSize().height);
              ofScrGc = offScrImg.getGraphics();
            }
            if (orientation == VERTICAL) {
                        wheelmap[2*state].draw(ofScrGc , wheelimage , 0 , 0 , this);
                        wheelmap[2*state+1].draw(ofScrGc , wheelimage , 0 , 30+motionsize , this);
                        if (buttonup) {
                                upmap.draw(ofScrGc , wheelimage , 0 , size-20 , this);
                        } else {
                                downmap.draw(ofScrGc , wheelimage , 0 , size-20 , this);
                        }
                        // Fills the strip and draws lengthwise shading lines; the horizontal
                        // branch repeats this with x and y swapped.
                        ofScrGc.setColor(Color.lightGray);
                        ofScrGc.fillRect( 2 , 30 , 17 , motionsize);
                        // Edge of wheel background
                        ofScrGc.setColor(Color.darkGray);
                        ofScrGc.drawLine(19 , 30 , 19 ,29 +motionsize);
                        ofScrGc.drawLine(4 , 30 , 4 ,29 +motionsize);
                        ofScrGc.setColor(Color.gray);
                        ofScrGc.drawLine(18 , 30 , 18 ,29 +motionsize);
                        ofScrGc.drawLine(0 , 30 , 0 ,29 +motionsize);
                        ofScrGc.setColor(Color.white);
                        ofScrGc.drawLine(1 , 30 , 1 ,29 +motionsize);
                        ofScrGc.drawLine(5 , 29+motionsize/6 , 5 ,29 +5*motionsize/6);
                        ofScrGc.drawLine(14 , 29+motionsize/5 , 14 ,29 +5*motionsize/6);
                        ofScrGc.setColor(Color.black);
                        ofScrGc.drawLine(15 , 30 , 15 ,29 +motionsize);
		} else {
                        wheelmap[2*state].draw(ofScrGc , wheelimage , 0 , 0 , this);
                        wheelmap[2*state+1].draw(ofScrGc , wheelimage , 30+motionsize , 0 , this);
                        if (buttonup) {
                                upmap.draw(ofScrGc , wheelimage , size-20 , 0 , this);
                        } else {
                                downmap.draw(ofScrGc , wheelimage , size-20 , 0 , this);
                        }
                        ofScrGc.setColor(Color.lightGray);
                        ofScrGc.fillRect( 30 , 2 , motionsize , 17);
                        // Edge of wheel background
                        ofScrGc.setColor(Color.darkGray);
                        ofScrGc.drawLine(30 , 19 , 29 +motionsize , 19);
                        ofScrGc.drawLine(30 , 4 , 29 +motionsize , 4);
                        ofScrGc.setColor(Color.gray);
                        ofScrGc.drawLine(30 , 18 , 29 +motionsize , 18);
                        ofScrGc.drawLine(30 , 0 , 29 +motionsize , 0);
                        ofScrGc.setColor(Color.white);
                        ofScrGc.drawLine(30 , 1 ,29 +motionsize , 1);
                        ofScrGc.drawLine(29+motionsize/6 , 5 , 29 +5*motionsize/6 , 5);
                        ofScrGc.drawLine(29+motionsize/5 , 14 , 29 +5*motionsize/6 , 14);
                        ofScrGc.setColor(Color.black);
                        ofScrGc.drawLine(30 , 15 , 29 +motionsize , 15);
		}

		//draw the marker
		int cur = startoffset[state];
		// Marker pairs are drawn from both ends toward the middle, with cur rising and barend
		// falling by reduant each step. Example with motionsize 121 and state 0: cur starts at 0
		// and barend at 115. After five pairs interval reaches 70, which is above 60, so
		// max_interval halves to 60 and the step grows to 8.
		int barend = motionsize - endoffset[state];
		int reduant = 7;
		int interval = 0;
		int max_interval = motionsize;
		int tmp_size;

		// Drawing stops once the two ends are closer than the current step, so the pairs never
		// cross.
		while ((barend > cur) && ((barend - cur) >= reduant)) {
			// The white body is one pixel thick at the starting step of 7 and gains a pixel each
			// time the step grows.
			tmp_size = (reduant - 6);
			if (orientation == VERTICAL) {
                               // torus border
                               ofScrGc.setColor(Color.black);
                               ofScrGc.drawLine(6 , cur+30 , 13 , cur+30);
                               ofScrGc.drawLine(6 , barend+30 , 13 , barend+30);
                               // torus body
                               ofScrGc.setColor(Color.white);
                               for (int ii=0; ii < tmp_size; ii++) {
                                       ofScrGc.drawLine(6 , cur+29-ii , 13 , cur+29-ii);
                                       ofScrGc.drawLine(6 , barend+29-ii , 13 , barend+29-ii);
                               }
			} else {
                               ofScrGc.setColor(Color.black);
                               ofScrGc.drawLine(cur+30 , 6 , cur+30 , 13);
                               ofScrGc.drawLine(barend+30 , 6 , barend+30 , 13);
                               // torus body
                               ofScrGc.setColor(Color.white);
                               for (int ii=0; ii < tmp_size; ii++) {
                                       ofScrGc.drawLine(cur+29-ii , 6 , cur+29-ii , 13);
                                       ofScrGc.drawLine(barend+29-ii , 6 , barend+29-ii , 13);
                               }
			}
			interval += reduant * 2;
			if (interval > max_interval/2) {
				interval = 0;
				max_interval = max_interval / 2;
				reduant ++;
			}
			cur += reduant;
			barend -= reduant;
		}
                // Copying the finished buffer in one step avoids the flicker of drawing piece by
                // piece on screen.
                g.drawImage(offScrImg, 0, 0, this);
	}

        /**
         * update is overridden so the default background clear is skipped; the buffer already
         * covers the whole area.
         */
        public void update(Graphics g){ paint(g); }

	boolean mousedown = false;

	public void mouseClicked(MouseEvent e)  {}

	int prevx;
	int prevy;

	/**
	 * A press in the last 20 pixels hits the reset button: it only shows the pressed image and
	 * leaves drag tracking off. Anywhere else the position becomes the origin for the first drag
	 * delta.
	 */
	public void mousePressed(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();

			int pos = -1;
			if (orientation == VERTICAL) {
				pos = (y <= (size - 20) ? 0 : 1 );
			} else {
				pos = (x <= (size - 20) ? 0 : 1 );
			}
			if (pos == 1) {
				buttonup = false;
				repaint();
				return;
			}
			prevx = x;
			prevy = y;
			mousedown = true;
		}

	public void mouseReleased(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();

			mousedown = false;
			int pos = -1;
			// A reset is reported only when the press began on the button and the release also
			// lands on it; releasing elsewhere just restores the button image.
			if (!buttonup) {
				buttonup = true;
				repaint();

				if (orientation == VERTICAL) {
					pos = (y <= (size - 20) ? 0 : 1 );
				} else {
					pos = (x <= (size - 20) ? 0 : 1 );
				}

				if (pos == 1) {
					client.onWheelReset(this);
				}
			}
		}

	public void mouseEntered(MouseEvent e)  {};
	public void mouseExited(MouseEvent e){};
	public void mouseDragged(MouseEvent e) {
			int x = e.getX();
			int y = e.getY();
			int diff = 0;

			// Drags that started on the button, or with no press seen, are ignored.
			if (!mousedown) return;

			// Each drag event moves one frame forward when the pointer moves down or right and one
			// frame back otherwise, whatever the distance. diff carries the real pixel delta since
			// the last event and can be zero or negative.
			if (orientation == VERTICAL) {
			diff = y - prevy;
				if (y > prevy) {
					state ++;
					state = state % 4;
				} else {
					state --;
					if (state < 0) state += 4;
				}
			} else {
				diff = x - prevx;
				if (x > prevx) {
					state ++;
					state = state % 4;
				} else {
					state --;
					if (state < 0) state += 4;
				}
			}

			client.onWheelMotion(this , diff);

			// These are updated after the callback, so the next delta is measured from this event.
			prevx = x;
			prevy = y;

			repaint();
		}
	public void mouseMoved(MouseEvent e) {}
}
