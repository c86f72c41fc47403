/*
 * Backup operations that count and report what a backup folder holds, run module backups and build
 * restore summaries. getEntitySize counts Mms pdu files, or lines carrying a begin tag in .vcs,
 * .vcf and .vmsg files. putEntityCount and addPimCounts turn those counts into bundle entries,
 * with Sms and Mms merged under "sms". The overridden operations take BackupTaskParams, return
 * silently when it is null and report through ConfigManager messages with numeric codes.
 * FileHelper2 receives the backup directories and a message count through static setters.
 */
package com.huawei.android.backup.service.logic;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.service.utils.FileHelper2;

import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.backup.install.PmsInstallAppCmccTask;
import app.backup.install.PmsUtil;
import app.backup.install.SocketInstallAppCmccTask;
import app.util.StreamUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.EmptyStackException;
import java.util.HashMap;
import java.util.Set;

public class CmccControlBranch extends BackupOperations {
    /**
     * Looks in the "App" directory beside backupFileDir, not inside it. It stores the number of
     * names accepted by apkFilter as a string under "app". Nothing is put when that directory is
     * missing or has no matches.
     */
    public static void addAppCount(String backupFileDir, Bundle cmccExtraInfos) {
        File appDataDir = SdCardFileOperateUtils.getFile(backupFileDir);
        File appDir = SdCardFileOperateUtils.getFile(appDataDir.getParent(), "App");
        if (appDir.exists()) {
            String[] apkNames = appDir.list(FileHelper2.apkFilter());
            if (apkNames != null && apkNames.length > 0) {
                cmccExtraInfos.putString("app", String.valueOf(apkNames.length));
            }
        }
    }

    /**
     * Each subdirectory accepted by moduleDirFilter is counted through putEntityCount. Exceptions
     * are logged and swallowed, so the bundle may be only partly filled.
     */
    public static void addSystemDataModules(File dirsParent, Bundle bundle) {
        String[] dirs;
        try {
            if (dirsParent.exists()) {
                dirs = dirsParent.list(FileHelper2.moduleDirFilter());
                if (dirs != null && dirs.length > 0) {
                    for (String dir : dirs) {
                        putEntityCount(bundle, dirsParent.getPath(), dir);
                    }
                }
            }
        } catch (EmptyStackException e) {
            LogUtil.logError("CmccControlBranchImp", "add system data module error, empty stack");
        } catch (Exception e) {
            LogUtil.logError("CmccControlBranchImp", "add system data module error.");
        }
    }

    /**
     * Returns -1 when nothing could be counted. For "Mms" the result is the number of pdu files,
     * taken only when the listing succeeds and deleteEmptyFile returns true for mms_backup.xml.
     * For other modules, tag counts are summed over matching files. For example, two .vcf files
     * holding 3 and 5 cards give 8, while a folder with only other files stays at -1.
     */
    public static int getEntitySize(String parentPath, String fileName) {
        // Joins the path without doubling the separator when parentPath already ends with one.
        String entityDirPath = parentPath.endsWith(File.separator) ? parentPath + fileName : parentPath + File.separator + fileName;
        File entityDir = SdCardFileOperateUtils.getFile(entityDirPath);
        int entityCount = -1;
        if ("Mms".equals(fileName)) {
            File mmsBackupFile = SdCardFileOperateUtils.getFile(entityDir, "mms_backup.xml");
            String[] pduFiles = entityDir.list(FileHelper2.pduFilter());
            if (pduFiles != null && FileHelper.deleteEmptyFile(mmsBackupFile)) {
                entityCount = pduFiles.length;
            }
        } else {
            String[] itemNames = entityDir.list();
            if (itemNames == null) {
                return -1;
            }
            String tagName = "";
            for (String item : itemNames) {
                try {
                    if (item.endsWith(".vcs")) {
                        tagName = "BEGIN:VEVENT";
                    } else if (item.endsWith(".vcf")) {
                        tagName = "BEGIN:VCARD";
                    } else if (item.endsWith(".vmsg")) {
                        tagName = "BEGIN:VMSG";
                    } else {
                        LogUtil.logInfo("CmccControlBranchImp", "this file does not need to do.");
                        continue;
                    }
                    int fileCount = countTagInFile(SdCardFileOperateUtils.getFile(entityDirPath + File.separator + item), tagName);
                    // A negative result from a missing or unreadable file is skipped. Math.max
                    // turns the starting -1 into 0 before the first addition.
                    if (fileCount >= 0) {
                        entityCount = Math.max(entityCount, 0) + fileCount;
                    }
                } catch (EmptyStackException e) {
                    LogUtil.logError("CmccControlBranchImp", "getEntitySize error, empty stack");
                } catch (Exception e) {
                    LogUtil.logError("CmccControlBranchImp", "getEntitySize error.");
                }
            }
        }
        return entityCount;
    }

