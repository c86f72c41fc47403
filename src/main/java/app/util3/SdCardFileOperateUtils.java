/*
 * Hands out File objects and file streams whose class depends on the SDK level and on where the
 * path lives. A path containing one of the two external volume paths from StorageVolumeUtil gets
 * plain java.io objects on SDK 30 and above and ExternalStorage* objects on SDK 28 and 29. Every
 * other path or level gets plain java.io objects. setAppContext must run first: without a context,
 * the stream factories return null and the file factories return new File(""). When
 * canonicalization throws IOException or the ExternalStorage classes are missing, the error is
 * logged and the plain constructor is used on the argument as given.
 */
package app.util3;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;

import com.huawei.libcore.io.ExternalStorageFile;
import com.huawei.libcore.io.ExternalStorageFileInputStream;
import com.huawei.libcore.io.ExternalStorageFileOutputStream;

import java.io.File;
import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class SdCardFileOperateUtils {
    /**
     * Set only through setAppContext, which ignores null, so once set it stays non-null; it is
     * also passed to StorageVolumeUtil for the volume lookup.
     */
    public static Context appContext;

    private static final String TAG = "SdCardFileOperateUtils";

    public static FileInputStream getFileInputStream(File file) throws IOException {
        if (appContext != null && file != null) {
            FileInputStream stream;
            try {
                // The canonical path resolves links and ".." before the volume test, so a relative
                // or linked path onto a volume is still recognized. The scoped test comes first
                // because at SDK 30 and above both tests are true for the same path, and plain
                // java.io must win there.
                if (isScopedStoragePath(file.getCanonicalPath())) {
                    return new FileInputStream(file.getCanonicalFile());
                }

                if (isExternalStoragePathApi28(file.getCanonicalPath())) {
                    return new ExternalStorageFileInputStream(file.getCanonicalFile());
                }
            } catch (IOException e) {
                LogUtil.logError(TAG, "getFileInputStreamInstance2:IOException");
            } catch (NoClassDefFoundError e) {
                LogUtil.logWarn(TAG, "getFileInputStreamInstance2:NoClassDefFoundError");
            }

            stream = new FileInputStream(file);
            return stream;
        } else {
            return null;
        }
    }

    public static FileInputStream getFileInputStream(String path) throws FileNotFoundException {
        if (appContext != null && !TextUtils.isEmpty(path)) {
            FileInputStream result;
            try {
                if (isScopedStoragePath(path)) {
                    return new FileInputStream(path);
                }

                if (isExternalStoragePathApi28(path)) {
                    return new ExternalStorageFileInputStream(path);
                }
            } catch (IOException e) {
                LogUtil.logError(TAG, "getFileInputStreamInstance1:IOException");
            } catch (NoClassDefFoundError e) {
                LogUtil.logWarn(TAG, "getFileInputStreamInstance1:NoClassDefFoundError");
            }

            result = new FileInputStream(path);
            return result;
        } else {
            return null;
        }
    }

    /**
     * The path only decides which stream class wraps the descriptor; the stream reads from the
     * descriptor, and the file named by path is not opened here.
     */
    public static FileInputStream getFileInputStream(String path, FileDescriptor descriptor) {
        if (appContext != null && !TextUtils.isEmpty(path) && descriptor != null) {
            FileInputStream stream;
            try {
                if (isScopedStoragePath(path)) {
                    stream = new FileInputStream(descriptor);
                    return stream;
                }

                if (isExternalStoragePathApi28(path)) {
                    stream = new ExternalStorageFileInputStream(descriptor);
                    return stream;
                }
            } catch (NoClassDefFoundError e) {
                LogUtil.logWarn(TAG, "getFileInputStreamInstance3:NoClassDefFoundError");
            }

            stream = new FileInputStream(descriptor);
            return stream;
        } else {
            return null;
        }
    }

    /**
     * Only the volume test uses the canonical parent; the returned File is built from the parent
     * as passed, and a null parent or child yields new File("").
     */
    public static File getFile(File parent, String child) {
        if (appContext != null && parent != null && child != null) {
            File result;
            try {
                if (isScopedStoragePath(parent.getCanonicalPath())) {
                    return new File(parent, child);
                }

                if (isExternalStoragePathApi28(parent.getCanonicalPath())) {
                    return new ExternalStorageFile(parent, child);
                }
            } catch (IOException e) {
                LogUtil.logError(TAG, "getFileInstance3:IOException");
            } catch (NoClassDefFoundError e) {
                LogUtil.logWarn(TAG, "getFileInstance3:NoClassDefFoundError");
            }

            result = new File(parent, child);
            return result;
        } else {
            return new File("");
        }
    }

    /**
     * Besides empty paths, paths that InvalidPathChecker rejects also give new File(""), logged at
     * info level, so callers get an empty path rather than null.
     */
    public static File getFile(String path) {
        if (appContext != null && !TextUtils.isEmpty(path) && !InvalidPathChecker.isInvalidPath(path)) {
            File file;
            try {
                if (isScopedStoragePath(path)) {
                    file = new File(path);
                    return file;
                }

                if (isExternalStoragePathApi28(path)) {
                    file = new ExternalStorageFile(path);
                    return file;
                }
            } catch (NoClassDefFoundError e) {
                LogUtil.logWarn(TAG, "getFileInstance1:NoClassDefFoundError");
            }

            file = new File(path);
            return file;
        } else {
            LogUtil.logInfo(TAG, "getFileInstance path Invalid");
            return new File("");
        }
    }

    public static File getFile(String parent, String child) {
        if (appContext != null && !TextUtils.isEmpty(parent) && !TextUtils.isEmpty(child)) {
            File result;
            try {
                if (isScopedStoragePath(parent)) {
                    result = new File(parent, child);
                    return result;
                }

                if (isExternalStoragePathApi28(parent)) {
                    result = new ExternalStorageFile(parent, child);
                    return result;
                }
            } catch (NoClassDefFoundError e) {
                LogUtil.logWarn(TAG, "getFileInstance2:NoClassDefFoundError");
            }

            result = new File(parent, child);
            return result;
        } else {
            return new File("");
        }
    }

    /**
     * Applies the same validity checks as getFile(String) but always returns a plain File,
     * whatever volume the path is on.
     */
    public static File getNewFile(String path) {
        if (appContext != null && !TextUtils.isEmpty(path) && !InvalidPathChecker.isInvalidPath(path)) {
            return new File(path);
        } else {
            LogUtil.logInfo(TAG, "getFileInstanceForNew path Invalid");
            return new File("");
        }
    }

    /**
     * Opening creates or truncates the file as FileOutputStream does; the scoped branch opens the
     * canonical File, and the fallback opens the File as passed.
     */
    public static FileOutputStream getFileOutputStream(File file) throws FileNotFoundException {
        if (appContext != null && file != null) {
            FileOutputStream stream;
            try {
                if (isScopedStoragePath(file.getCanonicalPath())) {
                    stream = new FileOutputStream(file.getCanonicalFile());
                    return stream;
                }

                if (isExternalStoragePathApi28(file.getCanonicalPath())) {
                    stream = new ExternalStorageFileOutputStream(file.getCanonicalFile());
                    return stream;
                }
            } catch (IOException e) {
                LogUtil.logError(TAG, "getFileOutputStreamInstance2:IOException");
            } catch (NoClassDefFoundError e) {
                LogUtil.logWarn(TAG, "getFileOutputStreamInstance2:NoClassDefFoundError");
            }

            stream = new FileOutputStream(file);
            return stream;
        } else {
            return null;
        }
    }

    public static FileOutputStream getFileOutputStream(String path) throws FileNotFoundException {
        if (appContext != null && !TextUtils.isEmpty(path)) {
            FileOutputStream stream;
            try {
                if (isScopedStoragePath(path)) {
                    stream = new FileOutputStream(path);
                    return stream;
                }

                if (isExternalStoragePathApi28(path)) {
                    stream = new ExternalStorageFileOutputStream(path);
                    return stream;
                }
            } catch (IOException e) {
                LogUtil.logError(TAG, "getFileOutputStreamInstance1:IOException");
            } catch (NoClassDefFoundError e) {
                LogUtil.logWarn(TAG, "getFileOutputStreamInstance1:NoClassDefFoundError");
            }

            stream = new FileOutputStream(path);
            return stream;
        } else {
            return null;
        }
    }

    public static FileOutputStream getFileOutputStream(String path, FileDescriptor descriptor) {
        if (appContext != null && !TextUtils.isEmpty(path) && descriptor != null) {
            FileOutputStream stream;
            try {
                if (isScopedStoragePath(path)) {
                    stream = new FileOutputStream(descriptor);
                    return stream;
                }

                if (isExternalStoragePathApi28(path)) {
                    stream = new ExternalStorageFileOutputStream(descriptor);
                    return stream;
                }
            } catch (NoClassDefFoundError e) {
                LogUtil.logWarn(TAG, "getFileOutputStreamInstance3:NoClassDefFoundError");
            }

            stream = new FileOutputStream(descriptor);
            return stream;
        } else {
            return null;
        }
    }

    public static void setAppContext(Context context) {
        if (context == null) {
            return;
        }
        appContext = context;
    }

    /**
     * Expects getStoragePathsWithInternal to return at least three entries: index 0 is read by
     * isPrimaryStoragePath, and 1 and 2 are read here. The test is a substring match, so
     * "/mnt/a/storage/sdcard1/b" matches a volume "/storage/sdcard1"; empty entries are skipped
     * because contains("") would match every path.
     */
    public static boolean isExternalStoragePath(String path) {
        if (TextUtils.isEmpty(path)) {
            LogUtil.logError(TAG, "path is isEmpty");
            return false;
        } else {
            String[] book_path = StorageVolumeUtil.getStoragePathsWithInternal(appContext);
            String book = book_path[1];
            String bookTwo = book_path[2];
            return !TextUtils.isEmpty(book) && path.contains(book) ? true : !TextUtils.isEmpty(bookTwo) && path.contains(bookTwo);
        }
    }

    /**
     * Always false below SDK 30, so no path takes the scoped branch there.
     */
    public static boolean isScopedStoragePath(String path) {
        return Build.VERSION.SDK_INT < 30 ? false : isExternalStoragePath(path);
    }

    /**
     * Always false below SDK 28, so those levels only ever get plain java.io objects.
     */
    public static boolean isExternalStoragePathApi28(String path) {
        return Build.VERSION.SDK_INT < 28 ? false : isExternalStoragePath(path);
    }

    /**
     * Uses the same substring test against entry 0 of the volume list, but unlike
     * isExternalStoragePath it checks the context first and returns false without one.
     */
    public static boolean isPrimaryStoragePath(String path) {
        if (appContext == null) {
            LogUtil.logError(TAG, "context is null");
            return false;
        } else if (TextUtils.isEmpty(path)) {
            LogUtil.logError(TAG, "path is isEmpty");
            return false;
        } else {
            String vbook = StorageVolumeUtil.getStoragePathsWithInternal(appContext)[0];
            return !TextUtils.isEmpty(vbook) && path.contains(vbook);
        }
    }
}
