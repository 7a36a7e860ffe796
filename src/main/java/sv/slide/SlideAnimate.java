/*
 * Animates one slide entry, either a text block or an image, through the states START (entering),
 * SHOW (holding), END (leaving) and DONE (trailing delay). The constructor reads the entry's
 * attributes through SlideAttr and applies any colour and font overrides. reset then measures the
 * canvas and places the content for its start scroll. On each frame update advances the state with
 * animateText or animateImage, paints the optional background, clips to the offset area and paints
 * the content, returning true once the DONE delay has run out. Fade transitions are built lazily
 * while painting, from the canvas's off-screen image, and image loading is polled through one
 * shared MediaTracker, with id 0 for the background and id 1 for the slide image.
 */
package sv.slide;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Image;
import java.awt.MediaTracker;
import java.util.StringTokenizer;
import java.util.Vector;

public class SlideAnimate {

	/**
	 * The states are visited in this order; animateText and animateImage fall through from one
	 * case to the next when a phase ends within the same call.
	 */
	static final int START = 0;
	static final int SHOW = 1;
	static final int END = 2;
	static final int DONE = 3;

	int state = START;
	SlideCanvas appl;
	SlideAttr attr;

	String imageName;
	Image image;
	boolean imageLoaded = false;
	int imageWidth,imageHeight;

	Image bgImage;
	String bgText;
	boolean bgImageLoaded = false;
	int bgImageWidth,bgImageHeight;

	MediaTracker mediaTracker;

	/**
	 * Each fade is built on the first paint that needs it, rewound by reset, and dropped by reset
	 * when the offset or canvas size changes, so it is rebuilt at the new size.
	 */
	SlideFade startFadeTrans;
	SlideFade endFadeTrans;

	String unparsedText;
	String lines[];
	protected int lineWidths[];
	int noOfLines = 1;
	/**
	 * These arrays run in parallel over all characters of all lines in order; xPos is relative to
	 * the start of the character's line and yPos is its baseline relative to the text's top, and
	 * both get xStart and yStart added when drawn.
	 */
	char chars[];
	int noOfChars;
	int xPos[];
	int yPos[];
	boolean visible[];

	/**
	 * typedCount drives the typing start scroll, currLineIndex and linePos drive the line-by-line
	 * start scroll, and delayCount counts the frames left in SHOW or DONE.
	 */
	int typedCount;
	int currLineIndex;
	int linePos;
	int delayCount;

	/**
	 * offsetX and offsetY mark the top-left of the scroll area inside the canvas; scrollWidth and
	 * scrollHeight are the size left to the right of and below that point.
	 */
	int offsetX,offsetY;
	int width,height;
	int scrollWidth,scrollHeight;
	int textHeight;
	int lineHeight;

	Color bg,fg;
	/**
	 * Derived from bg or fg on the first emboss, engrave or shadow draw and cached after that.
	 */
	Color darkBg;
	Color lightDarkBg;
	Color brightBg;
	Color brightFg;

	Font font;
	FontMetrics fontMetrics;
	int ascent;
	int descent;
	int leading;
	int maxWidth;

	/**
	 * xStart and yStart are the content's top-left in canvas coordinates and are moved by dx or dy
	 * once per frame; sinDegree is a wave phase in degrees kept within 1 to 360.
	 */
	int xStart = -1,yStart = -1;
	int dx,dy;
	int sinDegree;

	public SlideAnimate(SlideCanvas slideCanvas,String text,
						Font font,Color fg,Color bg,int dx,int dy) {
		this.appl = slideCanvas;
		this.font = font;
		this.fg = fg;
		this.bg = bg;
		this.dx = dx;
		this.dy = dy;

		this.unparsedText = text;
		attr = new SlideAttr(text);
		if (attr.color() != null)
			this.fg = slideCanvas.readColor(attr.color(),fg);

		if (attr.fontName() != null ||
			attr.fontStyle() != null ||
			attr.fontSize() != null)
			this.font = slideCanvas.getSlideFont(
								attr.fontName(),attr.fontStyle(),attr.fontSize());

		// Metrics are read from the font after the override, because initText measures character
		// positions with them.
		fontMetrics = slideCanvas.getFontMetrics(this.font);
		ascent = fontMetrics.getAscent();
		descent = fontMetrics.getDescent();
		leading = fontMetrics.getLeading();
		lineHeight = fontMetrics.getHeight();

		// type 1 is a text slide, anything else an image
		if (attr.type() == 1)
			initText();
		else
			initImage();
	}

