/*
 * Shows the backup records of an outside device as a swipeable list, using a SwipeListAdapter that
 * the hosting BackupToOutsideDeviceActivity owns and hands over through getSwipeAdapter.
 * showTargetFilesList binds that adapter and switches between the loading, empty and list views. A
 * tap passes a record to the host, or shows a privacy-space dialog for a restricted record. A long
 * press starts multi-select mode, which shows the delete and select-all bar and keeps the action
 * bar title in step with the selection count that the adapter reports through onCount. The
 * FlagCallback set by setListener or setActivity must be in place before the first long press,
 * because entering and leaving multi mode call it without a null check.
 */
package com.huawei.android.common.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.ListView;

import listener.DeleteFileListener;
import listener.ItemClickListener;

import com.huawei.android.backup.base.activity.BackupToOutsideBseActivity;
import com.huawei.android.backup.base.activity.BackupToOutsideDeviceActivity;
import com.huawei.android.backup.base.adapter.SwipeListAdapter;
import com.huawei.uikit.hwcheckbox.widget.HwCheckBox;
import com.huawei.uikit.hwimagebutton.widget.HwImageButton;

import app.backup.UiBaseUtils;
import app.callback.CountCallback;
import app.callback.FlagCallback;
import app.ids.LayoutRes;
import app.ids.StringIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.ui.DisplayCutoutHelper;
import app.ui.NumberFormatUtil;
import app.util.PrivacySpaceUtils;
import app.util3.LogUtil;

import backupinfo.BackupFilesInfo;

/**
 * More Records File List Fragment
 *
 */
