/*
 * Runs backup and restore for the branches that extend it. Backup writes header, phone, version
 * and encryption records to an info store, then passes each module's BackupObject to onBackupPro.
 * Restore reads those records back and builds a map from module name to module info. It then sends
 * each requested module to the contact path, to a PMS copy-and-restore path for the com.tencent.mm
 * package, or to the generic restoreOneModule. Each PMS job uses a PmsBackupSessionCallback that
 * is polled every 100 ms, with abort and exception checks on each round, and its session is
 * finished afterwards. Progress goes to the task callback as numbered ConfigManager messages, and
 * BackupAbortChecker.isAbort is the shared stop flag.
 */
package com.huawei.android.backup.service.logic;

import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;

import com.huawei.android.app.PackageManagerEx;
import com.huawei.android.backup.service.logic.BackupAbortChecker.BackupTaskParams;
import com.huawei.android.backup.service.logic.BackupAbortChecker.TaskReporter;
import com.huawei.android.backup.service.logic.installedapps.pms.PmsBackupSessionCallback;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.model.SingleBackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;

import contact.ContactBackupObject;
import app.intent.Next2HmosUtil;
import app.backup.install.PmsUtil;
import app.util.StorageVolumeUtil;
import app.backup.store.BackupStore;
import app.twin.TwinAppUtils;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;
import java.security.InvalidParameterException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Base for backup branches that shares the info-store writing and reading, the module-map building
 * and the restore paths for contact and for the com.tencent.mm data.
 */
public abstract class ControlBranchHapBase extends BackupControlBranch {
  @Override
  public ArrayList<String> getModuleList(BackupTaskParams backupTaskParams) {
    // Delegates to getSupportedModules, so a subclass that overrides that method also changes the
    // list returned here.
    return getSupportedModules(backupTaskParams);
  }

  @Override
  public BackupObject getBackupObject(String moduleName, Handler.Callback callback) {
    // Delegates to createBackupObject, so every module object for this branch is built in one
    // place.
    return createBackupObject(moduleName, callback);
  }

  @Override
  public int executeBackup(Context context, BackupStore backupStore, BackupStore backupStoreForCloudPhotodb,
      BackupObject backupObject, TaskReporter taskReporter) {
    // A missing store or object counts as zero successes, and the store is left as it is.
    if (backupStore == null || backupObject == null) {
      return 0;
    }
    int onBackupPro = backupObject.onBackupPro(context, backupStore, backupStoreForCloudPhotodb, taskReporter, null);
    LogUtil.logInfoArgs("ControlBranchHapBase", "after onBackupPro,successSum is ", onBackupPro);
    // Fewer than one success (zero or a negative result) discards the store, so no empty module
    // file is kept. The count is still returned unchanged.
    if (onBackupPro < 1) {
      backupStore.discard();
    }
    return onBackupPro;
  }

  /** Copies the HiSuite data into the temp directory through a PMS backup session and waits for it to finish. */
  public final boolean copyHisuiteToBackup(BackupTaskParams backupTaskParams, String sourceDir, String moduleName) {
    // A fresh callback is used for each call. PmsUtil fills in its session id and its finish and
    // exception flags, which the loop below polls.
    PmsBackupSessionCallback pmsBackupSessionCallback = new PmsBackupSessionCallback();
    // The target is a fixed temp directory. restoreWeChatDataForHiSuit then reads from it and
    // deletes it after a successful restore.
    boolean copyHiSuiteToBackup = PmsUtil.copyHiSuiteToBackup(backupTaskParams.context, sourceDir,
        "/data/data/com.huawei.localBackup/files/hiSuite/temp", pmsBackupSessionCallback);
    if (!copyHiSuiteToBackup) {
      LogUtil.logError("ControlBranchHapBase", "copyHisuiteToBackup PackageManagerEx restoreData fail.");
      ConfigManager.dispatchObjectMessage(backupTaskParams.callback, 1502, moduleName);
      return false;
    }
    // Polls every 100 ms. On a PMS exception or an abort it sends 1502 and finishes the session.
    // It returns false only if finishing fails, and otherwise keeps polling until the callback
    // reports the task finished.
    while (!pmsBackupSessionCallback.isTaskIdFinish()) {
      BackupServiceUtils.sleep(100);
      LogUtil.logError("ControlBranchHapBase", "copyHisuiteToBackup task not finish, wait");
      if (pmsBackupSessionCallback.isTaskIdException()) {
        LogUtil.logErrorArgs("ControlBranchHapBase", "copyHisuiteToBackup PMS Exception, mTaskIdException: ",
            pmsBackupSessionCallback.isTaskIdException());
        ConfigManager.dispatchObjectMessage(backupTaskParams.callback, 1502, moduleName);
        if (PackageManagerEx.finishBackupSession(pmsBackupSessionCallback.getSessionId()) != 0) {
          LogUtil.logError("ControlBranchHapBase", "finish pms session exception.");
          return false;
        }
      }
      if (BackupAbortChecker.isAbort()) {
        LogUtil.logError("ControlBranchHapBase", "copyHisuiteToBackup: isAbort.");
        ConfigManager.dispatchObjectMessage(backupTaskParams.callback, 1502, moduleName);
        if (PackageManagerEx.finishBackupSession(pmsBackupSessionCallback.getSessionId()) != 0) {
          LogUtil.logError("ControlBranchHapBase", "finish pms session exception.");
          return false;
        }
      }
    }
    // Closes the session after normal completion. The result of finishBackupSession is ignored
    // here.
    PackageManagerEx.finishBackupSession(pmsBackupSessionCallback.getSessionId());
    return true;
  }

