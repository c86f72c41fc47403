package backup.media;

import android.content.Context;
import android.os.Bundle;

import app.backup.model.BaseModule;
import app.backup.media.MediaFileManager2;

/**
 * Document module of a storage: the restore of DocumentBackup, with the item totals of the
 * documents on that storage for the selection screen ("doc", code 506).
 */
public class BaseDocBackup extends DocumentBackup {
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long backupTotal, int bkType) {
        return getModuleItemTotal(context, 506, "doc");
    }

    /**
     * Count and size of the documents of a storage.
     *
     * @param context context
     * @param code media code of the storage (506 internal, 515 SD card)
     * @param name module name
     * @return ModuleCount and ModuleSize, or null when the documents cannot be counted
     */
    public Bundle getModuleItemTotal(Context context, int code, String name) {
        BaseModule module = MediaFileManager2.getMediaCount(context, code, name);
        if (module == null) {
            return null;
        }
        Bundle bundle = new Bundle();
        bundle.putInt("ModuleCount", module.getTotalNum());
        bundle.putLong("ModuleSize", module.getRealSize());
        return bundle;
    }
}
