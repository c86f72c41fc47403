/*
 * File helpers that take a path string, resolve it through SdCardFileOperateUtils and report
 * failure as false or null rather than throwing. The public path overloads map a blank path to a
 * null File, which each File overload treats as failure. BopdBiDateUtils uses readFile2String,
 * writeFileFromString and deleteFile to keep one JSON log per type.
 */
package com.huawei.android.bi.bopd;

import app.util.StringUtils;
import app.util.StreamUtils;
import app.util3.LogUtil;
import app.util3.SdCardFileOperateUtils;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;

public class RxFileUtils {
    private static final int END = -1;

    /**
     * Size units as powers of two: 2^30, 2^10 and 2^20 bytes.
     */
    public static final int GB = 1073741824;

    public static final int KB = 1024;

    public static final int MB = 1048576;

    private static final String TAG = "RxFileUtils";

    private RxFileUtils() {
    }

    /**
     * Copies in 1024-byte chunks and returns false for an empty path or any I/O failure. The
     * finally block closes both streams even on that early return.
     */
    public static boolean copy(String srcFilePath, String desFilePath) {
        if (StringUtils.isEmpty(srcFilePath) || StringUtils.isEmpty(desFilePath)) {
            return false;
        }
        FileInputStream fileInputStream = null;
        FileOutputStream fileOutputStream = null;
        try {
            fileInputStream = SdCardFileOperateUtils.getFileInputStream(srcFilePath);
            fileOutputStream = SdCardFileOperateUtils.getFileOutputStream(desFilePath);
            if (fileInputStream == null || fileOutputStream == null) {
                // FileNotFoundException is an IOException, so a null stream lands in the catch
                // below and the method returns false.
                throw new FileNotFoundException();
            }
            byte[] buffer = new byte[1024];
            for (int len = fileInputStream.read(buffer); len != -1; len = fileInputStream.read(buffer)) {
                fileOutputStream.write(buffer, 0, len);
            }
            fileOutputStream.flush();
        } catch (IOException e) {
            LogUtil.logError("RxFileUtils", "copy file failed.");
            return false;
        } finally {
            StreamUtils.closeQuietly(fileOutputStream);
            StreamUtils.closeQuietly(fileInputStream);
        }
        return true;
    }

    /**
     * True only if the directory already exists or mkdirs created it; an existing regular file
     * with that name gives false.
     */
    private static boolean createOrExistsDir(File file) {
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * Creates missing parent directories first. An existing directory at the path gives false, and
     * createNewFile also gives false if the file appeared in between.
     */
    private static boolean createOrExistsFile(File file) {
        if (file == null) {
            return false;
        }
        if (file.exists()) {
            return file.isFile();
        }
        if (!createOrExistsDir(file.getParentFile())) {
            return false;
        }
        try {
            return file.createNewFile();
        } catch (IOException e) {
            LogUtil.logError("RxFileUtils", "create file failed.");
            return false;
        }
    }

    public static boolean deleteFile(String filePath) {
        return deleteFile(getFileByPath(filePath));
    }

    /**
     * A null or blank path becomes null, which the File overloads turn into false or null.
     */
    private static File getFileByPath(String filePath) {
        return StringUtils.isBlank(filePath) ? null : SdCardFileOperateUtils.getFile(filePath);
    }

    public static String getFileName(File file) {
        return file == null ? null : getFileName(file.getPath());
    }

    public static String readFile2String(String filePath, String charsetName) {
        return readFile2String(getFileByPath(filePath), charsetName);
    }

    public static boolean writeFileFromString(String filePath, String content, boolean append) {
        return writeFileFromString(getFileByPath(filePath), content, append);
    }

    /**
     * A path that does not exist counts as deleted; a directory is never deleted and gives false.
     */
    public static boolean deleteFile(File file) {
        return file != null && (!file.exists() || (file.isFile() && file.delete()));
    }

    /**
     * Returns the text after the last separator, so "/data/log/a.json" gives "a.json". A path
     * without a separator, and a blank or null path, come back unchanged.
     */
    public static String getFileName(String filePath) {
        if (StringUtils.isBlank(filePath)) {
            return filePath;
        }
        int lastSep = filePath.lastIndexOf(File.separator);
        if (lastSep != -1) {
            return filePath.substring(lastSep + 1);
        }
        return filePath;
    }

    /**
     * Rejoins lines with System.lineSeparator(), so the original line endings are replaced and a
     * trailing newline is dropped; lines "a" and "b" give "a" + separator + "b". An empty file, a
     * null stream or a read error yields null.
     */
    private static String readFile2String(File file, String charsetName) {
        if (file == null) {
            return null;
        }
        BufferedReader reader = null;
        InputStreamReader inputStreamReader = null;
        FileInputStream fis = null;
        try {
            fis = SdCardFileOperateUtils.getFileInputStream(file);
            if (fis == null) {
                return null;
            }
            if (StringUtils.isBlank(charsetName)) {
                inputStreamReader = new InputStreamReader(fis);
            } else {
                inputStreamReader = new InputStreamReader(fis, charsetName);
            }
            reader = new BufferedReader(inputStreamReader);
            String lineSeparator = System.lineSeparator();
            StringBuilder sb = new StringBuilder();
            while (true) {
                String line = reader.readLine();
                if (line == null) {
                    break;
                }
                sb.append(line).append(lineSeparator);
            }
            // Drop the separator appended after the last line.
            if (sb.length() >= lineSeparator.length()) {
                return sb.delete(sb.length() - lineSeparator.length(), sb.length()).toString();
            }
            // Only an empty file gets here, because each line read appends at least one separator.
            LogUtil.logErrorArgs("RxFileUtils", sb.length(), " builder.length...");
            return null;
        } catch (IOException e) {
            LogUtil.logError("RxFileUtils", "read file failed.");
            return null;
        } finally {
            StreamUtils.closeQuietly(reader);
            StreamUtils.closeQuietly(inputStreamReader);
            StreamUtils.closeQuietly(fis);
        }
    }

    /**
     * Creates the file and its parent directories first; with append false, existing content is
     * truncated before writing.
     */
    private static boolean writeFileFromString(File file, String content, boolean append) {
        if (file == null || content == null) {
            return false;
        }
        if (!createOrExistsFile(file)) {
            return false;
        }
        FileWriter fileWriter = null;
        try {
            // FileWriter encodes with the platform default charset, not the charset that readers
            // pass to readFile2String.
            fileWriter = new FileWriter(file, append);
            fileWriter.write(content);
            fileWriter.flush();
            return true;
        } catch (IOException e) {
            LogUtil.logError("RxFileUtils", "write file failed.");
            return false;
        } finally {
            StreamUtils.closeQuietly(fileWriter);
        }
    }
}
