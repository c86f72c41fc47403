package helper;

import android.os.Bundle;

import app.backup.datagrid.GridSelectOperation;
import app.backup.execute.ModuleGridAdapter;
import app.backup.model.AppModule;
import app.backup.model.BaseModule;
import app.backup3.BackupConfig;
import app.callback.CountCallback;

/**
 * Small helpers the restore selection screens use on modules, their grid adapters and the
 * selection operation.
 */
public final class ModuleHelper {
    /**
     * Result of the last check whether the record was made on this device.
     */
    private static volatile boolean deviceCheckFlag = false;

    private ModuleHelper() {
    }

    /**
     * The adapter reports every change of its checked count to the screen.
     */
    public static void bindAdapter(ModuleGridAdapter adapter, CountCallback screen) {
        if (adapter != null) {
            adapter.setSelectionListener(screen);
        }
    }

    /**
     * The code a screen dispatches a module by is its type (500 contact ... 530).
     */
    public static int getModuleCode(BaseModule module) {
        return module == null ? 0 : module.getType();
    }

    public static int getModuleType(BaseModule module) {
        return getModuleCode(module);
    }

    /**
     * Number of checked items of the module; 0 for a missing module.
     */
    public static int getCheckedNum(BaseModule module) {
        return module == null ? 0 : module.getCheckNum();
    }

    /**
     * Check state of an app leaf: 1 APK only, 2 data only, 3 both, -1 none.
     */
    public static int getModuleStatus(AppModule module) {
        return module == null ? -1 : module.getStatus();
    }

    public static void updateModuleStatus(AppModule module, int status) {
        if (module != null) {
            module.setStatus(status);
        }
    }

    /**
     * True when the record is restored with a password.
     */
    public static boolean isEncryptedBackup(GridSelectOperation operation) {
        return operation != null && operation.isPasswordSet();
    }

    /**
     * Hands the restore bundle to the execute screen, which reads it from BackupConfig.
     */
    public static void setRestoreBundle(Bundle bundle) {
        BackupConfig.getInstance().setExtras(bundle);
    }

    public static void setDeviceCheckFlag(boolean flag) {
        deviceCheckFlag = flag;
    }

    /**
     * Whether the record was made on this device, as last checked.
     */
    public static boolean isDeviceCheckFlag() {
        return deviceCheckFlag;
    }
}
