package power.monitor;

import com.huawei.android.powerkit.adapter.PowerKitListener;

import android.content.Context;
import android.os.RemoteException;

/**
 * PowerkitManager
 */
public class PowerKitManager {
    /**
     * Double-checked locking needs volatile so other threads never see a half-built instance.
     */
    public static volatile PowerKitManager INSTANCE;

    public com.huawei.android.powerkit.adapter.a_2 adapter = null;
    public Context context;

    public PowerKitManager(Context mcontext, com.huawei.android.powerkit.adapter.PowerKitListener deviceUtils) {
        this.context = mcontext;
        adapter = new com.huawei.android.powerkit.adapter.a_2(mcontext, deviceUtils);
    }

    /**
     * Only the first caller's context and deviceUtils are used; later arguments are ignored.
     */
    public static PowerKitManager getInstance(Context mcontext, com.huawei.android.powerkit.adapter.PowerKitListener deviceUtils) {
        if (INSTANCE == null) {
            synchronized (PowerKitManager.class) {
                if (INSTANCE == null) {
                    INSTANCE = new PowerKitManager(mcontext, deviceUtils);
                }
            }
        }
        return INSTANCE;
    }

    public boolean reportBaseLineUsing(String packageName, int seqNum, long baseLineUsingPeriod, String deviceId)
        throws RemoteException {
        // Baseline and over-use reports share one call. Baseline passes true and its period, while
        // over-use passes false and -1.
        return adapter.h(context, true, packageName, seqNum, baseLineUsingPeriod, deviceId);
    }

    public boolean reportOverUsing(String packageName, int seqNum, String deviceId) throws RemoteException {
        return adapter.h(context, false, packageName, seqNum, -1L, deviceId);
    }
}
