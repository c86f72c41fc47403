package report;

import app.backup.model.BaseModule;
import app.backup.model.SortableModule;

import java.util.ArrayList;
import java.util.List;

/**
 * What a backup or restore run covers, as handed to the BI reports: the grid modules, the app
 * grid modules and the sortable (settings and contact account) leaves, plus how the run was
 * started. The lists are copied, so later changes to the selection do not reach a report.
 */
public class BackupTask {
    private final List<BaseModule> modules;

    private final List<BaseModule> allModules;

    private final List<SortableModule> sortableModules;

    /**
     * True for a single-record (next version) restore.
     */
    private boolean next;

    /**
     * True for a restore of a combined record.
     */
    private boolean combine;

    public BackupTask(List<BaseModule> modules, List<BaseModule> allModules,
        List<SortableModule> sortableModules) {
        this.modules = modules == null ? new ArrayList<>() : new ArrayList<>(modules);
        this.allModules = allModules == null ? new ArrayList<>() : new ArrayList<>(allModules);
        this.sortableModules = sortableModules == null ? new ArrayList<>() : new ArrayList<>(sortableModules);
    }

    public List<BaseModule> getModules() {
        return modules;
    }

    public List<BaseModule> getAllModules() {
        return allModules;
    }

    public List<SortableModule> getSortableModules() {
        return sortableModules;
    }

    /**
     * The restore screen sets this from its single-record flag.
     */
    public void setSelectAll(boolean singleRecord) {
        this.next = singleRecord;
    }

    public void setCombineRestore(boolean combineRestore) {
        this.combine = combineRestore;
    }

    public boolean isNext() {
        return next;
    }

    public boolean isCombine() {
        return combine;
    }
}
