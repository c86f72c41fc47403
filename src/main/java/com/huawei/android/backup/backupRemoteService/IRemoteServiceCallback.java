/*
 * Defines a one-way Binder callback that carries a module type, result type, result code, result
 * string, optional Bundle and a client callback binder between processes. The sending side's Proxy
 * writes the arguments into a Parcel in a fixed order and sends transaction 1. On the receiving
 * side, Stub.onTransact reads them back in the same order and calls the abstract callback.
 * ParcelHelper frames the Bundle with a presence flag, so a null Bundle survives the trip.
 */
package com.huawei.android.backup.backupRemoteService;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

public interface IRemoteServiceCallback extends IInterface {

    public abstract class Stub extends Binder implements IRemoteServiceCallback {

        public Stub() { 
            this.attachInterface(this, "com.huawei.android.backup.backupRemoteService.IRemoteServiceCallback");
        }

        /**
         * Returns the Stub itself when the binder belongs to this process, so calls skip
         * parceling. Otherwise it returns a Proxy around the remote handle.
         */
        public static IRemoteServiceCallback asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }

            IInterface iInterface = obj.queryLocalInterface(
                    "com.huawei.android.backup.backupRemoteService.IRemoteServiceCallback");
            return (iInterface == null || !(iInterface instanceof IRemoteServiceCallback)) ? new Proxy(obj)
                    : ((IRemoteServiceCallback) iInterface);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }

        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // Codes in the user range 1 to 16777215 (IBinder.LAST_CALL_TRANSACTION) must start
            // with this interface token; enforceInterface throws SecurityException on a mismatch.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface("com.huawei.android.backup.backupRemoteService.IRemoteServiceCallback");
            }
            // 1598968902 is IBinder.INTERFACE_TRANSACTION, which is answered by writing the
            // descriptor into reply.
            if (code != 1598968902) {
                switch (code) {
                    case 1:
                        // The read order must mirror the Proxy's write order exactly, since
                        // reordering either side shifts every later field. Nothing is written to
                        // reply because the call is one-way.
                        callback(
                            data.readInt(),
                            data.readInt(),
                            data.readInt(),
                            data.readString(),
                            (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR),
                            IRemoteClientCallback.Stub.asInterface(data.readStrongBinder())
                        );
                        return true;
                    default:
                        return super.onTransact(code, data, reply, flags);
                }
            } else {
                reply.writeString("com.huawei.android.backup.backupRemoteService.IRemoteServiceCallback");
                return true;
            }
        }

        public static class Proxy implements IRemoteServiceCallback {
            public IBinder remote;

            public Proxy(IBinder obj) { 
                remote = obj;
            }

            @Override
            public void callback(int moduleType, int resultType, int resultCode, String result, Bundle params,
                    IRemoteClientCallback clientCallback) throws RemoteException {
                Parcel data = Parcel.obtain();

                try {
                    data.writeInterfaceToken("com.huawei.android.backup.backupRemoteService.IRemoteServiceCallback");
                    data.writeInt(moduleType);
                    data.writeInt(resultType);
                    data.writeInt(resultCode);
                    data.writeString(result);
                    ParcelHelper.writeParcelable(data, params, 0);
                    data.writeStrongInterface(clientCallback);
                    // Flag 1 is FLAG_ONEWAY, so transact returns without waiting for the receiver,
                    // and no reply parcel is passed.
                    remote.transact(1, data, null, 1);
                } finally {
                    // Recycling in finally returns the Parcel to the pool even when transact
                    // throws.
                    data.recycle();
                }
            }

            @Override
            public IBinder asBinder() {
                return remote;
            }
        }
    }

    public class ParcelHelper {
        public static Object readParcelable(Parcel parcel, Parcelable.Creator creator) {
            return readNullableParcelable(parcel, creator);
        }

        public static void writeParcelable(Parcel parcel, Parcelable data, int flags) {
            writeNullableParcelable(parcel, data, flags);
        }

        /**
         * Reads the presence int written by writeNullableParcelable. Any non-zero value means a
         * payload follows; 0 yields null without reading further.
         */
        public static <T> T readNullableParcelable(Parcel parcel, Parcelable.Creator<T> creator) {
            if (parcel.readInt() != 0) {
                return creator.createFromParcel(parcel);
            }
            return null;
        }

        public static <T extends Parcelable> void writeNullableParcelable(Parcel out, T parcelable,
                int parcelableFlags) {
            if (parcelable != null) {
                out.writeInt(1);
                parcelable.writeToParcel(out, parcelableFlags);
                return;
            }

            out.writeInt(0);
        }
    }

    void callback(int moduleType, int resultType, int resultCode, String result, Bundle params,
            IRemoteClientCallback clientCallback) throws RemoteException;
}