    /**
     * Counts of zero or below add nothing. Calendar and Contact overwrite their key. Sms and Mms
     * add onto any existing "sms" value, so Sms 10 and Mms 4 give "14" in either order.
     */
    public static void putEntityCount(Bundle bundle, String backupFileDir, String entityName) {
        int entityCount = getEntitySize(backupFileDir, entityName);
        if (entityCount <= 0) {
            return;
        }
        String subString;
        if ("Calendar".equals(entityName)) {
            bundle.putString("calendar", String.valueOf(entityCount));
        } else if ("Sms".equals(entityName)) {
            // The status receives the Sms count alone, before any Mms count is merged.
            FileHelper2.setStatus(entityCount);
            subString = BundleUtils.getSafeString(bundle, "sms");
            if (subString != null) {
                try {
                    // When the stored value cannot be parsed, the error is logged and only the new
                    // count is written.
                    entityCount += Integer.valueOf(subString).intValue();
                } catch (NumberFormatException e) {
                    LogUtil.logError("CmccControlBranchImp", "number format error");
                }
            }
            bundle.putString("sms", String.valueOf(entityCount));
        } else if ("Mms".equals(entityName)) {
            subString = BundleUtils.getSafeString(bundle, "sms");
            if (subString != null) {
                try {
                    entityCount += Integer.valueOf(subString).intValue();
                } catch (NumberFormatException e) {
                    LogUtil.logError("CmccControlBranchImp", "number format error");
                }
            }
            bundle.putString("sms", String.valueOf(entityCount));
        } else if ("Contact".equals(entityName)) {
            bundle.putString("contact", String.valueOf(entityCount));
        } else {
            LogUtil.logInfo("CmccControlBranchImp", "it can not happen.");
        }
    }

    // Returns -1 when the file is missing or cannot be read, 0 when no stream could be opened.
    public static int countTagInFile(File file, String tag) {
        int count = 0;
        FileInputStream inputStream = null;
        InputStreamReader reader = null;
        BufferedReader br = null;
        int countTagInFile;
        try {
            if (file.exists()) {
                inputStream = SdCardFileOperateUtils.getFileInputStream(file);
                if (inputStream != null) {
                    // Lines are read as UTF-8.
                    reader = new InputStreamReader(inputStream, "UTF-8");
                    br = new BufferedReader(reader);
                    while (true) {
                        String tmp = br.readLine();
                        if (tmp == null) {
                            break;
                        } else if (tmp.indexOf(tag) != -1) {
                            count++;
                        }
                    }
                }
                countTagInFile = count;
                return countTagInFile;
            }
            countTagInFile = -1;
            return countTagInFile;
        } catch (IOException e) {
            LogUtil.logError("CmccControlBranchImp", "getTagCountInFile error.");
            return -1;
        } finally {
            // The readers are closed in reverse order of opening, and this also runs after a
            // return value has been chosen.
            StreamUtils.close(br);
            StreamUtils.close(reader);
            StreamUtils.close(inputStream);
        }
    }

    @Override
    public void clearBackupDir(BackupAbortChecker.BackupTaskParams params) {
        if (params == null) {
            return;
        }
        // Only hands the backup directory and context to FileHelper's recursive media scan.
        FileHelper.scanMediaFilesRecursively(params.backupDir, params.context);
    }

