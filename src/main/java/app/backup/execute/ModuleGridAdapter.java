package app.backup.execute;

import android.app.Activity;
import android.content.res.Resources;

import com.huawei.android.backup.base.HwBackupBaseApplication;

import app.backup.model.BaseModule;
import app.backup.model.SortableModule;
import app.backup.datagrid.GridSelectOperation;
import app.ids.StringIds2;
import app.ui.UiUtil;
import app.util3.LogUtil;

import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

/**
 * Grid adapter for BaseModule entries. Its selected count is the sum of getCheckNum over the
 * visible rows, and it is reported through listener.onCount.
 */
public abstract class ModuleGridAdapter extends SelectableRecyclerAdapter {
    public Activity activity;
    public boolean chatHidden;
    public boolean disabled = false;
    public boolean hideChecks = false;
    public List<BaseModule> items = null;
    public Set<String> selectedIds = new HashSet<>();
    public boolean selectMode = false;
    public boolean showAll = false; // Whether the trailing hidden modules are shown too
    public Resources resources;
    public boolean showHeader;
    public boolean tipsEnabled = false;
    /**
     * Empty modules that have sub items count as selectable, as they do in auto backup
     * (tipsEnabled). BackupGridSelectFragment sets it from its includeEmptyModules flag.
     */
    public boolean includeEmptyModules = false;
    /**
     * Only the length of this array is read here. getItemCount hides that many entries from the
     * end of items, whatever their ids.
     */
    public String[] hiddenModules = {
        "wechat_record"
    };

    public ModuleGridAdapter(Activity activity) {
        this.activity = activity;
        // Resources come from the application instance, so they stay usable after detachActivity
        // clears the activity.
        this.resources = HwBackupBaseApplication.getInstance().getResources();
    }

    public void setChatHidden(boolean hidden) {
        this.chatHidden = hidden;
    }

    public void setHideChecks(boolean hide) {
        this.hideChecks = hide;
    }

    /**
     * Replacing the list drops any selection and reports the new total through refreshAll.
     */
    public void setItems(List<BaseModule> list) {
        this.items = list;
        refreshAll();
    }

    public void setSelectedIds(Set<String> set) {
        // Replaces the set reference as given, with no refresh.
        this.selectedIds = set;
    }

    public void setShowHeader(boolean show) {
        this.showHeader = show;
    }

    // Method to update showAll state
    public void setShowAll(boolean showAll) {
        this.showAll = showAll;
    }

    // Method to set select mode
    public void setSelectMode(boolean selectMode) {
        this.selectMode = selectMode;
    }

    public void setDisabled(boolean disabled) {
        this.disabled = disabled;
    }

    public void setIncludeEmptyModules(boolean include) {
        this.includeEmptyModules = include;
    }

    @Override
    public boolean isSelected(long position) {
        BaseModule item = getItemAt((int) position);
        if (item == null) return false;
        // A row counts as selected if it has checks, if it is an expanded type 521 module, or if
        // it is expanded while chat tips are on.
        boolean isMsg = item.getType() == 521 && item.isExpanded();
        boolean showChatUI = tipsEnabled && !chatHidden && item.isExpanded();
        return item.getCheckNum() > 0 || isMsg || showChatUI;
    }

    @Override
    public void onSelectionChanged() {
        int total = computeSelectedBytes();
        if (listener != null) {
            listener.onCount(total);
        }
    }

    /**
     * With ten items and one hidden module this gives 9 rows. A list of one or no items is shown
     * whole. Expects setItems to have run, since items is read with no null check.
     */
    @Override
    public int getItemCount() {
        // Leave out the trailing hidden modules unless showAll is true
        if (showAll || items.size() <= hiddenModules.length) {
            return items.size();
        }
        return items.size() - hiddenModules.length;
    }

    @Override
    public void setClickListener(ItemActionListener listener) {
        this.clickListener = listener;
    }

    public void refreshAll() {
        // The selection is cleared before the rows are rebound, and the count is reported last, so
        // the listener sees the total for the current list.
        clearSelection();
        notifyDataSetChanged();
        onSelectionChanged();
    }

