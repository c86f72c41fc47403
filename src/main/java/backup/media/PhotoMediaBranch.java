/*
 * Backs up and restores camera pictures, together with the 3D data that the FYUSE_PROVIDER content
 * provider keeps for each tagged picture. onBackup and onRestore read options from
 * BackupObjectBase.EXECUTE_PARAMETER and call setPostProcessEnabled(isFyusionInstalled(context))
 * before handing off to inherited BackupMedia helpers under code 503. After a picture is copied
 * out, processMediaAfterCopy reads its fyuse tag, and copy3dToFile streams the provider's data
 * into a .fyusion_backup_data directory. It writes through a temp file that finishCopy then
 * renames or deletes. On restore, processEncryptedMedia finds that saved file by tag, and
 * restore3dToFile writes it back through the provider, followed by queryFyuseData.
 */
package backup.media;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.ParcelFileDescriptor;
import android.text.TextUtils;

import app.backup.media.MediaFileInfo;
import app.backup.media.MediaFileUtil;
import app.backup.store.BackupStore;
import app.util3.BundleUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;
import app.util3.StorageVolumeUtil;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PhotoMediaBranch extends BackupMedia {
    private static final String MODULE_NAME = "photo";

    /**
     * This is the only suffix filter handed to restoreMediaBackupFile and countBackupFiles for
     * pictures.
     */
    public static String[] fileSuffixes = {
        ".jpg"
    };

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupObject.BackupMediaModuleInfo();
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> className) {
        return new BackupObject.BackupMediaModuleInfo(className);
    }

    private void closeCursor(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long dataTotal, int mode) {
        return getModuleInfoBundle(context, 503,
                MODULE_NAME);
    }

    @Override
    public int onBackup(Context context, BackupStore store, Handler.Callback handler, Object bundleListener) {
        int action = 1;
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        if (bundle.containsKey("ActionFlag")) {
            action = BundleUtils.getSafeInt(bundle,
                    "ActionFlag", 1);
        }
        // ActionFlag values 3 and 5 skip picture backup and report 0; a missing flag counts as 1
        // and backup proceeds.
        if (action == 3 ||
                action == 5) {
            return 0;
        }

        String picFileName = BundleUtils.getSafeString(bundle,
                "key_pic_file_name", "");
        int phoneBackupMedia = BundleUtils.getSafeInt(bundle,
                "key_media_backup_location", 0);
        // This runs before any copying, because buildFyuseUri returns null while
        // isPostProcessEnabled() is false, and every provider access goes through buildFyuseUri.
        setPostProcessEnabled(isFyusionInstalled(context));
        DestParams destInfo = new DestParams(context, store, handler, bundleListener);
        return backupMediaFiles(destInfo, picFileName,
                503, phoneBackupMedia);
    }

    @Override
    public int onRestore(Context context, BackupStore store, Handler.Callback handlerCallback,
    Object bundleListener) {
        String destFile;
        int net;
        Bundle bundle = BackupObjectBase.EXECUTE_PARAMETER;
        int action = BundleUtils.getSafeInt(bundle,
                "ActionFlag", 1);

        // enter restore process
        if (action == 2 || action == 4) {
            // For actions 2 and 4, restore uses the store's own path with net 0. Other actions
            // take key_pic_file_name from the bundle, or "" if it is absent, with net 1.
            destFile = (store != null) ? store.getFilePath() : "";
            net = 0;
        } else {
            if (bundle.containsKey("key_pic_file_name")) {
                destFile = BundleUtils.getSafeString(bundle, "key_pic_file_name");
            }  else {
                destFile = "";
                LogUtil.logInfo("BackupMedia", "default secFile");
            }
            net = 1;
        }

        int phoneRestoreMedia = BundleUtils.getSafeInt(bundle,
                "key_media_restore_location", 0);

        setPostProcessEnabled(isFyusionInstalled(context));

        String method = BundleUtils.getSafeString(bundle,
                "cmcc_restore_method", "restore_normal");
        // Unlike the audio branch, the method is read directly with a default, so an absent key
        // gives restore_normal and falls through to the encrypted restore.
        if (method.equals("restore_cmcc")) {
            LogUtil.logInfo("BackupMedia", "PHOTO goto cmcc process");
            DestParams destInfo = new DestParams(context, store, handlerCallback, bundleListener);
            return restoreMediaBackupFile(destInfo, "/photo", "/DCIM/Camera", fileSuffixes);
        }

        BackupTask mediaRestoreInfo = new BackupTask(destFile,
                503, phoneRestoreMedia, net, null,
                handlerCallback, bundleListener, store);
        return restoreEncryptMediaBackupFile(context, mediaRestoreInfo);
    }

    @Override
    public Bundle getModuleDataInfo(Context context, int type, boolean flag, String name) {
        return getMediaModuleDataInfo(context, type, 503, flag, name);
    }

    @Override
    public int performRestore(String backupPath, Bundle bundle) {
        return countBackupFiles(backupPath, "/photo", fileSuffixes);
    }

    /**
     * Authority of the content provider that holds each tagged picture's 3D data; buildFyuseUri
     * appends the tag to it to form the content URI.
     */
    private static final String FYUSE_PROVIDER = "com.fyusion.fyuse.contentprovider";

    // Copies the fyuse 3D data of a backed-up picture into the fyusion backup directory
    @Override
    public int processMediaAfterCopy(MediaFileInfo file, Context handlerContext, byte[] mFileCopyBuffer) {
        // Returns -1 for a null file. With no fyuse tag the result stays 1 and the picture is
        // kept.
        if (file == null) {
            return -1;
        }

        // getType() is used here as the path of the picture just copied, which is deleted below
        // when the 3D copy fails.
        String tmpPicFilePath = file.getType();
        int result = 1;

        String tagID = MediaFileUtil.readFyuseTag(file.getBackupPath());
        if (tagID != null) {
            LogUtil.logInfo("BackupMedia", StorageVolumeUtil.maskFileName(file.getBackupPath()),
                    ", tagId = ", tagID, ", picFilePath = ", StorageVolumeUtil.maskFileName(tmpPicFilePath));
        }

        if (tagID != null) {
            result = copy3dToFile(file, handlerContext, mFileCopyBuffer, tagID);
        }

        // Deletes the copied picture only when a tag was found and copy3dToFile did not return 1,
        // so the backup drops a tagged picture whose 3D data failed to copy, unless the delete
        // itself fails.
        if (!(result == 1 || tmpPicFilePath == null)) {
            File source = SdCardFileOperateUtils.getFile(tmpPicFilePath);
            if (!source.delete()) {
                LogUtil.logInfo("BackupMedia", "delete backup picture source file fail = ", StorageVolumeUtil.maskFileName(tmpPicFilePath));
            }
        }

        return result;
    }

    // 将3D图片的临时文件copy(rename)到备份路径
    public final int copy3dToFile(MediaFileInfo file, Context context, byte[] mFileCopyBuffer,
            String fyuseId) {
        String inputPath = file.getBackupPath();
        // The provider entry for the backup path's tag is opened in read mode. A null descriptor,
        // caused by the disabled flag, an untagged file or a missing provider entry, returns -1 at
        // once.
        ParcelFileDescriptor pfdw = openFyuseDescriptor(context, inputPath, false);
        if (pfdw == null) {
            return -1;
        }
        int result = -1;
        String itemName = file.getName();
        if (itemName == null) {
            closeDescriptor(pfdw);
            return result;
        }

        // 1、确定目标文件路径是否存在
        int media = itemName.indexOf("/media");
        // Cuts the name right after /media, so /x/media/photo/a.jpg becomes
        // /x/media/.fyusion_backup_data. Without /media, the name itself is used as the directory.
        if (media != -1) {
            itemName = itemName.substring(0, media + "/media".length())
                    + "/.fyusion_backup_data";
        }

        File tempDir = SdCardFileOperateUtils.getFile(itemName);
        if (!tempDir.exists()) {
            // mkdir creates only the last level, so the parent up to /media must already exist.
            if (!tempDir.mkdir()) {
                closeDescriptor(pfdw);
                return result;
            }
        }

        // Writes to <tag>temp.tmp first, and finishCopy later renames it to <tag> (tag abc gives
        // abctemp.tmp, then abc), so a partly written copy never appears under the final name.
        File destFile = prepareDestFile(itemName + File.separator + fyuseId + "temp.tmp");
        FileDescriptor fd = pfdw.getFileDescriptor();
        FileInputStream is = null;
        FileOutputStream os = null;
        try {
            is = SdCardFileOperateUtils.getFileInputStream(file.getBackupPath(), fd);
            os = SdCardFileOperateUtils.getFileOutputStream(destFile);
            // If either stream is null, -1 is returned from inside the try, and the finally block
            // still closes the streams and the descriptor.
            if (is != null && os != null) {
                result = copyStream(is, os, mFileCopyBuffer);
            } else {
                return -1;
            }
        } catch (FileNotFoundException e) {
            LogUtil.logError("BackupMedia", "executeFyusionFileCopy file not found");
            result = -1;
        } catch (Exception e) {
            LogUtil.logError("BackupMedia", "copy3dToFile error");
            // An exception during an abort is reported as 0 rather than -1, matching copyStream's
            // abort result.
            result = (BackupObjectBase.isAbort() ? 0 : -1);
        } finally {
            // The copy result is passed through closeStreams and replaced by what it returns.
            result = closeStreams(result, is, os);
            closeDescriptor(pfdw);
        }

        finishCopy(destFile, itemName, result, fyuseId);

        return result;
    }

    /**
     * Deletes any stale file of that name first so the copy starts from an empty target. A failed
     * delete is only logged, and the same path is still returned.
     */
    public final File prepareDestFile(String sFileName) {
        File destFile = SdCardFileOperateUtils.getFile(sFileName);
        if (destFile.exists()) {
            if (!destFile.delete()) {
                LogUtil.logInfo("BackupMedia", "copyToFile:3d destFile delete fail first!");
            }
            destFile = SdCardFileOperateUtils.getFile(sFileName);
        }
        return destFile;
    }

    public final void closeDescriptor(ParcelFileDescriptor parcelFileDescriptor) {
        LogUtil.logInfo("BackupMedia", "closeParcelFileDescriptor start!");
        try {
            if (parcelFileDescriptor != null) {
                parcelFileDescriptor.close();
            }
        } catch (IOException e) {
            LogUtil.logError("BackupMedia", "close ParcelFileDescriptor error");
        }
    }

    /**
     * Mode "w" is used when restoring into the provider and "r" when backing up from it. A missing
     * entry yields null rather than an exception.
     */
    public final ParcelFileDescriptor openFyuseDescriptor(Context context, String inputPath, boolean isWriteMode) {
        ParcelFileDescriptor pfd = null;

        String fyuseURI = buildFyuseUri(context, inputPath);
        if (TextUtils.isEmpty(fyuseURI)) {
            return null;
        }
        LogUtil.logInfo("BackupMedia", "getFyuseDataStream URI:", StorageVolumeUtil.maskFileName(fyuseURI));

        try {
            Uri uri = Uri.parse(fyuseURI);
            String mode = isWriteMode ? "w" : "r";
            pfd = context.getContentResolver().openFileDescriptor(uri, mode);
        } catch (FileNotFoundException fe) {
            LogUtil.logError("BackupMedia", "getFileDataStream FileNotFoundException");
        }

        return pfd;
    }

    public final String buildFyuseUri(Context context, String inputPath) {
        if (!isPostProcessEnabled() || TextUtils.isEmpty(inputPath)) {
            return null;
        }

        String fyuseId = MediaFileUtil.readFyuseTag(inputPath);
        if (TextUtils.isEmpty(fyuseId)) {
            return null;
        }

        return "content://" + FYUSE_PROVIDER + "/" + fyuseId;
    }

    /**
     * 查询该图片在fyuse内容提供者中的数据
     * @param context  context instance
     * @param fileName file name
     */
    public final void queryFyuseData(Context context, String fileName) {
        // Called after a successful restore3dToFile. The query's rows are not read, and the cursor
        // is closed in finally whether the query returns or throws.
        String fyuseURI = buildFyuseUri(context, fileName);
        if (TextUtils.isEmpty(fyuseURI)) {
            return;
        }
        LogUtil.logInfo("BackupMedia", "queryFyuseData URI:", StorageVolumeUtil.maskFileName(fyuseURI));

        Cursor cursor = null;
        try {
            Uri uri = Uri.parse(fyuseURI);
            if (uri == null) {
                return;
            }
            cursor = context.getContentResolver().query(uri,
                    null, null, null, null);
        } catch (IllegalArgumentException e) {
            LogUtil.logError("BackupMedia", "queryFyuseData error,message");
        } catch (Exception e) {
            LogUtil.logError("BackupMedia", "queryFyuseData error");
        } finally {
            closeCursor(cursor);
        }
    }

    public final int copyStream(FileInputStream is, FileOutputStream os, byte[] mFileCopyBuffer)
            throws IOException {
        int result = -1;
        int count;
        // Abort is checked after each read, so on abort the chunk just read is not written and the
        // result becomes 0.
        while ((count = is.read(mFileCopyBuffer)) >= 0) {
            if (BackupObjectBase.isAbort()) {
                result = 0;
                break;
            }
            os.write(mFileCopyBuffer, 0, count);
        }
        // Syncs the output descriptor so the data reaches storage before the caller closes or
        // renames the file.
        os.getFD().sync();

        // This extra read confirms end of stream. If an abort is seen after the last chunk was
        // read, the result stays 0.
        count = is.read(mFileCopyBuffer);
        if (count == -1 && result != 0) {
            result = 1;
        }
        return result;
    }

    /**
     * Reverses copy3dToFile: destFile is the saved 3D data file, read as input, and the provider
     * entry for picFilePath's tag is opened in write mode as output.
     */
    public final int restore3dToFile(String destFile, Context context, byte[] mFileCopyBuffer, String picFilePath) {
        ParcelFileDescriptor pfdw = openFyuseDescriptor(context, picFilePath, true);
        if (pfdw == null) {
            return -1;
        }
        int result = -1;
        FileDescriptor fd = pfdw.getFileDescriptor();
        FileInputStream is = null;
        // If this stream is null, the check inside the try returns -1, and the finally block still
        // closes the descriptor.
        FileOutputStream os = SdCardFileOperateUtils.getFileOutputStream(picFilePath, fd);
        try {
            is = SdCardFileOperateUtils.getFileInputStream(destFile);
            if (os == null || is == null) {
                return -1;
            }
            result = copyStream(is, os, mFileCopyBuffer);
        } catch (IOException e) {
            result = -1;
            LogUtil.logError("BackupMedia", " restore3dToFile IOException");
            if (BackupObjectBase.isAbort()) {
                result = 0;
            }
        } catch (Exception e) {
            result = -1;
            LogUtil.logError("BackupMedia", " restore3dToFile Exception");
            if (BackupObjectBase.isAbort()) {
                result = 0;
            }
        } finally {
            result = closeStreams(result, is, os);
            closeDescriptor(pfdw);
        }

        // A failed or aborted restore is only logged; unlike finishCopy, this method deletes
        // nothing.
        if (result != 1) {
            LogUtil.logInfo("BackupMedia", "restoreToFile:3d destFile delete fail second!");
        }
        return result;
    }

    /**
     * 复制成功时将临时文件重命名为目标文件, 否则删除临时文件
     * @param destFile   is the temp file
     * @param uniqueName is the directory of the target file
     */
    public final void finishCopy(File destFile, String uniqueName, int result, String desName) {
        // A result of 1 renames the temp file to uniqueName/desName, such as
        // .../.fyusion_backup_data/abc; any other result deletes it. Failures of either step are
        // only logged.
        if (result != 1) {
            if (!destFile.delete()) {
                LogUtil.logInfo("BackupMedia", "copyToFile:3d destFile delete fail second!");
            }
        } else {
            File destFileName = SdCardFileOperateUtils.getFile(uniqueName + File.separator + desName);
            if (!destFile.renameTo(destFileName)) {
                LogUtil.logInfo("BackupMedia", "rename:3d destFile delete fail!");
            }
        }
    }

    @Override
    public int processEncryptedMedia(MediaFileInfo encryptedFile, Context context, byte[] mFileCopyBuffer) {
        int result = -1;
        if (encryptedFile == null) {
            return -1;
        }
        // getType() is the restored picture's path, and its fyuse tag links it to the saved 3D
        // data.
        String destFile = encryptedFile.getType();

        String fileName = destFile;
        String tagID = MediaFileUtil.readFyuseTag(destFile);
        LogUtil.logInfo("BackupMedia", ", tagId = ", tagID,
                ", picFilePath = ", StorageVolumeUtil.maskFileName(fileName));
        // Untagged pictures have no 3D data to restore and return 1 at once.
        if (tagID != null) {
            String restoreFyuseFilePath = encryptedFile.getBackupPath();
            // Builds the saved data path from the backup path: /x/media/photo/a.jpg with tag abc
            // gives /x/media/.fyusion_backup_data/abc, the name finishCopy gave it.
            int mediaInt = restoreFyuseFilePath.indexOf("/media");
            restoreFyuseFilePath = restoreFyuseFilePath.substring(0, mediaInt + "/media".length())
                    + "/.fyusion_backup_data" + File.separator + tagID;
            LogUtil.logInfo("BackupMedia", "restoreFyuseFilePath = ", StorageVolumeUtil.maskFileName(restoreFyuseFilePath));
            File fyuseFile = SdCardFileOperateUtils.getFile(restoreFyuseFilePath);
            // If the saved file is missing, result stays -1 and the restored picture is deleted
            // below.
            if (fyuseFile.exists()) {
                result = restore3dToFile(restoreFyuseFilePath, context, mFileCopyBuffer, fileName);
            }

            // On success the provider is queried for the picture. On failure the restored picture
            // is deleted so it does not stay without its 3D data, and an empty path is only
            // logged.
            if (result == 1) {
                queryFyuseData(context, fileName);
            } else if (!TextUtils.isEmpty(destFile)) {
                File source = SdCardFileOperateUtils.getFile(destFile);
                if (!source.delete()) {
                    LogUtil.logInfo("BackupMedia", "delete restore picture source file fail = ", StorageVolumeUtil.maskFileName(destFile));
                }
            } else {
                LogUtil.logWarn("BackupMedia", "restoreFyusionFiles result = ", result);
            }
        } else {
            result = 1;
        }
        return result;
    }
}
