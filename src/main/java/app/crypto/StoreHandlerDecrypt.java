/*
 * Restore-side decorator that decrypts backed-up files into a temp directory before the wrapped
 * store opens them. openFile and validate call prepareOpen for the paths, decrypt openedFileName
 * into filePath2, then open filePath2 on the delegate. removeTable repeats this for each file of a
 * directory, and renameTo decrypts one file straight to its target. Decryption uses the FileCipher
 * for EncryptManager's current static encryptType, and close deletes the temp directory.
 */
package app.crypto;

import com.huawei.android.backup.service.logic.BackupAbortChecker;
import com.huawei.android.backup.service.utils.FileHelper;

import java.io.File;

import app.backup.store.BackupStore;

import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

public class StoreHandlerDecrypt extends StoreHandlerDecorated {

    public StoreHandlerDecrypt(BackupStore backupStore, String password, String wrappedKey,
                               String secrityIv) {
        super(backupStore, password, wrappedKey, secrityIv);
    }

    /**
     * Nothing is renamed and the delegate is not called: tempPath is decrypted into targetPath
     * with compat mode off.
     */
    @Override
    public boolean renameTo(String tempPath, String targetPath) {
        LogUtil.info("StoreHandlerDecrypt", "decryptMediaFile start");
        boolean result = decryptFile(tempPath, targetPath, false);
        LogUtil.info("StoreHandlerDecrypt", "decryptMediaFile end");
        return result;
    }

    @Override
    public boolean exists2(String sdcardStrPath) {
        return false;
    }

    @Override
    public void close() {
        super.close();

        // Deleting storeDir removes the decrypted copies. Clearing it means a later close only
        // closes the delegate.
        if (getStoreDir() != null) {
            FileHelper.deleteFilePath(getStoreDir());
            setStoreDir(null);
        }
    }

    /**
     * Treats tableName as a directory and decrypts each entry with compat mode on, skipping
     * .nomedia and .info.json. Returns false on abort, on an empty or unlistable directory, or at
     * the first failed entry; earlier outputs stay in place. While locked is set, media-library
     * paths are skipped and source files are kept; otherwise each source is deleted after it
     * decrypts.
     */
    @Override
    public boolean removeTable(String tableName) {
        File file = new File(tableName);
        String[] files = file.list();
        LogUtil.info("StoreHandlerDecrypt", "open start");
        if (files == null || files.length == 0) {
            LogUtil.error("StoreHandlerDecrypt", "open files null");
            return false;
        }
        for (String f : files) {
            if (BackupAbortChecker.isAborted()) {
                return false;
            }
            if (".nomedia".equals(f) || ".info.json".equals(f)) {
                continue;
            }
            if (locked && tableName.contains("com.ohos.medialibrary.medialibrarydata")) {
                continue;
            }
            if (!prepareOpen(tableName + File.separator + f)) {
                LogUtil.errorWithArgs("StoreHandlerDecrypt", "createPath fail: ", f);
                return false;
            }
            if (!decryptFile(getOpenedFileName(), getFilePath2(), true)) {
                LogUtil.errorWithArgs("StoreHandlerDecrypt", "decrypt fail: ", f);
                return false;
            }
            if (!locked) {
                FileHelper.deleteFilePath(getOpenedFileName());
            }
        }
        LogUtil.info("StoreHandlerDecrypt", "open end");
        return true;
    }

    /**
     * path1 must be an existing regular file. Any encryptType other than 3 has no FileCipher and
     * returns false.
     */
    public final boolean decryptFile(String path1, String path2, boolean compatMode) {
        boolean decryptResult = false;

        File fileDecrypt = SdCardFileOperateUtils.getFile(path1);
        if ((!fileDecrypt.exists()) || (!fileDecrypt.isFile())) {
            LogUtil.error("StoreHandlerDecrypt", "decryptFileResult file is not exist.");
            return false;
        }

        FileCipher fileCipher = EncryptManager
            .getEncryptHelper(EncryptManager.getEncryptType());
        if (fileCipher == null) {
            LogUtil.error("StoreHandlerDecrypt", "decryptFileResult file encrypt type unknown.");
            return false;
        } else {
            fileCipher.setCompatMode(compatMode);
            decryptResult = fileCipher
                .decryptFile(path1, path2, getEncryptKey(), getEncryptIv(), getEncryptTag());
            if (!decryptResult) {
                LogUtil.error("StoreHandlerDecrypt", "decryptFileResult file decrypt failed");
            }
        }
        return decryptResult;
    }

    /**
     * The temp directory the files of the opened store are decrypted into (set by prepareOpen,
     * removed by close).
     */
    public String getDecryptDirectory() {
        return getStoreDir();
    }

    @Override
    public String getParentDirectory() {
        if (getOpenedFileName() == null) {
            return null;
        }
        File file = SdCardFileOperateUtils.getFile(getOpenedFileName());
        return file.getParent();
    }

    @Override
    public boolean openFile(String fullFileName) {
        LogUtil.info("StoreHandlerDecrypt", "open start");
        if (!prepareOpen(fullFileName)) {
            return false;
        }
        // While transactional is set the file is not decrypted here, and the delegate opens
        // whatever already sits at filePath2.
        if (!transactional) {
            decryptFile(getOpenedFileName(), getFilePath2(), false);
        }
        LogUtil.info("StoreHandlerDecrypt", "open end");

        return super.openFile(getFilePath2());
    }

    @Override
    public boolean validate(String fullFileName) {
        LogUtil.info("StoreHandlerDecrypt", "openForApp start");
        if (!prepareOpen(fullFileName)) {
            return false;
        }
        // Unlike openFile, this always decrypts, whatever the transactional flag.
        decryptFile(getOpenedFileName(), getFilePath2(), false);
        LogUtil.info("StoreHandlerDecrypt", "openForApp end");

        return super.validate(getFilePath2());
    }
}
