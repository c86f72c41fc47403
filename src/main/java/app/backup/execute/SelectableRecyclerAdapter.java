package app.backup.execute;

import androidx.recyclerview.widget.RecyclerView;

import java.util.HashSet;
import java.util.Set;

import app.callback.CountCallback;

import app.backup.datagrid.GridSelectOperation;

/**
 * class is used for selectable recycler adapters which allow multiple item selection
 */
public abstract class SelectableRecyclerAdapter extends RecyclerView.Adapter {
    public CountCallback listener;
    public GridSelectOperation dataObserver;
    public ItemActionListener clickListener;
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
     * Checks if the item with the specified ID is currently selected.
     *
     * @param id The ID of the item to check.
     * @return true if the item is selected, false otherwise.
     */
    public boolean isSelected(long id) {
        return selectedIds.contains(id);
    }

    /**
     * Clears all selected items.
     */
    public void clearSelection() {
        selectedIds.clear();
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
     * Returns the number of selected items.
     *
     * @return The count of selected items.
     */
    public int getSelectedCount() {
        return selectedIds.size();
    }

    /**
     * Selects all items if they are not already selected.
     */
    public void selectAll() {
        // Row positions are used as ids, so this matches ids only when subclasses key items by
        // position.
        final int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (!isSelected(i)) {
                // Cast to long so the boxed value equals the Long elements in the set.
                selectedIds.add((long) i);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
    }

    /**
     * Deselects all currently selected items.
     */
    public void deselectAll() {
        final int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (isSelected(i)) {
                // Same cast: a boxed Integer would remove nothing.
                selectedIds.remove((long) i);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
    }

    /**
     * Deselects all currently selected items.
     */
    public void refreshSelection() {
        // Clears the same positions as deselectAll. It reports before redrawing, so the subclass
        // sees the emptied selection before rows rebind.
        final int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            if (isSelected(i)) {
                selectedIds.remove((long) i);
            }
        }
        onSelectionChanged();
        notifyDataSetChanged();
    }

    /**
     * Called after the bulk selection changes. Subclasses decide how the count reaches listener or
     * dataObserver.
     */
    public abstract void onSelectionChanged();

    /**
     * set click listener
     *
     * @param listener listener
     */
    public void setClickListener(ItemActionListener listener) {
        clickListener = listener;
    }

    /**
     * Sets the listener to notify about selection changes.
     *
     * @param listener The callback to be notified of selection updates.
     */
    public void setSelectionListener(CountCallback listener) {
        this.listener = listener;
    }

    /**
     * Gets the listener notified about selection changes.
     *
     * @return the selection listener
     */
    public CountCallback getSelectionListener() {
        return this.listener;
    }

    /**
     * setDataObserver
     *
     * @param observer observer
     */
    public void setDataObserver(GridSelectOperation observer) {
        this.dataObserver = observer;
    }
}