public class MoreFileListFragment extends Fragment
         implements AbsListView.OnScrollListener, CountCallback, View.OnClickListener, View.OnTouchListener {
    private static final String TAG = "MoreFileListFragment";

    /**
     * Bundle key under which newInstance stores the device type.
     */
    private static final String DEVICE_TYPE = "deviceType";

    /**
     * This and the other view fields are looked up in onCreateView only on non-TV devices, so they
     * stay null on TV devices.
     */
    public ListView recordListView;

    public LinearLayout loadingLayout;

    public LinearLayout noFileLayout;

    /**
     * Not created here: showTargetFilesList takes it from the host each time it runs, and it stays
     * null when the host is not a BackupToOutsideDeviceActivity.
     */
    public SwipeListAdapter fileListAdapter;

    /**
     * Assigned only on the first long press, so title updates before that are skipped.
     */
    public ActionBar actionBar;

    /**
     * Boxed flag, auto-unboxed in conditions; true from a long press until exitMultiChoose or
     * resetMultiChooseState.
     */
    public Boolean multiMode = Boolean.FALSE;

    public LinearLayout multiCheckLayout;

    public HwImageButton deleteButton;

    public HwCheckBox selectAllButton;

    /**
     * Mirrors the select-all checkbox and is passed to the host's delete confirmation so it knows
     * whether every record was chosen.
     */
    public Boolean allSelected = Boolean.FALSE;

    public float touchX;

    /**
     * Receives true when multi mode starts and false when exitMultiChoose runs.
     */
    public FlagCallback listener;

    /**
     * Given to the adapter in showTargetFilesList; a swipe-delete is forwarded to the host, and
     * nothing happens when the host is another activity type.
     */
    public DeleteFileListener deleteFileListener = new DeleteFileListener() {
        @Override
        public void onDeleteClick(View view, BackupFilesInfo item, int position) {
            Activity activity = getActivity();
            BackupToOutsideBseActivity deviceActivity =
                    activity instanceof BackupToOutsideDeviceActivity ? (BackupToOutsideDeviceActivity) activity : null;
            if (deviceActivity != null) {
                deviceActivity.deleteFile(item);
            }
        }
    };

    /**
     * instantiate Fragment
     *
     * @param deviceType device type
     * @return Fragment
     */
    public static MoreFileListFragment newInstance(int deviceType) {
        LogUtil.logInfo(TAG, "MoreFileListFragment: newInstance");
        Bundle args = new Bundle();
        // The device type goes into the fragment arguments, which the framework keeps when it
        // recreates the fragment.
        args.putInt(DEVICE_TYPE, deviceType);
        MoreFileListFragment fragment = new MoreFileListFragment();
        LogUtil.logInfo(TAG, "create MoreFileListFragment done");
        fragment.setArguments(args);
        return fragment;
    }

    private void updateSelectedTitle(int count) {
        // Outside multi mode the action bar keeps its normal title.
        if (!multiMode) {
            return;
        }
        Context context = getActivity();
        String title = null;
        if (context != null) {
            String countStr = NumberFormatUtil.formatNumber(count);
            // The plural form is chosen from the raw count, while the number shown is the
            // localized text from NumberFormatUtil; with no activity attached the title is set to
            // null.
            title = context.getResources().getQuantityString(StringIds.clone_selected_items, count, countStr);
        }
        if (actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    private void showCreatePrivateSpaceDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        // The dialog cannot be dismissed by tapping outside it; cancel only closes it, and the
        // create button starts the privacy-space action in the system settings package.
        builder.setMessage(StringIds2.restore_record_create).setCancelable(false)
                .setNegativeButton(StringIds2.cancel, null)
                .setPositiveButton(StringIds2.FileManager_create, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent appIntent = new Intent();
                        appIntent.setAction("com.android.settings.PRIVACY_SPACE");
                        appIntent.setPackage("com.android.settings");
                        startActivity(appIntent);
                    }
                });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    /**
     * Adapter callback, registered through setmCallback, after the selection changes; for example
     * a count of 0 disables delete and unchecks select-all, while a count equal to every row
     * leaves the checkbox checked.
     */
    @Override
    public void onCount(int count) {
        if (count <= 0) {
            deleteButton.setEnabled(false);
        } else {
            deleteButton.setEnabled(true);
        }
        // Needs the fragment's view to exist, because the checkbox is looked up on each call.
        HwCheckBox allSelectButton = ViewUtils.findChildView(this.getView(), ViewIds.all_select_button);
        // The checkbox is first cleared and then set again only if the adapter reports every row
        // selected, so allSelected follows the adapter rather than the last button press.
        if (count >= 0) {
            allSelectButton.setChecked(false);
            allSelected = Boolean.FALSE;
        }
        if (fileListAdapter.isAllSelected()) {
            allSelectButton.setChecked(true);
            allSelected = Boolean.TRUE;
        }
        updateSelectedTitle(count);
    }

    /**
     * reset multi Choose State
     */
    public void resetMultiChooseState() {
        multiMode = Boolean.FALSE;
        if (actionBar != null) {
            actionBar.setTitle(getContext().getString(StringIds2.more_record_long));
        }
        multiCheckLayout.setVisibility(View.GONE);
    }

    public final void closeOpenItems() {
        // Closes rows only when the adapter's first open-item entry differs from -1.
        if (fileListAdapter != null && (int) fileListAdapter.getOpenItems().get(0) != -1) {
            fileListAdapter.closeAllItems();
        }
    }

    public SwipeListAdapter getFileListAdapter() {
        return this.fileListAdapter;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater == null) {
            LogUtil.logInfo(TAG, "inflater is null");
            // Returns an empty placeholder view so the fragment still has a view.
            return new View(this.getContext());
        }
        View view = inflater.inflate(LayoutRes.fragment_more_file_list, container, false);

        // On TV devices no views are bound and no list is shown; later methods that check these
        // fields for null then do nothing.
        if (!UiUtil.isTvDevice()) {

            LogUtil.logInfo(TAG, "onCreateView");
            loadingLayout = ViewUtils.findChildView(view, ViewIds.layout_loading);
            recordListView = ViewUtils.findChildView(view, ViewIds.list_more_records_fragment);
            noFileLayout = ViewUtils.findChildView(view, ViewIds.layout_nofile);
            deleteButton = ViewUtils.findChildView(view, ViewIds.all_delete_button);
            selectAllButton = ViewUtils.findChildView(view, ViewIds.all_select_button);
            multiCheckLayout = ViewUtils.findChildView(view, ViewIds.multiply_check_layout);
            // Both buttons route to onClick, which tells them apart by id.
            deleteButton.setOnClickListener(this);
            selectAllButton.setOnClickListener(this);
            // Delete stays disabled until onCount reports at least one selected record.
            deleteButton.setEnabled(false);
            multiCheckLayout.setVisibility(View.GONE);
            // If the host has no adapter yet, the list branch runs with a null adapter and the
            // loading view is hidden.
            showTargetFilesList();

            DisplayCutoutHelper.applyWindowInsets(getActivity(), recordListView);
        }

        return view;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // A row left swiped open is closed as soon as the user starts dragging the list.
        if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            closeOpenItems();
            LogUtil.logInfo(TAG, "SCROLL_STATE_TOUCH_SCROLL");
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event != null && event.getAction() == MotionEvent.ACTION_DOWN) {
            touchX = event.getX();
        }
        // Returning true consumes every event handed to this listener.
        return true;
    }

    public final void showKnowDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setMessage(StringIds2.restore_record_privatespace).setCancelable(false)
                .setPositiveButton(StringIds2.know_btn, null);
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        LogUtil.logDebug(TAG, "onConfigurationChanged");

        // Loading is shown and then replaced at once by whatever state showTargetFilesList chooses
        // for the current adapter.
        showLoadingState();
        showTargetFilesList();
    }

    /**
     * show the list of files
     */
    public void showTargetFilesList() {
        LogUtil.logInfo(TAG, "showTargetFilesList");
        Activity activity = getActivity();
        BackupToOutsideDeviceActivity deviceActivity =
                (activity instanceof BackupToOutsideDeviceActivity) ? (BackupToOutsideDeviceActivity) activity : null;
        if (deviceActivity != null) {
            // The adapter is fetched again on each call, so a host that replaced its adapter is
            // picked up when the list is refreshed.
            this.fileListAdapter = deviceActivity.getSwipeAdapter();
            if (this.fileListAdapter != null) {
                this.fileListAdapter.setDeleteFileListener(this.deleteFileListener);
            }
        }
        // Returns early on TV devices or before onCreateView, when these views are not bound.
        if (noFileLayout == null || recordListView == null || loadingLayout == null) {
            LogUtil.logError(TAG, "mNoFileLayout or mRecordListView or mLoadingLayout is null");
            return;
        }
        // The empty view is shown only when an adapter exists and has zero rows; a null adapter
        // takes the list branch.
        if (fileListAdapter != null && fileListAdapter.getCount() == 0) {
            noFileLayout.setVisibility(View.VISIBLE);
            loadingLayout.setVisibility(View.GONE);
            recordListView.setVisibility(View.GONE);
            ViewUtils.setVisibilitySafely(multiCheckLayout, View.GONE);
        } else {
            noFileLayout.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.GONE);
            // Keeps the adapter in multi mode when the selection bar is still visible, for example
            // when a configuration change rebinds during a selection.
            if (isMultiCheckLayoutVisible() && fileListAdapter != null) {
                fileListAdapter.setmIsMultiMode(true);
            }
            recordListView.setAdapter(fileListAdapter);
            if (fileListAdapter != null) {
                fileListAdapter.setmCallback(this);
            }
            recordListView.setVisibility(View.VISIBLE);
            recordListView.setOnScrollListener(this);
            // The click listener is set again on each bind, so the current adapter routes taps to
            // this fragment.
            bindItemClickListener();
        }
    }

    /**
     * 0 is View.VISIBLE.
     */
    public final boolean isMultiCheckLayoutVisible() {
        return multiCheckLayout != null && multiCheckLayout.getVisibility() == 0;
    }

    /**
     * Static entry points used by the anonymous ItemClickListener from bindItemClickListener.
     */
    public static void dispatchItemClick(MoreFileListFragment fileListFragment, View view, int position) {
        fileListFragment.onItemClick(view, position);
    }

    public static void dispatchItemLongClick(MoreFileListFragment fileListFragment, View view, int position) {
        fileListFragment.onItemLongClick(view, position);
    }

    public final void onItemClick(View view, int index) {
        // The tapped row's checkbox is toggled first; in multi mode that is the whole effect of
        // the tap.
        fileListAdapter.onRecordCheckBoxOnClick(index);
        if (fileListAdapter == null) {
            LogUtil.logError(TAG, "mFileListAdapter is null");
            return;
        }
        if (fileListAdapter.isMultiMode()) {
            return;
        }
        // When a row is swiped open, a tap only closes it and does not open the record.
        if ((int) fileListAdapter.getOpenItems().get(0) != -1) {
            fileListAdapter.closeAllItems();
            return;
        }

        BackupFilesInfo item = fileListAdapter.getItem(index);

        LogUtil.logInfo(TAG, "onItemClick before fastClick");
        // Restricted records are blocked for the primary user: without an available privacy user
        // the create dialog is offered, otherwise an information dialog.
        if (!UiBaseUtils.isSecondaryUser(getContext()) && item.isRestricted()) {
            if (!PrivacySpaceUtils.isPrivacyUserAvailable(getContext())) {
                showCreatePrivateSpaceDialog();
            } else {
                showKnowDialog();
            }
            return;
        }
        Activity activity = getActivity();
        BackupToOutsideDeviceActivity deviceActivity =
                activity instanceof BackupToOutsideDeviceActivity ? (BackupToOutsideDeviceActivity) activity : null;

        if (deviceActivity != null) {
            deviceActivity.onRecordItemClick(item);
        }
    }

    public final void onItemLongClick(View view, int position) {
        // Once in multi mode, a further long press just toggles that row like a tap.
        if (multiMode) {
            fileListAdapter.onRecordCheckBoxOnClick(position);
        } else {
            // Entering multi mode notifies the listener, shows the bar, sets the adapter flag and
            // fetches the action bar before onCount, so the title can be set.
            multiMode = true;
            listener.onFlag(true);
            multiCheckLayout.setVisibility(View.VISIBLE);
            fileListAdapter.setmIsMultiMode(true);
            actionBar = getActivity().getActionBar();
            // The title shows 1 before the pressed row is marked checked on the next lines.
            onCount(1);
            fileListAdapter.multiChoosingRecord(multiMode);
            fileListAdapter.oneRecordChecked(position);
            fileListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * exit Multi Choose
     */
    public void exitMultiChoose() {
        multiMode = Boolean.FALSE;
        if (actionBar != null) {
            actionBar.setTitle(getContext().getString(StringIds2.more_record_long));
        }
        multiCheckLayout.setVisibility(View.GONE);
        fileListAdapter.multiChoosingRecord(Boolean.FALSE);
        fileListAdapter.clearCheckedItems();
        listener.onFlag(false);
    }

    public void setListener(FlagCallback listener) {
        this.listener = listener;
    }

    /**
     * The hosting records screen: it is told when multi mode starts and ends (a FlagCallback).
     *
     * @param activity the records screen that adds this fragment
     */
    public void setActivity(BackupToOutsideBseActivity activity) {
        // The activity is stored only as the FlagCallback.
        setListener(activity);
    }

    /**
     * The host reloaded its records: the list is bound again to the host's adapter.
     */
    public void refreshRecords() {
        showTargetFilesList();
    }

    /**
     * The host started loading its records again.
     */
    public void showLoading() {
        showLoadingState();
    }

    /**
     * A record was deleted through the host's dialog: a row left swiped open is closed.
     */
    public void onRecordDeleted() {
        // Closes any row left swiped open after the deletion.
        closeOpenItems();
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {

    }

    public final void bindItemClickListener() {
        if (fileListAdapter == null) {
            return;
        }
        fileListAdapter.setItemClickListener(new ItemClickListener() {
            @Override
            public void onItemClick(View view, int pos) {
                dispatchItemClick(MoreFileListFragment.this, view, pos);
            }

            @Override
            public void onItemLongClick(View view, int pos) {
                dispatchItemLongClick(MoreFileListFragment.this, view, pos);
            }
        });
    }

    /**
     * show Loading State
     */
    public void showLoadingState() {
        // Only the list and loading views change; the empty view keeps its current visibility.
        if (loadingLayout != null && recordListView != null) {
            recordListView.setVisibility(View.GONE);
            loadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void onClick(View v) {
        LogUtil.logInfo(TAG, "onClick");
        if (v == null) {
            LogUtil.logInfo(TAG, "view is null");
            return;
        }
        if (v.getId() == ViewIds.all_delete_button) {
            Activity activity = getActivity();
            BackupToOutsideDeviceActivity deviceActivity =
                    (activity instanceof BackupToOutsideDeviceActivity) ? (BackupToOutsideDeviceActivity) activity
                            : null;
            if (deviceActivity != null) {
                // The host receives the adapter's checked items and whether select-all was on, and
                // shows its delete confirmation.
                deviceActivity.showDeleteConfirm(fileListAdapter.getmCheckedItems(), allSelected);
            }
        }
        if (v.getId() == ViewIds.all_select_button) {
            HwCheckBox selectButton = ViewUtils.findChildView(this.getView(), ViewIds.all_select_button);
            // The flag and checkbox are flipped before the adapter toggles its selection through
            // allSelected.
            if (allSelected) {
                selectButton.setChecked(false);
                allSelected = Boolean.FALSE;
            } else {
                selectButton.setChecked(true);
                allSelected = Boolean.TRUE;
            }
            fileListAdapter.allSelected();
        }
    }
}
