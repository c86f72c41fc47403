package app.intent;

import android.os.IBinder;

import com.huawei.android.os.ServiceManagerEx;

/**
 * IBinder getService
 *
 */
public class BinderHelper {
    /**
     * get Services
     *
     * @param service service
     * @return IBinder IBinder
     */
    public static IBinder getService(String service) {
        // Looks up a system service binder by its registered name through ServiceManagerEx.
        return ServiceManagerEx.getService(service);
    }
}
