/*
 * Restore-side grid selection: it loads module, app and account details from a backup record
 * through the remote service and turns them into selectable modules, then builds the bundle that
 * starts the restore. Two record locations are kept, a main pair (mainDir, mainName) and a twin
 * pair (twinDir, twinName), each filled by the overridden setters; the contact-only and
 * single-record flags decide which pair each remote call uses. App details come from an appInfo.db
 * cache under appDir when it is valid, or else from reading the backed-up archives in background
 * batches, and those rows are then written back as the cache. Two special package names get their
 * own path, loaded on a named thread when detailMode is on.
 */
package app.backup2;

import android.accounts.AccountManager;
import android.accounts.AuthenticatorDescription;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.BaseBundle;
import android.os.Bundle;
import android.os.Message;
import android.os.RemoteException;
import android.provider.Settings;
import android.text.TextUtils;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.logic.AppInfoData;
import com.huawei.android.backup.service.logic.AppInfoDataPart;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

import app.backup.BackupRecordUtils;
import app.backup.datagrid.GridSelectOperation;
import app.backup.install.BundleAppBackupUtils;
import app.backup.model.AppModule;
import app.backup.model.BaseModule;
import app.backup.model.SortableModule;
import app.backup.model2.BackupItem;
import app.backup.store.RecordDatabase;
import app.backup3.BackupConfig;
import app.appdata.AppDataUtils;
import app.ids.StringIds2;
import app.intent.DefaultLimitPolicy;
import app.intent.ThreadRunner;
import app.ui.ConfigState;
import app.ui.UiUtil;
import app.util.VersionConfig;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import hap.HapChecker;

import java.io.File;
import java.io.FilenameFilter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;

/**
 * 数据恢复选择页面
*/
public class RestoreGridSelectOperation extends GridSelectOperation {
    private static final String TAG = "RestoreGridSelectOperation";

    /**
     * Batch size for archive reading: loadPackageArchiveInfoMap hands each ApkInfoTask at most
     * this many package names, and the task uses it as its list's starting capacity.
     */
    private static final int MAX_ONE_TIME_COUNT = 15;

    /**
     * Used for installed-package and version checks; getSystemSyncIcon and several other calls use
     * the application instance instead.
     */
    public Context context;

    /**
     * Set by setKeyPrompt and returned by getLabelText; paired with mainName in remote calls and
     * in the account icon path.
     */
    public String mainDir;

    /**
     * Set by setPasswordHint and returned by getFileExtension.
     */
    public String mainName;

    /**
     * Filled from "backup_app_dir" in parseAppInfo and returned by getTitle; the base for
     * appInfo.db and the .apk/.hap paths. It must be non-null before writeAppInfoTable,
     * buildApkPath or getAppDirPath run, since new StringBuilder(null) throws.
     */
    public String appDir;

    /**
     * Set by setNoopText2 and returned by getPromptText; used instead of mainDir for the
     * contact-only calls.
     */
    public String twinDir;

    /**
     * Set by setNoopText and returned by getEmptyText; paired with twinDir.
     */
    public String twinName;

    /**
     * Set once the first special package is seen in detail mode, so parseTencentData starts only
     * once per instance and later special names take the generic path.
     */
    public boolean tencentHandled = false;

    /**
     * Set by setNoop and reported by isAppListReady; in contact-only mode it picks the twin pair
     * in startModuleLoading and switches which names loadModuleData walks.
     */
    public boolean singleRecord = false;

    /**
     * Constructor.
     * @param context Context
     * @param dualToSignle boolean
     * @param showSmallSet boolean
     * @param isContactOnly boolean
     */
    public RestoreGridSelectOperation(Context context, boolean dualToSignle, boolean showSmallSet, boolean isContactOnly) {
        // The dual-to-single flag is kept as detailMode, which turns on the special-package
        // handling throughout the class.
        detailMode = dualToSignle;
        this.showSmallSet = showSmallSet;
        this.isContactOnly = isContactOnly;
        this.context = context;
        // The shared backup item lists are initialised from the same flags before any loading
        // starts.
        BackupConfig.getInstance().initBackupItems(detailMode, showSmallSet, false);
        BackupConfig.getInstance().initCloneItems();
        BackupConfig.getInstance().initContactItems();
        // Source type 114 sends getExtraFlag to hasWechatReady unless the type is changed later.
        sourceType = 114;
        // Password state and key word are a snapshot here; onLoadingEnd reads them again before
        // the final bundle is built.
        passwordSet = ConfigState.getInstance().isEnabled();
        keyWord = ConfigState.getInstance().getPackageName();
    }

    @Override
    public void onRemoteReset() throws RemoteException {
        // One-element arrays pair the main directory, main name and password flag for the remote
        // delete call.
        String[] filePathArray = {mainDir};
        String[] moreFilePathArray = {mainName};
        boolean[] passWDSetArray = {passwordSet};
        // The check comes after the arrays are built; with no service, nothing is deleted and the
        // setting is left alone.
        if (remoteService == null) {
            LogUtil.logWarn(TAG, "deleteFile: mService is null.");
            return;
        }
        // When a night backup record exists, the "hasNightBackupFile" secure setting is cleared to
        // an empty string before the delete is requested.
        if (BackupRecordUtils.hasNightBackupRecord(context)) {
            Settings.Secure.putString(HwBackupBaseApplication.getInstance().getApplicationContext().getContentResolver(),
                    "hasNightBackupFile", "");
        }
        remoteService.deleteBackupFiles(operationId, filePathArray, moreFilePathArray, passWDSetArray);
    }

    @Override
    public int getDataMoreCount() {
        // The field is read once into a local, so the null check and the loop use the same list.
        List<SortableModule> dbModulesTmp = dbModules;
        if (dbModulesTmp == null) {
            return 0;
        }
        int dataNums = 0;
        for (SortableModule item : dbModulesTmp) {
            // Disabled items never count; an enabled item counts if it has items or is marked
            // all-checked. Example: enabled items with totals 0, 4 and 0, the last one
            // all-checked, give 2.
            if (!item.isEnabled()) {
                continue;
            } else if (item.getTotalNum() > 0 || item.isAllChecked()) {
                dataNums++;
            }
        }
        return dataNums;
    }

