/*
 * Builds the list of backup entries shown on the main backup screen, displays it in a RecyclerView
 * through BackupItemAdapter, and routes each tap by the entry's id in handleMenuClick to a
 * host-activity method or a new screen. onCreateView reads the root-tip flags from the fragment
 * arguments, may raise a non-cancelable root-risk dialog whose answer comes back through
 * onDialogResult, and then fills mItems for either TV mode or phone mode. onResume drops the
 * internal-storage entry once its backup records are gone and, when no backup or restore is
 * flagged, deletes a leftover backup directory on a background executor. Most actions require the
 * host to be an InitializeBaseActivity; onAttach picks up the optional listener interfaces from
 * the host.
 */
package com.huawei.android.backup.base.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.AboutActivity;
import com.huawei.android.backup.base.activity.BackupToPcActivity;
import com.huawei.android.backup.base.activity.FileListActivity;
import com.huawei.android.backup.base.activity.InitializeBaseActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwimagebutton.widget.HwImageButton;
import com.huawei.uikit.hwrecyclerview.widget.HwRecyclerView;
import com.huawei.uikit.tv.hwtextview.widget.HwTextView;

import spacing.SpaceItemDecoration;

import app.backup3.DialogParams;
import app.backup3.DialogUtil;
import app.backup.BackupRecordUtils;
import app.backup.UiBaseUtils;
import app.navigation.BackupReportUtils;
import app.util.PreferencesUtil;
import app.util.RuntimePermissionUtils;
import app.util.SafeActivityUtils;
import app.util.StorageVolumeUtil;
import app.util2.BackupUtil;
import app.util2.DefaultThreadExecutor;
import app.ids.DimenRes;
import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.MenuIds;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util3.BuildVersionUtils;
import app.util3.BundleUtils;
import app.util3.LogUtil;

import config.ConfigStore;

import huawei.android.widget.HwPopupWindow;

import model.MediumItem;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * 备份主界面
 *
 */
public class MainBackupFragment extends BackupAndCloneBaseFragment implements DialogUtil.DialogCallback {
    /**
     * Log tag, also passed to startActivitySafely for its own logging.
     */
    private static final String TAG = "MainBackupFragment";

    /**
     * Assigned in onCreateView; it stays null until the view has been created.
     */
    public HwRecyclerView mListView;

    /**
     * Built in onCreateView after mItems is filled; removeInternalBackupItem calls
     * notifyDataSetChanged on it from onResume, which runs after the view exists.
     */
    public BackupItemAdapter mListAdapter;

    /**
     * Holds the root-risk dialog returned by createRootDialog; onConfigurationChanged and
     * onDestroy dismiss it when it is non-null.
     */
    public HwDialogInterface mDialog;

    /**
     * Recreated over the "config_info" store each time it is used, in checkRootTip and
     * onDialogResult, rather than kept open.
     */
    public ConfigStore mPre;

    // 检测到手机root时,弹窗提示被点中的标记位
    public boolean mIsChecked = false;

    /**
     * Non-null only while the internal-storage entry is in mItems, so removeInternalBackupItem can
     * remove exactly that instance and then clear the reference.
     */
    public MediumItem mInternalMediumItem;

    /**
     * isCloudSupported returns false while this is null, so onCreateView must look it up before
     * initPhoneView runs.
     */
    public View mainLayout;

    /**
     * Set in onAttach only when the host activity implements ContinueListener; onDialogResult
     * skips the callback otherwise.
     */
    public ContinueListener mContinueListener;

    // 判断是否点击了接受
    public boolean mIsClickPermission = false;

    /**
     * While true, openOutsideDeviceBackup and startBackupWithEntrance return without doing
     * anything.
     */
    public boolean actionPending = false;

    /**
     * Set in onAttach only when the host implements RootTipListener; used by
     * onConfigurationChanged.
     */
    public RootTipListener mRootTipListener;

    /**
     * Backing list for the adapter, which reads it by position on every bind and click;
     * onCreateView clears it before refilling, so a recreated view does not duplicate entries.
     */
    public List<MediumItem> mItems = new ArrayList<MediumItem>();

    /**
     * The host context, kept from onAttach; the entry clicks start their screens from it.
     */
    public Context mContext;

