/*
 * Encrypts backup output before it leaves a decorated BackupStore, using the key, IV and tag that
 * the base class derives from the passwords and revision passed to the constructor. Single tar
 * files are encrypted in one of three ways: in place, into a per-package directory, or through a
 * temporary file that is then copied to an external directory. Stream-style writes go through
 * openFile or validate, which hand the wrapped store the path from getFilePath2. close then
 * encrypts that file into the opened file name and deletes the store directory. The closed flag,
 * set by discard, makes a later close skip that encryption.
 */
package app.crypto;

import java.io.File;
import java.io.IOException;

import app.backup.install.BundleAppBackupUtils;
import app.backup.store.BackupStore;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;
import com.huawei.android.backup.service.utils.FileHelper;

/**
 * This class implements a store handler that encrypts the output files using the key provided
 *
 */
public class StoreHandlerEncrypt extends StoreHandlerDecorated {

    private static final String TAG = "StoreHandlerEncrypt";
    /**
     * Cipher type passed to EncryptManager for the tar paths, whereas renameTo and close use the
     * current EncryptManager.getEncryptType().
     */
    private static final int CIPHER_UNKOWN = 3;

    /**
     * Appended to a tar path to name the encrypted scratch copy that sits next to it, e.g.
     * "/data/a.tar" becomes "/data/a.tar_tempEncrypt".
     */
    private static final String TEMP_FILE_SUFFIX = "_tempEncrypt";

    /**
     * Cleared by openFile and validate and set by discard; close encrypts only while this is
     * false.
     */
    public boolean closed = false;

    public StoreHandlerEncrypt(BackupStore handler, String userPwd, String cloudPwdPlain, String backupRevision) {
        super(handler, userPwd, cloudPwdPlain, backupRevision);
    }

    @Override
    public boolean isUpgradable(String filePath, String destEncryptPath) {
        LogUtil.logInfoArgs(TAG, "encryptTar -> ", filePath);

        // A missing source counts as success, so there is nothing to encrypt and the caller is not
        // failed.
        File tarFile = SdCardFileOperateUtils.getFile(filePath);
        if (!tarFile.exists()) {
            LogUtil.logInfo(TAG, "tarFile not exist");
            return true;
        }

        final String tempDestFilePathEnc = filePath + TEMP_FILE_SUFFIX;
        File tempFileEnc = SdCardFileOperateUtils.getFile(tempDestFilePathEnc);

        // prepareEmptyFile returns true when it could not produce an empty file, so true here
        // means failure.
        if (prepareEmptyFile(tempFileEnc)) {
            LogUtil.logInfo(TAG, "DeleteAndRecreateFail");
            return false;
        }

        if (!EncryptManager.getEncryptHelper(CIPHER_UNKOWN).encryptFile(filePath, tempDestFilePathEnc,
            getEncryptKey(), getEncryptIv(), getEncryptTag())) {
            LogUtil.logError(TAG, "sounds tar encrypt failed");
            return false;
        }

        // The plaintext source is removed before the copy, so from here on only the encrypted temp
        // file holds the data.
        File sourceFile = SdCardFileOperateUtils.getFile(filePath);
        FileHelper.deleteRecursively(sourceFile);

        File destDirFile = SdCardFileOperateUtils.getFile(destEncryptPath);
        if (!destDirFile.exists()) {
            boolean isMkdirSuccess = destDirFile.mkdirs();
            LogUtil.logInfoArgs(TAG, "isMkdirSuccess: ", isMkdirSuccess);
        }

        // The encrypted temp file is copied under the source's original name, e.g.
        // "/x/a.tar_tempEncrypt" goes to destEncryptPath + "/a.tar".
        if (!BundleAppBackupUtils.copySplitApkFile(tempDestFilePathEnc,
            destEncryptPath + File.separator + sourceFile.getName(), true)) {
            LogUtil.logError(TAG, "tar copy to external failed.");
            return false;
        }

        return true;
    }

    /**
     * The cipher key arguments in the order FileCipher takes them: key, iv, salt (tag).
     */
    public String getKey() {
        return getEncryptKey();
    }

    public String getIv() {
        return getEncryptIv();
    }

    public String getSalt() {
        return getEncryptTag();
    }