    /**
     * Routes one module's entry in the remote result bundle to the right parser, and some branches
     * remove that entry from the bundle.
     */
    public final void handleModuleBundle(String logicName, Bundle allModuleData) {
        BaseModule module = findModuleByName(logicName);
        // Unknown logic names are ignored and their entry stays in the bundle.
        if (module == null) {
            return;
        }
        // On the contact-only single-record pass, names in filterSet were already handled when
        // loadModuleData walked filterSet, so they are not parsed again.
        if (isContactOnly && singleRecord && filterSet.contains(logicName)) {
            return;
        }
        // Only the first special package seen starts the background load, and its entry is not
        // removed; the other special name, arriving after the flag is set, goes through the
        // generic path below.
        if (detailMode && !tencentHandled) {
            if ("com.tencent.mm".equals(logicName) || "com.tencent.mobileqq".equals(logicName)) {
                tencentHandled = true;
                parseTencentData(allModuleData);
                return;
            }
        }
        // The sms and recorder entries are removed only when their parser reports so, so a kept
        // entry is still there for later steps.
        if ("sms".equals(logicName)) {
            module.setChecked(true);
            boolean isRemove = parseSmsModules(allModuleData, module);
            if (isRemove) {
                BundleUtils.safeRemove(allModuleData, logicName);
            }
            return;
        }
        if ("recorder".equals(logicName)) {
            module.setChecked(true);
            boolean isRemove = parseRecorderInfo(allModuleData, module);
            if (isRemove) {
                BundleUtils.safeRemove(allModuleData, logicName);
            }
            return;
        }
        // A missing entry still leaves the module checked with a count of 0, so it does not stay
        // pending.
        Bundle moreModuleData = BundleUtils.getSafeBundle(allModuleData, logicName);
        if (moreModuleData == null) {
            module.setTotalNum(0);
            module.setChecked(true);
            // A missing entry for a module of type 507 also marks loading complete.
            if (module.getType() == 507) {
                markLoadComplete();
            }
            return;
        }
        processModuleBundle(logicName, allModuleData, module, moreModuleData);
    }

    @Override
    public int getSmsCount() {
        List<SortableModule> smsModulesTmp = smsModules;
        // An empty list returns 0 just as a null one does; the counting rule is the same as in
        // getDataMoreCount.
        if (smsModulesTmp == null || smsModulesTmp.isEmpty()) {
            return 0;
        }
        int dataNums = 0;
        for (SortableModule item : smsModulesTmp) {
            if (!item.isEnabled()) {
                continue;
            } else if (item.getTotalNum() > 0 || item.isAllChecked()) {
                dataNums++;
            }
        }
        return dataNums;
    }

    @Override
    public int getExtraFlag() {
        // The constructor sets 114, so this branch is taken unless the source type was changed.
        if (getSourceType() == 114) {
            return hasWechatReady();
        }
        if (appLeafModules == null) {
            LogUtil.logError(TAG, "getWechatRestoreTipsType: appLeafModules == null");
            return 0;
        }
        boolean hasWechat = false;
        boolean isInstalledWechat = false;
        // the last matching WeChat entry decides the result
        for (AppModule module : appLeafModules) {
            if (module == null || module.getTitle() == null) {
                continue;
            }
            // Only entries with status 2 or 3 count, and the install check runs for each such
            // entry.
            if ("com.tencent.mm".equals(module.getTitle())
                && (module.getStatus() == 2 || module.getStatus() == 3)) {
                hasWechat = true;
                isInstalledWechat = UiUtil.isPackageInstalled(context, "com.tencent.mm");
            }
        }
        if (hasWechat && isInstalledWechat) {
            return 1;
        }
        return 0;
    }

    @Override
    public String getTitle() {
        return appDir;
    }

    @Override
    public boolean isAppListReady() {
        return singleRecord;
    }

    @Override
    public void parseAppInfo(Bundle parent, Bundle appData, BaseModule module) {
        if (appData == null) {
            return;
        }
        // The record's app directory is stored before the superclass parses, so later appInfo.db
        // and archive paths resolve against it; a null appData leaves appDir unchanged.
        appDir = appData.getString("backup_app_dir");
        super.parseAppInfo(parent, appData, module);
    }

    @Override
    public void parseOthersInfo(Bundle moduleData, BaseModule module) {
        if (moduleData != null && module != null) {
            super.parseOthersInfo(moduleData, module);
            // The supported flag overrides the enabled state only when the key is present;
            // otherwise the value set by the superclass stays.
            if (moduleData.containsKey("is_module_supported")) {
                module.setEnabled(moduleData.getBoolean("is_module_supported"));
            }
        }
    }

    @Override
    public synchronized HashMap<String, AppInfoData> loadAppsInfoMap(String dir) {
        String basePath = dir;
        // A null dir falls back to appDir.
        if (basePath == null) {
            basePath = appDir;
        }
        String appDbPath = new StringBuilder(basePath).append(File.separator).append("appInfo.db").toString();
        // checkAppInfoDb accepts the cache only when its shape and row count fit the current
        // selection, and deletes the rows otherwise, so a stale cache is never read here.
        if (checkAppInfoDb(appDbPath)) {
            LogUtil.logInfo(TAG, "has appinfo.db");
            RecordDatabase db = new RecordDatabase();
            try {
                LogUtil.logInfo(TAG, "preparePackageArchiveInfoMap db open start");
                if (!db.open(appDbPath)) {
                    LogUtil.logInfo(TAG, "open appinfo.db fail");
                    return new HashMap<String, AppInfoData>(0);
                }
                LogUtil.logInfo(TAG, "preparePackageArchiveInfoMap sql read start");
                ContentValues[] values = db.query("app_info", null, null, null, null);
                if (values == null) {
                    return new HashMap<String, AppInfoData>(0);
                }
                // Rows are keyed by their package name column; if two rows share a name, the later
                // one wins.
                HashMap<String, AppInfoData> map = new HashMap<>(values.length);
                for (ContentValues value : values) {
                    AppInfoData appInfoData = new AppInfoData();
                    appInfoData.setLabel(value.getAsString("app_label"));
                    appInfoData.setAppVersionCode(value.getAsInteger("app_version_code"));
                    appInfoData.setAppPackageName(value.getAsString("app_package_name"));
                    appInfoData.setAppVersion(value.getAsString("app_version_name"));
                    // Icon bytes go into the extra data and the stored hap flag goes into the
                    // enabled flag, which setAppOtherInfo reads back.
                    appInfoData.setExtraData(value.getAsByteArray("app_drawable"));
                    appInfoData.setEnabled(value.getAsBoolean("app_is_hap"));
                    map.put(value.getAsString("app_package_name"), appInfoData);
                }
                return map;
            } finally {
                db.close();
            }
        } else {
            // Without a valid cache, the details come from reading the archives; the cache is
            // written later by queryAllAppsOtherInfo.
            return loadPackageArchiveInfoMap();
        }
    }

    @Override
    public void startModuleLoading() {
        try {
            // Only the contact-only single-record case uses the twin pair; every other case
            // queries the main record, with parameters built at call time.
            if (isContactOnly) {
                if (!singleRecord) {
                    remoteService.getRestoreModulesInfo(operationId, mainDir, mainName, buildRestoreParams());
                } else {
                    remoteService.getRestoreModulesInfo(operationId, twinDir, twinName, buildRestoreParams());
                }
            } else {
                remoteService.getRestoreModulesInfo(operationId, mainDir, mainName, buildRestoreParams());
            }
        } catch (RemoteException e) {
            // AIDL调用后，远程方法可能抛出RemoteException异常
            LogUtil.logError(TAG, " queryItemNumAndSize RemoteException");
        } catch (Exception e) {
            // All failures, including a null remoteService, are only logged, and no module info is
            // requested.
            LogUtil.logError(TAG, " queryItemNumAndSize Exception");
        }
    }

