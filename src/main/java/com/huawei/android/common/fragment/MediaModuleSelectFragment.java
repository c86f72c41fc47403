/*
 * Shows the media module groups of one module type as a checkable list, and saves the checked file
 * names per group into BackupConfig. onActivityCreated either starts the loader or reuses the
 * groups already cached in the MediaModuleManager singleton. In both cases UpdateViewTask runs on
 * a new thread, restores the check state and posts the list to uiHandler, which then shows either
 * the list or the empty view on the handler's thread. Raw touch coordinates recorded in onTouch
 * let onItemClick choose between opening a group's directory and toggling the group. A group
 * opened in a sub-activity reports its checked count back through onActivityResult.
 */
package com.huawei.android.common.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.Loader;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import app.callback.CountCallback;
import app.backup3.BackupConfig;
import app.backup.datagrid.MediaDataLoader;
import app.backup.datagrid.MediaModuleManager;
import app.backup.execute.ParentMediaAdapter;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.intent.IntentExtrasUtil;
import app.backup.model.ModuleGroup;
import app.ui.DataSelectUtil;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.BundleUtils;
import app.util3.LogUtil;

import com.huawei.android.backup.base.activity.BackupMediaSelectDataActivity;
import com.huawei.android.backup.base.widget.HwMenuLayout;
import com.huawei.android.common.activity.MediaSelectDataActivity;
import com.huawei.uikit.hwbutton.widget.HwButton;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 模块的列表页主页面
 *
 */
