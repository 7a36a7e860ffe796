/**
 * Runs forever as a thread: it sleeps speed milliseconds, then, holding its own monitor, advances
 * by next(true) whichever frame its constructor stored (mode 1, 2 or 3), but only once that
 * frame's canvas reports paintDone.
 */
class Animator extends Thread {
  GFPlane gf1D;
  GFrame2D gf2D;
  GFrame3D gf3D;
  int speed = 10;
  int mode = 1;

  public Animator(GFPlane f, int sp) {
    gf1D = f;
    speed = sp;
    mode = 1;
  }
  public Animator(GFrame2D f, int sp) {
    gf2D = f;
    speed = sp;
    mode = 2;
  }
  public Animator(GFrame3D f, int sp) {
    gf3D = f;
    speed = sp;
    mode = 3;
  }

  public void run() {
    while (true) {
      try {
        // A speed of zero or less skips the pause, so frames advance as fast as painting
        // completes.
        if (speed > 0)
          Thread.sleep(speed);
      }
      catch (InterruptedException e) {
        System.out.println("Animation error...");
      }
      synchronized (this) {
        if (mode == 1) {
          if (gf1D.canvas.paintDone) {
            gf1D.next(true);
          }
        }
        else if (mode == 2) {
          if (gf2D.canvas.paintDone) {
            gf2D.next(true);
          }
        }
        else if (mode == 3) {
          if (gf3D.canvas.paintDone) {
            gf3D.next(true);
          }
        }
      }
    }
  }
}