    @Override
    public void updateMediaItemInfo(BaseModule module, int fileCount, long mediaFileSize, long insideSdMediaFileSize, long robotOrOutSdMediaFileSize) {
        if (module != null) {
            // The restore estimate uses only the inside-SD media size and is set before the
            // superclass update runs.
            module.setEstimateTotalSize(insideSdMediaFileSize);
        }

        super.updateMediaItemInfo(module, fileCount, mediaFileSize, insideSdMediaFileSize, robotOrOutSdMediaFileSize);
    }

    @Override
    public List<ContentValues> queryAllAppsOtherInfo(HashMap<String, AppInfoData> map) {
        List<ContentValues> list = super.queryAllAppsOtherInfo(map);
        // The rows produced by the superclass are written to appInfo.db; writeAppInfoTable skips
        // the write when a valid cache already exists.
        writeAppInfoTable(list);
        return list;
    }

    @Override
    public void updateRecorderModuleInfo(BaseModule module, List<SortableModule> recorderDbModules, boolean isRecorderChecked) {
        if (module == null || recorderDbModules == null || recorderDbModules.isEmpty()) {
            LogUtil.logError(TAG, "updateRecorderItemInfo: module or recorderDbModules is empty.");
            return;
        }
        // The total is the sum of real sizes. Example: items of 100 and 0 give 100, so the module
        // expands only if the recorder is checked.
        long rcvTotalSize = 0;
        for (SortableModule item : recorderDbModules) {
            rcvTotalSize += item.getRealSize();
        }
        module.setTotalSize(rcvTotalSize);
        if (rcvTotalSize > 0 && isRecorderChecked) {
            module.setExpanded(true);
        } else {
            module.setExpanded(false);
        }
    }

    @Override
    public boolean checkAppsSizeReady(HashMap<String, AppInfoData> infoMap) {
        if (remoteService == null || selectedAppNames == null || infoMap == null) {
            return false;
        }
        // The info map is turned into parcelable parts for the remote call; entries with a null
        // key are skipped.
        ArrayList<AppInfoDataPart> dataList = new ArrayList<>(infoMap.size());
        for (Map.Entry<String, AppInfoData> entry : infoMap.entrySet()) {
            String pkg = entry.getKey();
            AppInfoData appInfo = entry.getValue();
            if (pkg == null) {
                continue;
            }
            dataList.add(new AppInfoDataPart(
                    appInfo.getLabel(), appInfo.getAppPackageName(), appInfo.getAppVersion(), appInfo.getAppVersionCode()));
        }
        try {
            String[] selectAppsName = selectedAppNames.toArray(new String[0]);
            Bundle bundle = buildRestoreParams();
            bundle.putParcelableArrayList("PackageArchiveInfoMap", dataList);
            int status = 0;
            // In contact-only mode the twin pair is used whatever singleRecord is, unlike
            // startModuleLoading.
            if (isContactOnly) {
                status = remoteService.getRestoreAppInfo(operationId, twinDir, twinName, selectAppsName, bundle);
            } else {
                status = remoteService.getRestoreAppInfo(operationId, mainDir, mainName, selectAppsName, bundle);
            }
            // Only a remote status of 0 counts as ready; a RemoteException gives false.
            return status == 0;
        } catch (RemoteException e) {
            // AIDL调用后，远程方法可能抛出RemoteException异常
            LogUtil.logError(TAG, " queryAppsSize Exception");
        }
        return false;
    }

    @Override
    public Bundle getBundleFor(int mediaRestoreLocation) {
        // The password entered (or the default one) is read before the key word bundle is built.
        onLoadingEnd();
        Bundle bundle = new Bundle();
        bundle.putInt("ActionFlag", 1);
        bundle.putBundle("contact", getContactBundle());
        bundle.putBundle("app", getAppBundle());
        // buildKeyWordBundle returns null when no key word is set, and that null is stored under
        // "key_encrypt".
        bundle.putBundle("key_encrypt", buildKeyWordBundle());
        bundle.putInt("key_media_restore_location", mediaRestoreLocation);
        // The superclass adds its key file names to the same bundle after the fixed entries.
        putKeyFileNames(bundle);
        return bundle;
    }

    @Override
    public String getFileExtension() {
        return mainName;
    }

    @Override
    public String getLabelText() {
        return mainDir;
    }

    @Override
    public void setAppOtherInfo(AppModule appNode, AppInfoData appInfo, PackageManager pm) {
        if (appNode == null || appInfo == null || pm == null) {
            return;
        }
        String pkg = appNode.getTitle();

        // The package title is the fallback label when the stored info has none.
        String title = pkg;
        if (appInfo.getLabel() != null) {
            title = appInfo.getLabel();
        }
        appNode.setPackageName(title);

        Drawable icon = null;
        // An empty byte array leaves the icon null rather than decoding it.
        if (appInfo.getExtraData().length != 0) {
            icon = UiUtil.bytesToDrawable(appInfo.getExtraData());
        }

        // The version string held by the info object is stored as the apk path, with null or empty
        // turned into "".
        String sdcardPath = appInfo.getAppVersion();
        if (sdcardPath == null || sdcardPath.length() <= 0) {
            sdcardPath = "";
        }
        int versionCode = appInfo.getAppVersionCode();
        appNode.setIcon(icon);
        appNode.setApkPath(sdcardPath);
        appNode.setPackageName(title);
        appNode.setVersionCode(versionCode);
        // The hap flag, kept in the info's enabled flag, is passed to setFailed.
        appNode.setFailed(appInfo.isEnabled());
        // Only nodes marked in splitInstalledApps as installed get the installed-versus-backup
        // comparison.
        if (appNode.isSystemApp()) {
            fillAppStatus(appNode, versionCode);
        }
    }

    public final void writeAppInfoTable(List<ContentValues> appInfo) {
        String appDBPath = new StringBuilder(appDir).append(File.separator).append("appInfo.db").toString();
        // A valid cache is left alone; an invalid one has already had its rows deleted by
        // checkAppInfoDb, so the insert starts from an empty table.
        if (true == checkAppInfoDb(appDBPath)) {
            return;
        }
        RecordDatabase db = new RecordDatabase();
        try {
            if (!db.open(appDBPath)) {
                LogUtil.logError(TAG, "open db failed!");
            } else {
                // The insert result is only logged; a failure does not stop the restore flow.
                LogUtil.logInfoArgs(TAG, "write app table:",
                        db.insert("app_info", appInfo.toArray(new ContentValues[appInfo.size()]), null, null,
                        new boolean[] {true, false}));
            }
        } finally {
            db.close();
        }
    }

