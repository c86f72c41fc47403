package backup.media;

import android.content.Context;
import android.os.Bundle;

/**
 * Reports its item total through getModuleItemTotal with 515 and "doc_sd"; backupTotal and bkType
 * are ignored.
 */
public class SdCardDocBackup extends BaseDocBackup {
    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long backupTotal, int bkType) {
        return getModuleItemTotal(context, 515, "doc_sd");
    }
}
