/*
 * Backs up and restores one app module's data through a BackupStore, using the inherited
 * backupFileModuleInfo record and keeping the latest BackupApkTask in currentTask. Backup hands
 * the module to a BackupApkTask and then sets the record total from the resulting file. Restore
 * takes the tar route when a .tar named after the module sits beside the store file, and otherwise
 * takes the db route. When encryption is on, decryption validates the store file while progress
 * broadcasts are relayed to the caller's callback. The V3 check message is built as two
 * underscore-joined parts, which validateSecurityV3Info splits again and checks against the app
 * file and the package info file.
 */
package app.backup.install;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import app.appdata.BackupApkTask;
import app.appdata.RestoreTarTask;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import com.huawei.android.backup.service.logic.AppInfoData;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.backup.service.utils.FileHelper;
import appdata.AppContext;
import app.crypto.EncryptManager;
import app.intent.IntentExtrasUtil;
import app.backup.security.BackupSecurity;
import app.backup.store.BackupStore;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.File;

public class BackupInstallAppImpl extends AppBackupTask {
    private static final String TAG = "BackupInstallAppImp";

    /**
     * Filter for decrypt progress broadcasts, filled once in the static block and shared by every
     * registration made in decryptDataFile.
     */
    public static final IntentFilter decryptFilter = new IntentFilter();

    static {
        decryptFilter.addAction("DecryptProgressBroadcast");
    }

    /**
     * Replaced by each backupData or backupDbData call that starts a task, so it refers only to
     * the most recent one.
     */
    public BackupApkTask currentTask;

    /**
     * Turns decrypt-progress broadcasts into what=3 messages for a Handler.Callback; totalSize is
     * the store file length in bytes, taken before validation starts.
     */
    public static class DecryptReceiver extends BroadcastReceiver {
        public int totalSize;
        public Handler.Callback callback;

        public DecryptReceiver(Handler.Callback param, int totalSize) {
            this.callback = param;
            this.totalSize = totalSize;
        }

        @Override
        public void onReceive(Context c, Intent i) {
            if (i == null) {
                return;
            }
            int decryptedSize = IntentExtrasUtil.getIntExtra(i, "KeyDecryptedSize", 0);
            String decryptFilePath = IntentExtrasUtil.getStringExtra(i, "KeyFilePath");
            // Broadcasts without a file path are dropped, and so is every broadcast when no
            // callback was given.
            if (decryptFilePath != null && callback != null) {
                Message msg = Message.obtain();
                msg.what = 3;
                // Reported progress is half the decrypted size: KeyDecryptedSize 2000 with
                // totalSize 4000 sends arg1 1000 and arg2 4000.
                msg.arg1 = decryptedSize / 2;
                msg.arg2 = totalSize;
                callback.handleMessage(msg);
            }
        }
    }

    private void deleteFile(String filePath) {
        FileHelper.deleteRecursively(SdCardFileOperateUtils.getFile(filePath));
    }

    /**
     * Restores module data from a db store file. An invalid context, a failed file check or
     * missing module info reports what=5 and stops. Otherwise a BackupApkTask restore starts with
     * the current encryption setting, but only when socket support is present; without it, what=5
     * is reported.
     */
    private void backupDbData(Context context, BackupStore storeHandler, Handler.Callback param, Object backupParam) {
        File dbFile = SdCardFileOperateUtils.getFile(storeHandler.getFilePath());
        if (!isContextValid(context) || !FileHelper.deleteEmptyFile(dbFile) || backupFileModuleInfo == null) {
            LogUtil.logError(TAG, "backupData: dbFile not exist!!");
            sendMsg(5, 0, 0, param, backupParam);
            return;
        }
        boolean isEncrypt = EncryptManager.isEncryptEnabled(EncryptManager.getEncryptType());
        if (AppContext.isSupportSocket()) {
            currentTask = new BackupApkTask(context, storeHandler, param, backupFileModuleInfo.getName(), backupParam);
            currentTask.setEncrypt(isEncrypt);
            currentTask.startRestore();
        } else {
            LogUtil.logError(TAG, "backupData: not support socket!!");
            sendMsg(5, 0, 0, param, backupParam);
        }
    }

    @Override
    public void decryptDataFile(Context context, BackupStore storeHandler, Handler.Callback param) {
        if (storeHandler == null) {
            return;
        }

        String dbPath = storeHandler.getFilePath();
        if (!EncryptManager.isEncryptEnabled(EncryptManager.getEncryptType())) {
            storeHandler.validate(dbPath);
        } else {
            // The length is narrowed to int because DecryptReceiver passes it on in Message.arg2.
            int dbFilelength = (int) SdCardFileOperateUtils.getFile(storeHandler.getFilePath()).length();
            LocalBroadcastManager instance = LocalBroadcastManager.getInstance(context);
            if (instance == null) {
                return;
            }
            DecryptReceiver mBroadCastReceiver = new DecryptReceiver(param, dbFilelength);
            // A failed registration is only logged: validation still runs, just without progress
            // messages.
            try {
                instance.registerReceiver(mBroadCastReceiver, decryptFilter);
            } catch (IllegalStateException e) {
                LogUtil.logError(TAG, "decryptDataFile: registerReceiver FAIL.");
            }
            // The receiver is registered only around this call, so progress broadcasts sent before
            // or after it are not relayed.
            storeHandler.validate(dbPath);
            instance.unregisterReceiver(mBroadCastReceiver);
        }
    }

