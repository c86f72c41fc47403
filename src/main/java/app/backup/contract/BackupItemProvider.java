package app.backup.contract;

import android.os.Message;

import java.util.List;

import app.backup.callback.EventSource;
import app.backup.model2.BackupItem;

/**
 * The items (modules and apps) of a backup in progress, as the execute screens show them. It is
 * the task that asks the service for the backup, so the screens bind it like any EventSource.
 */
public interface BackupItemProvider extends EventSource {
    /**
     * Total count of an item used for its progress, by the item's kind.
     */
    int getItemModeTotal(BackupItem item);

    /**
     * Position of the item with this name, or -1.
     */
    int getItemIndex(String name);

    List<BackupItem> getItems();

    /**
     * Folder the backup is written to.
     */
    String getBackupPath();

    String[] getItemNames();

    Integer[] getItemCounts();

    /**
     * The item with this name, or null.
     */
    BackupItem getItemByName(String name);

    /**
     * The item a service message is about (by the module name it carries), or null.
     */
    BackupItem getItemFromMessage(Message msg);

    int getModuleCount();
}
