/*
 * Holds the selection state behind the backup data grid and turns it into backup tasks, size
 * totals and remote-service queries. loadGridModules builds gridModules from BackupConfig entries
 * named by updateFilterApps; findModuleByType and findModuleByName build it lazily, and most other
 * methods iterate it without a null check, so it must exist first. Contact, SMS, recorder,
 * database and app-leaf sub-lists hold per-item expanded and size flags, which the cache methods
 * turn into BackupItem lists stored with BackupConfig.setTaskList. Two LoadInfoThread workers fill
 * in contact account details and app package details; onLoadComplete notifies a Handler once both
 * appsLoaded and otherLoaded are true. getRestoreBundle and getEncryptBundle build the key bundles
 * handed to the remote operation.
 */
package app.backup.datagrid;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.app.Activity;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.text.TextUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.logic.AppInfoData;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

import app.backup.BackupRecordUtils;
import app.backup.UiBaseUtils;
import app.backup.install.BundleAppBackupUtils;
import app.backup.model.AppModule;
import app.backup.model.BaseModule;
import app.backup.model.SortableModule;
import app.backup.model2.BackupItem;
import app.backup.security.AesHandler;
import app.backup.security.HexConvert;
import app.backup.security.SecurityUtil;
import app.backup2.RestoreGridSelectOperation;
import app.backup3.BackupConfig;
import app.ids.StringIds2;
import app.intent.RadarException;
import app.navigation.BackupReportUtils;
import app.ui.ConfigState;
import app.ui.PermissionUtils;
import app.ui.UiUtil;
import app.util.BackupMateUtils;
import app.util.CollectionUtils;
import app.util.PrivacySpaceUtils;
import app.util.RuntimePermissionUtils;
import app.util.StringUtils;
import app.util2.CustUiCache;
import app.util3.LogUtil;
import config.ConfigStore;
import hap.HapChecker;

import java.io.Serializable;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * 备份数据选择基类，进行备份数据选择的界面的业务操作
 */
public class BaseDataGridSelectOperation extends RemoteOperationTask {
    /**
     * Built once when the class is initialised, so it keeps the collation rules of the default
     * locale at that moment; both comparators at the bottom share it.
     */
    public static final Collator COLLATOR = Collator.getInstance(Locale.getDefault());

    /**
     * 分类模块的逻辑名
     */
    public static final String[] CATEGORIES = {"photo", "audio", "video", "doc", "app", "other"};
    /**
     * Whitelist of logic names that cacheAllItems turns into tasks; any grid module whose name is
     * absent is left out even when checked.
     */
    public static String[] cacheModuleNames = { "com.tencent.mm", "com.tencent.mobileqq", "hiCreate",
        "hiNote", "app", "wechat_record", "other"
    };

    /**
     * 应用包名到模块逻辑名的映射
     */
    public static final Map<String, String[]> PACKAGE_MODULE_MAP;

    /**
     * handler: 更新界面
     */
    public Handler mainHandler;

    /**
     * Gets completion message 3 from onLoadComplete instead of mainHandler when loadMode is 4;
     * clearSubHandler nulls it, and the send is then skipped.
     */
    public Handler subHandler;

    /**
     * Switches app sizing between real size and app size, both in computeTotalAppSize and in
     * markAppChecked, which also picks status 2 or 3 here instead of 1.
     */
    public boolean sizeOnly;

    /**
     * Top-level grid modules in the order of selectedModuleNames; rebuilt on every loadGridModules
     * call, and filled lazily with a null activity by the two find methods.
     */
    public List<BaseModule> gridModules;

    /**
     * Second module list that is searched after gridModules by both find methods and whose checked
     * entries computeKnownSize adds on top of a grid total.
     */
    public List<BaseModule> gridModuleList = new ArrayList<>();

    /**
     * 是否加载所有占用空间信息（包括未选中项）
     */
    public boolean isLoadingAll = false;

    /**
     * 模块选择标志位（按位）
     */
    public int backupFlags = 0;

    /**
     * Paired with appsLoaded: onLoadComplete only sorts and notifies when both are true, and the
     * loadAllAppsInfo worker asks for app sizes only while this is false.
     */
    public boolean otherLoaded = false;

    /**
     * 为 true 时按特定类型统计总大小
     */
    public boolean useTypeSize = false;

    /**
     * Modules read by updateCheckedFromApps, updateRecorderChecked, getSelectedPackageNames and
     * getCheckedContactItems, which emits them as state-508 tasks; null here makes each of those
     * return early or empty.
     */
    public List<SortableModule> dbModules;

    /**
     * 选中条目个数
     */
    public int selectedCount;

    public String[] resultNames = null;

    /**
     * Written only by updateFilterApps and read by loadGridModules; when updateFilterApps returns
     * early the previous array is kept.
     */
    public String[] selectedModuleNames;

    /**
     * Holds the totalCount last passed to loadAllAppsInfo, even when a load is already running;
     * onLoadComplete sends to subHandler instead of mainHandler when it equals 4.
     */
    public int loadMode;

    /**
     * 正在加载应用列表
     */
    public boolean appsLoading = false;

    /**
     * Value 114 makes addTencentNames and addHiCreateNames add names without an install check, and
     * stops updateContactChecked from creating its placeholder.
     */
    public int sourceType;

    /**
     * 备份密钥
     */
    public String keyWord;

    /**
     * 密码提示信息
     */
    public String keyWordPrompt;

    /**
     * 是否设置备份/恢复的密码
     */
    public boolean passwordSet = false;

    public int gridCount;

    /**
     * 已经加载完成
     */
    public boolean loaded = false;
    /**
     * Set through onLoadComplete or markLoadComplete; once true, the loadAllAppsInfo worker clears
     * appsLoading and returns without starting a new LoadInfoThread.
     */
    public boolean appsLoaded = false;

    public Set<String> filterSet = new HashSet<String>();

    /**
     * 联系人模块列表
     */
    public List<SortableModule> contactModules;

    /**
     * 录音模块列表
     */
    public List<SortableModule> recorderModules = new ArrayList<>();

    /**
     * 短信模块列表
     */
    public List<SortableModule> smsModules = new ArrayList<>();

    /**
     * 联系人信息加载线程
     */
    public LoadInfoThread contactThread;

    /**
     * 第三方应用信息加载线程
     */
    public LoadInfoThread appInfoThread;
    public int userId;

    /**
     * Copy-on-write list, so the loader threads and other callers iterate a snapshot and never get
     * a ConcurrentModificationException while entries are added or sorted.
     */
    public List<AppModule> appLeafModules = new CopyOnWriteArrayList<>();
    public int smsCount;
    /**
     * wechatPending and wechatSize gate updateWechatSize: it only moves a size while the flag is
     * set and no size has been moved yet.
     */
    public boolean wechatPending = false;
    public long wechatSize = 0L;
    public int pendingSize = 0;
    /**
     * These two counters are returned by getDataMoreCount and getContactCount; getModuleCount
     * falls back to the first for any type other than 500 or 502.
     */
    public int totalNumOfHasDataMoreModule;
    public int totalNumOfHasDataContactModule;

    /**
     * 选中的应用列表
     */
    public List<String> selectedAppNames = Collections.synchronizedList(new ArrayList<>());

    static {
        // Several packages map to one logic name and one package can map to two, for example
        // com.android.contacts gives contact and calllog; the map is wrapped unmodifiable before
        // publication, so callers cannot change it.
        Map<String, String[]> modules = new HashMap<>();
        modules.put("com.example.android.notepad", new String[] { "Memo" });
        modules.put("com.huawei.notepad", new String[] { "Memo" });
        modules.put("com.android.contacts", new String[] { "contact", "calllog" });
        modules.put("com.huawei.contacts", new String[] { "contact", "calllog" });
        modules.put("com.android.calendar", new String[] { "calendar" });
        modules.put("com.android.soundrecorder", new String[] { "recorder" });
        modules.put("com.huawei.soundrecorder", new String[] { "recorder" });
        modules.put("com.huawei.android.totemweather", new String[] { "weather" });
        modules.put("com.google.android.apps.messaging", new String[] { "sms" });
        modules.put("com.android.mms", new String[] { "sms" });
        modules.put("com.huawei.android.thememanager", new String[] { "wallpaper" });
        modules.put("com.tencent.mm", new String[] { "com.tencent.mm" });
        modules.put("com.tencent.mobileqq", new String[] { "com.tencent.mobileqq" });
        modules.put("hiCreate", new String[] { "hiCreate" });
        modules.put("hiNote", new String[] { "hiNote" });
        PACKAGE_MODULE_MAP = Collections.unmodifiableMap(modules);
    }

    /**
     * Keys that applyBundleSizes looks up in the SD-card bundle, one for each media category.
     */
    public String[] sdCategories = new String[] { "photo_sd", "audio_sd", "video_sd", "doc_sd" };
    /**
     * isContactSelected true with isRecorderSelected false forces refreshContactModule and
     * updateRecorderChecked to expand eligible modules even when they hold no items.
     */
    public boolean isContactSelected = false;
    public boolean isRecorderSelected = false;
    /**
     * detailMode makes shouldSkipDefault true outside the privacy space and lets
     * updateContactChecked create its placeholder contact module.
     */
    public boolean detailMode = false;
    public boolean showAppSize = false;
    /**
     * showSmallSet and isContactOnly pick the fixed name list in updateFilterApps; isContactOnly
     * also makes cacheCheckedItems skip a module type it has already added.
     */
    public boolean showSmallSet = false;
    public boolean isContactOnly = false;
    public boolean backupPaused = false;

    /**
     * 所有分类名称的集合
     *
     * @return 分类名称集合
     */
    public static Set<String> getCategorySet() {
        // Returns a fresh mutable set on every call, so callers can change it without touching
        // CATEGORIES.
        Set<String> set = new HashSet<>();
        String[] types = CATEGORIES;
        if (types == null) {
            return set;
        }

        Collections.addAll(set, types);
        return set;
    }

    public List<SortableModule> getContactModules() {
        return this.contactModules;
    }

    public List<SortableModule> getRecorderDbModules() {
        return this.recorderModules;
    }

    public List<SortableModule> getSmsDbModules() {
        return this.smsModules;
    }

