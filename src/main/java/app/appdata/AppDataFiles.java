package app.appdata;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

/**
 * The data files of one app staged under a directory: appPath/&lt;package&gt;.
 */
public class AppDataFiles {
    private final File root;

    public AppDataFiles(String packageName, String appPath) {
        this.root = new File(appPath, packageName);
    }

    public File getRoot() {
        return root;
    }

    /**
     * @return every file below the root, empty when the root is missing
     */
    public List<File> listFiles() {
        List<File> files = new ArrayList<>();
        collect(root, files);
        return files;
    }

    private static void collect(File dir, List<File> out) {
        File[] children = dir.listFiles();
        if (children == null) {
            return;
        }
        for (File child : children) {
            if (child.isDirectory()) {
                collect(child, out);
            } else {
                out.add(child);
            }
        }
    }
}
