package sv.kernel;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.StringTokenizer;
import java.util.Vector;

import sv.util.MenuInfo;

/**
 *	This class maintains the menu for menu bar in the main panel.
 *	The menu information is retrieving from the file "sv_menu".
 *	There is pre-specified format for "sv_menu" file. (see the comment
 *	on top of "sv_menu".)
 *	The format has five main keywords:
 *		begin - starting point of a menu section
 *		end   - end point of a menu section
 *		<menu>... - this menu named ...
 *		</menu>   - this menu end
 *		<item>... - this item name
 */

public class FilterMenuHandler {

	public static Vector menuVec;
	public static Vector menuVec2D;
	public static Vector menuVec4D;
	String sv_menu;

	public FilterMenuHandler(String sv_menu) {
		
		menuVec = new Vector();
		menuVec2D = new Vector();
		menuVec4D = new Vector();
		if(sv_menu != null) {
			this.sv_menu = sv_menu;
			parseMenuInfo(sv_menu);     // parsing filter menu information
		}	
	}
	
	public Enumeration get1dElements() {
		return menuVec.elements();
	}

	public Enumeration get2dElements() {
		return menuVec2D.elements();
	}

	public Enumeration get4dElements() {
		return menuVec4D.elements();
	}
	
	/**
	 *  Insert the new menu into the menu tree.
	 *
	 * @param dimension  1/2/4 d
	 * @param clsname  class name of the new item
	 * @param directory  package of the new item
	 * @param menuInfo  menu path, the last element is the item name
	 * @return    0: succeed
	 *		-1: dimension specification is wrong
	 *		-2: same menu exists already
	 *		-3: no sub-menu match found
	 */
	public int insertItem(int dimension, String clsname, String directory, Vector menuInfo) {		
		Vector vec = null;
		switch(dimension) {
			case 1:
				vec = menuVec;
				break;
			case 2:
				vec = menuVec2D;
				break;
			case 4:
				vec = menuVec4D;
				break;
			default:
				return -1;    // dimension specification wrong
		}
		
		int nsize = menuInfo.size();	
		int length = vec.size();
		// Ids run on from the sections before, so new ids start after the largest, not the size.
		for(int j=0; j<vec.size(); j++)
			length = Math.max(length, ((MenuInfo)vec.elementAt(j)).id);
		String[] mList = new String[nsize];
		menuInfo.copyInto(mList);
		
		// One slot per submenu level above the item; -1 means that level was not found yet. A path
		// longer than four elements overruns this array.
		int upIds[] = new int[3];    // up level max id
		for(int i=0; i<upIds.length; i++)
			upIds[i] = -1;           // initialize menu id
		
		for(int i=0; i<nsize; i++) {   
			// Only the last path element becomes a leaf item; every earlier element names a
			// submenu that must already exist or is created below.
			if(i == (nsize - 1)) {
				// check for the same menu
				for (int j=0; j<vec.size(); j++) {
					// Duplicate check is by name only, across the whole dimension, not just under
					// the same parent.
					if((((MenuInfo)vec.elementAt(j)).name).equals(mList[i])) {
						return -2;   // same menu exists already
					}
				}
				// A path of one element becomes a top-level item inserted at the front, with
				// parent -1 and id equal to the largest id before the insert.
				if(i == 0)
					vec.insertElementAt(new MenuInfo(mList[i], clsname, directory, -1, i, length, -1), 0);    // last is parent
				else {
					// Inserted at the front, so it comes first under its parent; writeToFile groups
					// by level and matches by parent id.
					if(upIds[i-1] != -1)
						vec.insertElementAt(new MenuInfo(mList[i], clsname, directory, -1, i, length, upIds[i-1]),
							0);    // insert menu item here
					else {
						// Reachable only when the previous level was left at -1, which the else
						// branch below never does, so in practice every path inserts.
						return -3;   // no sub-menu match found
					}
				}
			}
			else {
				// find menu item vec index
				for (int j=0; j<vec.size(); j++) {
					MenuInfo info = (MenuInfo) vec.elementAt(j);
					if((info.name).equals(mList[i])) {
						upIds[i] = info.id;      // the menu id
						break;
					}
				}

				// A missing submenu gets the next id after the largest, e.g. largest id 5 gives
				// id 6; a second new submenu in the same path gets 7.
				if(upIds[i] == -1) {
					length ++;
					upIds[i] = length;           // max id up to now
					if(i == 0)
						vec.insertElementAt(new MenuInfo(mList[i], i, upIds[i], -1), 0);
					else
						vec.insertElementAt(new MenuInfo(mList[i], i, upIds[i], upIds[i-1]), 0);
				}		
			} // end else
		}
			
		// The in-memory tree is written first and then reparsed, so ids are renumbered in file
		// order and callers must not keep ids across an insert.
		writeToFile();
			
		// Without a file name nothing is written or reloaded, and the change stays only in memory.
		if (sv_menu != null) {
			menuVec.removeAllElements();
			menuVec2D.removeAllElements();
			menuVec4D.removeAllElements();
			parseMenuInfo(sv_menu);		// reload to reflect the change 
		}
		return 0;
	}

