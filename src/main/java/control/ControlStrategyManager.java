package control;

import android.content.Context;

import com.huawei.android.backup.service.utils.FileHelper;

import app.util3.LogUtil;

/**
 * Control strategy of the engine: the storage locations a client works on (storage type 9 is the
 * internal upgrade backup), looked up again on each reload.
 */
public final class ControlStrategyManager {
    private static final String TAG = "ControlStrategyManager";

    private ControlStrategyManager() {
    }

    /**
     * Takes the storage type a client works on and looks up the storage locations again.
     *
     * @param context context
     * @param type storage type of the client
     */
    public static void reloadStrategy(Context context, int type) {
        if (context != null) {
            FileHelper.initStorageLocations(context.getApplicationContext());
        }
        LogUtil.logInfoArgs(TAG, "reloadStrategy, storage type = ", type);
    }
}
