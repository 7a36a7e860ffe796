/*
 * Lets the user pick a filter menu entry from a tree and remove it from the filter menu. TreePanel
 * reads the 1d, 2d and 4d element lists from svserver.menuHandler, groups them by level and builds
 * a JTree with three branches. Clicking a row writes its slash-separated path into menuField. The
 * Delete handler splits that text, maps the first segment to a rank and asks
 * menuHandler.removeItem to drop the remaining path. It then refreshes the filter menus of open
 * frames of that rank, and on success or Cancel clears ide.deleter, which FilterIDE checks so that
 * only one deleter is open at a time.
 */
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
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import sv.util.MenuInfo;

/**
 * Implements ActionListener so one object handles both the Delete and Cancel buttons, telling them
 * apart by action command.
 */
public class FilterDelete extends JFrame implements ActionListener
{
 /**
  * Owning IDE; its ide panel receives every status message, and its deleter field is cleared when
  * this window closes.
  */
 private FilterIDE ide;
 svserver             svServer;
 TreePanel            trees;
 /**
  * Holds the menu path to delete. Tree clicks write it and the user can also edit it by hand; it
  * is read once when Delete is pressed.
  */
 JTextField           menuField;

 /**
  * Rank codes passed to menuHandler.removeItem. THREED is never assigned to rank below, because a
  * Filter(3d) path is rejected before that call.
  */
 static final int ONED   = 1;
 static final int TWOD   = 2;
 static final int THREED = 3;
 static final int VECTOR = 4;


 /**
  * Builds the menu tree from menuHandler's data. Each MenuInfo carries a level, a parent id, its
  * own id and an isItem flag. Only levels 0 to 3 are grouped, so entries with any other level
  * never appear.
  */
 static class TreePanel extends JPanel
 {
     FilterDelete filterDelete;