	/**
	 * Re-reads the offsets and canvas size on every call. For example, a 400x300 canvas with
	 * offset (20,10) gives a scroll area of 380x290.
	 */
	void reset() {
		int newOffsetX = attr.offsetX();
		int newOffsetY = attr.offsetY();
		int newWidth = appl.getSize().width;
		int newHeight = appl.getSize().height;

		// Any change in geometry discards the cached fades, because their frames were captured at
		// the old size; otherwise they are only rewound below.
		if (offsetX != newOffsetX ||
			offsetY != newOffsetY ||
			width != newWidth ||
			height != newHeight) {
			startFadeTrans = null;
			endFadeTrans = null;
		}
		offsetX = newOffsetX;
		offsetY = newOffsetY;
		width = newWidth;
		height = newHeight;
		scrollWidth = width - offsetX;
		scrollHeight = height - offsetY;

		if (startFadeTrans != null)
			startFadeTrans.resetFrameIndex();
		if (endFadeTrans != null)
			endFadeTrans.resetFrameIndex();

		if (attr.type() == 1)
			resetText();
		else
			resetImage();

		// initBgImage returns at once when a background already exists, so repeated resets reuse
		// it.
		initBgImage();
	}

	boolean update(Graphics g) {
		g.setFont(font);
		g.setColor(fg);
		if (attr.type() == 1)
			animateText();
		else
			animateImage();
		// The finished check runs after the animate step, so on the frame where the DONE delay
		// reaches zero nothing is painted and completion is reported.
		if (state == DONE && delayCount <= 0)
			return true;
		if (bgImage != null)
			paintBgImage(g);

		// clipRect intersects with the current clip and is not undone here, so it stays on this
		// Graphics for the rest of the frame.
		if (offsetX != 0 || offsetY != 0)
			g.clipRect(offsetX,offsetY,
					   width - offsetX,height - offsetY);
		if (attr.type() == 1)
			paintText(g);
		else
			paintImage(g);
		return false;
	}

// ------------- Initialize Background Image

	void initBgImage() {
		if (bgImage != null)
			return;
		bgImage = null;
		// A named background image takes precedence over background text; text gets a blank
		// off-screen image exactly as wide as the text and one line high, which checkBgImage fills
		// once it is tracked.
		if (attr.bgImage() == null) {
			if (attr.bgText() != null) {
				bgText = attr.bgText();
				bgImage = imageCreateEmpty(getBgTextSize().width,
										   getBgTextSize().height);
			}
		}
		else
			bgImage = appl.getToolkit().getImage(getClass().getResource(attr.bgImage()));
		// Size and loaded flag are cleared so that paintBgImage keeps polling checkBgImage until
		// the tracker reports id 0 complete.
		if (bgImage != null) {
			imageLoad(bgImage,0);
			bgImageWidth = 0;
			bgImageHeight = 0;
			bgImageLoaded = false;
			checkBgImage();
		}
	}

	/**
	 * Returns false while id 0 is still loading or has failed; on success it records the size and,
	 * for background text, draws the text into the image.
	 */
	boolean checkBgImage() {
		if (!imageCheck(0))
			return false;
		bgImageLoaded = true;
		bgImageWidth = bgImage.getWidth(null);
		bgImageHeight = bgImage.getHeight(null);
		if (bgText != null)
			imageDrawString(bgImage,bgText,0,0);
		return true;
	}

	Dimension getBgTextSize() {
		int w = fontMetrics.stringWidth(bgText);
		int h = this.lineHeight;
		return new Dimension(w,h);
	}

	/**
	 * Centres the background in the whole canvas rather than in the scroll area, so a
	 * 100-pixel-wide image on a 400-pixel canvas lands at x 150. A nonzero bgOffset replaces the
	 * centred value on its axis, so 0 always means centred.
	 */
	void paintBgImage(Graphics g) {
		if (!bgImageLoaded)
			checkBgImage();
		if (bgImageLoaded) {
			int x = (width - bgImageWidth)/2;
			int y = (height - bgImageHeight)/2;
			if (attr.bgOffsetX() != 0)
				x = attr.bgOffsetX();
			if (attr.bgOffsetY() != 0)
				y = attr.bgOffsetY();
			g.drawImage(bgImage,x,y,null);
		}
	}

// ------------- Initialize Text Display

	void initText() {
		lines = getLines(attr.param());
		noOfLines = lines.length;
		lineWidths = getLineWidths(lines);
		noOfChars = 0;
		for(int line=0;line<noOfLines;line++)
			noOfChars += lines[line].length();
		chars = new char[noOfChars];
		xPos = new int[noOfChars];
		yPos = new int[noOfChars];
		visible = new boolean[noOfChars];
		int charIndex = 0;
		// Starting at ascent makes every yPos the baseline of its line, measured from the text's
		// top edge.
		int y = ascent;
		textHeight = 0;
		maxWidth = 0;
		for(int line=0;line<noOfLines;line++) {
			int lineSize = lines[line].length();
			int startIndex = charIndex;
			for(int col=0;col<lineSize;col++) {
				chars[charIndex] = lines[line].charAt(col);
				xPos[charIndex] = (col == 0)?0:fontMetrics.charsWidth(chars,startIndex,col);
				yPos[charIndex] = y;
				charIndex++;
			}
			// An empty line has no last character and leaves maxWidth as it is.
			if (lineSize > 0)
				maxWidth = Math.max(maxWidth,xPos[charIndex - 1]);
			textHeight += lineHeight;
			y += lineHeight;
		}
		// nervous (1) and sine wave (2) styles need some extra room
		if (attr.style() == 1 ||
			attr.style() == 2)
			textHeight += 4;
	}

