/*
 * Mutable list-state record; key starts at 21 and childKey at 1, and the rest start at zero or
 * empty.
 */
package app.core;

public class ListState {
    public int key = 21;
    public String name = "";
    public int scKey = 0;
    public int listCount = 0;
    public int childKey = 1;
    public String childName = "";
    public int startPosition = 0;

    boolean isChecked = false;

}
