/*
 * Panel that shows a canvas view of the desktop and drives the frames held by svserver.fmanager
 * from two popup menus. Every menu item reports back to actionPerformed, which does one of four
 * things: stacks or tiles every non-iconized frame of the three kinds, forwards a command to the
 * frame focused on the canvas, or restores a frame picked from the Show submenu. addItem and
 * clearIconvec keep the Show submenu and the iconized list in step. Layout uses screenSize, fixed
 * at construction.
 */
import javax.swing.JPanel;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.Menu;
import java.awt.MenuItem;
import java.awt.PopupMenu;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Vector;

import sv.ui.SVUIC;

public class DesktopControl extends JPanel implements ActionListener {
  svserver svServer;
  private DesktopCanvas canvas; // view of the desktop
  PopupMenu popup; // popup menu of the selected component 
  PopupMenu ipop; // popup menu of the desktop 
  Menu iconMenu;
  DesktopInfo targetInfo; // target component for event handling
  public boolean tileResize = false;  // set to true if tiling desktop resize 
  /**
   * Area used by Stack and Tile; set once in the constructor.
   */
  public Rectangle screenSize;

  DesktopControl(svserver svServer){
    this.svServer = svServer;
    Dimension d = this.getToolkit().getScreenSize();
    // Insets the origin by 20 px while the right and bottom edges stay at the screen edge; e.g.
    // 1920x1080 gives x=20, y=20, width 1900, height 1060.
    screenSize = new Rectangle(20,20,d.width-20,d.height-20);
    makeGUI(); // build GUI
  }
  
  public void desktopRepaint(){
    canvas.repaint();
  }
  public void desktopRepaint(boolean force){
    // Drops the canvas focus first, so the per-frame branch of actionPerformed is skipped until
    // something is focused again.
    canvas.focusedInfo = null;
    canvas.repaint();
  }

  /**
   * Frames offered in the Show submenu; entries are matched to menu items by title, so addItem and
   * clearIconvec change both together.
   */
  private Vector iconizedInfos = new Vector();
  public void clearIconvec(){
    iconMenu.removeAll();
    iconizedInfos.removeAllElements();
  }
  public void addItem(DesktopInfo info){
    iconizedInfos.addElement(info);
    MenuItem iconizedMenuItem = new MenuItem(info.title);
    iconizedMenuItem.addActionListener(this);
    iconMenu.add(iconizedMenuItem);
  }

  public void setTarget(DesktopInfo info){
    targetInfo = info;
  }

