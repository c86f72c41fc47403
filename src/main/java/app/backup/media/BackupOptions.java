/*
 * Mutable holder of backup parameters, exposed both as public fields and as getter and setter
 * pairs, with no validation or copying of the values. setBackupType and setTitle only forward to
 * setStatus and setLabel, so those pairs share storage.
 */
package app.backup.media;

import android.content.Context;

import java.util.Set;

public class BackupOptions {
    public Context context;
    public String rootPath;
    /**
     * Shared with setBackupType, so getStatus returns whichever of the two setters wrote last.
     */
    public int status;
    public String dbPath;
    public int mode;
    /**
     * Shared with setTitle in the same way, so getLabel returns the last value written by either.
     */
    public String label;
    public Set<String> paths;

    public Context getContext() {
        return context;
    }

    public String getRootPath() {
        return rootPath;
    }

    public int getStatus() {
        return status;
    }

    public String getDbPath() {
        return dbPath;
    }

    public int getMode() {
        return mode;
    }

    public String getLabel() {
        return label;
    }

    public Set<String> getPaths() {
        return paths;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setPaths(Set<String> paths) {
        this.paths = paths;
    }

    /**
     * The action type of the list (0 backup, 1 restore), kept as the status.
     */
    public void setBackupType(int type) {
        setStatus(type);
    }

    /**
     * The storage root title of a restore, kept as the label (the restore path of module 508).
     */
    public void setTitle(String title) {
        setLabel(title);
    }
}
