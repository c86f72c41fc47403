/*
 * Defines a Binder interface of 43 remote calls for backup, restore and related queries, plus the
 * client proxy and server stub that carry them between processes. Callers get an IRemoteService
 * from asInterface, which returns the stub itself inside the service's own process and otherwise
 * wraps the IBinder in RemoteServiceProxy. The proxy writes the interface token and each argument
 * into a Parcel in a fixed order, sends it under a numeric transaction code and decodes the reply.
 * The stub's onTransact checks the token, reads the arguments back in that order, runs the
 * abstract method and writes a no-exception header plus the result, so both sides must agree on
 * codes, order and ParcelHelper's 0/1 null markers.
 */
package com.huawei.android.backup.backupRemoteService;

import android.net.Uri;
import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.RemoteException;

import java.util.Map;

/**
 * The methods are declared in alphabetical order, which does not match their transaction codes;
 * the codes, from 1 for registerCallback up to 43 for keepLive, are fixed only by the proxy and
 * the stub. Each call throws RemoteException when the Binder transaction itself fails, and
 * asBinder is inherited from IInterface.
 */
public interface IRemoteService extends IInterface {
    /**
     * Transaction code 3; the pid travels as a plain int in the payload and the int the
     * implementation returns comes back unchanged.
     */
    int abortDoing(int callingPid) throws RemoteException;

    /**
     * Transaction code 35, with the same one-int payload and int reply as abortDoing; only the
     * code tells the stub which implementation to run.
     */
    int abortDoingCMCC(int callingPid) throws RemoteException;

    /**
     * Transaction code 16; a null data Bundle crosses as a single 0 marker and reaches the
     * implementation as null.
     */
    int checkAppRiskInfo(int callingPid, Bundle data) throws RemoteException;

    /**
     * Transaction code 20, the only call that sends nothing beyond the interface token yet returns
     * an array; a null array from the service arrives as null.
     */
    String[] checkBackupRunTimePermissons() throws RemoteException;

    /**
     * Transaction code 19; one int in, one int out.
     */
    int checkFBSState(int callingPid) throws RemoteException;

    /**
     * Transaction code 24; bExternal is sent first as 1 or 0 and the pid last, after the two
     * strings and the module array.
     */
    boolean checkStorageState(boolean bExternal, String sdpath, String backupFileName, String[] backupNeedModulesList, int callingPid) throws RemoteException;

    /**
     * Transaction code 15; the three arrays are sent independently, so nothing in the transport
     * ties their lengths together.
     */
    int deleteBackupFiles(int callingPid, String[] backupPath, String[] backupFileName, boolean[] bDirectory) throws RemoteException;

    /**
     * Transaction code 4; info is sent to the service, but the reply carries only the int, so
     * entries the service adds to its unparcelled copy of info are not returned across processes.
     */
    int doBackup(int callingPid, String backupFileName, String backupPath, String[] module, Bundle info) throws RemoteException;

    /**
     * Transaction code 31; ticket and encryptTicket go as two separate strings after the
     * autoSetPassword flag, and the boolean reply is decoded from a 0/1 int.
     */
    boolean doBackupEncrypt(String backupFileName, String backupPath, String[] module, boolean autoSetPassword, String ticket, String encryptTicket, int packageID) throws RemoteException;

    /**
     * Transaction code 32; unlike doBackup it passes packageID last instead of a leading pid and
     * returns a boolean rather than an int.
     */
    boolean doBackupNew(String backupFileName, String backupPath, String[] modulelist, int packageID) throws RemoteException;

    /**
     * Transaction code 18; one int in, one int out.
     */
    int doInstallFBService(int callingPid) throws RemoteException;

    /**
     * Transaction code 5, with exactly the payload layout of doBackup, so only the code separates
     * the two requests.
     */
    int doRestore(int callingPid, String backupFileName, String backupPath, String[] module, Bundle info) throws RemoteException;

