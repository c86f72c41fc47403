/*
 * Stand-in for the AIDL interface com.huawei.common.service.IDecisionCallback of the vendor's
 * decision (recommendation) service. Only the AIDL shape: the interface and its abstract Stub.
 */
package com.huawei.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Receives the result of one decision event.
 */
public interface IDecisionCallback extends IInterface {
    void onResult(Map result) throws RemoteException;

    /**
     * Local binder of the callback.
     */
    abstract class Stub extends Binder implements IDecisionCallback {
        private static final String DESCRIPTOR = "com.huawei.common.service.IDecisionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
