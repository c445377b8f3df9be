/*
 * Serializable side menu entry: a MENU_TYPE constant choosing its action, a display order and
 * name, selected and normal icons, a view type, a login flag, a link URL and a list of nested
 * sub-menus, so entries form a tree.
 */
package app.core;

import java.io.Serializable;
import java.util.ArrayList;

public class MenuItem implements Serializable
{
	public static final int MENU_TYPE_URL = 1;
	public static final int MENU_TYPE_MY_INFO = 2;
	public static final int MENU_TYPE_LIKE = 3;
	public static final int MENU_TYPE_LAST = 4;
	public static final int MENU_TYPE_SETTING = 5;
	public static final int MENU_TYPE_RANK = 6;

	public static final int MENU_VIEW_TYPE_NOMAL = 1;
	public static final int MENU_VIEW_TYPE_MENUS = 2;

	/**
	 * Defaults equal MENU_TYPE_URL and MENU_VIEW_TYPE_NOMAL.
	 */
	public int menuType = 1;
	public int order = 1;
	public String name = "";

	public String iconSelectImage = "";
	public String iconNomalImage = "";

	public int menuViewType = 1;
	public boolean isLogin = false;

	public String linkURL = "";
	public ArrayList<MenuItem> subMenus = new ArrayList<MenuItem>();

}