    /**
     * Transaction code 30; one of the two seven-argument calls with doBackupEncrypt, and the only
     * one of them that carries a Bundle, sent last.
     */
    boolean doRestoreDecrypt(String restoreFileName, String restorePath, String[] desiredModulesList, boolean restoreSettings, String encryptTicket, int packageID, Bundle info) throws RemoteException;

    /**
     * Transaction code 6; takes one module name as a string where doRestore takes an array.
     */
    int doRestoreOneModule(int callingPid, String restoreFileName, String restorePath, String modulename, Bundle info) throws RemoteException;

    /**
     * Transaction code 27; path is written before the pid and the reply is a boolean.
     */
    boolean doUpdateBackupFiles(String path, int callingPid) throws RemoteException;

    /**
     * Transaction code 17; the three strings follow the pid in the order realName, certType,
     * certNumber.
     */
    int doUserAuthWithUserId(int callingPid, String realName, String certType, String certNumber) throws RemoteException;

    /**
     * Transaction code 10; path is a string array and info a nullable Bundle.
     */
    int getAllBackupFileList(int callingPid, String[] path, Bundle info) throws RemoteException;

    /**
     * Transaction code 9; same pid-plus-array layout as getAppsSize.
     */
    int getAllCMCCBackupFiles(int callingPid, String[] module) throws RemoteException;

    /**
     * Transaction code 8; the pid and module array are the whole payload and a single int is the
     * reply.
     */
    int getAppsSize(int callingPid, String[] module) throws RemoteException;

    /**
     * Transaction code 11; same pid, string array and nullable Bundle layout as
     * getBackupModuleInfo.
     */
    int getBackupFileSummary(int callingPid, String[] backupFileName, Bundle info) throws RemoteException;

    /**
     * Transaction code 22; backupPath comes first, the pid second, and the reply is a single
     * boolean.
     */
    boolean getBackupItemNumberNew(String backupPath, int callingPid) throws RemoteException;

    /**
     * Transaction code 7; pid, string array and nullable Bundle in, int out.
     */
    int getBackupModuleInfo(int callingPid, String[] backupFileName, Bundle info) throws RemoteException;

    /**
     * Transaction code 21; bExternal travels between the path and the pid as a 0/1 int.
     */
    boolean getBackupModuleNumber(String backupPath, boolean bExternal, int callingPid) throws RemoteException;

    /**
     * Transaction code 25; returns a string array that may be null.
     */
    String[] getLocation(int callingPid) throws RemoteException;

    /**
     * Transaction code 14; the pid and a nullable Bundle go out and only an int comes back.
     */
    int getNewDeviceInfo(int callingPid, Bundle info) throws RemoteException;

    /**
     * Transaction code 34; pkgNameList is the only array, placed between the two paths and
     * packageID.
     */
    boolean getRestoreApksInfo(String filePath, String folderPath, String[] pkgNameList, int packageID) throws RemoteException;

    /**
     * Transaction code 13; five values, with the module list between restorePath and info.
     */
    int getRestoreAppInfo(int callingPid, String restoreFileName, String restorePath, String[] desiredModulesList, Bundle info) throws RemoteException;

    /**
     * Transaction code 29; filePath then pid, boolean reply.
     */
    boolean getRestoreFilesSizeNew(String filePath, int callingPid) throws RemoteException;

    /**
     * Transaction code 33; two paths followed by packageID, boolean reply.
     */
    boolean getRestoreModulesAndTotalNew(String filePath, String folderPath, int packageID) throws RemoteException;

    /**
     * Transaction code 12; pid, two strings and a nullable Bundle, int reply.
     */
    int getRestoreModulesInfo(int callingPid, String restoreFileName, String restorePath, Bundle info) throws RemoteException;

    /**
     * Transaction code 26; the same two strings as getRestoreModulesInfo but no Bundle, the pid
     * last and a boolean reply.
     */
    boolean getRestoreModulesInfoFast(String restoreFileName, String restorePath, int callingPid) throws RemoteException;

    /**
     * Transaction code 28; same path-then-pid layout as doUpdateBackupFiles.
     */
    boolean getRestoreOldApkFilesSize(String path, int callingPid) throws RemoteException;