  public void actionPerformed(ActionEvent e) {
    String cmd = e.getActionCommand();
    if(cmd.equals("Stack")){
      int x = screenSize.x;
      int y = screenSize.y;
      // pos runs on across the three loops below, so frames of all three kinds fill one shared
      // cascade; iconized frames take no slot.
      int pos = 0;
      // Rows per column: each row takes 50 px and 360 px are kept free; e.g. height 1060 gives
      // (1060-360)/50 = 14. Fewer than 2 rows aborts without moving anything.
      int max = (screenSize.height-360)/50;
      if(max < 2){
        System.out.println("Too small screen size to stack ...");
        return;
      }
      int s1 = svserver.fmanager.get1dvecSize();
      int s2 = svserver.fmanager.get2dvecSize();
      int s3 = svserver.fmanager.get3dvecSize();
      int max_n = s1 + s2 + s3;
      for(int i=0;i<s1; i++){
        GFPlane gfi = svserver.fmanager.get1dFrame(i);
        if(!gfi.isIconized()){
          int n1 = pos/max; //column 
          int n = pos%max; // row
          // Within a column each row shifts 30 px right and 50 px down, and each new column starts
          // 200 px further right; e.g. with 14 rows, pos 15 is column 1, row 1, placed at
          // (20+200+30, 20+50) = (250, 70).
          gfi.setLocation(x+n1*200+n*30,y+(n)*50);
          gfi.validate();
          gfi.pack();
          pos++;
        }
      }
      for(int i=0;i<s2; i++){
        GFrame2D gfi = svserver.fmanager.get2dFrame(i);
        if(!gfi.isIconized()){
          int n1 = pos/max; //column 
          int n = pos%max; // row
          gfi.setLocation(x+n1*200+n*30,y+(n)*50);
          gfi.validate();
          gfi.pack();
          pos++;
        }
      }
      for(int i=0;i<s3; i++){
        GFrame3D gfi = svserver.fmanager.get3dFrame(i);
        if(!gfi.isIconized()){
          int n1 = pos/max; //column 
          int n = pos%max; // row
          gfi.setLocation(x+n1*200+n*30,y+(n)*50);
          gfi.validate();
          gfi.pack();
          pos++;
        }
      }
      canvas.repaint();
    }
    else if(cmd.equals("Tile")){
      int s1 = svserver.fmanager.get1dvecSize();
      int s2 = svserver.fmanager.get2dvecSize();
      int s3 = svserver.fmanager.get3dvecSize();
      // Counted first so the grid is sized only for frames that are not iconized.
      int max_n =0;
      for(int i=0;i<s1; i++){
        GFPlane gfi = svserver.fmanager.get1dFrame(i);
        if(!gfi.isIconized()){
          max_n++;
        }
      }
      for(int i=0;i<s2; i++){
        GFrame2D gfi = svserver.fmanager.get2dFrame(i);
        if(!gfi.isIconized()){
          max_n++;
        }
      }
      for(int i=0;i<s3; i++){
        GFrame3D gfi = svserver.fmanager.get3dFrame(i);
        if(!gfi.isIconized()){
          max_n++;
        }
      }
      int tile_n1=1, tile_n2=1;
      // tiles[0] is the column count and tiles[1] the row count.
      int[] tiles=tileFormation(max_n);      
      tile_n1 = tiles[0];
      tile_n2 = tiles[1];

      // Each cell gets an equal share of screenSize; e.g. 5 frames give a 3x2 grid, so on
      // 1900x1060 each cell is 633x530.
      int size_x = screenSize.width/tile_n1;
      int size_y = screenSize.height/tile_n2;
      int pos = 0;

      for(int i=0;i<s1; i++){
        GFPlane gfi = svserver.fmanager.get1dFrame(i);
        if(!gfi.isIconized()){
          // Fills the grid row by row: with 3 columns, pos 4 is row 1, column 1, placed at
          // (633+20, 530+20).
          int n1 = pos/tile_n1; //row 
          int n = pos-(n1)*tile_n1; // column
          // With tileResize set, each frame is sized to its cell less a 10 px margin.
          if(tileResize){
            gfi.setSize(size_x-10,size_y-10); 
          } 
          gfi.setLocation(n*size_x+screenSize.x,n1*size_y+screenSize.y);
          gfi.validate();
          gfi.pack();
          pos++;
        }
      }
      for(int i=0;i<s2; i++){
        GFrame2D gfi = svserver.fmanager.get2dFrame(i);
        if(!gfi.isIconized()){
          int n1 = pos/tile_n1; // row 
          int n = pos-(n1)*tile_n1; // column
          if(tileResize){
            gfi.setSize(size_x-10,size_y-10); 
          } 
          gfi.setLocation(n*size_x+screenSize.x,n1*size_y+screenSize.y);
          gfi.validate();
          gfi.pack();
          pos++;
        }
      }
      for(int i=0;i<s3; i++){
        GFrame3D gfi = svserver.fmanager.get3dFrame(i);
        if(!gfi.isIconized()){
          int n1 = pos/tile_n1; // row 
          int n = pos-(n1)*tile_n1; // column
          if(tileResize){
            gfi.setSize(size_x-10,size_y-10); 
          } 
          gfi.setLocation(n*size_x+screenSize.x,n1*size_y+screenSize.y);
          gfi.validate();
          gfi.pack();
          pos++;
        }
      }
      canvas.repaint();
    }
    else if(canvas.focusedInfo != null){
      DesktopInfo focused=canvas.focusedInfo;
      if(focused.dim == 1 && focused.gf1d != null){
        if(cmd.equals("Animate")){
          svserver.fmanager.action1d(focused.gf1d,108,null,true);
        }
        else if(cmd.equals("Stop")){
          // The frame is halted locally first, then its currentTime goes as the single string
          // argument of the action.
          focused.gf1d.doStop();
          svserver.fmanager.action1d(focused.gf1d,109,new String[]{focused.gf1d.currentTime+""},true);
        }
        else if(cmd.equals("Next")){
          svserver.fmanager.action1d(focused.gf1d,110,null,true);
        }
        else if(cmd.equals("Previous")){
          svserver.fmanager.action1d(focused.gf1d,111,null,true);
        }
        else if(cmd.equals("Hide")){
          // Only makes the frame invisible; it is not added to the Show submenu here.
          focused.gf1d.setVisible(false);
        }
        else if(cmd.equals("Kill")){
          svserver.fmanager.action1d(focused.gf1d,103,null,true);
        }
      }
      else if(focused.dim == 2 && focused.gf2d != null){
        if(cmd.equals("Animate")){
          svserver.fmanager.action2d(focused.gf2d,108,null,true);
        }
        else if(cmd.equals("Stop")){
          focused.gf2d.doStop();
          svserver.fmanager.action2d(focused.gf2d,109,new String[]{focused.gf2d.currentTime+""},true);
        }
        else if(cmd.equals("Next")){
          svserver.fmanager.action2d(focused.gf2d,110,null,true);
        }
        else if(cmd.equals("Previous")){
          svserver.fmanager.action2d(focused.gf2d,111,null,true);
        }
        else if(cmd.equals("Hide")){
          focused.gf2d.setVisible(false);
        }
        else if(cmd.equals("Kill")){
          svserver.fmanager.action2d(focused.gf2d,103,null,true);
        }
      }
      else if(focused.dim == 3 && focused.gf3d != null){
        if(cmd.equals("Animate")){
          svserver.fmanager.action3d(focused.gf3d,108,null,true);
        }
        else if(cmd.equals("Stop")){
          focused.gf3d.doStop();
          svserver.fmanager.action3d(focused.gf3d,109,new String[]{focused.gf3d.currentTime+""},true);
        }
        else if(cmd.equals("Next")){
          svserver.fmanager.action3d(focused.gf3d,110,null,true);
        }
        else if(cmd.equals("Previous")){
          svserver.fmanager.action3d(focused.gf3d,111,null,true);
        }
        else if(cmd.equals("Hide")){
          focused.gf3d.setVisible(false);
        }
        else if(cmd.equals("Kill")){
          svserver.fmanager.action3d(focused.gf3d,103,null,true);
        }
      }
    }
    else{
      // Treats the command as a Show item: the label must match a submenu item, then the first
      // iconized entry with that title is shown and dropped from iconizedInfos, while its menu
      // item stays until clearIconvec. Duplicate titles restore one frame per click.
      for(int i=0;i<iconMenu.getItemCount();i++){
        if((iconMenu.getItem(i)).getLabel().equals(cmd)){
          for(int j=0;j<iconizedInfos.size();j++){
            DesktopInfo info=(DesktopInfo)(iconizedInfos.elementAt(j));
            if(info.title.equals(cmd)){
              if(info.dim==1){info.gf1d.setVisible(true);}
              else if(info.dim==2){info.gf2d.setVisible(true);}
              else if(info.dim==3){info.gf3d.setVisible(true);}
              iconizedInfos.removeElementAt(j);
              break;
            }
          }
          canvas.repaint();
          break;
        }
      }
    }
  }