    /**
     * Order matters because loadGridModules creates grid modules in this order. TV devices drop
     * contact, media, Memo, recorder, sms, calllog and calendar; the privacy space drops the
     * package-checked names, app, calendar, audio and wechat_record, and "other" moves to the end.
     * Example, non-TV in the privacy space on API 23+: contact, photo, video, photo_video, Memo,
     * recorder, doc, sms, calllog, other.
     */
    private List<String> buildDefaultModules() {
        List<String> modules = new ArrayList<>();
        boolean inPrivacy = PrivacySpaceUtils.isInPrivacySpace(HwBackupBaseApplication.getInstance());
        if (!UiUtil.isTvDevice()) {
            modules.addAll(
                Arrays.asList(new String[] {"contact","photo","video","photo_video"}));
        }
        if (!inPrivacy) {
            addTencentNames(modules);
        }
        if (!UiUtil.isTvDevice()) {
            modules.add("Memo");
        }
        if (!inPrivacy) {
            addHiCreateNames(modules);
        }
        // The recorder entry needs API level 23 or higher as well as a non-TV device.
        if (!UiUtil.isTvDevice() && Build.VERSION.SDK_INT > 22) {
            modules.add("recorder");
        }
        modules.add("doc");
        if (!inPrivacy) {
            modules.add("app");
        }
        // Outside the privacy space "other" goes here, after "app"; inside it the branch below
        // appends it last, so it appears exactly once either way.
        if (!inPrivacy) {
            modules.add("other");
        }
        if (!UiUtil.isTvDevice()) {
            modules.addAll(Arrays.asList(new String[] {"sms","calllog"}));
            if (!inPrivacy) {
                modules.add("calendar");
            }
        }
        if (!inPrivacy) {
            modules.add("audio");
        }

        if (!inPrivacy) {
            modules.add("wechat_record");
        }
        if (inPrivacy) {
            modules.add("other");
        }

        return modules;
    }

    public void onRemoteReset() throws RemoteException {
    }

    /**
     * 返回有更多数据的模块的数量
     *
     * @return 有更多数据的模块的数量
     */
    public int getDataMoreCount() {
        // Only reads the counter; nothing in the shown code changes it, so subclasses or outside
        // callers keep it up to date.
        LogUtil.logInfoArgs("BaseDataGridSelectOperation", "totalNumOfHasDataMoreModule= ",
            this.totalNumOfHasDataMoreModule);
        return this.totalNumOfHasDataMoreModule;
    }

    /**
     * 设置加载数据模式
     *
     * @param isLoadingAll  是否加载所有占用空间信息（包括未选中项）
     * @param extraFlag backupFlags
     */
    public void setLoadMode(boolean isLoadingAll,int extraFlag) {
        // extraFlag becomes backupFlags, whose bits addCheckedFlags reads: 0x01 adds type 507,
        // 0x02 adds a group of thirteen types, and 0x04 adds type 508.
        this.isLoadingAll = isLoadingAll;
        this.backupFlags = extraFlag;

    }

    /**
     * 查询一系列模块列表的大小和数量
     *
     * @param names 模块名称列表
     * @param actionFlag 标记值
     */
    public void queryItemNumAndSize(String[] names, int actionFlag) {
        // Names whose runtime permission is not granted are removed before the remote call, so the
        // service is never asked about them.
        String[] filteredNames = filterUnselectedPackages(names);
        try {
            Bundle extraData = new Bundle();
            extraData.putInt("ActionFlag", actionFlag);

            if (this.remoteService != null) {
                // The call is skipped entirely without a remote service; its return code is only
                // logged and not passed back to the caller.
                int result = this.remoteService.getBackupModuleInfo(this.operationId, filteredNames, extraData);
                LogUtil.logInfoArgs("BaseDataGridSelectOperation", " result= ", result);
            }
        } catch (RemoteException exception) {
            // A RemoteException is swallowed, so the caller gets no sign that the query failed.
            if (LogUtil.isErrorEnabled()) {
                LogUtil.logDebug("BaseDataGridSelectOperation", " queryItemNumAndSize occur remote exceptions ");
            }
        }
    }

    /**
     * 获取短信模块的数量
     *
     * @return 短信模块的数量
     */
    public int getSmsCount() {
        return smsCount;
    }

    /**
     * 设置handler
     *
     * @param handler handler
     */
    public void setSubHandler(Handler handler) {
        this.subHandler = handler;
    }

    /**
     * 计算所有网格模块的预估总大小
     *
     * @return 预估总大小
     */
    public long getTotalSize() {
        // Sums estimated sizes over gridModules, skipping null entries; gridModules must already
        // be loaded, because the loop does not handle a null list.
        long totalSize = 0;
        for (BaseModule module : gridModules) {
            if (module == null) {
                continue;
            }
            totalSize += module.getEstimateTotalSize();
        }
        return totalSize;
    }

    /**
     * getExtraFlag
     *
     * @return 标记
     */
    public int getExtraFlag() {
        // The base class reports no flags; subclasses can override this.
        return 0;
    }

    /**
     * 根据名称更新模块选中状态
     *
     * @param names 模块名称集合
     */
    public void updateCheckedFromApps(String[] names) {
        // Modules named in names go through refreshContactModule, which may still leave them
        // unexpanded; every other module is unexpanded and its total size set to 0. A null or
        // empty names array changes nothing.
        if (dbModules == null || names == null || names.length == 0) {
            return;
        }

        List<String> nameList = BackupServiceUtils.toList(names);
        for (SortableModule module : dbModules) {
            if (module == null) {
                continue;
            }
            if (nameList.contains(module.getLogicName())) {
                refreshContactModule(module);
            } else {
                module.setExpanded(false);
                module.setTotalSize(0);
            }
        }
    }

    /**
     * getTitle
     *
     * @return Title
     */
    public String getTitle() {
        return "";
    }

    /**
     * 判断媒体模块对应的 SD 卡模块是否有选中的数据
     * @param appModule 媒体模块
     * @return 对应的 SD 卡模块有选中数据返回true;否则，返回false
     */
    public boolean hasPendingSizeFor(BaseModule appModule) {
        // Pairs each media type with its SD-card type (503→512, 504→513, 505→514, 506→515) and is
        // true only when that SD module exists and has checked items. For example, a photo module
        // of type 503 whose type-512 partner has checkNum 2 gives true; any other type gives
        // false.
        if (gridModuleList == null || appModule == null) {
            return false;
        }

        BaseModule other = null;
        switch (appModule.getType()) {
        case 503:
            other = findModuleByType(512);
            break;
        case 504:
            other = findModuleByType(513);
            break;
        case 505:
            other = findModuleByType(514);
            break;
        case 506:
            other = findModuleByType(515);
            break;
        default:
            break;
        }

        return other != null && other.getCheckNum() > 0;
    }

    /**
     * Only the presence of each key in sdInfo matters: with a sub-bundle, counts and sizes come
     * from MediaModuleManager by module type, not from the sub-bundle. Without one, the module is
     * marked empty, checked and finished. Keys that are not media modules, or that have no grid
     * module, are skipped.
     */
    public void applyBundleSizes(Bundle sdInfo) {
        MediaModuleManager manager = MediaModuleManager.getInstance();
        for (String key : this.sdCategories) {
            if (!BackupObjectBase.isMediaModule(key)) {
                continue;
            }
            Bundle bundle = sdInfo != null && sdInfo.containsKey(key) ? sdInfo.getBundle(key) : null;
            BaseModule baseModule = findModuleByName(key);
            if (baseModule == null) {
                continue;
            }
            if (bundle == null) {
                baseModule.setTotalNum(0);
                baseModule.setChecked(true);
                baseModule.setFinished(true);
                continue;
            }
            baseModule.setFinished(true);
            baseModule.setTotalNum(manager.getTotalItemCount(baseModule.getType()));

            // Real size and estimated size are set to the same manager total, so the size methods
            // that read either one agree for these modules.
            baseModule.setRealSize(manager.getTotalModuleSize(baseModule.getType()));
            baseModule.setEstimateTotalSize(manager.getTotalModuleSize(baseModule.getType()));
        }
    }

    /**
     * 获取被锁定应用对应的模块名
     */
    public ArrayList<String> getLockedAppNames() {
        // The stored value is a semicolon-separated package list; each known package expands
        // through PACKAGE_MODULE_MAP and the output keeps first-seen order without duplicates.
        // Example: "com.android.contacts;com.android.mms" gives [contact, calllog, sms]; packages
        // not in the map are dropped.
        ConfigStore configStore = new ConfigStore(HwBackupBaseApplication.getInstance().getApplicationContext(),
            "config_info");
        String data = configStore.getString("locked_apps", "");
        ArrayList<String> list = new ArrayList<>();
        String[] pkgs = data.split(";");
        if (pkgs.length == 0) {
            return list;
        }

        for (String name : pkgs) {
            String[] modNames = PACKAGE_MODULE_MAP.get(name);
            if (modNames == null || modNames.length == 0) {
                continue;
            }
            for (String modName : modNames) {
                if (list.contains(modName)) {
                    continue;
                }
                list.add(modName);
            }
        }
        return list;
    }

    /**
     * 应用列表是否准备好
     */
    public boolean isAppListReady() {
        // The base class always reports the app list as not ready; subclasses can override this.
        return false;
    }

    /**
     * sortAppLeafModules
     *
     * @param modules 升序排序App列表
     */
    public void sortAppLeafModules(List<AppModule> modules) {
        if (modules == null || modules.size() == 0) {
            return;
        }
        // ModuleComparator puts ranked packages first, then orders by type and system flag, and
        // last by label.
        Collections.sort(modules, new ModuleComparator());
    }

    /**
     * 获取已选中的第三方APP列表
     */
    public List<String> getSelectedAppNames() {
        return this.selectedAppNames;
    }