	/**
	 * The tokenizer returns backslash, 'n' and newline as separate tokens, and the loop joins the
	 * other tokens back together. A backslash followed by n, or a real newline, ends a line; for
	 * example "Hi\nYou" with a literal backslash-n gives "Hi" and "You". Empty lines in the middle
	 * stay as empty strings.
	 */
	String[] parseLines(String text) {
		Vector strings;
		strings = new Vector();
		StringTokenizer st = new StringTokenizer(text,"\\n\n",true);
		boolean escapeBackSlash = false;
		boolean parseLine = false;
		String line = new String();
		String tokenOld = null;
		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.equals("\\")) {
				escapeBackSlash = true;
			}
			else
			if (token.equals("n") && escapeBackSlash) {
				parseLine = true;
				escapeBackSlash = false;
			}
			else
			if (token.equals("\n")) {
				parseLine = true;
			}
			else {
				if (escapeBackSlash)
					line += "\\";
				line += token;
			}
			if (parseLine) {
				strings.addElement(line);
				line = new String();
				tokenOld = null;
				parseLine = false;
			}
		};
		// A final line is kept only if it is not empty, so text ending in a line break adds no
		// empty last line, and empty text yields zero lines.
		if (line.length() > 0)
			strings.addElement(line);
		int size = strings.size();
		String articles[] = new String[size];
		for (int i = 0;i < size;i++) {
				articles[i] = (String)strings.elementAt(i);
			}
		return articles;
	}

	/**
	 * Recomputes xPos from the stored characters, undoing the in-place shifts made by the explode
	 * end scroll.
	 */
	void resetTextX() {
		int charIndex = 0;
		for(int line=0;line<noOfLines;line++) {
			int lineSize = lines[line].length();
			int startIndex = charIndex;
			for(int col=0;col<lineSize;col++) {
				xPos[charIndex] = (col == 0)?0 : fontMetrics.charsWidth(chars,startIndex,col);
				charIndex++;
			}
		}
	}

	/**
	 * Worked example for the centred codes: scrollWidth 380 and maxWidth 180 give xStart 100. Code
	 * 1 starts dx inside the right edge and moves left, code 2 starts with the text ending dx past
	 * the left edge, code 3 starts at the bottom, code 4 starts just above the top, and code 9
	 * starts at the bottom so that lines rise one at a time.
	 */
	void resetText() {
		// position the text for the start scroll and restart typing/line state
		switch(attr.startScroll()) {
		case 0:
		case 5:
		case 8:
			xStart = (scrollWidth - maxWidth)/2;
			yStart = (scrollHeight - textHeight)/2;
			break;
		case 1:
			xStart = scrollWidth - dx;
			yStart = (scrollHeight - textHeight)/2;
			break;
		case 2:
			xStart = dx - maxWidth;
			yStart = (scrollHeight - textHeight)/2;
			break;
		case 3:
			xStart = (scrollWidth - maxWidth)/2;
			yStart = scrollHeight - descent;
			break;
		case 4:
			xStart = (scrollWidth - maxWidth)/2;
			yStart = -textHeight;
			break;
		case 9:
			xStart = (scrollWidth - maxWidth)/2;
			yStart = scrollHeight - descent;
			break;
		}
		xStart += offsetX;
		yStart += offsetY;
		// linePos is the current baseline of the line that the line-by-line scroll is moving, and
		// each line starts from yStart.
		linePos = yStart;
		resetTextX();
		currLineIndex = 0;
		typedCount = 0;
		state = START;
	}
	public String getUnparsedTextLine() {
	return unparsedText;
	}
	/**
	 * In START the text moves one step per call until textDisplayed reports arrival. Code 0 stops
	 * at once, and code 8 waits for the start fade, which paintText creates, to finish. With
	 * showDelay 3 the SHOW count reads 2 on the arrival call and then 1, 0 and -1, so END begins
	 * on the third call after arrival.
	 */
	void animateText() {
		int startScroll,endScroll;
		boolean stop = false;

		switch (state) {
		case START:
			startScroll = attr.startScroll();
			if (startScroll == 0)
				stop = true;
			else
			if (startScroll == 8) {
				if (startFadeTrans != null) {
					if (startFadeTrans.done())
						stop = true;
				}
			}
			else
			if (textDisplayed(startScroll)) {
				stop = true;
				// Line-by-line ends with yStart one leading below the top offset, so the
				// whole-text painting in SHOW draws each line exactly where drawLineByLine placed
				// it.
				if (startScroll == 9)
					yStart = offsetY + leading;
			}
			if (!stop) {
				moveText(startScroll);
				updateVisible(startScroll);
				return;
			}
			// The flags are refreshed once more so they match the final typed or revealed
			// position.
			updateVisible(startScroll);
			state = SHOW;
			delayCount = attr.showDelay();
		case SHOW:
			if (--delayCount >= 0)
				return;
			state = END;
		case END:
			endScroll = attr.endScroll();
			// The end fade is created by paintText on the first END frame, so this branch waits
			// until that fade exists and has finished.
			if (endScroll == 8) {
				if (endFadeTrans != null) {
					if (endFadeTrans.done()) {
						state = DONE;
						delayCount = attr.endDelay();
					}
				}
				return;
			}
			else {
				// Other end scrolls keep moving until no character is counted as on screen; end
				// scroll 0 goes straight to DONE.
				if (updateVisible(endScroll) != 0 && endScroll != 0) {
					moveText(endScroll);
					return;
				}
				state = DONE;
				delayCount = attr.endDelay();
				return;
			}
		case DONE:
			delayCount--;
			return;
		}
	}
	/**
	 * For code 1, text narrower than the area stops when its centre reaches the area's centre:
	 * with scrollWidth 380 and maxWidth 180 that is once xStart plus 90 is at most 190. Wider text
	 * moves until its right end is 4*dx inside the right edge. Typing ends one step after the last
	 * character, and line-by-line ends when the last line reaches its slot.
	 */
	boolean textDisplayed(int scroll) {
		switch(scroll) {
		case 1:
			if (maxWidth > scrollWidth) {
				if (maxWidth + xStart < scrollWidth - 4*dx)
					return true;
			}
			else {
				int center = scrollWidth/2;
				if (xStart + (maxWidth/2) <= center)
					return true;
			}
			break;
		case 2:
			if (maxWidth > scrollWidth) {
				if (xPos[0] + xStart > 4*dx)
					return true;
			}
			else {
				int center = scrollWidth/2;
				if (xStart + (maxWidth/2) >= center)
					return true;
			}
			break;
		case 3:
			if (yStart <= (scrollHeight - textHeight)/2)
				return true;
			break;
		case 4:
			if (yStart >= (scrollHeight - textHeight)/2)
				return true;
			break;
		case 5:
			if (typedCount > noOfChars)
				return true;
			break;
		case 9:
			if (currLineIndex >= noOfLines)
				return true;
			else
			if (currLineIndex == noOfLines - 1) {
				int lineY = offsetY + ascent + leading + lineHeight*currLineIndex;

				if (linePos <= lineY)
					return true;
			}
			break;
		}
		return false;
	}
	/**
	 * Typing marks characters up to and including typedCount, and line-by-line marks every
	 * character of the lines up to currLineIndex. Otherwise a character counts when its drawn
	 * position lies inside the canvas, with one line height of slack vertically. The count
	 * returned tells END whether any text is still showing.
	 */
	int updateVisible(int scroll) {
		int count = 0;
		boolean typeCheck = false;
		if (state == START && scroll == 5)
			typeCheck = true;
		boolean lineCheck = false;
		int noOfCharsForLine = 0; // used for line-by-line only
		if (state == START && scroll == 9) {
			lineCheck = true;
			for(int line=0;line<=currLineIndex;line++) {
				if (line < noOfLines) {
					noOfCharsForLine += lines[line].length();
				}
			}
		}
		for(int index=0;index<noOfChars;index++) {
			if (typeCheck)
				visible[index] = (index <= typedCount);
			else
			if (lineCheck)
				visible[index] = (index < noOfCharsForLine);
			else {
				visible[index] =
					(xPos[index] + xStart > 0 &&
					xPos[index] + xStart < width &&
					yPos[index] + yStart + lineHeight > 0 &&
					yPos[index] + yStart - lineHeight < height);
			}
			if (visible[index])
				count++;
		}
		// explode ends once only a few characters are left on screen
		if (scroll == 10) {
			// For example, three lines of text end the explosion once 12 or fewer characters
			// remain visible.
			if (count <= noOfLines*4)
				count = 0;
		}
		return count;
	}
	/**
	 * Moves one step per call. Code 9 raises linePos by dy until it reaches the current line's
	 * slot, then moves to the next line and starts it again from yStart.
	 */
	void moveText(int scroll) {
		switch(scroll) {
		case 4:
			yStart += dy; break;
		case 3:
			yStart -= dy; break;
		case 2:
			xStart += dx; break;
		case 1:
			xStart -= dx; break;
		case 5:
			typedCount++; break;
		case 10:
			moveExplodeText(); break;
		case 9:
			if (currLineIndex < noOfLines) {
				int comparePos = offsetY + ascent + leading + lineHeight*currLineIndex;

				if (linePos <= comparePos) {
					currLineIndex++;
					linePos = yStart;
				}
				else
					linePos -= dy;
			}
			break;
		}
	}
	/**
	 * Splits the characters at the middle and pushes the left half left and the right half right,
	 * with each step growing with distance from the middle and capped at maxWidth/20. With 10
	 * characters and accel 1.1, index 4 moves 1 and index 0 moves 5. accel rises to 1.5 below half
	 * visible and to 2.0 below a fifth.
	 */
	void moveExplodeText() {
		int visible = updateVisible(attr.endScroll());
		int mid = noOfChars/2;
		int maxStep = maxWidth/20;
		double accel = 1.1;
		double vf = (double)visible;
		if (vf/(double)noOfChars < 0.2)
			accel = 2.0;
		else
		if (vf/(double)noOfChars < 0.5)
			accel = 1.5;
		for(int index = mid - 1;index >= 0;index--) {
			int step = (int)((mid - index)*accel);
			step = Math.min(maxStep,step);
			xPos[index] -= step;
		}
		for(int index = mid;index < noOfChars;index++) {
			int step = (int)((index - mid + 1)*accel);
			step = (step == 0)?1:step;
			step = Math.min(maxStep,step);
			xPos[index] += step;
		}
	}
	/**
	 * On the first END or DONE frame with an end fade, the canvas's off-screen image is taken as
	 * the fade's target before the text is drawn; at the end of this method it is taken again as
	 * the source. Later frames draw only fade frames.
	 */
	void paintText(Graphics g) {
		if (state == END || state == DONE) {
			if (state == END &&
				attr.endScroll() == 10) {
				paintExplode(g);
				return;
			}
			else
			if (attr.endScroll() == 8) {
				if (endFadeTrans != null) {
					endFadeTrans.drawFrame(g);
					return;
				}
				else {
					endFadeTrans = new SlideFade(appl,width,height);
					endFadeTrans.initToImage(appl.getOffImage());
				}
			}
		}
		if (state == START &&
			attr.startScroll() == 8) {
			// The start fade is built once: its source is the current off-screen image, and its
			// target is a canvas-sized copy of that source with the text drawn by paintNormal.
			if (startFadeTrans == null) {
				startFadeTrans = new SlideFade(appl,width,height);
				startFadeTrans.initFromImage(appl.getOffImage());
				Image startImage = imageCreateEmpty(width,height);
				Graphics imageGraphics = startImage.getGraphics();
				imageGraphics.drawImage(startFadeTrans.getFromImage(),0,0,null);
				imageGraphics.setFont(font);
				imageGraphics.setColor(fg);
				paintNormal(imageGraphics);
				startFadeTrans.initToImage(startImage);
				imageGraphics.dispose();
			}
			startFadeTrans.drawFrame(g);
			return;
		}

		g.setColor(fg);
		// Styles 1 and 2 paint character by character using the visible flags; any other style
		// draws whole lines.
		switch(attr.style()) {
		case 1:
			paintNervous(g);
			break;
		case 2:
			paintSineWave(g);
			break;
		default:
			paintNormal(g);
			break;
		}
		if (state == END &&
			attr.endScroll() == 8 &&
			endFadeTrans != null) {
			endFadeTrans.initFromImage(appl.getOffImage());
		}
	}
	void paintExplode(Graphics g) {
		for(int index=0;index<noOfChars;index++) {
			if (visible[index])
				drawNormalChar(g,index);
		}
	}
	/**
	 * Each line's baseline is yStart + ascent + lineHeight * line.
	 */
	void paintNormal(Graphics g) {
		switch(attr.drawStyle()) {
		case 0:
			for(int line=0;line<noOfLines;line++)
				drawAlignedString(g,line,xStart,yStart + ascent + lineHeight*line);
			break;
		case 1:
		case 2:
			paintEmbossEngrave(g);
			break;
		case 3:
			paintShadow(g);
			break;
		}
	}
	/**
	 * Draws four passes per line: the first in the caller's colour, then a highlight 1 pixel up, a
	 * shadow 2 pixels right and 1 down, and the face 1 pixel right in bg for emboss or a lightly
	 * darkened bg for engrave.
	 */
	void paintEmbossEngrave(Graphics g) {
		if (darkBg == null) {
			darkBg = SlideColorSupport.darker(bg,0.5);
			lightDarkBg = SlideColorSupport.darker(bg,0.25);
			brightBg = SlideColorSupport.brighter(bg,0.5);
		}
		int style = attr.drawStyle();
		// draw style 2 engraves, 1 embosses
		Color bg1 = (style == 2)?darkBg:brightBg;
		Color bg2 = (style == 2)?brightBg:darkBg;
		// This local fg hides the field inside this method.
		Color fg = (style == 2)?lightDarkBg:bg;
		int delta = 1;
		for(int line=0;line<noOfLines;line++) {
			drawAlignedString(g,line,xStart,yStart + ascent + lineHeight*line);
			g.setColor(bg1);
			drawAlignedString(g,line,xStart,yStart + ascent + lineHeight*line - delta);
			g.setColor(bg2);
			drawAlignedString(g,line,xStart + delta*2,yStart + ascent + lineHeight*line + delta);
			g.setColor(fg);
			drawAlignedString(g,line,xStart + delta,yStart + ascent + lineHeight*line);
		}
	}
	/**
	 * A brightened copy is drawn 4 pixels right and down first, then fg is drawn on top of it.
	 */
	void paintShadow(Graphics g) {
		int delta = 4;
		if (brightFg == null)
			brightFg = SlideColorSupport.brighter(fg,0.75);
		for(int line=0;line<noOfLines;line++) {
			g.setColor(brightFg);
			drawAlignedString(g,line,xStart + delta,yStart + ascent + lineHeight*line + delta);
			g.setColor(fg);
			drawAlignedString(g,line,xStart,yStart + ascent + lineHeight*line);
		}
	}
	/**
	 * With maxWidth 180 and a 100-pixel line, centring (0) shifts x by 40 and right alignment (2)
	 * by 80; other values leave x as it is. During START the typing and line-by-line scrolls take
	 * over the drawing.
	 */
	void drawAlignedString(Graphics g,
										int line,int x,int y) {
		switch(attr.align()) {
		case 0:
			x += (maxWidth - lineWidths[line])/2;
			break;
		case 2:
			// Right alignment lines up the line ends within the text block.
			x += maxWidth - lineWidths[line];
			break;
		default:
			break;
		}
		if (state == START && attr.startScroll() == 5)
			drawTypedString(g,line,x,y);
		else
		if (state == START && attr.startScroll() == 9)
			drawLineByLine(g,line,x,y);
		else {
			g.drawString(lines[line],x,y);
		}
	}
	void drawTypedString(Graphics g,int line,int x,int y) {
		int noOfCharsForLine = 0;
		for(int prevLine=0;prevLine<line;prevLine++)
			noOfCharsForLine += lines[prevLine].length();
		if (noOfCharsForLine + lines[line].length() < typedCount)
			g.drawString(lines[line],x,y);
		else {
			int count = typedCount - noOfCharsForLine;
			if (count > 0)
				g.drawString(lines[line].substring(0,count),x,y);
		}
	}
	/**
	 * Finished lines are drawn at their final slots and the current line at linePos, while later
	 * lines are not drawn; the y passed in is not used.
	 */
	void drawLineByLine(Graphics g,int line,int x,int y) {
		if (line < currLineIndex) {
			int lineY = offsetY + ascent + leading + lineHeight*line;
			g.drawString(lines[line],x,lineY);
		}
		else
		if (line == currLineIndex)
			g.drawString(lines[line],x,linePos);
	}
	/**
	 * Walks the characters from last to first, moving the phase 15 degrees back per character and
	 * restarting it whenever the baseline changes. The amplitude is lineHeight/3, which is 6
	 * pixels for an 18-pixel line. sinDegree steps back 15 degrees per frame, so the wave travels.
	 */
	void paintSineWave(Graphics g) {
		int index;
		int degree;
		int amplitude;
		int delta;
		int y = noOfChars > 0?yPos[0]:0;
		// paint from the last character backwards, restarting the phase on each line
		degree = sinDegree;
			for(index=noOfChars - 1;index>=0;index--) {
				if (y != yPos[index]) {
					y = yPos[index];
					degree = sinDegree;
				}
				if (visible[index]) {
					amplitude = lineHeight/3;
					delta = (int)(amplitude*Math.sin(degree*3.1414/180.0));
					drawChar(g,index,xPos[index] + xStart,yPos[index] + yStart + delta);
				}
				degree -= 15;
				if (degree <= 0)
					degree = 360;
			}
			sinDegree -= 15;
			if (sinDegree <= 0)
				sinDegree = 360;
	}
	void paintNervous(Graphics g) {
		for(int index=0;index<noOfChars;index++) {
			if (visible[index])
				drawNervousChar(g,index);
		}
	}
	/**
	 * Jitters each character by 0 or 1 pixel horizontally and by 0 to 3 pixels vertically, freshly
	 * on every frame.
	 */
	void drawNervousChar(Graphics g,int index) {
		int x = (int)(Math.random()*2) + xPos[index];
		int y = (int)(Math.random()*4) + yPos[index];
		drawChar(g,index,x + xStart,y + yStart);
	}
	void drawNormalChar(Graphics g,int index) {
			drawChar(g,index,xPos[index] + xStart,yPos[index] + yStart);
	}
	/**
	 * During the line-by-line start, characters of the current line are moved to the baseline
	 * linePos, since the expression reduces to it. Drawing then follows drawStyle in the same way
	 * as the whole-string painters.
	 */
	void drawChar(Graphics g,int index,int x,int y) {
		if (state == START && attr.startScroll() == 9) {
			int lastRunIndex = 0;
			int currLineIndexStart = 0;
			for(int line=0;line<=currLineIndex;line++) {
				if (line < noOfLines) {
					lastRunIndex += lines[line].length();
					if (line < currLineIndex)
						currLineIndexStart = lastRunIndex;
				}
			}
			if (index >= currLineIndexStart && index < lastRunIndex) {
				int baseY = y - yStart;

				y = baseY + (linePos - baseY);
			}
		}
		int style = attr.drawStyle();

		if (style == 0 ||
			style == 3) {
			if (style == 3) {
				int delta = 4;
				if (brightFg == null)
					brightFg = SlideColorSupport.brighter(fg,0.75);
				g.setColor(brightFg);
				g.drawChars(chars,index,1,x + delta,y + delta);
			}
			g.setColor(fg);
			g.drawChars(chars,index,1,x,y);
		}
		else {
			if (darkBg == null) {
				darkBg = SlideColorSupport.darker(bg,0.5);
				lightDarkBg = SlideColorSupport.darker(bg,0.25);
				brightBg = SlideColorSupport.brighter(bg,0.5);
			}
			int delta = 1;
			Color bg1 = (style == 2)?darkBg:brightBg;
			Color bg2 = (style == 2)?brightBg:darkBg;
			Color fg = (style == 2)?lightDarkBg:bg;
			g.setColor(bg1);
			g.drawChars(chars,index,1,x,y - delta);
			g.setColor(bg2);
			g.drawChars(chars,index,1,x + delta*2,y + delta);
			g.setColor(fg);
			g.drawChars(chars,index,1,x + delta,y);
		}
	}
