//
//sort of class that store points
//


class PointValue{
     float  xval, yval, wval;
     int   xx, yy, ww;
     int   cval;     

     PointValue(float xb, float yb, float zb, float cb)
     {
        xval=xb;
	yval=yb;
	wval=zb;
	cval=(int)cb;
     }

     void scaleit(float xscale, float yscale, int xoffset, int yoffset, int yheight)
     {
        // Maps data to screen; y is flipped, so yval 2, yscale 10, yheight 100 and yoffset 0 give
        // yy 80.
        xx=( int)(xval*xscale)-xoffset;
        yy=yheight-(int)(yval*yscale)+yoffset;
        ww=( int)(wval*xscale);
     }
}