    @Override
    public void parseAccountInfo(Bundle accountInfo, SortableModule.ModuleInfo accountModule) {
        if (accountInfo == null || accountModule == null) {
            return;
        }
        super.parseAccountInfo(accountInfo, accountModule);
        // The icon file name is stored as the package name, and updateAccountInfo later reads it
        // back to load the icon from the record.
        accountModule.setPackageName(BundleUtils.getSafeString(accountInfo, "IconFileName"));
        accountModule.setSelected(BundleUtils.getSafeBoolean(accountInfo, "IsLogined"));
        accountModule.setLabel(BundleUtils.getSafeString(accountInfo, "AppName"));
    }

    public final void fillAppStatus(AppModule appNode, int currentAppVersion) {
        // Bundle apps also get the device CPU bitness, density and primary locale set on the node.
        if (BundleAppBackupUtils.isBundleApp(HwBackupBaseApplication.getInstance(), appNode.getTitle())) {
            appNode.setRunning(true);
            appNode.setPath(BundleAppBackupUtils.getCpuBitness());
            appNode.setPosition(BundleAppBackupUtils.getDensityDpi(HwBackupBaseApplication.getInstance()));
            appNode.setVersion(BundleAppBackupUtils.getPrimaryLocale());
        }
        // The installed version is kept as the sort order and compared with the backed-up one.
        // Example: installed 10 and backup 12 give -1, equal versions give 0, and installed 15
        // gives 1.
        int versionCode = UiUtil.getAppVersionCode(this.context, appNode.getTitle());
        appNode.setSortOrder(versionCode);
        if (versionCode < currentAppVersion) {
            appNode.setProgress(-1);
        } else if (versionCode == currentAppVersion) {
            appNode.setProgress(0);
        } else {
            appNode.setProgress(1);
        }
    }

    /**
     * Applies per-package size results from a message, keyed by package name.
     */
    public void handleMessage(Message message) {
        if (message == null) {
            return;
        }
        Bundle totalModuleSize = message.getData();
        if (totalModuleSize == null) {
            return;
        }
        for (String key : totalModuleSize.keySet()) {
            Bundle moduleSize = totalModuleSize.containsKey(key) ? totalModuleSize.getBundle(key) : null;
            if (moduleSize == null) {
                continue;
            } else if (detailMode && ("com.tencent.mm".equals(key) || "com.tencent.mobileqq".equals(key))) {
                setBackupPaused(true);
                setBaseModuleSize(key, moduleSize);
            } else {
                AppModule appNode = findAppModule(key);
                if (appNode == null) {
                    continue;
                }
                appNode.setFinished(true);
                // Each ordinary app result clears the paused flag again, so the last key handled
                // decides it.
                setBackupPaused(false);
                long apkSize = BundleUtils.getSafeLong(moduleSize, "apkSize");
                long dataSize = BundleUtils.getSafeLong(moduleSize, "dataSize");
                long obbSize = BundleUtils.getSafeLong(moduleSize, "twinDataSize");
                appNode.setFileCount(BundleUtils.getSafeInt(moduleSize, "appRisk"));
                appNode.setAppSize(apkSize);
                // Real size is apk + data + twin data. Example: 5 + 20 + 3 gives 28, while app
                // size keeps only the 5.
                appNode.setRealSize(apkSize + dataSize + obbSize);
            }
        }
        // The operation is marked loaded only when no permission is missing.
        if (!isNoPermission()) {
            setLoaded(true);
        }
    }

    public final String buildApkPath(String pkg) {
        // A .apk in appDir is preferred; otherwise the .hap path is returned even if that file
        // does not exist.
        String backupDataPath = new StringBuilder(appDir).append(File.separator).append(pkg).append(".apk").toString();
        if (SdCardFileOperateUtils.getFile(backupDataPath).exists()) {
            return backupDataPath;
        }
        return new StringBuilder(appDir).append(File.separator).append(pkg).append(".hap").toString();
    }

    public final void splitInstalledApps(Bundle appParam, ArrayList<AppModule> installedApps,
            ArrayList<AppModule> notInstalledApps) {
        // Each selected name becomes a new node of type 507, so calling this again makes fresh
        // nodes.
        for (String pkg : selectedAppNames) {
            AppModule app = new AppModule(507, pkg);
            Bundle pkgParam = appParam.getBundle(pkg);
            // Device parameters are copied only when the package has its own sub-bundle.
            if (pkgParam != null) {
                app.setSelected(pkgParam.getBoolean("isBundleApp"));
                app.setAppName(pkgParam.getString("deviceCpuArchType"));
                app.setState(pkgParam.getInt("deviceDensityDpi"));
                app.setDataPath(pkgParam.getString("deviceAllLanguage"));
                app.setLastModified(pkgParam.getLong("arkBcVersion"));
            }
            // The installed state is read now and marked as systemApp, which setAppOtherInfo later
            // uses to choose whether to compare versions.
            if (UiUtil.isPackageInstalled(HwBackupBaseApplication.getInstance(), pkg)) {
                app.setSystemApp(true);
                installedApps.add(app);
            } else {
                app.setSystemApp(false);
                notInstalledApps.add(app);
            }
        }
    }

    @Override
    public void onLoadingEnd() {
        // getBundleFor calls this first, so the final bundle uses the password state current at
        // that time.
        passwordSet = ConfigState.getInstance().isEnabled();
        keyWord = ConfigState.getInstance().getPackageName();
    }

    public final Bundle getAppBundle() {
        return super.buildAppBundle();
    }

    public final Bundle getContactBundle() {
        return super.buildContactBundle();
    }

    public final Drawable getSystemSyncIcon(String accountType) {
        // The application instance is used here, not the stored context.
        Context context = HwBackupBaseApplication.getInstance();
        AccountManager accountManager = AccountManager.get(context);
        AuthenticatorDescription[] descriptions = accountManager.getAuthenticatorTypes();
        // Returns null only when there are no authenticators or the account type is empty.
        if (descriptions == null || descriptions.length <= 0 || TextUtils.isEmpty(accountType)) {
            return null;
        }
        for (AuthenticatorDescription description : descriptions) {
            if (description == null) {
                continue;
            }
            if (!accountType.equals(description.type)) {

                // 判断当前帐户类型是否和系统账户匹配,匹配后获取图片
                continue;
            }
            try {
                // The icon comes from the matching authenticator's own package resources; the
                // first match that loads is returned.
                Context appCtx = context.createPackageContext(description.packageName, 0);
                return appCtx.getResources().getDrawable(description.iconId);
            } catch (PackageManager.NameNotFoundException e) {
                LogUtil.logError(TAG, "getCurrentSystemSyncIcon NameNotFoundException.");
                // If the package is not found, or any other exception is thrown, the loop moves on
                // to the next matching authenticator.
                continue;
            } catch (Exception e) {
                LogUtil.logError(TAG, "getCurrentSystemSyncIcon error.");
            }
        }
        // When nothing loads, an empty BitmapDrawable is returned instead of null.
        return new BitmapDrawable();
    }

