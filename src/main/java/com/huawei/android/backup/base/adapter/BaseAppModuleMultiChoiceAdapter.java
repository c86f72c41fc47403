/*
 * Backs a RecyclerView of AppModule rows where each row has two checkboxes: the left one is kept
 * in the superclass selection (setItemChecked, isSelected, selectedIds) and the right one in
 * checkedIds, both keyed by list position as a Long. setData filters the list, clears both sets
 * and disabledIds, seeds them from each module's status, then calls refreshCheckState. That call
 * redraws, reports getMaxCount to the listener through onSelectionChanged and, outside combine
 * mode, posts message 10 or 11 to handler depending on wechatAllSelected. Taps come in through
 * onClick (by layout id) or onItemClick and mostly go through selectItem and deselectItem, which
 * change both sets together. Outside combine mode, setHandler has to be called before setData,
 * because refreshCheckState posts to handler without checking it.
 */
package com.huawei.android.backup.base.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.backup.UiBaseUtils;
import app.backup3.DialogUtil;
import app.backup.execute.SelectableRecyclerAdapter;
import app.backup.model.AppModule;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.LogUtil;

/**
 * Multiple Selected Adapter of AppModule
 */
public abstract class BaseAppModuleMultiChoiceAdapter extends SelectableRecyclerAdapter implements View.OnClickListener {
    private static final String TAG = "BaseAppModuleMultiChoiceAdapter";

    /**
     * Matched against AppModule.getTitle(), not getPackageName(), in every comparison in this
     * class.
     */
    private static final String WECHAT_PACKAGE = "com.tencent.mm";

    private static final String QQ_PACKAGE = "com.tencent.mobileqq";

    /**
     * Only rows whose getType() equals this value are touched by initCheckedItems, selectAll and
     * selectAllAvailable, and only they survive filterAppList on large screens.
     */
    private static final int BACKUP_APP = 507;

    /**
     * Type with which the cancel-backup dialog of a row reports its button to the screen.
     */
    public static final int CANCEL_BACKUP_DIALOG = 531;

    public Set<String> ignoredPackages = new HashSet<>();

    /**
     * The array of app module, that object is backup or restore data.
     */
    public List<AppModule> appList;

    /**
     * Checked position collections, default is empty.
     */
    public Set<Long> checkedIds = new HashSet<>();

    /**
     * Positions that are left out of the totals in isAllSelected and isAllCheckedInSet. Filled by
     * initCheckedStates and initCheckedItems and cleared only in setData.
     */
    public Set<Long> disabledIds = new HashSet<>();

    /**
     * Whether the second CheckBox can be used, its initial value is false.
     */
    public boolean secondCheckEnabled;

    /**
     * The activity Context of calling this adapter.
     */
    public Activity activity;

    public Resources resources;

    /**
     * Set by setHandler. It receives only empty messages 10 and 11.
     */
    public Handler handler;

    /**
     * Set to true only by initWechatState and never reset in this class. It gates the messages
     * sent from initCheckedItems, deselectAll2 and deselectNonWechat.
     */
    public boolean autoSelectAllowed;

    /**
     * Holds the most recent dialog built by showCancelDialog; each call replaces it.
     */
    public HwDialogInterface dialog;

    /**
     * The screen hosting the list; it is told which button of the adapter's dialogs was pressed.
     */
    public DialogUtil.DialogCallback dialogCallback;

    /**
     * Decides whether refreshCheckState sends message 10 (true) or 11 (false).
     */
    public boolean wechatAllSelected;

    public static boolean isWechatOrQqApp(AppModule module) {
        // A null module gives false. Otherwise the title must exactly equal one of the two package
        // constants.
        return (module != null)
            && (TextUtils.equals(module.getTitle(), BaseAppModuleMultiChoiceAdapter.WECHAT_PACKAGE)
            || TextUtils.equals(module.getTitle(), BaseAppModuleMultiChoiceAdapter.QQ_PACKAGE));
    }

