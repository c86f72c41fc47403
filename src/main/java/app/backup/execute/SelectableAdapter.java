package app.backup.execute;

import android.widget.BaseAdapter;

import java.util.HashSet;
import java.util.Set;

import app.callback.CountCallback;

/**
 * class is used for selectable adapters which allow multiple item selection
 */
public abstract class SelectableAdapter extends BaseAdapter {
    public CountCallback listener;
    public Set<Long> selectedIds = new HashSet<>();

    /**
     * Selects the item with the specified ID.
     *
     * @param id The ID of the item to select.
     */
    public void select(long id) {
        selectedIds.add(id);
    }

    /**
     * Deselects the item with the specified ID.
     *
     * @param id The ID of the item to deselect.
     */
    public void deselect(long id) {
        selectedIds.remove(id);
    }

    /**
     * Clears all selected items.
     */
    public void clearSelection() {
        selectedIds.clear();
    }

    /**
     * Returns a copy of the set of selected item IDs.
     *
     * @return A set containing the IDs of all selected items.
     */
    public Set<Long> getSelectedIds() {
        // A copy is returned, so callers cannot change the selection through it.
        return new HashSet<>(selectedIds);
    }

    /**
     * Returns the number of selected items.
     *
     * @return The count of selected items.
     */
    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * Checks if the item with the specified ID is currently selected.
     *
     * @param id The ID of the item to check.
     * @return true if the item is selected, false otherwise.
     */
    public boolean isSelected(long id) {
        return selectedIds.contains(id);
    }

    /**
     * Notifies any registered listeners about the selection change.
     */
    public void notifySelectionChanged() {
        // The listener is optional. When it is set, it receives the current size of the selection.
        final int selectCount = getSelectedCount();
        if (listener != null) {
            listener.onCount(selectCount);
        }
    }

    /**
     * Sets the selection state of the item with the specified ID.
     *
     * @param id The ID of the item to update.
     * @param selected true to select the item, false to deselect it.
     */
    public void setSelected(long id, boolean selected) {
        if (selected) {
            select(id);
        } else {
            deselect(id);
        }
    }

    /**
     * Selects all items if they are not already selected.
     */
    public void selectAll() {
        // Row positions 0 to count-1 are used as ids. Ids outside that range stay selected.
        final int itemCount = getCount();
        for (int i = 0; i < itemCount; i++) {
            if (!isSelected(i)) {
                // The cast boxes the id as a Long. An Integer would never equal the Long elements,
                // so the add would not match existing ids.
                selectedIds.add((long) i);
            }
        }
        // Rows are redrawn first, then the listener gets the new count.
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Deselects all currently selected items.
     */
    public void deselectAll() {
        final int itemCount = getCount();
        for (int i = 0; i < itemCount; i++) {
            if (isSelected(i)) {
                // The cast is needed here too, because remove with a boxed Integer would match
                // nothing in a set of Longs.
                selectedIds.remove((long) i);
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    /**
     * Sets the listener to notify about selection changes.
     *
     * @param listener The callback to be notified of selection updates.
     */
    public void setListener(CountCallback listener) {
        this.listener = listener;
    }
}