    /**
     * 由Activity实现，接收root提示勾选状态
     *
     */
    public interface RootTipListener {
        /**
         * Called from onConfigurationChanged with the current checkbox state, before the dialog is
         * dismissed.
         */
        void onRootTipChanged(boolean isChecked);
    }

    /**
     * 由Activity实现，root提示点击继续后回调
     *
     */
    public interface ContinueListener {
        /**
         * Called with true only after the positive button of the root dialog, once the "do not
         * remind" choice has been stored.
         */
        void onContinue(boolean status);
    }

    /**
     * Sets the action bar title from backup_name and hides the bar entirely on TV devices; does
     * nothing if the fragment is detached or the activity has no action bar.
     */
    private void setActionBarTitle() {
        String appBarTitle = getString(StringIds2.backup_name);
        Activity activity = getActivity();
        if (activity != null) {
            // 设置标题
            ActionBar bar = activity.getActionBar();
            if (bar != null) {
                bar.setTitle(appBarTitle);
                if (UiUtil.isTvDevice()) {
                    bar.hide();
                }
            }
        }
    }

    @Override
    public void onDialogResult(int type, View view, int which) {
        // 779 is the type createRootDialog gives the root dialog, so any other dialog result
        // reaching this callback is ignored.
        if (type != 779) {
            return;
        }
        // Positive button stores the checkbox state under root_device_no_tip, which makes
        // checkRootTip return early on later visits; a failing store is only logged and the
        // continue callback still fires. Any other button finishes the host activity.
        if (which == DialogInterface.BUTTON_POSITIVE) {
            try {
                // Uses the application context, so the store can be opened even though the
                // fragment may be detaching.
                mPre = new ConfigStore(HwBackupBaseApplication.getInstance().getApplicationContext(), "config_info");
                mPre.putBoolean("root_device_no_tip", mIsChecked);
            } catch (IllegalStateException e) {
                LogUtil.logError(TAG, "get sp error");
            }
            if (mContinueListener != null) {
                mContinueListener.onContinue(true);
            }
        } else {
            if (getActivity() != null) {
                getActivity().finish();
            }
        }
    }

    /**
     * Dismissal needs no handling; the dialog's outcome is handled entirely in onDialogResult.
     */
    @Override
    public void onDialogDismiss(int type) {
    }

    /**
     * Adds the internal-storage entry with id 3016 when any of the three record checks finds a
     * record, and keeps a reference to it so removeInternalBackupItem can later take out the same
     * object.
     */
    public final void addInternalBackupItem() {
        // 随手备份记录（check主、备份空间）、内部临时存储空间备份记录，上述记录存在时，随手备份图标显示
        if (BackupRecordUtils.checkBackupRecordMain() || BackupRecordUtils.checkBackupRecordPrivacy()
            || StorageVolumeUtil.hasBackupRecord()) {
            LogUtil.logInfo(TAG, "show internal backup item.");
            mInternalMediumItem = new MediumItem(3016,
                getString(StringIds2.backup_to_internal_storage), "", 0,
                false).setTitle(getString(StringIds2.internal_temporary_storage));
            mItems.add(mInternalMediumItem);
        }
    }