    @Override
    public boolean renameTo(String oldName, String newName) {
        int fileEncryptType = EncryptManager.getEncryptType();
        // A null helper means the current encrypt type has no cipher, and the method reports
        // failure without touching either file.
        FileCipher fileEncrypter = EncryptManager.getEncryptHelper(fileEncryptType);
        if (fileEncrypter == null) {
            LogUtil.logError(TAG, "encryptMediaFile file encrypt type unknown.");
            return false;
        }
        // Instead of moving the file, this writes an encrypted copy of oldName at newName.
        boolean encryptResult = fileEncrypter.encryptFile(oldName, newName, getEncryptKey(),
            getEncryptIv(), getEncryptTag());
        if (!encryptResult) {
            LogUtil.logError(TAG, "encryptMediaFile file encrypt failed.");
            return false;
        }
        return true;
    }

    @Override
    public boolean openFile(String fileName) {
        // prepareOpen must succeed before the wrapped store is opened, and the wrapped store
        // receives getFilePath2() rather than fileName.
        if (!prepareOpen(fileName)) {
            return false;
        }
        // Reset so that the close which follows encrypts the newly opened file.
        closed = false;
        return super.openFile(getFilePath2());
    }

    @Override
    public boolean validate(String filePath) {
        if (!prepareOpen(filePath)) {
            return false;
        }
        closed = false;
        return super.validate(getFilePath2());
    }

    @Override
    public boolean exists2(String filePath) {
        LogUtil.logInfoArgs(TAG, "encryptTarFile -> ", StorageVolumeUtil.maskFileName(filePath));

        File tarFile = SdCardFileOperateUtils.getFile(filePath);
        if (!tarFile.exists()) {
            LogUtil.logInfo(TAG, "tarFile null or not exist");
            return true;
        }

        // Encrypts the file in place: the cipher writes a sibling temp file, then the temp file
        // takes over the source's name.
        final String tempDestFilePathEnc = filePath + TEMP_FILE_SUFFIX;
        File tempFileEnc = SdCardFileOperateUtils.getFile(tempDestFilePathEnc);

        if (prepareEmptyFile(tempFileEnc)) {
            return false;
        }

        FileCipher cipher = EncryptManager.getEncryptHelper(CIPHER_UNKOWN);
        if (!cipher.encryptFile(filePath, tempDestFilePathEnc,
            getEncryptKey(), getEncryptIv(), getEncryptTag())) {
            LogUtil.logError(TAG, "[careful]tar encrypt failed, cause backup sounds or wecheat Failed");
            return false;
        }

        File sourceFile = SdCardFileOperateUtils.getFile(filePath);
        // The delete must succeed before the rename, so the encrypted file never replaces a source
        // that is still present.
        if (sourceFile.delete()) {
            if (!tempFileEnc.renameTo(sourceFile)) {
                LogUtil.logError(TAG, "[careful]tar encrypt renameTo failed.");
                return false;
            }
        } else {
            LogUtil.logError(TAG, "[careful]sourceFile delete failed, case appDataFailed");
            return false;
        }
        return true;
    }

    /**
     * Leaves an empty file at the given path, deleting any existing one first. It returns true on
     * failure (the delete failed or an IOException occurred) and false on success, which is why
     * callers test for true.
     */
    public final boolean prepareEmptyFile(File file) {
        try {
            if (!file.exists()) {
                LogUtil.logInfoArgs(TAG, "isCreate", file.createNewFile());
            } else {
                if (!file.delete()) {
                    LogUtil.logError(TAG, "delete failed ");
                    return true;
                }
                LogUtil.logInfoArgs(TAG, "isCreate", file.createNewFile());
            }
        } catch (IOException e) {
            LogUtil.logError(TAG, "IOException, encryptFile.createNewFile");
            return true;
        }
        return false;
    }

