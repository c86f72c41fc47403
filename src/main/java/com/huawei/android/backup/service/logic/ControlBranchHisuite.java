/*
 * Backup branch for PC-side requests. It extends the supported module list with extra app modules
 * the device can take, and handles both directions. onRestore writes the info store through
 * doBackupPrepare and backs up each non-media module in turn, deleting the backup directory when
 * nothing was saved. onPostRestore reads module info from the info store, from no store for action
 * flag 10, or from the ".info" store in JSON mode. It then restores modules until one returns
 * false. Each direction sends its done message (4 or 5) unless an abort ends it.
 */
package com.huawei.android.backup.service.logic;

import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.huawei.android.backup.service.logic.BackupAbortChecker.BackupTaskParams;
import com.huawei.android.backup.service.logic.installedapps.Utils;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.model.SingleBackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.FileHelper;

import backupinfo.BackupFileRecordInfo;
import app.keepalive.PowerKitKeeper;
import app.backup.install.BackupInstallHisuitAppImpl;
import app.backup.install.PmsUtil;
import app.backup.restore.LocalBackupRecordRestore;
import app.backup.store.BackupStore;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.util.ArrayList;
import java.util.HashMap;

public class ControlBranchHisuite extends ControlBranchHapBase {
  @Override
  protected String getAppClassName() {
    // Supplies the installer implementation by class name for the inherited app install steps.
    return BackupInstallHisuitAppImpl.class.getName();
  }

  @Override
  public void onTaskPrepare(BackupTaskParams backupTaskParams) {
  }

  @Override
  public void onRestoreModules(BackupTaskParams backupTaskParams) {
  }

  @Override
  public ArrayList<String> getSupportedModules(BackupTaskParams backupTaskParams) {
    // The inherited list comes first, and extra modules are only appended. A null context or
    // package manager returns it unchanged.
    ArrayList<String> arrayList = super.getSupportedModules(backupTaskParams);
    if (backupTaskParams == null || backupTaskParams.context == null) {
      return arrayList;
    }
    PackageManager packageManager = backupTaskParams.context.getPackageManager();
    if (packageManager == null) {
      return arrayList;
    }
    // Rules per module. Callrecorder is always added, and calendardata only if its package is
    // installed. Photos gives the "/1" variant for support level 1, the plain name for 2, and
    // nothing otherwise. Databackup is added outright when there is no local backup record. Every
    // other module, and databackup when a record exists, needs single-recovery support.
    for (String moduleName : getExtraModuleNames()) {
      String packageName = BackupConstant.MODULE_PACKAGE_MAP.get(moduleName);
      if (TextUtils.equals(moduleName, "com.huawei.hmos.callrecorder")) {
        arrayList.add("com.huawei.hmos.callrecorder");
      } else if (TextUtils.equals(moduleName, "com.huawei.hmos.calendardata") && PmsUtil.isPackageInstalled(backupTaskParams.context, packageName)) {
        arrayList.add("com.huawei.hmos.calendardata");
      } else if (TextUtils.equals(moduleName, "com.huawei.hmos.photos")) {
        int isSupportSinglePhoto = Utils.isSupportSinglePhoto(backupTaskParams.context, packageManager, BackupConstant.MODULE_PACKAGE_MAP.get(moduleName));
        if (isSupportSinglePhoto == 1) {
          arrayList.add("com.ohos.medialibrary.medialibrarydata/1");
        } else if (isSupportSinglePhoto == 2) {
          arrayList.add("com.ohos.medialibrary.medialibrarydata");
        } else {
          LogUtil.logError("ControlBranchHisuite", "do nothing");
        }
      } else if (!TextUtils.equals(moduleName, "com.huawei.hmos.databackup") || LocalBackupRecordRestore.hasBackupRecord()) {
        if (Utils.isSupportSingleRecovery(backupTaskParams.context, packageManager, packageName)) {
          arrayList.add(moduleName);
        }
      } else {
        arrayList.add("com.huawei.hmos.databackup");
      }
    }
    return arrayList;
  }

  /**
   * HarmonyOS app modules a PC backup offers besides the modules of this app, each when the device
   * can take it (see getSupportedModules).
   *
   * @return module names, which are also the package names of the apps
   */
  public String[] getExtraModuleNames() {
    return new String[] {"com.huawei.hmos.callrecorder", "com.huawei.hmos.calendardata", "com.huawei.hmos.photos",
        "com.huawei.hmos.databackup", "com.huawei.hmos.hinote", "com.huawei.hmos.hicreate", "com.huawei.hmos.notepad",
        "com.huawei.hmos.filemanager"};
  }

  @Override
  public void onBackupFinish(BackupTaskParams backupTaskParams) {
  }