    /**
     * Only key presence matters to the cache methods, which test checkedMap.get for null; each
     * value is true. Types 526, 525 and 517 depend on the two packages being installed, and the
     * rest on backupFlags bits.
     */
    public final void addCheckedFlags(Map<Integer, Boolean> checkedMap) {
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.tencent.mobileqq")) {
            checkedMap.put(526, true);
        }
        if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.tencent.mm")) {
            checkedMap.put(525, true);
            checkedMap.put(517, true);
        }
        if ((backupFlags & 0x01) == 1) {
            checkedMap.put(507, true);
        }
        if ((backupFlags & 0x02) == 2) {
            checkedMap.put(500, true);
            checkedMap.put(503, true);
            checkedMap.put(505, true);
            checkedMap.put(524, true);
            checkedMap.put(502, true);
            checkedMap.put(501, true);
            checkedMap.put(520, true);
            checkedMap.put(522, true);
            checkedMap.put(521, true);
            checkedMap.put(504, true);
            checkedMap.put(506, true);
            checkedMap.put(527, true);
            checkedMap.put(528, true);
        }
        if ((backupFlags & 0x04) == 4) {
            checkedMap.put(508, true);
        }
    }

    /**
     * 终止第三方应用信息加载线程
     */
    public void stopAppInfoThread() {
        if (this.appInfoThread != null) {
            // requestStop only sets a flag that run reads between passes, so a pass that has
            // started still finishes; clearing the reference lets loadAllAppsInfo start a new
            // thread later.
            this.appInfoThread.requestStop();
            this.appInfoThread = null;
        }
    }

    /**
     * 获取选择的应用待执行备份任务
     *
     * @return 选择的应用待执行备份任务
     */
    public List<BackupItem> getCheckedAppExeItems() {
        // One state-507 task for each expanded app leaf. The leaf's title, used elsewhere as the
        // package id for PackageManager lookups, goes into the item's package name, and the leaf's
        // packageName field, which setAppOtherInfo fills with the label, goes into the path. The
        // limit carries the status, and the timestamp carries the size: app size when status is 1,
        // as markAppChecked sets outside sizeOnly mode, otherwise real size.
        BackupItem item;
        ArrayList<BackupItem> executeItemList = new ArrayList<>();
        for (AppModule appLeafModule : appLeafModules) {
            if (appLeafModule == null || !appLeafModule.isExpanded()) {
                continue;
            }

            LogUtil.logInfoArgs("BaseDataGridSelectOperation", "cacheCheckedExecuteItems appLeafModule logicName",
                    appLeafModule.getLogicName(), ", isChecked: ", appLeafModule.isExpanded());
            item = new BackupItem();
            item.setItemCount(10);
            item.setState(507);
            item.setPackageName(appLeafModule.getTitle());
            // Icons are copied only when app sizes are shown, so items otherwise carry no
            // drawable.
            if (showAppSize) {
                item.setIcon(appLeafModule.getIcon());
            }

            item.setLimit(appLeafModule.getStatus());
            item.setPath(appLeafModule.getPackageName());
            if (appLeafModule.getStatus() == 1) {
                item.setTimestamp(appLeafModule.getAppSize());
            } else {
                item.setTimestamp(appLeafModule.getRealSize());
            }
            executeItemList.add(item);
        }

        return executeItemList;
    }

    /**
     * 应用信息与其他信息是否都已加载完成
     *
     * @return 都已加载完成返回true
     */
    public boolean isSelectionComplete() {
        return this.appsLoaded && this.otherLoaded;
    }

    /**
     * 终止联系人信息加载线程
     */
    public void stopDataThread() {
        if (this.contactThread != null) {
            // Same stop pattern as stopAppInfoThread: a pass in progress completes, and clearing
            // the reference lets startLoadingDataThread create a new thread.
            this.contactThread.requestStop();
            this.contactThread = null;
        }
    }

    /**
     * 计算选中模块数量
     *
     * @return 模块列表非空，判断类型是否符合条件，满足条件开始数量累加
     */
    public int countSelectableModules() {
        // Because && binds tighter than ||, a module counts when it is visible and unfinished, or
        // when it is expanded with checkNum above 0. For example, a finished module that is
        // expanded with checkNum 3 counts, and an unfinished invisible module that is not expanded
        // does not. Both lists are scanned and null lists are skipped.
        int moduleCount = 0;
        if (gridModules != null) {
            for (BaseModule module : gridModules) {
                if (module == null) {
                    continue;
                }
                if (!module.isFinished() && module.isVisible() || module.isExpanded() && module.getCheckNum() > 0) {
                    moduleCount += 1;
                }
            }
        }
        if (gridModuleList != null) {
            for (BaseModule module : gridModuleList) {
                if (module == null) {
                    continue;
                }
                if (!module.isFinished() && module.isVisible() || module.isExpanded() && module.getCheckNum() > 0) {
                    moduleCount += 1;
                }
            }
        }
        return moduleCount;
    }

    public boolean isFilterEnabled() {
        return this.isContactOnly;
    }

    /**
     * Reads contactModules rather than the argument, which only gives the fallback logic name for
     * submodules whose own name is null; each expanded submodule becomes a state-500 item with its
     * count and real size. contactModules must be non-null here.
     */
    public final ArrayList<BackupItem> buildItemsFromModules(BaseModule module) {
        ArrayList<BackupItem> itemList = new ArrayList<>();
        for (BaseModule baseModule : contactModules) {
            if (!baseModule.isExpanded()) {
                continue;
            }

            BackupItem item = new BackupItem();
            item.setType(baseModule.getIndex());
            item.setState(500);
            item.setItemCount(10);

            String logicName = baseModule.getLogicName() == null ? module.getLogicName() : baseModule.getLogicName();
            item.setPackageName(logicName);
            item.setTotal(baseModule.getTotalNum());
            item.setTimestamp(baseModule.getRealSize());
            itemList.add(item);
        }
        return itemList;
    }

    /**
     * 是否需要跳过
     *
     * @return 是否需要跳过
     */
    public boolean shouldSkipDefault() {
        // When true, checkAppsSizeReady also asks for the two package names used by
        // addTencentNames, if they are installed.
        return this.detailMode && !PrivacySpaceUtils.isInPrivacySpace(HwBackupBaseApplication.getInstance());
    }

    /**
     * 获取待执行备份任务
     *
     * @param module 任务信息
     * @return 备份项目
     */
    public List<BackupItem> buildExecuteItems(BaseModule module) {
        // The pre-built item is used only for the single-module types listed, where the state
        // equals the module type. Type 500 expands to contact subitems, 502 to SMS and 521 to
        // recorder modules, and any other type goes to addCheckedItems, which handles only 507 and
        // 508 and adds nothing for the rest.
        int moduleType = module.getType();
        ArrayList<BackupItem> list = new ArrayList<>();
        BackupItem item = new BackupItem();
        item.setState(moduleType);
        item.setItemCount(10);
        switch (moduleType) {
        case 500:
            list.addAll(buildItemsFromModules(module));
            break;
        case 501:
        case 503:
        case 504:
        case 505:
        case 506:
        case 517:
        case 520:
        case 522:
        case 524:
        case 525:
        case 526:
        case 527:
        case 528:
        case 529:
        case 530:
            item.setType(module.getIndex());
            item.setPackageName(module.getLogicName());
            // In load-all mode the estimated total size goes into the timestamp field; otherwise
            // the selection total from getTotalSize is used.
            if (this.isLoadingAll) {
                item.setTimestamp(module.getEstimateTotalSize());
            } else {
                item.setTimestamp(module.getTotalSize());
            }
            item.setPriority(module.getCategory());
            item.setTotal(module.getTotalNum());

            list.add(item);
            break;
        case 502:
            list.addAll(getCheckedSmsExeItems());
            break;
        case 521:
            list.addAll(getCheckedRecorderExeItems());
            break;
        default:
            addCheckedItems(list, moduleType);
            break;
        }
        return list;
    }

    /**
     * 模块是否有可以选择的数据
     *
     * @return 模块是否有可以选择的数据
     */
    public boolean hasSelectableData() {
        // Stops at the first non-null module with a positive item count; gridModules must be
        // loaded.
        for (BaseModule module : gridModules) {
            if (module == null) {
                continue;
            }
            if (module.getTotalNum() > 0) {
                return true;
            }
        }
        LogUtil.logInfo("BaseDataGridSelectOperation", "num of selectable data is 0");
        return false;
    }

    /**
     * 获取选中的数据库模块待执行备份任务
     *
     * @return 选中的数据库模块待执行备份任务
     */
    public List<BackupItem> getCheckedContactItems() {
        // A module is included when it is expanded, or, in load-all mode, when it has items and is
        // selectable even though it is not expanded. For example, with isLoadingAll true, an
        // unexpanded module with 5 items that is selectable is added as a state-508 task.
        ArrayList<BackupItem> executeItemList = new ArrayList<>();
        if (CollectionUtils.isEmpty(dbModules)) {
            return executeItemList;
        }

        BackupItem item;
        for (SortableModule module : dbModules) {
            if ((module == null) || (!module.isExpanded() && (!this.isLoadingAll || module.getTotalNum() <= 0
                    || !module.isSelectable()))) {
                continue;
            }
            item = new BackupItem();
            item.setType(module.getIndex());
            if (this.showAppSize) {
                item.setPriority(module.getCategory());
            }
            item.setState(508);
            item.setItemCount(10);
            item.setPackageName(module.getLogicName());
            item.setTimestamp(module.getRealSize());
            executeItemList.add(item);
        }
        return executeItemList;
    }

    /**
     * 是否支持备份该模块
     *
     * @param module 模块名
     * @return 是  true
     */
    public boolean isSupportedModule(String module) {
        // Base class supports every module; fillAuthenticatorInfo uses the answer to set each
        // account entry's selected flag.
        return true;
    }

    /**
     * 获取选择的包名列表
     *
     * @return 选择的包名列表
     */
    public List<String> getSelectedPackageNames() {
        // The empty result for a null dbModules is Collections.emptyList, which is immutable, so
        // callers must not add to it. Gallery modules are skipped, and only expanded modules that
        // do not require confirmation are returned.
        if (this.dbModules == null) {
            return Collections.emptyList();
        }

        List<String> packageNames = new ArrayList<>();
        for (SortableModule dbModule : this.dbModules) {
            if (dbModule == null) {
                continue;
            }
            if (GridSelectOperation.galleryModules.contains(dbModule.getLogicName())) {
                continue;
            }
            // 选中的模块才上报
            if (dbModule.isExpanded() && !dbModule.isRequiresConfirm()) {
                packageNames.add(dbModule.getLogicName());
            }
        }
        return packageNames;
    }

    /**
     * 加载所有应用信息
     */
    public void loadAllAppsInfo(int totalCount) {
        LogUtil.logDebug("BaseDataGridSelectOperation", "loadAllAppsInfo");
        if (this.appLeafModules == null || appLeafModules.size() <= 0) {
            LogUtil.logWarn("BaseDataGridSelectOperation", "loadAllAppsInfo: appLeafModules is empty");
            return;
        }
        // loadMode is updated even when a load is already running, so the latest caller's mode
        // decides where onLoadComplete routes its message.
        this.loadMode = totalCount;
        if (this.appsLoading) {
            return;
        }
        // appsLoading is cleared by LoadInfoThread at the end of its app pass, or below when no
        // thread is started.
        this.appsLoading = true;
        // Runs on its own thread so the package work and the remote size request stay off the
        // calling thread; the result of checkAppsSizeReady is not checked.
        new Thread("LoadingAppsInfoThread") {
            @Override
            public void run() {
                HashMap<String, AppInfoData> appInfo = loadAppsInfoMap(null);
                if (!BaseDataGridSelectOperation.this.otherLoaded) {
                    checkAppsSizeReady(appInfo);
                }
                // If apps are already loaded or another pass owns the work, the flag is cleared
                // here because no thread will clear it.
                if (BaseDataGridSelectOperation.this.appsLoaded || BaseDataGridSelectOperation.this.appInfoThread != null) {
                    BaseDataGridSelectOperation.this.appsLoading = false;
                    return;
                }
                LogUtil.logInfo("BaseDataGridSelectOperation", "loadAllAppsInfo start");
                // Any type other than 500 takes the app branch in LoadInfoThread.run, which calls
                // queryAllAppsOtherInfo and then onLoadComplete(true).
                BaseDataGridSelectOperation.this.appInfoThread = new LoadInfoThread(507, appInfo);
                BaseDataGridSelectOperation.this.appInfoThread.start();
            }
        }.start();
    }

    /**
     * One state-521 task per expanded recorder module, carrying its item count and real size; an
     * empty list is logged and returned as empty.
     */
    public final List<BackupItem> getCheckedRecorderExeItems() {
        ArrayList<BackupItem> executeItemList = new ArrayList<>();
        if (this.recorderModules == null || this.recorderModules.isEmpty()) {
            LogUtil.logError("BaseDataGridSelectOperation", "getCheckedRecorderExeItems: recorderDbModules is empty.");
            return executeItemList;
        }

        BackupItem item;
        for (BaseModule module : this.recorderModules) {
            if (module == null) {
                continue;
            }
            if (!module.isExpanded()) {
                continue;
            }

            item = new BackupItem();
            item.setType(module.getIndex());
            item.setState(521);
            item.setItemCount(10);
            item.setPackageName(module.getLogicName());
            item.setTotal(module.getTotalNum());
            item.setTimestamp(module.getRealSize());
            executeItemList.add(item);
        }

        return executeItemList;
    }

    /**
     * Does nothing when contactModules is null or a contact thread reference is still held; run
     * does not clear the reference, so a finished thread blocks a restart until stopDataThread is
     * called.
     */
    public void startLoadingDataThread() {
        if (contactModules == null) {
            return;
        } else if (this.contactThread == null) {
            this.contactThread = new LoadInfoThread(500);
            this.contactThread.start();
        }
    }

    /**
     * One state-502 task per expanded SMS module, carrying its item count and real size.
     */
    public final List<BackupItem> getCheckedSmsExeItems() {
        ArrayList<BackupItem> executeItemList = new ArrayList<>();
        if (this.smsModules == null || this.smsModules.isEmpty()) {
            LogUtil.logInfo("BaseDataGridSelectOperation", "getCheckedSmsExeItems: smsDBModules is empty.");
            return executeItemList;
        }

        BackupItem item;
        for (BaseModule module : this.smsModules) {
            if (module == null) {
                continue;
            }
            if (!module.isExpanded()) {
                continue;
            }
            item = new BackupItem();
            item.setType(module.getIndex());
            item.setState(502);
            item.setItemCount(10);
            item.setPackageName(module.getLogicName());
            item.setTotal(module.getTotalNum());
            item.setTimestamp(module.getRealSize());
            executeItemList.add(item);
        }
        return executeItemList;
    }

    /**
     * 加载应用信息
     *
     * @param selectedPackages 应用名称
     */
    public void loadSelectAppsInfo(String[] selectedPackages) {
        // Entries are expected as "package :label"; for example "com.example.app :Example" gives
        // "com.example.app", and entries without the " :" separator are dropped. With no argument,
        // the current selectedAppNames are sent instead, and the return code of getAppsSize is
        // ignored.
        ArrayList<String> packageNames = new ArrayList<>();
        String[] packageName = null;

        if (selectedPackages != null && selectedPackages.length > 0) {
            packageName = parseAppNames(selectedPackages, packageNames);
        } else {
            List<String> selectedPackageName = selectedAppNames;
            packageName = selectedPackageName.toArray(new String[selectedPackageName.size()]);
        }

        try {
            this.remoteService.getAppsSize(this.operationId, packageName);
        } catch (RemoteException exception) {
            LogUtil.logError("BaseDataGridSelectOperation", " loadSelectAppsInfo :queryAppsSize occur remote exceptions ");
            return;
        }
    }

    /**
     * 加载应用信息
     *
     * @param info 应用信息
     * @return 返回应用信息Map
     */
    public synchronized HashMap<String, AppInfoData> loadAppsInfoMap(String info) {
        // Synchronized on this operation; the base class returns a new empty map, so the default
        // app pass finds no AppInfoData for any leaf.
        return new HashMap<>();
    }

    /**
     * 构建应用信息的 ContentValues
     *
     * @param data 应用信息
     * @return appOther 应用信息的 ContentValues
     */
    public final ContentValues buildAppContentValues(AppInfoData data) {
        // A null data object gives empty values, which addAppValues treats as "skip". The label
        // falls back to the package name when it is empty, and app_is_hap is filled from
        // isEnabled.
        ContentValues appOther = new ContentValues();
        if (data == null) {
            return appOther;
        }
        if (TextUtils.isEmpty(data.getLabel())) {
            appOther.put("app_label", data.getAppPackageName());
        } else {
            appOther.put("app_label", data.getLabel());
        }
        appOther.put("app_version_name", data.getAppVersion());
        appOther.put("app_version_code", Integer.valueOf(data.getAppVersionCode()));
        appOther.put("app_package_name", data.getAppPackageName());
        appOther.put("app_drawable", data.getExtraData());
        appOther.put("app_is_hap", Boolean.valueOf(data.isEnabled()));
        return appOther;
    }

    /**
     * queryAllAppsOtherInfo
     *
     * @param appMaps 类名AppInfoData的对象list
     * @return 返回List<ContentValues>实例对象
     */
    public List<ContentValues> queryAllAppsOtherInfo(HashMap<String, AppInfoData> appMaps) {
        // Leaves of type 509 are skipped, and a null appMaps skips every leaf, giving an empty
        // list. Other info is set on each remaining leaf using the AppInfoData keyed by its title;
        // ContentValues are collected only when this is a RestoreGridSelectOperation.
        LogUtil.logInfo("BaseDataGridSelectOperation", " queryAllAppsOtherInfo start.");
        if (appLeafModules == null) {
            LogUtil.logError("BaseDataGridSelectOperation", " queryAllAppsOtherInfo: appLeafModules == null");
            return new ArrayList<>(0);
        }
        int size = appLeafModules.size();
        if (size <= 0) {
            LogUtil.logErrorArgs("BaseDataGridSelectOperation", " queryAllAppsOtherInfo: size = ", size);
        }

        PackageManager packageManager = HwBackupBaseApplication.getInstance().getPackageManager();
        List<ContentValues> appList = new ArrayList<>(appLeafModules.size());
        appList.clear();
        for (AppModule module : appLeafModules) {
            if (module == null || appMaps == null || module.getType() == 509) {
                continue;
            }
            this.setAppOtherInfo(module, appMaps.get(module.getTitle()), packageManager);
            if (this instanceof RestoreGridSelectOperation) {
                addAppValues(appMaps, appList, module);
            }
        }
        LogUtil.logInfo("BaseDataGridSelectOperation", " queryAllAppsOtherInfo end.");
        return appList;
    }

    public final void addAppValues(HashMap<String, AppInfoData> appMaps, List<ContentValues> appList,
            AppModule module) {
        // The lookup uses the module title as the key, the same key setAppOtherInfo uses; an
        // unknown title gives empty values and nothing is added.
        ContentValues contentValues = this.buildAppContentValues(appMaps.get(module.getTitle()));
        if (contentValues.size() == 0) {
            return;
        }
        appList.add(contentValues);
    }

    public void loadContactModuleInfo() {
        // Runs on the contact LoadInfoThread, which startLoadingDataThread starts only when
        // contactModules is non-null.
        for (SortableModule module : this.contactModules) {
            if (null == module) {
                continue;
            }
            updateAccountInfo(module.getInfo());
        }
    }

    /**
     * Returns a new list each call in a fixed order, so callers can change it.
     */
    public ArrayList<String> getAllModuleNameList() {
        ArrayList<String> moduleNames = new ArrayList<>();
        moduleNames.add("com.tencent.mm");
        moduleNames.add("com.tencent.mobileqq");
        moduleNames.add("contact");
        moduleNames.add("sms");
        moduleNames.add("calllog");
        moduleNames.add("photo");
        moduleNames.add("audio");
        moduleNames.add("calendar");
        moduleNames.add("video");
        moduleNames.add("recorder");
        moduleNames.add("callRecorder");
        moduleNames.add("doc");
        moduleNames.add("Memo");
        moduleNames.add("hiNote");
        moduleNames.add("hiCreate");
        moduleNames.add("photo_video");
        moduleNames.add("app");
        moduleNames.add("other");
        return moduleNames;
    }

    /**
     * The selected names are copied into a set, which drops duplicates, and in detail or load-all
     * mode the installed package names from addTencentNames are added. The method returns true
     * only when the remote call returns 0; a missing service, a null selection or a
     * RemoteException gives false.
     */
    public boolean checkAppsSizeReady(HashMap<String, AppInfoData> appInfo) {
        if (this.remoteService == null || this.selectedAppNames == null) {
            return false;
        }
        try {
            Set<String> selectedPackages = new HashSet<>(this.selectedAppNames);
            if (shouldSkipDefault() || isLoadingAll) {
                addPackageIfExists(selectedPackages, "com.tencent.mm", "com.tencent.mm");
                addPackageIfExists(selectedPackages, "com.tencent.mobileqq", "com.tencent.mobileqq");
            }
            String[] packages = selectedPackages.toArray(new String[0]);
            int ret = this.remoteService.getAppsSize(this.operationId, packages);
            if (ret != 0) {
                return false;
            }
        } catch (RemoteException e) {
            LogUtil.logError("BaseDataGridSelectOperation", " queryAppsSize occur remote exceptions ");
            return false;
        }
        return true;
    }

    /**
     * 获取设备类型
     *
     * @return 设备类型
     */
    public int getSourceType() {
        return this.sourceType;
    }

    /**
     * Empty or null input sends nothing; otherwise the query goes out with ActionFlag 0.
     */
    public void queryItemsWithDefaultFlag(String[] packageList) {
        if (packageList == null || packageList.length <= 0) {
            return;
        }
        queryItemNumAndSize(packageList, 0);
    }

    /**
     * keyWord is replaced by a new random hex value of length argument 32 for source type 9 and 16
     * otherwise, before the early return, so even the empty-bundle path changes it.
     */
    public Bundle getRestoreBundle(int sourceType) {
        if (sourceType == 9) {
            this.keyWord = SecurityUtil.randomHex(32);
        } else {
            this.keyWord = SecurityUtil.randomHex(16);
        }

        ConfigStore config = new ConfigStore(HwBackupBaseApplication.getInstance(), "config_info");
        boolean needEncrypt = config.getBoolean("encrypt_enable", false);

        String cipherText = "";
        boolean isWearDevice = sourceType == 9;
        Bundle bundle = new Bundle();
        // Without encryption enabled and outside the isWearDevice case, an empty bundle is
        // returned.
        if (!needEncrypt && !isWearDevice) {
            return bundle;
        }

        String password = "";
        String salt = "";
        String iv = "";

        if (isWearDevice) {
            this.keyWordPrompt = CustUiCache.getInstance().getName();
            password = CustUiCache.getInstance().getEncryptedPassword();
            iv = CustUiCache.getInstance().getIv();
        } else {
            this.keyWordPrompt = config.getString("encrypt_password_prompt");
            password = config.getString("encrypt_pwkey");
            iv = config.getString("encrypt_keystore_iv");
        }
        // The stored IV is set on AesHandler before the stored password is decrypted.
        AesHandler.setIv(iv);

        password = AesHandler.decryptPassword(password, isWearDevice);

        if (this.keyWord != null) {
            this.passwordSet = true;
            bundle.putString("key_word", this.keyWord);
        }
        if (this.keyWordPrompt != null) {
            bundle.putString("key_word_prompt", this.keyWordPrompt);
        }

        // A fresh random IV is made for each bundle, so encrypting the same keyWord twice gives
        // different cipher texts.
        String secureRandomIv = SecurityUtil.randomHex(16);
        if (isWearDevice) {
            salt = CustUiCache.getInstance().getSalt();
        } else {
            salt = config.getString("encrypt_salt");
        }

        try {
            // AES/GCM with the decrypted password, hex-decoded, as the key and the fresh IV; a
            // RadarException leaves cipherText null.
            cipherText = AesHandler.encryptWithCipher(this.keyWord, "AES/GCM/NoPadding", HexConvert.fromHex(password),
                HexConvert.fromHex(secureRandomIv));
        } catch (RadarException radarException) {
            LogUtil.logErrorArgs("BaseDataGridSelectOperation", "get Backup Parameter failed:",
                radarException.getClass());
            cipherText = null;
        }

        // On failure every activity is finished and the bundle is returned without the per-backup
        // key fields.
        if (secureRandomIv == null || cipherText == null) {
            LogUtil.logError("BaseDataGridSelectOperation", "secureRandomIv or cipherText is null, exit");
            HwBackupBaseApplication.getInstance().finishAllActivities();
        } else {
            bundle.putString("key_perbackupkey", cipherText);
            // Salt and IV travel as one concatenated string in a single field.
            bundle.putString("key_perbackupkey_salt", salt + secureRandomIv);
        }
        return bundle;
    }

    /**
     * In load-all mode the default list always applies. Otherwise nothing changes unless the
     * activity carries a storage intent, and then isContactOnly, then showSmallSet, picks a fixed
     * list before the device-dependent default is used.
     */
    public void updateFilterApps(Activity activity) {
        List<String> modules;
        if (this.isLoadingAll) {
            modules = buildDefaultModules();
            this.selectedModuleNames = modules.toArray(new String[0]);
        } else {
            if (!UiBaseUtils.isStorageIntent(activity)) {
                return;
            }
            if (this.isContactOnly) {
                modules = getDefaultPackageList();
                this.selectedModuleNames = modules.toArray(new String[0]);
            } else {
                if (this.showSmallSet) {
                    modules = getDefaultPackageListNoWechat();
                    this.selectedModuleNames = modules.toArray(new String[0]);
                } else {
                    modules = buildDefaultModules();
                    this.selectedModuleNames = modules.toArray(new String[0]);
                }
            }
        }
    }

    public Bundle getEncryptBundle() {
        // Reads the same ConfigState fields that setDefaultPassword writes below API 23; a null
        // value leaves its key out and, for the key word, leaves passwordSet unchanged.
        this.keyWord = ConfigState.getInstance().getPackageName();
        this.keyWordPrompt = ConfigState.getInstance().getVersion();
        Bundle bundle = new Bundle();
        if (this.keyWord != null) {
            this.passwordSet = true;
            bundle.putString("key_word", this.keyWord);
        }
        if (this.keyWordPrompt != null) {
            bundle.putString("key_word_prompt", this.keyWordPrompt);
        }
        return bundle;
    }

    /**
     * 清空子线程的handler
     */
    public void clearSubHandler() {
        this.subHandler = null;
    }

    /**
     * 获取模块相关联的包名列表
     *
     * @param module 模块信息
     * @return 模块相关联的包名列表
     */
    public List<String> getPackagesOf(BaseModule module) {
        // Types 500–507 and 520–522 contribute their own logic name, type 508 expands to
        // getSelectedPackageNames, and any other type contributes nothing.
        List<String> names = new ArrayList<>();
        if (module == null) {
            return names;
        }
        int type = module.getType();
        switch (type) {
        case 500:
        case 501:
        case 502:
        case 503:
        case 504:
        case 505:
        case 506:
        case 507:
            names.add(module.getLogicName());
            break;
        case 508:
            names.addAll(getSelectedPackageNames());
            break;
        case 520:
        case 521:
        case 522:
            names.add(module.getLogicName());
            break;
        default:
            // ignore
            break;
        }
        return names;
    }

    public void updateAppChecked(boolean selected) {
        if (this.appLeafModules == null) {
            return;
        }
        // Only a RestoreGridSelectOperation updates this per module; in other instances it stays
        // false.
        boolean hasArkApp = false; // 是否存在不支持的鸿蒙应用
        for (AppModule module : this.appLeafModules) {
            if ((module == null) || (module.getType() != 507)) {
                continue;
            }
            if (this instanceof RestoreGridSelectOperation) {
                hasArkApp = UiUtil.isArkAppUnsupported(module);
            }

            // A leaf is forced off when it needs confirmation, is marked failed while
            // isHarmonyOsFeatureEnabled is false, has zero real size, is unavailable, or is an
            // unsupported Ark app. Its status is then set to -1 and its total to 0.
            if (module.isRequiresConfirm() || module.isFailed() && !UiUtil.isHarmonyOsFeatureEnabled()
                    || module.getRealSize() == 0 || !UiUtil.isAppAvailable(module) || hasArkApp) {
                module.setExpanded(false);
                module.setStatus(-1);
                module.setTotalSize(0);
            } else {
                // Bundle apps are marked backup-selected, and expand is set to false so they are
                // not expanded here.
                boolean isBundleApp = BundleAppBackupUtils.shouldShowBundleAppTips(module);
                module.setBackupSelected(isBundleApp);
                boolean expand = selected;
                if (isBundleApp) {
                    expand = false;
                }
                module.setExpanded(expand);
                if (expand) {
                    markAppChecked(module);
                } else {
                    module.setStatus(-1);
                    module.setTotalSize(0);
                }
            }
        }
    }

    /**
     * 获取选中项的包名列表
     *
     * @return 选中项的包名列表
     */
    public String[] getCheckedPackageArray() {
        // A module qualifies when it is expanded or has checked items; its package names come from
        // getPackagesOf, so type 508 can contribute several names and unknown types none.
        List<String> modules = new ArrayList<>();
        for (BaseModule module : this.gridModules) {
            if (module == null) {
                continue;
            }
            if (!(module.isExpanded() || module.getCheckNum() > 0)) {
                continue;
            }
            modules.addAll(getPackagesOf(module));
        }
        return modules.toArray(new String[modules.size()]);
    }

    public void markLoadComplete() {
        // Unlike onLoadComplete, this only sets both flags: it neither sorts nor sends a handler
        // message.
        this.appsLoaded = true;
        this.otherLoaded = true;
    }

    public Bundle getBundleFor(int moduleType) {
        // Base class has no per-type bundle and returns null.
        return null;
    }

    /**
     * 选中或反选联系人模块
     *
     * @param expanded 是否选中
     */
    public void updateContactChecked(boolean expanded) {
        // With no contact list, detail mode on a source type other than 114 creates one
        // placeholder "contactFA" module with one checked and one total item; otherwise the method
        // returns.
        if (this.contactModules == null) {
            boolean isBackup = this.detailMode && this.getSourceType() != 114;
            if (!isBackup) {
                return;
            }

            this.contactModules = new ArrayList<>();
            BaseModule subModule = new SortableModule(500);
            subModule.setLogicName("contactFA");
            subModule.setCheckNum(1);
            subModule.setTotalNum(1);
            this.contactModules.add((SortableModule) subModule);
        }

        for (SortableModule subModule : this.contactModules) {
            if (subModule == null) {
                continue;
            }

            // allChecked is true for every module not named "contactFA", and for a contactFA
            // module that is disabled and not all-checked. Such modules are skipped only when they
            // have no items; the placeholder has one item, so it is always set.
            boolean allChecked = !"contactFA".equals(subModule.getLogicName())
                    || !subModule.isEnabled() && !subModule.isAllChecked();
            if (subModule.getTotalNum() <= 0 && allChecked) {
                continue;
            }
            subModule.setExpanded(expanded);
        }
    }

    public String getFileExtension() {
        return "";
    }

    public void updateRecorderChecked(boolean expanded) {
        // Works on dbModules, not recorderModules, skipping disabled modules and those that need
        // confirmation. A module changes only when it has items, is all-checked with data, or
        // contacts are selected without the recorder.
        List<SortableModule> targetList = this.dbModules;
        if (targetList == null) {
            return;
        }
        for (SortableModule module : targetList) {
            if ((module == null) || !module.isEnabled() || module.isRequiresConfirm()) {
                continue;
            }
            boolean isExpanded = module.getTotalNum() > 0 || module.isAllChecked() && module.getDataSize() > 0;
            if ((this.isContactSelected && !this.isRecorderSelected) || isExpanded) {
                module.setExpanded(expanded);
            }
        }
    }

    /**
     * getLabelText
     *
     * @return label
     */
    public String getLabelText() {
        return "";
    }

    /**
     * Sums every leaf, selected or not, and writes the sum as the estimate of the given module,
     * which must be non-null.
     */
    public final void computeTotalAppSize(BaseModule module) {
        if (this.appLeafModules == null) {
            return;
        }
        long totalSize = 0L;
        for (AppModule leafModule : this.appLeafModules) {
            if (leafModule == null) {
                continue;
            }
            totalSize += this.sizeOnly ? leafModule.getRealSize() : leafModule.getAppSize();
        }
        module.setEstimateTotalSize(totalSize);
    }

    /**
     * findModuleByType
     *
     * @param moduleType 模块类型
     * @return 对应类型的模块，找不到返回null
     */
    public BaseModule findModuleByType(int moduleType) {
        // A lazy load here runs loadGridModules with a null activity, which also recomputes
        // selectedModuleNames. gridModules is searched before gridModuleList and the first module
        // of the requested type wins.
        List<BaseModule> appModules = new ArrayList<>();
        if (this.gridModules == null) {
            LogUtil.logInfo("BaseDataGridSelectOperation", "gridModules==null");
            this.gridModules = loadGridModules(null);
        }

        if (this.gridModules != null) {
            appModules.addAll(this.gridModules);
        }
        if (this.gridModuleList != null) {
            appModules.addAll(this.gridModuleList);
        }
        for (BaseModule appModule : appModules) {
            if (appModule == null) {
                continue;
            }
            if (appModule.getType() == moduleType) {
                return appModule;
            }
        }
        return null;
    }

    /**
     * setAppOtherInfo
     *
     * @param module 应用模块
     * @param info 信息
     * @param packageManager 包管理器
     */
    public void setAppOtherInfo(AppModule module, AppInfoData info, PackageManager packageManager) {
        // The title is used as the package name for the lookup. On success, versionName is stored
        // as the apk path, the label as packageName and the HAP check as failed. If the lookup
        // throws, the module still gets a null icon, empty strings and version 0.
        if ((module == null) || packageManager == null) {
            LogUtil.logInfo("BaseDataGridSelectOperation", "parameter is null");
            return;
        }

        LogUtil.logDebugArgs("BaseDataGridSelectOperation", "module.getLogicName() = ", module.getLogicName());
        Drawable drawable = null;
        String label = "";
        String apkPath = "";
        int version = 0;
        PackageInfo packageInfo;
        try {
            // The lookup uses the module title as the package name; a missing package lands in the
            // NameNotFoundException handler below.
            packageInfo = packageManager.getPackageInfo(module.getTitle(), 4288);
            module.setFailed(HapChecker.isHapApp(module.getTitle()));
            apkPath = packageInfo.versionName;
            if ((apkPath == null) || (apkPath.length() <= 0)) {
                apkPath = "";
            }

            label = packageInfo.applicationInfo.loadLabel(packageManager).toString();
            drawable = packageInfo.applicationInfo.loadIcon(packageManager);
            version = packageInfo.versionCode;
        } catch (PackageManager.NameNotFoundException exception) {
            LogUtil.logErrorArgs("BaseDataGridSelectOperation", "package name = ", module.getTitle(),
                "name not found");
        } catch (RuntimeException runtimeException) {
            LogUtil.logErrorArgs("BaseDataGridSelectOperation", "package name = ", module.getTitle(),
                "RuntimeException");
        }

        module.setIcon(drawable);
        module.setApkPath(apkPath);
        module.setPackageName(label);
        module.setVersionCode(version);

        LogUtil.logDebugArgs("BaseDataGridSelectOperation", " setAppOtherInfo: label = ", label);
    }

    /**
     * 根据逻辑名查找模块
     *
     * @param name 模块名称
     * @return 模块
     */
    public BaseModule findModuleByName(String name) {
        // Same lazy loading and search order as findModuleByType, matched by logic name instead of
        // type.
        if (this.gridModules == null) {
            this.gridModules = loadGridModules(null);
        }
        for (BaseModule appModule : this.gridModules) {
            if (appModule == null) {
                continue;
            }
            if (StringUtils.isEqual(appModule.getLogicName(), name)) {
                return appModule;
            }
        }
        if (this.gridModuleList != null) {
            for (BaseModule module : this.gridModuleList) {
                if (module == null) {
                    continue;
                }
                if (StringUtils.isEqual(module.getLogicName(), name)) {
                    return module;
                }
            }
        }
        return null;
    }

    public void setSelectedCount(int count) {
        this.selectedCount = count;
    }

    public List<BaseModule> getGridModules() {
        return this.gridModules;
    }

    public boolean isLoaded() {
        return this.loaded;
    }

    public void setLoaded(boolean isLoaded) {
        this.loaded = isLoaded;
    }

    /**
     * A false flag resets appsLoaded and returns. Only when both load flags are true are the app
     * leaves sorted and message 3 sent, to subHandler in load mode 4 or to mainHandler otherwise;
     * a null target handler means no message.
     */
    public void onLoadComplete(boolean flag) {
        this.appsLoaded = flag;
        if (!flag || !this.otherLoaded) {
            return;
        }
        sortAppLeafModules(appLeafModules);
        if (this.loadMode == 4) {
            if (this.subHandler != null) {
                this.subHandler.sendEmptyMessage(3);
            }
        } else if (this.mainHandler != null) {
            this.mainHandler.sendEmptyMessage(3);
        }
    }

    public String[] getSelectedModuleNames() {
        return this.selectedModuleNames;
    }

    public void setContactSelected(boolean isContactSelected) {
        this.isContactSelected = isContactSelected;
    }

    /**
     * 根据可选模块名和模块配置生成网格模块列表
     *
     * @param activity 界面
     * @return 网格模块列表
     */
    public List<BaseModule> loadGridModules(Activity activity) {
        // Each name from updateFilterApps needs a BackupConfig entry holding exactly three
        // Integers, which go to the BaseModule constructor in order; other names are skipped.
        // Locked modules need confirmation, and modules whose permission is not granted are marked
        // unsupported. deniedNames stays null when all privacy permissions are granted.
        this.gridModules = new ArrayList<>();
        Map<?, ?> moduleConfigs = BackupConfig.getInstance().getBackupItems();
        ArrayList<String> lockedNames = getLockedAppNames();
        Context applicationContext = HwBackupBaseApplication.getInstance().getApplicationContext();
        List<String> deniedNames;
        if (!RuntimePermissionUtils.hasPrivacyPermissions(applicationContext)) {
            deniedNames = PermissionUtils.getPermissionKeys(applicationContext,
                RuntimePermissionUtils.getUngrantedPermissions());
        } else {
            deniedNames = null;
        }
        updateFilterApps(activity);
        for (String name : this.selectedModuleNames) {
            if (name == null || !moduleConfigs.containsKey(name)) {
                continue;
            }
            Integer[] config = (Integer[]) moduleConfigs.get(name);
            if (config == null || config.length != 3) {
                continue;
            }
            BaseModule module = new BaseModule(name, config[0].intValue(), config[1].intValue(),
                config[2].intValue());
            LogUtil.logDebugArgs("BaseDataGridSelectOperation", "DataGridSelect getGridModules module:", module);
            if (lockedNames.contains(module.getLogicName())) {
                module.setRequiresConfirm(true);
            }
            if (deniedNames != null && deniedNames.contains(module.getLogicName())) {
                module.setSupported(false);
            }
            this.gridModules.add(module);
        }
        return this.gridModules;
    }

    public void setShowAppSize(boolean showAppSize) {
        this.showAppSize = showAppSize;
    }

    public void setRecorderSelected(boolean isRecorderSelected) {
        this.isRecorderSelected = isRecorderSelected;
    }

    public boolean isPasswordSet() {
        return this.passwordSet;
    }

    public void selectAppModule() {
        // Marks the app module finished and gives it the summed size of all app leaves.
        BaseModule appModule = findModuleByType(507);
        if (appModule != null) {
            appModule.setFinished(true);
            computeTotalAppSize(appModule);
        }
    }

    public boolean isNoPermission() {
        return this.backupPaused;
    }

    public void setLoadingFlag(boolean useTypeSize) {
        this.useTypeSize = useTypeSize;
    }

    public boolean isSizeOnly() {
        return this.sizeOnly;
    }

    /**
     * Only info whose size equals 2 and whose description equals an authenticator type is filled,
     * and the first match ends the search.
     */
    public void updateAccountInfo(SortableModule.ModuleInfo info) {
        if (info == null) {
            return;
        }
        Context context = HwBackupBaseApplication.getInstance();
        AuthenticatorDescription[] items = AccountManager.get(context).getAuthenticatorTypes();
        if ((items == null) || (items.length <= 0)) {
            return;
        }
        for (AuthenticatorDescription item : items) {
            if (info.getSize() != 2 || item == null || !StringUtils.isEqual(info.getDescription(), item.type)) {
                continue;
            }
            fillAuthenticatorInfo(info, context, item);
            return;
        }
    }

    /**
     * 获取过滤集合
     *
     * @return 过滤集合
     */
    public Set<String> getFilterSet() {
        return this.filterSet;
    }

    /**
     * Disabled modules and modules that need confirmation are turned off with zero size. Otherwise
     * the module is expanded with total size equal to its real size when it has items, is
     * all-checked with data, or contacts are selected without the recorder; in every other case it
     * is left unchanged.
     */
    public final void refreshContactModule(SortableModule module) {
        if (!module.isEnabled() || module.isRequiresConfirm()) {
            module.setExpanded(false);
            module.setTotalSize(0);
            return;
        }
        boolean selectAllContact = this.isContactSelected && !this.isRecorderSelected;
        boolean selectBackup = module.isAllChecked() && module.getDataSize() > 0;
        if (module.getTotalNum() > 0 || selectAllContact || selectBackup) {
            module.setExpanded(true);
            module.setTotalSize(module.getRealSize());
        }
    }

    /**
     * getEmptyText
     *
     * @return String
     */
    public String getEmptyText() {
        return "";
    }

    /**
     * 设置默认密码
     *
     */
    public void setDefaultPassword() {
        // Below API 23 the default values go to ConfigState, which getEncryptBundle reads back;
        // from API 23 they are stored through CustUiCache.
        BackupRecordUtils.saveEncryptWithDefaultPwd(true);
        if (Build.VERSION.SDK_INT < 23) {
            ConfigState.getInstance().setVersion("123456");
            ConfigState.getInstance().setRunning(true);
            ConfigState.getInstance().setPackageName("123456");
        } else {
            CustUiCache.getInstance().storePassword("123456", "123456");
        }
    }

    /**
     * getPromptText
     *
     * @return String
     */
    public String getPromptText() {
        return "";
    }

    /**
     * 设置源端类型
     *
     * @param type 源端类型
     */
    public void setSourceType(int type) {
        this.sourceType = type;
    }

    /**
     * Flattens every path list of the type's map into one list; the map keys are dropped and a
     * missing map gives an empty list.
     */
    public List<String> getModuleItemsFor(int moduleType) {
        List<String> items = new ArrayList<>();
        Map<String, List<String>> pathMap = BackupConfig.getInstance().getPathMap(moduleType);
        if (pathMap == null) {
            return items;
        }

        for (Map.Entry<String, List<String>> entry : pathMap.entrySet()) {
            if (entry == null) {
                continue;
            }
            items.addAll(entry.getValue());
        }
        return items;
    }

    public void setDetailMode(boolean detailMode) {
        this.detailMode = detailMode;
    }

    /**
     * onDestroy
     *
     */
    public void onDestroy() {
        // The remote operation is aborted before both loader threads are asked to stop.
        super.abortOperation();
        stopDataThread();
        stopAppInfoThread();
    }

    /**
     * Only checked and expanded grid modules of types 503–506 count, and checked gridModuleList
     * entries are added afterwards; the result is also reported to BackupReportUtils. For example,
     * photo 100 and video 200 checked, plus 50 from the second list, gives 350.
     */
    public long computeSelectedSize() {
        long totalSize = 0;
        for (BaseModule module : gridModules) {
            if (module == null || module.getCheckNum() <= 0 || !module.isExpanded()) {
                continue;
            }
            switch (module.getType()) {
            case 503:
            case 504:
            case 505:
            case 506:
                totalSize += module.getTotalSize();
                break;
            default:
                break;
            }
        }
        totalSize = computeKnownSize(totalSize);
        BackupReportUtils.setBackupSize(totalSize);
        return totalSize;
    }

    /**
     * setPasswordHint
     *
     * @param hintText Hint
     */
    public void setPasswordHint(String hintText) {
    }

    /**
     * Only types 507 and 508 add anything; any other type leaves the list unchanged.
     */
    public final void addCheckedItems(ArrayList<BackupItem> list, int moduleType) {
        switch (moduleType) {
        case 507:
            list.addAll(getCheckedAppExeItems());
            break;
        case 508:
            list.addAll(getCheckedContactItems());
            break;
        default:
            break;
        }
    }

    /**
     * Filters by permission, not by selection: with all privacy permissions granted the input
     * array itself is returned. Otherwise names with an ungranted permission key are removed, and
     * "contactFA" is removed when "contact" is denied. Example: with "contact" denied, [contactFA,
     * sms] gives [sms].
     */
    public final String[] filterUnselectedPackages(String[] names) {
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        if (RuntimePermissionUtils.hasPrivacyPermissions(context)) {
            return names;
        }
        String[] denied = PermissionUtils.getPermissionKeyArray(context,
            RuntimePermissionUtils.getUngrantedPermissions());
        ArrayList<String> deniedList = new ArrayList<>(Arrays.asList(denied));
        ArrayList<String> allowed = new ArrayList<>();
        for (String name : names) {
            if (deniedList.contains(name) || ("contactFA".equals(name) && deniedList.contains("contact"))) {
                continue;
            }
            allowed.add(name);
        }
        return allowed.toArray(new String[0]);
    }

    /**
     * setKeyPrompt
     *
     * @param keyPrompt prompt
     */
    public void setKeyPrompt(String keyPrompt) {
    }

    public void addHiCreateNames(List<String> names) {
        // Source type 114 adds both names without checking; any other source type adds each only
        // if its package is installed.
        if (getSourceType() != 114) {
            addPackageIfExists(names, "com.huawei.hicreate", "hiCreate");
            addPackageIfExists(names, "com.huawei.hinote", "hiNote");
        } else {
            names.add("hiCreate");
            names.add("hiNote");
        }
    }

    public List<SortableModule> getDbModules() {
        return this.dbModules;
    }

    /**
     * Sets the supported flag, not a checked flag, on the first grid module whose logic name
     * matches; a null entry ends processing of every later entry.
     */
    public void setChecked(String[] packages, boolean checked) {
        if (packages == null) {
            return;
        }
        for (String packageName : packages) {
            if (packageName == null) {
                return;
            }
            for (BaseModule module : this.gridModules) {
                if (packageName.equals(module.getLogicName())) {
                    module.setSupported(checked);
                    break;
                }
            }
        }
    }

    public void addPackageIfExists(Collection<String> names, String packageName, String logicalName) {
        if (!UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), packageName)) {
            return;
        }
        names.add(logicalName);
    }

    /**
     * Adds into the caller's list and returns an array of that whole list, so entries already in
     * packageNames are returned too.
     */
    public final String[] parseAppNames(String[] selectedPackages, ArrayList<String> packageNames) {
        String[] packageName;
        List<String> packageNameList = BackupServiceUtils.toList(selectedPackages);
        for (String appName : packageNameList) {
            if (appName != null) {
                String[] appPackName = appName.split(" :");
                if (appPackName.length > 1) {
                    packageNames.add(appPackName[0]);
                }
            }
        }
        packageName = packageNames.toArray(new String[0]);
        return packageName;
    }

    public void setMainHandler(Handler handler) {
        this.mainHandler = handler;
    }

    public void addTencentNames(List<String> names) {
        // Same rule as addHiCreateNames: source type 114 skips the install check.
        if (getSourceType() != 114) {
            addPackageIfExists(names, "com.tencent.mm", "com.tencent.mm");
            addPackageIfExists(names, "com.tencent.mobileqq", "com.tencent.mobileqq");
        } else {
            names.add("com.tencent.mm");
            names.add("com.tencent.mobileqq");
        }
    }

    /**
     * Icon and label come from the authenticator's own package context, and the label falls back
     * to the package name when labelId is 0. If the package cannot be opened, nothing on info is
     * set.
     */
    public final void fillAuthenticatorInfo(SortableModule.ModuleInfo info, Context context,
                                       AuthenticatorDescription item) {
        try {
            Context googleContext = context.createPackageContext(item.packageName, 0);
            info.setIcon(googleContext.getResources().getDrawable(item.iconId));
            info.setSelected(isSupportedModule(info.getName()));
            if (item.labelId != 0) {
                info.setLabel(googleContext.getResources().getString(item.labelId));
            } else {
                info.setLabel(item.packageName);
            }
        } catch (PackageManager.NameNotFoundException nameNotFoundException) {
            LogUtil.logError("BaseDataGridSelectOperation", "name not found error.");
        }
    }

    /**
     * updateWechatSize
     */
    public void updateWechatSize() {
        // Moves the real size of the type-517 module onto the app leaf with the matching title and
        // zeroes the 517 module, so the size sits only on the leaf. Example: 517 real 300, leaf
        // real 1000 and total 800 give leaf 1300 and 1100, and wechatSize 300 blocks a second
        // move; nothing in the shown code sets wechatPending.
        if (wechatSize == 0 && wechatPending) {
            for (AppModule leafModule : appLeafModules) {
                if (leafModule != null && leafModule.getTitle() != null
                        && "com.tencent.mm".equals(leafModule.getTitle())) {
                    BaseModule module = findModuleByType(517);
                    if (module != null) {
                        wechatSize = module.getRealSize();
                        module.setRealSize(0L);
                        module.setTotalSize(0L);
                        leafModule.setRealSize(leafModule.getRealSize() + wechatSize);
                        leafModule.setTotalSize(leafModule.getTotalSize() + wechatSize);
                    }
                }
            }
        }
    }

    /**
     * 获取应用备份列表
     *
     * @return 应用备份列表
     */
    public List<BaseModule> getAppGridModules() {
        return gridModuleList;
    }

    /**
     * setBackupPaused
     *
     * @param backupPaused 挂起备份
     */
    public void setBackupPaused(boolean backupPaused) {
        this.backupPaused = backupPaused;
    }

    /**
     * setNoop
     *
     * @param isNoop 是否挂起备份
     */
    public void setNoop(boolean isNoop) {
    }

    /**
     * Arrays.asList gives a fixed-size list; loadGridModules skips any name here that has no
     * BackupConfig entry.
     */
    public final List<String> getDefaultPackageList() {
        return Arrays.asList(
                new String[] {
                        "contact","video","photo","photo_video","Memo","HiNote","com.huawei.hmos.hicreate",
                        "recorder","doc","sms","calllog","calendar",
                        "com.tencent.mm","com.tencent.mobileqq","app","other","wechat_record"
                        });
    }

    /**
     * 按特定类型计算已选模块的总大小
     *
     * @return 总大小
     */
    public long computeSelectedSizeByType() {
        // Only gridModules is summed here, with no computeKnownSize step and no null check on
        // entries; the total is still reported to BackupReportUtils.
        long totalSize = 0;
        for (BaseModule module : gridModules) {
            if (module.getCheckNum() == 0) {
                continue;
            }
            if (!GridSelectOperation.specialModuleTypes.contains(module.getType())) {
                continue;
            }
            totalSize += module.getTotalSize();
        }
        BackupReportUtils.setBackupSize(totalSize);
        return totalSize;
    }

    /**
     * setGridCount
     *
     * @param gridCount 备份个数
     */
    public void setGridCount(int gridCount) {
        this.gridCount = gridCount;
    }

    /**
     * Same fixed-size form as getDefaultPackageList, without the package entries, app, other and
     * wechat_record.
     */
    public final List<String> getDefaultPackageListNoWechat() {
        return Arrays.asList(
                new String[] {
                        "contact","video","photo","photo_video","Memo","HiNote","com.huawei.hmos.hicreate","recorder",
                        "doc","sms","calllog","calendar"
                });
    }

    /**
     * 计算大小
     *
     * @param totalSize 总大小
     * @return 计算的大小
     */
    public final long computeKnownSize(long totalSize) {
        // Adds the totals of checked gridModuleList entries to the value passed in; a null list
        // returns it unchanged.
        if (gridModuleList != null) {
            for (BaseModule module : gridModuleList) {
                if (module == null) {
                    continue;
                }
                if (module.getCheckNum() > 0) {
                    totalSize += module.getTotalSize();
                }
            }
        }
        return totalSize;
    }

    /**
     * setNoopText
     *
     * @param noopText 挂起文本
     */
    public void setNoopText(String noopText) {
    }

    /**
     * Replaces the BackupConfig task list. In load-all mode a module needs its type in checkedMap
     * plus a positive estimate and item count. Otherwise it needs checked items, pending SD data,
     * or type 521 while expanded. For example, an unchecked photo module whose SD partner is
     * checked is still added.
     */
    public void cacheCheckedItems() {
        ArrayList<BackupItem> list = new ArrayList<>();
        Set<Integer> set = new HashSet<>();
        Map<Integer, Boolean> checkedMap = new HashMap<>();
        if (this.isLoadingAll) {
            addCheckedFlags(checkedMap);
        }

        for (BaseModule module : gridModules) {
            // The type set is filled only outside load-all mode, so this de-duplication by type
            // has an effect only there.
            if (isContactOnly && set.contains(module.getType())) {
                continue;
            }
            if (this.isLoadingAll) {
                if ((checkedMap.get(module.getType()) == null) || (module.getEstimateTotalSize() <= 0)
                        || (module.getTotalNum() <= 0)) {
                    continue;
                }
                list.addAll(buildExecuteItems(module));
            } else {
                if ((module.getCheckNum() <= 0) && !hasPendingSizeFor(module)
                        && (module.getType() != 521 || !module.isExpanded())) {
                    continue;
                }
                set.add(module.getType());
                list.addAll(buildExecuteItems(module));
            }
        }
        BackupConfig.getInstance().setTaskList(list);
    }

    /**
     * useTypeSize switches to the type-based total. Otherwise photo/video combined modules are
     * skipped, type 521 counts when expanded even with no checked items, and the checked
     * gridModuleList totals are added before reporting.
     */
    public long computeTotalSizeForGrid() {
        if (this.useTypeSize) {
            return computeSelectedSizeByType();
        }

        long totalSize = 0;
        for (BaseModule appModule : gridModules) {
            if (appModule == null) {
                continue;
            }
            if (GridSelectOperation.photoVideoModules.contains(appModule.getLogicName())) {
                continue;
            }

            boolean isSelected = appModule.getCheckNum() > 0
                    || ((appModule.getType() == 521) && appModule.isExpanded());
            if (isSelected) {
                totalSize += appModule.getTotalSize();
            }
        }
        totalSize = computeKnownSize(totalSize);
        BackupReportUtils.setBackupSize(totalSize);
        return totalSize;
    }

    /**
     * setNoopText2
     *
     * @param noopText2 挂起文本
     */
    public void setNoopText2(String noopText2) {
    }

    /**
     * Only modules named in cacheModuleNames that have checked items become tasks, and the result
     * replaces the BackupConfig task list.
     */
    public void cacheAllItems() {
        LogUtil.logInfo("BaseDataGridSelectOperation", "cacheCheckedExecuteItems enter");
        ArrayList<BackupItem> list = new ArrayList<>();
        HashMap<Integer, Boolean> checkedMap = new HashMap<>();
        if (this.isLoadingAll) {
            addCheckedFlags(checkedMap);
        }

        List<String> modules = Arrays.asList(cacheModuleNames);
        for (BaseModule appModule : gridModules) {
            LogUtil.logInfoArgs("BaseDataGridSelectOperation", "cacheCheckedExecuteItems1 module: ", appModule);
            // 只加入已选中的模块
            if (!modules.contains(appModule.getLogicName()) || appModule.getCheckNum() <= 0) {
                continue;
            }
            list.addAll(buildExecuteItems(appModule));
        }

        BackupConfig.getInstance().setTaskList(list);
    }

    /**
     * 返回有数据的联系人的模块的数量
     *
     * @return 有数据的联系人的模块的数量
     */
    public int getContactCount() {
        LogUtil.logInfoArgs("BaseDataGridSelectOperation", "totalNumOfHasDataContactModule = ",
            this.totalNumOfHasDataContactModule);
        return this.totalNumOfHasDataContactModule;
    }

    /**
     * putKeyFileNames
     *
     * @param data data
     */
    public void putKeyFileNames(Bundle data) {
        // hasPendingSizeFor returns false for null, so each media key is written only with a
        // non-null module. The type-524 block runs last and overwrites the photo and video keys
        // with fixed names; the backup-to-mate flag is always written.
        if (data == null) {
            return;
        }

        BaseModule module;
        module = findModuleByType(503);
        if ((module != null && module.getCheckNum() > 0) || this.hasPendingSizeFor(module)) {
            data.putString("key_pic_file_name", module.getLogicName());
        }
        module = findModuleByType(504);
        if ((module != null && module.getCheckNum() > 0) || this.hasPendingSizeFor(module)) {
            data.putString("key_audio_file_name", module.getLogicName());
        }
        module = findModuleByType(505);
        if ((module != null && module.getCheckNum() > 0) || this.hasPendingSizeFor(module)) {
            data.putString("key_video_file_name", module.getLogicName());
        }
        module = findModuleByType(506);
        if ((module != null && module.getCheckNum() > 0) || this.hasPendingSizeFor(module)) {
            data.putString("key_doc_file_name", module.getLogicName());
        }
        module = findModuleByType(517);
        if (module != null && module.getCheckNum() > 0) {
            data.putString("key_wechat_file_name", "wechat_record");
        }
        module = findModuleByType(524);
        if (module != null && module.getCheckNum() > 0) {
            data.putString("key_pic_file_name", "photo");
            data.putString("key_video_file_name", "video");
        }
        LogUtil.logInfoArgs("BaseDataGridSelectOperation", "KEY_IS_BACKUP_TO_MATE=",
            BackupMateUtils.getBackupFlag());
        data.putBoolean("key_is_backup_to_mate", BackupMateUtils.getBackupFlag());
    }

    /**
     * releaseServices
     */
    public void releaseServices() {
        // Clears the shared media-module and path-map caches, so later size or path lookups start
        // empty.
        MediaModuleManager.getInstance().clearModules();
        BackupConfig.getInstance().clearPathMaps();
    }

    /**
     * getModuleCount
     *
     * @param moduleType 模块类型
     * @return 模块数量
     */
    public int getModuleCount(int moduleType) {
        // Type 500 and 502 have their own counters; every other type gets the data-more counter.
        if (moduleType == 500) {
            return getContactCount();
        }
        if (moduleType == 502) {
            return getSmsCount();
        }
        return getDataMoreCount();
    }

    /**
     * In sizeOnly mode the status is 2 for deleted leaves and 3 otherwise, with real size; in the
     * other mode status 1 with app size, which getCheckedAppExeItems reads to choose the size
     * field.
     */
    public final void markAppChecked(AppModule module) {
        if (sizeOnly) {
            if (module.isDeleted()) {
                module.setStatus(2);
            } else {
                module.setStatus(3);
            }
            module.setTotalSize(module.getRealSize());
        } else {
            module.setStatus(1);
            module.setTotalSize(module.getAppSize());
        }
    }

    /**
     * 单独线程加载获取信息数据处理器
     */
    public class LoadInfoThread extends Thread {
        /**
         * Keys of the caller's map are copied in the constructor, skipping null keys, so later
         * changes to that map do not reach this thread; values are shared.
         */
        public HashMap<String, AppInfoData> appInfoMap = new HashMap<>();
        /**
         * Volatile so a requestStop from another thread is seen by the run loop.
         */
        public volatile boolean stopRequested = false;
        public int loadType;

        public LoadInfoThread(int type) {
            this(type, null);
        }

        /**
         * 请求停止线程
         *
         */
        public void requestStop() {
            this.stopRequested = true;
        }

        /**
         * 执行查询数据处理线程
         *
         */
        @Override
        public void run() {
            LogUtil.logInfoArgs("BaseDataGridSelectOperation", "[TIME] LoadInfoThread start, loadType = ",
                this.loadType);
            // Each branch sets the stop flag itself, so the loop makes at most one pass, and a
            // stop requested before start skips the work entirely.
            while (!this.stopRequested) {
                if (this.loadType == 500) {
                    loadContactModuleInfo();
                    setLoaded(true);
                    if (mainHandler != null) {
                        mainHandler.sendEmptyMessage(3);
                    }
                    this.stopRequested = true;
                } else {
                    queryAllAppsOtherInfo(this.appInfoMap);
                    // Marks apps loaded before clearing appsLoading, so a loadAllAppsInfo call
                    // made between the two still sees a load in progress.
                    onLoadComplete(true);
                    appsLoading = false;
                    this.stopRequested = true;
                }
            }
            LogUtil.logInfo("BaseDataGridSelectOperation", "[TIME] LoadInfoThread end.");
        }

        public LoadInfoThread(int type, HashMap<String, AppInfoData> appInfoMaps) {
            super.setName("LoadInfoThread");
            this.loadType = type;
            this.appInfoMap.clear();
            if (appInfoMaps == null) {
                return;
            }

            for (Map.Entry<String, AppInfoData> entry : appInfoMaps.entrySet()) {
                String packageName = entry.getKey();
                if (packageName == null) {
                    continue;
                }
                this.appInfoMap.put(packageName, entry.getValue());
            }
        }
    }

    /**
     * Ranked packages come first by rank, and a ranked package sorts before any unranked one.
     * Unranked modules of the same type are ordered by compareByAppFlag, and of different types by
     * compareByInstallState; a null on either side compares as equal.
     */
    public static class ModuleComparator implements Comparator<AppModule>, Serializable {
        private static final long serialVersionUID = 1L;

        @Override
        public int compare(AppModule modulefirst, AppModule modulesecond) {
            if ((modulefirst == null) || (modulesecond == null)) {
                return 0;
            }
            int priorityFirst = getPriorityRank(modulefirst.getTitle());
            int prioritySecond = getPriorityRank(modulesecond.getTitle());
            if ((priorityFirst != -1) && (prioritySecond != -1)) {
                return Integer.compare(priorityFirst, prioritySecond);
            }
            if (priorityFirst != -1) {
                return -1;
            }
            if (prioritySecond != -1) {
                return 1;
            }
            if (modulefirst.getType() == modulesecond.getType()) {
                return compareByAppFlag(modulefirst, modulesecond);
            } else {
                return compareByInstallState(modulefirst, modulesecond);
            }
        }

        /**
         * Compares the packageName field, which setAppOtherInfo fills with the label; a null name
         * sorts after a non-null one and two nulls are equal.
         */
        public final int compareByCollator(AppModule modulefirst, AppModule modulesecond) {
            String name1 = modulefirst.getPackageName();
            String name2 = modulesecond.getPackageName();
            if ((COLLATOR != null) && (name1 != null) && (name2 != null)) {
                return COLLATOR.compare(name1, name2);
            }
            LogUtil.logErrorArgs("BaseDataGridSelectOperation",
                "collator , name1 or name2 is null,collator == null:  ", COLLATOR == null);
            if ((name1 == null) && (name2 == null)) {
                return 0;
            }
            if (name2 == null) {
                return -1;
            }
            return 1;
        }

        /**
         * Called only for different types: a type-509 first module goes first when marked not
         * installed or when the second is a system app. Otherwise the second module's
         * not-installed mark or the first's system flag decides.
         */
        public final int compareByInstallState(AppModule moduleFirst, AppModule moduleSecond) {
            if (moduleFirst.getType() == 509) {
                if (moduleFirst.getIndex() == StringIds2.not_installed) {
                    return -1;
                }
                if (moduleSecond.isSystemApp()) {
                    return -1;
                }
                return 1;
            }
            if (moduleSecond.getIndex() == StringIds2.not_installed) {
                return 1;
            }
            if (moduleFirst.isSystemApp()) {
                return 1;
            }
            return -1;
        }

        /**
         * Same type: type-509 modules marked not installed go first and equal indexes tie;
         * otherwise non-system apps precede system apps, then labels decide.
         */
        public final int compareByAppFlag(AppModule modulefirst, AppModule modulesecond) {
            if (modulefirst.getType() == 509) {
                if (modulefirst.getIndex() == modulesecond.getIndex()) {
                    return 0;
                }
                if (modulefirst.getIndex() == StringIds2.not_installed) {
                    return -1;
                }
                return 1;
            }
            if ((modulefirst.isSystemApp()) && (!modulesecond.isSystemApp())) {
                return 1;
            }
            if ((!modulefirst.isSystemApp()) && (modulesecond.isSystemApp())) {
                return -1;
            }
            return compareByCollator(modulefirst, modulesecond);
        }

        /**
         * Four fixed packages get ranks 1 to 4 in the order listed; empty or any other names get
         * -1, meaning unranked.
         */
        public final int getPriorityRank(String packageName) {
            if (StringUtils.isEmpty(packageName)) {
                return -1;
            }
            switch (packageName) {
            case "com.tencent.mm":
                return 1;
            case "com.tencent.mobileqq":
                return 2;
            case "com.huawei.hicreate":
                return 3;
            case "com.huawei.hinote":
                return 4;
            default:
                break;
            }
            return -1;
        }
    }

    /**
     * Two non-null strings are ordered by the shared collator; a null on either side compares as
     * equal.
     */
    public static class StringCollatorComparator implements Comparator<String>, Serializable {
        private static final long serialVersionUID = -4186918497886201638L;

        @Override
        public int compare(String source, String target) {
            if ((COLLATOR != null) && (source != null) && (target != null)) {
                return COLLATOR.compare(source, target);
            }
            LogUtil.logInfoArgs("BaseDataGridSelectOperation",
                "collator , source or target is null,collator == null:  ", COLLATOR == null);
            return 0;
        }
    }
}
