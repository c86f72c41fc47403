/*
 * Stand-in for the vendor's system AIDL interface
 * com.huawei.harassmentinterception.service.IHarassmentInterceptionService (call block list
 * service). Only the AIDL shape: the interface and a Stub that resolves local binders.
 */
package com.huawei.harassmentinterception.service;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

/**
 * Adds and removes block list entries.
 */
public interface IHarassmentInterceptionService extends IInterface {
    int addPhoneNumberBlockItem(Bundle item, int type, int source) throws RemoteException;

    int removePhoneNumberBlockItem(Bundle item, int type, int source) throws RemoteException;

    /**
     * Local binder of the service.
     */
    abstract class Stub extends Binder implements IHarassmentInterceptionService {
        private static final String DESCRIPTOR =
            "com.huawei.harassmentinterception.service.IHarassmentInterceptionService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @return the service behind a binder of this process, or null (no remote proxy here)
         */
        public static IHarassmentInterceptionService asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IHarassmentInterceptionService ? (IHarassmentInterceptionService) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