  public boolean doBackupPrepare(BackupStore store, BackupTaskParams backupTaskParams) {
    if (store == null || backupTaskParams == null) {
      return false;
    }
    // prepare and the backup date must be set before the header is written. The four records then
    // go out in a fixed order (header, phone, version, encryption), and each write must return 1.
    BackupObject.prepare();
    BackupObjectBase.setBackupDate(System.currentTimeMillis());
    LogUtil.logInfoArgs("ControlBranchHapBase", "doBackupPrepare: backupTime = ", System.currentTimeMillis());
    int writeHeaderInfo = BackupObjectBase.writeHeaderInfo(store);
    // 104857600 bytes is 100 × 1024 × 1024, so 100 MiB must be free at the backup location.
    long minFreeSpace = 104857600L;
    boolean hasSpace = FileHelper.checkAvailableSizeAt(backupTaskParams.location, backupTaskParams.callback, minFreeSpace);
    // The space check shares this branch with the header write, so a lack of space is logged as a
    // header error. On every failure the store is closed before returning false.
    if (writeHeaderInfo != 1 || !hasSpace) {
      LogUtil.logError("ControlBranchHapBase", "writeHeaderInfo err!");
      store.close();
      return false;
    } else if (BackupObjectBase.writePhoneInfo(store) != 1) {
      LogUtil.logError("ControlBranchHapBase", "writePhoneInfo err!");
      store.close();
      return false;
    } else if (BackupObject.writeVersionInfo(store, backupTaskParams.context) != 1) {
      LogUtil.logError("ControlBranchHapBase", "writeVersionInfo err!");
      store.close();
      return false;
    } else if (BackupObjectBase.writeEncryptInfo(store) != 1) {
      LogUtil.logError("ControlBranchHapBase", "writeEncryptInfo err!");
      store.close();
      return false;
    } else {
      return true;
    }
  }

  /**
   * Restore here only logs the APK results. Subclasses drive module restore through their own
   * hooks.
   */
  public void runRestoreTask(BackupTaskParams backupTaskParams) {
    logRestoreApkResult(backupTaskParams);
  }