	/**
	 *	Remove the old menu match the input menuInfo
	 *
	 * @param dimension  1/2/4 d
	 * @param menuList
	 * @return		success - 0
	 *				failure - negative value
	 *					-1: wrong dimension
	 *					-2: no menu item name matches
	 *					-4: menu name is wrong
	 */

	public int removeItem(int dimension, Vector menuList) {

		Vector vec = null;    // vector info to operate
		MenuInfo info = null;
		boolean match_found = false;

		switch(dimension) {
			case 1:
				vec = menuVec;
				break;
			case 2:
				vec = menuVec2D;
				break;
			case 4:
				vec = menuVec4D;
				break;
			default:
				return -1;
		}	

		int s1 = menuList.size();
		String[] list = new String[s1];
		menuList.copyInto(list);

		// An empty path cannot name anything to remove.
		if(s1 < 1) {
			return -4;
		}

		// Only the last name is matched, against every entry of the dimension; the first match
		// wins even if its path differs.
		String name = list[s1 - 1];

		for(int i=0; i<vec.size(); i++) {
			info = (MenuInfo) vec.elementAt(i);      // get the menu info at this pos
			if((info.name).equals(name)) {
				// destroy the menu item i.e. recursively
				MenuInfo[] infos = new MenuInfo[vec.size()];    // temporary menu info array
				// Working on an array lets removeChildItem null out descendants at any position
				// before the vector is rebuilt.
				vec.copyInto(infos);    // copy menu items to infos

				removeChildItem(infos, info);

				// The matched entry is cleared after its children, since removeChildItem reads its
				// id.
				infos[i] = null;    // nullize the menu position
				vec.removeAllElements();
				// Rebuilding keeps the survivors in their original order.
				for(int j=0; j<infos.length; j++) {
					if(infos[j] != null)
						vec.addElement(infos[j]);
				}
			
				match_found = true;
				break;
			}
		}

		if(match_found == false) {
			return -2;    // no menu item name found
		}

		// Writing and reloading renumbers ids the same way as insertItem does.
		writeToFile();

		if(sv_menu != null) {
			menuVec.removeAllElements();
			menuVec2D.removeAllElements();
			menuVec4D.removeAllElements();
			parseMenuInfo(sv_menu);
		}
			
		return 0;   // success
	}

	/**
	 * 	remove the child menu
	 */

	private void removeChildItem(MenuInfo[] infos, MenuInfo info) {

		for(int i=0; i<infos.length; i++) {
			// Items under the removed node are cleared; a child submenu is recursed into but is
			// itself kept, so only its items disappear.
			if((infos[i] != null) && (infos[i].parent == info.id)) {
				if(infos[i].className != null) {    // it's a terminate menu
					infos[i] = null;
				}
				else
					removeChildItem(infos, infos[i]);
			}
		}	
	}

