/*
 * Holds one polygon as its own vertex array plus a depth; calc_zdepth needs at least four
 * vertices, taking the plane normal from the cross product of vertex[3]-vertex[1] and
 * vertex[2]-vertex[1] and the plane through vertex[0].
 */
import sv.kernel.SurfaceVertex;

class Face{
  public SurfaceVertex[] vertex;
  public float zdepth;
  Face(SurfaceVertex[] vtx){
    vertex=new SurfaceVertex[vtx.length];
    System.arraycopy(vtx,0,vertex,0,vtx.length);
  }
  // signed distance from the given point to the plane of this face
  void calc_zdepth(SurfaceVertex cam){
    float a,b,c,d;
    float A,B,C;
    a = (vertex[3].y - vertex[1].y)*(vertex[2].z - vertex[1].z) -
     (vertex[3].z - vertex[1].z)*(vertex[2].y - vertex[1].y);
    b = (vertex[3].z - vertex[1].z)*(vertex[2].x - vertex[1].x) -
     (vertex[3].x - vertex[1].x)*(vertex[2].z - vertex[1].z);
    c = (vertex[3].x - vertex[1].x)*(vertex[2].y - vertex[1].y) -
     (vertex[3].y - vertex[1].y)*(vertex[2].x - vertex[1].x);
    d = -1*(a*vertex[0].x + b*vertex[0].y + c*vertex[0].z); 
    A = a*(cam.x) + b*(cam.y) + c*(cam.z) + d;
    // Zero when those vertices are collinear, making zdepth NaN or infinite.
    B = (float)Math.sqrt(a*a + b*b + c*c);
    zdepth=A/B;
  }
}
