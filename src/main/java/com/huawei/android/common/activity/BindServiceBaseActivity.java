/*
 * Binds a screen to the backup logic service and routes the service's callbacks into a
 * BackupCallbackRegistry, for subclasses to build on. onCreate checks storage permission and calls
 * bindBackupService, and startAndBind then runs in a fixed order. It starts the service only for
 * the first client, wraps serviceListener in a binder callback, creates a fresh ServiceConnection,
 * takes a client id from a process-wide counter and binds. When the connection arrives, the
 * callback is registered; the service either accepts it (readyListener.onBindSucceed) or reports
 * itself occupied (onServiceOccupied hook). onResume and turnOffResponse re-register and
 * unregister that callback. finish and onDestroy share the unbound flag so the teardown runs once.
 */
package com.huawei.android.common.activity;

import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.os.RemoteException;

import binding.BackupCallbackRegistry;
import binding.BindResultListener;
import binding.ServiceEventListener;

import com.huawei.android.backup.backupRemoteService.IRemoteClientCallback;
import com.huawei.android.backup.backupRemoteService.IRemoteService;
import com.huawei.android.backup.backupRemoteService.IRemoteServiceCallback;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.localBackup.service.logic.BackupLogicService;
import com.huawei.cp3.widget.widgetinterfce.dialog.HwDialogInterface;

import app.backup3.DialogUtil;
import app.util3.LogUtil;
import app.backup.datagrid.NasMonitor;
import app.navigation.BackupReportUtils;
import app.ids.StringIds2;
import app.util.RuntimePermissionUtils;
import app.util.StorageVolumeUtil;

import java.security.InvalidParameterException;

public abstract class BindServiceBaseActivity extends BaseActivity implements ServiceEventListener {
    private static final String TAG = "BindServiceBaseActivity";

    /**
     * Upper bound of the shared client counter; nextClientCounter wraps the counter back to 2 once
     * it goes past this.
     */
    private static final int MAX_CLIENT_COUNTER = 998;

    /**
     * Shared by every instance in the process and guarded by the class lock. It starts at 1, so a
     * value of at most 1 means no client id has been handed out yet.
     */
    public static int s_clientCounter = 1;

    /**
     * Set once teardown has run, so finish followed by onDestroy unbinds only once; startAndBind
     * clears it again after a bind attempt.
     */
    public volatile boolean unbound = false;
    public BackupCallbackRegistry serviceListener;
    public BindResultListener readyListener;

    public boolean dialogShown = false;
    public boolean dialogPending = false;
    public boolean serviceBusy = false;
    public boolean initialized = false;

    /**
     * Result of bindService; unbindRemoteService calls unbindService only while this is true.
     * Volatile because the connection callbacks also read the state it guards.
     */
    public volatile boolean bound = false;
    /**
     * Set by unbindRemoteService when it unbinds; the connection's onServiceDisconnected checks it
     * through isDestroyed to stay silent after teardown.
     */
    public volatile boolean destroyed = false;

    /**
     * Set by registerServiceCallback from the service's reply: true when registration returned -2,
     * false otherwise.
     */
    public boolean serviceOccupied = false;
    public IRemoteService remoteService = null;
    public boolean restartRequested = false;
    public ServiceConnection connection;
    public IRemoteServiceCallback serviceCallback;
    /**
     * Id this screen uses to register with and abort on the remote service, taken from
     * s_clientCounter by allocateClientId.
     */
    public int clientId;
    public int storageType;
    public boolean serviceStarted;

    /**
     * Binder-side callback the remote service invokes. It forwards each event to the registry with
     * the three ints packed into a ServiceMessageInfo; with a null registry, such as when
     * serviceListener was null at creation, events are dropped.
     */
    public static class ServiceCallbackAdapter extends IRemoteServiceCallback.Stub {
        public BackupCallbackRegistry registry;

        public ServiceCallbackAdapter(BackupCallbackRegistry input) {
            registry = input;
        }