    /**
     * Checks run in order: below Android Q, a stored no-tip choice, a continue click already
     * carried in the arguments, or an unrooted device each end the check; only when all pass is
     * the dialog shown. If the store throws, the stored choice is treated as absent and the
     * remaining checks continue.
     */
    public final void checkRootTip(Context con) {
        if (!BuildVersionUtils.isAndroidQOrLater()) {
            return;
        }
        try {
            mPre = new ConfigStore(con, "config_info");
            if (mPre.getBoolean("root_device_no_tip")) {
                LogUtil.logInfo(TAG, "click do not root tip button");
                return;
            }
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "get sp error");
        }
        // Filled from the "click_continue_button" argument in onCreateView just before this method
        // is called.
        if (mIsClickPermission) {
            LogUtil.logInfo(TAG, "Click the Continue button.");
            return;
        }
        if (!BackupUtil.isRooted()) {
            return;
        }
        showRootDialog();
    }

    /**
     * Keeps the context for starting activities from the entry clicks and casts the host to each
     * listener interface it implements.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        mContext = context;
        if (getActivity() instanceof RootTipListener) {
            mRootTipListener = (RootTipListener) getActivity();
        }
        if (getActivity() instanceof ContinueListener) {
            mContinueListener = (ContinueListener) getActivity();
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        // Reports the checkbox state to the host before dismissing the dialog, so the state is
        // handed over rather than lost with the dismissed dialog.
        super.onConfigurationChanged(newConfig);
        if (mRootTipListener != null) {
            mRootTipListener.onRootTipChanged(mIsChecked);
        }
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        Activity activity = getActivity();
        if (activity == null || menu == null || inflater == null) {
            return;
        }
        // The menu resource depends on hasBackupInfo; a host that is not an InitializeBaseActivity
        // always gets setting_local_inner.
        if (activity instanceof InitializeBaseActivity
            && ((InitializeBaseActivity) activity).hasBackupInfo()) {
                inflater.inflate(MenuIds.setting_local, menu);
            } else {
                inflater.inflate(MenuIds.setting_local_inner, menu);
            }
        // The check-update item stays visible only when isDBankStorage is true, the same condition
        // initTvTitleBar applies to its popup menu.
        if (!FileHelper.isDBankStorage(activity.getApplicationContext())) {
            MenuItem item = menu.findItem(ViewIds.menu_check_update);
            if (null != item) {
                item.setVisible(false);
            }
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments must be read before checkRootTip, because it tests mIsClickPermission and
        // showRootDialog presets the checkbox from mIsChecked.
        Bundle bundle = getArguments();
        mIsChecked = BundleUtils.getSafeBoolean(bundle, "checked_root_box", false);
        mIsClickPermission = BundleUtils.getSafeBoolean(bundle, "click_continue_button", false);
        checkRootTip(getContext());

        View rootView;
        if (BackupServiceUtils.isMatePadPaper()) {
            rootView = inflater.inflate(LayoutRes.frag_main_backup_matepadpaper, null);
        } else {
            rootView = inflater.inflate(LayoutRes.frag_main_backup, null);
        }
        // Looked up before initPhoneView because isCloudSupported depends on this view being
        // non-null.
        mainLayout = ViewUtils.findChildView(rootView, ViewIds.mainbase_layout);

        LogUtil.logInfo(TAG, "onCreateView.");
        // Items are added by initTvView or initPhoneView before the adapter exists; the adapter
        // then reads mItems live.
        mItems.clear();
        if (UiUtil.isTvMode(getContext())) {
            initTvView(rootView);
        } else {
            initPhoneView(rootView);
        }

        // The list view is assumed present in both layout variants; the cast follows the layout.
        mListView = (HwRecyclerView) ViewUtils.findChildView(rootView, ViewIds.outer_storage_type);
        LinearLayoutManager manager = new BackupLayoutManager(getContext());
        mListView.setLayoutManager(manager);
        mListAdapter = new BackupItemAdapter();
        mListView.setAdapter(mListAdapter);

        // 非TV设备列表项间隔使用卡片样式
        if (!UiUtil.isTvDevice()) {
            // Adding 0.5f before truncating rounds to the nearest pixel: 12.6 becomes 13.1 and
            // then 13, while 12.4 becomes 12.9 and then 12.
            int itemSpace = (int) (getResources().getDimension(DimenRes.emui_dimens_card_middle) + 0.5f);
            mListView.addItemDecoration(new SpaceItemDecoration(0, 0, itemSpace, 0));
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Dismisses the root dialog so it does not outlive the fragment.
        super.onDestroy();
        if (mDialog != null) {
            mDialog.dismiss();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        Activity activity = getActivity();
        if (activity == null) {
            return;
        }

        // 每次进入备份页面时判断是否移除内部临时存储项
        removeInternalBackupItem();
        if (activity instanceof InitializeBaseActivity) {
            ((InitializeBaseActivity) activity).checkUpdateApp();
            setActionBarTitle();
        }

        boolean isBackingOrRestoring;

        // If the service preference store throws, the method returns without deleting anything, so
        // nothing is deleted while the busy flag cannot be read.
        try {
            PreferencesUtil preferences = new PreferencesUtil(activity.getApplicationContext(), "config_info_service");
            isBackingOrRestoring = preferences.getBoolean("is_backing_or_restoring");
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "init sp error");
            return;
        }
        // Without a files directory there is no backup subdirectory to locate, so cleanup is
        // skipped.
        File fileDir = activity.getFilesDir();
        if (fileDir == null) {
            return;
        }
        String filePath = fileDir.getPath();

        // 如果没有在备份和恢复中，删除之前生成的备份文件
        if (!TextUtils.isEmpty(filePath) && (filePath.startsWith("/data/user/0/com.huawei.localBackup")
            || filePath.startsWith("/data/data/com.huawei.localBackup"))) {
            File backupFile = new File(filePath + File.separator + "backup");
            if (!isBackingOrRestoring && backupFile.exists()) {
                DefaultThreadExecutor.getInstance().execute(new DeleteTempBackupTask(backupFile));
            }
        }
    }

    /**
     * 初始化非tv界面
     *
     * @param parent 根布局
     */
    public final void initPhoneView(View parent) {
        // Entries are appended in display order: cloud if supported and not the paper-tablet
        // variant, 3015 if supported, 3012 unless the paper-tablet variant, 3014 unless the brand
        // is excluded, and finally the internal entry when records exist.
        LogUtil.logInfo(TAG, "initViewPhone.");
        ImageView cloudIcon = (ImageView) ViewUtils.findChildView(parent, ViewIds.log);
        BackupUtil.mirrorView(cloudIcon);
        // 设置图片大小
        UiUtil.setImageSize(getActivity(), cloudIcon);
        boolean isPad = BackupServiceUtils.isMatePadPaper();
        if (isCloudSupported() && !isPad) {
            // Customized-brand builds use a different cloud tip string with the same title.
            String upCloud = BackupConstant.LocalPhoneInfo.IS_BRAND_CUST
                ? getString(StringIds2.cloud_backup_tip_zx)
                : getString(StringIds2.cloud_backup_tip);
            mItems.add(new MediumItem(3011, upCloud, "", 0, true)
                .setTitle(getString(StringIds2.cloud_backup_item_title)));
        }
        if (FileHelper.isSupportHdcBackup(getContext())) {
            mItems.add(new MediumItem(3015,
                getString(StringIds2.memospace_backup_tips), "", 0,
                true).setTitle(getString(StringIds2.memospace_backup_title)));
        }
        if (!isPad) {
            mItems.add(new MediumItem(3012,
                getString(StringIds2.extra_backup_summary_new), "", 0,
                true).setTitle(getString(StringIds2.external_storage_title)));
        }
        // 排除天意，cust限制华为套件显示
        if (!"Tianyi".equals(BackupConstant.LocalPhoneInfo.PRODUCT_BRAND) && !BackupConstant.LocalPhoneInfo.IS_BRAND_CUST) {
            mItems.add(new MediumItem(3014,
                getString(StringIds2.hisuit_summary), "", 0,
                false)
                    .setTitle(getString(StringIds2.hisuite)));
        }
        // 随手备份（内部记录）图标添加
        addInternalBackupItem();
    }

    /**
     * 初始化TV备份侧界面
     *
     * @param parent 根布局
     */
    public final void initTvView(View parent) {
        // TV mode builds its own title bar, wires the single outer-device row, and adds only the
        // cloud entry to mItems.
        LogUtil.logInfo(TAG, "initViewTv.");

        // 初始化tv界面头部
        initTvTitleBar(parent);

        View view = ViewUtils.findChildView(parent, ViewIds.outer_item);
        final ImageView rightIc = (ImageView) ViewUtils.findChildView(parent, ViewIds.right_arrow_ll);
        BackupUtil.mirrorView(rightIc);
        TextView alarmTv = (TextView) ViewUtils.findChildView(parent, ViewIds.tv_alarm);
        TextView tipTv = (TextView) ViewUtils.findChildView(parent, ViewIds.tv_outer_tip);
        // With a signature the outer row is clickable, fully opaque and swaps its arrow drawable
        // on focus changes; without one it is disabled, drawn at 0.38 alpha and shows the
        // not-connected tip instead of the alarm text.
        if (UiUtil.hasSignature()) {
            rightIc.setBackgroundResource(DrawableIds.ic_right_arrow_tv);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    openOutsideDeviceBackup();
                }
            });
            view.setOnFocusChangeListener(new View.OnFocusChangeListener() {
                @Override
                public void onFocusChange(View view, boolean hasFocus) {
                    if (hasFocus) {
                        rightIc.setBackgroundResource(DrawableIds.ic_right_arrow_tv);
                    } else {
                        rightIc.setBackgroundResource(DrawableIds.ic_right_arrow_tv_black);
                    }
                }
            });
            UiUtil.setViewAlpha(view, 1.0f);
            tipTv.setVisibility(View.GONE);
            alarmTv.setText(getString(StringIds2.backup_restore_data));
        } else {
            view.setClickable(false);
            view.setEnabled(false);
            alarmTv.setVisibility(View.GONE);
            UiUtil.setViewAlpha(view, 0.38f);
            tipTv.setText(getString(StringIds2.notconnected));
        }

        // 备份到云空间
        mItems.add(new MediumItem(3011,
            getString(StringIds2.cloud_backup_tip), "",
            0, true).setTitle(getString(StringIds2.cloud_backup_item_title)));
    }

    /**
     * True only when the main layout has been found and the host is an InitializeBaseActivity
     * whose isHiCloudCompatible returns true.
     */
    public final boolean isCloudSupported() {
        if (mainLayout == null) {
            return false;
        }
        InitializeBaseActivity activity = null;
        if (getActivity() instanceof InitializeBaseActivity) {
            activity = (InitializeBaseActivity) getActivity();
        }
        return activity != null && activity.isHiCloudCompatible();
    }

    /**
     * Does nothing unless the host is an InitializeBaseActivity that is not busy and no action is
     * pending. With the required permissions it opens BackupToUsbActivity with the device type,
     * name and mate-type extras; otherwise it asks the host for contact permission.
     */
    public final void openOutsideDeviceBackup() {
        Activity activity = getActivity();
        if (!(activity instanceof InitializeBaseActivity)) {
            return;
        }
        InitializeBaseActivity iba = (InitializeBaseActivity) activity;
        if (UiUtil.isActivityBusy(iba)) {
            return;
        }
        if (actionPending) {
            return;
        }
        boolean hasRequiredPerms = RuntimePermissionUtils.hasRequiredPermissions(iba);
        if (hasRequiredPerms) {
            Intent intentOuter = new Intent();
            intentOuter.putExtra("outside_device_type", 4);
            intentOuter.putExtra("outside_device_name", getString(StringIds2.medium_type_usb));
            intentOuter.putExtra("key_is_backup_mate_type", false);
            // Starts from the context kept in onAttach rather than from the activity instance
            // checked above.
            intentOuter.setClass(this.mContext, BackupToUsbActivity.class);
            SafeActivityUtils.startActivitySafely(this.mContext, intentOuter, TAG);
        } else {
            iba.ensureContactPermission();
        }
    }

    /**
     * Shares the same guards as openOutsideDeviceBackup; the entrance id is stored on the activity
     * before the permission branch, so it is set on both paths.
     */
    public final void startBackupWithEntrance(int entranceId) {
        Activity activity = getActivity();
        if (!(activity instanceof InitializeBaseActivity)) {
            return;
        }
        InitializeBaseActivity iba = (InitializeBaseActivity) activity;
        if (UiUtil.isActivityBusy(iba)) {
            return;
        }
        if (actionPending) {
            return;
        }
        boolean hasRequiredPerms = RuntimePermissionUtils.hasRequiredPermissions(iba);
        iba.setEntranceId(entranceId);
        if (hasRequiredPerms) {
            iba.handleAutoBackupReset();
        } else {
            iba.ensureContactPermission();
        }
    }

    /**
     * Null-safe because handleMenuClick passes null when the host is not an
     * InitializeBaseActivity.
     */
    public final void openSmartHome(InitializeBaseActivity activity) {
        if (activity != null) {
            activity.jumpToSmartHome();
        }
    }

    /**
     * Fills the TV app bar: sets and width-limits the title, hides three of the four buttons, and
     * turns the first one into a toggle for a popup menu with about and check-update entries.
     */
    public final void initTvTitleBar(View parent) {
        View titleView = ViewUtils.findChildView(parent, ViewIds.main_backup_title);
        HwTextView title = (HwTextView) ViewUtils.findChildView(titleView, ViewIds.hwappbarpattern_title);
        HwImageButton imageButton1 = (HwImageButton) ViewUtils.findChildView(titleView, ViewIds.hwappbarpattern_imagebutton1);
        View imageButton2 = ViewUtils.findChildView(titleView, ViewIds.hwappbarpattern_imagebutton2);
        View imageButton3 = ViewUtils.findChildView(titleView, ViewIds.hwappbarpattern_imagebutton3);
        View imageButton4 = ViewUtils.findChildView(titleView, ViewIds.hwappbarpattern_imagebutton4);
        title.setText(getString(StringIds2.backup_name));
        // 设置标题宽度以适配自适应布局
        setTitleMaxWidth(title);
        // 隐藏不必要的3个按钮
        imageButton2.setVisibility(View.GONE);
        imageButton3.setVisibility(View.GONE);
        imageButton4.setVisibility(View.GONE);
        // 配置第一个按钮为更多菜单
        imageButton1.setImageResource(DrawableIds.ic_more);
        // 填充布局
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.main_popupwindow, null);
        View checkUpdate = ViewUtils.findChildView(view, ViewIds.menu_update);
        // Check-update is hidden unless isDBankStorage holds, matching the rule in
        // onCreateOptionsMenu.
        if (!FileHelper.isDBankStorage(this.getActivity().getApplicationContext())) {
            checkUpdate.setVisibility(View.GONE);
        }
        View about = ViewUtils.findChildView(view, ViewIds.menu_about);
        // Measuring with an unspecified spec gives the content a measured width before the popup
        // is ever shown, which the drop-down offset below needs.
        view.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
        // 使用popupwindow用于显示下拉式菜单
        final HwPopupWindow popupWindow = new HwPopupWindow();
        popupWindow.setContentView(view);
        popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        about.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                onClickAboutItem();
            }
        });
        checkUpdate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                popupWindow.dismiss();
                onClickCheckUpdate();
            }
        });
        imageButton1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Each tap toggles the popup. The offsets shift it left by its own measured width
                // and up by the button height; a 300 px wide menu under a 48 px button is placed
                // 300 px left of and 48 px above the default drop-down spot.
                if (popupWindow.isShowing()) {
                    popupWindow.dismiss();
                } else {
                    // 确保按钮的居右对齐
                    popupWindow.showAsDropDown(imageButton1, -popupWindow.getContentView().getMeasuredWidth(), -imageButton1.getHeight(), Gravity.TOP);
                }
            }
        });
    }

    /**
     * 更多menu菜单关于点击时触发的回调函数
     */
    public final void onClickAboutItem() {
        // Opens the about screen; a detached fragment only logs.
        Activity activity = getActivity();
        if (activity == null) {
            LogUtil.logInfo(TAG, "onClickAboutItem, activity is null");
            return;
        }
        Intent intent = new Intent(activity, AboutActivity.class);
        SafeActivityUtils.startActivitySafely(activity, intent, TAG);
    }

    /**
     * 更多menu菜单检查更新时触发的回调函数
     */
    public final void onClickCheckUpdate() {
        // Starts the host's update check with false as its argument; hosts of other types are
        // ignored.
        if (getActivity() instanceof InitializeBaseActivity) {
            ((InitializeBaseActivity) getActivity()).checkForUpdate(false);
        }
    }

    /**
     * 处理备份方式条目的点击
     */
    public void handleMenuClick(int id) {
        // Dispatches on the tapped entry's id and then reports the click for every id, including
        // ids only the default branch sees.
        InitializeBaseActivity activity = null;
        Activity ac = getActivity();
        if (ac instanceof InitializeBaseActivity) {
            activity = (InitializeBaseActivity) ac;
        }
        Intent intent = new Intent();
        switch (id) {
            case 3014:
                // 判断跳转到内置PC助手还是已安装的HiSuite
                // DBank版本、HiSuite已安装且签名匹配时跳转到HiSuite
                boolean canGoToHisuite = FileHelper.isDBankStorage(activity) && UiBaseUtils.isChinaRom();
                // The separately installed assistant is used only when the build condition above
                // holds, the package and its main activity are present, and its signing digest
                // equals one of the two expected values.
                boolean hisuiteAvailable = BackupUtil.isApkInstalled(this.mContext, "com.huawei.hisuite")
                    && BackupUtil.isActivityAvailable(this.mContext, "com.huawei.hisuite",
                    "com.huawei.hisuite.activity.MainActivity");
                boolean hisuiteSigUpdateLocal = "E2FB80F844C358E3B79F7AC2C1D59D4E3A557F5C1C378A9B15B50EDC3A40E849".equals(
                    BackupUtil.getAppSha256("com.huawei.hisuite"))
                    || "B92825C2BD5D6D6D1E7F39EECD17843B7D9016F611136B75441BC6F4D3F00F05".equals(
                    BackupUtil.getAppSha256("com.huawei.hisuite"));
                // If any condition fails, or the host is not an InitializeBaseActivity, the
                // built-in BackupToPcActivity opens instead of the explicit external component.
                if (activity == null || !canGoToHisuite || !hisuiteAvailable || !hisuiteSigUpdateLocal) {
                    // 跳转至内置PC助手
                    intent.setClass(this.mContext, BackupToPcActivity.class);
                } else {
                    // 外置PC助手
                    intent.setAction("android.intent.action.MAIN");
                    intent.setComponent(new ComponentName("com.huawei.hisuite", "com.huawei.hisuite.activity.MainActivity"));
                }
                // Both branches share this start call, so the chosen intent is launched the same
                // way.
                SafeActivityUtils.startActivitySafely(this.mContext, intent, TAG);
                break;
            // The cloud backup and recovery ids delegate to the host and do nothing when no
            // InitializeBaseActivity is attached.
            case 3011:
                if (activity != null) {
                    activity.openHiCloudBackup();
                }
                break;
            case 3010:
                if (activity != null) {
                    activity.openHiCloudRecovery();
                }
                break;
            // Goes through the permission and busy checks of startBackupWithEntrance rather than
            // starting a screen directly.
            case 3012:
                startBackupWithEntrance(3012);
                break;
            case 3013:
                intent.setClass(this.mContext, FileListActivity.class);
                intent.putExtra("key_is_dbank_version", false);
                SafeActivityUtils.startActivitySafely(this.mContext, intent, TAG);
                break;
            case 3015:
                openSmartHome(activity);
                break;
            default:
                // Ids not matched above, such as the internal-storage entry, are passed on to
                // handleInternalBackupClick.
                handleInternalBackupClick(id);
                break;
        }
        // Reported after dispatch, so the report is sent even when the branch above did nothing.
        BackupReportUtils.reportClickByCode(getContext(), id);
    }

    /**
     * Only 3016 is acted on; it starts a backup with that entrance id, and any other id is
     * ignored.
     */
    public final void handleInternalBackupClick(int id) {
        switch (id) {
            // 随手备份本地空间
            case 3016:
                startBackupWithEntrance(3016);
                break;
            default:
                break;
        }
    }

    /**
     * Removes the internal entry only when it is present and all three record checks find nothing,
     * then refreshes the list. Entries are never added back here; only onCreateView rebuilds
     * mItems.
     */
    public final void removeInternalBackupItem() {
        // 随手备份记录（check主、备份空间）、内部临时存储空间备份记录，上述记录均不存在时，移除随手备份图标
        if (mInternalMediumItem == null) {
            return;
        }
        if (BackupRecordUtils.checkBackupRecordMain()) {
            return;
        }
        if (BackupRecordUtils.checkBackupRecordPrivacy()) {
            return;
        }
        if (StorageVolumeUtil.hasBackupRecord()) {
            return;
        }
        LogUtil.logInfo(TAG, "remove internal backup item.");
        mItems.remove(mInternalMediumItem);
        mInternalMediumItem = null;
        mListAdapter.notifyDataSetChanged();
    }

    /**
     * Caps the title at one margin plus two button widths; with a 96 px button width and a 24 px
     * margin the limit is 24 + 96 + 96 = 216 px.
     */
    public final void setTitleMaxWidth(HwTextView title) {
        Context context = getContext();
        if (context == null) {
            return;
        }
        float ImageButtonWidth = context.getResources().getDimension(DimenRes.hwappbarpattern_right_buttons_max_width);
        float ImageButtonMargin = context.getResources().getDimension(DimenRes.emui_dimens_card_middle);
        title.setMaxWidth((int) (ImageButtonMargin + ImageButtonWidth + ImageButtonWidth));
    }

    /**
     * 备份方式列表适配器
     *
     */
    public class BackupItemAdapter extends RecyclerView.Adapter<BackupItemAdapter.ItemViewHolder> {
        /**
         * Chooses the paper-tablet card layout or the default one, and styles the card background
         * from the parent's context.
         */
        @Override
        public BackupItemAdapter.ItemViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LogUtil.logInfo(TAG, "onCreateViewHolder.");
            View root = null;
            if (BackupServiceUtils.isMatePadPaper()) {
                root = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.cp3_fragment_child_view_matepadpaper, parent, false);
            } else {
                root = LayoutInflater.from(parent.getContext())
                    .inflate(LayoutRes.cp3_fragment_child_view, parent, false);
            }
            HwAdvancedCardView view = root.findViewById(ViewIds.child_view);
            UiUtil.setCardBackground(parent.getContext(), view);
            return new BackupItemAdapter.ItemViewHolder(root);
        }

        @Override
        public void onBindViewHolder(final ItemViewHolder holder, int position) {
            // Skips binding for an out-of-range position or a layout missing either text view. The
            // click listener re-reads the position at click time, so a list changed after binding,
            // or the -1 of an unbound holder, does not dispatch a stale entry.
            LogUtil.logInfoArgs(TAG, "get position = ", position);
            if (position < 0 || position >= mItems.size() || holder.titleTextView == null
                || holder.summaryTextView == null) {
                return;
            }
            MediumItem item = mItems.get(position);
            holder.titleTextView.setText(item.getTitle());
            holder.summaryTextView.setText(item.getSummary());
            holder.summaryTextView.setVisibility(View.VISIBLE);
            holder.rootView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = holder.getAdapterPosition();
                    if (index < 0 || index >= mItems.size()) {
                        return;
                    }
                    MediumItem item = mItems.get(index);
                    int id = item.getId();
                    handleMenuClick(id);
                }
            });
        }

        @Override
        public int getItemCount() {
            // Read straight from mItems, so the count matches whatever the last rebuild or removal
            // left.
            return mItems.size();
        }

        /**
         * Caches the row view and its title and summary views; either text view may be null if the
         * layout lacks it, which onBindViewHolder checks.
         */
        public class ItemViewHolder extends RecyclerView.ViewHolder {
            public View rootView;

            public TextView titleTextView;

            public TextView summaryTextView;

            public ItemViewHolder(View itemView) {
                super(itemView);
                rootView = itemView;
                titleTextView = (TextView) ViewUtils.findChildView(itemView, ViewIds.pref_title);
                summaryTextView = (TextView) ViewUtils.findChildView(itemView, ViewIds.pref_summary);
            }
        }
    }

    /**
     * Plain LinearLayoutManager subclass; it adds no behavior of its own.
     */
    public static class BackupLayoutManager extends LinearLayoutManager {
        public BackupLayoutManager(Context context) {
            super(context);
        }
    }

    /**
     * Deletes the given directory recursively and logs whether the deletion succeeded; onResume
     * submits it to a background executor.
     */
    public static class DeleteTempBackupTask implements Runnable {
        public final File mDir;

        public DeleteTempBackupTask(File dir) {
            this.mDir = dir;
        }

        @Override
        public void run() {
            boolean backupDeleted = FileHelper.deleteRecursively(mDir);
            LogUtil.logInfoArgs(TAG, "delete temp backup: ", backupDeleted);
        }
    }

    /**
     * Presets the checkbox from mIsChecked and writes every change back to it, which
     * onDialogResult stores and onConfigurationChanged reports to the host.
     */
    public final void showRootDialog() {
        View view = LayoutInflater.from(getContext()).inflate(LayoutRes.root_dialog_view, null);
        TextView text = (TextView) ViewUtils.findChildView(view, ViewIds.dialog_message);
        final CheckBox checkBox = (CheckBox) ViewUtils.findChildView(view, ViewIds.dialog_checkbox_id);
        checkBox.setChecked(mIsChecked);
        UiUtil.setCheckBoxStyle(getContext(), checkBox);
        text.setText(getString(StringIds2.root_risk_confirmation));
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                mIsChecked = isChecked;
            }
        });
        mDialog = createRootDialog(view);
    }

    /**
     * Type 779 and the callback set to this route the buttons to onDialogResult; because the
     * dialog is neither cancelable nor closed by outside touches, only its buttons or the
     * fragment's own dismiss calls close it.
     */
    public final HwDialogInterface createRootDialog(View view) {
        DialogParams params = new DialogParams();
        params.setContext(getContext());
        params.setTitle(null);
        params.setContentView(view);
        params.setCallback(this);
        params.setType(779);
        params.setPositiveText(getString(StringIds2.continue_button));
        params.setNegativeText(getString(StringIds2.cancel));
        params.setCancelable(false);
        params.setCanceledOnTouchOutside(false);
        return DialogUtil.showFullDialog(params);
    }
}
