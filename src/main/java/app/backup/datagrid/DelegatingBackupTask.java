/*
 * Answers every BackupItemProvider query by forwarding it unchanged to a BackupOperationImpl built
 * in the constructor, so module data loads as soon as the task is made.
 */
package app.backup.datagrid;

import android.app.Activity;
import android.os.Message;

import java.util.List;

import app.backup.contract.BackupItemProvider;
import app.backup.model2.BackupItem;

/**
 * Adapter implementation of BackupItemProvider that delegates to an internal BackupOperationImpl.
 */
public class DelegatingBackupTask extends RemoteOperationTask implements BackupItemProvider {

    public BackupItemProvider delegate;

    /**
     * Passes a null activity, so a failed module load neither relaunches the app nor finishes a
     * screen; the queries then see no items.
     */
    public DelegatingBackupTask() {
        this(null);
    }

    /**
     * No method checks delegate for null, so it must stay set after construction.
     */
    public DelegatingBackupTask(Activity activity) {
        delegate = new BackupOperationImpl(activity);
    }

    @Override
    public int getItemModeTotal(BackupItem item) {
        return delegate.getItemModeTotal(item);
    }

    @Override
    public int getItemIndex(String name) {
        return delegate.getItemIndex(name);
    }

    @Override
    public List<BackupItem> getItems() {
        return delegate.getItems();
    }

    @Override
    public String getBackupPath() {
        return delegate.getBackupPath();
    }

    @Override
    public String[] getItemNames() {
        return delegate.getItemNames();
    }

    @Override
    public Integer[] getItemCounts() {
        return delegate.getItemCounts();
    }

    @Override
    public BackupItem getItemByName(String name) {
        return delegate.getItemByName(name);
    }

    @Override
    public BackupItem getItemFromMessage(Message msg) {
        return delegate.getItemFromMessage(msg);
    }

    @Override
    public int getModuleCount() {
        return delegate.getModuleCount();
    }
}
