package app.intent;

import app.backup.store.BackupStore;

/**
 * SettingsHelper
 *
 */
public class SettingsHelper {
    /**
     * getSetting
     *
     * @param item backup store item
     * @return String
     */
    public static String getSetting(BackupStore item) {
        // A null item reads as an empty string rather than null.
        if (item == null) {
            return "";
        }

        // The setting is read from the item's extension field.
        return item.getExtension();
    }

    /**
     * set Setting
     *
     * @param item backup store item
     * @param value value
     */
    public static void setSetting(BackupStore item, String value) {
        if (item == null) {
            return;
        }

        // Writes go to the item's name field; a null item is ignored.
        item.setName(value);
    }

    /**
     * set SecondarySetting
     *
     * @param item backup store item
     * @param value value
     */
    public static void setSecondarySetting(BackupStore item, String value) {
        if (item == null) {
            return;
        }

        // The secondary setting is stored as the item's file path.
        item.setFilePath(value);
    }
}