     TreePanel( final FilterDelete filterDelete )
     {
         this.filterDelete = filterDelete;

         String[]     rootTexts = new String[3];
         // One vector per level (index 0 to 3) for each of the three menu kinds: 1d, 2d, and the
         // 4d list shown as the Vector branch.
         Vector[]        vec3d1 = new Vector[ 4];
         Vector[]        vec3d2 = new Vector[ 4];
         Vector[]        vec3d4 = new Vector[ 4];
         Enumeration  enu3d;
         MenuInfo     mi3d;

         for ( int i = 0; i < 4; i++ )
         {
             vec3d1[i] = new Vector();
             vec3d2[i] = new Vector();
             vec3d4[i] = new Vector();
         }

         // Buckets 1d entries by level in enumeration order, which is also the order in which
         // sibling nodes appear in the tree.
         for ( enu3d = svserver.menuHandler.get1dElements(); enu3d.hasMoreElements(); )
         {
             mi3d = (MenuInfo)enu3d.nextElement();
             if ( mi3d.level == 0 )
                 vec3d1[0].addElement( mi3d );
             else if ( mi3d.level == 1 )
                 vec3d1[1].addElement( mi3d );
             else if ( mi3d.level == 2 )
                 vec3d1[2].addElement( mi3d );
             else if ( mi3d.level == 3 )
                 vec3d1[3].addElement( mi3d );
         }
         rootTexts[0] = "Filter(1d)";


         for ( enu3d = svserver.menuHandler.get2dElements(); enu3d.hasMoreElements(); )
         {
             mi3d = (MenuInfo)enu3d.nextElement();
             if ( mi3d.level == 0 )
                 vec3d2[0].addElement( mi3d );
             else if ( mi3d.level == 1 )
                 vec3d2[1].addElement( mi3d );
             else if ( mi3d.level == 2 )
                 vec3d2[2].addElement( mi3d );
             else if ( mi3d.level == 3 )
                 vec3d2[3].addElement( mi3d );
         }
         rootTexts[1] = "Filter(2d)";


         // The Vector branch is fed from get4dElements.
         for ( enu3d = svserver.menuHandler.get4dElements(); enu3d.hasMoreElements(); )
         {
             mi3d = (MenuInfo)enu3d.nextElement();
             if ( mi3d.level == 0 )
                 vec3d4[0].addElement( mi3d );
             else if ( mi3d.level == 1 )
                 vec3d4[1].addElement( mi3d );
             else if ( mi3d.level == 2 )
                 vec3d4[2].addElement( mi3d );
             else if ( mi3d.level == 3 )
                 vec3d4[3].addElement( mi3d );
         }
         rootTexts[2] = "Filter(Vector)";

         //
         // Build menu tree structure.
         //
         DefaultMutableTreeNode[] root = new DefaultMutableTreeNode[3];
         // root[0..2] become the 1d, 2d and vector branches, in the same order as rootTexts.
         // allowsChildren is true, so each shows as a folder even when it has no children.
         for ( int i = 0; i < 3; i++ )
             root[i] = new DefaultMutableTreeNode( rootTexts[i], true );

         //--------------
         // Build 1d menu structure.
         //
         MenuInfo firstItem, secondItem, thirdItem, fourthItem;
         DefaultMutableTreeNode firstNode, secondNode, thirdNode, fourthNode;

         // 1st level
         for ( enu3d = vec3d1[0].elements(); enu3d.hasMoreElements(); )
         {
             // A level 0 entry that is not an item is a submenu. Its children are found by
             // scanning the whole level 1 list for a matching parent id, and each deeper submenu
             // rescans the whole next level the same way.
             firstItem = (MenuInfo)enu3d.nextElement();
             if ( !firstItem.isItem )
             {
                 firstNode = new DefaultMutableTreeNode( firstItem.name );
                 root[0].add( firstNode );

                 // 2nd level
                 for ( Enumeration enu2 = vec3d1[1].elements(); enu2.hasMoreElements(); )
                 {
                     secondItem = (MenuInfo)enu2.nextElement();
                     // Children are matched by parent id alone, so an entry whose parent is
                     // absent, or is an item rather than a submenu, is silently left out.
                     if ( secondItem.parent == firstItem.id )
                     {
                         if ( !secondItem.isItem )
                         {
                             secondNode = new DefaultMutableTreeNode( secondItem.name );
                             firstNode.add( secondNode );

                             // 3rd level
                             for ( Enumeration enu3 = vec3d1[2].elements(); enu3.hasMoreElements(); )
                             {
                                 thirdItem = (MenuInfo)enu3.nextElement();
                                 if ( thirdItem.parent == secondItem.id )
                                 {
                                     if ( !thirdItem.isItem )
                                     {
                                         thirdNode = new DefaultMutableTreeNode( thirdItem.name );
                                         secondNode.add( thirdNode );

                                         // 4th level
                                         for ( Enumeration enu4 = vec3d1[3].elements(); enu4.hasMoreElements(); )
                                         {
                                             fourthItem = (MenuInfo)enu4.nextElement();
                                             // At the fourth level only items are added; a level 3
                                             // entry marked as a submenu has no deeper level to
                                             // fill, so it is skipped.
                                             if ( fourthItem.parent == thirdItem.id && fourthItem.isItem )
                                             {
                                                 fourthNode = new DefaultMutableTreeNode( fourthItem.name );
                                                 thirdNode.add(fourthNode);
                                             }
                                         }
                                     }
                                     else // It's item
                                     {
                                         // A third-level item becomes a leaf, and no level 3 scan
                                         // is made for it.
                                         thirdNode = new DefaultMutableTreeNode( thirdItem.name );
                                         secondNode.add( thirdNode );
                                     }
                                 }
                             }
                         }
                         else // It's Item
                         {
                             secondNode = new DefaultMutableTreeNode( secondItem.name );
                             firstNode.add( secondNode );
                         }
                     }
                 }
             }
             else
             {
                 // A top-level item becomes a leaf directly under the branch root.
                 firstNode = new DefaultMutableTreeNode( firstItem.name );
                 root[0].add( firstNode );
             }
         }

         //--------------
         // Build 2d menu structure.
         //

         // 1st level
         for ( enu3d = vec3d2[0].elements(); enu3d.hasMoreElements(); )
         {
             // Same four-level walk as the 1d branch, over the vec3d2 lists into root[1].
             firstItem = (MenuInfo)enu3d.nextElement();
             if ( !firstItem.isItem )
             {
                 firstNode = new DefaultMutableTreeNode( firstItem.name );
                 root[1].add( firstNode );

                 // 2nd level
                 for ( Enumeration enu2 = vec3d2[1].elements(); enu2.hasMoreElements(); )
                 {
                     secondItem = (MenuInfo)enu2.nextElement();
                     if ( secondItem.parent == firstItem.id )
                     {
                         if ( !secondItem.isItem )
                         {
                             secondNode = new DefaultMutableTreeNode( secondItem.name );
                             firstNode.add( secondNode );

                             // 3rd level
                             for ( Enumeration enu3 = vec3d2[2].elements(); enu3.hasMoreElements(); )
                             {
                                 thirdItem = (MenuInfo)enu3.nextElement();
                                 if ( thirdItem.parent == secondItem.id )
                                 {
                                     if ( !thirdItem.isItem )
                                     {
                                         thirdNode = new DefaultMutableTreeNode( thirdItem.name );
                                         secondNode.add( thirdNode );

                                         // 4th level
                                         for ( Enumeration enu4 = vec3d2[3].elements(); enu4.hasMoreElements(); )
                                         {
                                             fourthItem = (MenuInfo)enu4.nextElement();
                                             if ( fourthItem.parent == thirdItem.id && fourthItem.isItem )
                                             {
                                                 fourthNode = new DefaultMutableTreeNode( fourthItem.name );
                                                 thirdNode.add( fourthNode );
                                             }
                                         }
                                     }
                                     else // It's item.
                                     {
                                         thirdNode = new DefaultMutableTreeNode( thirdItem.name );
                                         secondNode.add( thirdNode );
                                     }
                                 }
                             }
                         }
                         else // It's Item
                         {
                             secondNode = new DefaultMutableTreeNode( secondItem.name );
                             firstNode.add( secondNode );
                         }
                     }
                 }
             }
             else
             {
                 firstNode = new DefaultMutableTreeNode( firstItem.name );
                 root[1].add( firstNode );
             }
         }

         //--------------
         // Build vector menu structure.
         //

         // 1st level
         for ( enu3d = vec3d4[0].elements(); enu3d.hasMoreElements(); )
         {
             // Same walk again, over the vec3d4 lists into root[2].
             firstItem = (MenuInfo)enu3d.nextElement();
             if ( !firstItem.isItem )
             {
                 firstNode = new DefaultMutableTreeNode( firstItem.name );
                 root[2].add( firstNode );

                 // 2nd level
                 for ( Enumeration enu2 = vec3d4[1].elements(); enu2.hasMoreElements(); )
                 {
                     secondItem = (MenuInfo)enu2.nextElement();
                     if ( secondItem.parent == firstItem.id )
                     {
                         if ( !secondItem.isItem )
                         {
                             secondNode = new DefaultMutableTreeNode( secondItem.name );
                             firstNode.add(secondNode);

                             // 3rd level
                             for ( Enumeration enu3 = vec3d4[2].elements(); enu3.hasMoreElements(); )
                             {
                                 thirdItem = (MenuInfo)enu3.nextElement();
                                 if ( thirdItem.parent == secondItem.id )
                                 {
                                     if ( !thirdItem.isItem )
                                     {
                                         thirdNode = new DefaultMutableTreeNode( thirdItem.name );
                                         secondNode.add( thirdNode );

                                         // 4th level
                                         for ( Enumeration enu4 = vec3d4[3].elements(); enu4.hasMoreElements(); )
                                         {
                                             fourthItem = (MenuInfo)enu4.nextElement();
                                             if ( fourthItem.parent == thirdItem.id && fourthItem.isItem )
                                             {
                                                 fourthNode = new DefaultMutableTreeNode( fourthItem.name );
                                                 thirdNode.add(fourthNode);
                                             }
                                         }
                                     }
                                     else // It's item.
                                     {
                                         thirdNode = new DefaultMutableTreeNode( thirdItem.name );
                                         secondNode.add( thirdNode );
                                     }
                                 }
                             }
                         }
                         else // It's Item
                         {
                             secondNode = new DefaultMutableTreeNode( secondItem.name );
                             firstNode.add( secondNode );
                         }
                     }
                 }
             }
             else
             {
                 firstNode = new DefaultMutableTreeNode( firstItem.name );
                 root[2].add( firstNode );
             }
         }

         setLayout( new BorderLayout() );

         // Hidden top node that makes the three branches siblings. Because setRootVisible(false)
         // hides it, the click handler skips it as path[0].
         DefaultMutableTreeNode topnode = new DefaultMutableTreeNode( "Filters" );
         for ( int i = 0; i < 3; i++ )   // There are menu trees for 1d, 2d and vector.
             topnode.add( root[i] );

         final JTree tree = new JTree( topnode );
         tree.setRootVisible( false );

         JScrollPane sp = new JScrollPane();
         // This preferred size drives pack() in the FilterDelete constructor; FilterIDE's later
         // setSize(400, 420) then overrides the frame's overall size.
         sp.setPreferredSize( new Dimension( 300, 300 ) );
         sp.getViewport().add( tree );

         add( sp, BorderLayout.CENTER );

         // Clicking a tree row copies its path into the delete field.
         tree.addMouseListener( new MouseAdapter() {

             public void mouseClicked( MouseEvent ev )
             {
                 // getRowForLocation returns -1 for a click outside every row, and the field is
                 // then left untouched. Otherwise tp is the path of that same row.
                 int row = tree.getRowForLocation( ev.getX(), ev.getY() );
                 TreePath tp = tree.getPathForLocation( ev.getX(), ev.getY() );
                 final String ROOT = "/";
                 if ( row != -1 )
                 {
                     StringBuffer treePath = new StringBuffer();
                     Object[] path = tp.getPath();
                     // Starts at 1 to drop the hidden Filters node and joins the rest with
                     // slashes. Example: clicking leaf B under submenu A in the 2d branch gives
                     // the path [Filters, Filter(2d), A, B] and the text Filter(2d)/A/B. Clicking
                     // a branch root gives just Filter(2d).
                     for ( int i = 1; i < path.length; i++ )
                     {
                         if ( i > 1 )
                             treePath.append( ROOT );
                         treePath.append( path[i] );
                     }
                     // menuField is looked up at click time, so this works even though the panel
                     // is built before the constructor creates the field.
                     filterDelete.menuField.setText( treePath.toString() );
                 }
             }
         } );
     }
 };


