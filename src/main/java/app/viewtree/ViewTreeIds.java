/*
 * Holds one int constant, view_tree_lifecycle_owner, set to a fixed literal.
 */
package app.viewtree;

public final class ViewTreeIds {
    public static final int view_tree_lifecycle_owner = 2131297690;
}