    @Override
    public void loadModuleData(Bundle allModuleData) {
        if (allModuleData == null) {
            return;
        }
        // An empty bundle skips all parsing but still refreshes the "other" module at the end.
        int dataLen = BundleUtils.getSafeSize(allModuleData);
        if (dataLen > 0) {
            // The contact-only first pass walks filterSet; every other case walks the selected
            // module names.
            if (!isContactOnly || singleRecord) {
                for (String logicName : selectedModuleNames) {
                    handleModuleBundle(logicName, allModuleData);
                }
            } else {
                String[] array = filterSet.toArray(new String[0]);
                for (String logicName : array) {
                    handleModuleBundle(logicName, allModuleData);
                }
            }
            // The list is created lazily, sized to the number of entries in the bundle.
            if (dbModules == null) {
                dbModules = new ArrayList<>(dataLen);
            }

            // If modules were already built by an earlier call, only the "other" module is
            // refreshed and the list is not rebuilt.
            if (dbModules.size() > 0) {
                refreshMoreDbModules();
                return;
            }
            // On TV devices the default module list is not refreshed before it is read.
            if (!UiUtil.isTvDevice()) {
                GridSelectOperation.refreshDefaultModules();
            }
            String[] moreModuleLogicNames = GridSelectOperation.getDefaultBackupModules();
            LogUtil.logInfoArgs(TAG, "allModuleData.size = ", dataLen, " moreModuleLogicNames.length = ", moreModuleLogicNames.length);
            for (String logicName : moreModuleLogicNames) {
                BaseModule module = createMoreModule(logicName, allModuleData);
                if (module == null) {
                    continue;
                }
                ((List) dbModules).add(module);
                LogUtil.logInfoArgs(TAG, "moreModuleLogicName = ", logicName);
                // Enabled gallery modules add their size to photo_video. Example: photo 1000 plus
                // a module of 200 gives 1200 in its total, estimate, checked and real sizes.
                if (GridSelectOperation.galleryModules.contains(logicName) && module.isEnabled()) {
                    BaseModule photo = findModuleByName("photo_video");
                    long ms = module.getRealSize();
                    photo.setChecked(true);
                    photo.setTotalSize(photo.getTotalSize() + ms);
                    photo.setEstimateTotalSize(photo.getEstimateTotalSize() + ms);
                    photo.setCheckedSize(photo.getCheckedSize() + ms);
                    photo.setRealSize(photo.getRealSize() + ms);
                    photo.setCheckNum(photo.getCheckNum());
                }
            }
        }
        refreshMoreDbModules();
    }

    @Override
    public void updateAccountInfo(SortableModule.ModuleInfo accountItem) {
        if (accountItem == null) {
            return;
        }
        String iconFileName = accountItem.getPackageName();
        if (iconFileName == null) {
            return;
        }
        // The icon file is looked up under mainDir/mainName in the backup record.
        Drawable icon = Drawable.createFromPath(mainDir + File.separator + mainName + File.separator + iconFileName);
        if (icon == null) {
            // If that file cannot be read, the account's description is used as the account type
            // to find the system authenticator's icon.
            icon = getSystemSyncIcon(accountItem.getDescription());
        }
        if (icon != null) {
            accountItem.setIcon(icon);
        }
    }

    public final Bundle buildKeyWordBundle() {
        // No key word means no encryption bundle at all, so getBundleFor stores null.
        if (keyWord == null) {
            return null;
        }
        Bundle encryptInfo = new Bundle();
        encryptInfo.putString("key_word", keyWord);
        encryptInfo.putString("key_word_for_media", ConfigState.getInstance().getAppName());
        encryptInfo.putString("key_word_for_media_more", ConfigState.getInstance().getPath());
        // Contact-only restores also carry the main record's key words.
        if (isContactOnly) {
            encryptInfo.putString("key_main_word", ConfigState.getInstance().getDir());
            encryptInfo.putString("key_main_word_for_media", ConfigState.getInstance().getToken());
            encryptInfo.putString("key_main_word_for_media_more", ConfigState.getInstance().getFileName());
        }
        return encryptInfo;
    }

    public final String getAppDirPath(String pkg) {
        // The path ends with a separator, and findApkPackageInfo lists that directory.
        return new StringBuilder(appDir).append(File.separator).append(pkg).append(File.separator).toString();
    }

    public final PackageInfo findApkPackageInfo(String pkg, String apkPath) {
        Context context = this.context;
        // The given path is tried first; only when that fails are the .hap files in the package's
        // own directory scanned.
        PackageInfo pi = HapChecker.getPackageInfo(context, apkPath, 4224);
        if (pi == null) {
            String backupDataPath = getAppDirPath(pkg);
            File parent = SdCardFileOperateUtils.getFile(backupDataPath);
            FilenameFilter filter = new FilenameFilter() {
                @Override
                public boolean accept(File fileDir, String fileName) {
                    if (TextUtils.isEmpty(fileName)) {
                        return false;
                    }
                    return fileName.endsWith(".hap");
                }
            };
            File[] allFiles = parent.listFiles(filter);
            // A missing directory makes listFiles return null, and null is then returned.
            if (allFiles == null) {
                return pi;
            }
            // Every readable .hap replaces the previous result, so the last one in listing order
            // wins.
            for (File file : allFiles) {
                PackageInfo signInfo = HapChecker.getPackageInfo(context, file.getPath(), 4224);
                if (signInfo != null) {
                    pi = signInfo;
                }
            }
        }
        return pi;
    }

    @Override
    public String getEmptyText() {
        return twinName;
    }

    public final Bundle buildRestoreParams() {
        Bundle bundle = new Bundle();
        bundle.putBoolean("key_is_encrypt", passwordSet);
        bundle.putInt("ActionFlag", 1);
        // The contact-only single-record pass always sends false; otherwise the small-set flag is
        // sent.
        if (isContactOnly && singleRecord) {
            bundle.putBoolean("key_single_record", false);
        } else {
            bundle.putBoolean("key_single_record", showSmallSet);
        }
        bundle.putBoolean("dualToSingleExecuteType", detailMode);
        bundle.putBoolean("key_combine_restore", isContactOnly);
        return bundle;
    }

    @Override
    public String getPromptText() {
        return twinDir;
    }

    public final int hasWechatReady() {
        // Returns 1 at the first module with this logic name that has items, is expanded (used
        // here as checked) and whose package is installed.
        for (BaseModule module : getGridModules()) {
            if (module == null) {
                continue;
            }
            if (!"com.tencent.mm".equals(module.getLogicName())) {
                continue;
            }
            if (module.getTotalNum() <= 0) {
                continue;
            }
            boolean isChecked = module.isExpanded();
            if (isChecked && UiUtil.isPackageInstalled(context, "com.tencent.mm")) {
                return 1;
            }
        }

        // 微信未被选择，返回0
        return 0;
    }

