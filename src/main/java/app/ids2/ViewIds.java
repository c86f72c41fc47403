/*
 * Holds one view id as a public compile-time int constant.
 */
package app.ids2;

public final class ViewIds {
    public static final int view_tree_lifecycle_owner = 0x7f0a047f;
}