  @Override
  public void onPostRestore(BackupTaskParams backupTaskParams) {
    if (backupTaskParams == null) {
      return;
    }
    // JSON mode reads the ".info" store with single-module info instead of the info store.
    if (backupTaskParams.jsonMode) {
      restoreJsonModules(backupTaskParams);
      return;
    }
    BackupFileRecordInfo backupFileRecordInfo = new BackupFileRecordInfo(backupTaskParams.location, backupTaskParams.subDir, null, "info", "storHandlerForInfo");
    BackupStore backupStore = null;
    int safeInt = BundleUtils.getSafeInt(backupTaskParams.extras, "ActionFlag", -1);
    // Action flag 10 restores without an info file.
    boolean noInfoFile = safeInt == 10;
    if (!noInfoFile) {
      backupStore = FileHelper.openBackupObject(backupFileRecordInfo, backupTaskParams.callback);
    }
    // Without action flag 10, a store that fails to open or to read its records ends the restore
    // with no done message.
    if (!noInfoFile && (backupStore == null || !readBackupInfo(backupTaskParams.context, backupStore))) {
      if (backupStore != null) {
        backupStore.close();
      }
      return;
    }
    HashMap<String, BackupFileModuleInfo> readModuleInfoMap = readModuleInfoMap(backupStore);
    // Media modules are skipped here. The first module that returns false stops the loop, and the
    // store is still closed below.
    for (String moduleName : backupTaskParams.modules) {
      if (!BackupConstant.BackupObject.BACKUP_MEDIA_SET.contains(moduleName)) {
        if (!restoreModuleFromMap(backupTaskParams, backupStore, readModuleInfoMap, moduleName)) {
          break;
        }
      }
    }
    if (!noInfoFile && backupStore != null) {
      backupStore.close();
    }
    // The done message 5 is sent only when not aborted.
    if (!BackupAbortChecker.isAbort()) {
      ConfigManager.dispatchMessage(backupTaskParams.callback, 5);
    }
  }

  @Override
  public void onBackupModules(BackupTaskParams backupTaskParams) {
  }

  @Override
  public void onRestore(BackupTaskParams backupTaskParams) {
    if (backupTaskParams == null) {
      return;
    }
    // This hook performs a backup: it cleans and reopens the info store and writes all records to
    // it before any module is backed up.
    BackupStore openBackupObjectForInfo = FileHelper.cleanAndOpenBackupObject(backupTaskParams.location, backupTaskParams.subDir, "info", "storHandlerForInfo", backupTaskParams.callback);
    if (!doBackupPrepare(openBackupObjectForInfo, backupTaskParams)) {
      return;
    }
    // Sums the per-module counts. A negative count sets -1 and stops, which then deletes the
    // backup directory. Example: counts 2 and -1 give -1.
    int i = 0;
    for (String moduleName : backupTaskParams.modules) {
      if (!BackupConstant.BackupObject.BACKUP_MEDIA_SET.contains(moduleName)) {
        int count = backupOneModule(backupTaskParams, backupTaskParams.location, backupTaskParams.subDir, moduleName, openBackupObjectForInfo);
        // Releases the keep-alive hold for the module after each module, whatever its result.
        PowerKitKeeper.getInstance().releaseModule(moduleName);
        if (count < 0) {
          i = -1;
          break;
        }
        i += count;
        // An abort closes the store and returns without deleting the directory and without sending
        // message 4.
        if (BackupAbortChecker.isAbort()) {
          openBackupObjectForInfo.close();
          return;
        }
      }
    }
    openBackupObjectForInfo.close();
    // Nothing was backed up: remove the backup directory.
    if (i <= 0) {
      FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(backupTaskParams.location, backupTaskParams.subDir));
    }
    ConfigManager.dispatchMessage(backupTaskParams.callback, 4);
  }

  public void switchToNewSession(BackupTaskParams backupTaskParams, String session) {
    if (backupTaskParams == null) {
      return;
    }
    // Moves every module returned by getModuleNames to the new session. Modules with no backup
    // object are skipped.
    for (String moduleName : getModuleNames()) {
      BackupObject backupObject = getBackupObject(moduleName, backupTaskParams.callback);
      if (backupObject != null) {
        backupObject.toNewSession(backupTaskParams.context, moduleName, session);
      }
    }
  }

  public final void restoreJsonModules(BackupTaskParams backupTaskParams) {
    // Reads the ".info" file through its own handler name. The resulting map is keyed by module
    // name and is consumed by restoreSingleModule.
    BackupStore openBackupObject = FileHelper.openBackupObject(new BackupFileRecordInfo(backupTaskParams.location, backupTaskParams.subDir, null, ".info", "storHandlerForJson"), backupTaskParams.callback);
    HashMap<String, SingleBackupFileModuleInfo> readSingleModuleInfoMap = readSingleModuleInfoMap(openBackupObject);
    String[] modules = backupTaskParams.modules;
    for (String moduleName : modules) {
      // Stops at the first module that reports low space, null params or an abort.
      if (!restoreSingleModule(backupTaskParams, openBackupObject, readSingleModuleInfoMap, moduleName)) {
        break;
      }
    }
    if (openBackupObject != null) {
      openBackupObject.close();
    }
    if (!BackupAbortChecker.isAbort()) {
      ConfigManager.dispatchMessage(backupTaskParams.callback, 5);
    }
  }
}