    @Override
    public void restoreData(Context context, BackupStore storeHandler, Handler.Callback callback,
                            Object restoreParam) {
        if (storeHandler == null || backupFileModuleInfo == null) {
            return;
        }
        // With parent directory /x and module name a.b this gives /x/a.b.tar; if that file exists,
        // the tar restore runs and /x/a.b.db is deleted afterwards.
        String backupTarPath = storeHandler.getParentDirectory() + File.separator + backupFileModuleInfo.getName()
                + ".tar";
        if (SdCardFileOperateUtils.getFile(backupTarPath).exists()) {
            LogUtil.logInfo(TAG, "use new way, No PMS, restore app data by tar. restoreData_Tar");
            restoreDataTar(context, storeHandler, callback, restoreParam);
            String sourceDb = storeHandler.getParentDirectory() + File.separator + backupFileModuleInfo.getName()
                    + ".db";
            deleteFile(sourceDb);
        } else {
            LogUtil.logInfo(TAG, "use old way, No PMS, restore app data by db. restoreData_Db");
            backupDbData(context, storeHandler, callback, restoreParam);
        }
    }

    @Override
    public boolean isValid(BackupStore storeHandler) {
        return storeHandler != null;
    }

    /**
     * Returns 1 for a HAP app. Otherwise it reads the int stored under the module name in the
     * "app" bundle of the execute parameters, passing 3 as the fallback, and returns 3 when that
     * bundle is absent.
     */
    @Override
    public int getInstallType() {
        if (isHapApp()) {
            return 1;
        }
        Bundle appInfo = BundleUtils.getSafeBundle(BackupObjectBase.EXECUTE_PARAMETER, "app");
        if (appInfo != null) {
            // The class loader is set so the bundle can unparcel AppInfoData values held in it.
            appInfo.setClassLoader(AppInfoData.class.getClassLoader());
            return BundleUtils.getSafeInt(appInfo, backupFileModuleInfo.getName(), 3);
        }
        return 3;
    }

    /**
     * Builds the V3 message as encoded_cipher. The first part covers the app file, using a derived
     * key when the encryption type is 0 and the user password otherwise. The second part is the
     * check message stored by the superclass step. If that step fails while apkFileName exists,
     * the result is false. If it fails and the file is absent, the second part stays empty, giving
     * a message such as "abc_".
     */
    @Override
    public boolean createSecurityV3Info(String apkFileName) {
        if (backupFileModuleInfo == null) {
            return false;
        }
        String chipherInfo = "";
        if (!super.createSecurityV3Info(apkFileName)) {
            if (SdCardFileOperateUtils.getFile(apkFileName).exists()) {
                return false;
            }
        } else {
            chipherInfo = backupFileModuleInfo.getCheckMsgV3();
        }

        String encodedData = "";
        BackupSecurity backupSecurity = new BackupSecurity();
        if (EncryptManager.getEncryptType() == 0) {
            String defaultEncryptKey = backupSecurity.deriveKey();
            encodedData = backupSecurity.buildCheckInfo(defaultEncryptKey, getAppFilePath(), false);
        } else {
            encodedData = backupSecurity.buildCheckInfo(EncryptManager.getPassword(), getAppFilePath(), true);
        }

        if (encodedData == null) {
            return false;
        }

        if (chipherInfo == null) {
            return false;
        }

        StringBuilder sb = new StringBuilder(3);
        sb.append(encodedData);
        sb.append("_");
        sb.append(chipherInfo);
        backupFileModuleInfo.setCheckMsgV3(sb.toString());
        return true;
    }

    /**
     * Raises the record total to 2 only when the store file exists and is non-empty; otherwise the
     * value set earlier stays.
     */
    @Override
    public void updateRecordTotal(BackupStore storeHandler) {
        if (storeHandler == null) {
            return;
        }

        File backupFile = SdCardFileOperateUtils.getFile(storeHandler.getFilePath());
        if (!backupFile.exists() || backupFile.length() <= 0) {
            return;
        }
        backupFileModuleInfo.setRecordTotal(2);
    }

