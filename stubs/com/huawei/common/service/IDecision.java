/*
 * Stand-in for the AIDL interface com.huawei.common.service.IDecision of the vendor's decision
 * (recommendation) service. Only the AIDL shape: the interface and a Stub that resolves local
 * binders.
 */
package com.huawei.common.service;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.Map;

/**
 * Sends events to the decision service.
 */
public interface IDecision extends IInterface {
    void executeEvent(Map event, IDecisionCallback callback) throws RemoteException;

    /**
     * Local binder of the service.
     */
    abstract class Stub extends Binder implements IDecision {
        private static final String DESCRIPTOR = "com.huawei.common.service.IDecision";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * @return the service behind a binder of this process, or null (no remote proxy here)
         */
        public static IDecision asInterface(IBinder binder) {
            IInterface local = binder == null ? null : binder.queryLocalInterface(DESCRIPTOR);
            return local instanceof IDecision ? (IDecision) local : null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
