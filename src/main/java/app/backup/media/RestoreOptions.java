/*
 * Mutable holder of restore parameters (context, root path, database path, mode, label and path
 * set), exposed both as public fields and as plain getter and setter pairs. Unlike BackupOptions
 * it has no status field, and no method validates or copies the values.
 */
package app.backup.media;

import android.content.Context;

import java.util.Set;

public class RestoreOptions {

    public Context context;
    public String rootPath;
    public String dbPath;
    public int mode;
    public String label;
    public Set<String> paths;

    public Context getContext() {
        return context;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public String getRootPath() {
        return rootPath;
    }

    public void setRootPath(String rootPath) {
        this.rootPath = rootPath;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getDbPath() {
        return dbPath;
    }

    public void setDbPath(String dbPath) {
        this.dbPath = dbPath;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public Set<String> getPaths() {
        return paths;
    }

    public void setPaths(Set<String> paths) {
        this.paths = paths;
    }
}
