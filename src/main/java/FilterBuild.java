/*
 * Lets the user place a compiled filter class into the filter menu for one data dimension and then
 * refreshes the matching open windows. The constructor stores the dimension first and then builds
 * TreePanel, which reads it to show the existing menu tree for that dimension. Clicking a submenu
 * or item in the tree fills the menu-structure field with a slash-joined path. Build parses that
 * path and the item name, inserts the entry through the shared menu handler and updates open 1D or
 * 2D frames. Error results leave the window open; success or Cancel disposes it.
 */
import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JTextField;
import javax.swing.JTree;
import javax.swing.border.EmptyBorder;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreePath;

import java.awt.BorderLayout;
import java.awt.Button;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import sv.util.MenuInfo;

/**
   Dialog box. (Non-Modal)
   
   Filter Menu Builder.
   <ul>
   <li>Enter Menu Structure and Menu Item Name to build filter menu.
   <li>Use / for menu separator.
   <li>simple click on the tree to get menu structure.
   </ul>
*/

public class FilterBuild extends JFrame implements ActionListener {
  private FilterIDE ide;
  svserver svServer;
  TreePanel trees;
  /**
   * Filled by tree clicks or typing, and read by Build as a slash-separated path.
   */
  JTextField menuField;
  JTextField filterField;
  
  /**
   * Dimension codes passed to the menu handler; THREED has no tree and no window refresh here.
   */
  static final int ONED = 1;
  static final int TWOD = 2;
  static final int THREED = 3;
  static final int VECTOR = 4;
  /** Filter tree menu structure. */
  static class TreePanel extends JPanel {
    FilterBuild owner;
    TreePanel (FilterBuild _owner) {
      owner = _owner;
      String type = null;
      MenuInfo aInfo;
      // Entries are sorted into buckets by level 0 to 3, and entries at any other level are
      // dropped.
      Vector level0 = new Vector();
      Vector level1 = new Vector();
      Vector level2 = new Vector();
      Vector level3 = new Vector();
      switch (owner.currDimension) {
      case FilterBuild.ONED:
	type = "Filter(1d)";
	Enumeration elements1 = svserver.menuHandler.get1dElements();
	while (elements1.hasMoreElements()) {
	  aInfo = (MenuInfo)elements1.nextElement();
	  if (aInfo.level == 0) 
	    level0.addElement(aInfo);
	  else if (aInfo.level == 1) 
	    level1.addElement(aInfo);
	  else if (aInfo.level == 2) 
	    level2.addElement(aInfo);
	  else if (aInfo.level == 3) 
	    level3.addElement(aInfo);
	}
	break;
      case FilterBuild.TWOD:
	type = "Filter(2d)";
	Enumeration elements2 = svserver.menuHandler.get2dElements();
	while (elements2.hasMoreElements()) {
	  aInfo = (MenuInfo)elements2.nextElement();
	  if (aInfo.level == 0) 
	    level0.addElement(aInfo);
	  else if (aInfo.level == 1) 
	    level1.addElement(aInfo);
	  else if (aInfo.level == 2) 
	    level2.addElement(aInfo);
	  else if (aInfo.level == 3) 
	    level3.addElement(aInfo);
	}
	break;
      case FilterBuild.VECTOR:
	type = "Filter(Vector)";
	Enumeration elements4 = svserver.menuHandler.get4dElements();
	while (elements4.hasMoreElements()) {
	  aInfo = (MenuInfo)elements4.nextElement();
	  if (aInfo.level == 0) 
	    level0.addElement(aInfo);
	  else if (aInfo.level == 1) 
	    level1.addElement(aInfo);
	  else if (aInfo.level == 2) 
	    level2.addElement(aInfo);
	  else if (aInfo.level == 3) 
	    level3.addElement(aInfo);
	}
	break;
      default:
	// no tree for other dimensions
	return;
      }
      DefaultMutableTreeNode top = new DefaultMutableTreeNode(type);
      DefaultMutableTreeNode node0, node1, node2, node3;
      MenuInfo info0, info1, info2, info3;
      // Children are attached by matching parent to the enclosing entry's id, rescanning the whole
      // next-level bucket for every submenu. Only item entries are added at level 3, so a level-3
      // submenu never shows.
      for (Enumeration e0 = level0.elements();
	   e0.hasMoreElements() ;) {
	info0 = (MenuInfo)e0.nextElement();
	if (info0.isItem == false) {
	  top.add(node0 = new DefaultMutableTreeNode(info0.name));
	  for (Enumeration e1 = level1.elements();
	       e1.hasMoreElements() ;) {
	    info1 = (MenuInfo)e1.nextElement();
	    if (info1.parent != info0.id) continue;
	    if (info1.isItem == false) {
	      node0.add(node1 = new DefaultMutableTreeNode(info1.name));
	      for (Enumeration e2 = level2.elements();
		   e2.hasMoreElements() ;) {
		info2 = (MenuInfo)e2.nextElement();
		if (info2.parent != info1.id) continue;
		if (info2.isItem == false) {
		  node1.add(node2 = new DefaultMutableTreeNode(info2.name));
		  for (Enumeration e3 = level3.elements();
		       e3.hasMoreElements() ;) {
		    info3 = (MenuInfo)e3.nextElement();
		    if (info3.parent != info2.id) continue;
		    if (info3.isItem == true) {
		      node2.add(node3 = new DefaultMutableTreeNode(info3.name));
		    }
		  }
		} else {
		  node1.add(node2 = new DefaultMutableTreeNode(info2.name));
		}
	      }
	    } else {
	      node0.add(node1 = new DefaultMutableTreeNode(info1.name));
	    }
	  }
	} else {
	  top.add(node0 = new DefaultMutableTreeNode(info0.name));
	}
      }
      setLayout(new BorderLayout());
      JTree tree = new JTree(top);
      JScrollPane jsp = new JScrollPane();
      jsp.setPreferredSize(new Dimension(300,300));
      jsp.getViewport().add(tree);
      add(jsp,"Center");
      tree.addMouseListener(new MouseAdapter() {
	public void mouseClicked(MouseEvent e) {
	  // Both lookups use the click point; a row of -1 means the click missed every node, and sel
	  // is only dereferenced after that check.
	  int loc = tree.getRowForLocation(e.getX(),e.getY());
	  TreePath sel = tree.getPathForLocation(e.getX(),e.getY());
	  if (loc != -1) {
	    // join the non-leaf nodes of the clicked path into a menu structure
	    StringBuffer temp = new StringBuffer();
	    Object[] obj = (Object[])sel.getPath();
	    // Leaves are skipped, so clicking an item gives its parent path. Example: clicking Smooth
	    // under Filter(1d) > Noise gives "Filter(1d)/Noise", and a top-level item gives just
	    // "Filter(1d)".
	    for (int ii=0; ii<sel.getPathCount(); ii++) {
	      if (((DefaultMutableTreeNode)obj[ii]).isLeaf() == false) {
		if (ii>0) temp.append("/");
		temp.append(obj[ii]);
	      }
	    }
	    owner.menuField.setText(temp.toString());
	  }
	}
      });
    }
  }
  