        @Override
        public void callback(int moduleType, int actionId, int event, String msg, Bundle bundle,
            IRemoteClientCallback clientCallback) throws RemoteException {
            if (registry != null) {
                registry.sendServiceMessage(new BackupCallbackRegistry.ServiceMessageInfo(moduleType, actionId, event),
                    msg, bundle, clientCallback);
            }
        }
    }

    /**
     * OK button of the restart dialog: sets the first-tip flag and finishes every activity of the
     * application.
     */
    public static class ExitClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            BaseActivity.setShowFirstTip(true);
            HwBackupBaseApplication.getInstance().finishAllActivities();
        }
    }

    /**
     * Dismiss-only button: it logs, and the dialog closes by itself.
     */
    public static class CancelClickListener implements DialogInterface.OnClickListener {
        public void onClick(DialogInterface dialog, int which) {
            LogUtil.logInfo(TAG, "setNegativeButton cancel");
        }
    }

    public final void setClientCounter(int setCounter) {
        // Same lock as nextClientCounter and allocateClientId, so a read and the following write
        // of the counter cannot interleave with another screen's.
        synchronized (BindServiceBaseActivity.class) {
            s_clientCounter = setCounter;
        }
    }

    /**
     * Counterpart of onResume: disables the listener and unregisters the callback. It does nothing
     * to the service when serviceListener is null, matching onResume, which registers only under
     * the same condition.
     */
    public void turnOffResponse() {
        storageChanged = false;
        if (serviceListener != null) {
            serviceListener.setEnabled(false);
            if (remoteService != null) {
                try {
                    remoteService.unregisterCallback(clientId, serviceCallback);
                } catch (RemoteException e) {
                    LogUtil.logError(TAG, "setResponseOff fail, RemoteException");
                }
            }
        }
    }

    @Override
    public void onUserBackground() {
        if (remoteService != null) {
            try {
                // Aborts only this screen's work on the service, by its own client id; compare
                // forceStopOtherClients, which passes 0.
                remoteService.abortDoing(clientId);
            } catch (RemoteException e) {
                LogUtil.logError(TAG, "forceStopClientConnection fail, RemoteException");
            }
        }
    }

    public void clearReadyListener() {
        readyListener = null;
    }

    /**
     * Screens of this family that prepare nothing before their views are built keep this empty
     * step.
     */
    @Override
    public void initData2() {
    }

    /**
     * Screens that build their layout in onInitViews keep this empty step.
     */
    @Override
    public void initViews() {
    }

    /**
     * Media mount and eject broadcasts are ignored unless a screen handles them.
     */
    @Override
    public void onMediaAction(String action) {
    }

    /**
     * Data a screen loads into its views. It runs from onLayoutReady, so the views exist.
     */
    public void initData() {
    }

    /**
     * The superclass step runs first, so initData sees a finished layout.
     */
    @Override
    public void onLayoutReady() {
        super.onLayoutReady();
        initData();
    }

    public void onPrepareBind() {
    }

    /**
     * 提示服务[初始化失败]
     */
    public final void showServiceStateErrorDialog() {
        // Shown only while this screen is on top; otherwise the failure is not shown to the user.
        if (HwBackupBaseApplication.getInstance().isTopActivity(this)) {
            HwDialogInterface dialog = WidgetBuilder.createDialog(this);
            dialog.setMessage(getResources().getString(StringIds2.service_state_error));
            dialog.setPositiveButton(getResources().getString(StringIds2.btn_ok), new CancelClickListener());
            dialog.show();
        }
    }

    /**
     * The dialog cannot be cancelled, so the user can only confirm; confirming runs
     * ExitClickListener and closes the whole app.
     */
    public void showRestartDialog() {
        HwDialogInterface dialog = WidgetBuilder.createDialog(this);
        dialog.setMessage(getResources().getString(StringIds2.system_err_need_restart_app));
        dialog.setPositiveButton(getResources().getString(StringIds2.btn_ok), new ExitClickListener());
        dialog.setCancelable(false);
        dialog.show();
    }

    public void onServiceOccupied() {
    }

    /**
     * 提示服务[请求超时]
     */
    public final void showServiceTimeOutDialog() {
        HwDialogInterface dialog = WidgetBuilder.createDialog(this);
        dialog.setMessage(getResources().getString(StringIds2.sc_request_timeout));
        dialog.setPositiveButton(getResources().getString(StringIds2.btn_ok), new CancelClickListener());
        // show can fail when the window cannot be added, for example if the screen is already
        // going away. Both failures are logged instead of crashing from a service callback.
        try {
            dialog.show();
        } catch (InvalidParameterException e) {
            LogUtil.logError(TAG, " showServiceTimeOutDialog InvalidParameterException: Unable to add window");
        } catch (Exception e) {
            LogUtil.logError(TAG, " showServiceTimeOutDialog Exception: Unable to add window");
        }
    }

    /**
     * 调用ServiceCallback提供的主动注销方法，注销回调并销毁serviceCallback serviceCallback为null 说明方法完成
     */
    public void unbindRemoteService() {
        LogUtil.logInfo(TAG, "unBindService");
        // The callback is unregistered only when both service and callback are set. The
        // connection is unbound whenever it is bound.
        if (remoteService != null && serviceCallback != null) {
            try {
                remoteService.unregisterCallback(clientId, serviceCallback);
            } catch (RemoteException e) {
                LogUtil.logError(TAG, "unregisterCallback error.");
            }
        }
        // Both references are dropped even when unregistering failed, so later calls see no
        // service and skip remote work.
        remoteService = null;
        serviceCallback = null;
        if (connection != null && bound) {
            bound = false;
            destroyed = true;
            LogUtil.logInfo(TAG, "unBindService start");
            unbindService(connection);
            // The connection object is discarded after unbinding, so a new bind must go through
            // initServiceConnection again.
            releaseConnection();
        }
    }

    @Override
    public void finish() {
        if (!serviceOccupied) {
            LogUtil.logInfo(TAG, "Service not occupied");
        }
        // finish and onDestroy can both reach this point; the flag lets only the first one unbind.
        if (!unbound) {
            unbindRemoteService();
            unbound = true;
        }
        super.finish();
    }

    @Override
    public void onServiceTimeOut() {
        LogUtil.logError(TAG, "onServiceTimeOut");
        showServiceTimeOutDialog();
    }

    @Override
    public void onServiceInitFail() {
        LogUtil.logError(TAG, "onServiceInitFail");
        showServiceStateErrorDialog();
    }

    @Override
    public void onServiceReady() {
    }

    @Override
    public void onServiceDisconnect() {
        LogUtil.logError(TAG, "onServiceDisconnect");
        // A disconnect while the storage path for storageType is missing returns without a dialog,
        // as does a disconnect for type 8 while NasMonitor reports no connection. Only a
        // disconnect with the storage still present asks for a restart.
        if (!StorageVolumeUtil.hasStoragePath(getApplicationContext(), storageType)) {
            return;
        }
        if (storageType == 8) {
            if (!NasMonitor.isConnected()) {
                return;
            }
        }
        showRestartDialog();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without storage permission no service is started or bound here; subclasses call
        // bindBackupService themselves once permission is granted.
        if (RuntimePermissionUtils.hasStoragePermissions(getApplicationContext())) {
            LogUtil.logInfo(TAG, "all permission ok, bindBackupService");
            bindBackupService();
        } else {
            LogUtil.logInfo(TAG, "permission not ok");
        }
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo(TAG, "onDestroy");
        // Registry references are cleared before teardown, so late service events have nowhere to
        // go.
        if (serviceListener != null) {
            serviceListener.clearReferences();
        }
        DialogUtil.dismissDialog(this);
        if (!unbound) {
            unbindRemoteService();
            unbound = true;
            // The service is stopped only when serviceStarted is set. The stop intent carries the
            // same component and storage extra as the start intent.
            if (serviceStarted) {
                Intent stopServiceIntent = new Intent();
                ComponentName startServicecn = new ComponentName(getPackageName(), BackupLogicService.class.getName());
                stopServiceIntent.putExtra("key_storage", storageType);
                stopServiceIntent.setComponent(startServicecn);
                stopService(stopServiceIntent);
            }
        }
        super.onDestroy();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-enables event handling and registers the callback again with the same client id and
        // mode 1 used at bind time, undoing turnOffResponse.
        if (serviceListener != null) {
            serviceListener.setEnabled(true);
            if (remoteService != null) {
                try {
                    remoteService.registerCallback(clientId, 1, serviceCallback);
                } catch (RemoteException e) {
                    LogUtil.logError(TAG, "onResume registerCallback fail");
                }
            }
        }
    }

    /**
     * Runs only after initServiceConnection has made a connection. It takes the current counter as
     * this screen's id and stores id + 1. Example: counter 1 gives clientId 1 and leaves 2;
     * counter 999 is first wrapped to 2, giving clientId 2 and leaving 3.
     */
    public final void allocateClientId() {
        synchronized (BindServiceBaseActivity.class) {
            if (connection != null) {
                clientId = nextClientCounter();
                setClientCounter(clientId + 1);
            }
        }
    }

    public void bindBackupService() {
        startAndBind();
    }

    public void startAndBind() {
        Intent startIntent = new Intent();
        ComponentName cn = new ComponentName(getPackageName(), BackupLogicService.class.getName());
        startIntent.putExtra("key_storage", storageType);
        startIntent.setComponent(cn);

        // The counter is still at most 1 only before any screen in the process has allocated an
        // id. After a wrap it restarts at 2, so the service is started explicitly only by the
        // first client, and later ones rely on BIND_AUTO_CREATE.
        if (nextClientCounter() <= 1) {
            try {
                startService(startIntent);
                LogUtil.logInfo(TAG, "first in, startService");
            } catch (IllegalStateException e) {
                LogUtil.logError(TAG, "startService, illegal state");
            }
        }

        // The return value is ignored; the call only gives an override a chance to run.
        getServiceListener();

        // The callback must exist before allocateClientId and bindService, because the
        // connection's onServiceConnected registers it right away.
        createServiceCallback();
        initServiceConnection();
        allocateClientId();
        onPrepareBind();
        // readyListener is null when binding starts, so onBindSucceed reaches only a listener set
        // after this point.
        clearReadyListener();
        if (connection != null && serviceCallback != null) {
            LogUtil.logInfo(TAG, "bindService start");
            // A service that cannot be bound leaves the screen usable without it: the failure is
            // logged and bound stays false.
            try {
                bound = bindService(startIntent, connection, Context.BIND_AUTO_CREATE);
            } catch (SecurityException | IllegalArgumentException e) {
                LogUtil.logError(TAG, "bindService failed");
                bound = false;
            }
            unbound = false;
        }
    }

    /**
     * Asks the service to reload its control strategy, only for storage type 9 and only with a
     * live service. It runs after each successful connection.
     */
    public void reloadControlStrategy() {
        if (remoteService != null && storageType == 9) {
            try {
                remoteService.reloadControlStrategy(storageType);
            } catch (RemoteException e) {
                LogUtil.logError(TAG, "doPrepareWork reload fail.");
            }
        }
    }

    public void forceStopOtherClients() {
        if (remoteService != null) {
            try {
                // Client id 0 is passed instead of this screen's clientId. A subclass uses this to
                // free an occupied service before registering again.
                remoteService.abortDoing(0);
            } catch (RemoteException e) {
                LogUtil.logError(TAG, "forceStopOtherClientConnection fail, RemoteException");
            }
        }
    }

    public final int nextClientCounter() {
        synchronized (BindServiceBaseActivity.class) {
            // Wraps an exhausted counter to 2, not 1. The value 1 stays reserved for the
            // first-client case that starts the service.
            if (s_clientCounter > MAX_CLIENT_COUNTER) {
                LogUtil.logInfoArgs(TAG, "Take care, now clientCounter = ", s_clientCounter);
                s_clientCounter = 2;
            }
            return s_clientCounter;
        }
    }

    /**
     * Always builds a new adapter around the current serviceListener and replaces any previous
     * one, which is not unregistered here.
     */
    public IRemoteServiceCallback createServiceCallback() {
        if (serviceCallback != null) {
            LogUtil.logInfo(TAG, "getRemoteServiceCallback mServiceCallback != null");
            serviceCallback = null;
        }
        serviceCallback = new ServiceCallbackAdapter(serviceListener);
        return serviceCallback;
    }

    public BackupCallbackRegistry getServiceListener() {
        return serviceListener;
    }

    public void initServiceConnection() {
        LogUtil.logInfo(TAG, "initServiceConnection");
        // Any earlier connection is dropped first, so each bind uses a fresh connection object.
        releaseConnection();
        connection = new ServiceConnection() {
            @Override
            public void onBindingDied(ComponentName name) {
                LogUtil.logError(TAG, "mConnection onBindingDied.");
            }

            @Override
            public void onNullBinding(ComponentName name) {
                LogUtil.logError(TAG, "mConnection onNullBinding.");
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                // The service reference is cleared whether or not the screen is alive. Message
                // 1052 goes to the registry only for a disconnect that was not caused by this
                // screen's own teardown.
                remoteService = null;
                if (isDestroyed(BindServiceBaseActivity.this)) {
                    LogUtil.logInfo(TAG, "mConnection onServiceDisconnected : activity onDestroy.");
                    return;
                }
                LogUtil.logInfo(TAG, "mConnection onServiceDisconnected : service state error!");
                if (serviceListener != null) {
                    serviceListener.sendWhat(1052);
                }
            }

            @Override
            public void onServiceConnected(ComponentName name, IBinder service) {
                // Binders from any component other than BackupLogicService are ignored. A null
                // component name is let through.
                if (name != null
                    && !BackupLogicService.class.getName().equals(name.getClassName())) {
                    LogUtil.logError(TAG, "Class name illegality.");
                    return;
                }
                if (remoteService != null) {
                    LogUtil.logInfo(TAG, "onServiceConnected mService != null");
                    remoteService = null;
                }
                remoteService = IRemoteService.RemoteServiceStub.asInterface(service);
                // A connection without a binder gives no service to talk to: the screen stays
                // open without it.
                if (remoteService == null) {
                    LogUtil.logError(TAG, "onServiceConnected without a service binder.");
                    return;
                }
                // Registration decides between success and occupied. The control-strategy reload
                // follows whatever registration reported.
                registerServiceCallback();
                reloadControlStrategy();
            }
        };
    }

    /**
     * Reports the outcome of registering serviceCallback. A missing callback counts as success. A
     * return of -2 from registerCallback marks the service occupied, reports event 383 and calls
     * onServiceOccupied. Any other value, or a RemoteException, clears serviceOccupied and
     * notifies readyListener if one is set.
     */
    public void registerServiceCallback() {
        try {
            if (serviceCallback != null && remoteService == null) {
                LogUtil.logError(TAG, "registerCallback skipped, no service.");
                return;
            }
            if (serviceCallback == null || remoteService.registerCallback(clientId, 1, serviceCallback) != -2) {
                serviceOccupied = false;
                if (readyListener != null) {
                    readyListener.onBindSucceed();
                }
                return;
            }
            LogUtil.logError(TAG, "Service is occupied");
            String event = getClass().getSimpleName() + " : " + "SERVICE_OCCUPIED";
            BackupReportUtils.reportOperationEvent(getApplicationContext(), 383, event);
            serviceOccupied = true;
            onServiceOccupied();
        } catch (RemoteException e) {
            LogUtil.logError(TAG, "registerCallback error.");
            serviceOccupied = false;
            if (readyListener != null) {
                readyListener.onBindSucceed();
            }
        }
    }

    public final void releaseConnection() {
        if (connection != null) {
            LogUtil.logInfo(TAG, "releaseConnection");
            connection = null;
        }
    }

    /**
     * Static so the anonymous connection can read the outer instance's volatile flag.
     */
    public static boolean isDestroyed(BindServiceBaseActivity activity) {
        return activity.destroyed;
    }
}
