package app.backup.media;

import android.content.Context;

import java.util.Set;

/**
 * What MediaFileUtil.getSdcardMediaFiles lists: the source files of one module on the SD card and
 * where their copies go.
 */
public class SdcardMediaOptions {
    private final Context context;

    private final int moduleType;

    private final String moduleName;

    private final Set<String> paths;

    private final String rootPath;

    private final String destParentDir;

    /**
     * @param context context (finds the storage root when neither rootPath nor destParentDir is given)
     * @param moduleType media type of the module
     * @param moduleName module name; the copies go to its "_SDCARD" folder
     * @param paths source file paths
     * @param rootPath storage root of the copies, may be null
     * @param destParentDir parent directory of the copies, may be null
     */
    public SdcardMediaOptions(Context context, int moduleType, String moduleName, Set<String> paths, String rootPath,
        String destParentDir) {
        this.context = context;
        this.moduleType = moduleType;
        this.moduleName = moduleName;
        this.paths = paths;
        this.rootPath = rootPath;
        this.destParentDir = destParentDir;
    }

    public Context getContext() {
        return context;
    }

    public int getModuleType() {
        return moduleType;
    }

    public String getModuleName() {
        return moduleName;
    }

    public Set<String> getPaths() {
        return paths;
    }

    public String getRootPath() {
        return rootPath;
    }

    public String getDestParentDir() {
        return destParentDir;
    }
}