    /**
     * Callers must pass a non-null storeHandler, since it is used without a check; restoreData
     * checks it before calling. Both the tar file check and socket support must pass before a
     * RestoreTarTask is executed on the parent directory, and each failure reports what=5.
     */
    public final void restoreDataTar(Context context, BackupStore storeHandler, Handler.Callback param,
                                     Object restoreParam) {
        if (backupFileModuleInfo == null) {
            return;
        }
        File tarDbFile = SdCardFileOperateUtils.getFile(storeHandler.getParentDirectory(),
                backupFileModuleInfo.getName() + ".tar");
        if (isContextValid(context) && FileHelper.deleteEmptyFile(tarDbFile)) {
            if (AppContext.isSupportSocket()) {
                RestoreTarTask restoreApkTask = new RestoreTarTask(context, storeHandler.getParentDirectory(), param,
                        backupFileModuleInfo.getName(), restoreParam);
                restoreApkTask.execute();
            } else {
                LogUtil.logError(TAG, "restoreData: not support socket!");
                sendMsg(5, 0, 0, param, restoreParam);
            }
        } else {
            LogUtil.logError(TAG, "restoreData_Tar: checkFile fail.");
            sendMsg(5, 0, 0, param, restoreParam);
        }
    }

    /**
     * backupFileModuleInfo must be set before this call. The SDK and record fields are set whether
     * or not the "app" bundle exists, and the result only reports whether it does.
     */
    @Override
    public boolean setupModuleInfo() {
        Bundle appData = BundleUtils.getSafeBundle(BackupObjectBase.EXECUTE_PARAMETER, "app");
        backupFileModuleInfo.setSdkSupport(8);
        backupFileModuleInfo.setRecordTotal(1);
        return appData != null;
    }

    @Override
    public void backupData(Context context, BackupStore storeHandler, Handler.Callback param, Object backupParam) {
        if (storeHandler == null || backupFileModuleInfo == null) {
            return;
        }
        // Backup is abandoned only when both socket checks fail: the store is discarded, the
        // record total is reset to 1 and what=2 is sent.
        if (!AppContext.isSupportSocket() && !BackupServiceUtils.isSocketAvailable()) {
            LogUtil.logError(TAG, "backupData: not support socket!!");
            backupFileModuleInfo.setRecordTotal(1);
            storeHandler.discard();
            sendMsg(2, 0, 0, param, backupParam);
        } else {
            prepareBackupApp(context, backupFileModuleInfo.getName());
            currentTask = new BackupApkTask(context, storeHandler, param, backupFileModuleInfo.getName(), backupParam);
            // A return of 2 from backupApkData counts as failure and discards the store; any other
            // value keeps the store and lets updateRecordTotal raise the total to 2 if a file was
            // written.
            if (currentTask.backupApkData() == 2) {
                LogUtil.logError(TAG, "backupData: backupApkData fail.");
                backupFileModuleInfo.setRecordTotal(1);
                storeHandler.discard();
            } else {
                updateRecordTotal(storeHandler);
            }
        }
    }

    /**
     * The first check part is tested against the app file in pkgInfoPath's directory, named after
     * the module with .hap when doEncrypt is set and the apk extension otherwise. For example,
     * pkgInfoPath /b/info, module m and doEncrypt true give /b/m.hap. The second part is tested
     * against pkgInfoPath only when that file exists and the message has a second part.
     */
    @Override
    public boolean validateSecurityV3Info(String pkgInfoPath, boolean doEncrypt) {
        String password = "";
        boolean isUserEncrypt = true;
        if (pkgInfoPath == null) {
            return false;
        }
        if (backupFileModuleInfo == null || backupFileModuleInfo.getCheckMsgV3() == null) {
            return false;
        }

        BackupSecurity backupSecurity = new BackupSecurity();
        if (EncryptManager.getEncryptType() == 0) {
            isUserEncrypt = false;
            password = backupSecurity.deriveKey();
        } else {
            isUserEncrypt = true;
            password = EncryptManager.getPassword();
        }

        String apkExtension = FileHelper.getApkExtension();
        String suffix;
        if (doEncrypt) {
            suffix = ".hap";
        } else {
            suffix = apkExtension;
        }

        String[] checkInfo = backupFileModuleInfo.getCheckMsgV3().split("_");
        File backupfile = SdCardFileOperateUtils.getFile(pkgInfoPath);
        StringBuilder fileName = new StringBuilder(backupfile.getParent());
        fileName.append(File.separator);
        fileName.append(backupFileModuleInfo.getName());
        fileName.append(suffix);

        String appFileName = fileName.toString();
        // String.split drops trailing empty strings, so a message like "abc_" yields one element
        // and the pkgInfoPath check below is skipped.
        if (checkInfo.length < 1 ||
                !backupSecurity.validateFile(password, checkInfo[0], appFileName, isUserEncrypt)) {
            return false;
        }

        if (SdCardFileOperateUtils.getFile(pkgInfoPath).exists() &&
                (checkInfo.length > 1)) {
            if (!backupSecurity.validateFile(password, checkInfo[1], pkgInfoPath, isUserEncrypt)) {
                return false;
            }
        }

        return true;
    }
}
