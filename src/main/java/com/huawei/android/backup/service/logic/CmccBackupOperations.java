/*
 * Carries out backup, restore-info, statistics and cancel requests for one backup folder,
 * reporting results through the caller's Handler.Callback with numeric message codes. backup opens
 * an info store, writes a header, runs BackupAbortChecker.backupModule per module and reports code
 * 4. getModulesInfo and restore reopen that store and send one bundle of encryption, header, phone
 * and module info. restore first rewrites the shared BackupConstant package map through
 * applyModuleOverrides, and newBackupObject builds module handlers by reflection.
 */
package com.huawei.android.backup.service.logic;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import app.backup.install.BackupInstallAppImpl;
import backup.media.BackupMedia;
import backup.media.MediaBranchFactory;
import backupinfo.BackupFileRecordInfo;
import app.backup.store.BackupStore;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.util.EmptyStackException;
import java.util.Set;

/**
 * BackupOperations Implements classes for Mobile
 *
 */

@SuppressWarnings({"checkstyle:MethodLength", "checkstyle:JavadocMethod"})
public class CmccBackupOperations extends BackupOperations {
    public CmccBackupOperations() {
    }

    public void clearBackupDir(BackupAbortChecker.BackupTaskParams params) {
        if (params == null) {
            return;
        }

        // Paths ending in /__online_temp__ are skipped; for others a recursive media scan runs on
        // the parent directory of params.path, not on the path itself.
        if (!TextUtils.isEmpty(params.path)) {
            if (!params.path.endsWith("/__online_temp__")) {
                File pathFile = SdCardFileOperateUtils.getFile(params.path);
                FileHelper.scanMediaFilesRecursively(pathFile.getParent(), params.context);
            }
        }
    }

    public void backup(BackupAbortChecker.BackupTaskParams params, boolean backupForceSaveApplication) {
        if (params == null) {
            return;
        }

        // Open info files
        String outputPath = params.path;
        // Clears and reopens the info store under path/moduleName; a null store ends the backup
        // with no callback message at all.
        BackupStore store = FileHelper.cleanAndOpenBackupObject(outputPath, params.moduleName,
                "info", "storHandlerForInfo", params.callback);
        if (store == null) {
            return;
        }

        // The backup date is set before the header is written; the logged time is a second clock
        // read and can differ slightly.
        BackupObjectBase.setBackupDate(System.currentTimeMillis());
        LogUtil.logInfoArgs("CmccControlBranchHap", "backupImp: backupTime = ", System.currentTimeMillis());
        // A header result other than 1 only stops the backup when the free-space check also fails;
        // with enough space the backup carries on.
        if (BackupObjectBase.writeHeaderInfo(store) != 1) {
            if (!FileHelper.checkSdcardAvailableSize(outputPath, params.callback)) {
                store.close();
                return;
            }
        }

        BackupObject.prepare();
        int backupSize = 0;
        // Traverse the backup module
        for (String mudule : params.subPaths) {
            // In order to ensure that the space is sufficient, the choice of opening objects and backup again
            if (!FileHelper.checkSdcardAvailableSize(outputPath, params.callback)) {
                // Space is rechecked before every module; when it runs out the store is closed and
                // the method returns without message 4.
                store.close();
                return;
            }

            // A negative result skips both the size sum and the abort check; results 3, -1 and 0
            // give backupSize 3.
            int ret = BackupAbortChecker.backupModule(params, outputPath, mudule, store);
            if (ret < 0) {
                continue;
            } else {
                backupSize += ret;
            }

            // If the backup to cancel
            if (BackupAbortChecker.isBackupAborted()) {
                // On abort the partial output folder path/moduleName is deleted and message 4 is
                // not sent.
                store.close();
                FileHelper.deleteFilePath(outputPath + File.separator + params.moduleName);
                return;
            }
        }
        store.close();

        // When no module reported any data, for example all results -1 or 0, the module folder is
        // deleted, yet message 4 is still dispatched.
        if (backupSize <= 0) {
            FileHelper.deleteFilePath(
                    FileHelper.joinPath(new String[]{params.path, params.moduleName}));
        }
        ConfigManager.dispatchMessage(params.callback, 4);
    }

    public void cancelBackup(BackupAbortChecker.BackupTaskParams params) {
        if (params == null) {
            return;
        }

        // Cancelling only sends message 1061; neither cancel method stops work itself, and a null
        // params sends nothing.
        ConfigManager.dispatchMessage(params.callback, 1061);
    }