    /**
     * Transaction code 39; the proxy names its parameters filePath and data, but the wire layout
     * matches getAllBackupFileList.
     */
    int getTempBackupFiles(int callingPid, String[] path, Bundle info) throws RemoteException;

    /**
     * Transaction code 40; the Uri is the only non-Bundle Parcelable in the interface and uses the
     * same 0/1 null marker.
     */
    int installApk(int callingPid, Uri apkUri, String pkgName) throws RemoteException;

    /**
     * Transaction code 38; no arguments, boolean reply.
     */
    boolean isControlThreadAborting() throws RemoteException;

    /**
     * Transaction code 41; no arguments, boolean reply.
     */
    boolean isShowWelcomePage() throws RemoteException;

    /**
     * Transaction code 43, the highest code in use; no arguments, boolean reply.
     */
    boolean keepLive() throws RemoteException;

    /**
     * Transaction code 1; the callback crosses as a strong binder and the service receives an
     * object rebuilt from it by IRemoteServiceCallback.Stub.asInterface.
     */
    int registerCallback(int callingPid, int callbackParam, IRemoteServiceCallback callback) throws RemoteException;

    /**
     * Transaction code 36; void, but the caller still waits for the reply, so an exception
     * recorded by the service is rethrown here.
     */
    void releaseCurrentBindingAppID() throws RemoteException;

    /**
     * Transaction code 42; one int in, one int out.
     */
    int reloadControlStrategy(int callingPid) throws RemoteException;

    /**
     * Transaction code 23; the raw Map is written with Parcel.writeMap, so its keys and values
     * must be types Parcel can write or the write throws.
     */
    boolean setParameter(Map parameter, int packageID) throws RemoteException;

    /**
     * Transaction code 37; void, sends only sdpath.
     */
    void setShareFolderCurMountPath(String sdpath) throws RemoteException;

    /**
     * Transaction code 2; the pid and then the callback's binder, int reply.
     */
    int unregisterCallback(int callingPid, IRemoteServiceCallback callback) throws RemoteException;

    /**
     * Static helpers that frame a possibly-null Parcelable with a leading int: 1 followed by the
     * object's own data, or a lone 0 for null.
     */
    public static class ParcelHelper {
        /**
         * Untyped entry point used by the stub; the raw Creator makes the result an Object that
         * callers cast, as onTransact does to Bundle and Uri.
         */
        public static Object readParcelable(Parcel in, Parcelable.Creator creator) {
            return readNullableParcelable(in, creator);
        }

        /**
         * Counterpart used by the proxy; it only forwards to writeNullableParcelable, so reads and
         * writes through either pair produce the same bytes.
         */
        public static void writeParcelable(Parcel out, Parcelable data, int flags) {
            writeNullableParcelable(out, data, flags);
        }

        /**
         * Reads the presence int first and treats any non-zero value as present; only then does
         * the creator consume the rest of the object. Example: a marker of 0 returns null after
         * consuming just that int, leaving the next argument in place for the caller.
         */
        public static <T> T readNullableParcelable(Parcel in, Parcelable.Creator<T> creator) {
            boolean notNull = in.readInt() != 0;
            if (notNull) {
                return creator.createFromParcel(in);
            }
            return null;
        }

        /**
         * Writes 1 and then lets the object write itself with the given flags, or writes 0 for
         * null; readNullableParcelable depends on this exact order. Example: a null Bundle becomes
         * the single int 0.
         */
        public static <T extends Parcelable> void writeNullableParcelable(Parcel out, T data, int flags) {
            if (data != null) {
                out.writeInt(1);
                data.writeToParcel(out, flags);
                return;
            }
            out.writeInt(0);
        }
    }

    /**
     * Server-side base class: a concrete service extends it and implements the 43 methods, and
     * incoming transactions reach onTransact, which unpacks arguments and calls those methods.
     */
    public static abstract class RemoteServiceStub extends Binder implements IRemoteService {
        /**
         * Interface token that every proxy call writes first and that enforceInterface checks in
         * onTransact; both sides must hold the same string or calls are rejected. It is also the
         * answer to the descriptor query code.
         */
        private static final String DESCRIPTOR = "com.huawei.android.backup.backupRemoteService.IRemoteService";

