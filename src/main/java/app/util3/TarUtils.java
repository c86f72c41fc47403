/*
 * Writes and reads tar archives with Apache Commons Compress. createTarArchive recurses through
 * addToArchive, which sends directories to addDirectoryToArchive and files to addFileToArchive.
 * Entry names are built from a growing prefix, with spaces swapped for the '\177' character by
 * encodeSpaces. extractTarFile opens an archive and passes the stream to extractArchive, which
 * rebuilds each path under a target directory, reverses the swap with decodeSpaces, checks the
 * path and writes file bodies through extractFile. The remaining helpers strip storage-root
 * prefixes from paths and test for app-private Android folders.
 */
package app.util3;

import app.util.StreamUtils;

import android.text.TextUtils;

import app.backup.store.BackupStore;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.security.InvalidParameterException;

import org.apache.commons.compress.archivers.tar.TarArchiveEntry;
import org.apache.commons.compress.archivers.tar.TarArchiveInputStream;
import org.apache.commons.compress.archivers.tar.TarArchiveOutputStream;

/**
 * tar archive utilities
 *
 */

public abstract class TarUtils {
    private final static String TAG = "TarUtils";

    /**
     * archive file
     *
     * @param srcPath filepath
     * @param targetFile target filepath
     * @param prefix prefix name
     * @throws IOException fileError
     */
    public static void createTarArchive(File srcPath, File targetFile, String prefix) throws IOException {
        // Null arguments fail at once; a null stream from getFileOutputStream ends the call with
        // no archive and no exception.
        if (srcPath == null || targetFile == null) {
            throw new InvalidParameterException();
        }
        FileOutputStream fos = null;
        TarArchiveOutputStream tarOs = null;

        try {
            fos = SdCardFileOperateUtils.getFileOutputStream(targetFile);
            if (fos == null) {
                return;
            }

            tarOs = new TarArchiveOutputStream(fos);
            // GNU long-name mode lets entry names go past the 100-character limit of the basic tar
            // header.
            tarOs.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
            addToArchive(srcPath, tarOs, prefix);
        } catch (IOException e) {
            LogUtil.logError(TAG, "archive file Err!");
            throw e;
        } finally {
            // Flush and close are tried separately, so a failed flush still lets close finish the
            // archive; fos is closed last, after the tar stream that writes into it.
            if (tarOs != null) {
                try {
                    tarOs.flush();
                } catch (IOException ex) {
                    LogUtil.logError(TAG, "archive file flush Err!");
                }
                try {
                    tarOs.close();
                } catch (IOException ex) {
                    LogUtil.logError(TAG, "archive file close Err!");
                }
            }
            StreamUtils.closeQuietly(fos);
        }
    }


    /**
     * archive file
     *
     * @param srcFile file
     * @param tarOs dest tar file stream
     * @param prefix prefix name
     */
    public static void addToArchive(File srcFile, TarArchiveOutputStream tarOs, String prefix)
            throws IOException {
        // Example: archiving directory DCIM with prefix "" gives entry "DCIM/", and each child is
        // then added with "DCIM/" as its prefix.
        if (srcFile.isDirectory()) {
            addDirectoryToArchive(srcFile, tarOs, prefix);
        } else {
            addFileToArchive(srcFile, tarOs, prefix);
        }
    }

    public static void addDirectoryToArchive(File srcFile, TarArchiveOutputStream tarOs,
            String prefix) throws IOException {
        String encodedDirName = encodeSpaces(srcFile.getName());
        File[] files = srcFile.listFiles();

        // A directory that cannot be listed adds no entry at all, not even an empty directory
        // entry.
        if (files == null) {
            return;
        }
        // A directory entry carries no content, so it is opened and closed at once, before its
        // children; the trailing slash marks it as a directory.
        tarOs.putArchiveEntry(new TarArchiveEntry(
                prefix + encodedDirName + "/"));
        tarOs.closeArchiveEntry();

        for (File f : files) {
            if (f == null || !f.exists()) {
                continue;
            }
            addToArchive(f, tarOs, prefix + encodedDirName + "/");
        }
    }