 /**
  * Stacks the tree, the Delete field and the buttons vertically. The tree is read from menuHandler
  * only once, here, so later menu changes appear only in a new window.
  */
 FilterDelete( FilterIDE ide )
 {
     super( "Filter Deleter" );
     this.ide = ide;
     this.svServer = ide.svServer;

     Container content = this.getContentPane();
     content.setLayout( new BoxLayout( content, BoxLayout.Y_AXIS ) );

     //----
     // Menu tree panel
     trees = new TreePanel( this );
     content.add( trees );

     //----
     // Filter name field.
     JPanel innerPanel = new JPanel();
     innerPanel.setLayout( new BoxLayout( innerPanel, BoxLayout.X_AXIS ) );
     innerPanel.setBorder( new EmptyBorder( 5, 5, 5, 5 ) );

     JLabel label = new JLabel( "Delete: " );
     innerPanel.add( label );
     menuField = new JTextField();
     innerPanel.add( menuField );
     content.add( innerPanel );

     //----
     // Buttons panel for 'Delete' and 'Cancel'.
     innerPanel = new JPanel();
     innerPanel.setLayout( new FlowLayout( FlowLayout.RIGHT ) );

     Button deleteBtn = new Button( "Delete" );
     innerPanel.add( deleteBtn );
     // An AWT Button's action command defaults to its label, which is how actionPerformed tells
     // Delete from Cancel.
     deleteBtn.addActionListener( this );

     Button cancelBtn = new Button( "Cancel" );
     innerPanel.add( cancelBtn );
     cancelBtn.addActionListener( this );

     content.add( innerPanel );

     validate();
     pack();
 }