    /**
     * write the menu to file sv_menu
     *
     */
    public void writeToFile() {

		try {

			if(sv_menu == null)
				return;

			File file = new File(sv_menu);
			// The previous file is kept as "<name>.old"; an older backup is deleted first so the
			// rename can succeed.
			File tmp = new File(sv_menu + ".old");
			if(tmp.exists()) {
				tmp.delete();
				tmp = new File(sv_menu + ".old");
			}

			// create original menu file for backup
			file.renameTo(tmp);
			// construct the new menu to the file.
		
			PrintWriter pw = new PrintWriter(new FileWriter(sv_menu));
			pw.println("#########################################################################");
			pw.println("# Instruction:");
			pw.println("#");
			pw.println("# 1. Each line should start with begin, <menu>, <item>, </menu>, or end.");
			pw.println("# 2. Each menu allows at most 3 submenu.");
			pw.println("# 3. Keywords NAME, CLASS, TYPE, SHORTKEY must be uppercases.");
			pw.println("#      NAME - menu name");
			pw.println("#      CLASS - class name");
			pw.println("#      PACKAGE - package name of your filter. You have to include this ");
			pw.println("#                package  directory into your CLASSPATH.");
			pw.println("#                Otherwise, system complains \"Can't find the filter class.\"");
			pw.println("#      SHORTKEY - filter shortkey keymap ");
			pw.println("#########################################################################");
			// Sections are written in the order 1d, 2d, vector, which is the order parseMenuInfo
			// requires.
			writeToFile(pw, 1);
			writeToFile(pw, 2);
			writeToFile(pw, 4);
			pw.close();

		} catch (Exception e) {
			System.out.println("sv_menu file writing error.");
			return;
		}
	}


	/**
	 *	Write menu information into file "sv_menu"
	 *
	 * @param dimension  1/2/4 d
	 */
	private void writeToFile(PrintWriter pw, int dimension) {
		// Entries are bucketed by level, then each level is walked once per parent to rebuild the
		// nesting; levels above 3 are dropped.
		Vector l0list = new Vector(),
		       l1list = new Vector(),
		       l2list = new Vector(),
		       l3list = new Vector();

		switch(dimension) {
			case 1:
				Enumeration dIter = this.get1dElements();
				while (dIter.hasMoreElements()) {
					MenuInfo info = (MenuInfo) dIter.nextElement();
					if(info.level == 0) l0list.addElement(info);
					else if (info.level == 1) l1list.addElement(info);
					else if (info.level == 2) l2list.addElement(info);
					else if (info.level == 3) l3list.addElement(info);
				}
				pw.println("\nbegin 1d");
				break;
			case 2:
				dIter = this.get2dElements();
				while (dIter.hasMoreElements()) {
					MenuInfo info = (MenuInfo) dIter.nextElement();
					if(info.level == 0) l0list.addElement(info);
					else if (info.level == 1) l1list.addElement(info);
					else if (info.level == 2) l2list.addElement(info);
					else if (info.level == 3) l3list.addElement(info);
				}
				pw.println("\nbegin 2d");
				break;
			case 4:
				dIter = this.get4dElements();
				while (dIter.hasMoreElements()) {
					MenuInfo info = (MenuInfo) dIter.nextElement();
					if(info.level == 0) l0list.addElement(info);
					else if (info.level == 1) l1list.addElement(info);
					else if (info.level == 2) l2list.addElement(info);
					else if (info.level == 3) l3list.addElement(info);
				}
				// The 4-dimension section is labelled "vector", matching the keyword the parser
				// looks for.
				pw.println("\nbegin vector");
				break;
		}

		Enumeration level0 = null;
		Enumeration level1 = null;
		Enumeration level2 = null;
		Enumeration level3 = null;
		
		try {
			level0 = l0list.elements();
			while(level0.hasMoreElements()) {
				MenuInfo info = (MenuInfo) level0.nextElement();
				if(info.isItem) {
					// A shortkey is written only when positive; -1 means none.
					if(info.shortkey > 0)
						pw.println("  <item> NAME=\"" + info.name + "\", CLASS=\"" + info.className + "\", PACKAGE=\"" + info.directory + "\", SHORTKEY=" + info.shortkey);
					else
						pw.println("  <item> NAME=\"" + info.name + "\", CLASS=\"" + info.className + "\", PACKAGE=\"" + info.directory + "\"");
					continue;
				}

				// else it's a menu
				pw.println("<menu> " + info.name);
				
				level1 = l1list.elements();
				while(level1.hasMoreElements()) {
					MenuInfo info1 = (MenuInfo) level1.nextElement();
					if(info1.parent != info.id)
						continue;

					if(info1.isItem) {
						if(info1.shortkey > 0)
							pw.println("     <item> NAME=\"" + info1.name + "\", CLASS=\"" + info1.className + "\", PACKAGE=\"" + info1.directory + "\", SHORTKEY=" + info1.shortkey);
						else
							pw.println("     <item> NAME=\"" + info1.name + "\", CLASS=\"" + info1.className + "\", PACKAGE=\"" + info1.directory + "\"");					
					}
					else {
						// else it's a submenu
						pw.println("   <menu> " + info1.name);
						
						level2 = l2list.elements();
						while(level2.hasMoreElements()) {
							MenuInfo info2 = (MenuInfo) level2.nextElement();
							if(info2.parent != info1.id)
								continue;

							if(info2.isItem) {
								if(info2.shortkey > 0)
									pw.println("     <item> NAME=\"" + info2.name + "\", CLASS=\"" + info2.className + "\", PACKAGE=\"" + info2.directory + "\", SHORTKEY=" + info2.shortkey);
								else
									pw.println("        <item> NAME=\"" + info2.name + "\", CLASS=\"" + info2.className + "\", PACKAGE=\"" + info2.directory + "\"");
							}
							else {
								// else it's a submenu
								pw.println("      <menu> " + info2.name);

								// only items are written at the deepest level
								level3 = l3list.elements();
								// Only items are printed at level 3; a submenu there is skipped,
								// so the file holds at most three menu levels.
								while(level3.hasMoreElements()) {
									MenuInfo info3 = (MenuInfo) level3.nextElement();
									if(info3.parent != info2.id)
										continue;
									
									if(info3.isItem) {
										if(info3.shortkey > 0)
											pw.println("        <item> NAME=\"" + info3.name + "\", CLASS=\"" + info3.className + "\", PACKAGE=\"" +
											info3.directory + "\", SHORTKEY=" + info3.shortkey);
										else
											pw.println("        <item> NAME=\"" + info3.name + "\", CLASS=\"" + info3.className + "\", PACKAGE=\"" +
											info3.directory + "\"");
									}
								}
								pw.println("      </menu>");
							}
						}
						pw.println("   </menu>");
					}			
				}				
				pw.println("</menu>");
			}
			pw.println("end\n");

		} catch (Exception e) {
			e.printStackTrace();
		}
	}


