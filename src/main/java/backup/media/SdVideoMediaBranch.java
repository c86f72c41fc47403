/*
 * Inherits all VideoMediaBranch behaviour except the data-item total bundle, which uses code 514
 * and module name video_sd.
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;

public class SdVideoMediaBranch extends VideoMediaBranch {
    private static final String MODULE_NAME = "video_sd";

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long dataTotal, int mode) {
        return getModuleInfoBundle(context, 514,
                MODULE_NAME);
    }
}
