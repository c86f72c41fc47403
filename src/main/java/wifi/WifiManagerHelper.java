package wifi;

import android.content.Context;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import app.util3.LogUtil;

import java.util.List;

/**
 * Access to the saved Wi-Fi networks for the Wi-Fi module. The configured networks are only
 * listed while Wi-Fi is on, so init turns Wi-Fi on when it is off and release turns it off again.
 */
public class WifiManagerHelper {
    private static final String TAG = "WifiManagerHelper";

    private static final int INVALID_NETWORK_ID = -1;

    private final Context context;

    private WifiManager wifiManager;

    private boolean isEnabledHere = false;

    public WifiManagerHelper(Context context) {
        this.context = context;
    }

    /**
     * Security of a saved network.
     */
    public enum WifiCipherType {
        WIFI_CIPHER_NO_PASS,
        WIFI_CIPHER_WEP,
        WIFI_CIPHER_WPA,
        WIFI_CIPHER_WPA_EPA
    }

    /**
     * Gets the Wi-Fi service and turns Wi-Fi on when it is off.
     *
     * @return false without the Wi-Fi service
     */
    public boolean init() {
        if (wifiManager == null && context != null) {
            wifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
        if (wifiManager == null) {
            LogUtil.logError(TAG, "no wifi service");
            return false;
        }
        if (!wifiManager.isWifiEnabled() && wifiManager.setWifiEnabled(true)) {
            isEnabledHere = true;
        }
        return true;
    }

    /**
     * Turns Wi-Fi off again when init turned it on.
     */
    public void release() {
        if (wifiManager != null && isEnabledHere) {
            wifiManager.setWifiEnabled(false);
            isEnabledHere = false;
        }
    }

    /**
     * @return the saved networks, null when they cannot be read
     */
    public List<WifiConfiguration> getConfiguredNetworks() {
        if (wifiManager == null) {
            return null;
        }
        try {
            return wifiManager.getConfiguredNetworks();
        } catch (SecurityException e) {
            LogUtil.logError(TAG, "getConfiguredNetworks not permitted");
            return null;
        }
    }

    /**
     * Builds a network configuration; SSID and password are quoted as the Wi-Fi service expects.
     *
     * @param ssid network name
     * @param password password or WEP key, unused without a password
     * @param type security of the network
     * @param isHidden whether the network does not announce itself
     * @return the configuration, null without a name
     */
    public static WifiConfiguration createConfiguration(String ssid, String password, WifiCipherType type, boolean isHidden) {
        if (TextUtils.isEmpty(ssid)) {
            return null;
        }
        WifiConfiguration config = new WifiConfiguration();
        config.SSID = quote(ssid);
        config.hiddenSSID = isHidden;
        switch (type) {
            case WIFI_CIPHER_WEP:
                config.wepKeys[0] = quote(password);
                config.wepTxKeyIndex = 0;
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.OPEN);
                config.allowedAuthAlgorithms.set(WifiConfiguration.AuthAlgorithm.SHARED);
                break;
            case WIFI_CIPHER_WPA:
                config.preSharedKey = quote(password);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                break;
            case WIFI_CIPHER_WPA_EPA:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_EAP);
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.IEEE8021X);
                break;
            default:
                config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                break;
        }
        return config;
    }

    /**
     * Adds the network to the saved networks.
     *
     * @param config network
     * @return true when saved
     */
    public boolean saveConfiguration(WifiConfiguration config) {
        if (wifiManager == null || config == null) {
            return false;
        }
        int networkId = wifiManager.addNetwork(config);
        if (networkId == INVALID_NETWORK_ID) {
            return false;
        }
        wifiManager.enableNetwork(networkId, false);
        return wifiManager.saveConfiguration();
    }

    private static String quote(String value) {
        if (value == null) {
            return null;
        }
        return value.startsWith("\"") && value.endsWith("\"") && value.length() > 1 ? value : "\"" + value + "\"";
    }
}
