/*
 * Draws a plot frame and its value labels. Callers set the rectangle and the value range first. In
 * tick mode, paint then draws the frame with evenly spaced labelled major ticks, minor ticks
 * between them and optional dotted grid lines; otherwise it shows only the max and min values at
 * two corners. Tick counts, number formats and grid flags move in and out as the arrays of
 * setSetting, getIntVars and getBoolVars.
 */
package sv.kernel;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

import sv.ui.SVUIC;

public class Axis {
   private boolean isTickMode;
   private Rectangle boundRect;
   private float xmin,xmax,ymin,ymax;
   private boolean isGridX; //true if grids along x
   private boolean isGridY; //true if grids along y
   private int gridLength; //length of the segments used in the dotted line
   private int xticks_no, yticks_no;
   private int xsmallticks_no, ysmallticks_no;
   private int xformat_mode, yformat_mode;
   private int xsig, ysig;
   private int xprec, yprec;
   
   public Axis() {
      isTickMode = false;
      isGridX=false;
      isGridY=false;
      gridLength = 5;
      xticks_no=4; yticks_no=4;	xsmallticks_no=1; ysmallticks_no=1;
      xformat_mode=0; yformat_mode=0; xsig=3; ysig=3; xprec=2; yprec=2;
      boundRect = new Rectangle();
   }
   
   public void setTickMode(boolean val)
   {
   	isTickMode =val;
   }
   
   /**
    * Pads the given plot rectangle by 5 pixels on every side so the frame is drawn just outside
    * the data area; for example, (10,10,100,50) becomes (5,5,110,60).
    */
   public void setAxisBounds(Rectangle r)
   {
	boundRect.x = r.x-5;
	boundRect.y = r.y-5;
	boundRect.width = r.width+10;
	boundRect.height = r.height+10;
   }