    /**
     * Only visible rows are summed, so trailing hidden modules add nothing unless showAll is true.
     */
    public int computeSelectedBytes() {
        int sum = 0;
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            BaseModule item = getItemAt(i);
            if (item != null) {
                sum += item.getCheckNum();
            }
        }
        return sum;
    }

    /**
     * Gets item at position with null safety
     *
     * @param position Position of item to retrieve
     * @return Item at specified position or null
     */
    public BaseModule getItemAt(int position) {
        if (items == null || position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    public String getQuantityLabel(int resId, int quantity, int arg1, String arg2) {
        // Returns null once detachActivity has run.
        return activity != null
            ? activity.getResources().getQuantityString(resId, quantity, arg1, arg2)
            : null;
    }

    public String getQuantityLabelWithSize(
            int resId, int quantity, int arg1, int arg2, String arg3) {
        return activity != null
            ? activity.getResources().getQuantityString(resId, quantity, arg1, arg2, arg3)
            : null;
    }

    /**
     * Determines if tips should be shown for an item
     *
     * @param position The position of the item in the list
     */
    public boolean shouldShowTips(int position) {
        BaseModule item = getItemAt(position);
        // Modules that need confirmation never show tips, and disabled ones fail both branches
        // below.
        if (item == null || item.isRequiresConfirm()) return false;
        switch (item.getType()) {
            case 502:
            {
                // For type 502 the tip stays unless the module is empty and chat tips are off,
                // hidden or unsupported.
                boolean show = !(item.getTotalNum() <= 0
                        && (!tipsEnabled || chatHidden || isTipsChatMsgUnsupported()));
                return item.isEnabled() && show;
            }
            default:
            {
                // Other types need a positive total, or chat tips on and not hidden.
                boolean show = item.getTotalNum() > 0 || (tipsEnabled && !chatHidden);
                return item.isEnabled() && show;
            }
        }
    }

    public final boolean isChatMsgType(int type) {
        switch (type) {
            case 503:
            case 504:
            case 505:
            case 507:
            case 506:
            case 508:
                return true;
            default:
                return false;
        }
    }

    /**
     * True only when the worker lists exactly one SMS database module and its index is
     * chat_message. A missing worker logs and gives false.
     */
    public boolean isOnlyChatMsg() {
        if (dataObserver == null) {
            LogUtil.logError("GridBaseModuleAdapter", "isOnlyContainChatMsg: dataObserver == null.");
            return false;
        } else {
            List<SortableModule> sortModules = dataObserver.getSmsDbModules();
            if (sortModules != null && sortModules.size() == 1) {
                Iterator<SortableModule> iterator = sortModules.iterator();
                while (iterator.hasNext()) {
                    BaseModule im = iterator.next();
                    if (im.getIndex() == StringIds2.chat_message) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public boolean shouldShowGridTip(int count, int type) {
        // Checks run in order. Disabled wins, then TV mode allows only type 507, and the count
        // matters only while chat tips are on.
        if (disabled) {
            return false;  // Disabled state check
        }

        if (UiUtil.isTvMode(activity)) {
            return type == 507;
        }

        if (tipsEnabled && !chatHidden) {
            return count > 0 && isChatMsgType(type);
        }

        return isChatMsgType(type);
    }

    // True if the only sms module is the chat message module and it is disabled.
    public boolean isTipsChatMsgUnsupported() {
        if (dataObserver == null) {
            LogUtil.logError("GridBaseModuleAdapter", "isTipsChatMsgUnsupported: dataObserver == null.");
            return false;
        } else {
            List<SortableModule> sortModules = dataObserver.getSmsDbModules();
            if (sortModules != null && sortModules.size() == 1) {
                Iterator<SortableModule> iterator = sortModules.iterator();
                while (iterator.hasNext()) {
                    BaseModule im = iterator.next();
                    if (im.getIndex() == StringIds2.chat_message && !im.isEnabled()) {
                        return true;
                    }
                }
            }
            return false;
        }
    }

    public void refreshView() {
        notifyDataSetChanged();
        onSelectionChanged();
    }

    /**
     * Sets activity reference to null to prevent memory leaks
     */
    public void detachActivity() {
        this.activity = null;
    }

    /**
     * The grid fragments call the members below by these names.
     */
    public BaseModule getModule(int position) {
        return getItemAt(position);
    }

    public void setModules(List<BaseModule> list) {
        setItems(list);
    }

    public void setWorker(GridSelectOperation worker) {
        setDataObserver(worker);
    }

    /**
     * Single-list adapters pass true back as the last argument of onItemCheckChanged.
     */
    public void setSingle(boolean single) {
        setSelectMode(single);
    }

    public void setOnItemCheckListener(ItemActionListener listener) {
        setClickListener(listener);
    }

    public void refreshData() {
        refreshView();
    }

    /**
     * A whole-record selection greys the grid, as RestoreGridSelectFragment does with setDisabled.
     */
    public void setSelectAll(boolean selectAll) {
        setDisabled(selectAll);
    }

    /**
     * In a combined restore only the chosen modules keep their check boxes (setHideChecks).
     */
    public void setBackupMode(boolean backupMode) {
        setHideChecks(backupMode);
    }

    /**
     * A row reacts to a tap only where it may show its tips.
     */
    public boolean isItemClickable(int position) {
        return shouldShowTips(position);
    }

    /**
     * True while the chat message module cannot be opened yet (see isTipsChatMsgUnsupported).
     */
    public boolean isLoading() {
        return isTipsChatMsgUnsupported();
    }

    public void release() {
        detachActivity();
    }
}