    public void cancelRestore(BackupAbortChecker.BackupTaskParams params) {
        if (params == null) {
            return;
        }

        ConfigManager.dispatchMessage(params.callback, 1061);
    }

    public String[] getBackupModuleNames() {
        Set<String> keys = BackupConstant.BACKUP_CLASSNAME_MAP.keySet();
        return keys.toArray(new String[keys.size()]);
    }

    public void getModulesInfo(BackupAbortChecker.BackupTaskParams params) {
        if (params == null) {
            return;
        }

        BackupFileModuleInfo[] modules = null;
        Bundle infoBundle = null;
        BackupStore store = null;
        try {
            // Returning on a null store still runs the finally block, so the callback gets message
            // 1060 on every path once params is non-null, with a null bundle on failure or no
            // modules.
            store = FileHelper.openBackupObject(new BackupFileRecordInfo(
                            params.path, params.moduleName, null, "info",
                            "storHandlerForInfo"), null);
            if (store == null) {
                return;
            }
            modules = BackupObject.readModuleInfoAll(store);
            if (modules.length != 0) {
                // The outer bundle is created before the sub-bundles are built, so an exception in
                // one of them still sends it, partly filled.
                infoBundle = new Bundle();
                Bundle encryptInfo = FileHelper.buildEncryptBundle(store, params.moduleName, params.path);
                Bundle headInfo = FileHelper.buildHeaderBundle(store, params.moduleName, params.path);
                Bundle moduleBundle = FileHelper.buildModuleSummaryBundle(modules);
                appendMediaInfoToBundle(params, moduleBundle);
                putInfoBundles(infoBundle, encryptInfo, headInfo, FileHelper.buildPhoneInfoBundle(store),
                        moduleBundle);
            }
        } catch (EmptyStackException error) {
            LogUtil.logError("CmccControlBranchHap", "getBackupFileModulesInfoFast error, EmptyStackException");
        } catch (Exception e) {
            LogUtil.logError("CmccControlBranchHap", "getBackupFileModulesInfoFast error.");
        } finally {
            if (store != null) {
                store.close();
            }
            ConfigManager.dispatchObjectBundleMessage(params.callback, 1060, params.moduleName, infoBundle);
        }
    }

    public void getFileStat(BackupAbortChecker.BackupTaskParams params) {
        if (params == null) {
            return;
        }

        // Obtain the backup file size and time
        String filesKb = BackupServiceUtils.getFileSizeKb(params.path);
        String backupKb = BackupServiceUtils.getBackupSizeKb(params.path);
        // Both size strings are saved through ConfigManager first; only filesKb, passed through
        // trimPathSegment, goes into the bundle sent with message 34 and the path.
        ConfigManager.writeAppInfo(params.context,
                filesKb, backupKb);
        Bundle bundle = FileHelper.buildApkTimeSizeBundle(FileHelper.trimPathSegment(filesKb));
        ConfigManager.dispatchObjectBundleMessage(params.callback,
                34, params.path, bundle);
    }

    // Message 32 is always sent with the path; its bundle is null when the path is empty or ends
    // in /__online_temp__.
    public void getFileDescription(Context context, String path, Handler.Callback callback) {
        // Returns the description information to back up the folder
        ConfigManager.dispatchObjectBundleMessage(callback,
                32, path, !TextUtils.isEmpty(path)
                && !path.endsWith("/__online_temp__")
                ? FileHelper.getBackupSizeBundle(FileHelper.trimPathSegment(path)) : null);
    }

    public void restore(BackupAbortChecker.BackupTaskParams params, String userAccount,
            boolean restoreForceSaveApplication) {
        if (params == null) {
            return;
        }

        BackupFileModuleInfo[] modules = null;
        Bundle res = null;
        BackupStore store = null;
        try {
            // There is no open restore file check corruption
            store = FileHelper.openBackupObject(new BackupFileRecordInfo(
                            params.path, params.moduleName, userAccount, "info",
                            "storHandlerForInfo"), null);
            // Returning here still runs the finally block and sends message 33 with a null bundle;
            // with no catch clause, exceptions propagate only after that message.
            if (store == null) {
                return;
            }
            modules = BackupObject.readModuleInfoAll(store);
            // fail the corruption file
            if (modules.length != 0) {
                // Runs only when modules were read and before buildModuleInfoBundle, so the
                // package map and module set changes are in place when module info is built.
                applyModuleOverrides(params.context);
                res = new Bundle();
                Bundle encryptInfo = FileHelper.buildEncryptBundle(store, params.moduleName, params.path);
                Bundle headInfo = FileHelper.buildHeaderBundle(store, params.moduleName, params.path);
                Bundle phoneInfo = FileHelper.buildPhoneInfoBundle(store);
                Bundle moduleInfo = BackupAbortChecker.buildModuleInfoBundle(params, restoreForceSaveApplication,
                        modules);
                putInfoBundles(res, encryptInfo, headInfo, phoneInfo, moduleInfo);
            }
        } finally {
            if (store != null) {
                store.close();
            }
            ConfigManager.dispatchObjectBundleMessage(params.callback, 33, params.moduleName, res);
        }
    }