   /**
    * Expects at least four entries, ordered xmin, xmax, ymin, ymax.
    */
   public void setAxisMinMax(float[] arr)
   {
   	xmin=arr[0];
	xmax=arr[1];
	ymin=arr[2];
	ymax=arr[3];
   }

   
   public void paint(Graphics g)
   {
   	Color old_col=g.getColor();
	g.setColor(Color.black);

      g.drawRect(boundRect.x,
		        boundRect.y,
			boundRect.width,
			boundRect.height
	);
      String max_str,min_str;
      FontMetrics fm = g.getFontMetrics(g.getFont());

	// shared by both axes: the y-axis keeps the x-axis value when it has no ticks
	int last_step=0;
	if(isTickMode)
	{	
		{	//x- axis
		// Major ticks split the frame into xticks_no+1 equal gaps. A 110-pixel width with 4 ticks
		// gives tick_width 22, with ticks 22, 44, 66 and 88 pixels in, and each tick's value rises
		// by a fifth of the x range.
		int tick_width= boundRect.width/(xticks_no+1);
		int smallticks_width = tick_width/(xsmallticks_no+1);

		int base_y = boundRect.y+boundRect.height;
		float dif_val = (xmax-xmin)/(xticks_no+1);
		String label;
		int str_wid, str_ht;
		int base_x, gap;

		str_ht = fm.getHeight();
		label = SVUIC.formatFloat(xmin,xsig,xprec,xformat_mode);
		str_wid = fm.stringWidth(label);
		g.drawString(label , 
								 boundRect.x-str_wid/2, 
								 base_y+str_ht
		);
		for(int i=0;i<xticks_no;i++)
		{
			base_x = boundRect.x + tick_width*(i+1);
			g.drawLine(base_x,base_y,base_x,base_y-5);
			label = SVUIC.formatFloat(xmin+(i+1)*dif_val,xsig,xprec,xformat_mode);
			str_wid = fm.stringWidth(label);
			g.drawString(label,base_x-str_wid/2,base_y+str_ht);
			
			if(isGridX==true)
				SVUIC.drawDottedLine(g,
						base_x,
						boundRect.y,
						base_x,
						boundRect.y+boundRect.height,
						1,
						gridLength,
						Color.black
				);
			for(int j2=0; j2<xsmallticks_no; j2++)
			{
				gap =  boundRect.x+tick_width*i+smallticks_width*(j2+1);
				g.drawLine(gap,
					base_y-0,
					gap,
					base_y-3
				);
			}
			last_step = i;
		}
		
		// Draws the minor ticks of the last gap, between the final major tick and the right edge,
		// which the loop above does not reach.
		for(int x=0; x<xsmallticks_no; x++)
		{
			gap =  boundRect.x+tick_width*(last_step+1)+smallticks_width*(x+1);				
			g.drawLine(gap,
				base_y-0,
				gap,
				base_y-3
			);
		}
		label = SVUIC.formatFloat(xmax, xsig, xprec, xformat_mode);
		str_wid = fm.stringWidth(label);
		g.drawString(label , 
								 boundRect.x+boundRect.width-str_wid/2, 
								 base_y+str_ht
		);
		}
		{	//y-axis
		int tick_height= boundRect.height/(yticks_no+1);
		int smallticks_height = tick_height/(ysmallticks_no+1);

		int base_x = boundRect.x;
		float dif_val = (ymax-ymin)/(yticks_no+1);
		String label;
		int str_wid, str_ht;
		int base_y, gap;
		label = SVUIC.formatFloat(ymin, ysig, yprec, yformat_mode);
		str_wid = fm.stringWidth(label);
		// Y labels are right-aligned 5 pixels left of the frame.
		g.drawString(label , 
								 base_x-str_wid-5, 
								 boundRect.y+boundRect.height
		);
		str_ht = fm.getHeight();
		for(int i=0;i<yticks_no;i++)
		{
			// Major y ticks are counted upward from the bottom edge, since screen y grows
			// downward.
			base_y = boundRect.y + boundRect.height - tick_height*(i+1);
			g.drawLine(base_x,base_y,base_x+5,base_y);
			label = SVUIC.formatFloat(ymin+(i+1)*dif_val,ysig, yprec, yformat_mode);
			str_wid = fm.stringWidth(label);
			g.drawString(label,
				base_x-str_wid-5,
				base_y+str_ht/2
			);
			if(isGridY == true)
				SVUIC.drawDottedLine(g,
						boundRect.x,
						base_y,
						boundRect.x+boundRect.width,
						base_y,
						1,
						gridLength,
						Color.black
				);
			
			for(int j3=0; j3<ysmallticks_no; j3++)
			{
				gap =  boundRect.y+tick_height*i+smallticks_height*(j3+1);
				g.drawLine(base_x+0,
					gap,
					base_x+3,
					gap
				);
			}
			last_step = i;
		}
		
		for(int x=0; x<ysmallticks_no; x++)
		{
			gap =  boundRect.y+tick_height*(last_step+1)+smallticks_height*(x+1);				
			g.drawLine(base_x+0,
				gap,
				base_x+3,
				gap
			);
		}

		label = SVUIC.formatFloat(ymax, ysig, yprec, yformat_mode);
		str_wid = fm.stringWidth(label);
		g.drawString(label , 
								 base_x-str_wid-5, 
								 boundRect.y+str_ht/2
		);
		}
	}
	else
	{
   	// Without ticks only two labels appear: the maximum x, y pair right-aligned above the
   	// top-right corner, and the minimum pair below the bottom-left corner.
   	max_str = SVUIC.formatFloat(xmax, xsig, xprec, xformat_mode)
			+", "
			+SVUIC.formatFloat(ymax, ysig, yprec, yformat_mode);
	min_str = SVUIC.formatFloat(xmin, xsig, xprec, xformat_mode)
			+", "
			+SVUIC.formatFloat(ymin, ysig, yprec, yformat_mode);
   	
      int str_wd= fm.stringWidth(max_str);

	g.drawString(max_str,
						 boundRect.x+boundRect.width-str_wd,
						 boundRect.y-fm.getMaxDescent()-5
	);
	g.drawString(min_str,
							boundRect.x-5,
							boundRect.y+boundRect.height+fm.getMaxAscent()+5
	);
	}
	// Restores the colour saved at entry so the caller's later drawing is unaffected.
	g.setColor(old_col);
    }

	 /**
	  * Needs at least ten ints, ordered x ticks, y ticks, x minor, y minor, then x significance,
	  * precision and format mode, then the same three for y, plus the x and y grid flags. The
	  * getters return this layout, so their output can be fed back here.
	  */
	 public void setSetting(int[] int_vars, boolean[] bool_vars)
	{
		xticks_no = int_vars[0];
		yticks_no = int_vars[1];
		xsmallticks_no = int_vars[2];
		ysmallticks_no = int_vars[3];
		xsig = int_vars[4];
		xprec = int_vars[5];
		xformat_mode = int_vars[6];
		ysig = int_vars[7];
		yprec = int_vars[8];
		yformat_mode = int_vars[9];
		
		isGridX = bool_vars[0];
		isGridY = bool_vars[1];
	}
	
	public int[] getIntVars()
	{
		int[] intArr = new int[10];
		intArr[0]= xticks_no;
		intArr[1]= yticks_no;
		intArr[2]= xsmallticks_no;
		intArr[3]= ysmallticks_no;

		intArr[4]= xsig;
		intArr[5]= xprec;
		intArr[6]= xformat_mode;
		intArr[7]= ysig;
		intArr[8]= yprec;
		intArr[9]= yformat_mode;

		return intArr;
	}
		
	public boolean[] getBoolVars()
	{
		boolean[] boolArr = new boolean[2];
		boolArr[0]= isGridX;
		boolArr[1]= isGridY;
		return boolArr;
	}
		
}
