/*
 * Forwards playback events from a CombineBackupVideoView. When the surface is ready, this listener
 * is passed to SurfaceTextureHelper. Progress updates go, with the stored activity, to a static
 * method on CombineUpgradeExecuteActivity.
 */
package upgrade;

import com.huawei.android.backup.base.widget.CombineBackupVideoView;
import com.huawei.android.common.activity.CombineUpgradeExecuteActivity;

import app.login.SurfaceTextureHelper;

public final class CombineUpgradeVideoListener implements
    CombineBackupVideoView.PlaybackListener {
    /**
     * Set once in the constructor and passed along with every progress update.
     */
    public final CombineUpgradeExecuteActivity activity;

    /**
     * Upgrade video listener
     *
     * @param activity activity
     */
    public CombineUpgradeVideoListener(CombineUpgradeExecuteActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onSurfaceReady() {
        SurfaceTextureHelper.onSurfaceTextureAvailable(this);
    }

    @Override
    public void onProgress(int remainPercent, int remainTime) {
        CombineUpgradeExecuteActivity.invokeUpdateVideoState(activity, remainPercent,
            remainTime);
    }
}
