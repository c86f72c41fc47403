package appdata;

import android.content.Context;

import app.util3.LogUtil;

/**
 * Process-wide holder of the application context for the backup engine, and whether this
 * platform lets the engine move app data through the zygote socket (the framework offers
 * dalvik.system.Zygote.ctrlSockets, which BackupLogicService drives). Without it only the APKs of
 * third-party apps are taken.
 */
public final class AppContext {
    private static final String TAG = "AppContext";

    /**
     * APPDataFlag of the backup bundle: the app data is taken with the APK.
     */
    public static final int APP_DATA_WITH_APK = 1;

    /**
     * APPDataFlag of the backup bundle: the APK only.
     */
    public static final int APP_DATA_APK_ONLY = 0;

    private static volatile Context appContext = null;
    private static volatile Boolean socketSupported = null;

    private AppContext() {
    }

    /**
     * Keeps the application context of the given context; a null context is ignored.
     *
     * @param context any context
     */
    public static void init(Context context) {
        if (context == null) {
            LogUtil.logError(TAG, "init, context is null");
            return;
        }
        Context app = context.getApplicationContext();
        appContext = app == null ? context : app;
    }

    public static Context getContext() {
        return appContext;
    }

    /**
     * Whether the framework offers the zygote socket control the app-data transfer needs. Looked
     * up once.
     *
     * @return true when supported
     */
    public static boolean isSupportSocket() {
        Boolean supported = socketSupported;
        if (supported == null) {
            supported = detectSocketSupport();
            socketSupported = supported;
            LogUtil.logInfoArgs(TAG, "socket supported: ", supported);
        }
        return supported;
    }

    public static boolean isSocketSupported() {
        return isSupportSocket();
    }

    /**
     * APPDataFlag put into the backup bundle of the app module.
     *
     * @return APP_DATA_WITH_APK when app data can be taken, else APP_DATA_APK_ONLY
     */
    public static int getAppDataFlag() {
        return isSupportSocket() ? APP_DATA_WITH_APK : APP_DATA_APK_ONLY;
    }

    private static boolean detectSocketSupport() {
        try {
            Class.forName("dalvik.system.Zygote").getMethod("ctrlSockets", Integer.TYPE, Integer.TYPE);
            return true;
        } catch (ClassNotFoundException | NoSuchMethodException e) {
            return false;
        } catch (LinkageError | SecurityException e) {
            LogUtil.logError(TAG, "detect socket support error");
            return false;
        }
    }
}