    public static void addFileToArchive(File file, TarArchiveOutputStream tarOs, String prefix)
            throws IOException {
        String encodedFileName = encodeSpaces(file.getName());
        TarArchiveEntry tarEntry;
        tarEntry = new TarArchiveEntry(prefix + encodedFileName);
        // The declared size has to match the bytes written before closeArchiveEntry, so .nomedia
        // entries, whose content is not copied below, declare 0.
        if (!".nomedia".equals(encodedFileName)) {
            tarEntry.setSize(file.length());
        } else {
            tarEntry.setSize(0);
        }
        tarOs.setLongFileMode(TarArchiveOutputStream.LONGFILE_GNU);
        // Star big-number mode allows entry sizes beyond the 8 GiB limit of the standard octal
        // size field.
        tarOs.setBigNumberMode(TarArchiveOutputStream.BIGNUMBER_STAR);
        tarOs.putArchiveEntry(tarEntry);

        BufferedInputStream bin = null;
        FileInputStream fis = null;
        try {
            fis = SdCardFileOperateUtils.getFileInputStream(file);
            // .nomedia entries are written without content
            if (fis != null && !".nomedia".equals(encodedFileName)) {
                bin = new BufferedInputStream(fis);

                int readLength = 0;
                byte[] buf = new byte[1024];
                while ((readLength = bin.read(buf, 0, 1024)) != -1) {
                    if (BackupStore.isReady()) {
                        // stop here, the entry is left open
                        return;
                    }
                    tarOs.write(buf, 0, readLength);
                }
            }
        } catch (IOException e) {
            LogUtil.logError(TAG, "archiveFile file Err!");
            throw e;
        } finally {
            StreamUtils.closeQuietly(bin);
            StreamUtils.closeQuietly(fis);
        }

        // Closing the entry pads its data to the tar block boundary before the next entry begins.
        tarOs.closeArchiveEntry();
    }

    public static void extractArchive(File dstPath, TarArchiveInputStream tais) throws IOException {
        TarArchiveEntry tarEntry;
        // The base is made canonical once, so each target can be compared with it after symlinks
        // and '.' or '..' parts are resolved.
        final String canonicalBase = dstPath.getCanonicalPath();
        while ((tarEntry = tais.getNextTarEntry()) != null) {
            String relativePath = dstPath.getPath();
            String originPath = decodeSpaces(
                    relativePath + File.separator + tarEntry.getName());
            // target file already exists and its length equals the entry size, skip it
            File targetFile = SdCardFileOperateUtils.getFile(originPath);
            // An existing file whose length equals the entry size is skipped, so a broken
            // extraction can be run again without rewriting finished files; the next
            // getNextTarEntry call skips the unread entry data.
            if (targetFile.exists() && (targetFile.length() == tarEntry.getSize())) {
                continue;
            }
            final String canonicalPath = targetFile.getCanonicalPath();
            // A path with a '..' segment, or one whose canonical form lies outside the base, ends
            // the whole extraction instead of skipping the entry; entries already written stay on
            // disk.
            if (containsParentSegment(originPath) || !isWithinDirectory(canonicalPath, canonicalBase)) {
                LogUtil.logInfo(TAG, "deArchive path illegal");
                break;
            }
            // From here on the canonical path is used, so the file written is the one that passed
            // the check.
            targetFile = SdCardFileOperateUtils.getFile(canonicalPath);
            ensureParentDirs(targetFile);
            if (tarEntry.isDirectory()) {
                if (!targetFile.exists() && !targetFile.mkdirs()) {
                    LogUtil.logError(TAG, "crate file error");
                    break;
                }
            } else {
                try {
                    extractFile(targetFile, tais);
                } catch (IOException ex) {
                    LogUtil.logError(TAG, "deArchiveFile fail.");
                    throw ex;
                }
            }
        }
    }

    public static void extractFile(File file, TarArchiveInputStream tais) throws IOException {
        FileOutputStream fos = null;
        BufferedOutputStream bos = null;
        try {
            fos = SdCardFileOperateUtils.getFileOutputStream(file);
            // On a null stream the entry data is left unread; the caller's next getNextTarEntry
            // skips past it.
            if (fos == null) {
                return;
            }
            bos = new BufferedOutputStream(fos);
            int readLength;
            byte[] buf = new byte[1024];
            // read returns -1 at the end of the current entry, not of the archive, so only this
            // entry's bytes are copied.
            while ((readLength = tais.read(buf, 0, 1024)) != -1) {
                bos.write(buf, 0, readLength);
            }
        } catch (IOException e) {
            // Callers see a new IOException whose cause is the original one.
            throw new IOException(e);
        } finally {
            if (bos != null) {
                try {
                    bos.flush();
                } catch (IOException ex) {
                    LogUtil.logError(TAG, "flush file error");
                }
                StreamUtils.closeQuietly(bos);
            }
            StreamUtils.closeQuietly(fos);
        }
    }

    /**
     * Entry names are used directly as file paths, absolute or relative to the process working
     * directory, with no base directory or canonical check; empty names are skipped and a '..'
     * segment ends the loop.
     */
    public static void extractHiSuiteArchive(TarArchiveInputStream tais) throws IOException {
        TarArchiveEntry tarEntry;
        while ((tarEntry = tais.getNextTarEntry()) != null) {
            String originPath = tarEntry.getName();
            if (TextUtils.isEmpty(originPath)) {
                continue;
            }
            originPath = decodeSpaces(originPath);
            if (containsParentSegment(originPath)) {
                LogUtil.logInfo(TAG, "deArchiveHiSuiteTar path illegal");
                break;
            }
            File file = new File(originPath);
            ensureParentDirs(file);
            if (tarEntry.isDirectory()) {
                if (!file.exists() && !file.mkdirs()) {
                    LogUtil.logError(TAG, "crate file error");
                    break;
                }
            } else {
                try {
                    extractFile(file, tais);
                } catch (IOException ex) {
                    LogUtil.logError(TAG, "deArchiveFile fail.");
                    throw ex;
                }
            }
        }
    }

