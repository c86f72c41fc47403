/*
 * Requests a Wi-Fi network with internet capability and binds the whole process to it once the
 * system reports it available. bindNetworkToWifi registers a fresh callback, then polls the shared
 * network field for a short time. The field is written by the callback's onAvailable on another
 * thread. Afterwards it checks which network the process is actually bound to and logs whether it
 * is Wi-Fi. The connectivityManager and networkCallback fields are set by bindNetworkToWifi, so
 * unregisterWifiCallback only has something to remove after a bind call has got that far.
 */
package app.util;

import static app.util3.LogUtil.logError;
import static app.util3.LogUtil.logErrorArgs;
import static app.util3.LogUtil.logInfo;
import static app.util3.LogUtil.logInfoArgs;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.net.NetworkRequest;
import android.os.Build;

/**
 * 用于网络状态的绑定
 */
public class NetworkUtil {
    private static final String TAG = "NetworkUtil";

    /**
     * Sleep per poll; with RETRY_TIME_COUNT of 5 the wait for onAvailable is at most 5 × 250 =
     * 1250 ms.
     */
    private static final int MILLISECOND_MOVE = 250;

    private static final int RETRY_TIME_COUNT = 5;

    // network type used when the bound network has no info
    private static final int TYPE_UNKNOWN = 8;

    /**
     * Read by onAvailable to decide whether the callback removes itself after the first available
     * network.
     */
    private boolean needUnregister;

    private ConnectivityManager connectivityManager;

    private ConnectivityManager.NetworkCallback networkCallback;

    /**
     * Volatile because onAvailable writes it on a callback thread while the polling loop in
     * bindNetworkToWifi reads it.
     */
    private volatile Network network;

    /**
     * synchronize bind network to Wifi, waiting a few retries for the network to become available.
     *
     * @param context the context of the caller.
     * @param needUnregister whether the callback unregisters itself once the network is available.
     */
    public synchronized void bindNetworkToWifi(Context context, boolean needUnregister) {
        if (context == null) {
            logError(TAG, "bindNetWorkToWifi: context is null");
            return;
        }
        // Cleared so the polling loop waits for this request's callback rather than ending at once
        // on a network from an earlier call.
        this.network = null;
        this.needUnregister = needUnregister;
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            logError(TAG, "connectivityManager is null");
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        builder.addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        NetworkRequest request = builder.build();
        // The old callback may already have removed itself in onAvailable when needUnregister was
        // true, so unregistering again can throw IllegalArgumentException, which is caught and
        // only logged.
        if (networkCallback != null) {
            try {
                connectivityManager.unregisterNetworkCallback(networkCallback);
            } catch (IllegalArgumentException e) {
                logInfo(TAG, "previous networkCallback is already unregistered.");
            }
        }
        networkCallback = createNetworkCallback();
        connectivityManager.requestNetwork(request, networkCallback);
        // The count is decremented before each sleep, so an interrupt still uses up a try. For
        // example, if onAvailable fires 600 ms in, the loop sees a non-null network after the
        // third sleep and stops.
        int tempNum = RETRY_TIME_COUNT;
        while (tempNum > 0 && this.network == null) {
            try {
                logInfoArgs(TAG, "reTry... = ", tempNum);
                tempNum--;
                Thread.sleep(MILLISECOND_MOVE);
            } catch (InterruptedException e) {
                logError(TAG, "Interrupted error");
            }
        }
        // Checks the network bound to the process, not this.network. If nothing was bound or no
        // info comes back, checkType stays TYPE_UNKNOWN and the error branch below logs it.
        int checkType = TYPE_UNKNOWN;
        Network activeNetwork = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? connectivityManager.getBoundNetworkForProcess()
                : ConnectivityManager.getProcessDefaultNetwork();
        NetworkInfo networkInfo = connectivityManager.getNetworkInfo(activeNetwork);
        if (networkInfo != null) {
            checkType = networkInfo.getType();
            if (checkType == ConnectivityManager.TYPE_WIFI) {
                logInfoArgs(TAG, "Bind OK! wifi is connected = ", networkInfo.isConnected());
            }
        }
        if (checkType != ConnectivityManager.TYPE_WIFI) {
            logErrorArgs(TAG, "Careful! wifi not ok, other net is connected, like Mobile, VPN and soon. type = ",
                    checkType);
        }
    }

    // create networkCallback
    private ConnectivityManager.NetworkCallback createNetworkCallback() {
        return new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network networkTemp) {
                super.onAvailable(networkTemp);
                // 使用连接好后的网络绑定wifi，之后上层所有操作都和wifi相关
                if (networkTemp != null) {
                    logInfoArgs(TAG, "onAvailable, network = ", networkTemp.toString());
                    // Setting this ends the polling loop in bindNetworkToWifi.
                    network = networkTemp;
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                        logInfo(TAG, "Version >=23, bindProcessToNetwork ing ...");
                        connectivityManager.bindProcessToNetwork(networkTemp);
                    } else {
                        logInfo(TAG, "Version <23, setProcessDefaultNetwork ing ...");
                        ConnectivityManager.setProcessDefaultNetwork(networkTemp);
                    }
                }

                // When needUnregister is true, the callback stops after the first available
                // network, but the networkCallback field still points to it.
                if (needUnregister) {
                    logInfo(TAG, "It need unregistere now. Do unRegCallBack() now!");
                    connectivityManager.unregisterNetworkCallback(this);
                } else {
                    logInfo(TAG, "It need not unregistere now. Wait to call unRegWifiCallback().");
                }
            }
        };
    }

    /**
     * 解绑wifi
     */
    public void unregisterWifiCallback() {
        // Both fields are only set by bindNetworkToWifi, so calling this first only logs.
        if (connectivityManager == null || networkCallback == null) {
            logError(TAG, "connectivityManager or networkCallback is null.");
        } else {
            logInfo(TAG, "unRegWifiCallback(), unregisterNetworkCallback now..");
            connectivityManager.unregisterNetworkCallback(networkCallback);
        }
    }
}
