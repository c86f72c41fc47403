/*
 * Shows the media files of one directory as a grid or a list and lets the user select, open and
 * delete them; the files come from MediaModuleManager, looked up by the module type and directory
 * path in the creation arguments. onCreate reads the arguments, and onCreateView picks the grid
 * (photo or video types in ACTION_SELECT_BACKUP) or the list; initAdapter and loadData then fill
 * the adapter, which reports selection changes back through onCount. A delete goes from
 * deleteSelected through a confirm dialog to DeleteConfirmListener and a DeleteRunnable thread,
 * which removes the files and rebuilds selectedItems and leafList through deleteAndUpdate and
 * RefreshTask, and lastly tells the handler to close the progress dialog. Opening a file builds a
 * view intent on a worker thread and starts it on the UI thread. Leaving through OK, or through
 * back in file-select mode, writes the selection into each module's expanded flag and total size.
 */
package com.huawei.android.common.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.core.content.FileProvider;

import app.backup.execute.LeafMediaAdapter;
import app.bitmap.cache.BitmapLoader;
import app.callback.CountCallback;
import app.util.SafeActivityUtils;
import app.util.StringUtils;
import app.backup.datagrid.MediaModuleManager;
import app.ids.ColorRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.backup.media.MediaFileManager;
import app.backup.media.MediaFileUtil;
import app.backup.model.BaseModule;
import app.backup.model.CollatedModule;
import app.backup.model.ModuleGroup;
import app.navigation.BackupReportUtils;
import app.intent.ThreadFactoryUtil;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.uihelp.HwCustomMenuItem;
import com.huawei.android.backup.base.widget.HwMenuLayout;
import com.huawei.android.content.IntentExEx;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwProgressDialogInterface;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * Media file select.
 */
