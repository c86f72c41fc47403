/*
 * Implements a backup branch that keeps data as plain files: per-module directories of vCard-style
 * text files (.vcf, .vcs, .vmsg), an MMS directory, and an "App" directory beside the backup path.
 * Static helpers scan these directories to build summary bundles of entity counts, byte sizes and
 * third-party app names, which onRestoreModules sends back through the callback. onRestore runs
 * backupOneModule for each requested module and then calls makeBackupFiles. onPostRestore feeds
 * each module a store opened over its directory. Both loops stop on low space or when
 * BackupAbortChecker reports an abort, and they report progress through ConfigManager message
 * codes.
 */
package com.huawei.android.backup.service.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;

import appdata.AppContext;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.ParseNumberUtils;
import app.util3.SdCardFileOperateUtils;
import com.huawei.android.backup.service.logic.BackupAbortChecker.BackupTaskParams;
import com.huawei.android.backup.service.logic.BackupAbortChecker.TaskReporter;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.FileHelper2;
import app.backup.install.PmsInstallAppCmccTask;
import app.backup.install.PmsUtil;
import app.backup.install.SocketInstallAppCmccTask;
import app.backup.store.BackupStore;
import app.util.MediaScanUtils;
import app.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Set;

public class FileBackupLogic extends BackupControlBranch {
    /**
     * Stores the backup time and the file name in a nested bundle under "BackupFileHeaderInfo", so
     * readers find header data apart from module data.
     */
    public static void addBackupFileHeader(File targetFile, Bundle storeInfo) {
        Bundle headerBundle = new Bundle();
        long backupTime = FileBackupLogic.getBackupTime(targetFile);
        headerBundle.putLong("backupFileCreateTime", backupTime);
        headerBundle.putString("backFileName", targetFile.getName());
        storeInfo.putBundle("BackupFileHeaderInfo", headerBundle);
    }

    /**
     * Prefers the time that FileHelper parses from the file; a result of -1 means none was found,
     * and the file's last-modified time is used instead.
     */
    public static long getBackupTime(File file) {
        long fromFileHeader = FileHelper.parseBackupTime(file);
        return fromFileHeader == -1 ? file.lastModified() : fromFileHeader;
    }

