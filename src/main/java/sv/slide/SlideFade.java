package sv.slide;

import java.awt.Graphics;
import java.awt.Image;
import java.awt.image.MemoryImageSource;
import java.awt.image.PixelGrabber;

public class SlideFade {
  /**
   * One fewer than TOTAL_FRAMES, so frames 0..7 are drawn and done is true after eight calls to
   * drawFrame.
   */
  static final int FRAMES = 7;  // default number of frames per image (1 FADE with no baseline)
  static final int TOTAL_FRAMES = 8; // total number of frames in which image is divided
  static final int MULTIPLIER = 6102575;

  int[][] random;
  SlideCanvas canvas;
  int pixels_per_frame, pixels_per_image;
  int image_w, image_h;
  int number_of_frames = FRAMES;

  int frameIndex;
  Image images[];

  int work_pixels[];  // the random pixels are copied here and that image is given to MemoryImageSource
  int from_pixels[];
  int to_pixels[];

  public SlideFade(SlideCanvas canvas, int image_w, int image_h) {
    this.canvas = canvas;
    this.image_w = image_w;
    this.image_h = image_h;
    pixels_per_image = this.image_w * this.image_h;
    frameIndex = 0;
    initRandomArray();
    from_pixels = null;
    to_pixels = null;
    work_pixels = null;
    images = new Image[TOTAL_FRAMES];
  }

  public void initToImage(Image to_image) {
    if (to_pixels == null) {
      to_pixels = new int[pixels_per_image];
      PixelGrabber pg_new = new PixelGrabber(to_image.getSource(), 0, 0,
                                              image_w, image_h, to_pixels, 0, image_w);
      try {
        pg_new.grabPixels();  // in case it isn't ready yet
      } catch (InterruptedException e) { return ; }
    }
  }

  public void initFromImage(Image from_image) {
    if (from_pixels == null) {
      from_pixels = new int[pixels_per_image];
      PixelGrabber pg_from = new PixelGrabber(from_image.getSource(), 0, 0,
                                              image_w, image_h, from_pixels, 0, image_w);
      try {
        pg_from.grabPixels();  // in case it isn't ready yet
      } catch (InterruptedException e) { return ; }
      initWorkPixels();
    }
  }

  public Image getFromImage() {
    Image temp = canvas.createImage(new MemoryImageSource(image_w, image_h,
                                                              from_pixels, 0, image_w));
    canvas.prepareImage(temp, null);
    return temp;
  }

  public void resetFrameIndex() {
    frameIndex = 0;
  }

  public void drawFrame(Graphics g) {
    int temp_frameIndex = frameIndex;
    // Past the last frame the final image is drawn again.
    if (frameIndex > number_of_frames)
      temp_frameIndex = number_of_frames;
    // Frames are built once and cached; each build adds frame n's pixels to work_pixels, so they
    // must be built in order from 0 upwards.
    if (images[temp_frameIndex] == null)
      images[temp_frameIndex] = createImage(temp_frameIndex);
    if (images[temp_frameIndex] != null)
      g.drawImage(images[temp_frameIndex], 0, 0, null);
    ++frameIndex;
  }

  public boolean done() {
    if (frameIndex > number_of_frames) return true;
    else return false;
  }

  /**
   * Starts the work buffer from the source image; createImage then copies target pixels into it in
   * place.
   */
  public void initWorkPixels() {  // call this before multiple loops of createImage()
    work_pixels = new int[pixels_per_image];
    System.arraycopy(from_pixels, 0, work_pixels, 0, pixels_per_image);
  }

  public Image createImage(int n) {
    for (int i = 0; i < pixels_per_frame; i++)
      work_pixels[random[n][i]] = to_pixels[random[n][i]];

    Image temp = canvas.createImage(new MemoryImageSource(image_w, image_h,
                                                              work_pixels, 0, image_w));
    canvas.prepareImage(temp, null);
    return temp;
  }

  void initRandomArray() {
    int i, j, k, n;
    int nWorkPerFrame, nWork, numThresholds;
    int index = 0;
    int seed;

    // divide the image into TOTAL_FRAMES
    pixels_per_frame = pixels_per_image / TOTAL_FRAMES;
    random = new int[TOTAL_FRAMES][pixels_per_frame];
    int counts[] = new int[TOTAL_FRAMES];
    for (i = 0; i < TOTAL_FRAMES; i++) counts[i] = 0;

    // init number of pixels to move
    nWorkPerFrame = pixels_per_frame * TOTAL_FRAMES;

    // init seed with system time
    seed = (int) System.currentTimeMillis();

    // find largest possible block multiple 
    n = 10;
    // Looks for the largest n from 10 down to 2 that divides pixels_per_frame and does not divide
    // image_h; it stops at 1 if none is found.
    while ((pixels_per_frame % n > 0) || (image_h % n == 0))
      if (--n <= 1) 
        break;

    // how many blocks
    nWork = nWorkPerFrame/n;
    numThresholds = pixels_per_frame/n;

    // distribute block numbers in each of the TOTAL_FRAMES (random)
    for (j = 0; j < numThresholds; j++) {
      seed *= MULTIPLIER;
      // The top 3 bits of the 32-bit seed give a frame index from 0 to 7.
      index = seed >>> 29;
      random[index][counts[index]++] = j;
    }

    // distribute remaining block numbers
    seed += 0x5050;

    for (j = numThresholds; j < nWork; j++) {
      seed *= MULTIPLIER;
      index = seed >>> 29;
      // Move on to the next frame with room, so that every frame gets exactly numThresholds block
      // numbers.
      while (counts[index] >= numThresholds) {
        if (++index >= TOTAL_FRAMES)
          index = 0;
      }
      random[index][counts[index]++] = j;
    }

    // construct filter for each image (frame)
    for(k = 0 ; k < TOTAL_FRAMES ; k++)
      for(i = numThresholds; i < pixels_per_frame ; i+=numThresholds)
        for(j = 0; j < numThresholds; j++)
          random[k][i+j] = random[k][j] + TOTAL_FRAMES * i;
  }
}