    public final boolean checkAppInfoDb(String appDbPath) {
        File appInfoDb = new File(appDbPath);
        // A missing file returns false without being created.
        if (!appInfoDb.exists()) {
            LogUtil.logInfo(TAG, "db file is not exist!");
            return false;
        }
        RecordDatabase db = new RecordDatabase();
        try {
            if (!db.open(appDbPath)) {
                LogUtil.logInfo(TAG, "open appInfo.db fail");
                return false;
            }
            HashSet<String> set = db.getColumns("app_info");
            ContentValues[] values = db.query("app_info", null, null, null, null);
            // A failed query deletes the table rows and reports the cache as invalid.
            if (values == null) {
                LogUtil.logInfo(TAG, "deleteRaw db file");
                db.delete("app_info", null, null, true);
                return false;
            }
            int valuesLen = 0;
            for (ContentValues value : values) {
                String pkg = value.getAsString("app_package_name");
                // In detail mode the two special packages are not counted, because they are loaded
                // by their own path.
                if (detailMode && ("com.tencent.mobileqq".equals(pkg) || "com.tencent.mm".equals(pkg))) {
                    continue;
                }
                valuesLen++;
            }

            // the table is usable only with all six columns and one row per selected app
            if (set.size() == 6 && valuesLen == selectedAppNames.size()) {
                return true;
            }
            LogUtil.logInfo(TAG, "deleteRaw db file");
            // Any mismatch deletes the rows, so writeAppInfoTable will fill the table again.
            db.delete("app_info", null, null, true);
        } finally {
            db.close();
        }
        return false;
    }

    @Override
    public void setPasswordHint(String moreFileName) {
        mainName = moreFileName;
    }

    public final boolean loadTencentData(HashMap<String, AppInfoData> tencentData) {
        if (remoteService == null) {
            LogUtil.logInfo(TAG, "mService is null");
            return false;
        }
        // An empty map returns false before any remote call, and notifyTencentDone then reports
        // the failure.
        if (tencentData == null || tencentData.isEmpty()) {
            LogUtil.logInfo(TAG, "tencentData is null");
            return false;
        }
        ArrayList<AppInfoDataPart> dataList = new ArrayList<>(tencentData.size());
        for (Map.Entry<String, AppInfoData> entry : tencentData.entrySet()) {
            String pkg = entry.getKey();
            AppInfoData appInfo = entry.getValue();
            if (pkg == null) {
                continue;
            }
            dataList.add(new AppInfoDataPart(
                    appInfo.getLabel(), appInfo.getAppPackageName(), appInfo.getAppVersion(), appInfo.getAppVersionCode()));
        }
        try {
            Bundle bundle = buildRestoreParams();
            bundle.putParcelableArrayList("PackageArchiveInfoMap", dataList);
            // The remote query is limited to the two special package names, whatever the current
            // selection is.
            Set<String> apps = new HashSet<>();
            apps.add("com.tencent.mm");
            apps.add("com.tencent.mobileqq");
            int status = -1;
            String[] appArray = apps.toArray(new String[0]);
            // Contact-only mode uses the twin pair, as in checkAppsSizeReady.
            if (isContactOnly) {
                status = remoteService.getRestoreAppInfo(operationId, twinDir, twinName, appArray, bundle);
            } else {
                status = remoteService.getRestoreAppInfo(operationId, mainDir, mainName, appArray, bundle);
            }
            return status == 0;
        } catch (RemoteException e) {
            // AIDL调用后，远程方法可能抛出RemoteException异常
            LogUtil.logError(TAG, " loadTencentData Exception");
        }
        return false;
    }

    @Override
    public void setKeyPrompt(String keyPrompt) {
        mainDir = keyPrompt;
    }

    public final void parseTencentData(Bundle allModuleData) {
        // The local appDir read here shadows the field and is passed into the thread; the field is
        // not changed.
        BaseBundle appData = BundleUtils.getSafeBundle(allModuleData, "app");
        if (appData == null) {
            LogUtil.logInfo(TAG, "parseTencentData appData is empty");
            return;
        }
        String backupAppDir = appData.getString("backup_app_dir");
        final String appDir = backupAppDir;
        ThreadRunner.runOnNamedThread(new Runnable() {
            @Override
            public void run() {
                // detailMode is checked again when the thread runs.
                if (detailMode) {
                    LogUtil.logInfo(TAG, "loadTencentData start");
                    HashMap<String, AppInfoData> tencentData = loadTencentInfoMap(appDir);
                    boolean res = loadTencentData(tencentData);
                    notifyTencentDone(res);
                    LogUtil.logInfoArgs(TAG, "loadTencentData finish:", res);
                }
            }
        }, "loadTencentData");
    }

    public final void handleRecordBundle(Bundle appData, BaseModule appNode) {
        if (appData == null) {
            return;
        }
        // Count and size default to 0 when absent; both are read before the null node check.
        int recordFileCount = BundleUtils.getSafeInt(appData, "ModuleCount", 0);
        long recordFileSize = BundleUtils.getSafeLong(appData, "ModuleSize", 0L);
        if (appNode == null) {
            return;
        }
        appNode.setTotalNum(recordFileCount);
        appNode.setRealSize(recordFileSize);
    }

    @Override
    public void parseMoreModuleDetail(Bundle mediaData, SortableModule moreItem) {
        if (mediaData == null || moreItem == null) {
            return;
        }
        super.parseMoreModuleDetail(mediaData, moreItem);
        if (mediaData.containsKey("is_module_supported")) {
            moreItem.setEnabled(BundleUtils.getSafeBoolean(mediaData, "is_module_supported"));
        }
        // Size without a count marks the item all-checked so the count methods still include it.
        // Example: real size 500 and total 0 set it.
        if (moreItem.getRealSize() > 0 && moreItem.getTotalNum() <= 0) {
            moreItem.setAllChecked(true);
        }
    }

    public final HashMap<String, AppInfoData> loadPackageArchiveInfoMap() {
        LogUtil.logInfo(TAG, "preparePackageArchiveInfoMap start, FLAG1;");
        int selectedAppSize = selectedAppNames.size();
        // One task per 15 names plus one. Example: 32 apps make 3 tasks covering [0,15), [15,30)
        // and [30,32); 30 apps make 3 tasks, the last over an empty range, which returns an empty
        // map.
        int taskCount = (selectedAppSize / MAX_ONE_TIME_COUNT) + 1;
        List<FutureTask<HashMap>> futureList = new ArrayList<>(taskCount);
        for (int taskIndex = 0; taskIndex < taskCount; taskIndex++) {
            LogUtil.logInfoArgs(TAG, "start a GetInfoFromApkTask, with startIndex = ", taskIndex,
                    ", with srcFileSetSize = ", selectedAppSize);
            // The end index is capped at the list size, so the last batch stays within bounds.
            ApkInfoTask apkInfoTask = new ApkInfoTask(selectedAppNames.subList(taskIndex * MAX_ONE_TIME_COUNT,
                    ((taskIndex + 1) * MAX_ONE_TIME_COUNT) > selectedAppSize ? selectedAppSize : ((taskIndex + 1) * MAX_ONE_TIME_COUNT)));
            FutureTask<HashMap> future = new FutureTask<>(apkInfoTask);
            DefaultLimitPolicy.getInstance().execute(future);
            futureList.add(future);
        }
        HashMap<String, AppInfoData> ret = new HashMap<>(selectedAppSize);
        try {
            // Results are collected in task order, and get() blocks on each task in turn.
            for (FutureTask<HashMap> future : futureList) {
                if (future != null) {
                    ret.putAll(future.get());
                    LogUtil.logInfo(TAG, "do a GetInfoFromApkTask.get(), adding to retList.");
                }
            }
        } catch (InterruptedException e) {
            LogUtil.logError(TAG, "InterruptedException");
        } catch (ExecutionException e) {
            LogUtil.logError(TAG, "ExecutionException");
        }
        LogUtil.logInfoArgs(TAG, "preparePackageArchiveInfoMap start, FLAG2; ret.size = ", ret.size());
        return ret;
    }

