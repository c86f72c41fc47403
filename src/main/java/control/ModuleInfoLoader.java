package control;

import android.content.Context;

import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

import app.util3.LogUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Finds out once, in the background, which of the provider modules (BackupConstant
 * getModuleUriMap) have their provider on this device, so module lists need not ask every
 * provider again. A listener set before the load ends is told when it ends.
 */
public final class ModuleInfoLoader {
    private static final String TAG = "ModuleInfoLoader";

    private static final ModuleInfoLoader INSTANCE = new ModuleInfoLoader();

    private final Map<String, Boolean> providers = new HashMap<>();

    private Context context;

    private boolean isLoading = false;

    private boolean isLoadDone = false;

    private LoadListener listener;

    private ModuleInfoLoader() {
    }

    public static ModuleInfoLoader getInstance() {
        return INSTANCE;
    }

    /**
     * Starts the load in the background unless it runs or ran.
     *
     * @param context context
     */
    public void load(Context context) {
        synchronized (this) {
            if (context == null || isLoading || isLoadDone) {
                return;
            }
            this.context = context.getApplicationContext();
            isLoading = true;
        }
        new Thread(this::loadProviders, "ModuleInfoLoader").start();
    }

    public synchronized boolean isLoadDone() {
        return isLoadDone;
    }

    /**
     * Makes sure the result is there, loading on the calling thread when no load ran.
     */
    public void preload() {
        boolean isNeeded;
        synchronized (this) {
            isNeeded = !isLoadDone && !isLoading && context != null;
            if (isNeeded) {
                isLoading = true;
            }
        }
        if (isNeeded) {
            loadProviders();
        }
    }

    /**
     * Sets the listener told when the load ends; told at once when it has ended.
     *
     * @param listener listener, null to remove
     */
    public void setLoadListener(LoadListener listener) {
        boolean isDone;
        synchronized (this) {
            this.listener = listener;
            isDone = isLoadDone;
            if (isDone) {
                this.listener = null;
            }
        }
        if (isDone && listener != null) {
            listener.onLoadDone();
        }
    }

    /**
     * Whether the provider of a module is on this device.
     *
     * @param context context
     * @param module module name
     * @return true when the provider answers
     */
    public boolean isProviderAvailable(Context context, String module) {
        synchronized (this) {
            Boolean known = providers.get(module);
            if (known != null) {
                return known;
            }
        }
        boolean isAvailable = checkProvider(context, module);
        synchronized (this) {
            providers.put(module, isAvailable);
        }
        return isAvailable;
    }

    private static boolean checkProvider(Context context, String module) {
        String uri = BackupConstant.getModuleUriMap().get(module);
        return uri != null && BackupServiceUtils.isUriExist(context, uri, module);
    }

    private void loadProviders() {
        Map<String, Boolean> found = new HashMap<>();
        for (String module : BackupConstant.getModuleUriMap().keySet()) {
            found.put(module, checkProvider(context, module));
        }
        LoadListener toTell;
        synchronized (this) {
            providers.putAll(found);
            isLoading = false;
            isLoadDone = true;
            toTell = listener;
            listener = null;
        }
        LogUtil.logInfoArgs(TAG, "load done, providers = ", found.size());
        if (toTell != null) {
            toTell.onLoadDone();
        }
    }
}
