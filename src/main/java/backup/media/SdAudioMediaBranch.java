/*
 * Inherits all AudioMediaBranch behaviour except the data-item total bundle, which uses code 513
 * and module name audio_sd.
 */
package backup.media;

import android.content.Context;
import android.os.Bundle;

public class SdAudioMediaBranch extends AudioMediaBranch {
    private static final String MODULE_NAME = "audio_sd";

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long dataTotal, int mode) {
        return getModuleInfoBundle(context, 513,
                MODULE_NAME);
    }
}