    @Override
    public void initAppDbLeafModules(Bundle appData) {
        if (appData == null || selectedAppNames == null) {
            return;
        }
        int appLen = selectedAppNames.size();
        if (appLeafModules == null) {
            appLeafModules = new ArrayList<>(appLen);
        }
        // Leaf modules are built only once; later calls return early.
        if (appLeafModules.size() != 0) {
            LogUtil.logInfo(TAG, "appLeafModules has been loaded.");
            return;
        }
        ArrayList<AppModule> installedApps = new ArrayList<>(appLen);
        ArrayList<AppModule> unInstalledApps = new ArrayList<>(appLen);
        splitInstalledApps(appData, installedApps, unInstalledApps);
        // Not-installed apps come first, then installed ones, each after a header of type 509
        // except in contact-only mode, where headers are left out.
        if (!unInstalledApps.isEmpty()) {

            // 已删除的应用
            BaseModule baseAppModule = new AppModule(509);
            baseAppModule.setIndex(StringIds2.not_installed);
            if (!isContactOnly) {
                ((List) appLeafModules).add(baseAppModule);
            }
            appLeafModules.addAll(unInstalledApps);
        }
        if (!installedApps.isEmpty()) {

            // 已安装应用
            BaseModule baseAppModule = new AppModule(509);
            baseAppModule.setIndex(StringIds2.installed_apk_version);
            if (!isContactOnly) {
                ((List) appLeafModules).add(baseAppModule);
            }
            appLeafModules.addAll(installedApps);
        }
    }

    public final HashMap<String, AppInfoData> loadTencentInfoMap(String appDir) {
        HashMap<String, AppInfoData> res = readTencentInfoFromDb(appDir);
        // Fewer than two rows means the archives are read instead, and the database result is
        // dropped completely.
        if (res.size() < 2) {
            res = loadTencentInfoFromApk();
        }
        return res;
    }

    public final HashMap<String, AppInfoData> readTencentInfoFromDb(String appDir) {
        HashMap<String, AppInfoData> hashMap = new HashMap<>();
        // This read does not validate the cache or delete rows, unlike checkAppInfoDb.
        if (appDir == null) {
            return hashMap;
        }
        String appDbPath = new StringBuilder(appDir).append(File.separator).append("appInfo.db").toString();
        LogUtil.logInfoArgs(TAG, "appDbPath:", appDbPath);
        RecordDatabase db = new RecordDatabase();
        try {
            if (!db.open(appDbPath)) {
                LogUtil.logInfo(TAG, "Tencent open appInfo.db fail");
                return new HashMap<String, AppInfoData>(0);
            }
            ContentValues[] values = db.query("app_info", null, null, null, null);

            if (values == null || values.length == 0) {
                LogUtil.logInfo(TAG, "Tencent appInfo.db is empty");
                return new HashMap<String, AppInfoData>(0);
            }
            for (ContentValues value : values) {
                String pkg = value.getAsString("app_package_name");
                // Only the two special package names are taken from the table.
                if ("com.tencent.mobileqq".equals(pkg) || "com.tencent.mm".equals(pkg)) {
                    AppInfoData appInfoData = new AppInfoData();
                    appInfoData.setLabel(value.getAsString("app_label"));
                    appInfoData.setAppVersionCode(value.getAsInteger("app_version_code"));
                    appInfoData.setAppPackageName(pkg);
                    appInfoData.setAppVersion(value.getAsString("app_version_name"));
                    appInfoData.setExtraData(value.getAsByteArray("app_drawable"));
                    appInfoData.setEnabled(value.getAsBoolean("app_is_hap"));
                    hashMap.put(pkg, appInfoData);
                }
            }
            return hashMap;
        } finally {
            db.close();
        }
    }

    @Override
    public void setNoop(boolean singleRecord) {
        this.singleRecord = singleRecord;
    }

    public final HashMap<String, AppInfoData> loadTencentInfoFromApk() {
        final int tencentCount = 2;
        List<FutureTask<HashMap>> futureList = new ArrayList<>(tencentCount);
        List<String> pkgs = new ArrayList<>();
        pkgs.add("com.tencent.mm");
        pkgs.add("com.tencent.mobileqq");
        for (int taskIndex = 0; taskIndex < tencentCount; taskIndex++) {
            LogUtil.logInfoArgs(TAG, "start a loadTencentData GetInfoFromApkTask, with startIndex = ", taskIndex);
            // Both tasks get the same two names; putAll keys results by package name, so the
            // merged map has at most two entries.
            ApkInfoTask farr = new ApkInfoTask(pkgs);
            FutureTask<HashMap> future = new FutureTask<>(farr);
            DefaultLimitPolicy.getInstance().execute(future);
            futureList.add(future);
        }
        HashMap<String, AppInfoData> res = new HashMap<>(tencentCount);
        try {
            for (FutureTask<HashMap> future : futureList) {
                if (future != null) {
                    res.putAll(future.get());
                    LogUtil.logInfo(TAG, "loadTencentData do a GetInfoFromApkTask.get(), adding to retList.");
                }
            }
        } catch (ExecutionException e) {
            LogUtil.logError(TAG, "loadTencentData ExecutionException");
        } catch (InterruptedException e) {
            LogUtil.logError(TAG, "loadTencentData InterruptedException");
        }
        LogUtil.logInfoArgs(TAG, "loadTencentData prepareTencentPackageArchiveInfoMapNotInDB finish. res.size:", res.size());
        return res;
    }

    public final void refreshMoreDbModules() {
        if (dbModules == null) {
            LogUtil.logInfo(TAG, "refreshMoreDbModulesInfo moreDbModules is null");
            return;
        }
        // The refresh needs both the module list and the "other" module; without either it only
        // logs.
        BaseModule moreModule = findModuleByName("other");
        if (moreModule == null) {
            LogUtil.logInfo(TAG, "refreshMoreDbModulesInfo moreModule is null");
            return;
        }
        moreModule.setChecked(true);
        // The "other" module's count is the number of non-gallery modules, and its size is then
        // updated from them.
        int moreNum = getNonGalleryModuleCount();
        setModuleCount(moreModule, moreNum);
        updateOtherModuleSize(moreModule);
    }

