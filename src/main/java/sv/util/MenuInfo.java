/*
 * Holds one node of a menu tree, either a submenu or an item. Each node is linked to its parent by
 * parent id and carries its nesting level; only item nodes carry a class name, a directory and a
 * shortcut key.
 */
package sv.util;

public class MenuInfo {
  public int    id;
  public int    parent;
  public boolean isItem;
  public int    level;
  public String name;
  public String className;
  public String directory;
  public int    shortkey;

  /**
   * Builds a submenu node: isItem is false, className and directory are null, and shortkey is -1.
   */
  public MenuInfo(String nameStr, int menuLevel, int myId, int parentId)
  {
    id = myId;
    parent = parentId;
    isItem = false;
    level = menuLevel;
    name = nameStr;
    className = null;
    directory = null;
    shortkey = -1;
  }

 /**
  * Builds an item node, with isItem true, that stores the given class name, directory and shortcut
  * key.
  */
 public MenuInfo(String name, String className, String directory,
                 int shortkey,int menuLevel,int myId,int parentId)
  {
    id = myId;
    parent = parentId;
    isItem = true;
    level = menuLevel;
    this.name = name;
    this.className = className;
    this.directory = directory;
    this.shortkey = shortkey;
  }

public void dump() {
 System.out.println("\n==============================");
 System.out.println("id = " + id); 
 System.out.println("parent =  " + parent);
 System.out.println("level =  " + level);
 System.out.println("name =  " + name);
 System.out.println("className =  " + className);
 // The directory field is printed under the label "package".
 System.out.println("package = " +directory );
 System.out.println("shortkey =  " + shortkey);
}
}