    /**
     * Constructor of BaseAppModuleMultiChoiceAdapter.
     *
     * @param savedInstanceState Saved Bundle of application.
     * @param activity the activity Context of calling this adapter
     */
    public BaseAppModuleMultiChoiceAdapter(Bundle savedInstanceState, Activity activity) {
        // Runs before activity is assigned; this is harmless because restoreState is empty.
        restoreState(savedInstanceState);
        this.activity = activity;
        // activity must be non-null here, because its resources are read straight away.
        resources = activity.getResources();
    }

    /**
     * Restores states of adapter; nothing is restored at present.
     *
     * @param savedInstanceState Saved Bundle of application.
     */
    public final void restoreState(Bundle savedInstanceState) {
    }

    /**
     * Init the selected state of all view holder
     */
    public void initCheckedItems() {
        // For each BACKUP_APP row, an ineligible row goes into disabledIds. An eligible row that
        // is neither left-selected nor isBackupSelected is added straight into selectedIds, which
        // bypasses setSelected. checkedIds is not touched.
        final int count = getItemCount();
        for (int i = 0; i < count; i++) {
            AppModule module = getItem(i);
            if (module.getType() == BACKUP_APP) {
                // Stored as 1 or 0. The unsupported check only counts in combine mode; otherwise
                // the value is always 0.
                int incompatible = isCombineMode() ?
                    (UiUtil.isArkAppUnsupported(module) ? 1 : 0) : 0;
                if (module.isRequiresConfirm() || (module.isFailed()
                    && !UiUtil.isHarmonyOsFeatureEnabled()) || module.getRealSize() == 0
                    || !UiUtil.isAppAvailable(module) || incompatible == 1) {
                    disabledIds.add((long) i);
                } else if (!isSelected(i) && !getItem(i).isBackupSelected()) {
                    selectedIds.add((long) i);
                }
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
        // With auto-select allowed, a full select marks the WECHAT_PACKAGE state as all selected
        // and posts 10 directly instead of going through refreshCheckState.
        if (autoSelectAllowed && !isCombineMode()) {
            wechatAllSelected = true;
            handler.sendEmptyMessage(10);
        }
    }

    /**
     * Gives this class's overridden deselectAll a way to reach the superclass version.
     */
    public void deselectAllBase() {
        super.deselectAll();
    }

    /**
     * Checks every available app that is not checked yet, then selects them.
     */
    @Override
    public void selectAll() {
        // Eligible rows are added to checkedIds only while secondCheckEnabled is true.
        // initCheckedItems then adds the left selection and redraws. With the second check off,
        // only the left side changes.
        final int count = getItemCount();
        for (int i = 0; i < count; i++) {
            AppModule module = getItem(i);
            if (module.getType() != BACKUP_APP) {
                continue;
            }
            int incompatible = isCombineMode() ?
                (UiUtil.isArkAppUnsupported(module) ? 1 : 0) : 0;
            if (module.isRequiresConfirm() || (module.isFailed()
                && !UiUtil.isHarmonyOsFeatureEnabled()) || module.getRealSize() == 0
                || !UiUtil.isAppAvailable(module) || incompatible == 1) {
                continue;
            }
            if (!isChecked(i) && secondCheckEnabled) {
                // The cast matters: adding an Integer instead would never match the Long keys that
                // isChecked looks up.
                checkedIds.add((long) i);
            }
        }
        initCheckedItems();
    }

    /**
     * Deselects All.
     */
    @Override
    public void deselectAll() {
        // Clears the right side for every position in range first, then clears the left side
        // through the superclass deselectAll.
        int cnt = getItemCount();
        for (int i = 0; i < cnt; i++) {
            if (isChecked(i)) {
                checkedIds.remove((long) i);
            }
        }
        deselectAllBase();
    }

    /**
     * Unchecks all items and notifies the handler.
     */
    public void deselectAll2() {
        // Clears only the right side; the left selection in the superclass is left as it is.
        for (int i = 0; i < getItemCount(); i++) {
            if (isChecked((long) i)) {
                checkedIds.remove((long) i);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
        if (autoSelectAllowed && !isCombineMode()) {
            wechatAllSelected = false;
            handler.sendEmptyMessage(11);
        }
    }

    /**
     * Gets the total selected item number.
     */
    public int getSuperCount() {
        return super.getSelectedCount();
    }

    /**
     * Gets the total checked item number.
     */
    public int getCheckedSetSize() {
        return checkedIds.size();
    }

    public Set<Long> getDisabledIds() {
        return disabledIds;
    }

    public int getMaxCount() {
        // The listener is given the larger of the two set sizes; for example, 3 left-selected and
        // 5 checked reports 5.
        return Math.max(getSuperCount(), getCheckedSetSize());
    }

    /**
     * Whether all items selected.
     */
    public boolean isAllSelected() {
        // The totals are compared by size. For example, with 10 rows, 2 disabled and 8 selected,
        // the result is true. When every row is disabled the result is false even though nothing
        // could be selected.
        if (disabledIds == null || disabledIds.size() == 0) {
            return (getSuperCount() == getItemCount());
        }
        if (getItemCount() == disabledIds.size()) {
            return false;
        }
        return (getSuperCount() == getItemCount() - disabledIds.size());
    }

    /**
     * Whether all checked-items of the view holder.
     */
    public boolean isAllCheckedInSet() {
        // Same rule as isAllSelected, applied to the size of checkedIds.
        if (disabledIds == null || disabledIds.size() == 0) {
            return (getCheckedSetSize() == getItemCount());
        }
        if (getItemCount() == disabledIds.size()) {
            return false;
        }
        return (getCheckedSetSize() == getItemCount() - disabledIds.size());
    }

    public void initWechatState() {
        // Skipped when there is no data or in combine mode.
        if (appList == null || isCombineMode()) {
            return;
        }
        // Looks only at the first row titled WECHAT_PACKAGE. If that row needs no confirmation,
        // auto-select is turned on and the flag starts from whether every non-disabled row is
        // checked.
        for (AppModule module : appList) {
            if (BaseAppModuleMultiChoiceAdapter.WECHAT_PACKAGE.equals(module.getTitle())) {
                if (!module.isRequiresConfirm()) {
                    autoSelectAllowed = true;
                    wechatAllSelected = isAllCheckedInSet();
                }
                break;
            }
        }
    }

    /**
     * Hook called from bindCheckBoxes with the left and right states; the base leaves the detail
     * text unchanged.
     */
    public void bindDetail(TextView detail, AppModule module, boolean preSelect, boolean isSelect) {
        // do nothing
    }

    /**
     * Whether the item selected.
     *
     * @param position Position of item clicked
     * @return true for results that have been selected, otherwise false
     */
    public boolean isPreselected(long position) {
        // Reports only the left (superclass) side.
        return super.isSelected(position);
    }

    /**
     * Whether the item is checked or selected.
     *
     * @param position Position of item clicked
     * @return true for results that have been checked or selected
     */
    public boolean isAnySelected(long position) {
        return isSelected(position) || isChecked(position);
    }

    /**
     * Whether the item is checked.
     *
     * @param position Position of item clicked
     * @return true for results that have been checked, otherwise false
     */
    public boolean isChecked(long position) {
        // An int position passed in is widened to long and boxed as a Long, so it matches the Long
        // keys stored in the set.
        return checkedIds.contains(position);
    }

    public final void showCancelDialog(AppModule module, int position) {
        // A new dialog is built on every call.
        dialog = WidgetBuilder.createDialog(activity);
        LayoutInflater inflater = LayoutInflater.from(activity);
        View textEntryView = inflater.inflate(LayoutRes.cancel_title_textview, null);
        TextView dialogTitle = (TextView) textEntryView.findViewById(ViewIds.cancelDialogTitle);
        // The title is formatted with the module's package name.
        dialogTitle.setText(activity.getResources().getString(StringIds2.backup_cancel_tip, module.getPackageName()));
        dialog.setCustomTitle(textEntryView);
        dialog.setMessage(activity.getResources().getString(StringIds2.backup_recommended_backup));
        // Not cancelable, so the dialog can only be closed with one of its two buttons, and each
        // button reports its result through notifyDialogResult.
        dialog.setCancelable(false);
        dialog.setNegativeButton(activity.getResources().getString(StringIds2.backup_cancel),
            (dia, whichButton) -> onCancelBackupConfirmed(position, dia, whichButton));
        dialog.setPositiveButton(activity.getResources().getString(StringIds2.continue_backup_button_text),
            (dia, whichButton) -> onContinueBackupClicked(dia, whichButton));
        dialog.show();
    }

    public final void onCancelBackupConfirmed(int position, DialogInterface dialog,
        int which) {
        // Clears both sides of the row. Passing true to updateWechatFlag sets wechatAllSelected to
        // false for a WECHAT_PACKAGE row before the redraw and message.
        deselectItem(position);
        updateWechatFlag(position, true);
        refreshCheckState();
        notifyDialogResult(which);
    }

    public final void onContinueBackupClicked(DialogInterface dialogInterface,
        int which) {
        // The row stays selected. Only the stored dialog is dismissed, and only if it is still
        // showing.
        if (this.dialog != null && this.dialog.isShowing()) {
            this.dialog.dismiss();
        }
        notifyDialogResult(which);
    }

    /**
     * @param screen the screen told about the buttons of the adapter's dialogs
     */
    public void setDialog(DialogUtil.DialogCallback screen) {
        this.dialogCallback = screen;
    }

    private void notifyDialogResult(int which) {
        if (dialogCallback != null) {
            // Every result is reported with type CANCEL_BACKUP_DIALOG and a null second argument,
            // together with the button code.
            dialogCallback.onDialogResult(CANCEL_BACKUP_DIALOG, null, which);
        }
    }

    /**
     * Processing after a selection button item has been clicked.
     *
     * @param v Button view for app CheckBox
     */
    public void onLeftCheckClick(View v) {
        if (v == null) {
            return;
        }
        // bindCheckBoxes sets the tag to the row position; any other tag is ignored.
        if (!(v.getTag() instanceof Integer)) {
            return;
        }
        final int position = (Integer) v.getTag();
        boolean isSelected = isPreselected(position);
        // When the left box is already selected, the row goes to the onItemDeselected hook, which
        // does nothing in this class. Otherwise only the left side is selected, and checkedIds is
        // left alone.
        if (isSelected) {
            onItemDeselected(position);
        } else {
            setItemChecked(position, !isSelected);
        }
        refreshCheckState();
    }

    /**
     * Processing after a selection button item has been clicked.
     *
     * @param v Button view for Data CheckBox
     */
    public void onRightCheckClick(View v) {
        if (v == null) {
            return;
        }
        // Toggles both sides at once, based on the current right state.
        final int position = (Integer) v.getTag();
        boolean isChecked = isChecked(position);
        AppModule module = getItem(position);
        if (isChecked) {
            // In a BackupRecordAdapter reached through the storage intent, unchecking a
            // WECHAT_PACKAGE or QQ_PACKAGE row asks first and returns early. The dialog's
            // callbacks finish the work.
            if (this instanceof BackupRecordAdapter && UiBaseUtils.isStorageIntent(activity)
                && isWechatOrQqApp(module)) {
                showCancelDialog(module, position);
                return;
            } else {
                deselectItem(position);
            }
        } else {
            selectItem(position);
        }
        // Receives the state from before the click: unchecking a WECHAT_PACKAGE row makes the flag
        // false, and checking it makes the flag true.
        updateWechatFlag(position, isChecked);
        refreshCheckState();
    }

    public final void selectItem(int position) {
        // Left and right are set together, so isAnySelected and both counts stay in step.
        setItemChecked(position, true);
        updateCheckedSet(position, true);
    }

    public final void deselectItem(int position) {
        setItemChecked(position, false);
        updateCheckedSet(position, false);
    }

    public void onItemDeselected(int position) {
    }

    public final void updateWechatFlag(int position, boolean isChecked) {
        AppModule module = getItem(position);
        // Only WECHAT_PACKAGE rows change the flag, and only once a handler is set.
        if (handler == null || !BaseAppModuleMultiChoiceAdapter.WECHAT_PACKAGE.equals(module.getTitle())) {
            return;
        }
        wechatAllSelected = !isChecked;
    }

    public void refreshCheckState() {
        notifyDataSetChanged();
        onSelectionChanged();
        // In combine mode the redraw and the count still happen, but no message is posted.
        if (!isCombineMode()) {
            if (wechatAllSelected) {
                handler.sendEmptyMessage(10);
            } else {
                handler.sendEmptyMessage(11);
            }
        }
    }

    /**
     * Processing item has been clicked.
     *
     * @param position Position of item clicked
     */
    public void onItemClick(int position) {
        AppModule appModule = getItem(position);
        // Rows that are null, need confirmation, failed without the feature, have a real size of
        // 0, are unavailable, or are unsupported in combine mode are ignored.
        if (appModule == null) {
            return;
        }
        if (appModule.isRequiresConfirm()) {
            return;
        }
        boolean hapNotHosFail = getItem(position).isFailed()
            && !UiUtil.isHarmonyOsFeatureEnabled();
        boolean incompatible = isCombineMode() && UiUtil.isArkAppUnsupported(appModule);
        if (hapNotHosFail || appModule.getRealSize() == 0 || !UiUtil.isAppAvailable(appModule)
            || incompatible) {
            return;
        }
        // A row that is selected on either side is collapsed and cleared on both sides. Otherwise
        // it is expanded and selected on both sides.
        if (isAnySelected(position)) {
            if (this instanceof BackupRecordAdapter) {
                if (UiBaseUtils.isStorageIntent(activity) && isWechatOrQqApp(appModule)) {
                    showCancelDialog(appModule, position);
                    return;
                }
            }
            appModule.setExpanded(false);
            deselectItem(position);
            refreshCheckState();
            return;
        }
        appModule.setExpanded(true);
        selectItem(position);
        refreshCheckState();
    }

    /**
     * Sets the selected state of an item.
     *
     * @param position Position of item clicked
     * @param isChecked boolean indicating whether to check this item or not
     */
    public void setItemChecked(long position, boolean isChecked) {
        // The left side is the superclass selection.
        super.setSelected(position, isChecked);
    }

    /**
     * Update check map.
     *
     * @param position Position of item clicked
     * @param isChecked boolean indicating whether to check this item or not
     */
    public void updateCheckedSet(long position, boolean isChecked) {
        // Uses set semantics, so adding a position twice or removing a missing one has no effect.
        if (isChecked) {
            checkedIds.add(position);
        } else {
            checkedIds.remove(position);
        }
    }

    /**
     * Clears the checked set.
     */
    public void clearCheckedSet() {
        checkedIds.clear();
    }

    /**
     * Reset all
     */
    public void resetAll() {
        // disabledIds is not cleared here; setData clears it separately.
        clearSelection();
        clearCheckedSet();
    }

    public void setSecondCheckEnabled(boolean enabled) {
        secondCheckEnabled = enabled;
    }

    @Override
    public void onSelectionChanged() {
        // listener is inherited and may be null. In that case the count is computed but not
        // delivered.
        int count = getMaxCount();
        if (listener != null) {
            listener.onCount(count);
        }
    }

    public final void setItemEnabled(AppViewHolder holder, boolean enable) {
        holder.nameText.setEnabled(enable);
        holder.icon.setEnabled(enable);
        // Full opacity when enabled, 0.6 when disabled.
        float alphaValue = enable ? 1 : 0.6f;
        holder.nameText.setAlpha(alphaValue);
        holder.icon.setAlpha(alphaValue);
        // data size
        holder.detailsText.setEnabled(enable);
        // List item is split into a left and a right check part.
        holder.leftCheckBox.setEnabled(enable);
        holder.leftCheckLayout.setEnabled(enable);
        holder.rightCheckBox.setEnabled(enable);
        holder.rightCheckLayout.setEnabled(enable);
        // Disabling also unticks both boxes on screen and removes the touch listeners. The
        // selection sets are not changed.
        if (!enable) {
            holder.leftCheckBox.setChecked(false);
            holder.rightCheckBox.setChecked(false);
            holder.leftCheckLayout.setOnTouchListener(null);
            holder.rightCheckLayout.setOnTouchListener(null);
        }
    }

    public final void bindCheckBoxes(AppViewHolder holder, AppModule module, int position, boolean isCheck,
        boolean isRightChecked) {
        // Holders are recycled, so the row is re-enabled first in case an earlier ineligible row
        // disabled it.
        setItemEnabled(holder, true);
        bindDetail(holder.detailsText, module, isCheck, isRightChecked);
        // A row whose module is already backup-selected cannot have its left box toggled.
        holder.leftCheckBox.setEnabled(!module.isBackupSelected());
        holder.leftCheckBox.setChecked(isCheck);
        holder.leftCheckLayout.setEnabled(!module.isBackupSelected());
        // These tags are the positions that onLeftCheckClick and onRightCheckClick read back
        // through onClick.
        holder.leftCheckLayout.setTag(position);
        holder.leftCheckLayout.setOnClickListener(this);

        // The right CheckBox is only usable when second check is enabled and the module is not backup-selected.
        if (secondCheckEnabled && !module.isBackupSelected()) {
            holder.rightCheckBox.setEnabled(true);
            holder.rightCheckBox.setChecked(isRightChecked);
            holder.rightCheckLayout.setTag(position);
            holder.rightCheckLayout.setOnClickListener(this);
        } else {
            holder.rightCheckBox.setEnabled(false);
            holder.rightCheckLayout.setEnabled(false);
        }
    }

    public void bindItemView(AppViewHolder holder, AppModule module, int position, boolean isChecked,
        boolean isRightChecked) {
        // The checks below run in a fixed order and the first match wins. For example, a row with
        // a real size of 0 that also needs confirmation shows data_error, because the size check
        // comes first.
        if (holder == null || module == null) {
            return;
        }
        holder.nameText.setText(module.getPackageName());
        bindIcon(holder, module);
        int incompatible = isCombineMode() ?
            (UiUtil.isArkAppUnsupported(module) ? 1 : 0) : 0;
        if (incompatible == 1) {
            holder.detailsText.setText(activity.getResources().getString(StringIds2.app_signature_conflict));
            setItemEnabled(holder, false);
            // Only the combine-mode unsupported case also clears the module's checked flag.
            module.setChecked(false);
            holder.itemView.setClickable(false);
            return;
        }
        if (module.getAppSize() == 0 || module.getRealSize() == 0) {
            LogUtil.logInfo(TAG, "apk size is 0");
            holder.detailsText.setText(activity.getResources().getString(StringIds2.data_error));
            setItemEnabled(holder, false);
            return;
        }
        if (module.isFailed() && !UiUtil.isHarmonyOsFeatureEnabled()) {
            LogUtil.logInfo(TAG, "is hap app, but not hos!");
            holder.detailsText.setText(activity.getResources().getString(StringIds2.app_signature_conflict));
            setItemEnabled(holder, false);
            return;
        }
        if (module.isRequiresConfirm()) {
            holder.detailsText.setText(activity.getResources().getString(StringIds2.backup_app_lock_cannot_backup));
            setItemEnabled(holder, false);
            return;
        }
        if (!UiUtil.isAppAvailable(module)) {
            holder.detailsText.setText(activity.getResources().getString(StringIds2.app_signature_conflict));
            setItemEnabled(holder, false);
            holder.itemView.setClickable(false);
            return;
        }
        bindCheckBoxes(holder, module, position, isChecked, isRightChecked);
    }

    public final void bindIcon(AppViewHolder holder, AppModule module) {
        if (module.getIcon() != null) {
            holder.icon.setImageDrawable(module.getIcon());
        } else {
            holder.icon.setImageResource(DrawableIds.ic_list_app_data);
        }
    }

    /**
     * Updates the data source of the adapter. On large screen devices only app modules are kept.
     *
     * @param appList The data source of entire adapter
     */
    public void setData(List<AppModule> appList) {
        // The order matters. Filtering first makes getItemCount reflect the new list; disabledIds
        // is emptied before initCheckedStates refills it; initWechatState reads the seeded
        // checkedIds; refreshCheckState redraws last.
        this.appList = filterAppList(appList);
        resetAll();
        disabledIds.clear();
        initCheckedStates();
        initWechatState();
        refreshCheckState();
    }

    /**
     * Initialize check status
     */
    public final void initCheckedStates() {
        int checkState;
        AppModule module;
        final int count = getItemCount();
        // Unlike initCheckedItems, this covers rows of every type, not just BACKUP_APP. For
        // example, status 2 puts position i only into checkedIds, and the left side stays cleared
        // from resetAll.
        for (int i = 0; i < count; i++) {
            module = getItem(i);
            if (module == null) {
                continue;
            }
            checkState = module.getStatus();
            // 3: selected and checked, 1: selected only, 2: checked only
            if (checkState == 3) {
                setItemChecked(i, true);
                updateCheckedSet(i, true);
            } else if (checkState == 1) {
                setItemChecked(i, true);
            } else if (checkState == 2) {
                updateCheckedSet(i, true);
            } else {
                setItemChecked(i, false);
                updateCheckedSet(i, false);
            }
            if (module.isRequiresConfirm() || (module.isFailed() && !UiUtil.isHarmonyOsFeatureEnabled())
                || module.getRealSize() == 0 || !UiUtil.isAppAvailable(module)) {
                disabledIds.add((long) i);
            }
        }
    }

    /**
     * Activity call to update handler of adapter.
     *
     * @param handler handler from activity.
     */
    public void setHandler(Handler handler) {
        this.handler = handler;
    }

    @Override
    public int getItemCount() {
        // With no data the list is empty and every loop in this class runs zero times.
        return appList != null ? appList.size() : 0;
    }

    @Override
    public long getItemId(int position) {
        // The id is just the position, so the position-keyed sets lose meaning when the data
        // changes, which is why setData clears them.
        return position;
    }

    public AppModule getItem(int position) {
        // Returns null for positions at or beyond the end of the list.
        if (appList != null && position < appList.size()) {
            return appList.get(position);
        }
        return null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, final int position) {
        AppViewHolder holder = null;
        if (viewHolder instanceof AppViewHolder) {
            holder = (AppViewHolder) viewHolder;
        }
        if (holder == null) {
            return;
        }
        // The base bind only fixes text direction and checkbox style; it does not call
        // bindItemView itself.
        UiUtil.fixTextDirection(holder.nameText);
        UiUtil.setCheckBoxStyle(activity, holder.rightCheckBox);
    }

    @Override
    public void onClick(View view) {
        LogUtil.logInfo(TAG, "cacheCheckedExecuteItems onclick is");
        if (view == null) {
            return;
        }
        int id = view.getId();
        // Dispatches by id to the two layouts whose click listener bindCheckBoxes sets to this
        // adapter.
        if (id == ViewIds.left_cbox_layout) {
            onLeftCheckClick(view);
        } else if (id == ViewIds.right_cbox_layout) {
            onRightCheckClick(view);
        } else {
            LogUtil.logError(TAG, "no view id");
        }
    }

    /**
     * ViewHolder of App module item.
     */
    public static class AppViewHolder extends RecyclerView.ViewHolder {
        /**
         * Hides the superclass field of the same name but holds the same view.
         */
        public View itemView;

        public ImageView icon;

        public CheckBox leftCheckBox;

        public HwCheckBox rightCheckBox;

        public HwTextView nameText;

        public HwTextView detailsText;

        public HwTextView stateText;

        public LinearLayout leftCheckLayout;

        public LinearLayout rightCheckLayout;

        public HwTextView wechatText;

        /**
         * Constructor of ViewHolder which contains views of App module item.
         *
         * @param view Item view.
         */
        public AppViewHolder(View view) {
            super(view);
            itemView = view;
            icon = (ImageView) ViewUtils.findChildView(view, ViewIds.module_icon);

            leftCheckBox = (CheckBox) ViewUtils.findChildView(itemView, ViewIds.left_cbox);
            rightCheckBox = (HwCheckBox) ViewUtils.findChildView(itemView, ViewIds.right_cbox);

            nameText = (HwTextView) ViewUtils.findChildView(itemView, ViewIds.module_name);
            detailsText = (HwTextView) ViewUtils.findChildView(itemView, ViewIds.module_details);
            stateText = (HwTextView) ViewUtils.findChildView(itemView, ViewIds.state_tv);

            leftCheckLayout = (LinearLayout) ViewUtils.findChildView(itemView, ViewIds.left_cbox_layout);
            rightCheckLayout = (LinearLayout) ViewUtils.findChildView(itemView, ViewIds.right_cbox_layout);
            wechatText = (HwTextView) ViewUtils.findChildView(itemView, ViewIds.wechat_tv);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
        // Not attached on inflate (false) because RecyclerView attaches the view itself. The card
        // background is applied once per created holder, not on every bind.
        View itemView = (LayoutInflater.from(parent.getContext()).inflate(LayoutRes.frag_app_list_item,
            parent, false));
        AppViewHolder holder = new AppViewHolder(itemView);
        HwAdvancedCardView list_item = (HwAdvancedCardView) itemView.findViewById(ViewIds.list_item);
        UiUtil.setCardBackground(parent.getContext(), list_item);
        return holder;
    }

    public void selectAllAvailable() {
        final int count = getItemCount();
        for (int i = 0; i < count; i++) {
            AppModule module = getItem(i);
            if (module == null || module.getType() != BACKUP_APP) {
                continue;
            }
            int incompatible = isCombineMode() ?
                (UiUtil.isArkAppUnsupported(module) ? 1 : 0) : 0;
            if (module.isRequiresConfirm() || (module.isFailed()
                && !UiUtil.isHarmonyOsFeatureEnabled()) || module.getRealSize() == 0
                || !UiUtil.isAppAvailable(module) || incompatible == 1) {
                continue;
            }
            // Marks only the right side, and skips rows already backup-selected. It does not call
            // onSelectionChanged, so the count listener is not told.
            if (!isChecked(i) && !module.isBackupSelected()) {
                checkedIds.add((long) i);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Turns on the unsupported-app check and turns off the handler messages.
     */
    public abstract boolean isCombineMode();

    @Override
    public void refreshSelection() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            AppModule module = getItem(i);
            // Rows titled WECHAT_PACKAGE or QQ_PACKAGE keep their left selection; every other row
            // loses it, including null rows.
            boolean isWechatOrQq = module != null
                && (TextUtils.equals(module.getTitle(), BaseAppModuleMultiChoiceAdapter.WECHAT_PACKAGE)
                || TextUtils.equals(module.getTitle(), BaseAppModuleMultiChoiceAdapter.QQ_PACKAGE));
            if (isWechatOrQq) {
                continue;
            }
            if (isSelected(i)) {
                selectedIds.remove((long) i);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
    }

    public void deselectNonWechat() {
        int count = getItemCount();
        for (int i = 0; i < count; i++) {
            AppModule module = getItem(i);
            boolean isWechatOrQq = module != null
                && (TextUtils.equals(module.getTitle(), BaseAppModuleMultiChoiceAdapter.WECHAT_PACKAGE)
                || TextUtils.equals(module.getTitle(), BaseAppModuleMultiChoiceAdapter.QQ_PACKAGE));
            if (isWechatOrQq) {
                continue;
            }
            if (isChecked(i)) {
                checkedIds.remove((long) i);
            }
        }
        notifyDataSetChanged();
        onSelectionChanged();
        // Unlike refreshSelection, this clears the right side and, with auto-select on, also posts
        // 11.
        if (autoSelectAllowed && !isCombineMode()) {
            wechatAllSelected = false;
            handler.sendEmptyMessage(11);
        }
    }

    public final List<AppModule> filterAppList(List<AppModule> list) {
        // On other screens the list passed in is returned as it is, so the adapter shares that
        // list object.
        if (!UiUtil.isLargeScreenDevice()) {
            // normal screen or small screen
            return list;
        }
        // large screen
        List<AppModule> filterList = new ArrayList<>();
        // On large screens a new list holding only BACKUP_APP rows is built, so indexes shift
        // relative to the input list.
        for (AppModule module : list) {
            if (module.getType() == BACKUP_APP) {
                filterList.add(module);
            }
        }
        return filterList;
    }
}