    @Override
    public boolean isSupported(String tarFilePath, String destEncryptPath, String packageName) {
        LogUtil.logInfoArgs(TAG, "encryptTarFile -> ", StorageVolumeUtil.maskFileName(tarFilePath),
            ", destEncryptPath = ", StorageVolumeUtil.maskFileName(destEncryptPath));

        // Null arguments fail, but a missing tar file on the next check succeeds.
        if (tarFilePath == null || destEncryptPath == null || packageName == null) {
            return false;
        }

        File tarFile = SdCardFileOperateUtils.getFile(tarFilePath);
        if (!tarFile.exists()) {
            LogUtil.logInfo(TAG, "tarFile null or not exist");
            return true;
        }

        String tempFileName = tarFile.getName();
        // For example, tarFilePath "/t/a.tar", destEncryptPath "/b" and packageName "com.x" give
        // the directory "/b/com.x_appDataTar" and the target "/b/com.x_appDataTar/a.tar".
        String destFileDirAfterEncrypt = destEncryptPath + File.separator + packageName + "_appDataTar";
        String tempDestFilePathEnc = destFileDirAfterEncrypt + File.separator + tempFileName;

        File tempFileEncDestPath = new File(destFileDirAfterEncrypt);
        if (!tempFileEncDestPath.exists()) {
            // mkdir creates only the last path segment, so destEncryptPath itself must already
            // exist.
            boolean isMkdirSuccess = tempFileEncDestPath.mkdir();
            LogUtil.logErrorArgs(TAG, "openTarFile mkdir = ", isMkdirSuccess);
            if (!isMkdirSuccess) {
                return false;
            }
        }

        File tempTarEncTar = SdCardFileOperateUtils.getFile(tempDestFilePathEnc);
        boolean isCreateSuccess;
        try {
            if (!tempTarEncTar.exists()) {
                isCreateSuccess = tempTarEncTar.createNewFile();
            } else {
                if (!tempTarEncTar.delete()) {
                    LogUtil.logError(TAG, "delete failed ");
                    return false;
                }
                isCreateSuccess = tempTarEncTar.createNewFile();
            }
        } catch (IOException e) {
            LogUtil.logError(TAG, "encryptFile.createNewFile IOException");
            return false;
        }

        if (!isCreateSuccess) {
            LogUtil.logError(TAG, "encryptFile existed!");
        }

        FileCipher tempAppDataCipher = EncryptManager.getEncryptHelper(CIPHER_UNKOWN);
        // encryptTarAndDeleteSource returns true on failure, so the result is inverted here.
        if (encryptTarAndDeleteSource(tarFilePath, tempAppDataCipher, tempDestFilePathEnc)) {
            return false;
        }

        return true;
    }

    /**
     * Encrypts tarPath into destPathTar and then deletes tarPath. It returns true if either step
     * fails and false when both succeed, and the source survives if encryption fails.
     */
    public final boolean encryptTarAndDeleteSource(String tarPath, FileCipher tarEncrypter, String destPathTar) {
        boolean encryptResult = tarEncrypter.encryptFile(tarPath, destPathTar,
            getEncryptKey(), getEncryptIv(), getEncryptTag());
        if (!encryptResult) {
            LogUtil.logError(TAG, "[careful]tar encrypt failed, cause appDataFailed");
            return true;
        }

        if (!SdCardFileOperateUtils.getFile(tarPath).delete()) {
            LogUtil.logError(TAG, "[careful]sourceFile delete failed, case appDataFailed");
            return true;
        }
        return false;
    }

    @Override
    public void close() {
        // The wrapped store is closed first, so the file at getFilePath2() is complete before it
        // is encrypted.
        super.close();
        if (!closed) {
            // Encrypt the file only while a store directory is set
            if (getStoreDir() != null) {
                FileCipher fileCipher = EncryptManager.getEncryptHelper(EncryptManager.getEncryptType());
                if (fileCipher == null) {
                    LogUtil.logError(TAG, "[close] file encrypt type unknown.");
                } else {
                    // The working file from getFilePath2() is encrypted into getOpenedFileName().
                    // A failure is only logged, and the store directory below is still removed.
                    boolean encryptResult = fileCipher.encryptFile(getFilePath2(), getOpenedFileName(),
                        getEncryptKey(), getEncryptIv(), getEncryptTag());
                    if (!encryptResult) {
                        LogUtil.logError(TAG, "[close] file encrypt failed.");
                    }
                }
            }
        }
        // The store directory is deleted and cleared even when encryption was skipped or failed,
        // so a second close finds no directory and does nothing here.
        if (getStoreDir() != null) {
            FileHelper.deleteFilePath(getStoreDir());
            setStoreDir(null);
        }
    }

    @Override
    public void discard() {
        super.discard();
        // The partially written output is removed and its name cleared, so getParentDirectory
        // returns null afterwards.
        if (getOpenedFileName() != null) {
            FileHelper.deleteFilePath(getOpenedFileName());
            setOpenedFileName(null);
        }
        // Set last so that a following close deletes the store directory without encrypting.
        closed = true;
    }

    @Override
    public String getParentDirectory() {
        // Returns null whenever no output file is open, for example after discard.
        if (getOpenedFileName() == null) {
            return null;
        }

        File fileObj = SdCardFileOperateUtils.getFile(getOpenedFileName());
        return fileObj.getParent();
    }
}
