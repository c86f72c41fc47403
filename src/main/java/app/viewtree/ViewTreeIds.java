/*
 * Holds the integer tag key under which a view stores an owner object.
 */
package app.viewtree;

public final class ViewTreeIds {

    public static final int view_tree_saved_state_registry_owner = 0x7f0a0481;
}