    /**
     * Adds one count entry per module directory listed under backupFile. A missing directory or an
     * empty listing leaves storeInfo untouched, and any exception is logged rather than thrown, so
     * building the summary continues.
     */
    public static void addSystemDataInfo(File backupFile, Bundle storeInfo) {
        try {
            if (backupFile.exists()) {
                String[] moduleDirs = backupFile.list(FileHelper2.moduleDirFilter());
                if (moduleDirs != null && moduleDirs.length > 0) {
                    for (String moduleDirName : moduleDirs) {
                        FileBackupLogic.addModuleCount(storeInfo, backupFile.getPath(), moduleDirName);
                    }
                }
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError("ControlBranchCmcc", "addSystemDataModuleInfo error, illegal argument.");
        } catch (Exception e) {
            LogUtil.logError("ControlBranchCmcc", "addSystemDataModuleInfo error.");
        }
    }

    /**
     * Looks in the "App" directory beside the parent of fileName and counts matching names whose
     * stem is not in the module set, so system module packages are not counted as apps.
     */
    public static void addAppCountInfo(String fileName, Bundle storeInfo) {
        File apkDir = SdCardFileOperateUtils.getFile(SdCardFileOperateUtils.getFile(fileName).getParent(), "App");
        if (apkDir.exists()) {
            String[] apkFileNames = apkDir.list(FileHelper2.apkFilter());
            if (apkFileNames != null && apkFileNames.length != 0) {
                int apkCount = 0;
                Set<String> apkSupported = BackupServiceUtils.getModuleSet();
                int length = apkFileNames.length;
                for (int i = 0; i < length; i++) {
                    // The last four characters (the extension) are dropped before the lookup; for
                    // example "com.example.x.apk" is checked as "com.example.x".
                    if (!apkSupported.contains(apkFileNames[i].substring(0, apkFileNames[i].length() - 4))) {
                        apkCount++;
                    }
                }
                // Stored as a string, and a count of 0 is still written once any matching file
                // exists.
                storeInfo.putString("app", String.valueOf(apkCount));
            }
        }
    }

    /**
     * Maps module directory names to summary keys; counts of zero or less, including the -1
     * failure result, are not stored. Sms and Mms share the "sms" key and add up: an Sms count of
     * 4 followed by an Mms count of 2 leaves "6".
     */
    public static void addModuleCount(Bundle store, String path, String module) {
        if (store != null) {
            int count = FileBackupLogic.getEntityCount(path, module);
            if (count > 0) {
                if ("Calendar".equals(module)) {
                    store.putString("calendar", String.valueOf(count));
                } else if ("Sms".equals(module) || "Mms".equals(module)) {
                    // An absent earlier value means this is the first of the two message modules
                    // seen.
                    String countOld = BundleUtils.getSafeString(store, "sms");
                    store.putString("sms", String.valueOf(countOld != null
                            ? count + ParseNumberUtils.parseInteger(countOld, "getModuleCountFromBackupFile:") : count));
                } else if ("Contact".equals(module)) {
                    store.putString("contact", String.valueOf(count));
                } else {
                    // Other module names with a positive count fall through to here and are only
                    // logged.
                    LogUtil.logInfo("ControlBranchCmcc", "It can not happen.");
                }
            }
        }
    }

    /**
     * Returns -1 when the directory cannot be listed or no recognised file was counted; otherwise
     * returns the sum of matching header lines across its files. Mms is counted separately by
     * FileHelper2.
     */
    public static int getEntityCount(String backupPath, String moduleName) {
        String type = "";
        File entityFileDir = SdCardFileOperateUtils.getFile(backupPath, moduleName);
        int count = -1;
        if ("Mms".equals(moduleName)) {
            return FileHelper2.countMmsFiles(entityFileDir);
        }
        String[] fileNameArray = entityFileDir.list();
        if (fileNameArray == null) {
            LogUtil.logError("ControlBranchCmcc", "fileArray is null.");
            count = -1;
        } else {
            // count sums the counts of the recognised files; files with other extensions are
            // skipped.
            for (String fileName : fileNameArray) {
                try {
                    if (fileName.endsWith(".vcs")) {
                        type = "BEGIN:VEVENT";
                    } else if (fileName.endsWith(".vcf")) {
                        type = "BEGIN:VCARD";
                    } else if (fileName.endsWith(".vmsg")) {
                        type = "BEGIN:VMSG";
                    } else {
                        LogUtil.logInfo("ControlBranchCmcc", "It can not happen.");
                        continue;
                    }
                    int fileCount = FileBackupLogic.countLinesContaining(SdCardFileOperateUtils.getFile(entityFileDir, fileName), type);
                    if (fileCount >= 0) {
                        // Math.max turns the -1 starting value into 0 on the first successful
                        // file: two .vcf files with 3 and 5 cards go -1 → 3 → 8. A file that
                        // returns -1 adds nothing.
                        count = Math.max(count, 0) + fileCount;
                    }
                } catch (IllegalArgumentException e) {
                    LogUtil.logError("ControlBranchCmcc", "getEntitySize error, illegal argument.");
                } catch (Exception e) {
                    LogUtil.logError("ControlBranchCmcc", "getEntitySize error.");
                }
            }
        }
        return count;
    }

    /**
     * Counts lines that contain tag anywhere, so a line holding the tag twice counts once. Returns
     * -1 for a missing file or a read error, and 0 when no stream could be opened.
     */
    public static int countLinesContaining(File file, String tag) {
        FileInputStream fileInputStream = null;
        InputStreamReader inputStreamReader = null;
        BufferedReader reader = null;
        String temp;
        try {
            if (!file.exists()) {
                return -1;
            }
            fileInputStream = SdCardFileOperateUtils.getFileInputStream(file);
            int count = 0;
            if (fileInputStream == null) {
                return count;
            }
            // Reads as UTF-8 line by line, so memory use does not grow with file size.
            inputStreamReader = new InputStreamReader(fileInputStream, "UTF-8");
            reader = new BufferedReader(inputStreamReader);
            while ((temp = reader.readLine()) != null) {
                if (temp.indexOf(tag) != -1) {
                    count++;
                }
            }
            return count;
        } catch (IOException e) {
            LogUtil.logError("ControlBranchCmcc", "getTagCountInFile error.");
            return -1;
        } finally {
            // Closes the outermost reader first; each close is silent, so a failure in one does
            // not skip the others.
            StreamUtils.closeSilently(reader);
            StreamUtils.closeSilently(inputStreamReader);
            StreamUtils.closeSilently(fileInputStream);
        }
    }

    /**
     * Builds the two-level summary: header data at the top, and module counts (including the app
     * count) nested under "BackupFileModuleInfo".
     */
    public static Bundle buildBackupFileInfo(String backupPath) {
        Bundle storeInfo = new Bundle();
        Bundle moduleInfo = new Bundle();
        File targetFile = SdCardFileOperateUtils.getFile(backupPath);
        FileBackupLogic.addBackupFileHeader(targetFile, storeInfo);
        FileBackupLogic.addSystemDataInfo(targetFile, moduleInfo);
        // Passes the parent path; addAppCountInfo then takes the parent again before looking for
        // "App".
        FileBackupLogic.addAppCountInfo(targetFile.getParent(), moduleInfo);
        storeInfo.putBundle("BackupFileModuleInfo", moduleInfo);
        return storeInfo;
    }

    /**
     * Deletes the given module subdirectory. When the base then holds no subdirectories, it also
     * deletes the "App" directory beside the base and returns that deletion's result instead of
     * the first.
     */
    public static boolean hasNoData(String systemDataDirBase, String systemDataDir) {
        boolean result = FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(systemDataDirBase, systemDataDir));
        File moduleDirBase = SdCardFileOperateUtils.getFile(systemDataDirBase);
        File[] subDirFiles = FileHelper2.listSubDirs(moduleDirBase);
        if (subDirFiles == null || subDirFiles.length == 0) {
            return FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(moduleDirBase.getParent(), "App"));
        }
        return result;
    }

    /**
     * Appends one PathEntry per directory directly under backupPath; nothing happens when either
     * argument is null or the path does not exist.
     */
    public static void collectBackupFiles(String backupPath, ArrayList<PathEntry> backupFileNames) {
        if (backupPath != null && backupFileNames != null) {
            File target = SdCardFileOperateUtils.getFile(backupPath);
            if (target.exists()) {
                FileHelper2.checkAppMarkDir(target.getPath());
                File[] fileList = target.listFiles(FileHelper.directoryFilter);
                if (fileList != null && fileList.length > 0) {
                    for (File file : fileList) {
                        backupFileNames.add(new PathEntry(file.getPath()));
                    }
                }
            }
        }
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public void onBackupModules(BackupTaskParams params) {
        // Reads app archives with the ".tar" suffix from the "App" directory that sits beside
        // backupPath.
        if (params != null) {
            getRestoreApksInfoRaw(params, SdCardFileOperateUtils.getFile(SdCardFileOperateUtils.getFile(params.backupPath).getParentFile(), "App").getPath(), ".tar", null);
        }
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public void onBackupFinish(BackupTaskParams params) {
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public void onRestoreModules(BackupTaskParams params) {
        // A null params is ignored, so no message is sent.
        if (params != null) {
            Bundle info = new Bundle();
            // Module counts and sizes go in first, then the third-party app entry, all in one
            // bundle that is dispatched with code 33 and the sub-directory.
            addBackupModuleInfo(params, info, getBackupModuleList(params));
            addAppModuleInfo(params.backupPath, info);
            ConfigManager.dispatchObjectBundleMessage(params.callback, 33, params.subDir, info);
        }
    }

    /**
     * Scans each module directory under backupPath/subDir, gathering counts into one bundle and
     * byte sizes into another, then merges matching pairs into outBundle. The contact entry is
     * added whatever supportModules says, while sms and calendar carry a supported flag.
     */
    public final void addBackupModuleInfo(BackupTaskParams params, Bundle outBundle, ArrayList<String> supportModules) {
        File moduleDirBase = SdCardFileOperateUtils.getFile(params.backupPath, params.subDir);
        if (moduleDirBase.exists()) {
            String[] subDirNames = moduleDirBase.list(FileHelper2.moduleDirFilter());
            if (subDirNames != null && subDirNames.length > 0) {
                Bundle bundleCount = new Bundle();
                Bundle bundleSize = new Bundle();
                String basePath = moduleDirBase.getPath();
                for (String module : subDirNames) {
                    FileBackupLogic.addModuleCount(bundleCount, basePath, module);
                    addEntityInfo(bundleSize, basePath, module);
                }
                addContactInfo(bundleCount, bundleSize, outBundle);
                addModuleInfo(bundleCount, bundleSize, outBundle, "sms", supportModules);
                addModuleInfo(bundleCount, bundleSize, outBundle, "calendar", supportModules);
            }
        }
    }

    /**
     * Sums the sizes of the files the PDU filter accepts and adds any size already under "sms", so
     * Mms bytes join Sms bytes: 3000 already stored plus files of 1000 and 500 gives 4500.
     */
    public final void addMmsSize(Bundle info, String sourcePath, String moduleName) {
        long size;
        if (info != null) {
            File[] files = SdCardFileOperateUtils.getFile(sourcePath, moduleName).listFiles(FileHelper2.pduFileFilter());
            String destKey = null;
            size = 0;
            if (files != null) {
                for (File file : files) {
                    size += file.length();
                }
                if (info.containsKey("sms")) {
                    size += BundleUtils.getSafeLong(info, "sms", 0);
                }
                destKey = "sms";
            }
            info.putLong(destKey, size);
        }
    }

    // Only the first recognised file decides the key and the stored size.
    public final void addVcardSize(Bundle info, String sourcePath, String moduleName) {
        String destKey = null;
        File moduleDir = SdCardFileOperateUtils.getFile(sourcePath, moduleName);
        String[] files = moduleDir.list();
        long size = 0;
        if (info != null && files != null) {
            int length = files.length;
            int i = 0;
            while (true) {
                if (i >= length) {
                    destKey = null;
                    break;
                }
                String svalue = files[i];
                long fileSize = SdCardFileOperateUtils.getFile(moduleDir, svalue).length();
                // A .vmsg file adds to any size already stored under "sms", matching how
                // addMmsSize accumulates; .vcs and .vcf sizes replace the stored value.
                if (svalue.endsWith(".vmsg")) {
                    destKey = "sms";
                    long oldSize = 0;
                    if (info.containsKey("sms")) {
                        oldSize = BundleUtils.getSafeLong(info, "sms", 0);
                    }
                    size = fileSize + oldSize;
                    break;
                }
                // Assigned before the extension checks, so the calendar and contact branches store
                // this file's size.
                size = fileSize;
                if (svalue.endsWith(".vcs")) {
                    destKey = "calendar";
                    break;
                }
                if (svalue.endsWith(".vcf")) {
                    destKey = "contact";
                    break;
                }
                LogUtil.logInfo("ControlBranchCmcc", "unknown file.");
                i++;
            }
            info.putLong(destKey, size);
        }
    }

    /**
     * Runs only when a contact count exists. The count and size are wrapped as one entry keyed by
     * the joined string "Phone" plus package name, inside a "contact" bundle.
     */
    public final void addContactInfo(Bundle bundleCount, Bundle bundleSize, Bundle store) {
        if (bundleCount != null && bundleCount.containsKey("contact")) {
            Bundle childStore = new Bundle();
            long contactSize = BundleUtils.getSafeLong(bundleSize, "contact");
            int contactCount = ParseNumberUtils.parseInteger(BundleUtils.getSafeString(bundleCount, "contact"), "addContactModuleInfo:");
            // Builds a single entry for the phone's own account, so all counted contacts are
            // attributed to it.
            BackupModuleSpec cbr = new BackupModuleSpec("Phone", contactCount, 0, new BackupModuleSpec.ModuleAppInfo("com.android.huawei.phone", null, null, null));
            Bundle childStore2 = buildAccountBundle(null, contactSize, cbr);
            StringBuilder sb = new StringBuilder();
            sb.append("Phone");
            sb.append("com.android.huawei.phone");
            childStore.putBundle(sb.toString(), childStore2);
            store.putBundle("contact", childStore);
        }
    }

    /**
     * Adds a summary only when both a count and a size exist for module. The count was stored as a
     * string by addModuleCount and is parsed back to an int here.
     */
    public final void addModuleInfo(Bundle bundleCount, Bundle bundleSize, Bundle store, String module, ArrayList<String> supportModules) {
        if (bundleCount != null && bundleCount.containsKey(module) && bundleSize != null && bundleSize.containsKey(module)) {
            long moduleSize = BundleUtils.getSafeLong(bundleSize, module);
            int moduleCount = ParseNumberUtils.parseInteger(BundleUtils.getSafeString(bundleCount, module), "addModuleInfo:");
            boolean moduleState = supportModules.contains(module);
            Bundle moduleInfo = new Bundle();
            moduleInfo.putInt("ModuleCount", moduleCount);
            moduleInfo.putBoolean("is_module_supported", moduleState);
            moduleInfo.putLong("ModuleSize", moduleSize);
            store.putBundle(module, moduleInfo);
        }
    }

    /**
     * Mms sizes come from PDU files; every other module's size comes from its vCard-style files.
     */
    public final void addEntityInfo(Bundle bundleSize, String path, String module) {
        if ("Mms".equals(module)) {
            addMmsSize(bundleSize, path, module);
        } else {
            addVcardSize(bundleSize, path, module);
        }
    }

    /**
     * Lists files in the "App" directory beside moduleRealPath and keeps names whose stem (without
     * the last four characters) is not a known module. The "app" entry is written only when at
     * least one such name remains.
     */
    public final void addAppModuleInfo(String moduleRealPath, Bundle storeInfo) {
        File appDir = SdCardFileOperateUtils.getFile(SdCardFileOperateUtils.getFile(moduleRealPath).getParentFile(), "App");
        String[] apkNames = appDir.list(FileHelper.getApkFilenameFilter());
        Set<String> moduleSet = BackupServiceUtils.getModuleSet();
        if (apkNames != null) {
            ArrayList<String> app3rdPartyList = new ArrayList<>(apkNames.length);
            for (String name : apkNames) {
                String appPkgName = name.substring(0, name.length() - 4);
                if (!moduleSet.contains(appPkgName)) {
                    app3rdPartyList.add(appPkgName);
                }
            }
            if (app3rdPartyList.size() > 0) {
                Bundle appStore = new Bundle();
                appStore.putInt("ModuleCount", app3rdPartyList.size());
                // ModuleSize is a fixed 1 rather than a byte total.
                appStore.putLong("ModuleSize", 1);
                appStore.putStringArrayList("AppPackageList", app3rdPartyList);
                appStore.putString("backup_app_dir", appDir.getPath());
                appStore.putInt("APPDataFlag", AppContext.getAppDataFlag());
                storeInfo.putBundle("app", appStore);
            }
        }
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public String[] getModuleNames() {
        // Module names are the keys of BackupConstant.moduleMap, in the key set's iteration order.
        Set<String> keys = BackupConstant.moduleMap.keySet();
        return (String[]) keys.toArray(new String[keys.size()]);
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public void onRestoreModule(BackupTaskParams params, String module) {
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public void onPostRestore(BackupTaskParams params) {
        // Restores each requested module through its backup object and a store opened over its
        // directory, reporting code 29 before each module and 3 after it. Low space stops the loop
        // without the final code 5, and an abort stops it after the current module's code 3.
        if (params != null) {
            for (String module : params.modules) {
                // Checked before every module, so space used by earlier modules is taken into
                // account.
                if (!FileHelper.checkAvailableSizeForType(1, params.callback)) {
                    return;
                } else {
                    ConfigManager.dispatchObjectMessage(params.callback, 29, module);
                    BackupObjectBase backupObj = getBackupObject(module, params.callback);
                    if (backupObj == null) {
                        // An unknown module is reported as finished without being restored.
                        ConfigManager.dispatchObjectMessage(params.callback, 3, module);
                    } else {
                        BackupStore store = createStorageHandler(params, module);
                        if (store == null) {
                            LogUtil.logErrorArgs("ControlBranchCmcc", "Storage insufficient! Module : ", module);
                            // Code 13 is sent and the loop moves to the next module without
                            // sending code 3.
                            ConfigManager.dispatchObjectMessage(params.callback, 13, module);
                        } else {
                            // A result of 17 is reported with the same code 13 as a failed store.
                            if (backupObj.onRestore(params.context, store, new TaskReporter(params.callback, module), null) == 17) {
                                LogUtil.logErrorArgs("ControlBranchCmcc", "Storage insufficient! Module : ", module);
                                ConfigManager.dispatchObjectMessage(params.callback, 13, module);
                            }
                            // The abort is reported with code 13 before the finish code, so
                            // listeners receive both.
                            if (BackupAbortChecker.isAborted()) {
                                ConfigManager.dispatchObjectMessage(params.callback, 13, module);
                            }
                            ConfigManager.dispatchObjectMessage(params.callback, 3, module);
                            if (BackupAbortChecker.isAborted()) {
                                return;
                            }
                        }
                    }
                }
            }
            ConfigManager.dispatchMessage(params.callback, 5);
        }
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public BackupStore createStoreHandler(String path, String subDir, String version, Handler.Callback task) {
        // Opens a store with transactions off and points it at path/subDir only when subDir is
        // given; otherwise the store is returned without a file.
        BackupStore store = FileHelper.openDatabase("storHandlerForVFile", null, false);
        store.setTransactional(false);
        if (subDir != null) {
            store.openFile(SdCardFileOperateUtils.getFile(path, subDir).getPath());
        }
        return store;
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public void onBackup(BackupTaskParams params) {
        if (params != null) {
            // Scans the directory that holds backupPath so the media index sees the new files.
            String backupPath = SdCardFileOperateUtils.getFile(params.backupPath).getParent();
            MediaScanUtils.scanMedia(params.context, backupPath, false, false);
        }
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public void onRestore(BackupTaskParams backupTaskParams) {
        if (backupTaskParams != null) {
            // Recreates ".tempFiles" under backupPath, then runs each requested module and adds
            // the returned values into index. makeBackupFiles then receives index, the work
            // directory and backupPath/subDir.
            File tempWorkDir = SdCardFileOperateUtils.getFile(backupTaskParams.backupPath, ".tempFiles");
            FileHelper.recreateDirectory(tempWorkDir);
            int index = 0;
            for (String module : backupTaskParams.modules) {
                // Requires 104857600 bytes (100 × 1024 × 1024) free before each module; if that
                // fails, the method returns without calling makeBackupFiles or sending finish code
                // 4.
                if (!FileHelper.checkAvailableSizeAt(backupTaskParams.backupPath, backupTaskParams.callback, 104857600)) {
                    return;
                } else {
                    // Modules in moduleMap write under backupPath/subDir. Any other name is
                    // handled as an app and goes to "App" in the parent of backupPath, since
                    // tempWorkDir's parent is backupPath.
                    index += backupOneModule(backupTaskParams, BackupConstant.moduleMap.containsKey(module) ? backupTaskParams.backupPath : tempWorkDir.getParentFile().getParent(), BackupConstant.moduleMap.containsKey(module) ? backupTaskParams.subDir : "App", module, null);
                    if (BackupAbortChecker.isAborted()) {
                        // The temp directory is removed on abort, and code 4 is not sent.
                        FileHelper.deleteRecursively(tempWorkDir);
                        return;
                    }
                }
            }
            try {
                makeBackupFiles(backupTaskParams, tempWorkDir, index, SdCardFileOperateUtils.getFile(backupTaskParams.backupPath, backupTaskParams.subDir));
            } catch (IOException e) {
                // An IOException is only logged, so code 4 is still sent.
                LogUtil.logInfo("ControlBranchCmcc", "makeBackupFiles error.");
            }
            ConfigManager.dispatchMessage(backupTaskParams.callback, 4);
        }
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public ArrayList<String> getBackupModuleList(BackupTaskParams backupTaskParams) {
        return super.getSupportedModules(backupTaskParams);
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public BackupObject getBackupObject(String moduleName, Handler.Callback task) {
        // The install task class depends on whether PmsUtil reports its finish method ready: the
        // PMS task if so, the socket task otherwise.
        return super.newBackupObject(moduleName, BackupConstant.moduleMap, PmsUtil.isFinishMethodReady() ? PmsInstallAppCmccTask.class.getName() : SocketInstallAppCmccTask.class.getName(), null);
    }

    @Override // com.huawei.android.backup.service.logic.BackupControlBranch
    public int executeBackup(Context context, BackupStore backupStore, BackupStore storageTmp, BackupObject backupObj, TaskReporter callback) {
        if (backupObj == null) {
            // A missing backup object yields 0 rather than an error.
            return 0;
        }
        return backupObj.onBackupPro(context, backupStore, callback, null);
    }

    public final BackupStore createStorageHandler(BackupTaskParams params, String moduleName) {
        String path;
        String subPath;
        // Uses the same path split as onRestore: moduleMap names open backupPath/subDir, and other
        // names open "App" in backupPath's parent.
        if (BackupConstant.moduleMap.containsKey(moduleName)) {
            path = params.backupPath;
            subPath = params.subDir;
        } else {
            path = SdCardFileOperateUtils.getFile(params.backupPath).getParent();
            subPath = "App";
        }
        return createStoreHandler(path, subPath, null, params.callback);
    }
}
