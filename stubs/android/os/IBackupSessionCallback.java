/*
 * Stand-in for the vendor's hidden system AIDL interface android.os.IBackupSessionCallback: the
 * callback through which the package manager's backup session reports task status. Only the AIDL
 * shape the app uses: the interface and its abstract local Stub.
 */
package android.os;

/**
 * Receives status changes of the tasks run in a backup session.
 */
public interface IBackupSessionCallback extends IInterface {
    /**
     * @param sessionId session the task belongs to
     * @param taskId task whose status changed
     * @param statusCode 1 begin, 0 done, 4 one split slice ready, 3 stopped, -1 failed
     * @param appendData extra text of the status (slice path, error text), never null
     */
    void onTaskStatusChanged(int sessionId, int taskId, int statusCode, String appendData)
        throws RemoteException;

    /**
     * Local binder of the callback; the session service calls it directly.
     */
    abstract class Stub extends Binder implements IBackupSessionCallback {
        private static final String DESCRIPTOR = "android.os.IBackupSessionCallback";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
