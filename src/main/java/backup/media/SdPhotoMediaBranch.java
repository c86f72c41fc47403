/*
 * Inherits all PhotoMediaBranch behaviour except the data-item total bundle, which uses code 512
 * and module name photo_sd.
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;

public class SdPhotoMediaBranch extends PhotoMediaBranch {
    private static final String MODULE_NAME = "photo_sd";

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long dataTotal, int mode) {
        return getModuleInfoBundle(context, 512,
                MODULE_NAME);
    }
}