  /**
   * Every item's listener is this panel, so actionPerformed tells items apart only by label text.
   */
  private void makeGUI() {
    setLayout(new BorderLayout());
    this.setBorder(SVUIC.systemBorder);
    add("Center",canvas = new DesktopCanvas(this,svServer));

    popup = new PopupMenu("Activated:");
    MenuItem MI = new MenuItem("Animate");
    MI.addActionListener(this);
    popup.add(MI);
    MI = new MenuItem("Stop");
    MI.addActionListener(this);
    popup.add(MI);
    MI = new MenuItem("Next");
    MI.addActionListener(this);
    popup.add(MI);
    MI = new MenuItem("Previous");
    MI.addActionListener(this);
    popup.add(MI);
    popup.addSeparator();
    MI = new MenuItem("Hide");
    MI.addActionListener(this);
    popup.add(MI);
    MI = new MenuItem("Kill");
    MI.addActionListener(this);
    popup.add(MI);

    ipop = new PopupMenu("Desktop:");
    MenuItem stackMI = new MenuItem("Stack");
    stackMI.addActionListener(this);
    ipop.add(stackMI);
    MenuItem tileMI = new MenuItem("Tile");
    tileMI.addActionListener(this);
    ipop.add(tileMI);
    ipop.addSeparator();
    iconMenu = new Menu("Show");
    ipop.add(iconMenu);

    // AWT popup menus must be added to a component before they can be shown over it.
    add(popup);
    add(ipop);
    validate();
  }

  // return a possible tile formation based on the total frame counts
  private int[] tileFormation(int max_n){
    // Grows the grid from 2x1, adding a column when it is square and a row otherwise (2x1, 2x2,
    // 3x2, 3x3, 4x3 ...), until it holds max_n; e.g. 5 gives {3,2}. For 0, 1 or 2 frames it
    // returns {2,1}.
    int max_n1=2;
    int max_n2=1;
    while(max_n>max_n1*max_n2){
      if(max_n1 == max_n2){
        max_n1++;
      }else{
        max_n2++;
      }
    }
    return new int[]{max_n1,max_n2};
  }

}
