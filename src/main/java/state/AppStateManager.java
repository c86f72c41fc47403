package state;

import android.content.Context;

import appdata.AppContext;
import app.util3.LogUtil;

/**
 * Process-wide state the backup screens set up before they talk to the backup engine: the
 * application context that the engine-side helpers read through AppContext. A screen calls init
 * when it is created; later calls set the same application context again.
 */
public final class AppStateManager {
    private static final String TAG = "AppStateManager";

    private static final AppStateManager INSTANCE = new AppStateManager();

    private AppStateManager() {
    }

    public static AppStateManager getInstance() {
        return INSTANCE;
    }

    /**
     * Hands the application context of the given context to the engine's context holder. A null
     * context is ignored.
     *
     * @param context any context of the app
     */
    public void init(Context context) {
        if (context == null) {
            LogUtil.logError(TAG, "init, context is null");
            return;
        }
        AppContext.init(context);
    }
}
