/*
 * Merges several graph frames into a new one, for plane data and for 2D data; the two methods run
 * the same steps, each on its own filter and counter. The sources are already held by the filter,
 * and the counter is one more than their count. Every source frame must have the same number of
 * time steps and data sets; set i of each frame is then fed to the filter to build merged set i.
 * The first merged set registers a new frame, the rest are added to it, each one is broadcast, and
 * the counter goes back to 1.
 */
import java.util.Vector;

import sv.kernel.DSPlane;
import sv.kernel.DataSet;
import sv.kernel.DataSet2D;
import sv.kernel.Filter;

public class MergeFilterHandler {

    public MergeFilterHandler(svserver svp) {
      svServer = svp;
    }

    public void mergeFrames() {
      // check # of time steps and # of data sets are the same
      GFPlane gf;
      // Frame 0 is the reference that every other source is checked against.
      gf = (GFPlane)svserver.fmanager.getGFrame((Long)mergeFilter.getSourcesAt(0));
      if ( gf == null ) {
        svServer.message("Merge two GraphFrames is failed ...", true);
	return;
      } else {
	// The merge mark is cleared and the canvas repainted before any check, so the mark is gone
	// even when a check fails.
	gf.mergeSelected = false;
	gf.canvas.repaint();
      }

      // Starts at 1 since frame 0 is the reference; with mergeIndex 3 only frame 1 is checked
      // against frame 0.
      for ( int i = 1; i < mergeIndex-1; i++) {
        GFPlane gft = (GFPlane)svserver.fmanager.getGFrame((Long)mergeFilter.getSourcesAt(i));
        if ( gft == null ) {
	  svServer.message("Merge two GraphFrames is failed ...", true);
	  return;
	} else {
	  gft.mergeSelected = false;
	  gft.canvas.repaint();
	}

        if ( gf.noOfTime != gft.noOfTime ) {
	  svServer.message("Merge two GraphFrames is failed ...", true);
          gf.monitor.display("Merge two GraphFrames is failed ...", true);
          gft.monitor.display("Merge two GraphFrames is failed ...", true);
	  return;
	}

        if ((gf.dataSetVector.size()) != gft.dataSetVector.size()) {
	  svServer.message("Merge two GraphFrames is failed ...", true);
          gf.monitor.display("Merge two GraphFrames is failed ...", true);
          gft.monitor.display("Merge two GraphFrames is failed ...", true);
	  return;
	}
      }

      Vector results = new Vector();
      long newid = 0L;
      int nds = gf.dataSetVector.size();
      DataSet out = null;

      Vector frameVector = new Vector();
      // With mergeIndex 3 this keeps the ids of sources 0 and 1.
      for ( int i = 0; i < mergeIndex-1; i++ ) {
       	frameVector.addElement(mergeFilter.getSourcesAt(i));
      }

      // Groups sets by position: with three frames, merged set 2 is built from set 2 of each
      // frame.
      for ( int i = 0; i < nds; i++) {
	Vector dsv = new Vector();
	for ( int j = 0; j < mergeIndex-1; j++ ) {
	  gf = (GFPlane)svserver.fmanager.getGFrame((Long)frameVector.elementAt(j));
	  gf.mergeSelected = false;
      	  dsv.addElement((DSPlane)gf.dataSetVector.elementAt(i));
 	}

        mergeFilter.assignDataSets(dsv);
	   	
	out = (DSPlane)mergeFilter.performFilter();
	// A failed filter run stops the whole merge; no merged set from this call is registered.
	if ( out == null ) {
	  svServer.message("Merge failed ...", true);
	  return;
	}
	results.addElement(out);
      }

      out.getTitle();
      for ( int i = 0; i < results.size(); i++) {
        if ( i == 0 ) {
          // The first merged set is registered to obtain a new frame id, which the later sets use
          // to find that frame and join it.
          newid = svserver.fmanager.register(
			(DSPlane)results.elementAt(0), -1L, null);
          svserver.cmanager.broadcastDataSet(
			(DSPlane)results.elementAt(0), newid);

        } else {
	  GFPlane gfp = (GFPlane)svserver.fmanager.getGFrame(newid);
          gfp.addDataSet((DSPlane)results.elementAt(i));
	  svserver.cmanager.broadcastDataSet(
		(DSPlane)results.elementAt(i), newid);
	}
      }

      // Back to 1, meaning no sources are pending for the next merge.
      mergeIndex = 1;

    }


