/*
 * Filters directory listings down to regular files whose names end in ".apk".
 */
package app.backup.install;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts APK files.
 */
public class ApkFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // The suffix check is case-sensitive, so "app.APK" is rejected.
        return file != null && file.isFile() && file.getName().endsWith(".apk");
    }
}