  /** Returns true when the WeChat restore failed or was aborted, false on success. */
  public final boolean restoreWeChatDataForHiSuit(BackupTaskParams backupTaskParams, String moduleName, String sourceDir,
      String targetDir, PmsBackupSessionCallback pmsBackupSessionCallback) {
    // copyHisuiteToBackup has already sent 1502 on failure, so this branch only logs.
    if (!copyHisuiteToBackup(backupTaskParams, sourceDir, moduleName)) {
      LogUtil.logInfo("ControlBranchHapBase", "doRestoreHisuteWeChat copy fail");
      return true;
    } else if (!PmsUtil.restoreDirExt(backupTaskParams.context, "com.tencent.mm",
        "/data/data/com.huawei.localBackup/files/hiSuite/temp", targetDir, pmsBackupSessionCallback)) {
      LogUtil.logError("ControlBranchHapBase", "[restoreWeChatDataForHiSuit] PackageManagerEx restoreData fail.");
      ConfigManager.dispatchObjectMessage(backupTaskParams.callback, 1502, moduleName);
      return true;
    } else {
      // Same polling as in copyHisuiteToBackup, but on the restore session held by the caller's
      // callback.
      while (!pmsBackupSessionCallback.isTaskIdFinish()) {
        BackupServiceUtils.sleep(100);
        if (pmsBackupSessionCallback.isTaskIdException()) {
          LogUtil.logErrorArgs("ControlBranchHapBase", "[restoreWeChatDataForHiSuit] PMS Exception, mTaskIdException: ",
              pmsBackupSessionCallback.isTaskIdException());
          ConfigManager.dispatchObjectMessage(backupTaskParams.callback, 1502, moduleName);
          if (PackageManagerEx.finishBackupSession(pmsBackupSessionCallback.getSessionId()) != 0) {
            LogUtil.logError("ControlBranchHapBase", "finish pms session exception.");
            return true;
          }
        }
        if (BackupAbortChecker.isAbort()) {
          LogUtil.logError("ControlBranchHapBase", "restoreWeChatDataForHiSuit: isAbort.");
          ConfigManager.dispatchObjectMessage(backupTaskParams.callback, 1502, moduleName);
          if (PackageManagerEx.finishBackupSession(pmsBackupSessionCallback.getSessionId()) != 0) {
            LogUtil.logError("ControlBranchHapBase", "finish pms session exception.");
            return true;
          }
        }
      }
      LogUtil.logInfo("ControlBranchHapBase", "doRestoreHisuteWeChat success");
      // The temp copy is removed only on success. The failure returns above leave it in place.
      FileHelper.deleteFilePath("/data/data/com.huawei.localBackup/files/hiSuite/temp");
      return false;
    }
  }

  public boolean restoreModuleFromMap(BackupTaskParams params, BackupStore store, HashMap<String, BackupFileModuleInfo> map,
      String value) {
    // Returns false to stop the caller's module loop: on null params, on less than 100 MiB free on
    // external storage, or on an abort after this module. True means continue.
    if (params == null) {
      return false;
    }
    long minFreeSpace = 104857600L;
    boolean hasSpace = FileHelper.checkAvailableSizeAt(StorageVolumeUtil.getExternalStoragePath(), params.callback, minFreeSpace);
    if (!hasSpace) {
      return false;
    }
    // The ActionFlag extra defaults to -1 when absent, so only an explicit 10 selects the PMS path
    // below.
    int actionFlag = BundleUtils.getSafeInt(params.extras, "ActionFlag", -1);
    // The contact module is restored by name even when the map is null. With a non-null map, a
    // module missing from it is passed on as a null info.
    if ("contact".equals(value)) {
      restoreContact(params, map);
    } else if (actionFlag == 10 && "wechat_external".equals(value)) {
      LogUtil.logInfo("ControlBranchHapBase", "start restore Wechat for hisuit");
      restoreWeChatForHisuite(params, value);
    } else if (map != null) {
      restoreOneModule(params, store, value, map.get(value));
    } else {
      LogUtil.logInfo("ControlBranchHapBase", "do not deal");
    }
    if (BackupAbortChecker.isAbort()) {
      return false;
    } else {
      return true;
    }
  }

  public boolean restoreSingleModule(BackupTaskParams params, BackupStore store, HashMap<String, SingleBackupFileModuleInfo> map,
      String value) {
    if (params == null) {
      return false;
    }
    long minFreeSpace = 104857600L;
    boolean hasSpace = FileHelper.checkAvailableSizeAt(StorageVolumeUtil.getExternalStoragePath(), params.callback, minFreeSpace);
    if (!hasSpace) {
      return false;
    }
    if (map != null) {
      // The single-module map is keyed by getModuleName, so the requested name is first mapped to
      // a bundle name through Next2HmosUtil.getBundleName.
      restoreOneModule(params, store, value, map.get(Next2HmosUtil.getBundleName(params.context, value)));
    } else {
      LogUtil.logInfo("ControlBranchHapBase", "do not deal");
    }
    if (BackupAbortChecker.isAbort()) {
      return false;
    } else {
      return true;
    }
  }

