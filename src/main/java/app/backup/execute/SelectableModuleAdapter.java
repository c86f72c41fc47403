/*
 * Holds a list of SortableModule and tracks selection by position index in the inherited
 * selectedIds set. setModules replaces the list, clears the selection, preselects expanded modules
 * and then notifies both data and selection listeners. selectAll adds an index only when
 * isSelectable allows it, and setSelected selects only when isEnabled allows it. Modules that
 * require confirmation are therefore rejected by both, and so are empty modules unless
 * emptyAllowed is set. Because ids are positions, a new or reordered list should go through
 * setModules so that stale indexes are cleared.
 */
package app.backup.execute;

import android.app.Activity;
import android.content.res.Resources;
import android.text.TextUtils;

import app.backup.model.SortableModule;

import com.huawei.android.backup.base.HwBackupBaseApplication;

import java.util.List;

public abstract class SelectableModuleAdapter extends SelectableAdapter {
    public Activity activity;

    public Resources resources;

    public List<SortableModule> modules;

    /**
     * When true, modules with no items count as enabled and selectable, and
     * ModuleMultiChoiceAdapter shows their zero count instead of the no-data text.
     */
    public boolean emptyAllowed = false;

    public SelectableModuleAdapter(Activity activity1) {
        activity = activity1;
        // Resources come from the application instance, so they remain available after
        // detachActivity clears activity.
        resources =
            HwBackupBaseApplication.getInstance().getResources();
    }

    /**
     * Order matters: the old selection is cleared before expanded modules are preselected, and
     * listeners hear about both only once refreshView runs.
     */
    public void setModules(List<SortableModule> modules1) {
        modules = modules1;
        prepareData();
        preselectChecked();
        refreshView();
    }

    public void setEmptyAllowed(boolean emptyAllowed1) {
        emptyAllowed = emptyAllowed1;
    }

    public void prepareData() {
        clearSelection();
    }

    /**
     * Goes through setSelected, so an expanded module that isEnabled rejects is left unselected.
     */
    private void preselectChecked() {
        int count = getCount();
        for (int i = 0; i < count; i++) {
            SortableModule sortableModule = getItem(i);
            if (sortableModule != null && sortableModule.isExpanded()) {
                setSelected(i, true);
            }
        }
    }

    public void refreshView() {
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    @Override
    public SortableModule getItem(int position) {
        // Returns null when there is no list or the index is past the end.
        if (modules == null || position >= modules.size()) {
            return null;
        }
        return modules.get(position);
    }

    @Override
    public int getCount() {
        return modules != null ? modules.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // Ids are positions, matching the index keys in selectedIds.
        return position;
    }

    public void detachActivity() {
        activity = null;
    }

    @Override
    public void deselectAll() {
        super.deselectAll();
    }

    /**
     * Removes every selected index except the rows whose logic name is hiCreate or hiNote; null
     * items are removed too. It edits selectedIds directly and then notifies once.
     */
    public void deselectAllExceptProtected() {
        int count = getCount();
        SortableModule sortableModule;
        for (int i = 0; i < count; i++) {
            sortableModule = getItem(i);
            if (sortableModule == null || (!TextUtils.equals(sortableModule.getLogicName(), "hiCreate")
                    && !TextUtils.equals(sortableModule.getLogicName(), "hiNote"))) {
                if (isSelected((long) i)) {
                    selectedIds.remove((long) i);
                }
            }

        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    @Override
    public void selectAll() {
        // Adds indexes straight to selectedIds for each row isSelectable accepts, then sends a
        // single pair of notifications.
        int count = getCount();
        for (int i = 0; i < count; i++) {
            if (isSelectable(i)) {
                selectedIds.add((long) i);
            }
        }
        notifyDataSetChanged();
        notifySelectionChanged();
    }

    @Override
    public void setSelected(long position, boolean selected) {
        int i = (int) position;
        if (getItem(i) == null) {
            return;
        }
        // A request to select a module that isEnabled rejects deselects it instead.
        if (selected && isEnabled(i)) {
            select(position);
        } else {
            deselect(position);
        }
    }

    /**
     * A module counts as non-empty when totalNum > 0, or when all items are checked and the data
     * size is positive; for example, totalNum 0, all checked and 2048 bytes counts as non-empty.
     * Rows that are already selected return false.
     */
    public final boolean isSelectable(int position) {
        SortableModule sortableModule = getItem(position);
        if (sortableModule == null) {
            return false;
        }
        if (sortableModule.isRequiresConfirm()) {
            return false;
        }
        boolean isEmpty = true;
        if (sortableModule.getTotalNum() > 0 || (sortableModule.isAllChecked() && sortableModule.getDataSize() > 0)) {
            isEmpty = false;
        }
        return (emptyAllowed || !isEmpty) && !isSelected(position);
    }

    @Override
    public boolean isEnabled(int position) {
        SortableModule sortableModule = getItem(position);
        if (sortableModule == null) {
            return false;
        }
        if (sortableModule.isRequiresConfirm()) {
            return false;
        }
        // Unlike isSelectable, this ignores the current selection. Example: totalNum 0, not all
        // checked and emptyAllowed false gives false.
        if (sortableModule.getTotalNum() > 0 || emptyAllowed) {
            return true;
        }
        if (!sortableModule.isAllChecked() || sortableModule.getDataSize() <= 0) {
            return false;
        }
        return true;
    }
}