	/**
	 * Parsing Menu information from "sv_menu" file
	 * involved file operations
	 *
	 * @param menuFileName
	 */
	private void parseMenuInfo(String menuFileName) {
		String line = null,
			   menuName = null,
			   name = null, clsname = null, directory = null;
		BufferedReader br = null;

		// menuId, menuLevel and the level ids are not reset between sections, so ids keep
		// increasing across all three dimensions; a section with unbalanced menu tags shifts the
		// levels of the next one.
		int menuId = 0, menuLevel = 0;

		int level0Id = 0, level1Id = 0, level2Id = 0;
		// Shortkey is reset per item, but name, class and package are not, so an item missing one
		// of them inherits the previous item's value.
		int shortkey = -1;

		// open stream
		try {
			// A missing file ends the whole program rather than leaving empty menus.
			br = new BufferedReader(new FileReader(menuFileName));
		} catch (Exception e) {
			System.out.println("Can't find menu information file. System exits...");
			System.exit(1);
		}

		try {
			// looking for dimension
			while(true) {
				// Lines are skipped until one holds both "begin" and "1d"; reaching end of file
				// makes readLine return null and fails with the corrupted-file exit.
				line = (br.readLine()).toLowerCase();
				int begin = line.indexOf("begin");
				int dim1 = line.indexOf("1d");
				if(begin>=0 && dim1>=0)
					break;
			}

			while(true) {
				// Every line up to "end" is tested for a tag; comments and blank lines inside a
				// section are ignored because they match no tag.
				line = (br.readLine()).trim();
		
				// end of section
				if (line.equalsIgnoreCase("end"))
					break;
				
				String compareStr = line.toLowerCase();    
		
				// look for menu sub-tree
				int subtree_root = compareStr.indexOf("<menu>");
				if(subtree_root >= 0) {
					// Strips the six characters of "<menu>", so the tag must start the trimmed
					// line.
					menuName = line.substring(6).trim();
					menuId ++;
					if(menuLevel == 0) {
						level0Id = menuId;
						menuVec.addElement(new MenuInfo(menuName, menuLevel, menuId, -1));
					}
					else if(menuLevel == 1) {
						level1Id = menuId;
						menuVec.addElement(new MenuInfo(menuName, menuLevel, menuId, level0Id));
					}
					else {
						level2Id = menuId;
						menuVec.addElement(new MenuInfo(menuName, menuLevel, menuId, level1Id));               
					}

					menuLevel ++;
					continue;
				}
				// Checked after "<menu>" so an opening tag is never taken as a closing one.
				int subtree_end = compareStr.indexOf("</menu>");
				if(subtree_end >=0) {
					menuLevel --;
					continue;
				}

				// look for menu item
				int item_end = compareStr.indexOf("<item>");
				if(item_end >=0) {
					menuId ++;
					String menudes = line.substring(6);
					shortkey = -1;
						 
					StringTokenizer tok = new StringTokenizer(menudes, ",");
					while(tok.hasMoreTokens()) {
						String str = (tok.nextToken()).trim();
						int pos = str.indexOf("=");
						// Values are quoted, so the substring skips '=' and the opening quote and
						// drops the closing quote, e.g. NAME="Blur" gives Blur. NAME is tested
						// first, so any field containing "NAME" is read as the name.
						if(str.indexOf("NAME")>=0) name = str.substring(pos+2, str.length()-1);
						else if(str.indexOf("CLASS")>=0) clsname = str.substring(pos+2, str.length()-1);
						else if(str.indexOf("PACKAGE")>=0) directory = str.substring(pos+2, str.length()-1);
						else if(str.indexOf("SHORTKEY")>=0) shortkey = Integer.valueOf(str.substring(pos+1, 
							str.length()));
					}
						
						// add menu info into menu tree
						if(menuLevel == 0)
							menuVec.addElement(new MenuInfo(name, clsname, directory, -1, menuLevel, menuId, -1));
						else if(menuLevel == 1)
							menuVec.addElement(new MenuInfo(name, clsname, directory, shortkey, menuLevel, menuId, level0Id));
						else if(menuLevel == 2)
							menuVec.addElement(new MenuInfo(name, clsname, directory, shortkey, menuLevel, menuId, level1Id));
						else
							menuVec.addElement(new MenuInfo(name, clsname, directory, shortkey, menuLevel, menuId, level2Id));
					} // end of if <item>
				} // end of while
			} catch (Exception e) {
				System.out.println("Corrupted menu information(1D), system exits ...");
				e.printStackTrace();
				// Any parse error ends the program, since menus cannot be built from a partly read
				// file.
				System.exit(1);
			}

			try {
				// looking for dimension
				while(true) {
					// The 2d section must follow the 1d section; the search resumes from the
					// reader's current position.
					line = (br.readLine()).toLowerCase();
					int begin = line.indexOf("begin");
					int dim2 = line.indexOf("2d");
					if(begin>=0 && dim2>=0)
					break;
				}

				while(true) {
					line = (br.readLine()).trim();
		
					// end of section
					if (line.equalsIgnoreCase("end"))
						break;
				
					String compareStr = line.toLowerCase();    
		
					// look for menu sub-tree
					int subtree_root = compareStr.indexOf("<menu>");
					if(subtree_root >=0) {
						menuName = line.substring(6).trim();
						menuId ++;
						if(menuLevel == 0) {
							level0Id = menuId;
							menuVec2D.addElement(new MenuInfo(menuName, menuLevel, menuId, -1));
						}
						else if(menuLevel == 1) {
							level1Id = menuId;
							menuVec2D.addElement(new MenuInfo(menuName, menuLevel, menuId, 
								level0Id));
						}
						else {
							level2Id = menuId;
							menuVec2D.addElement(new MenuInfo(menuName, menuLevel, menuId, 
								level1Id));               
						}

						menuLevel ++;
						continue;
					}

					int subtree_end = compareStr.indexOf("</menu>");
					if(subtree_end >=0) {
						menuLevel --;
						continue;
					}

					// look for menu item
					int item_end = compareStr.indexOf("<item>");
					if(item_end >=0) {
						menuId ++;
						String menudes = line.substring(6);
						
						shortkey = -1;    // no shortkey specified
						
						StringTokenizer tok = new StringTokenizer(menudes, ",");
						while(tok.hasMoreTokens()) {
							String str = (tok.nextToken()).trim();
							int pos = str.indexOf("=");

							if(str.indexOf("NAME")>=0) name = str.substring(pos+2, str.length()-1);
							else if(str.indexOf("CLASS")>=0) clsname = str.substring(pos+2, str.length()-1);
							else if(str.indexOf("PACKAGE")>=0) directory = str.substring(pos+2, str.length()-1);
							else if(str.indexOf("SHORTKEY")>=0) shortkey = Integer.valueOf(str.substring(pos+1,
								str.length()));
						}
					
						// add menu info into menu tree
						if(menuLevel == 0)
							menuVec2D.addElement(new MenuInfo(name, clsname, directory, -1, menuLevel, menuId, -1));
						else if(menuLevel == 1)
							menuVec2D.addElement(new MenuInfo(name, clsname, directory, shortkey, menuLevel, menuId, level0Id));
						else if(menuLevel == 2)
							menuVec2D.addElement(new MenuInfo(name, clsname, directory, shortkey, menuLevel, menuId, level1Id));
						else
							menuVec2D.addElement(new MenuInfo(name, clsname, directory, shortkey, menuLevel, menuId, level2Id));
							
					} // end of if <item>
				} // end of while
			
			} catch (Exception e) {
				System.out.println("Corrupted menu information(2D), system exits ...");
				e.printStackTrace();
				System.exit(1);
			}

		try {
			// looking for dimension
			while(true) {
				line = (br.readLine()).toLowerCase();
				int begin = line.indexOf("begin");
				// The third section is found by the word "vector", not "4d".
				int dimVec = line.indexOf("vector");
				if(begin>=0 && dimVec>=0)
					break;
			}

			while(true) {
				line = (br.readLine()).trim();
		
				// end of section
				if (line.equalsIgnoreCase("end"))
					break;
				
				String compareStr = line.toLowerCase();    
		
				// look for menu sub-tree
				int subtree_root = compareStr.indexOf("<menu>");
				if(subtree_root >=0) {
					menuName = line.substring(6).trim();
					menuId ++;
					if(menuLevel == 0) {
						level0Id = menuId;
						menuVec4D.addElement(new MenuInfo(menuName, menuLevel, menuId, -1));
					}
					else if(menuLevel == 1) {
						level1Id = menuId;
						menuVec4D.addElement(new MenuInfo(menuName, menuLevel, menuId, level0Id));
					}
					else {
						level2Id = menuId;
						menuVec4D.addElement(new MenuInfo(menuName, menuLevel, menuId, level1Id));               
					}

					menuLevel ++;
					continue;
				}
				int subtree_end = compareStr.indexOf("</menu>");
				if(subtree_end >=0) {
					menuLevel --;
					continue;
				}

				// look for menu item
				int item_end = compareStr.indexOf("<item>");
				if(item_end >=0) {
					menuId ++;
					String menudes = line.substring(6);
					StringTokenizer tok = new StringTokenizer(menudes, ",");
					shortkey = -1;
					while(tok.hasMoreTokens()) {
						String str = (tok.nextToken()).trim();
						int pos = str.indexOf("=");
						if(str.indexOf("NAME")>=0) name = str.substring(pos+2, str.length()-1);
						else if(str.indexOf("CLASS")>=0) clsname = str.substring(pos+2, str.length()-1);
						else if(str.indexOf("PACKAGE")>=0) directory = str.substring(pos+2, str.length()-1);
						else if(str.indexOf("SHORTKEY")>=0) shortkey = Integer.valueOf(str.substring(pos+1, 
							str.length()));
					}
						
					// add menu info into menu tree
					if(menuLevel == 0)
						menuVec4D.addElement(new MenuInfo(name, clsname, directory, -1, menuLevel, menuId, -1));
					else if(menuLevel == 1)
						menuVec4D.addElement(new MenuInfo(name, clsname, directory, shortkey, menuLevel, menuId, level0Id));
					else if(menuLevel == 2)
						menuVec4D.addElement(new MenuInfo(name, clsname, directory, shortkey, menuLevel, menuId, level1Id));
					else
						menuVec4D.addElement(new MenuInfo(name, clsname, directory, shortkey, menuLevel, menuId, level2Id));

				} // end of if <item>
			} // end of while
			
		} catch (Exception e) {
			System.out.println("Corrupted menu information(Vector), system exits ...");
			e.printStackTrace();
			System.exit(1);
		}
	} // end of parse-menu-info 
}
