package app.backup.contract;

import android.os.Bundle;
import android.os.Message;

/**
 * Receives the module information the service reports while a selection screen loads: the size of
 * one app's data (message 1068), the bundle of module counts and sizes (1061) and the end of the
 * loading of the non-app modules (1069).
 */
public interface RestoreEventHandler {
    /**
     * One app's data size; msg.obj carries the package name, the data bundle the sizes.
     */
    void setAppDataSize(Message message);

    /**
     * The module bundle the service returned for the queried modules.
     */
    void loadModuleData(Bundle modulesBundle);

    /**
     * Whether the modules other than the apps have finished loading.
     */
    void onVisibilityChanged(boolean visibility);
}
