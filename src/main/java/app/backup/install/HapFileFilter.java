/*
 * Filter that accepts only regular files whose name ends in ".hap".
 */
package app.backup.install;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts HAP files.
 */
public class HapFileFilter implements FileFilter {
    @Override
    public boolean accept(File file) {
        // The suffix check is case-sensitive, so "A.HAP" fails; null and directories are rejected.
        return file != null && file.isFile() && file.getName().endsWith(".hap");
    }
}
