/*
 * A keyed, named category group that holds its child ListState entries and a selection flag.
 */
package app.core;

import java.util.ArrayList;

public class CategoryGroupData {
    public int key = 0;
    public String name = "";
    public ArrayList<ListState> childCategoryDatas = new ArrayList<>();
    public boolean isSelect = false;
}
