/*
 * Tracks whether a NAS host is reachable and turns keep-alive reports into local broadcasts, one
 * per change of state. registerKeepAlive installs a NasKeepAliveCallback on a shared
 * KeepAliveListenerImpl. That callback's code 2 leads to notifyNasConnected and code -1 to
 * notifyNasDisconnected. Nothing is broadcast until setBroadcastSender has supplied a manager.
 * clearKeepAliveCallback unregisters and resets the flags and the state.
 */
package app.backup.datagrid;

import android.content.Intent;

import com.huawei.hidisk.samba.task.KeepAliveCallback;
import com.huawei.hidisk.samba.task.KeepAliveListenerImpl;

import java.util.concurrent.atomic.AtomicBoolean;

import app.util3.LogUtil;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;

public class NasMonitor {
    /**
     * Each flag gates one broadcast. Sending a connect clears allowConnectBroadcast and sets
     * allowDisconnectBroadcast, and a disconnect does the reverse, so repeated reports of the same
     * state send nothing more. Both start true.
     */
    public static volatile boolean allowDisconnectBroadcast = true;
    public static volatile boolean allowConnectBroadcast = true;

    public static LocalBroadcastManager broadcastSender;
    /**
     * Starts as connected. It follows each report even when no broadcast is sent.
     */
    public static AtomicBoolean connectedState = new AtomicBoolean(true);
    public static NasKeepAliveCallback keepAliveCallback = null;
    public static KeepAliveListenerImpl keepAliveListener = null;

    public static void onHostReconnected() {
        notifyNasConnected();
    }

    /**
     * Unregisters only when a callback is registered, but always resets both flags and the state
     * to connected, so the next report of either kind broadcasts again.
     */
    public static synchronized void clearKeepAliveCallback() {
        if (keepAliveCallback != null) {
            keepAliveListener = (keepAliveListener == null) ? new KeepAliveListenerImpl() : keepAliveListener;
            keepAliveListener.unregisterListener();
            keepAliveCallback = null;
        }

        allowDisconnectBroadcast = true;
        allowConnectBroadcast = true;
        connectedState.compareAndSet(false, true);
        LogUtil.logInfo("NasMonitor", "clearRegKeepAliveCallback, clear success.");
    }

    public static boolean isConnected() {
        return connectedState.get();
    }

    public static synchronized boolean isCallbackRegistered() {
        return keepAliveCallback != null;
    }

    public static void notifyNasConnected() {
        connectedState.compareAndSet(false, true);
        if (null != broadcastSender && allowConnectBroadcast) {
            LogUtil.logInfo("NasMonitor", "Status: NAS Connected. Will send ACTION_NAS_CONNECT, only one time.");
            Intent intent = new Intent("com.huawei.android.common.uilogic.NasMonitor.CONNECT");
            broadcastSender.sendBroadcast(intent);
            allowConnectBroadcast = false;
            allowDisconnectBroadcast = true;
        }
    }

    public static void notifyNasDisconnected() {
        connectedState.compareAndSet(true, false);
        if (null != broadcastSender && allowDisconnectBroadcast) {
            LogUtil.logInfo("NasMonitor", "Status: NAS Disconnected. Will send ACTION_NAS_DISCONNECT, only one time.");
            Intent intent = new Intent("com.huawei.android.common.uilogic.NasMonitor.DISCONNECT");
            broadcastSender.sendBroadcast(intent);
            allowDisconnectBroadcast = false;
            allowConnectBroadcast = true;

            // Only the disconnect that is actually broadcast also marks the host down on the
            // listener, which is created here if needed.
            keepAliveListener = (keepAliveListener == null) ? new KeepAliveListenerImpl() : keepAliveListener;
            keepAliveListener.setHostDown();
        }
    }

    /**
     * Replaces any earlier registration by unregistering the old callback before registering a new
     * one for host. Synchronized on the class together with clearKeepAliveCallback and
     * isCallbackRegistered.
     */
    public static synchronized void registerKeepAlive(String host) {
        keepAliveListener = (keepAliveListener == null) ? new KeepAliveListenerImpl() : keepAliveListener;

        if (keepAliveCallback != null) {
            keepAliveListener.unregisterListener();
            keepAliveCallback = null;
        }

        keepAliveCallback = new NasKeepAliveCallback();
        keepAliveListener.registerListener(keepAliveCallback, host);
        LogUtil.logInfo("NasMonitor", "setAndRegKeepAliveCallback, reg success.");
    }

    /**
     * A null manager is ignored and the earlier one kept; until one is set, notifications update
     * the state but send nothing.
     */
    public static void setBroadcastSender(LocalBroadcastManager broadcastManager) {
        if (broadcastManager == null) {
            return;
        }

        broadcastSender = broadcastManager;
    }

    public static class NasKeepAliveCallback implements KeepAliveCallback {
        @Override
        public void serverStatusCallback(int code, String host) {
            // Codes other than 2 and -1 are ignored.
            switch (code) {
                case 2:
                    LogUtil.logInfo("NasMonitor", "HOST_RECONNECT_ONLINE.");
                    NasMonitor.onHostReconnected();
                    break;
                case -1:
                    LogUtil.logInfo("NasMonitor", "UNKNOWN_HOST_EXCEPTION.");
                    NasMonitor.notifyNasDisconnected();
                    break;
                default:
                    break;
            }
        }
    }
}
