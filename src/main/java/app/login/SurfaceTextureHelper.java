/*
 * A default handler for surface-texture availability writes one debug line under the video view's
 * tag and does nothing else.
 */
package app.login;

import com.huawei.android.backup.base.widget.CombineBackupVideoView;

import app.util3.LogUtil;

public final class SurfaceTextureHelper {

    public static void onSurfaceTextureAvailable(CombineBackupVideoView.PlaybackListener playbackListener) {
        LogUtil.logDebug("CombineBackupVideoView", "default onSurfaceTextureAvailable");
    }
}
