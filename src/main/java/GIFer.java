/*
 * Saves every time step of a frame's display as numbered GIF files, name1.gif to nameN.gif, on a
 * separate thread. Each constructor stores one frame and sets mode to 1, 2 or 3, and run and
 * sleeping use mode to pick which frame field to use. run saves the frame's current time and
 * rewinds to step 0. It then grabs the canvas image for each step, encodes it to a file, advances
 * with next(true) and pauses. Finally it restores the saved time and reports on the monitor.
 */
import java.awt.Image;
import java.io.BufferedOutputStream;
import java.io.FileOutputStream;

import sv.kernel.GFrame;
import sv.util.GIFEncoder;

/**
 * This runs as a thread. 
 */

class GIFer extends Thread {
    GFPlane gf1D;
    GFrame2D gf2D;
    GFrame3D gf3D;
    String name;
    /**
     * Mode 1 uses gf1D, 2 uses gf2D and 3 uses gf3D; the other two fields stay null.
     */
    int mode = 1;

    public GIFer(GFPlane gf, String n) {
	gf1D = gf;
	name = n;
	mode = 1;
    }
    public GIFer(GFrame2D gf, String n) {
	gf2D = gf;
	name = n;
	mode = 2;
    }
    public GIFer(GFrame3D gf, String n) {
	gf3D = gf;
	name = n;
	mode = 3;
    }

    public void run() {
	Image image;

	if(mode == 1) {
	    int ct= gf1D.currentTime;
	    gf1D.currentTime = 0;
	    gf1D.canvas.repaint();
	    // AWT repaint is asynchronous, so this pause gives the rewound frame time to be drawn
	    // before getImage reads the canvas.
	    sleeping(name + "1.gif", 100);

	    synchronized(this) {
		for(int i = 0; i < gf1D.noOfTime; i++) {		
		    String str = name+ (i+1) + ".gif" ;
		    image = gf1D.canvas.getImage();
		    // A null image skips the file for that step, but the frame still advances, so file
		    // numbers stay aligned with time steps.
		    if(image != null) {
			try {
			    GIFEncoder encoder = new GIFEncoder(image);
			    encoder.Write(new BufferedOutputStream
					  (new FileOutputStream(str)));
			}
			catch(Exception e) {
			    e.printStackTrace();
			}
		    }
		    gf1D.next(true);
		    sleeping(str, 100);
		}
		gf1D.currentTime= ct;
		gf1D.canvas.repaint();      
		((GFrame)(gf1D)).monitor.display("GIF Sequence making was done ...", false);
	    }
	}
	else if(mode ==2) {
	    int ct= gf2D.currentTime;
	    gf2D.currentTime = 0;
	    gf2D.canvas.destroyImage();
	    gf2D.canvas.repaint();
	    sleeping(name + "1.gif", 250);

	    synchronized(this) {

		for(int i = 0; i < gf2D.noOfTime; i++) {		
		    String str = name+ (i+1) + ".gif";
		    image = gf2D.canvas.getImage();
		    if(image != null) {
			try {
			    GIFEncoder encoder = new GIFEncoder(image);	
			    encoder.Write(new BufferedOutputStream
					  (new FileOutputStream(str)));
			}
			catch(Exception e) {
			    e.printStackTrace();
			}
		    }
		    gf2D.next(true);
		    sleeping(str, 250); 
		}
		gf2D.currentTime = ct;
		gf2D.canvas.repaint(); 
		gf2D.canvas.destroyImage();    
		((GFrame)(gf2D)).monitor.display("GIF Sequence making was done ...", false);
	    }
	}
	else if(mode ==3) {
	    int ct = gf3D.currentTime;
	    gf3D.currentTime = 0;
	    gf3D.canvas.repaint();
	    sleeping(name + "1.gif", 200);

	    synchronized(this) {
		for(int i = 0; i < gf3D.noOfTime; i++) {		
		    String str= name+ (i+1) + ".gif" ;
		    image = gf3D.canvas.getImage();
		    if(image != null) {
			try {
			    GIFEncoder encoder = new GIFEncoder(image);
			    encoder.Write(new BufferedOutputStream
					  (new FileOutputStream(str)));
			}
			catch(Exception e) {
			    e.printStackTrace();
			}
		    }
		    gf3D.next(true);
		    sleeping(str, 200);
		}
		gf3D.currentTime = ct;
		gf3D.canvas.repaint();      
		gf3D.monitor.display("GIF Sequence making was done ...", false);
	    }	    
	}

    }


    /**
     * Waits 10 × i milliseconds while showing progress in 10% steps; for example, i = 100 shows 0%
     * to 90% over one second. An interrupt ends the wait early and prints a message.
     */
    private void sleeping(String str, int i) {
	try {
	    for(int q=0; q< 10; q++) {
		if(mode ==1)
		    ((GFrame)(gf1D)).monitor.display(str+": "+q*10+"% done", false);
		else if(mode ==2)
		    ((GFrame)(gf2D)).monitor.display(str+": "+q*10+"% done", false);
		else if(mode ==3)
		    gf3D.monitor.display(str+": "+q*10+"% done", false);
		Thread.sleep(i);
	    }//for
	}//try
	catch(InterruptedException e) {
	    System.out.println("GIF creation error...");
	}//try-catch
    }
};
