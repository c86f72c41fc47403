/*
 * Lazily created singleton that wraps an a_2 adapter built from the first caller's context and
 * listener. Both report methods pass the stored context to adapter.h, differing only in the
 * boolean flag and the period argument.
 */
package power.monitor;

import com.huawei.android.powerkit.adapter.PowerKitListener;

import android.content.Context;
import android.os.RemoteException;

/**
 * PowerkitManager
 */
public class PowerKitManager {
    /**
     * Volatile so the double-checked locking below publishes a fully constructed instance.
     */
    public static volatile PowerKitManager INSTANCE;

    public com.huawei.android.powerkit.adapter.a_2 adapter = null;
    public Context context;

    public PowerKitManager(Context context, PowerKitListener listener) {
        this.context = context;
        adapter = new com.huawei.android.powerkit.adapter.a_2(context, listener);
    }

    /**
     * Only the first caller's context and listener are used; later arguments are ignored.
     */
    public static PowerKitManager getInstance(Context context, PowerKitListener listener) {
        if (INSTANCE == null) {
            synchronized (PowerKitManager.class) {
                // The second check inside the lock stops two racing threads from each creating an
                // instance.
                if (INSTANCE == null) {
                    INSTANCE = new PowerKitManager(context, listener);
                }
            }
        }
        return INSTANCE;
    }

    public boolean reportBaseLineUsing(String packageName, int seqNum, long baseLineUsingPeriod, String deviceId)
        throws RemoteException {
        return adapter.h(context, true, packageName, seqNum, baseLineUsingPeriod, deviceId);
    }

    public boolean reportOverUsing(String packageName, int seqNum, String deviceId) throws RemoteException {
        // -1L is passed in place of a baseline period.
        return adapter.h(context, false, packageName, seqNum, -1L, deviceId);
    }
}
