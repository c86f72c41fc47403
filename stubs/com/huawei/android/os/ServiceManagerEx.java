/*
 * Stand-in for the vendor's system API com.huawei.android.os.ServiceManagerEx, mapped onto the
 * framework's hidden ServiceManager.
 */
package com.huawei.android.os;

import android.os.IBinder;
import android.os.ServiceManager;

/**
 * System service lookup by registered name.
 */
public final class ServiceManagerEx {
    private ServiceManagerEx() {
    }

    /**
     * @return the service's binder, or null when no service has that name
     */
    public static IBinder getService(String name) {
        return name == null ? null : ServiceManager.getService(name);
    }
}
