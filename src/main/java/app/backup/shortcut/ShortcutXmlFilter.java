/*
 * Copies shortcuts.xml line by line into a temporary sibling file, leaving out pin lines inside
 * the first contacts package block, then renames the copy over the source. Matching uses plain
 * prefix tests on whole lines, so each tag must start its own line with no indentation. A write
 * error, an IOException or a failed rename returns false.
 */
package app.backup.shortcut;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.PrintWriter;
import java.nio.charset.StandardCharsets;

import app.util.StreamUtils;
import app.util3.LogUtil;
import com.huawei.android.backup.service.utils.FileHelper;

public class ShortcutXmlFilter {
    /**
     * Rewrites shortcuts.xml in the given directory, dropping the "<pin value" lines
     * of the first com.huawei.contacts package block.
     */
    public static boolean removePinnedShortcuts(String path) {
        if (path == null) {
            return false;
        }
        BufferedReader bufferedReader = null;
        PrintWriter printWriter = null;
        File tmpFile = new File(path, "shortcuts.xml");
        File newFile = new File(path, "shortcuts_tmp.xml");
        // A leftover copy from an earlier run is deleted and the result is only logged;
        // FileOutputStream would truncate it anyway.
        if (newFile.exists()) {
            LogUtil.logInfoArgs("BackupShortcutConstants", new Object[]{"existed xml file isDeleted ?", newFile.delete()});
        }
        try {
            bufferedReader = new BufferedReader(new InputStreamReader(new FileInputStream(tmpFile), StandardCharsets.UTF_8));
            printWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(new FileOutputStream(newFile), StandardCharsets.UTF_8)));
            String str = null;
            boolean record = false;
            boolean isRemovedPackage = false;
            while (true) {
                str = bufferedReader.readLine();
                if (str == null) {
                    break;
                }
                // Once the first block has closed, isRemovedPackage stops record from turning on
                // again, so later blocks for the same package are kept whole.
                if (!isRemovedPackage && str.startsWith("<package package-name=\"com.huawei.contacts\"")) {
                    record = true;
                }
                // This runs before the filter below, so the closing line itself is still written.
                if (record && str.startsWith("</package>")) {
                    isRemovedPackage = true;
                    record = false;
                }
                if (!(record && str.startsWith("<pin value"))) {
                    printWriter.println(str);
                    printWriter.flush();
                }
            }
            // PrintWriter hides IOExceptions, so checkError is how a failed write is found here.
            if (printWriter.checkError()) {
                FileHelper.deleteRecursively(newFile);
                return false;
            }
            // The rename replaces shortcuts.xml; it is deleted first only if the rename cannot replace it.
            if (!newFile.renameTo(tmpFile)) {
                LogUtil.logInfoArgs("BackupShortcutConstants", "tmp file isDeleted ? ", tmpFile.delete());
                if (!newFile.renameTo(tmpFile)) {
                    // The temporary copy is deleted only while the original still exists;
                    // otherwise it is kept as the only copy of the data.
                    if (tmpFile.exists()) {
                        FileHelper.deleteRecursively(newFile);
                    }
                    return false;
                }
            }
            return true;
        } catch (IOException e) {
            LogUtil.logErrorArgs("BackupShortcutConstants", "Fail to write read file.", e.getClass());
            return false;
        } finally {
            StreamUtils.closeQuietly(bufferedReader);
            StreamUtils.closeQuietly(printWriter);
        }
    }
}