    public BackupObject newBackupObject(String module, Handler.Callback callback) {
        BackupObject object = null;
        // A module with no entry in BACKUP_CLASSNAME_MAP falls back to BackupInstallAppImpl, so
        // any unknown name yields that handler type.
        String className = BackupConstant.BACKUP_CLASSNAME_MAP.get(module);
        if (className == null) {
            className = BackupInstallAppImpl.class.getName();
        }

        try {
            // The class needs a public no-argument constructor and must extend BackupObject; a
            // failed lookup, construction or cast is logged and leaves object null.
            object = (BackupObject) Class.forName(className).newInstance();
        } catch (ClassNotFoundException error) {
            LogUtil.logError("CmccControlBranchHap", "newBackupObject error, ClassNotFoundException");
        } catch (Exception e) {
            LogUtil.logError("CmccControlBranchHap", "newBackupObject error.");
        }
        // On failure message 14 carries the module name and null is returned, so callers must
        // check the result.
        if (object == null) {
            ConfigManager.dispatchObjectMessage(callback,
                    14, module);
        } else {
            object.setModuleName(module);
        }
        return object;
    }

    public final void appendMediaInfoToBundle(BackupAbortChecker.BackupTaskParams params, Bundle bundle) {
        for (String media : BackupConstant.BackupObject.BACKUP_MEDIA_SET) {
            // doc is never counted; each other existing media branch adds its count under its own
            // name only when above zero, for example 5 stored as the string "5".
            if ("doc".equals(media)) {
                continue;
            }
            BackupMedia conn = MediaBranchFactory.createBranch(media);
            if (conn == null) {
                continue;
            }

            int size = conn.performRestore(params.path, null);
            if (size > 0) {
                bundle.putString(media, String.valueOf(size));
            }
        }
        LogUtil.logInfo("CmccControlBranchHap", "cmcc process appendMediaInfoToBundle");
    }

    public final void applyModuleOverrides(Context context) {
        Set<String> moduleSet = BackupServiceUtils.getModuleNameSet();
        // With no module name set nothing changes; otherwise calllog and sms each either get a
        // provider package written into the static BACKUP_PACKAGE_NAME_MAP, which persists for
        // later calls, or are added to the set.
        if (moduleSet == null) {
            return;
        }
        if (BackupServiceUtils.isContactsProviderEnabled(context)) {
            BackupConstant.BACKUP_PACKAGE_NAME_MAP.put("calllog", new String[]{"com.android.providers.contacts"});
        } else {
            moduleSet.add("calllog");
        }

        if (BackupServiceUtils.isTelephonyProviderEnabled(context)) {
            BackupConstant.BACKUP_PACKAGE_NAME_MAP.put("sms", new String[]{"com.android.providers.telephony"});
            if (BackupConstant.LocalPhoneInfo.IS_K_VERSION) {
                BackupServiceUtils.refreshSmsProvider(context);
            }
        } else {
            moduleSet.add("sms");
        }
    }

    public final void putInfoBundles(Bundle res, Bundle encryptInfo,
            Bundle headInfo, Bundle phoneInfo, Bundle moduleInfo) {
        // The three info bundles are optional and skipped when null, but moduleInfo is always put,
        // even when null.
        if (encryptInfo != null) {
            res.putBundle("BackupFileEncryptInfo", encryptInfo);
        }
        if (headInfo != null) {
            res.putBundle("BackupFileHeaderInfo", headInfo);
        }
        if (phoneInfo != null) {
            res.putBundle("BackupFilePhoneInfo", phoneInfo);
        }
        res.putBundle("BackupFileModuleInfo", moduleInfo);
    }
}