    @Override
    public void backup(BackupAbortChecker.BackupTaskParams params, boolean isPrepared) {
        if (params == null) {
            return;
        }
        String dataDir = params.backupDir + File.separator + "Data";
        String appDir = params.backupDir + File.separator + "App";
        FileHelper2.setBackupDir(params.backupDir);
        FileHelper2.initBackupFileDir(dataDir, params.fileName);
        FileHelper2.setAppBackupDir(appDir);
        BackupObject.prepare();
        // Clears an abort flag left by an earlier run, so it cannot stop this run at its first
        // module.
        BackupObjectBase.clearAbort();
        for (String fileName : params.moduleNames) {
            if (!FileHelper.checkSdcardAvailableSize(params.backupDir, params.callback)) {
                return;
            }
            BackupAbortChecker.backupModule(params.context, fileName, params.callback);
            if (BackupAbortChecker.isAborted() || BackupObjectBase.isAbort()) {
                // On abort, the data already written for this fileName is deleted and completion
                // code 4 is not sent.
                ConfigManager.deleteAppData(dataDir, params.fileName);
                return;
            }
        }
        ConfigManager.dispatchBundleMessage(params.callback, 4, null);
    }

    @Override
    public void cancelBackup(BackupAbortChecker.BackupTaskParams params) {
        if (params == null) {
            return;
        }
        // Both cancel operations only send code 1061.
        ConfigManager.dispatchMessage(params.callback, 1061);
    }

    @Override
    public void cancelRestore(BackupAbortChecker.BackupTaskParams params) {
        if (params == null) {
            return;
        }
        ConfigManager.dispatchMessage(params.callback, 1061);
    }

    @Override
    public String[] getBackupModuleNames() {
        // Module names are the keys of MODULE_CLASS_MAP, in that key set's iteration order.
        Set<String> backupModuleSets = BackupConstant.MODULE_CLASS_MAP.keySet();
        return (String[]) backupModuleSets.toArray(new String[backupModuleSets.size()]);
    }

    @Override
    public void getModulesInfo(BackupAbortChecker.BackupTaskParams params) {
        if (params == null) {
            return;
        }
        String fileName = params.fileName;
        String backupDir = params.backupDir;
        Bundle result = new Bundle();
        Bundle returnBundle = new Bundle();
        // System data modules are counted under backupDir/fileName, while the app count comes from
        // the App directory beside backupDir. Both go into one bundle nested under
        // "BackupFileModuleInfo".
        addSystemDataModules(SdCardFileOperateUtils.getFile(backupDir, fileName), returnBundle);
        addAppCount(backupDir, returnBundle);
        result.putBundle("BackupFileModuleInfo", returnBundle);
        ConfigManager.dispatchObjectBundleMessage(params.callback, 1060, fileName, result);
    }

    @Override
    public void getFileStat(BackupAbortChecker.BackupTaskParams params) {
        if (params == null) {
            return;
        }
        String backupDir = params.backupDir;
        File backupDirFile = SdCardFileOperateUtils.getFile(backupDir);
        // When the backup directory is missing, only an "App" directory next to it is created; the
        // backup directory itself is not.
        if (!backupDirFile.exists()) {
            try {
                FileHelper.createDirectoryPath(new String[]{backupDirFile.getParent(), "App"});
            } catch (IOException e) {
                LogUtil.logError("CmccControlBranchImp", "structure dirs error.");
            }
        }
        StringBuffer buffer = new StringBuffer();
        // The value has the form "lastModified_sizeInKb", using integer division. For example,
        // 5000 bytes gives 4, and a missing directory gives a timestamp of 0.
        buffer.append(backupDirFile.lastModified());
        buffer.append("_");
        buffer.append(FileHelper.getDirectorySize(backupDirFile) / 1024L);
        Bundle bundle = new Bundle();
        bundle.putString("App", buffer.toString());
        ConfigManager.dispatchObjectBundleMessage(params.callback, 34, params.backupDir, bundle);
    }

    @Override
    public void getFileDescription(Context context, String backupFileDir, Handler.Callback fileDesObserver) {
        // Records the directory in FileHelper2, then sends its size bundle with code 32.
        FileHelper2.setBackupDir(backupFileDir);
        ConfigManager.dispatchObjectBundleMessage(fileDesObserver, 32, backupFileDir, FileHelper.getBackupSizeBundle(backupFileDir));
    }

