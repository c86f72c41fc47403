package com.huawei.android.backup.common.application;

import android.app.Application;
import android.content.Context;

import appdata.AppContext;
import app.util3.LogUtil;
import backup.db.UpgradeDbHelper;

/**
 * Base Application of the app's process: the service side (backup engine, stores, ciphers) reaches
 * the process context through getInstance() / getContext() without knowing the UI application
 * class. The UI application (HwBackupBaseApplication) extends it.
 */
public class HwBackupServiceBaseApplication extends Application {
    private static final String TAG = "HwBackupServiceBaseApplication";

    private static volatile HwBackupServiceBaseApplication serviceInstance = null;

    /**
     * True while the app runs a job that must not talk to the user or to other apps (no
     * notifications to the cloud app); set by the code that starts such a run.
     */
    private volatile boolean silentMode = false;

    private volatile boolean agreementInitDone = false;

    /**
     * The application of this process, or null before its onCreate.
     *
     * @return HwBackupServiceBaseApplication
     */
    public static HwBackupServiceBaseApplication getInstance() {
        return serviceInstance;
    }

    /**
     * The application context of this process, or null before the application's onCreate.
     *
     * @return Context
     */
    public static Context getContext() {
        HwBackupServiceBaseApplication application = serviceInstance;
        if (application == null) {
            return null;
        }
        Context context = application.getApplicationContext();
        return context == null ? application : context;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // The first created instance is kept, as the subclass does for its own field.
        if (serviceInstance == null) {
            serviceInstance = this;
        }
        LogUtil.initContext(getContext());
    }

    /**
     * Prepares the parts of the process that may only start once the user has accepted (or is
     * about to accept) the agreement: the process-wide context the backup engine uses. Runs once;
     * later calls do nothing.
     */
    public void initAfterAgreement() {
        if (agreementInitDone) {
            LogUtil.logInfo(TAG, "initAfterAgreement already done");
            return;
        }
        Context context = getContext();
        if (context == null) {
            LogUtil.logError(TAG, "initAfterAgreement, no context");
            return;
        }
        LogUtil.init(context);
        AppContext.init(context);
        agreementInitDone = true;
        LogUtil.logInfo(TAG, "initAfterAgreement done");
    }

    public boolean isAgreementInitDone() {
        return agreementInitDone;
    }

    public boolean isSilentMode() {
        return silentMode;
    }

    public void setSilentMode(boolean isSilent) {
        silentMode = isSilent;
        LogUtil.logInfoArgs(TAG, "setSilentMode: ", isSilent);
    }

    /**
     * Closes the app's own database (the upgrade report store) if it has been opened; the next
     * getInstance(...).getWritableDatabase() opens it again. Used when the theme changes and the
     * screens are rebuilt.
     */
    public void closeDatabase() {
        UpgradeDbHelper helper = UpgradeDbHelper.instance;
        if (helper == null) {
            return;
        }
        try {
            helper.close();
            LogUtil.logInfo(TAG, "closeDatabase done");
        } catch (IllegalStateException e) {
            LogUtil.logError(TAG, "closeDatabase error");
        }
    }
}