        /**
         * Registers this object under DESCRIPTOR so that queryLocalInterface on it returns the
         * stub itself, which is what lets asInterface skip the proxy inside the same process.
         */
        public RemoteServiceStub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Client-side implementation: every method marshals its arguments, performs a blocking
         * transact on remote with that method's code and decodes the reply; it holds no state
         * beyond the binder.
         */
        public static class RemoteServiceProxy implements IRemoteService {
            /**
             * Binder of the service; it is public and not final, so every call goes through
             * whatever binder the field holds at that moment.
             */
            public IBinder remote;

            /**
             * Stores the binder as given; asInterface only constructs a proxy after ruling out a
             * null binder.
             */
            public RemoteServiceProxy(IBinder remote) {
                this.remote = remote;
            }

            /**
             * Returns the wrapped service binder rather than this proxy, so code that compares or
             * links binders sees the service's object.
             */
            @Override
            public IBinder asBinder() {
                return this.remote;
            }

            /**
             * Writes pid, callbackParam and then the callback's binder via writeStrongInterface,
             * and the stub reads them back in the same three steps. Flags 0 make the transact
             * synchronous, so this blocks until the service has answered.
             */
            @Override
            public int registerCallback(int callingPid, int callbackParam, IRemoteServiceCallback callback) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    // The token must precede all arguments because enforceInterface in the stub
                    // reads it before anything else.
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeInt(callbackParam);
                    parcelData.writeStrongInterface(callback);
                    this.remote.transact(1, parcelData, parcelReply, 0);
                    // Rethrows an exception recorded by the service before the int is read;
                    // without this step the reply header would be mistaken for the result.
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    // Both parcels return to the pool whether the call returns or throws, and must
                    // not be touched afterwards.
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int unregisterCallback(int callingPid, IRemoteServiceCallback callback) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeStrongInterface(callback);
                    this.remote.transact(2, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int abortDoing(int callingPid) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(3, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int doBackup(int callingPid, String backupFileName, String backupPath, String[] module, Bundle info) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeString(backupFileName);
                    parcelData.writeString(backupPath);
                    parcelData.writeStringArray(module);
                    ParcelHelper.writeParcelable(parcelData, info, 0);
                    this.remote.transact(4, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int doRestore(int callingPid, String backupFileName, String backupPath, String[] module, Bundle info) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeString(backupFileName);
                    parcelData.writeString(backupPath);
                    parcelData.writeStringArray(module);
                    ParcelHelper.writeParcelable(parcelData, info, 0);
                    this.remote.transact(5, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int doRestoreOneModule(int callingPid, String restoreFileName, String restorePath, String modulename, Bundle info) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeString(restoreFileName);
                    parcelData.writeString(restorePath);
                    parcelData.writeString(modulename);
                    ParcelHelper.writeParcelable(parcelData, info, 0);
                    this.remote.transact(6, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int getBackupModuleInfo(int callingPid, String[] backupFileName, Bundle info) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeStringArray(backupFileName);
                    ParcelHelper.writeParcelable(parcelData, info, 0);
                    this.remote.transact(7, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int getAppsSize(int callingPid, String[] module) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeStringArray(module);
                    this.remote.transact(8, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int getAllCMCCBackupFiles(int callingPid, String[] module) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeStringArray(module);
                    this.remote.transact(9, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int getAllBackupFileList(int callingPid, String[] path, Bundle info) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeStringArray(path);
                    ParcelHelper.writeParcelable(parcelData, info, 0);
                    this.remote.transact(10, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int getBackupFileSummary(int callingPid, String[] backupFileName, Bundle info) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeStringArray(backupFileName);
                    ParcelHelper.writeParcelable(parcelData, info, 0);
                    this.remote.transact(11, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int getRestoreModulesInfo(int callingPid, String restoreFileName, String restorePath, Bundle info) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeString(restoreFileName);
                    parcelData.writeString(restorePath);
                    ParcelHelper.writeParcelable(parcelData, info, 0);
                    this.remote.transact(12, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int getRestoreAppInfo(int callingPid, String restoreFileName, String restorePath, String[] desiredModulesList, Bundle info) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeString(restoreFileName);
                    parcelData.writeString(restorePath);
                    parcelData.writeStringArray(desiredModulesList);
                    ParcelHelper.writeParcelable(parcelData, info, 0);
                    this.remote.transact(13, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int getNewDeviceInfo(int callingPid, Bundle info) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    ParcelHelper.writeParcelable(parcelData, info, 0);
                    this.remote.transact(14, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int deleteBackupFiles(int callingPid, String[] backupPath, String[] backupFileName, boolean[] bDirectory) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeStringArray(backupPath);
                    parcelData.writeStringArray(backupFileName);
                    parcelData.writeBooleanArray(bDirectory);
                    this.remote.transact(15, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int checkAppRiskInfo(int callingPid, Bundle data) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    ParcelHelper.writeParcelable(parcelData, data, 0);
                    this.remote.transact(16, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int doUserAuthWithUserId(int callingPid, String realName, String certType, String certNumber) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeString(realName);
                    parcelData.writeString(certType);
                    parcelData.writeString(certNumber);
                    this.remote.transact(17, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int doInstallFBService(int callingPid) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(18, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int checkFBSState(int callingPid) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(19, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public String[] checkBackupRunTimePermissons() throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    this.remote.transact(20, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    String[] _result = parcelReply.createStringArray();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean getBackupModuleNumber(String backupPath, boolean bExternal, int callingPid) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(backupPath);
                    parcelData.writeInt(bExternal ? 1 : 0);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(21, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean getBackupItemNumberNew(String backupPath, int callingPid) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(backupPath);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(22, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean setParameter(Map parameter, int packageID) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeMap(parameter);
                    parcelData.writeInt(packageID);
                    this.remote.transact(23, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean checkStorageState(boolean bExternal, String sdpath, String backupFileName, String[] backupNeedModulesList, int callingPid) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(bExternal ? 1 : 0);
                    parcelData.writeString(sdpath);
                    parcelData.writeString(backupFileName);
                    parcelData.writeStringArray(backupNeedModulesList);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(24, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public String[] getLocation(int callingPid) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(25, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    String[] _result = parcelReply.createStringArray();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean getRestoreModulesInfoFast(String restoreFileName, String restorePath, int callingPid) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(restoreFileName);
                    parcelData.writeString(restorePath);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(26, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean doUpdateBackupFiles(String path, int callingPid) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(path);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(27, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean getRestoreOldApkFilesSize(String path, int callingPid) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(path);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(28, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean getRestoreFilesSizeNew(String filePath, int callingPid) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(filePath);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(29, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean doRestoreDecrypt(String restoreFileName, String restorePath, String[] desiredModulesList, boolean restoreSettings, String encryptTicket, int packageID, Bundle info) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(restoreFileName);
                    parcelData.writeString(restorePath);
                    parcelData.writeStringArray(desiredModulesList);
                    parcelData.writeInt(restoreSettings ? 1 : 0);
                    parcelData.writeString(encryptTicket);
                    parcelData.writeInt(packageID);
                    ParcelHelper.writeParcelable(parcelData, info, 0);
                    this.remote.transact(30, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean doBackupEncrypt(String backupFileName, String backupPath, String[] module, boolean autoSetPassword, String ticket, String encryptTicket, int packageID) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(backupFileName);
                    parcelData.writeString(backupPath);
                    parcelData.writeStringArray(module);
                    parcelData.writeInt(autoSetPassword ? 1 : 0);
                    parcelData.writeString(ticket);
                    parcelData.writeString(encryptTicket);
                    parcelData.writeInt(packageID);
                    this.remote.transact(31, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean doBackupNew(String backupFileName, String backupPath, String[] modulelist, int packageID) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(backupFileName);
                    parcelData.writeString(backupPath);
                    parcelData.writeStringArray(modulelist);
                    parcelData.writeInt(packageID);
                    this.remote.transact(32, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean getRestoreModulesAndTotalNew(String filePath, String folderPath, int packageID) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(filePath);
                    parcelData.writeString(folderPath);
                    parcelData.writeInt(packageID);
                    this.remote.transact(33, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean getRestoreApksInfo(String filePath, String folderPath, String[] pkgNameList, int packageID) throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(filePath);
                    parcelData.writeString(folderPath);
                    parcelData.writeStringArray(pkgNameList);
                    parcelData.writeInt(packageID);
                    this.remote.transact(34, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int abortDoingCMCC(int callingPid) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(35, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public void releaseCurrentBindingAppID() throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    this.remote.transact(36, parcelData, parcelReply, 0);
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public void setShareFolderCurMountPath(String sdpath) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeString(sdpath);
                    this.remote.transact(37, parcelData, parcelReply, 0);
                    parcelReply.readException();
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean isControlThreadAborting() throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    this.remote.transact(38, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int getTempBackupFiles(int callingPid, String[] filePath, Bundle data) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    parcelData.writeStringArray(filePath);
                    ParcelHelper.writeParcelable(parcelData, data, 0);
                    this.remote.transact(39, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int installApk(int callingPid, Uri uri, String pkgName) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    ParcelHelper.writeParcelable(parcelData, uri, 0);
                    parcelData.writeString(pkgName);
                    this.remote.transact(40, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean isShowWelcomePage() throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    this.remote.transact(41, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public int reloadControlStrategy(int callingPid) throws RemoteException {
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    parcelData.writeInt(callingPid);
                    this.remote.transact(42, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    int _result = parcelReply.readInt();
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }

            @Override
            public boolean keepLive() throws RemoteException {
                boolean _result = false;
                Parcel parcelData = Parcel.obtain();
                Parcel parcelReply = Parcel.obtain();
                try {
                    parcelData.writeInterfaceToken(RemoteServiceStub.DESCRIPTOR);
                    this.remote.transact(43, parcelData, parcelReply, 0);
                    parcelReply.readException();
                    if (parcelReply.readInt() != 0) {
                        _result = true;
                    }
                    return _result;
                } finally {
                    parcelReply.recycle();
                    parcelData.recycle();
                }
            }
        }

        /**
         * A null binder yields null. Otherwise the binder is asked for a local object registered
         * under DESCRIPTOR; since the stub's constructor registers itself, the stub is returned in
         * its own process and calls run as direct Java calls without parcels, while any other
         * binder gets a new proxy.
         */
        public static IRemoteService asInterface(IBinder obj) {
            if (obj == null) {
                return null;
            }
            IInterface iin = obj.queryLocalInterface(DESCRIPTOR);
            // The instanceof test covers an object registered under the same token that does not
            // implement this interface; that case also falls back to the proxy.
            if (iin == null || !(iin instanceof IRemoteService)) {
                return new RemoteServiceProxy(obj);
            }
            return (IRemoteService) iin;
        }

        /**
         * The stub is its own Binder, so handing it out gives clients the object whose onTransact
         * serves them.
         */
        @Override
        public IBinder asBinder() {
            return this;
        }

        /**
         * Decodes one incoming call: it reads arguments in the order the matching proxy method
         * wrote them, invokes the abstract method and replies with a no-exception header and any
         * result. Handled codes return true; anything else goes to Binder's default handling.
         */
        @Override
        public boolean onTransact(int code, Parcel data, Parcel reply, int flags) throws RemoteException {
            // 1 to 16777215 is the range for user transactions, so each code from 1 to 43 has its
            // token checked by enforceInterface, which throws when the token differs; the
            // descriptor query code lies above this range and skips the check.
            if (code >= 1 && code <= 16777215) {
                data.enforceInterface(DESCRIPTOR);
            }
            switch (code) {
                case 1:
                    // Java evaluates arguments left to right, so the two readInt calls consume pid
                    // and then callbackParam in the order the proxy wrote them; reordering the
                    // expression would swap the values.
                    int _result = registerCallback(data.readInt(), data.readInt(), IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    // The header must precede the result because the proxy's readException
                    // consumes it before calling readInt.
                    reply.writeNoException();
                    reply.writeInt(_result);
                    return true;
                case 2:
                    int _result2 = unregisterCallback(data.readInt(), IRemoteServiceCallback.Stub.asInterface(data.readStrongBinder()));
                    reply.writeNoException();
                    reply.writeInt(_result2);
                    return true;
                case 3:
                    int _result3 = abortDoing(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result3);
                    return true;
                case 4:
                    // The Bundle is rebuilt through ParcelHelper with Bundle.CREATOR; a 0 marker
                    // gives the implementation a null info.
                    int _result4 = doBackup(data.readInt(), data.readString(), data.readString(), data.createStringArray(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result4);
                    return true;
                case 5:
                    int _result5 = doRestore(data.readInt(), data.readString(), data.readString(), data.createStringArray(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result5);
                    return true;
                case 6:
                    int _result6 = doRestoreOneModule(data.readInt(), data.readString(), data.readString(), data.readString(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result6);
                    return true;
                case 7:
                    int _result7 = getBackupModuleInfo(data.readInt(), data.createStringArray(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result7);
                    return true;
                case 8:
                    int _result8 = getAppsSize(data.readInt(), data.createStringArray());
                    reply.writeNoException();
                    reply.writeInt(_result8);
                    return true;
                case 9:
                    int _result9 = getAllCMCCBackupFiles(data.readInt(), data.createStringArray());
                    reply.writeNoException();
                    reply.writeInt(_result9);
                    return true;
                case 10:
                    int _result10 = getAllBackupFileList(data.readInt(), data.createStringArray(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result10);
                    return true;
                case 11:
                    int _result11 = getBackupFileSummary(data.readInt(), data.createStringArray(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result11);
                    return true;
                case 12:
                    int _result12 = getRestoreModulesInfo(data.readInt(), data.readString(), data.readString(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result12);
                    return true;
                case 13:
                    int _result13 = getRestoreAppInfo(data.readInt(), data.readString(), data.readString(), data.createStringArray(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result13);
                    return true;
                case 14:
                    int _result14 = getNewDeviceInfo(data.readInt(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result14);
                    return true;
                case 15:
                    // The three arrays are read back independently; a -1 length from the proxy
                    // yields null for that argument.
                    int _result15 = deleteBackupFiles(data.readInt(), data.createStringArray(), data.createStringArray(), data.createBooleanArray());
                    reply.writeNoException();
                    reply.writeInt(_result15);
                    return true;
                case 16:
                    int _result16 = checkAppRiskInfo(data.readInt(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result16);
                    return true;
                case 17:
                    int _result17 = doUserAuthWithUserId(data.readInt(), data.readString(), data.readString(), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result17);
                    return true;
                case 18:
                    int _result18 = doInstallFBService(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result18);
                    return true;
                case 19:
                    int _result19 = checkFBSState(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result19);
                    return true;
                case 20:
                    // The implementation's array is written with writeStringArray; a null return
                    // is written as -1 and the proxy decodes it as null.
                    String[] _result20 = checkBackupRunTimePermissons();
                    reply.writeNoException();
                    reply.writeStringArray(_result20);
                    return true;
                case 21:
                    // The middle readInt becomes a boolean through != 0, so any non-zero value
                    // means true.
                    boolean _result21 = getBackupModuleNumber(data.readString(), data.readInt() != 0, data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result21 ? 1 : 0);
                    return true;
                case 22:
                    boolean _result22 = getBackupItemNumberNew(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result22 ? 1 : 0);
                    return true;
                case 23:
                    // readHashMap resolves Parcelable or Serializable values in the map with this
                    // stub class's class loader.
                    boolean _result23 = setParameter(data.readHashMap(getClass().getClassLoader()), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result23 ? 1 : 0);
                    return true;
                case 24:
                    boolean _result24 = checkStorageState(data.readInt() != 0, data.readString(), data.readString(), data.createStringArray(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result24 ? 1 : 0);
                    return true;
                case 25:
                    String[] _result25 = getLocation(data.readInt());
                    reply.writeNoException();
                    reply.writeStringArray(_result25);
                    return true;
                case 26:
                    boolean _result26 = getRestoreModulesInfoFast(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result26 ? 1 : 0);
                    return true;
                case 27:
                    boolean _result27 = doUpdateBackupFiles(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result27 ? 1 : 0);
                    return true;
                case 28:
                    boolean _result28 = getRestoreOldApkFilesSize(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result28 ? 1 : 0);
                    return true;
                case 29:
                    boolean _result29 = getRestoreFilesSizeNew(data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result29 ? 1 : 0);
                    return true;
                case 30:
                    // restoreSettings is read fourth, after the module array, mirroring the proxy;
                    // info comes last.
                    boolean _result30 = doRestoreDecrypt(data.readString(), data.readString(), data.createStringArray(), data.readInt() != 0, data.readString(), data.readInt(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result30 ? 1 : 0);
                    return true;
                case 31:
                    boolean _result31 = doBackupEncrypt(data.readString(), data.readString(), data.createStringArray(), data.readInt() != 0, data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result31 ? 1 : 0);
                    return true;
                case 32:
                    boolean _result32 = doBackupNew(data.readString(), data.readString(), data.createStringArray(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result32 ? 1 : 0);
                    return true;
                case 33:
                    boolean _result33 = getRestoreModulesAndTotalNew(data.readString(), data.readString(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result33 ? 1 : 0);
                    return true;
                case 34:
                    boolean _result34 = getRestoreApksInfo(data.readString(), data.readString(), data.createStringArray(), data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result34 ? 1 : 0);
                    return true;
                case 35:
                    int _result35 = abortDoingCMCC(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result35);
                    return true;
                case 36:
                    // Void calls still write the no-exception header, which is all the proxy's
                    // readException expects.
                    releaseCurrentBindingAppID();
                    reply.writeNoException();
                    return true;
                case 37:
                    setShareFolderCurMountPath(data.readString());
                    reply.writeNoException();
                    return true;
                case 38:
                    boolean _result36 = isControlThreadAborting();
                    reply.writeNoException();
                    reply.writeInt(_result36 ? 1 : 0);
                    return true;
                case 39:
                    int _result37 = getTempBackupFiles(data.readInt(), data.createStringArray(), (Bundle) ParcelHelper.readParcelable(data, Bundle.CREATOR));
                    reply.writeNoException();
                    reply.writeInt(_result37);
                    return true;
                case 40:
                    // The Uri's marker and body are consumed before pkgName, matching the write
                    // order in the proxy's installApk.
                    int _result38 = installApk(data.readInt(), (Uri) ParcelHelper.readParcelable(data, Uri.CREATOR), data.readString());
                    reply.writeNoException();
                    reply.writeInt(_result38);
                    return true;
                case 41:
                    boolean _result39 = isShowWelcomePage();
                    reply.writeNoException();
                    reply.writeInt(_result39 ? 1 : 0);
                    return true;
                case 42:
                    int _result40 = reloadControlStrategy(data.readInt());
                    reply.writeNoException();
                    reply.writeInt(_result40);
                    return true;
                case 43:
                    boolean _result41 = keepLive();
                    reply.writeNoException();
                    reply.writeInt(_result41 ? 1 : 0);
                    return true;
                // interface descriptor query ('_NTF')
                case 1598968902:
                    // Replies with the token alone, with no no-exception header, and this code
                    // never passed through enforceInterface since it lies outside the checked
                    // range.
                    reply.writeString(DESCRIPTOR);
                    return true;
                default:
                    // Codes outside 1 to 43 and the descriptor query go to Binder, which handles
                    // its own system codes and returns false for the rest.
                    return super.onTransact(code, data, reply, flags);
            }
        }
    }
}