    @Override
    public void setNoopText(String noop) {
        twinName = noop;
    }

    public final void notifyTencentDone(boolean res) {
        // Only a failed load in contact-only mode sends message 13, and only when a handler
        // exists.
        if (!res && isContactOnly && subHandler != null) {
            subHandler.sendEmptyMessage(13);
        }
    }

    @Override
    public void cacheCheckedItems() {
        // The superclass caches first; the extra step below runs only on preset versions with a
        // context.
        super.cacheCheckedItems();
        if (context == null) {
            LogUtil.logInfo(TAG, "cacheCheckedExeItems: mContext is null.");
            return;
        }
        if (!VersionConfig.isPresetVersion()) {
            return;
        }
        List<BackupItem> checkedApps = BackupConfig.getInstance().getTaskList();
        if (checkedApps == null || checkedApps.isEmpty()) {
            return;
        }
        // Entries in state 507 are removed from the shared task list itself through the iterator.
        for (Iterator<BackupItem> it = checkedApps.iterator(); it.hasNext(); ) {
            BackupItem backupItem = it.next();
            if (backupItem.getState() == 507) {
                it.remove();
            }
        }
    }

    @Override
    public void setNoopText2(String twinDir) {
        this.twinDir = twinDir;
    }

    public void updateAppsOtherInfo(Message msg) {
        if (appLeafModules == null || msg == null) {
            LogUtil.logError(TAG, " queryAllAppsOtherInfo: appLeafModules == null or message == null");
            return;
        }
        int moduleNum = appLeafModules.size();
        Bundle appData = msg.getData();
        Bundle apkName = null;
        // The "apkName" sub-bundle maps each app title to the value set as its package name.
        if (appData != null && appData.containsKey("apkName")) {
            apkName = appData.getBundle("apkName");
        }
        if (apkName == null) {
            LogUtil.logError(TAG, "appData.getBundle is null.");
            return;
        }
        if (moduleNum <= 0) {
            LogUtil.logErrorArgs(TAG, " queryAllAppsOtherInfo: size = ", moduleNum);
        } else {
            for (AppModule app : appLeafModules) {
                // Header nodes (type 509) have no package entry and are skipped.
                if (app.getType() == 509) {
                    continue;
                }
                // A title missing from the bundle sets a null package name.
                app.setPackageName(apkName.getString(app.getTitle()));
                readDataOnly(appData, app);
            }
        }
    }

    @Override
    public void setRecorderModulesChecked(boolean isChecked) {
        List<SortableModule> recorderModulesTmp = recorderModules;
        if (recorderModulesTmp == null || recorderModulesTmp.isEmpty()) {
            return;
        }
        for (SortableModule module : recorderModulesTmp) {
            // Only recorder items with a positive size follow the checked state.
            if (module.getRealSize() > 0) {
                module.setExpanded(isChecked);
            }
        }
    }

    public final void processModuleBundle(String logicName, Bundle bundle, BaseModule module, Bundle moduleData) {
        // The module is marked checked and finished before the parser for its name runs.
        module.setChecked(true);
        module.setFinished(true);
        if ("contact".equals(logicName)) {
            parseContactInfo(moduleData, module, bundle);
        } else if ("app".equals(logicName)) {
            parseAppInfo(bundle, moduleData, module);
        } else if ("wechat_record".equals(logicName)) {
            handleRecordBundle(moduleData, module);
        } else {
            parseOthersInfo(moduleData, module);
        }
        // The consumed entry is removed, so it is no longer in the bundle when loadModuleData
        // later builds the default modules from it.
        BundleUtils.safeRemove(bundle, logicName);
    }

    /**
     * Reads archive details for one batch of package names on a worker and returns them keyed by
     * the requested name.
     */
    public class ApkInfoTask implements Callable<HashMap> {
        public List<String> packageNames;

        public ApkInfoTask(List<String> packageNames) {
            // The names are copied into the task's own list, so it no longer reads the
            // selected-name view it was given.
            this.packageNames = new ArrayList(MAX_ONE_TIME_COUNT);
            this.packageNames.clear();
            if (packageNames != null) {
                this.packageNames.addAll(packageNames);
            }
        }

        @Override
        public HashMap<String, AppInfoData> call() {
            if (packageNames == null || packageNames.size() <= 0) {
                LogUtil.logError(TAG, "packageNameList is empty.");
                return new HashMap<String, AppInfoData>(0);
            }
            HashMap<String, AppInfoData> map = new HashMap(packageNames.size());
            PackageManager pm = HwBackupBaseApplication.getInstance().getPackageManager();
            for (String pkg : packageNames) {
                // Interruption returns an empty map and drops results already gathered.
                if (Thread.interrupted()) {
                    return new HashMap(0);
                }
                if (BackupServiceUtils.shouldSkip(pkg)) {
                    continue;
                }
                String backupDataPath = buildApkPath(pkg);
                boolean hasSign = backupDataPath.endsWith(".hap");
                // The archive is read directly first; for a .hap path that result is replaced by
                // findApkPackageInfo's.
                PackageInfo pi = pm.getPackageArchiveInfo(backupDataPath, 16384);
                if (hasSign) {
                    pi = findApkPackageInfo(pkg, backupDataPath);
                }
                if (pi != null) {
                    AppInfoData appInfo = new AppInfoData();
                    ApplicationInfo ai = pi.applicationInfo;
                    // Both source directories point at the archive so the icon and label are
                    // loaded from that file.
                    ai.publicSourceDir = backupDataPath;
                    ai.sourceDir = backupDataPath;
                    appInfo.setAppPackageName(pkg);
                    appInfo.setAppVersion(pi.versionName);
                    appInfo.setAppVersionCode(pi.versionCode);
                    // The name declared by the archive replaces the requested one in the info,
                    // while the map key stays the requested name.
                    appInfo.setAppPackageName(pi.packageName);
                    appInfo.setExtraData(UiUtil.drawableToBytes(ai.loadIcon(pm)));
                    appInfo.setLabel(ai.loadLabel(pm).toString());
                    // The hap flag is kept in the info's enabled flag.
                    appInfo.setEnabled(hasSign);
                    map.put(pkg, appInfo);
                }
            }
            LogUtil.logInfoArgs(TAG, "this GetInfoFromApkTask end, now ret.size = ", map.size());
            return map;
        }
    }

    public final void readDataOnly(Bundle appData, AppModule module) {
        // Only a true dataOnly flag marks the module deleted; false or a missing entry leaves it
        // unchanged.
        Bundle pkg = BundleUtils.getSafeBundle(appData, module.getTitle());
        if (pkg != null) {
            boolean dataOnly = BundleUtils.getSafeBoolean(pkg, "dataOnly");
            if (dataOnly) {
                module.setDeleted(dataOnly);
            }
        }
    }
}