  /**
   * Set from the constructor's dimension before TreePanel is built, since the tree reads it.
   */
  int currDimension = FilterBuild.ONED; 
  /** Arguments for inserting the filter into the sv_menu file. */
  String classname;
  String packname;
  /** Initialization. */
  FilterBuild(FilterIDE _ide, int dimension, 
	      String _classname, String _packname) {
    super("Filter Builder");
    ide = _ide;
    svServer = _ide.svServer;
    classname = _classname;
    packname = _packname;
    currDimension = dimension;
    Container cp = getContentPane();
    cp.setLayout(new BoxLayout(cp, BoxLayout.Y_AXIS));
    trees = new TreePanel(this);
    cp.add(trees);
    JPanel menuPanel = new JPanel();
    menuPanel.setLayout(new GridLayout(2,1));
    menuPanel.setBorder(new EmptyBorder(5,5,5,5));
    JPanel panel1 = new JPanel();
    panel1.setLayout(new BoxLayout(panel1, BoxLayout.X_AXIS));
    panel1.add(new JLabel("Menu Structure: "));
    menuField = new JTextField();
    panel1.add(menuField);
    menuPanel.add(panel1);
    JPanel panel2 = new JPanel();
    panel2.setLayout(new BoxLayout(panel2, BoxLayout.X_AXIS));
    panel2.add(new JLabel("Menu Item Name: "));
    filterField = new JTextField();
    panel2.add(filterField);
    menuPanel.add(panel2);
    cp.add(menuPanel);
    cp.add(Box.createRigidArea(new Dimension(1,5)));
    JPanel b = new JPanel();
    b.setLayout(new FlowLayout(FlowLayout.RIGHT));
    b.setBorder(new EmptyBorder(5,5,5,5));
    Button build;
    b.add(build = new Button("Build"));
    build.addActionListener(this);
    Button cancel;
    b.add(cancel = new Button("Cancel"));
    cancel.addActionListener(this);
    cp.add(b);
    validate();
    pack();
  }
  
