package app.navigation;

import app.backup.model.BaseModule;
import app.backup.model.SortableModule;

import report.BackupTask;

import java.util.List;

/**
 * The selection of an internal-storage (upgrade) backup as handed to the auto-backup detail
 * report; it carries the same lists as any other backup task.
 */
public class BackupTaskInfo extends BackupTask {
    public BackupTaskInfo(List<BaseModule> modules, List<BaseModule> appGridModules,
        List<SortableModule> sortableModules) {
        super(modules, appGridModules, sortableModules);
    }
}
