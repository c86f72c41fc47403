/*
 * Attaches an owner object to a view as a tag under ViewTreeIds' key; setting it again replaces
 * the earlier object.
 */
package app.viewtree;

import android.view.View;

public final class ViewTreeOwnerKt {
    public static final void setSavedStateRegistryOwner(View view, Object savedStateRegistryOwner) {
        view.setTag(ViewTreeIds.view_tree_saved_state_registry_owner, savedStateRegistryOwner);
    }
}
