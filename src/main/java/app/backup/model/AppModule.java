/*
 * Holds the display and backup state of one installed app as a plain record. Every field is
 * public, and most have a getter and setter that read or write it unchanged. The int passed to
 * either constructor goes to BaseModule as the module type, and the two-argument constructor also
 * stores the title. setAppSize is the only setter that alters its input: it replaces a negative
 * size with 0.
 */
package app.backup.model;

import android.graphics.drawable.Drawable;

public class AppModule extends BaseModule {
    public String appName;
    public long appSize;
    public String apkPath;
    /**
     * backupSelected and selected are separate flags. isBackupSelected and setBackupSelected touch
     * only backupSelected, and isSelected and setSelected touch only selected, so setting one
     * leaves the other as it was.
     */
    public boolean backupSelected;
    public String dataPath;
    public Drawable icon;
    public boolean deleted = false;
    public long lastModified;
    public boolean running;
    public boolean selected;
    public boolean systemApp;
    public String title;
    public String packageName;
    public int position;
    public int progress;
    public String path;
    public int sortOrder;
    public int state;
    public int status;
    public String version;
    public int versionCode;
    public int fileCount;

    /**
     * Only the type is set, through BaseModule; title and every other field keep their defaults
     * (null, 0 or false, with deleted explicitly false).
     */
    public AppModule(int type) {
        super(type);
    }

    public AppModule(int type, String title) {
        super(type);
        this.title = title;
    }

    public void setSortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public String getPackageName() {
        return this.packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public boolean isBackupSelected() {
        return this.backupSelected;
    }

    public void setBackupSelected(boolean backupSelected) {
        this.backupSelected = backupSelected;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public int getProgress() {
        return this.progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    /**
     * The parameter is named path but it writes apkPath. It does not write the separate path
     * field, which only setPath sets and getPath reads.
     */
    public void setApkPath(String path) {
        this.apkPath = path;
    }

    public long getAppSize() {
        return appSize;
    }

    public int getFileCount() {
        return fileCount;
    }

    public long getLastModified() {
        return lastModified;
    }

    public String getDataPath() {
        return dataPath;
    }

    public String getPath() {
        return path;
    }

    public String getAppName() {
        return appName;
    }

    public int getPosition() {
        return position;
    }

    public int getState() {
        return state;
    }

    public String getVersion() {
        return version;
    }

    public Drawable getIcon() {
        return icon;
    }

    public int getStatus() {
        return status;
    }

    public boolean isDeleted() {
        return deleted;
    }

    public String getTitle() {
        return title;
    }

    public boolean isRunning() {
        return running;
    }

    public boolean isSelected() {
        return selected;
    }

    public boolean isSystemApp() {
        return systemApp;
    }

    public void setAppSize(long appSize) {
        // A negative size is stored as 0, so a value set through here is never below zero. Writing
        // the public field directly skips this check. Example: setAppSize(-1) stores 0, and
        // setAppSize(2048) stores 2048.
        if (appSize < 0) {
            appSize = 0;
        }
        this.appSize = appSize;
    }

    public void setFileCount(int fileCount) {
        this.fileCount = fileCount;
    }

    public void setLastModified(long lastModified) {
        this.lastModified = lastModified;
    }

    public void setRunning(boolean running) {
        this.running = running;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    public void setDeleted(boolean deleted) {
        this.deleted = deleted;
    }

    public void setDataPath(String dataPath) {
        this.dataPath = dataPath;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setPosition(int position) {
        this.position = position;
    }

    public void setState(int state) {
        this.state = state;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setIcon(Drawable icon) {
        this.icon = icon;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setSystemApp(boolean systemApp) {
        this.systemApp = systemApp;
    }
}