// ------------- Initialize Image Display

	void initImage() {
		String param = attr.param();
		image = appl.getToolkit().getImage(getClass().getResource(param));
		imageLoad(image,1);
		imageWidth = 0;
		imageHeight = 0;
		imageLoaded = false;
		checkImage();
	}

	boolean checkImage() {
		if (!imageCheck(1))
			return false;
		imageLoaded = true;
		imageWidth = image.getWidth(null);
		imageHeight = image.getHeight(null);
		return true;
	}

	/**
	 * Returns without placing anything until the image has loaded; animateImage calls this once
	 * loading completes. Placement follows resetText but uses the image size, and code 3 starts
	 * exactly at the bottom edge.
	 */
	void resetImage() {
		if (!imageLoaded)
			return;
		// position the image for the start scroll
		switch(attr.startScroll()) {
		case 0:
		case 8:
			xStart = (scrollWidth - imageWidth)/2;
			yStart = (scrollHeight - imageHeight)/2;
			break;
		case 1:
			xStart = scrollWidth - dx;
			yStart = (scrollHeight - imageHeight)/2;
			break;
		case 2:
			xStart = dx - imageWidth;
			yStart = (scrollHeight - imageHeight)/2;
			break;
		case 3:
			xStart = (scrollWidth - imageWidth)/2;
			yStart = scrollHeight;
			break;
		case 4:
			xStart = (scrollWidth - imageWidth)/2;
			yStart = -imageHeight;
			break;
		}
		xStart += offsetX;
		yStart += offsetY;
		state = START;
	}

	/**
	 * Follows the same state flow as animateText without typing, line-by-line or explode. END
	 * finishes once the image no longer overlaps the canvas.
	 */
	void animateImage() {
		int startScroll,endScroll;
		boolean stop = false;

		if (!imageLoaded) {
			if (!checkImage()) {
				// an image still loading is waited for; one that failed to load is skipped
				if (mediaTracker.isErrorID(1))
					state = DONE;
				return;
			}
			resetImage();
		}
		switch (state) {
		case START:
			startScroll = attr.startScroll();
			if (startScroll == 0)
				stop = true;
			else
			if (startScroll == 8) {
				if (startFadeTrans != null) {
					if (startFadeTrans.done())
						stop = true;
				}
			}
			else
			if (imageDisplayed(startScroll))
				stop = true;
			if (!stop) {
				moveImage(startScroll);
				return;
			}
			state = SHOW;
			delayCount = attr.showDelay();
		case SHOW:
			if (--delayCount >= 0)
				return;
			state = END;
		case END:
			endScroll = attr.endScroll();
			if (endScroll == 8) {
				if (endFadeTrans != null) {
					if (endFadeTrans.done()) {
						state = DONE;
						delayCount = attr.endDelay();
					}
				}
				return;
			}
			else {
				if (imageVisible(endScroll) && endScroll != 0) {
					moveImage(endScroll);
					return;
				}
				state = DONE;
				delayCount = attr.endDelay();
				return;
			}
		case DONE:
			delayCount--;
			return;
		}
	}

	void moveImage(int scroll) {
		switch(scroll) {
		case 4:
			yStart += dy; break;
		case 3:
			yStart -= dy; break;
		case 2:
			xStart += dx; break;
		case 1:
			xStart -= dx; break;
		}
	}
	/**
	 * Measures against the whole canvas rather than the scroll area. The vertical stops subtract
	 * the font's descent; for example, height 300, imageHeight 100 and descent 4 stop at yStart
	 * 96.
	 */
	boolean imageDisplayed(int scroll) {
		switch(scroll) {
		case 1:
			if (imageWidth > width) {
				if (imageWidth + xStart < width - 4*dx)
					return true;
			}
			else {
				int center = width/2;
				if (xStart + (imageWidth/2) <= center)
					return true;
			}
			break;
		case 2:
			if (imageWidth > width) {
				if (xStart > 4*dx)
					return true;
			}
			else {
				int center = width/2;
				if (xStart + (imageWidth/2) >= center)
					return true;
			}
			break;
		case 3:
			if (yStart <= (height - imageHeight)/2 - descent)
				return true;
			break;
		case 4:
			if (yStart >= (height - imageHeight)/2 - descent)
				return true;
			break;
		}
		return false;
	}
	boolean imageVisible(int scroll) {
		return (xStart + imageWidth > 0 && xStart < width &&
				yStart + imageHeight > 0 && yStart < height);
	}
	/**
	 * Nothing is drawn until the image size is known. Style 1 jitters the image as drawNervousChar
	 * does, and style 2 bobs it by up to imageHeight/4, so an 80-pixel image moves 20 pixels,
	 * while the phase advances 15 degrees per frame.
	 */
	void paintImage(Graphics g) {
		if (imageWidth == 0)
			return;

		int x = xStart;
		int y = yStart;

		if ((state == END || state == DONE) &&
			attr.endScroll() == 8) {
			if (endFadeTrans != null) {
				endFadeTrans.drawFrame(g);
				return;
			}
			else {
				endFadeTrans = new SlideFade(appl,width,height);
				endFadeTrans.initToImage(appl.getOffImage());
			}
		}
		if (state == START &&
			attr.startScroll() == 8) {
			if (startFadeTrans == null) {
				startFadeTrans = new SlideFade(appl,width,height);
				startFadeTrans.initFromImage(appl.getOffImage());
				Image startImage = imageCreateEmpty(width,height);
				Graphics imageGraphics = startImage.getGraphics();
				imageGraphics.drawImage(startFadeTrans.getFromImage(),0,0,null);
				imageGraphics.drawImage(image,xStart,yStart,null);
				startFadeTrans.initToImage(startImage);
				imageGraphics.dispose();
			}
			startFadeTrans.drawFrame(g);
			return;
		}
		switch(attr.style()) {
		case 1:
			x = (int)(Math.random()*2) + xStart;
			y = (int)(Math.random()*4) + yStart;
			break;
		case 2:
			sinDegree -= 15;
			if (sinDegree <= 0)
				sinDegree = 360;
			y += (int)((imageHeight/4.0)*Math.sin(sinDegree*3.1414/180.0));
			break;
		}
		g.drawImage(image,x,y,null);
		if (state == END &&
			attr.endScroll() == 8 &&
			endFadeTrans != null)
				endFadeTrans.initFromImage(appl.getOffImage());
	}

    // Image loading helpers
	void imageLoad(Image img,int id) {
		if (mediaTracker == null)
			mediaTracker = new MediaTracker(appl);
		mediaTracker.addImage(img,id);
	}

	/**
	 * checkID with true starts loading any image not yet started; the result is true only when the
	 * id is complete and reports no error.
	 */
	boolean imageCheck(int id) {
		if (!mediaTracker.checkID(id,true))
			return false;
		if (mediaTracker.isErrorID(id))
			return false;
		return true;
	}
	Image imageCreateEmpty(int dx,int dy) {
		Image image = appl.createImage(dx,dy);
		return image;
	}

	/**
	 * Fills the image with bg first, then draws the text with its top edge at y by adding ascent
	 * to reach the baseline.
	 */
	void imageDrawString(Image img,String text,int x,int y) {
		Graphics g = bgImage.getGraphics();
		g.setColor(bg);
		// Uses the image passed in for the fill size but draws through bgImage.
		int imageWidth = img.getWidth(null);
		int imageHeight = img.getHeight(null);
		g.fillRect(0,0,imageWidth,imageHeight);
		g.setColor(fg);
		g.setFont(font);
		g.drawString(text,x,y + ascent);
		g.dispose();
	}

	/**
	 * Uses the same splitting as parseLines, and initText calls this method.
	 */
	String[] getLines(String text) {
		Vector strings;
		strings = new Vector();
		StringTokenizer st = new StringTokenizer(text,"\\n\n",true);
		boolean escapeBackSlash = false;
		boolean parseLine = false;
		String line = new String();
		String tokenOld = null;
		while(st.hasMoreTokens()) {
			String token = st.nextToken();
			if (token.equals("\\")) {
				escapeBackSlash = true;
			}
			else
			if (token.equals("n") && escapeBackSlash) {
				parseLine = true;
				escapeBackSlash = false;
			}
			else
			if (token.equals("\n")) {
				parseLine = true;
			}
			else {
				if (escapeBackSlash)
					line += "\\";
				line += token;
			}
			if (parseLine) {
				strings.addElement(line);
				line = new String();
				tokenOld = null;
				parseLine = false;
			}
		};
		if (line.length() > 0)
			strings.addElement(line);
		int size = strings.size();
		String articles[] = new String[size];
		for (int i = 0;i < size;i++)
			articles[i] = (String)strings.elementAt(i);
		return articles;
	}

	/**
	 * Holds full stringWidth values in the same metrics, which drawAlignedString compares against
	 * maxWidth.
	 */
	int[] getLineWidths(String lines[]) {
		int lineCount = lines.length;
		int widths[] = new int[lineCount];
		for(int index=0;index<lineCount;index++)
			widths[index] = fontMetrics.stringWidth(lines[index]);
		return widths;
	}
}
