/*
 * Turns a binder handle into an IRemoteClientCallback: a local implementation when the binder
 * lives in this process, otherwise a Proxy that only holds the binder handle.
 */
package com.huawei.android.backup.backupRemoteService;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

public interface IRemoteClientCallback extends IInterface {

    public static abstract class Stub extends Binder implements IRemoteClientCallback {

        public static IRemoteClientCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iInterface = obj.queryLocalInterface("com.huawei.android.backup.backupRemoteService.IRemoteClientCallback");
            // A null local interface means the binder is remote, so it gets wrapped. An object of
            // another type registered under the same descriptor is wrapped as well.
            return (iInterface == null || !(iInterface instanceof IRemoteClientCallback)) ? new Proxy(obj) : ((IRemoteClientCallback) iInterface);
        }

        public static class Proxy implements IRemoteClientCallback {
            public IBinder remote;

            public Proxy(IBinder obj) {
                remote = obj;
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }
}