public class MediaModuleSelectFragment extends BackHandledFragment implements CountCallback,
        View.OnClickListener, LoaderManager.LoaderCallbacks<List<ModuleGroup>>,
        AdapterView.OnItemClickListener, View.OnTouchListener {
    private static final String TAG = "MediaModuleSelectFragment";

    /**
     * Keys for the arguments bundle built in newInstance and for the extras sent to, and read back
     * from, the directory activity.
     */
    private static final String KEY_MODULE_TYPE = "key_module_type";
    private static final String KEY_ACTION = "key_action";
    private static final String KEY_STORAGE = "key_storage";
    private static final String KEY_IS_NEWPATH = "key_is_newpath";
    private static final String KEY_DIR_PATH = "key_dir_path";
    private static final String KEY_DOC_TYPE = "key_doc_type";
    private static final String KEY_MODULE_CHECKED_NUM = "key_module_checked_num";
    private static final String KEY_MODULE_TOTAL_NUM = "key_module_total_num";

    /**
     * 加载器id
     */
    private static final int LOADER_MODULES = 1;

    /**
     * Compared against the action argument; in search mode (115) the cached modules are cleared on
     * create and destroy, and groups whose returned total is zero are dropped.
     */
    private static final int ACTION_BACKUP = 113;
    private static final int ACTION_RECOVERY = 114;
    private static final int ACTION_BACKUP_BY_SEARCH = 115;

    /**
     * 文档模块类型
     */
    private static final int MODULE_TYPE_DOC = 506;

    /**
     * 隐藏相册的优先级
     */
    private static final int PRIORITY_HIDDEN_ALBUM = 5;

    /**
     * onActivityResult does not check this request code; it acts only when resultCode equals
     * RESULT_DATA_SELECTED.
     */
    private static final int REQUEST_OPEN_DIRECTORY = 23;
    private static final int RESULT_DATA_SELECTED = 31;

    /**
     * 操作类型（本地备份，恢复）
     */
    public int action;

    /**
     * 存储方式
     */
    public int storage;

    /**
     * 模块分类
     */
    public int moduleType;

    /**
     * 列表适配器
     */
    public ParentMediaAdapter adapter;

    /**
     * 总模块数据
     */
    public List<ModuleGroup> items;

    /**
     * listview的touch区域
     */
    public float touchX;
    /**
     * Raw screen coordinates, updated on down, move and up events; onItemClick tests them against
     * the item's data_info view.
     */
    public float touchY;

    /**
     * Handler消息类型
     */
    private static final int MSG_WHAT_DATA = 0;
    /**
     * MSG_WHAT_DATA restarts the loader; MSG_WHAT_HANDLE_RESULT is posted by UpdateViewTask once
     * the check state is restored.
     */
    private static final int MSG_WHAT_HANDLE_RESULT = 1;

    /**
     * Only shown or hidden by setMenuVisible, and null-checked there.
     */
    public HwMenuLayout menuLayout;

    public ListView listView;

    /**
     * 全选按钮
     */
    public CheckBox selectAllBox;

    /** 确定按钮 */
    public HwButton okButton;

    /**
     * 无数据时的布局
     */
    public LinearLayout noContentLayout;

    public TextView messageView;

    public LinearLayout progressLayout;

    /**
     * 全选状态
     */
    public boolean allSelected = false;

    /**
     * 数据管理类
     */
    public MediaModuleManager dataManager;

    /**
     * When true, onResume refreshes the adapter once and clears the flag.
     */
    public boolean refreshPending = false;

    /**
     * 是否正在保存选择的数据到BackupConfig
     */
    public boolean saving = false;

    /**
     * 是否为新路径
     */
    public boolean isNewPath = false;

    /**
     * Pick mode hides the right arrow and toggles the module instead of opening it
     */
    public boolean pickMode = false;

    /**
     * Toggle pick mode
     *
     * @param pickMode
     *            yes: true, no: false
     */
    public void setPickMode(final boolean pickMode) {
        // initAdapter reads this flag to hide the arrows, so it must be set before onCreateView;
        // onMediaItemClick also reads it on every click.
        this.pickMode = pickMode;
    }

    /**
     * Shown from onCreateView until data arrives; showList and showEmptyView hide the progress
     * layout again.
     */
    public final void showProgressView() {
        progressLayout.setVisibility(View.VISIBLE);
        listView.setVisibility(View.GONE);
    }

    private void refreshAdapter() {
        adapter.refreshView();
    }

    /**
     * Adapter callback, registered through adapter.setListener(this); the count argument is
     * ignored and all numbers are recounted from dataManager for moduleType.
     */
    @Override
    public void onCount(int count) {
        LogUtil.logInfo(TAG, "onItemSelectedChange");
        updateTitle(dataManager.countCheckedModules(moduleType));
        int checkedItemsCount = dataManager.countCheckedItemsInModules(moduleType);
        int totalItemsCount = dataManager.getTotalItemCount(moduleType);

        // Example: 3 of 5 items checked leaves the box unchecked and allSelected false; 5 of 5
        // checks it. A total of 0 also counts as all checked.
        if (checkedItemsCount == totalItemsCount) // if all is checked
        {
            allSelected = true;
            selectAllBox.setChecked(true);
        } else {
            allSelected = false;
            selectAllBox.setChecked(false);
        }
    }

    @Override
    public void updateActionBar() {
        // Sets the title with a count of 0; onCount later sets it from the real checked-module
        // count.
        updateTitle(0);
    }

    @Override
    public boolean isBackHandled() {
        return false;
    }

    /**
     * Invalidates the options menu so it is rebuilt, then shows or hides menuLayout; it is called
     * with true for a non-empty list and with false for an empty one.
     */
    private void setMenuVisible(boolean visible) {
        LogUtil.logInfo(TAG, "refreshMenu");
        if (activity != null) {
            this.activity.invalidateOptionsMenu();
        }

        if (visible) {
            if (menuLayout != null) {
                menuLayout.setVisibility(View.VISIBLE);
            }
        } else {
            if (menuLayout != null) {
                menuLayout.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Runs off the main thread so that restoreCheckState does not block the UI; views are touched
     * only later, in handleResultMessage on the handler's thread.
     */
    public class UpdateViewTask implements Runnable {
        public List<ModuleGroup> items;

        public UpdateViewTask(List<ModuleGroup> items) {
            this.items = items;
        }

        @Override
        public void run() {
            dataManager.restoreCheckState(moduleType);
            Message msg = Message.obtain();
            msg.obj = items;
            msg.what = MSG_WHAT_HANDLE_RESULT;
            // The message carries the list only so the handler can tell an empty result from a
            // non-empty one.
            getUiHandler(MediaModuleSelectFragment.this).sendMessage(msg);
        }
    }

    /**
     * Created with the no-argument constructor, so it is bound to the looper of the thread that
     * constructed the fragment, and its messages run there.
     */
    public Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg == null) {
                return;
            }
            if (msg.what == MSG_WHAT_DATA) {
                // Skips the restart when the fragment is not attached to an activity.
                if (MediaModuleSelectFragment.this.isAdded()) {
                    MediaModuleSelectFragment.this.getLoaderManager().restartLoader(
                        LOADER_MODULES, null, MediaModuleSelectFragment.this);
                }
            } else if (msg.what == MSG_WHAT_HANDLE_RESULT) {
                MediaModuleSelectFragment.this.handleResultMessage(msg);
            } else {
                LogUtil.logDebug(TAG, "msg do not need handle ");
            }
        }
    };

    /**
     * Starts a new thread on each call, whether the data comes from the loader or from the cache.
     */
    private void updateViewAsync(List<ModuleGroup> items) {
        Thread thread = new Thread(new UpdateViewTask(items), "updateViewThread");
        thread.start();
    }

    /**
     * Shows the list or the empty view depending on the loaded data
     *
     * @param msg msg
     */
    public final void handleResultMessage(Message msg) {
        if (msg == null) {
            return;
        }
        // An obj that is not a List is ignored. showList reads the groups from dataManager again
        // rather than from msg.obj.
        if (msg.obj instanceof List) {
            if (!((List)msg.obj).isEmpty()) {
                showList();
                setMenuVisible(true);
            } else {
                showEmptyView();
                setMenuVisible(false);
            }
        }
    }

    public static Handler getUiHandler(MediaModuleSelectFragment aspectFragment) {
        return aspectFragment.uiHandler;
    }

    /**
     * The branch depends on allSelected, which in this class is only rewritten by onCount; both
     * the manager and the adapter are updated so they stay in step.
     */
    private void toggleSelectAll() {
        if (!allSelected) {
            dataManager.setAllModulesChecked(moduleType, true);
            adapter.selectAll();
            selectAllBox.setChecked(true);
        } else {
            dataManager.setAllModulesChecked(moduleType, false);
            adapter.deselectAll();
            selectAllBox.setChecked(false);
        }
    }

    private void initAdapter() {
        // The fragment is passed both as the adapter's host and as its CountCallback listener, so
        // selection changes come back through onCount.
        adapter = new ParentMediaAdapter(activity, this);
        adapter.setMode(moduleType);
        adapter.setListener(this);
        adapter.setArrowHidden(pickMode);
    }

    /**
     * 保存选择
     */
    private void saveSelection() {
        // Each group's checked file names become its package names, and its summed size is stored
        // through setTimestamp. Each root path maps to a copy of those names, and the map replaces
        // BackupConfig's path map for moduleType. Example: groups /a with files f1 and f2 checked
        // and /b with none give {/a:[f1,f2], /b:[]}.
        saving = true;
        int totalModules = adapter.getCount();
        Map<String, List<String>> cloneModuleCheckedMap = new HashMap<>();
        List<String> result = new ArrayList<>();
        for (int i = 0; i < totalModules; i++) {
            ModuleGroup moduleGroup = adapter.getItem(i);
            if (moduleGroup == null) {
                return;
            }
            if (moduleGroup.getModules() != null) {
                Set<String> mSet = dataManager.getCheckedFileNames(moduleGroup.getModules());
                // For the document type, each group with at least one checked name adds its
                // getTotal value, as a string, to the selected doc types.
                if (moduleType == MODULE_TYPE_DOC && mSet != null) {
                    if (mSet.size() > 0) {
                        result.add(String.valueOf(moduleGroup.getTotal()));
                    }
                }

                moduleGroup.setPackageNames(mSet);
                long totalSize = dataManager.sumSpecialSize(moduleGroup.getModules());
                moduleGroup.setTimestamp(totalSize);

                // A new ArrayList copy is stored in the map, so the saved list is a separate
                // object from the group's own collection.
                ArrayList<String> list = new ArrayList<>(moduleGroup.getPackageNames());
                cloneModuleCheckedMap.put(moduleGroup.getRootPath(), list);
            }
        }

        if (moduleType == MODULE_TYPE_DOC) {
            DataSelectUtil.setSelectDocTypes(result);
        }
        BackupConfig.getInstance().setPathMap(moduleType, cloneModuleCheckedMap);
        // Only when hosted by MediaSelectDataActivity does the fragment return a result and leave
        // the screen.
        if (activity instanceof MediaSelectDataActivity) {
            ((MediaSelectDataActivity)activity).returnResult();
            activity.onBackPressed();
        }
    }

    private void showList() {
        // The adapter is attached on each call, and the items are sorted in place by ModuleGroup's
        // natural order before being handed to it.
        listView.setAdapter(adapter);
        items = dataManager.getModules(moduleType);
        if (items != null) {
            Collections.sort(items);
            adapter.setItems(items);
        }
        listView.setVisibility(View.VISIBLE);
        noContentLayout.setVisibility(View.GONE);
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * 数据为空时
     */
    private void showEmptyView() {
        // Returns early when the fragment is not attached, because getResources and getString need
        // an attached fragment.
        if (!isAdded()) {
            return;
        }
        listView.setVisibility(View.GONE);
        noContentLayout.setVisibility(View.VISIBLE);

        messageView.setVisibility(View.VISIBLE);

        // The secondary text colour comes from a drawable resource and is applied only if that
        // resource resolves to a ColorDrawable.
        Drawable msgDrawable = getResources().getDrawable(
                DrawableIds.android_color_textcolorsecondary, getContext().getTheme());
        if (msgDrawable instanceof ColorDrawable) {
            messageView.setTextColor(((ColorDrawable) msgDrawable).getColor());
        }

        messageView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12f);
        Drawable toDraw = null;
        // Pairs of module type codes share one placeholder icon; any other code leaves the message
        // without a top drawable.
        switch (moduleType) {
            case 503:
            case 512:
                toDraw = getResources().getDrawable(DrawableIds.ic_no_picture);
                break;
            case 505:
            case 514:
                toDraw = getResources().getDrawable(DrawableIds.ic_no_video);
                break;
            case 504:
            case 513:
                toDraw = getResources().getDrawable(DrawableIds.ic_no_music);
                break;
            case 506:
            case 515:
                toDraw = getResources().getDrawable(DrawableIds.ic_no_file);
                break;
            default:
                break;
        }
        if (toDraw != null) {
            messageView.setCompoundDrawablesWithIntrinsicBounds(null, toDraw, null, null);
        }

        messageView.setText(getString(StringIds2.no_datas));
        progressLayout.setVisibility(View.GONE);
    }

    /**
     * get the new instance
     *
     * @param moduleType  type
     * @param action      action
     * @param storage     storage
     * @param isNewPath   isNewPath
     * @return MediaModuleSelectFragment
     */
    public static MediaModuleSelectFragment newInstance(int moduleType, int action, int storage,
        boolean isNewPath) {
        // onCreate reads these arguments back; setArguments keeps the bundle when the fragment is
        // recreated.
        Bundle args = new Bundle();
        args.putInt(KEY_MODULE_TYPE, moduleType);
        args.putInt(KEY_ACTION, action);
        args.putInt(KEY_STORAGE, storage);
        args.putBoolean(KEY_IS_NEWPATH, isNewPath);
        MediaModuleSelectFragment fragment = new MediaModuleSelectFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onLoadFinished(Loader<List<ModuleGroup>> loader, List<ModuleGroup> data) {
        // A null result is ignored, so the progress view stays visible. Otherwise a copy of the
        // loader's list is cached in the manager and displayed.
        if (data == null) {
            return;
        }
        List<ModuleGroup> cacheData = new ArrayList<ModuleGroup>(data);
        dataManager.setModules(moduleType, cacheData);
        updateViewAsync(cacheData);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        LogUtil.logInfo(TAG, "onActivityCreated ");
        // A cached list for moduleType skips loading entirely; in search mode onCreate clears the
        // cache, which forces a fresh load.
        if (MediaModuleManager.getInstance().getModules(moduleType) == null) {
            getLoaderManager().initLoader(LOADER_MODULES, null, this);
        } else {
            updateViewAsync(MediaModuleManager.getInstance().getModules(moduleType));
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.logDebugArgs(TAG, " onActivityResult resultCode = " , resultCode);

        if (data == null) {
            return;
        }

        // The path identifies the group in the adapter, and the returned checked count is stored
        // through setLevel. In search mode the returned total is stored through setCount. Example:
        // a total of 0 removes the group, and if it was the last one the activity backs out and no
        // refresh follows.
        if (resultCode == RESULT_DATA_SELECTED) {
            String path = IntentExtrasUtil.getStringExtra(data, KEY_DIR_PATH);
            int checkedNum = IntentExtrasUtil.getIntExtra(data, KEY_MODULE_CHECKED_NUM, 0);
            ModuleGroup module = adapter.findItemByPath(path);
            if (module == null) {
                return;
            }

            module.setLevel(checkedNum);
            if(action == ACTION_BACKUP_BY_SEARCH) {
                int totalNum = IntentExtrasUtil.getIntExtra(data, KEY_MODULE_TOTAL_NUM, 0);
                module.setCount(totalNum);

                if(removeItem(module, totalNum)) {
                    return;
                }
            }

            adapter.updateAllChecks();
            adapter.refreshView();
        }
    }

    @Override
    public void onClick(View view) {
        if (null == view) {
            return;
        }

        int id = view.getId();
        // System ids icon1 and icon2 are looked up at runtime and accepted next to the app's own
        // left and right icons; the right icon and bt_ok both save the selection.
        if ((id == Resources.getSystem().getIdentifier("icon1", "id", "android"))
                || (id == ViewIds.left_icon)) {
            Activity activity = getActivity();
            if (activity != null) {
                activity.onBackPressed();
            }
        } else if (id == ViewIds.check_box_select) {
            toggleSelectAll();
        } else if ((id == Resources.getSystem().getIdentifier("icon2", "id", "android"))
                || (id == ViewIds.right_icon)) {
            saveSelection();
        } else if (id == ViewIds.bt_ok) {
            saveSelection();
        } else {
            LogUtil.logDebug(TAG, "click do not need handle ");
        }
    }

    @Override
    public void onConfigurationChanged(Configuration config) {
        super.onConfigurationChanged(config);
        Activity activity = getActivity();
        // Width is recomputed only when the inherited isEmui30 and isSupportOrientation flags are
        // both set.
        if (isEmui30 && isSupportOrientation && activity != null) {
            activity.invalidateOptionsMenu();
            UiUtil.setWidthByScreen(getActivity(), okButton);
            UiUtil.setFullWidth(getActivity(), listView);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Arguments are read before super.onCreate. In search mode the manager's cache is cleared
        // here so that onActivityCreated finds no cached groups and starts the loader.
        dataManager = MediaModuleManager.getInstance();

        Bundle bundle = getArguments();
        if (bundle != null) {
            moduleType = BundleUtils.getSafeInt(bundle, KEY_MODULE_TYPE);
            action = BundleUtils.getSafeInt(bundle, KEY_ACTION);
            if (action == ACTION_BACKUP_BY_SEARCH) {
                dataManager.clearModules();
            }
            storage = BundleUtils.getSafeInt(bundle, KEY_STORAGE);
            isNewPath = BundleUtils.getSafeBoolean(bundle, KEY_IS_NEWPATH);
        }
        super.onCreate(savedInstanceState);
        LogUtil.logDebug(TAG, "onCreate");
        setHasOptionsMenu(true);
    }

    @Override
    public Loader<List<ModuleGroup>> onCreateLoader(int id, Bundle args) {
        // The id is not checked, because this is the only loader. The action becomes the load type
        // and the storage becomes the load mode.
        MediaDataLoader loader =
                new MediaDataLoader(getActivity(), moduleType, getCategoryName(moduleType), isNewPath);
        loader.setLoadType(action);
        loader.setLoadMode(storage);
        return loader;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug(TAG, "onCreateView");
        View rootView = null;
        if (inflater != null) {
            // The layout id is resolved by UiUtil from a layout name plus the default
            // frag_list_select resource.
            rootView =
                    inflater.inflate(UiUtil.getCp3LayoutId(activity, "frag_list_select",
                            LayoutRes.frag_list_select), container, false);
        }
        noContentLayout = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.nocontent_ll);
        progressLayout = (LinearLayout) ViewUtils.findChildView(rootView, ViewIds.progress_ll);

        messageView = (TextView) ViewUtils.findChildView(rootView, ViewIds.dialog_msg_tv);

        selectAllBox = (CheckBox) ViewUtils.findChildView(rootView, ViewIds.check_box_select);
        okButton = (HwButton) ViewUtils.findChildView(rootView, ViewIds.bt_ok);
        listView = (ListView) ViewUtils.findChildView(rootView, ViewIds.list_lv);
        // The footer is added with isSelectable false, so it does not take item clicks.
        listView.addFooterView(View.inflate(getActivity(),
                LayoutRes.data_select_footer_view, null), null, false);

        // The adapter must exist before any callback can use it; the progress view stays visible
        // until handleResultMessage swaps it out.
        initAdapter();
        listView.setOnItemClickListener(this);
        listView.setOnTouchListener(this);
        showProgressView();
        UiUtil.setWidthByScreen(getActivity(), okButton);
        okButton.setOnClickListener(this);
        selectAllBox.setOnClickListener(this);
        UiUtil.setFullWidth(getActivity(), listView);
        UiUtil.setCheckBoxStyle(getActivity(), selectAllBox);
        return rootView;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Clears the search results so that the next screen loads fresh data.
        if (action == ACTION_BACKUP_BY_SEARCH) {
            dataManager.clearModules();
        }
        LogUtil.logDebug(TAG, "onDestroy");
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        View dataInfoView = ViewUtils.findChildView(view, ViewIds.data_info);
        // The touch point recorded in onTouch decides what a click means: inside data_info it is a
        // media click (open, or toggle in pick mode), elsewhere it toggles the group.
        if (UiUtil.isPointInView(dataInfoView, touchX, touchY)) {
            onMediaItemClick(view, position);
        } else if (adapter != null && adapter.getItem(position) != null) {
            this.toggleItem(adapter.getItem(position), position);
        }
    }

    @Override
    public void onLoaderReset(Loader<List<ModuleGroup>> loader) {
        // Clears the adapter's items when the loader's data is reset.
        adapter.setItems(null);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug(TAG, "onResume");
        if (refreshPending) {
            refreshAdapter();
            refreshPending = false;
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        if (null == event) {
            return false;
        }
        // This local shadows the action field; it holds only the motion event type.
        int action = event.getAction();
        switch (action) {
            case MotionEvent.ACTION_DOWN:
            case MotionEvent.ACTION_MOVE:
            case MotionEvent.ACTION_UP:
                touchX = event.getRawX();
                touchY = event.getRawY();
                break;
            default:
                break;
        }
        // Returns false so the ListView still handles the event and fires item clicks.
        return false;
    }

    /**
     * Acts only when total is 0. It returns true only when the removed group was the last one and
     * the activity was sent back, which tells the caller to skip refreshing.
     */
    public final boolean removeItem(ModuleGroup module, int total) {
        if (total == 0) {
            items.remove(module);
            Activity activity = getActivity();
            if (items.isEmpty()) {
                if (activity != null) {
                    activity.onBackPressed();
                }
                return true;
            } else {
                adapter.setItems(items);
            }
        }
        return false;
    }
    
    public boolean isSaving() {
        return this.saving;
    }

    /**
     * openDirectory
     *
     * @param position position
     */
    public final void openDirectory(int position) {
        Intent intent = new Intent();
        // The target activity is set only for backup and recovery; the document type, module type,
        // action, root path and storage go along as extras.
        if (action == ACTION_BACKUP || action == ACTION_RECOVERY) {
            intent.setClass(activity, BackupMediaSelectDataActivity.class);
        }
        ModuleGroup item = null;
        if(adapter != null) {
            item = adapter.getItem(position);
        }
        if (moduleType == MODULE_TYPE_DOC && item != null) {
            intent.putExtra(KEY_DOC_TYPE, item.getTotal());
        }
        intent.putExtra(KEY_MODULE_TYPE, moduleType);
        intent.putExtra(KEY_ACTION, action);
        if(item != null) {
            intent.putExtra(KEY_DIR_PATH, item.getRootPath());
        }
        intent.putExtra(KEY_STORAGE, storage);
        try {
            startActivityForResult(intent, REQUEST_OPEN_DIRECTORY, null);
        } catch (ActivityNotFoundException | SecurityException ex) {
            LogUtil.logError(TAG, "startActivityForResult fail.");
        }
    }

    public void toggleItem(ModuleGroup item, int position) {
        // The list position is used as the adapter's selection id, and the checked state is
        // flipped in both the manager and the adapter.
        long itemId = position;
        boolean isSelected = adapter.isSelected(itemId);
        dataManager.setModuleChecked(item, !isSelected);
        adapter.setSelected(itemId, !isSelected);
        adapter.refreshView();
    }

    public void onMediaItemClick(View view, int position) {
        ModuleGroup item = adapter.getItem(position);
        if (pickMode) {
            if (item == null) {
                return;
            }
            this.toggleItem(item, position);
        } else {
            // Items with the hidden-album priority do nothing on a normal click.
            if (item != null && item.getPriority() == PRIORITY_HIDDEN_ALBUM) {
                // HiddenAlbum item disabled to click
                LogUtil.logInfo(TAG, "hiddenAlbum item disabled to click");
                return;
            }

            // Rapid repeated clicks on the same view id are dropped, so the directory activity is
            // not opened twice.
            if (view == null || UiUtil.isRapidRepeat(view.getId())) {
                LogUtil.logInfo(TAG, "this is fast click media item");
                return;
            }
            openDirectory(position);
            adapter.refreshView();
        }
    }
}