    @Override
    public void restore(BackupAbortChecker.BackupTaskParams params, String sdcardPath, boolean needUnzip) {
        if (params == null) {
            return;
        }
        String fileName = params.fileName;
        String backupDir = params.backupDir;
        Context context = params.context;
        Bundle result = new Bundle();
        Bundle returnBundle = new Bundle();
        // Builds a summary instead of restoring data: PIM counts and per-app entries go into
        // "BackupFileModuleInfo", sent with code 33.
        addPimCounts(params, returnBundle);
        addInstalledApps(backupDir, returnBundle, context);
        result.putBundle("BackupFileModuleInfo", returnBundle);
        ConfigManager.dispatchObjectBundleMessage(params.callback, 33, fileName, result);
    }

    @Override
    public BackupObject newBackupObject(String fileName, Handler.Callback callback) {
        BackupObject commonBackOb = null;
        // Names missing from MODULE_CLASS_MAP are treated as apps. They get the Pms install task
        // when PmsUtil reports the finish method ready, and the socket task otherwise.
        String backupObjectName = BackupConstant.MODULE_CLASS_MAP.get(fileName);
        if (backupObjectName == null) {
            if (PmsUtil.isFinishMethodReady()) {
                backupObjectName = PmsInstallAppCmccTask.class.getName();
            } else {
                backupObjectName = SocketInstallAppCmccTask.class.getName();
            }
        }
        try {
            // The class is created through its public no-argument constructor.
            commonBackOb = (BackupObject) Class.forName(backupObjectName).newInstance();
        } catch (ClassNotFoundException e) {
            LogUtil.logError("CmccControlBranchImp", "class not exit.");
        } catch (Exception e) {
            LogUtil.logError("CmccControlBranchImp", "class new instance fail.");
        }
        if (commonBackOb == null) {
            // On failure, code 14 is sent with the module name and null is returned, so callers
            // must handle null.
            ConfigManager.dispatchObjectMessage(callback, 14, fileName);
        } else {
            commonBackOb.setModuleName(fileName);
        }
        return commonBackOb;
    }

    /**
     * Adds one list per backed-up apk in the App directory beside backupDir, keyed by package
     * name; packages in the skip set are left out. The list holds the data flag, app name,
     * installed state and apk size in KB. Installed apps then get installed size, versionName and
     * archive versionCode.
     */
    public final void addInstalledApps(String backupDir, Bundle bundle, Context context) {
        File backupDirFile = SdCardFileOperateUtils.getFile(backupDir);
        String appDir = backupDirFile.getParent() + File.separator + "App";
        File dirFile = SdCardFileOperateUtils.getFile(appDir);
        String[] apkFiles = dirFile.list(FileHelper2.apkFilter());
        if (apkFiles == null) {
            return;
        }
        Set<String> skipSet = BackupServiceUtils.getSkipSet();
        HashMap<String, PackageInfo> listPackage = ConfigManager.getInstalledAppMap(context);
        int length = apkFiles.length;
        int i = 0;
        while (i < length) {
            // Strip the ".apk" extension to get the package name.
            String packageName = apkFiles[i].substring(0, apkFiles[i].length() - 4);
            if (!skipSet.contains(packageName)) {
                File apkFile = SdCardFileOperateUtils.getFile(appDir, apkFiles[i]);
                File appDataFile = SdCardFileOperateUtils.getFile(appDir, packageName + ".tar");
                // When deleteEmptyFile returns false for the apk, no entry is made and the
                // matching .tar is passed to deleteEmptyFile too.
                if (FileHelper.deleteEmptyFile(apkFile)) {
                    ArrayList<String> value = new ArrayList();
                    String appName = ConfigManager.getArchiveAppName(backupDirFile.getParent(), "App", packageName, context);
                    int isInstalled = 0;
                    // "2": apk with app data, "1": apk only
                    if (FileHelper.deleteEmptyFile(appDataFile)) {
                        value.add("2");
                    } else {
                        value.add("1");
                    }
                    value.add(appName);
                    // An empty installed-app map counts every package as not installed.
                    if (listPackage.size() == 0 || !listPackage.keySet().contains(packageName)) {
                        value.add("app_not_installed");
                    } else {
                        value.add("app_installed");
                        isInstalled = 1;
                    }
                    value.add(FileHelper.getFileSizeKb(appDir + File.separator + apkFiles[i]));
                    if (isInstalled != 0) {
                        addAppVersionInfo(context, listPackage, appDir, packageName, value);
                    }
                    bundle.putStringArrayList(packageName, value);
                } else {
                    FileHelper.deleteEmptyFile(appDataFile);
                }
                i++;
            } else {
                i++;
            }
        }
    }