  /** Button actions. */
  public void actionPerformed(ActionEvent event) {
    String cmd = event.getActionCommand();
    if (cmd.equals("Build")) {
      // build filter menu
      String menu = menuField.getText();
      if (menu != null) menu = menu.trim();
      Vector menus = new Vector();
      // A structure of one character or less is ignored, and the item is then placed at the top
      // level.
      if (menu != null &&
	  menu.length() > 1) {
	StringTokenizer tokenizer = new StringTokenizer(menu,"/");
	while (tokenizer.hasMoreTokens()) {
	  menus.addElement(tokenizer.nextToken());
	}
	if (!menus.isEmpty()) {
	  String hdr = (String)menus.firstElement();
	  // Drops a leading type header such as Filter(1d), so a path copied from the tree is taken
	  // relative to the dimension root.
	  if (hdr.indexOf("Filter(1d)") >=0 ||
	      hdr.indexOf("Filter(2d)") >=0 ||
	      hdr.indexOf("Filter(3d)") >=0 ||
	      hdr.indexOf("Filter(Vector)") >=0)
	    menus.removeElementAt(0);
	}
      }
      String name = filterField.getText();
      // An empty name becomes "untitled"; the trim only runs on a non-empty name.
      if (name != null && name.length() >= 1) name = name.trim();
      else name = "untitled";
      menus.addElement(name);
      
      // At most two submenu levels plus the item. Example: "Filter(1d)/Noise/Low" with name Smooth
      // gives [Noise, Low, Smooth], which is three entries and allowed, while one more submenu is
      // rejected.
      if (menus.size() > 3) {
	ide.ide.message("This filter structure is too deep.");
	ide.ide.progressSetValue(0);
	// Returning before dispose keeps the window open so the user can correct the input; the same
	// holds for each error below.
	return;
      }
      ide.ide.message("Updating sv_menu file");
      ide.ide.progressSetValue(3);
      // Negative results are error codes, as shown by the messages below: -1 unsupported
      // dimension, -2 duplicate item, -3 missing parent submenu.
      int id= svserver.menuHandler.insertItem(currDimension,
					      classname,
					      packname,
					      menus);
      if (id == -1) {
	ide.ide.message("Unsupported dimension error.");
	ide.ide.progressSetValue(0);
	return;
      } else if (id == -2) {
	ide.ide.message("Duplicated item error.");
	ide.ide.progressSetValue(0);
	return;
      } else if (id == -3) {
	ide.ide.message("Missing parent node error.");
	ide.ide.progressSetValue(0);
	return;
      }
      
      // change every opened window's menu
      ide.ide.message("Updating filter menu of opened window.");
      ide.ide.progressSetValue(4);
      Vector v;
      switch(currDimension) {
      case FilterBuild.ONED:
	v = svserver.fmanager.get1dFrames();
	for (int i=0; i<v.size(); i++) {
	  // The 1D frame list is filtered by data type 1 before the cast to GFPOneD, so only frames of
	  // that type are refreshed.
	  if (((GFPlane)v.elementAt(i)).getDataType()
	      == 1)
	    ((GFPOneD)v.elementAt(i)).updateFilterMenu();
	}
	break;
      case FilterBuild.TWOD:
	v = svserver.fmanager.get2dFrames();
	// Every 2D frame is cast to GFrame2D and refreshed without a type check.
	for (int i=0; i<v.size(); i++) 
	  ((GFrame2D)v.elementAt(i)).updateFilterMenu();
	break;
      case FilterBuild.VECTOR:
	// sv_menu is already updated; open vector windows are not refreshed here
	break;
      default:
	ide.ide.message("Unsupported dimension error.");
	ide.ide.progressSetValue(0);
	return;
      }
      ide.ide.message("Builing completed.");
      ide.ide.progressSetValue(0);
    } else if (cmd.equals("Cancel")) {
      ide.ide.message("Build canceled.");
      ide.ide.progressSetValue(0);
    }
    // Reached after a successful build or a Cancel, and then the window closes.
    dispose();
  }
}