public class MediaLeafSelectFragment extends BackHandledFragment implements CountCallback, View.OnClickListener,
        AdapterView.OnItemClickListener, AbsListView.OnScrollListener, View.OnTouchListener {

    private static final String TAG = "MediaLeafSelectFragment";

    /**
     * The handler dismisses progressDialog for this message; DeleteRunnable sends it as the last
     * step of a delete.
     */
    private static final int DISPLAY_PROGRESS = 0;

    /**
     * Handler message that shows the empty-state view; scheduleEmptyCheck posts it with a 100 ms
     * delay.
     */
    private static final int EMPTY_VIEW = 1;

    /**
     * actionType value for which onCreateView may pick the grid and onItemClick may open a tapped
     * file instead of toggling it.
     */
    private static final int ACTION_SELECT_BACKUP = 113;

    /**
     * actionType value for which the back key writes the current selection into the modules
     * through updateItemSelection.
     */
    private static final int ACTION_SELECT_FILES = 115;

    /**
     * moduleType values compared against the key_module_type argument; photo, music and video each
     * get their own empty-state icon in showEmptyView.
     */
    private static final int MODULE_PHOTO = 503;

    private static final int MODULE_MUSIC = 504;

    private static final int MODULE_VIDEO = 505;

    private static final int MODULE_DOCUMENT = 506;

    /**
     * The private photo and video types only count in onCreateView, where they also qualify for
     * the grid layout.
     */
    private static final int MODULE_PRIVATE_PHOTO = 512;

    private static final int MODULE_PRIVATE_VIDEO = 514;

    /**
     * Holds the rows and their selection state; created in initAdapter, which onCreateView calls
     * after listView is chosen and before loadData.
     */
    public LeafMediaAdapter adapter = null;

    public LinearLayout noContentLayout;

    public LinearLayout progressLayout;

    public ImageView noContentImage;

    public MediaModuleManager dataManager;

    /**
     * Either gridView or the ListView from the layout, chosen once in onCreateView; showList,
     * showEmptyView and showProgressView toggle its visibility.
     */
    public AdapterView<? super BaseAdapter> listView;

    /**
     * Stays null in list mode, so each grid helper returns early there.
     */
    public GridView gridView;

    public CheckBox selectAllCheckBox;

    public HwButton okButton;

    public HwMenuLayout menuLayout;

    public HwCustomMenuItem selectAllCustomItem;

    /**
     * Gap and item size values from UiUtil.getGridConfig, refreshed by updateGridSpacing and read
     * by updateGridColumns.
     */
    public UiUtil.GridConfig spacingConfig;

    public MenuItem selectAllMenuItem;

    /**
     * Both come from the creation arguments in readArguments; a missing key leaves the field at 0,
     * which matches none of the constants above.
     */
    public int moduleType;

    public int actionType;

    /**
     * Directory whose ModuleGroup loadData looks up; stays null if the key_dir_path argument is
     * absent.
     */
    public String dirPath;

    public int selectedCount;

    /**
     * True when the last onCount reported as many selected items as the adapter holds;
     * toggleSelectAll uses it to choose between select and deselect.
     */
    public boolean allSelected = false;

    /**
     * Raw screen coordinates of the last touch on the list, written by onTouch and read by
     * onItemClick to tell a tap on the info area from a tap elsewhere.
     */
    public float touchRawX;

    public float touchRawY;

    /**
     * Set in onActivityCreated; the EMPTY_VIEW handler keeps re-posting itself until this is true.
     */
    public boolean activityCreated = false;

    /**
     * Created by DeleteConfirmListener when a delete starts, and dismissed by the handler or in
     * onDestroy.
     */
    public HwProgressDialogInterface progressDialog;

    /**
     * Set by saveAndExit and by the back key in file-select mode, and read only through
     * isCancelled.
     */
    public boolean cancelled = false;

    /**
     * Items of the current directory as returned by ModuleGroup.getModules; RefreshTask overwrites
     * its contents with the items that survive a delete.
     */
    public List<CollatedModule> leafList = null;

    static class DeleteConfirmListener implements DialogInterface.OnClickListener {
        private final MediaLeafSelectFragment fragment;

        /**
         * Display names used as file paths, gathered by deleteSelected and passed unchanged to
         * MediaFileManager.deleteMediaPaths.
         */
        private final List paths;

        DeleteConfirmListener(MediaLeafSelectFragment paramFragment, List paramList) {
            this.fragment = paramFragment;
            this.paths = paramList;
        }

        /**
         * Runs on the UI thread when the delete button is pressed. It shows the progress dialog
         * first, then hands the deletion to a separate thread so the UI thread is not blocked
         * while files are removed.
         */
        @Override
        public void onClick(DialogInterface dialog, int which) {
            showProgress(this.fragment.getString(StringIds2.deleting));
            new Thread(new DeleteRunnable(this), "deleteFileThread").start();
        }

        /**
         * When the fragment has no activity no dialog is created, but onClick still starts the
         * delete thread.
         */
        private void showProgress(String message) {
            Activity activity = this.fragment.getActivity();
            if (activity == null) {
                return;
            }
            this.fragment.progressDialog = WidgetBuilder.createProgressDialog(activity);
            this.fragment.progressDialog.setMessage(message);
            this.fragment.progressDialog.show();
        }
    }

    /**
     * Background body of a delete. The lists are rebuilt and the report is sent before the message
     * that closes the progress dialog.
     */
    static class DeleteRunnable implements Runnable {
        private final MediaLeafSelectFragment.DeleteConfirmListener confirmListener;

        DeleteRunnable(MediaLeafSelectFragment.DeleteConfirmListener paramDeleteConfirmListener) {
            this.confirmListener = paramDeleteConfirmListener;
        }

        @Override
        public void run() {
            // deletedPaths holds only the paths MediaFileManager reports as removed; only those
            // are dropped from the list and counted in the report.
            List deletedPaths = MediaFileManager.deleteMediaPaths(this.confirmListener.fragment.moduleType, this.confirmListener.paths);
            MediaLeafSelectFragment.updateAfterDelete(this.confirmListener.fragment, deletedPaths);
            Context localContext = this.confirmListener.fragment.getContext();
            BackupReportUtils.reportDeleteMediaFile(localContext,
                this.confirmListener.fragment.getCategoryName(this.confirmListener.fragment.moduleType),
                deletedPaths.size());
            // Message 0 makes the handler dismiss progressDialog on the thread the handler was
            // created on.
            this.confirmListener.fragment.handler.sendEmptyMessage(MediaLeafSelectFragment.DISPLAY_PROGRESS);
        }
    }

    /**
     * Reads an adapter position stored as an Integer tag on the clicked view; a missing or
     * non-Integer tag yields 0, so the click then acts on the first item.
     */
    public final int getTagPosition(View view) {
        if ((view.getTag() instanceof Integer)) {
            return ((Integer) view.getTag());
        }

        return 0;
    }

    /**
     * Bound to the thread that constructs the fragment; the delete thread and scheduleEmptyCheck
     * both post to it.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message paramMessage) {
            LogUtil.logInfoArgs(TAG, "handleMessage msg.what = ", Integer.valueOf(paramMessage.what)
            );
            switch (paramMessage.what) {
                case DISPLAY_PROGRESS: {
                    if (MediaLeafSelectFragment.this.progressDialog != null) {
                        MediaLeafSelectFragment.this.progressDialog.dismiss();
                    }
                    break;
                }

                case EMPTY_VIEW: {
                    // The empty view is shown once the activity is created. Until then the
                    // message is re-posted every 100 ms.
                    if (activityCreated) {
                        showEmptyView();
                    } else {
                        sendEmptyMessageDelayed(EMPTY_VIEW, 100L);
                    }
                    break;
                }

                default: {
                    LogUtil.logInfo(TAG, "message do not need handle");
                    break;
                }
            }
        }
    };

    /**
     * The adapter receives moduleType as its mode and actionType as its layout type, and reports
     * item clicks and selection counts back to this fragment through onItemClick and onCount.
     */
    public void initAdapter() {
        adapter = new LeafMediaAdapter(this.activity);
        adapter.setMode(this.moduleType);
        adapter.setLayoutType(this.actionType);
        adapter.setOnItemClickListener(this);
        adapter.setListener(this);
    }

    /**
     * After deleteAndUpdate it holds the directory's items minus the deleted ones; RefreshTask
     * copies it back into leafList.
     */
    public List<CollatedModule> selectedItems = new ArrayList<>();

    /**
     * Wraps viewFile so it can run on a thread from ThreadFactoryUtil; viewFile then posts the
     * resulting intent back to the UI thread.
     */
    public class ViewFileTask implements Runnable {
        public int position;

        public ViewFileTask(int position) {
            this.position = position;
        }

        @Override
        public void run() {
            MediaLeafSelectFragment.this.viewFile(position);
        }
    }

    /**
     * postRefreshList posts this to the UI thread after a delete, to show the surviving items.
     */
    public class RefreshTask implements Runnable {
        public RefreshTask() {
        }

        @Override
        public void run() {
            // leafList is cleared before the copy; this does not empty selectedItems, because
            // deleteAndUpdate filled that as a separate list.
            if (null != leafList) {
                leafList.clear();
                leafList.addAll(selectedItems);
                adapter.setItems(leafList);
                // With items left the menu stays visible; an empty list falls through to the
                // empty-view path below.
                if (!leafList.isEmpty()) {
                    refreshMenu(true);
                    return;
                }
                // fall down
            }
            // Reached when leafList is null or now empty: the adapter is given that list, the
            // empty view is scheduled and the menu is hidden.
            adapter.setItems(leafList);
            scheduleEmptyCheck();
            refreshMenu(false);
        }
    }


    public final void updateGridColumns() {
        if (gridView == null || spacingConfig == null) {
            return;
        }

        // The config's width and columns follow the short screen side and its height and rows the
        // long side, so landscape takes the latter.
        if (UiUtil.isPortrait(getActivity())) {
            gridView.setColumnWidth(spacingConfig.getItemWidth());
            gridView.setNumColumns(spacingConfig.getColumns());
        } else {
            gridView.setColumnWidth(spacingConfig.getItemHeight());
            gridView.setNumColumns(spacingConfig.getRows());
        }
    }

    /**
     * Both branches rebuild the options menu; the flag only decides whether the bottom menu layout
     * is shown or removed from the layout.
     */
    public void refreshMenu(boolean paramBoolean) {
        LogUtil.logInfo(TAG, "refreshMenu");
        if (paramBoolean) {
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
            if (menuLayout != null) {
                menuLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (activity != null) {
                activity.invalidateOptionsMenu();
            }
            if (menuLayout != null) {
                menuLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * getActivity must not be null here; deleteAndUpdate checks that before calling.
     */
    public final void postRefreshList() {
        Runnable localRefreshTask = new RefreshTask();
        getActivity().runOnUiThread(localRefreshTask);
    }

    /**
     * Goes through the handler rather than calling showEmptyView directly, so the view is only
     * shown once activityCreated is true.
     */
    public void scheduleEmptyCheck() {
        handler.sendEmptyMessageDelayed(EMPTY_VIEW, 100L);
    }

    public void setSelectedCount(int selectedCount) {
        this.selectedCount = selectedCount;
    }

    public void setCancelled(boolean paramBoolean) {
        this.cancelled = paramBoolean;
    }

    /**
     * Reloads spacingConfig for the current screen and applies its gap on both axes, then
     * recomputes the columns from the new config; without a grid only the config is refreshed.
     */
    public final void updateGridSpacing() {
        this.spacingConfig = UiUtil.getGridConfig(getActivity());
        if ((this.gridView != null) && (this.spacingConfig != null)) {
            this.gridView.setHorizontalSpacing(this.spacingConfig.getGap());
            this.gridView.setVerticalSpacing(this.spacingConfig.getGap());

        }
        updateGridColumns();
    }

    /**
     * Puts the select-all label and icon on both the options menu item and the custom menu item,
     * with the icon set chosen by isNotEmui50Device. Skipped when the fragment is detached,
     * because getResources needs a host.
     */
    public void updateSelectAllMenu() {
        if (!isAdded()) {
            return;
        }
        if (UiUtil.isNotEmui50Device()) {
            UiUtil.setMenuItem(selectAllMenuItem,
                StringIds2.select_all,
                getResources().getDrawable(DrawableIds.menu_all_selector_emui4),
                false);
            UiUtil.setMenuItemStyle(selectAllCustomItem,
                StringIds2.select_all,
                getResources().getDrawable(DrawableIds.menu_all_selector_emui4),
                ColorRes.menu_text_black_color);
        } else {
            UiUtil.setMenuItem(selectAllMenuItem,
                StringIds2.select_all,
                getResources().getDrawable(DrawableIds.menu_all_selector),
                false);
            UiUtil.setMenuItemStyle(selectAllCustomItem,
                StringIds2.select_all,
                getResources().getDrawable(DrawableIds.menu_all_selector),
                ColorRes.menu_text_black_color);
        }
    }

    /**
     * Counterpart of updateSelectAllMenu: it switches both menu items to the select-none label,
     * icon and text colour, and passes true where the select-all variant passes false.
     */
    public void updateSelectNoneMenu() {
        if (isAdded()) {
            if (UiUtil.isNotEmui50Device()) {
                UiUtil.setMenuItem(selectAllMenuItem,
                    StringIds2.select_null,
                    getResources().getDrawable(DrawableIds.menu_disall_selector_emui4),
                    true);
                UiUtil.setMenuItemStyle(selectAllCustomItem,
                    StringIds2.select_null,
                    getResources().getDrawable(DrawableIds.menu_disall_selector_emui4),
                    ColorRes.menu_text_jalam_color);
            } else {
                UiUtil.setMenuItem(selectAllMenuItem,
                    StringIds2.select_null,
                    getResources().getDrawable(DrawableIds.menu_disall_selector),
                    true);
                UiUtil.setMenuItemStyle(selectAllCustomItem,
                    StringIds2.select_null,
                    getResources().getDrawable(DrawableIds.menu_disall_selector),
                    ColorRes.menu_text_jalam_color);
            }
        }
    }

    /**
     * Adjust empty view height.
     */
    public void adjustEmptyViewHeight(Context activity, View view) {
        // Sets the top margin of a visible empty view. Portrait uses 30% of the screen height
        // minus the status and action bars: a 2340 px screen with an 80 px status bar and a 150 px
        // action bar gives 702 - 80 - 150 = 472 px. Landscape uses half of what remains after the
        // status bar and the empty-state bitmap height, minus the action bar, e.g. (1080 - 80 -
        // 200) * 0.5 - 150 = 250 px. A result of 0 or less leaves the margin unchanged.
        if (view != null && view.getVisibility() == View.VISIBLE) {
            DisplayMetrics displayMetrics = UiUtil.getDisplayMetrics2(activity);
            int statusBarHeight = UiUtil.getStatusBarHeight(activity);
            int actionBarHeight = UiUtil.getActionBarHeight(activity);
            float bitmapHeight = 0;
            int height;
            if (UiUtil.isPortrait(activity)) {
                height = (int) (displayMetrics.heightPixels * 0.3f - statusBarHeight - actionBarHeight);
            } else {
                // The bitmap is decoded only to read its height; if decoding fails, the height
                // counts as 0.
                Bitmap bitmap = BitmapFactory.decodeResource(getResources(), DrawableIds.ic_no_file);
                if (bitmap != null) {
                    bitmapHeight = bitmap.getHeight();
                }
                LogUtil.logInfoArgs(TAG, "bitmapHeight = ", bitmapHeight);
                height = (int) ((displayMetrics.heightPixels - statusBarHeight - bitmapHeight) * 0.5f
                    - actionBarHeight);
            }
            if (height <= 0) {
                LogUtil.logError(TAG, "Cal height error.");
                return;
            }
            UiUtil.setViewTopMargin(view, height);
        }
    }

    /**
     * Shows the spinner, then fills the list from the ModuleGroup stored for moduleType and
     * dirPath. If no group is found, the spinner stays visible and the menu is left as it was.
     */
    public void loadData() {
        showProgressView();
        ModuleGroup moduleGroup = dataManager.findModuleByPath(moduleType, dirPath);
        if (moduleGroup != null) {
            leafList = moduleGroup.getModules();
            // A null or empty module list goes through the delayed empty view instead of showList,
            // and hides the bottom menu.
            if (leafList != null && !leafList.isEmpty()) {
                showList(leafList);
                refreshMenu(true);
            } else {
                scheduleEmptyCheck();
                refreshMenu(false);
            }
        }
    }

    public void showList(List<CollatedModule> modules) {
        // Attaches the adapter before giving it items, then shows the list and hides both the
        // empty layout and the progress layout.
        listView.setAdapter(adapter);
        adapter.setItems(modules);
        listView.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Builds a dialog that can't be cancelled, whose positive button starts the delete of the
     * given paths; an empty list still shows the prompt.
     */
    public final void confirmDelete(List<String> modules) {
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        HwDialogInterface dialog = WidgetBuilder.createDialog(activity);
        dialog.setMessage(getString(StringIds2.FileManager_delete_prompt));
        dialog.setNegativeButton(StringIds2.cancel, null);
        DialogInterface.OnClickListener deleteListener = createDeleteListener(modules);
        dialog.setPositiveButton(StringIds2.FileManager_delete, deleteListener);
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.show();
        dialog.getButton(android.content.DialogInterface.BUTTON_POSITIVE)
            .setTextColor(getResources().getColor(ColorRes.emui_color_8));
    }

    public final DialogInterface.OnClickListener createDeleteListener(List<String> paths) {
        return new DeleteConfirmListener(this, paths);
    }

    /**
     * Called from the handler after a delay, so it returns if the fragment is detached by then.
     * The layout is made visible before adjustEmptyViewHeight, which only adjusts visible views.
     * Module types without their own case keep the generic no-file icon.
     */
    public void showEmptyView() {
        if (!isAdded()) {
            return;
        }
        Drawable drawable = getResources().getDrawable(DrawableIds.ic_no_file);
        listView.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);
        adjustEmptyViewHeight(getActivity(), noContentLayout);
        switch (moduleType) {
            case MODULE_PHOTO:
                drawable = getResources().getDrawable(DrawableIds.ic_no_picture);
                break;
            case MODULE_MUSIC:
                drawable = getResources().getDrawable(DrawableIds.ic_no_music);
                break;
            case MODULE_VIDEO:
                drawable = getResources().getDrawable(DrawableIds.ic_no_video);
                break;
            case MODULE_DOCUMENT:
                drawable = getResources().getDrawable(DrawableIds.ic_no_file);
                break;
            default:
                break;
        }
        if (noContentImage != null) {
            noContentImage.setImageDrawable(drawable);
        }
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * Shows only the progress layout; loadData calls it before the lookup.
     */
    public void showProgressView() {
        noContentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    @Override
    public void initEmuiState() {
        super.initEmuiState();
        dataManager = MediaModuleManager.getInstance();
    }

    @Override
    public void updateActionBar() {
        updateTitle(0);
    }

    /**
     * Returns false in every case, so this fragment never consumes the back key; in file-select
     * mode the selection is first written into the modules.
     */
    @Override
    public boolean isBackHandled() {
        if (actionType == ACTION_SELECT_FILES) {
            setCancelled(true);
            updateItemSelection();
        }
        return false;
    }

    /**
     * start view file
     *
     * @param paramIntent view file intent
     */
    public final void startViewIntent(final Intent paramIntent) {
        // viewFile calls this from a worker thread, so the start is posted to the UI thread, where
        // getActivity is read again when the runnable runs.
        if (!isAdded()) {
            return;
        }
        final Activity activity = getActivity();
        if (activity == null) {
            return;
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                SafeActivityUtils.startActivitySafely(MediaLeafSelectFragment.this.getActivity()
                    , paramIntent, "MediaLeafSelectFragment");
            }
        });
    }

    /**
     * Only applies when the grid exists and the inherited isEmui50 flag is set. Callers pass true
     * in landscape, which gives 6 dp of bottom padding; portrait gets 54 dp.
     */
    public final void updateGridPadding(boolean paramBoolean) {
        if ((this.gridView == null) || (!isEmui50)) {
            return;
        }
        if (paramBoolean) {
            this.gridView.setPadding(this.gridView.getPaddingLeft(),
                this.gridView.getPaddingTop(), this.gridView.getPaddingRight(), UiUtil.dpToPx(
                    HwBackupBaseApplication.getInstance().getApplicationContext(), 6.0F));
        } else {
            this.gridView.setPadding(this.gridView.getPaddingLeft(),
                this.gridView.getPaddingTop(), this.gridView.getPaddingRight(), UiUtil.dpToPx(
                    HwBackupBaseApplication.getInstance().getApplicationContext(), 54.0F));
        }
    }

    /**
     * onActivityCreated
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Setting this releases any EMPTY_VIEW message the handler is re-posting.
        activityCreated = true;
        LogUtil.logInfo(TAG, "onActivityCreated ");
    }

    public boolean isCancelled() {
        return cancelled;
    }

    public boolean isActivityCreated() {
        return activityCreated;
    }

    /**
     * Dispatches by view id. The back icon (the system icon1 or left_icon) presses back, either
     * select-all checkbox toggles all items, and icon2 or the OK button saves and leaves.
     * cb_layout toggles the tagged item, sys_app_icon opens the tagged file on a new thread, and
     * delete_menu asks to delete the selection.
     */
    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        int id = view.getId();
        if (id == Resources.getSystem().getIdentifier("icon1", "id", "android") || id == ViewIds.left_icon) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == ViewIds.check_box_select || id == ViewIds.check_box_select_third) {
            toggleSelectAll();
        } else if (id == Resources.getSystem().getIdentifier("icon2", "id", "android") || id == ViewIds.bt_ok) {
            saveAndExit();
        } else if (id == ViewIds.cb_layout) {
            adapter.toggleItem(getTagPosition(view));
        } else if (id == ViewIds.sys_app_icon) {
            int position = getTagPosition(view);
            ThreadFactoryUtil.createThread(new ViewFileTask(position), "viewFileThread", true);
        } else if (id == ViewIds.delete_menu) {
            deleteSelected();
        } else {
            LogUtil.logDebug(TAG, "click do not need handle");
        }
    }

    /**
     * The empty view is re-measured on every change; the rest only runs when isEmui30 and
     * isSupportOrientation are set and the fragment has an activity.
     */
    @Override
    public void onConfigurationChanged(Configuration paramConfiguration) {
        super.onConfigurationChanged(paramConfiguration);
        Activity activity = getActivity();
        adjustEmptyViewHeight(getActivity(), this.noContentLayout);
        if ((!isEmui30) || (!isSupportOrientation) || (activity == null)) {
            return;
        }

        // Only photo and video count here; other types, the private ones included, take the
        // full-width list branch. When onCreateView chose the list, gridView is null and the grid
        // helpers return early, though updateGridSpacing still refreshes spacingConfig.
        boolean isPicGridMode = moduleType == MODULE_PHOTO
            || moduleType == MODULE_VIDEO;
        if (isPicGridMode) {
            // Past the split-screen threshold the whole config is reloaded, which also resets the
            // columns; otherwise only the column count and width are recomputed from the existing
            // config.
            if (UiUtil.isSplitScreenReached(getActivity())) {
                updateGridSpacing();
            } else {
                updateGridColumns();
            }
            // Landscape passes true, which gives the smaller bottom padding.
            boolean supportMoreMenu = !UiUtil.isPortrait(HwBackupBaseApplication.getInstance());
            updateGridPadding(supportMoreMenu);
            if (adapter != null) {
                adapter.notifyDataSetChanged();
            }
        } else {
            UiUtil.setFullWidth(getActivity(), listView);
        }
        // The options menu is rebuilt only below the split-screen threshold.
        if (!UiUtil.isSplitScreenReached(getActivity())) {
            activity.invalidateOptionsMenu();
        }
        UiUtil.setWidthByScreen(getActivity(), okButton);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // The arguments are read before super.onCreate, so moduleType, actionType and dirPath are
        // already set when the base class's onCreate runs.
        Bundle arguments = this.getArguments();
        if (arguments != null) {
            readArguments(arguments);
        }
        super.onCreate(savedInstanceState);
        LogUtil.logDebug(TAG, "onCreate");

        // sync menu item
        setHasOptionsMenu(true);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With no inflater a bare View is returned, and none of the view fields are set.
        if (inflater == null) {
            LogUtil.logInfo(TAG, "inflater is null");
            return new View(getContext());
        }
        LogUtil.logInfo(TAG, "onCreateView");
        View view = inflater.inflate(UiUtil.getCp3LayoutId(activity,
            "frag_leaf_module_select", LayoutRes.frag_leaf_module_select), container, false);
        this.noContentLayout = (LinearLayout) ViewUtils.findChildView(view, ViewIds.nocontent_ll);
        this.progressLayout = (LinearLayout) ViewUtils.findChildView(view, ViewIds.progress_ll);
        this.noContentImage = (ImageView) ViewUtils.findChildView(view, ViewIds.no_content_img);
        this.okButton = (HwButton) ViewUtils.findChildView(view, ViewIds.bt_ok);

        // The grid layout needs both a photo or video type (private ones included) and
        // ACTION_SELECT_BACKUP; every other combination gets the list.
        boolean isPicGridMode =
            moduleType == MODULE_PHOTO ||
                moduleType == MODULE_VIDEO ||
                moduleType == MODULE_PRIVATE_PHOTO ||
                moduleType == MODULE_PRIVATE_VIDEO;
        boolean useGrid = isPicGridMode && actionType == ACTION_SELECT_BACKUP;
        if (useGrid) {
            // Each mode hides the other mode's select-all row and takes its checkbox from the row
            // it keeps.
            ViewUtils.findChildView(view, ViewIds.select_all_layout).setVisibility(View.GONE);
            this.selectAllCheckBox = (CheckBox) ViewUtils.findChildView(view, ViewIds.check_box_select_third);
            this.gridView = (GridView) ViewUtils.findChildView(view, ViewIds.grid_gv);
            updateGridSpacing();
            gridView.setOnScrollListener(this);
            listView = gridView;
            updateGridPadding(!UiUtil.isPortrait(HwBackupBaseApplication.getInstance()));
        } else {
            ViewUtils.findChildView(view, ViewIds.ll_select_all_third).setVisibility(View.GONE);
            selectAllCheckBox = (CheckBox) ViewUtils.findChildView(view, ViewIds.check_box_select);
            ListView list = (ListView) ViewUtils.findChildView(view, ViewIds.list_lv);
            // The footer is added as not selectable, so it does not act as a list row.
            list.addFooterView(View.inflate(getActivity(),
                LayoutRes.data_select_footer_view, null), null, false);
            ViewUtils.setListChoiceMode(list);
            list.setOnScrollListener(this);
            // The touch and item-click listeners are set only on the list, so touchRawX and
            // touchRawY are only updated in list mode.
            list.setOnTouchListener(this);
            list.setOnItemClickListener(this);
            listView = list;
            UiUtil.setFullWidth(getActivity(), listView);
        }
        listView.setVisibility(View.VISIBLE);
        // The adapter is created after listView is chosen and before loadData, which attaches it
        // and gives it items.
        initAdapter();
        loadData();
        UiUtil.setWidthByScreen(getActivity(), okButton);
        okButton.setOnClickListener(this);
        selectAllCheckBox.setOnClickListener(this);
        UiUtil.setCheckBoxStyle(getActivity(), this.selectAllCheckBox);
        return view;
    }

    @Override
    public void onDestroy() {
        // A dialog left open by a running delete is closed along with the fragment.
        if (progressDialog != null) {
            progressDialog.dismiss();
        }
        super.onDestroy();
        LogUtil.logInfo(TAG, "onDestroy");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // In ACTION_SELECT_BACKUP, a tap whose last recorded raw point lies inside the item's info
        // area opens the file on a new thread; any other tap toggles that item's selection.
        if (UiUtil.isPointInView(ViewUtils.findChildView(view,
            ViewIds.ll_module_info), touchRawX, touchRawY) && actionType == ACTION_SELECT_BACKUP) {
            ThreadFactoryUtil.createThread(new ViewFileTask(position), "viewFileThread", true);
        } else {
            if (adapter != null) {
                adapter.toggleItem(position);
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logInfo(TAG, "onResume");
    }

    @Override
    public void onScroll(AbsListView view, int paramInt1, int paramInt2, int paramInt3) {
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        // Image loading pauses during a fling and for any other state, and resumes on touch
        // scroll; on idle it resumes and the rows are redrawn.
        switch (scrollState) {
            case SCROLL_STATE_FLING:
                BitmapLoader.getInstance().pause();
                break;
            case SCROLL_STATE_IDLE:
                BitmapLoader.getInstance().resume();
                this.adapter.notifyDataSetChanged();
                break;
            case SCROLL_STATE_TOUCH_SCROLL:
                BitmapLoader.getInstance().resume();
                break;
            default:
                BitmapLoader.getInstance().pause();
                break;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (event == null) {
            return false;
        }
        // DOWN, MOVE and UP fall through to the code below and record the raw point, while other
        // actions return early. It returns false in every case, so the list still handles the
        // event.
        switch (event.getAction()) {
            default:
                return false;
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:

        }
        this.touchRawX = event.getRawX();
        this.touchRawY = event.getRawY();
        return false;
    }

    @Override
    public void onCount(int count) {
        // The title uses the adapter's own selected count, while the field takes the callback's
        // count. allSelected compares against adapter.getCount: with 5 items and a count of 5 it
        // becomes true, so the next toggleSelectAll deselects all.
        updateTitle(adapter.getSelectedCount());
        LogUtil.logDebugArgs(TAG, "onItemSelectedChange count = ", count);
        setSelectedCount(count);
        allSelected = (count == adapter.getCount());
    }

    public void toggleSelectAll() {
        if (!allSelected) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
    }

    public final void deleteSelected() {
        // Each selected id is used as an adapter position, and the item's display name is taken as
        // its file path; null ids and missing items are skipped.
        List<String> paths = new ArrayList<String>();
        for (Long id : adapter.getSelectedIds()) {
            if (id == null) {
                continue;
            }
            CollatedModule imgModule = adapter.getItem(id.intValue());
            if (imgModule != null) {
                String path = imgModule.getDisplayName();
                paths.add(path);
            }
        }
        confirmDelete(paths);
    }

    /**
     * Marks the fragment cancelled, writes the selection into the modules, then presses back.
     */
    public void saveAndExit() {
        setCancelled(true);
        updateItemSelection();
        if (activity != null) {
            activity.onBackPressed();
        }
    }

    /**
     * view file.
     *
     * @param position the index of file need to be view.
     */
    public void viewFile(int position) {
        // Runs on a worker thread through ViewFileTask. The MIME type follows moduleType, not the
        // file itself.
        Intent intent = new Intent(Intent.ACTION_VIEW);
        String type = MediaFileUtil.getMimeType(moduleType);
        CollatedModule fileModule = adapter.getItem(position);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            IntentExEx.addHwFlags(intent, 16);
        }
        if (fileModule == null) {
            return;
        }
        String path = fileModule.getDisplayName();
        // Paths under this backup directory are not previewed; the log marks them as encrypted.
        if (path.contains("/Huawei/Backup")) {
            LogUtil.logError(TAG, "viewFile: encrypt media file not support preview.");
            return;
        }
        File file = SdCardFileOperateUtils.getFile(path);
        // From Android N on, the platform refuses file URIs passed in intents, so a FileProvider
        // content URI with a read grant is used; older versions use Uri.fromFile.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            ContextWrapper wrapper = getActivity();
            if (wrapper == null) {
                LogUtil.logWarn(TAG, "viewFile: activity should not be null !");
                return;
            }
            try {
                intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                Uri uri = FileProvider.getUriForFile(wrapper.getApplicationContext(),
                    "com.huawei.localBackup.fileProvider", file);
                intent.setDataAndType(uri, type);
            } catch (IllegalArgumentException iae) {
                LogUtil.logError(TAG, "viewFile: error argument");
                return;
            }
        } else {
            Uri uri = Uri.fromFile(file);
            intent.setDataAndType(uri, type);
        }
        startViewIntent(intent);
    }

    public void updateItemSelection() {
        // Writes the adapter's selection into the modules. A selected item is expanded and its
        // total size set to its real size, while an unselected one is collapsed with a total size
        // of 0; null items are skipped.
        int adapterCount = adapter.getCount();
        for (int i = 0; i < adapterCount; i++) {
            BaseModule moduleGroup = adapter.getItem(i);
            if (adapter.isSelected(i)) {
                if (moduleGroup != null) {
                    moduleGroup.setExpanded(true);
                    moduleGroup.setTotalSize(moduleGroup.getRealSize());
                }
            } else {
                if (moduleGroup != null) {
                    moduleGroup.setExpanded(false);
                    moduleGroup.setTotalSize(0L);
                }
            }
        }
    }

    /**
     * Removes only the first item whose display name equals the given path. The break right after
     * remove stops the for-each, which could otherwise throw ConcurrentModificationException on
     * its next step.
     */
    public final void removeFileFromList(String displayName) {
        for (CollatedModule item : selectedItems) {
            if (item != null) {
                if (!StringUtils.isEqual(item.getDisplayName(), displayName)) {
                    continue;
                }
                selectedItems.remove(item);
                break;
            }
        }
    }

    /**
     * this method will be called when complete delete.
     *
     * @param paramList paths of the deleted files
     */
    public final void deleteAndUpdate(List<String> paramList) {
        // selectedItems is rebuilt from the full leafList, then each deleted path is removed; for
        // example, items a, b and c with b deleted leave a and c.
        this.selectedItems.clear();
        if (this.leafList != null) {
            selectedItems.addAll(this.leafList);
        }
        for (String str : paramList) {
            if (str == null) {
                continue;
            }
            removeFileFromList(str);
        }
        // The adapter's selection is cleared and the count reset, because the old selected
        // positions no longer match the list.
        if (adapter != null) {
            this.adapter.clearSelection();
        }
        setSelectedCount(0);
        // This runs on the delete thread, so the refresh is posted to the UI thread; without an
        // activity nothing is redrawn.
        if (getActivity() == null) {
            LogUtil.logError(TAG, "deleteAndUpdate activity is null");
            return;
        } else {
            postRefreshList();
            return;
        }
    }

    /**
     * read create arguments.
     */
    public void readArguments(Bundle bundle) {
        // Each key is read only when present, so a missing key keeps the field's previous value.
        if (bundle == null) {
            return;
        }
        if (bundle.containsKey("key_module_type")) {
            this.moduleType = BundleUtils.getSafeInt(bundle, "key_module_type");
        }
        if (bundle.containsKey("key_action")) {
            this.actionType = BundleUtils.getSafeInt(bundle, "key_action");
        }
        if (bundle.containsKey("key_dir_path")) {
            this.dirPath = BundleUtils.getSafeString(bundle, "key_dir_path");
        }
    }

    /**
     * Entry point that DeleteRunnable calls on its worker thread.
     */
    public static void updateAfterDelete(MediaLeafSelectFragment paramFragment, List<String> paramList) {
        paramFragment.deleteAndUpdate(paramList);
    }

    /**
     * Returns the live list, not a copy.
     */
    public static List getSelectedItems(MediaLeafSelectFragment paramFragment) {
        return paramFragment.selectedItems;
    }
}