    /**
     * Installed size and versionName are appended only when installed package info exists. The
     * archive versionCode is always appended, or "-1" when the apk cannot be parsed.
     */
    public final void addAppVersionInfo(Context context, HashMap<String, PackageInfo> installedApps, String appDir, String packageName, ArrayList<String> value) {
        int versionCode = -1;
        PackageInfo pi = (PackageInfo) installedApps.get(packageName);
        if (pi != null) {
            value.add(FileHelper.getFileSizeKb(pi.applicationInfo.sourceDir));
            value.add(pi.versionName);
        }
        PackageInfo archiveInfo = context.getPackageManager().getPackageArchiveInfo(new StringBuilder(appDir).append(File.separator).append(packageName).append(".apk").toString(), 1);
        if (archiveInfo != null) {
            versionCode = archiveInfo.versionCode;
        } else {
            LogUtil.logErrorArgs("CmccControlBranchImp", packageName, " PackageInfo == null");
        }
        value.add(String.valueOf(versionCode));
    }

    /**
     * Recounts both message modules and returns their sum, so Mms 4 and Sms 10 give 14. The
     * FileHelper2 status ends as this combined total, replacing the Sms-only value set earlier.
     */
    public final int countSmsAndMms(boolean hasSms, boolean hasMms, String backupFileDir) {
        int messageCount = 0;
        if (hasMms) {
            messageCount = 0 + getEntitySize(backupFileDir, "Mms");
        }
        if (hasSms) {
            messageCount += getEntitySize(backupFileDir, "Sms");
        }
        FileHelper2.setStatus(messageCount);
        return messageCount;
    }

    /**
     * Scans the module directories under backupDir/fileName. Calendar and Contact each get a list
     * of count, type and "app_installed". Modules with a count of zero or below are left out.
     */
    public final Bundle addPimCounts(BackupAbortChecker.BackupTaskParams params, Bundle bundle) {
        String backupDir = params.backupDir;
        String fileName = params.fileName;
        String backupFileDir = backupDir + File.separator + fileName;
        String[] moduleNames = SdCardFileOperateUtils.getFile(backupFileDir).list(FileHelper2.moduleDirFilter());
        boolean hasSms = false;
        boolean hasMms = false;
        if (moduleNames != null && moduleNames.length > 0) {
            for (String entityName : moduleNames) {
                int entityCount = getEntitySize(backupFileDir, entityName);
                if (entityCount > 0) {
                    String moduleType = "";
                    if ("Calendar".equals(entityName)) {
                        moduleType = "calendar";
                    } else if ("Sms".equals(entityName)) {
                        FileHelper2.setStatus(entityCount);
                        hasSms = true;
                        // Sms and Mms are only flagged here; their counts are produced together
                        // below.
                        continue;
                    } else if ("Mms".equals(entityName)) {
                        hasMms = true;
                        continue;
                    } else if ("Contact".equals(entityName)) {
                        moduleType = "contact";
                    } else {
                        LogUtil.logInfo("CmccControlBranchImp", "this backupFileDir does not need to do.");
                    }
                    ArrayList<String> value = new ArrayList();
                    value.add(String.valueOf(entityCount));
                    value.add(moduleType);
                    value.add("app_installed");
                    bundle.putStringArrayList(moduleType, value);
                }
            }
        }
        // Sms and Mms are reported together under "sms".
        if (hasMms || hasSms) {
            // Modules are flagged only when their count is positive, so this recount adds values
            // already known to be above zero.
            int messageCount = countSmsAndMms(hasSms, hasMms, backupFileDir);
            ArrayList<String> value2 = new ArrayList();
            value2.add(String.valueOf(messageCount));
            value2.add("sms");
            value2.add("app_installed");
            bundle.putStringArrayList("sms", value2);
        }
        return bundle;
    }
}