    public void mergeFrames2D() {
      // check # of time steps and # of data sets are the same
      GFrame2D gf2d;
      gf2d = (GFrame2D)svserver.fmanager.getGFrame((Long)mergeFilter2D.getSourcesAt(0));
      if ( gf2d == null ) {
        svServer.message("Merge two GraphFrames is failed ...", true);
	return;
      } else {
	gf2d.mergeSelected = false;
        // Each 2D canvas has destroyImage called before its repaint.
        gf2d.canvas.destroyImage();
	gf2d.canvas.repaint();
      }

      for ( int i = 1; i < mergeIndex2D-1; i++) {
        GFrame2D gft = (GFrame2D)svserver.fmanager.getGFrame((Long)mergeFilter2D.getSourcesAt(i));
        if ( gft == null ) {
	  svServer.message("Merge two GraphFrames is failed ...", true);
	  return;
	} else {
	  gft.mergeSelected = false;
          gft.canvas.destroyImage();
	  gft.canvas.repaint();
	}

        if ( gf2d.noOfTime != gft.noOfTime ) {
	  svServer.message("Merge two GraphFrames is failed ...", true);
          gf2d.monitor.display("Merge two GraphFrames is failed ...", true);
          gft.monitor.display("Merge two GraphFrames is failed ...", true);
	  return;
	}

        if ((gf2d.dataSetVector.size()) != gft.dataSetVector.size()) {
	  svServer.message("Merge two GraphFrames is failed ...", true);
          gf2d.monitor.display("Merge two GraphFrames is failed ...", true);
          gft.monitor.display("Merge two GraphFrames is failed ...", true);
	  return;
	}
      }

      Vector results = new Vector();
      long newid = 0L;
      int nds = gf2d.dataSetVector.size();
      DataSet out = null;

      Vector frameVector = new Vector();
      for ( int i = 0; i < mergeIndex2D-1; i++ ) {
       	frameVector.addElement(mergeFilter2D.getSourcesAt(i));
      }

      for ( int i = 0; i < nds; i++) {
	Vector dsv = new Vector();
	for ( int j = 0; j < mergeIndex2D-1; j++ ) {
	  gf2d = (GFrame2D)svserver.fmanager.getGFrame((Long)frameVector.elementAt(j));
	  gf2d.mergeSelected = false;
      	  dsv.addElement((DataSet2D)gf2d.dataSetVector.elementAt(i));
 	}

        mergeFilter2D.assignDataSets(dsv);
	   	
	out = (DataSet2D)mergeFilter2D.performFilter();
	if ( out == null ) {
	  svServer.message("Merge failed ...", true);
	  return;
	}
	results.addElement(out);
      }

      out.getTitle();
      for ( int i = 0; i < results.size(); i++) {
        if ( i == 0 ) {
          newid = svserver.fmanager.register(
			(DataSet2D)results.elementAt(0), -1L, null);
          svserver.cmanager.broadcastDataSet(
			(DataSet2D)results.elementAt(0), newid);

        } else {
	  GFrame2D gf2dp = (GFrame2D)svserver.fmanager.getGFrame(newid);
          gf2dp.addDataSet((DataSet2D)results.elementAt(i));
	  svserver.cmanager.broadcastDataSet(
		(DataSet2D)results.elementAt(i), newid);
	}
      }

      mergeIndex2D = 1;

    }

  public boolean mergeMode = false;
  public Filter mergeFilter;
  /**
   * One more than the number of chosen merge sources; 1 means none.
   */
  public int mergeIndex = 1;
  svserver svServer;

  public boolean mergeMode2D = false;
  public Filter mergeFilter2D;
  public int mergeIndex2D = 1;

}