  public final BackupStore restoreContactNet(BackupTaskParams backupTaskParams, HashMap<String, BackupFileModuleInfo> map,
      BackupObject backupObject, TaskReporter taskReporter) {
    // Returns the store even when validation or opening fails. It is attached to the contact
    // object only when both succeed and the object is a ContactBackupObject, and the caller must
    // close it.
    if (map == null) {
      return null;
    }
    BackupFileModuleInfo backupFileModuleInfo = map.get("contact_net");
    BackupStore createDataStoreHandler = createDataStoreHandler(backupTaskParams.location, backupTaskParams.subDir,
        "contact_net", backupFileModuleInfo.getEncMsgV3(), backupTaskParams.callback);
    if (createDataStoreHandler != null) {
      String filePath = createDataStoreHandler.getFilePath();
      backupObject.backupFileModuleInfo = backupFileModuleInfo;
      if (backupObject.validateRestoreFile(null, taskReporter, null, filePath, false)
          && createDataStoreHandler.openFile(filePath) && (backupObject instanceof ContactBackupObject)) {
        ContactBackupObject contactBackupObject = (ContactBackupObject) backupObject;
        contactBackupObject.setContactNetStore(createDataStoreHandler);
      }
    }
    return createDataStoreHandler;
  }

  public HashMap<String, BackupFileModuleInfo> readModuleInfoMap(BackupStore backupStore) {
    BackupFileModuleInfo[] readModuleInfoAll = BackupObject.readModuleInfoAll(backupStore);
    // Keys are getName values. If two entries share a name, the later one wins. The capacity is
    // sized from the array length.
    HashMap<String, BackupFileModuleInfo> hashMap = new HashMap<>(readModuleInfoAll.length);
    for (BackupFileModuleInfo backupFileModuleInfo : readModuleInfoAll) {
      hashMap.put(backupFileModuleInfo.getName(), backupFileModuleInfo);
    }
    return hashMap;
  }

  public HashMap<String, SingleBackupFileModuleInfo> readSingleModuleInfoMap(BackupStore backupStore) {
    SingleBackupFileModuleInfo[] readSingleModuleInfoAll = BackupObject.readSingleModuleInfoAll(backupStore);
    // Keyed by getModuleName, which is the key restoreSingleModule looks up after bundle-name
    // mapping.
    HashMap<String, SingleBackupFileModuleInfo> hashMap = new HashMap<>(readSingleModuleInfoAll.length);
    for (SingleBackupFileModuleInfo singleBackupFileModuleInfo : readSingleModuleInfoAll) {
      hashMap.put(singleBackupFileModuleInfo.getModuleName(), singleBackupFileModuleInfo);
    }
    return hashMap;
  }

  public final BackupStore openContactDb(BackupTaskParams backupTaskParams, HashMap<String, BackupFileModuleInfo> map,
      ContactBackupObject contactBackupObject) {
    if (map == null) {
      return null;
    }
    BackupFileModuleInfo backupFileModuleInfo = map.get("contact");
    if (backupFileModuleInfo == null) {
      return null;
    }
    // Module info with SDK support below 14 switches the contact object to its low-SDK mode before
    // the store is opened.
    if (backupFileModuleInfo.getSdkSupport() < 14) {
      contactBackupObject.setLowSdkVersion(true);
    }
    return createDataStoreHandler(backupTaskParams.location, backupTaskParams.subDir, "contact",
        backupFileModuleInfo.getEncMsgV3(), backupTaskParams.callback);
  }

  public void restoreContact(BackupTaskParams backupTaskParams, HashMap<String, BackupFileModuleInfo> map) {
    if (backupTaskParams == null) {
      return;
    }
    // Message order: 29 at the start, 1067 when neither database is usable, 13 on abort, and 3 at
    // the end on every path past the null check.
    ConfigManager.dispatchObjectMessage(backupTaskParams.callback, 29, "contact");
    BackupObject.removeFromFollowingRestoreModules("contact");
    ContactBackupObject contactBackupObject = new ContactBackupObject();
    contactBackupObject.setModuleName("contact");
    File backupDir = SdCardFileOperateUtils.getFile(backupTaskParams.location, backupTaskParams.subDir);
    File contactDbFile = SdCardFileOperateUtils.getFile(backupDir, "contact.db");
    File contactNetDbFile = SdCardFileOperateUtils.getFile(backupDir, "contact_net.db");
    TaskReporter taskReporter = new TaskReporter(backupTaskParams.callback, "contact");
    // Each database is opened only if its file exists and is non-empty, so a zero-length
    // contact.db leaves this store null.
    BackupStore openContactDb = (contactDbFile.exists() && contactDbFile.length() > 0) ? openContactDb(backupTaskParams, map, contactBackupObject) : null;
    BackupStore restoreContactNet = (contactNetDbFile.exists() && contactNetDbFile.length() > 0) ? restoreContactNet(backupTaskParams, map, contactBackupObject, taskReporter) : null;
    // Prefer the contact database; fall back to the net contact database.
    if (map != null && openContactDb != null) {
      contactBackupObject.backupFileModuleInfo = map.get("contact");
      reportCloudRestoreResult(
          backupTaskParams,
          contactBackupObject.onRestorePro(backupTaskParams.context, openContactDb, null, taskReporter, null));
    } else if (restoreContactNet != null) {
      reportCloudRestoreResult(backupTaskParams, contactBackupObject.onRestore(backupTaskParams.context, restoreContactNet, taskReporter, null));
    } else {
      ConfigManager.dispatchMessageWithObject(backupTaskParams.callback, 1067, 0, 0, "contact");
    }
    // Both stores are closed whichever one was restored from, because both may have been opened
    // above.
    if (openContactDb != null) {
      openContactDb.close();
    }
    if (restoreContactNet != null) {
      restoreContactNet.close();
    }
    if (BackupAbortChecker.isAbort()) {
      ConfigManager.dispatchObjectMessage(backupTaskParams.callback, 13, "contact");
    }
    ConfigManager.dispatchObjectMessage(backupTaskParams.callback, 3, "contact");
  }