 /**
  * Handles both buttons. Each return taken for a bad path or a removeItem error leaves the window
  * open and ide.deleter set, so the user can correct the path and press Delete again. Only
  * success, Cancel, or a command matching neither, reaches the dispose at the end.
  */
 public void actionPerformed( ActionEvent ev )
 {
     String     menu;
     String     cmd       = ev.getActionCommand();

     if ( cmd.equals( "Delete" ) )
     {
         //----
         // Update the filter menu file.
         int    rank      = ONED;
         Vector menuTrees = new Vector();
         menu = menuField.getText();
         if ( menu != null )
             menu = menu.trim();

         if ( menu != null && menu.length() > 1 )
         {
             // StringTokenizer drops empty tokens, so leading, trailing or doubled slashes add no
             // blank segments. Example: Filter(1d)/A/B gives [Filter(1d), A, B].
             for ( StringTokenizer toks = new StringTokenizer(menu, "/");
                   toks.hasMoreTokens(); )
                 menuTrees.addElement( toks.nextToken() );

             // Determine target rank
             menu = (String)menuTrees.firstElement();
             // The first segment only has to contain a rank label, not equal it. After a match
             // that segment is removed, so menuTrees keeps just the names under the branch, for
             // example [A, B].
             if ( menu.indexOf("Filter(1d)") >= 0 )
             {
                 rank = ONED;
                 menuTrees.removeElementAt( 0 );
             }
             else if ( menu.indexOf("Filter(2d)") >= 0 )
             {
                 rank = TWOD;
                 menuTrees.removeElementAt( 0 );
             }
             else if ( menu.indexOf("Filter(3d)") >= 0 )
             {
                 // The tree never offers a Filter(3d) branch, but typed text can name one; it
                 // stops here without calling removeItem.
                 ide.ide.message("Not support yet.");
                 return;
             }
             else if ( menu.indexOf("Filter(Vector)") >= 0 )
             {
                 rank = VECTOR;
                 menuTrees.removeElementAt( 0 );
             }
             else
             {
                 ide.ide.message("Can't know the target rank.");
                 return;
             }
         }

         ide.ide.message("Updating sv_menu file");
         // removeItem reports failure as a negative code from -1 to -4, each mapped to its own
         // message. Any other value is treated as success.
         int recode = svserver.menuHandler.removeItem( rank, menuTrees );
         if ( recode == -1 )
         {
             ide.ide.message("Unsupported dimension error.");
             return;
         }
         else if ( recode == -2 )
         {
             ide.ide.message("Not found filter item error.");
             return;
         }
         else if ( recode == -3 )
         {
             ide.ide.message("Unexpected filter deletion error.");
             return;
         }
         else if ( recode == -4 )
         {
             ide.ide.message("Can't remove whole filter menu structure.");
             return;
         }

         //----
         // Update the filter menu of currently opened frames.
         ide.ide.message("Updating filter menu of opened window.");
         // Only frames of the affected rank are refreshed. At this point rank can only be ONED,
         // TWOD or VECTOR, so the default branch is not reached by the paths shown here.
         switch ( rank )
         {
         case ONED:
             // 1d and vector frames share the get1dFrames list; getDataType 1 selects the frames
             // cast to GFPOneD.
             Vector frames = svserver.fmanager.get1dFrames();
             for ( int i = 0; i < frames.size(); i++ )
             {
                 GFPlane frame = (GFPlane)frames.elementAt( i );
                 if ( frame.getDataType() == 1 )
                     ((GFPOneD)frame).updateFilterMenu();
             }
             break;

         case TWOD:
             Vector frames2d = svserver.fmanager.get2dFrames();
             for ( int i = 0; i < frames2d.size(); i++ )
                 ((GFrame2D)frames2d.elementAt( i )).updateFilterMenu();
             break;

         case VECTOR:
             // Vector frames come from the same 1d list, picked out by getDataType 2 and cast to
             // GFPVec.
             Vector framesVec = svserver.fmanager.get1dFrames();
             for ( int i = 0; i < framesVec.size(); i++ )
             {
                 GFPlane frame = (GFPlane)framesVec.elementAt( i );
                 if ( frame.getDataType() == 2 )
                     ((GFPVec)frame).updateFilterMenu();
             }
             break;

         default:
             ide.ide.message("Unsupported dimension error.");
             ide.ide.progressSetValue( 0 );
             return;
         }
         ide.ide.message("Filter deletion completed.");
     }
     else if ( cmd.equals( "Cancel" ) )
         ide.ide.message( "Deletion canceled." );

     // Clears the owner's reference, which FilterIDE's delete command checks, so a new deleter can
     // be opened after this one closes.
     ide.deleter = null;
     this.dispose();
 }
}
