/*
 * A lightweight button that draws a centred text label, or an image with the label beneath it,
 * into an offscreen image and copies that image to the screen. Mouse events update the pressed and
 * hover flags that paint reads. A release after a press, and also a mouse entry, notify the
 * registered listeners. An optional second image can be switched in through changeImage, and a
 * filtered copy of the main image is shown while the button is disabled.
 */
package sv.ui;

import java.awt.AWTEvent;
import java.awt.AWTEventMulticaster;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseEvent;
import java.awt.image.FilteredImageSource;

public class LatchButton extends Component {
	ActionListener actionListener;
	String label;
	Image btnImg;
	protected Font font;
	protected boolean pressed = false;
	protected boolean entered = false;
	protected boolean disabled = false;
	/**
	 * Set only once a changing image has been supplied, so changeImage has no visible effect on a
	 * button without one.
	 */
	protected boolean changable = false;
	protected boolean changed = false;
	Image offscreen;
	Image disabledImg;
	Image changingImg;
	int wid = 50;
	/**
	 * Fixed size returned by getMinimumSize, independent of the label and image.
	 */
	int hgt = 50;
	
	public LatchButton() {
		this("", null);
	}
	
	public LatchButton(String label, Image btnImg) {
		this.label = label;
		this.btnImg = btnImg;
		font = new Font("Helvetica", Font.BOLD, 10);
		// This must run after btnImg is assigned, because it derives disabledImg from that image
		// and does nothing when the image is null.
		makeGrayImage();
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);		
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
		invalidate();
		repaint();
	}
	
	public void addChangingImage(Image changingImg) {
		changable = true;
		this.changingImg = changingImg;
	}
	
	public void changeImage(boolean changing) {
		this.changed = changing;
		invalidate();
		repaint();
	}
	
	public void invalidate() {
        super.invalidate();
        // Dropping the buffer makes the next paint allocate one at the component's current size,
        // so a resize or label change is not drawn into a stale image.
        offscreen = null;
    }
	
	public void update(Graphics g) {
		// Painting straight through skips AWT's default clear of the background, since paint
		// already fills the whole area before copying the buffer.
		paint(g);
	}
	
	public void paint(Graphics g) {
        int w = getSize().width - 1;
		int h = getSize().height - 1;
		FontMetrics fm = this.getFontMetrics(font);
		
		if (offscreen == null)
			offscreen = createImage(this.getSize().width, this.getSize().height);
		Graphics offscreengc = offscreen.getGraphics();
		offscreengc.setClip(0, 0, this.getSize().width, this.getSize().height);
		offscreengc.setFont(font);
		offscreengc.setColor(this.getBackground());
		// The 3D edge appears only while hovered: raised normally and sunken while pressed.
		// Otherwise the area is filled flat.
		if(entered)
			offscreengc.fill3DRect(0, 0, w, h, !pressed);
		else
			offscreengc.fillRect(0, 0, w, h);
		
		// Draw `label' in the center
		if (btnImg == null) {
			offscreengc.setColor(getForeground());
			offscreengc.drawString(label, w/2-fm.stringWidth(label)/2, 
									h/2+fm.getMaxDescent());

		} else {
			if(changable && changed && !disabled) {
				if(entered) {
					// The changing image is centred using the main image's width, so the two
					// images are expected to share a width.
					offscreengc.drawImage(changingImg, w/2-btnImg.getWidth(this)/2, 3, this);
					offscreengc.setColor(Color.blue.brighter());
				} else {
					offscreengc.drawImage(changingImg, w/2-btnImg.getWidth(this)/2, 3, this);
					offscreengc.setColor(getForeground());
				}
			}
			else if (disabled) {
				if (disabledImg != null)
					offscreengc.drawImage(disabledImg, w/2-disabledImg.getWidth(this)/2, 3, this);
				offscreengc.setColor(getBackground().darker());
			} else {
				if(entered) {
					offscreengc.drawImage(btnImg, w/2-btnImg.getWidth(this)/2, 3, this);
					offscreengc.setColor(Color.blue.brighter());
				} else {
					offscreengc.drawImage(btnImg, w/2-btnImg.getWidth(this)/2, 3, this);
					offscreengc.setColor(getForeground());
				}
			}
			// The label sits below the image. With a 24-pixel-high image and a max descent of 3,
			// the baseline is at 24 + 3 + 12 = 39.
			offscreengc.drawString(label, w/2-fm.stringWidth(label)/2, 
										btnImg.getHeight(this)+fm.getMaxDescent()+12);
		}
		g.drawImage(offscreen,0,0,null);
		offscreengc.dispose();
	}
	
	public Dimension getPreferredSize() {
		int w, h;
		if (btnImg == null) {
			FontMetrics fm = this.getFontMetrics(font);
			w = fm.stringWidth(label)+20;
			h = fm.getHeight()+20;
		} else {
			int imgwid = btnImg.getWidth(this);
			int imghgt = btnImg.getHeight(this);
			FontMetrics fm = this.getFontMetrics(font);
			// Example: a label 30 pixels wide, a font height of 13 and a 24 by 24 image give width
			// max(50, 24) = 50 and height 13 + 24 + 20 = 57.
			w = Math.max(fm.stringWidth(label)+20, imgwid);
			h = fm.getHeight()+imghgt+20;
		}
		return new Dimension(w, h);
	}
	
	public Dimension getMinimumSize() {
		return new Dimension(wid, hgt);
	}
	
	public void setEnabled(boolean enable) {
		// The state lives only in this flag, which paint and processMouseEvent read. Hover is
		// cleared so a button that is enabled again does not draw as highlighted.
		disabled = !enable;
		entered = false;
		this.repaint();
	}
	
	public void addActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.add(actionListener, l);
		enableEvents(AWTEvent.MOUSE_EVENT_MASK);
	}
	
	public void removeActionListener(ActionListener l) {
		actionListener = AWTEventMulticaster.remove(actionListener, l);
	}
	
	public void processMouseEvent(MouseEvent e) {
		// Returning before super.processMouseEvent means other mouse listeners also receive
		// nothing while the button is disabled.
		if (disabled)
			return;
		
		switch (e.getID()) {
		case MouseEvent.MOUSE_PRESSED:
			pressed = true;
			this.repaint();
			break;
		case MouseEvent.MOUSE_RELEASED:
			// A release fires the action only while a press on the button is still held.
			if (pressed && actionListener != null)
				actionListener.actionPerformed(
						new ActionEvent(this, ActionEvent.ACTION_PERFORMED, label));
			if (pressed) {
				pressed = false;
				this.repaint();
			}
			break;
		case MouseEvent.MOUSE_ENTERED:
			// Listeners are also called on hover, with the mouse-entered ID instead of
			// ACTION_PERFORMED, so a listener must check the ID to tell hovering from clicking.
			if (actionListener != null)
				actionListener.actionPerformed(
						new ActionEvent(this, e.getID(), this.label));
			entered = true;
			this.repaint();
			break;
		case MouseEvent.MOUSE_EXITED:
			// Clearing pressed on exit means that releasing outside the button does not fire the
			// action.
			if (pressed)
				pressed = false;
			entered = false;
			this.repaint();
			break;
		}
		super.processMouseEvent(e);
	}
	
	private void makeGrayImage() {
    	if (btnImg == null)
    		return;
    	GrayFilter filter = new GrayFilter();
    	disabledImg = createImage(new FilteredImageSource(btnImg.getSource(), filter));
    }
}