  public final void reportCloudRestoreResult(BackupTaskParams backupTaskParams, int result) {
    // Only a result of 5 for a location containing "HuaweiCloud/Hisuite" sends the extra 13
    // message.
    if (backupTaskParams.location.contains("HuaweiCloud/Hisuite") && result == 5) {
      ConfigManager.dispatchMessageWithObject(backupTaskParams.callback, 13, 0, 0, "contact");
    }
  }

  public boolean readBackupInfo(Context context, BackupStore backupStore) {
    BackupTaskState readHeaderInfo = BackupObjectBase.readHeaderInfo(backupStore);
    if (readHeaderInfo != null) {
      // Fields of the read header are reused as the backup date and the backup version.
      BackupObjectBase.setBackupDate(readHeaderInfo.getTotalSize());
      BackupObjectBase.setBackupVersion(readHeaderInfo.getCount());
    }
    BackupObject.prepare();
    BackupObject.setVerCurrentPhoneApk(BackupConstant.VersionInfo.getInstance(context).getVersionCode());
    // Short-circuit: if the phone info fails to read, readVersionInfo is not called and false is
    // returned.
    return BackupObjectBase.readPhoneInfo(backupStore) && BackupObject.readVersionInfo(backupStore);
  }

  public final void restoreWeChatForHisuite(BackupTaskParams backupTaskParams, String moduleName) {
    if (backupTaskParams == null || moduleName == null) {
      return;
    }
    String location = backupTaskParams.location;
    // Runs only for locations inside the hisuite data directory. Other locations return silently
    // with no message.
    if (TextUtils.isEmpty(location) || !location.contains("/Android/data/com.huawei.hisuite/")) {
      LogUtil.logVerbose("ControlBranchHapBase", "not hisuite or location is EMPTY");
      return;
    }
    int lastIndexOf;
    // Twin (clone) WeChat data belongs to the clone user.
    int userId = location.contains("MicroMsg_Twin") ? TwinAppUtils.getCloneUserId(backupTaskParams.context) : 0;
    if (userId == -1) {
      LogUtil.logError("ControlBranchHapBase", "CLONE_USER_NOT_EXIST");
      return;
    } else if ((lastIndexOf = location.lastIndexOf("com.tencent.mm")) < 0) {
      return;
    } else {
      // The source is everything before the last "com.tencent.mm". For example,
      // ".../com.huawei.hisuite/files/com.tencent.mm/x" gives ".../com.huawei.hisuite/files/".
      String sourceDir = location.substring(0, lastIndexOf);
      String targetDir = "/storage/emulated/" + userId + "/Android/data/com.tencent.mm/";
      PmsBackupSessionCallback pmsBackupSessionCallback = new PmsBackupSessionCallback();
      // The finally block finishes the session and sends 1501 on every path through this try,
      // including the early return and caught exceptions.
      try {
        if (restoreWeChatDataForHiSuit(backupTaskParams, moduleName, sourceDir, targetDir, pmsBackupSessionCallback)) {
          return;
        }
      } catch (InvalidParameterException e) {
        LogUtil.logError("ControlBranchHapBase", "InvalidParameterException");
      } catch (Exception e) {
        LogUtil.logError("ControlBranchHapBase", "[restoreWeChatDataForHiSuit] PMS error");
      } finally {
        PackageManagerEx.finishBackupSession(pmsBackupSessionCallback.getSessionId());
        ConfigManager.dispatchObjectMessage(backupTaskParams.callback, 1501, moduleName);
      }
    }
  }
}