    /**
     * Adding the separator before the prefix test keeps a sibling such as /data/out2 from counting
     * as inside /data/out; the base itself counts as inside.
     */
    private static boolean isWithinDirectory(String path, String base) {
        if (path.equals(base)) {
            return true;
        }
        String prefix = base.endsWith(File.separator) ? base : base + File.separator;
        return path.startsWith(prefix);
    }

    /**
     * Splits on '/' only, so "a/../b" is caught while "a..b" is not.
     */
    private static boolean containsParentSegment(String path) {
        for (String segment : path.split("/")) {
            if ("..".equals(segment)) {
                return true;
            }
        }
        return false;
    }

    /**
     * create folder by file path
     */
    public static void ensureParentDirs(File file) {
        // Walks up to the nearest existing ancestor first and creates each missing level on the
        // way back down; a failed mkdirs is logged, not thrown.
        File parent = file.getParentFile();
        if (!parent.exists()) {
            ensureParentDirs(parent);
            if (!parent.mkdirs()) {
                LogUtil.logError(TAG, "crate file error");
            }
        }
    }

    /**
     * Gives the number of separators to skip, counted from 0, to reach the path below the storage
     * root: 3 for "/storage/emulated/0/...", 2 for the same path without the leading slash, and 1
     * otherwise, which cuts only the first segment.
     */
    public static int getStorageRootDepth(String srcPath) {
        int retDepth = 1;
        if (srcPath.startsWith("/storage/emulated")) {
            retDepth = 3;
        } else if (srcPath.startsWith("storage/emulated")) {
            retDepth = 2;
        }
        return retDepth;
    }

    /**
     * Any failure, including one while closing the stream, becomes false instead of an exception;
     * a path-check stop inside extractArchive throws nothing, so it still returns true.
     */
    public static boolean extractTarFile(File srcFile, File dstPath) {
        if ((srcFile == null) || (dstPath == null)) {
            return false;
        }
        boolean result = true;
        TarArchiveInputStream tais = null; // Tar file input stream
        try {
            tais = new TarArchiveInputStream(new BufferedInputStream(SdCardFileOperateUtils
                    .getFileInputStream(srcFile)));
            extractArchive(dstPath, tais);
        } catch (IOException e) {
            LogUtil.logError(TAG, "dearchive file Err! IOException");
            result = false;
        } catch (Exception e) {
            LogUtil.logError(TAG, "dearchive file Err! Exception");
            result = false;
        } finally {
            if (tais != null) {
                try {
                    tais.close();
                } catch (IOException e) {
                    LogUtil.logError(TAG, "tais.close file Err! IOException");
                    result = false;
                }
            }
        }
        return result;
    }

    public static boolean isAndroidDataPath(String currPath) {
        if (currPath == null) {
            return false;
        } else {
            // Matches only paths already relative to the storage root, with or without a leading
            // slash, such as output of stripStoragePrefix; a full /storage/emulated/0/Android/data
            // path does not match.
            return currPath.startsWith("Android/data/")
                    || currPath.startsWith("Android/obb/")
                    || currPath.startsWith("/Android/data/")
                    || currPath.startsWith("/Android/obb/");
        }
    }

    /**
     * Returns the index of occurrence number nth, counting from 0, or -1 if there are fewer
     * occurrences; nth 0 gives the first.
     */
    public static int indexOfNth(String str, String value, int nth) {
        int offset = str.indexOf(value, 0);
        int i = nth;
        while (i > 0 && offset != -1) {
            offset = str.indexOf(value, offset + 1);
            i--;
        }
        return offset;
    }

    public static String stripStoragePrefix(String srcPath) {
        if (srcPath == null) {
            return "";
        }
        int depth = getStorageRootDepth(srcPath);
        // For "/storage/emulated/0/DCIM/x", depth 3 finds the separator at index 19 and "/DCIM/x"
        // is returned; "/sdcard/DCIM/x" uses depth 1 and also gives "/DCIM/x". With too few
        // separators the path comes back unchanged.
        int offset = indexOfNth(srcPath, File.separator, depth);
        if (offset != -1) {
            srcPath = srcPath.substring(offset);
        }
        return srcPath;
    }

    public static String encodeSpaces(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        // decodeSpaces reverses this swap, so a name that already held '\177' is read back with a
        // space there; null or empty input gives "".
        return value.replace(' ', '\177');
    }

    public static String decodeSpaces(String value) {
        if (TextUtils.isEmpty(value)) {
            return "";
        }
        return value.replace('\177', ' ');
    }
}
