package sv.kernel;

 // Класс содержит информацию о сетке, указатель на сетку и прочая информация.
public class GridInfo3D
{
  /**
   * Holds one float per grid node, with the running minimum and maximum of the values set.
   */
  float grid[];
  int skipmode=-1;
  int extraction = -1;
  /**
   * vmin starts at MAX_VALUE and vmax at -MAX_VALUE, so until setValue runs getMin is greater than
   * getMax.
   */
  float vmin=Float.MAX_VALUE;
  float vmax=-Float.MAX_VALUE;

  public GridInfo3D(int size, int skipmode, int extraction){
	grid = new float[size];
	this.skipmode = skipmode;
	this.extraction = extraction;

  }
  // Установить значение v в позицию n
  public void setValue(int n, float v){
	grid[n]=v;
	// The range only widens: overwriting a node never shrinks the stored minimum or maximum.
	if(v < vmin) vmin=v;
	if(v > vmax) vmax=v;
  }

  public int getSkipmode(){ return skipmode; }
  public float getValue(int n){ return grid[n]; }
  public int getSize(){ return grid.length; }
  public int getExtraction(){ return  extraction; }

  public float getMin(){
	return vmin;
  }
  public float getMax(){
	return vmax;
  }
}
