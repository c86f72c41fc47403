/*
 * Restores saved Wi-Fi networks from a backup store into the device's Wi-Fi configuration; the
 * backup side does nothing but log and return 1. onRestore reads the "wifiConfig" rows and builds
 * a hash set of the SSIDs already configured on the device. restoreWifiConfig then walks the rows,
 * skipping known or malformed ones, and turns each remaining row into a WifiConfiguration using
 * the cipher type and password derived from its key columns. processWifiConfig optionally adds a
 * static IP and a static proxy through reflection, choosing the pre-21 or 21-and-later platform
 * API by SDK level. Progress goes out through sendMsg for each row saved, skipped as known, or
 * failed.
 */
package com.huawei.android.backup.service.logic.wificonfig;

import android.content.ContentValues;
import android.content.Context;
import android.net.LinkAddress;
import android.net.RouteInfo;
import android.net.wifi.WifiConfiguration;
import android.os.Bundle;
import android.os.Handler;

import com.huawei.android.backup.service.logic.BackupObject;
import com.huawei.android.backup.service.logic.BackupObjectBase;
import com.huawei.android.backup.service.logic.BackupSystemDataModuleInfo;
import com.huawei.android.backup.service.model.BackupFileModuleInfo;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.BackupServiceUtils;

import app.util3.LogUtil;

import app.util.ReflectionHelper;

import app.backup.store.BackupStore;

import wifi.WifiManagerHelper;
import wifi.WifiManagerHelper.WifiCipherType;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class BackupWifiConfigImp extends BackupObject {
    private static final String TAG = "BackupWifiConfigImp";

    /**
     * Name of the enum constant looked up by reflection on the proxy-settings and IP-assignment
     * enums.
     */
    private static final String STATIC = "STATIC";

    /**
     * Name of the public WifiConfiguration field read reflectively on SDK levels below 21.
     */
    private static final String LINK_PROPERTIES = "linkProperties";

    /**
     * SDK level that separates the two reflective paths: below it the older linkProperties fields
     * are used, at or above it the IpConfiguration-based setters.
     */
    private static final int ANDROID_LOLLIPOP = 21;

    /**
     * Holds one row's static IP values; prefixLength is 0 when the backup column is missing or not
     * a number, and dns2 may be null.
     */
    public static class StaticIpConfig {
        public String dns1;

        public String dns2;

        public String gateway;

        public int prefixLength;

        public String ipAddress;

        public StaticIpConfig(String dns1, String dns2, String gateway, int prefixLength, String ipAddress) {
            this.dns1 = dns1;
            this.dns2 = dns2;
            this.gateway = gateway;
            this.prefixLength = prefixLength;
            this.ipAddress = ipAddress;
        }

        public String getDns1() {
            return dns1;
        }

        public String getDns2() {
            return dns2;
        }

        public String getGateway() {
            return gateway;
        }

        public String getIpAddress() {
            return ipAddress;
        }

        public int getPrefixLength() {
            return prefixLength;
        }
    }

    @Override
    public int onBackup(Context context, BackupStore bs, Handler.Callback backupRst, Object caller) {
        LogUtil.logInfo(TAG, "backup in settings, return");
        return 1;
    }

    @Override
    public int onRestore(Context context, BackupStore restore, Handler.Callback caller, Object obj) {
        if (restore == null) {
            return 5;
        }

        int restoreRst = 5;

        ContentValues[] wifiConfigs = restore.query("wifiConfig", null, null, null,
            null);

        if (wifiConfigs != null && wifiConfigs.length >= 1) {
            WifiManagerHelper wifiHelper = new WifiManagerHelper(context);
            if (!wifiHelper.init()) {
                return 5;
            }

            // Collect the local wifi configurations once before restoring.
            HashSet<Integer> localWifiConfigs = getLocalWifiConfigs(wifiHelper);

            restoreRst = restoreWifiConfig(wifiHelper, wifiConfigs, localWifiConfigs, caller, obj);

            // Release runs only after the whole batch has been processed.
            wifiHelper.release();
        }
        return restoreRst;
    }

    /**
     * Hashes the quoted SSID of each configured network with a trailing ";" appended, so the set
     * can be matched against backup rows; an empty or null network list gives an empty set.
     */
    private HashSet<Integer> getLocalWifiConfigs(WifiManagerHelper wifiHelper) {
        HashSet<Integer> localWifiConfigs = new HashSet<Integer>();

        wifiHelper.init();
        List<WifiConfiguration> configedWifis = wifiHelper.getConfiguredNetworks();
        if (configedWifis != null && !configedWifis.isEmpty()) {
            // Hash each configured SSID.
            for (WifiConfiguration wificonfig : configedWifis) {
                Integer networkHash = BackupServiceUtils.computeHash(wificonfig.SSID + ";");
                localWifiConfigs.add(networkHash);
            }
        }
        return localWifiConfigs;
    }

    /**
     * Rejects a row whose ssid is null or begins with "ENCODED_", or whose hiddenSSID key is
     * present but holds null; a row with no hiddenSSID key at all passes.
     */
    private boolean isContentValuesIllegal(ContentValues value) {
        String ssid = value.getAsString("ssid");
        if (ssid == null || ssid.startsWith("ENCODED_")) {
            return true;
        } else if (value.containsKey("hiddenSSID")) {
            String hiddenSSID = value.getAsString("hiddenSSID");
            if (hiddenSSID == null) {
                return true;
            } else {
                return false;
            }
        }
        return false;
    }

    /**
     * Maps key_mgmt to a cipher type: "NONE" with a wep_key0 gives WEP and without one stays
     * no-password, "WPA_EAP" gives the EAP type, and any other value (null included) gives WPA if
     * psk is present. For example key_mgmt "WPA_PSK" with psk set gives WIFI_CIPHER_WPA, and with
     * no psk it falls back to no-password.
     */
    private WifiCipherType getWifiCipherType(ContentValues value) {
        //the key_mgmt determine SSID's encryption MODE
        String keyMgmt = value.getAsString("key_mgmt");
        String wepKey = value.getAsString("wep_key0");
        String psKey = value.getAsString("psk");

        WifiCipherType cipherType = WifiCipherType.WIFI_CIPHER_NO_PASS;
        //WEP
        if ("NONE".equals(keyMgmt)) {
            if (wepKey != null) {
                cipherType = WifiCipherType.WIFI_CIPHER_WEP;
            }
        } else if ("WPA_EAP".equals(keyMgmt)) {
            //WPA
            cipherType = WifiCipherType.WIFI_CIPHER_WPA_EPA;
        } else if (psKey != null) {
            cipherType = WifiCipherType.WIFI_CIPHER_WPA;
        } else {
            LogUtil.logInfo(TAG, "can not happen.");
        }
        return cipherType;
    }

    /**
     * Follows the same branches as getWifiCipherType: "NONE" yields wep_key0, and every other
     * key_mgmt yields psk, so a "WPA_EAP" row still returns its psk if one is stored; null means
     * no key column applied.
     */
    private String getPassword(ContentValues value) {
        String keyMgmt = value.getAsString("key_mgmt");
        String wepKey = value.getAsString("wep_key0");
        String psKey = value.getAsString("psk");
        //WEP
        if ("NONE".equals(keyMgmt)) {
            if (wepKey != null) {
                return wepKey;
            }
        } else {
            if (psKey != null) {
                return psKey;
            } else {
                LogUtil.logInfo(TAG, "can not happen.");
            }
        }
        return null;
    }

    /**
     * Static IP is applied only when the row has an IPAddress, and the proxy only when it has a
     * Host; the two steps are independent, so either can be set without the other.
     */
    private void processWifiConfig(String proxyHost, String ip, ContentValues value,
        WifiConfiguration storedConfig) {
        // set StaticIpConfig
        if (ip != null) {
            String dns1 = value.getAsString("DNS1");
            String dns2 = value.getAsString("DNS2");
            String gateway = value.getAsString("GateWay");
            int prefixLength = 0;
            try {
                // Integer.parseInt also throws NumberFormatException on a null column, so a
                // missing prefix length leaves 0 and the IP is still applied.
                prefixLength = Integer.parseInt(value.getAsString("NetworkPrefixLength"));
            } catch (NumberFormatException e) {
                LogUtil.logError(TAG, "parseInt error");
            }
            StaticIpConfig staticIp = new StaticIpConfig(dns1, dns2, gateway, prefixLength, ip);
            setStaticIpConfig(storedConfig, staticIp);
        }

        //set staticprox
        if (proxyHost != null) {
            // A missing or non-numeric Port skips the whole proxy step, whereas a bad prefix
            // length above only zeroes that one value.
            try {
                int proxyPort = Integer.parseInt(value.getAsString("Port"));
                String exclusionList = value.getAsString("ExclusionList");
                setStaticProxySettings(proxyHost, storedConfig, proxyPort, exclusionList);
            } catch (NumberFormatException e) {
                LogUtil.logError(TAG, "parseInt error");
            }
        }
    }

    /**
     * Always returns 3, whatever the per-row outcomes; individual results are reported only
     * through sendMsg.
     */
    private int restoreWifiConfig(WifiManagerHelper wifiHelper, ContentValues[] wifiConfigs,
        HashSet<Integer> localWifiConfigs, Handler.Callback caller, Object obj) {
        int total = wifiConfigs.length;
        // One-based position passed with total to sendMsg, so with 4 rows the messages carry 1/4
        // through 4/4.
        int current = 0;
        String[] keys = new String[] {
            "ssid"
        };
        for (ContentValues value : wifiConfigs) {
            // Incremented before any skip so that skipped and failed rows still advance the
            // progress position.
            current++;

            // Rows that containsKeys matches against the local SSID hashes on the ssid key are
            // reported with 3 and not saved again.
            if (BackupObjectBase.containsKeys(value, keys, localWifiConfigs)) {
                sendMsg(3, current, total, caller, obj);
                continue;
            }

            // Malformed rows are only logged; no progress message is sent for them.
            if (isContentValuesIllegal(value)) {
                LogUtil.logError(TAG, "backup data is illegal");
                continue;
            }

            // Boolean.valueOf is true only for "true" in any letter case, so any other stored text
            // leaves the network visible.
            boolean hiddenSSID = value.containsKey("hiddenSSID")
                    ? Boolean.valueOf(value.getAsString("hiddenSSID")).booleanValue()
                    : false;

            WifiCipherType cipherType = getWifiCipherType(value);

            String password = getPassword(value);
            String ssid = value.getAsString("ssid");
            String ip = value.getAsString("IPAddress");
            String proxyHost = value.getAsString("Host");

            try {
                WifiConfiguration storedConfig = WifiManagerHelper
                        .createConfiguration(ssid, password, cipherType, hiddenSSID);
                // A null configuration from the helper counts as a failed row, reported with 5.
                if (storedConfig == null) {
                    sendMsg(5, current, total, caller, obj);
                    continue;
                }

                processWifiConfig(proxyHost, ip, value, storedConfig);

                if (wifiHelper.saveConfiguration(storedConfig)) {
                    sendMsg(3, current, total, caller, obj);
                } else {
                    LogUtil.logError(TAG, "restore WiFi configuration failed!");
                    sendMsg(5, current, total, caller, obj);
                }
            } catch (NumberFormatException e) {
                LogUtil.logError(TAG, "restoreWifiConfig number format error");
            } catch (Exception e) {
                LogUtil.logError(TAG, "restoreWifiConfig fail");
            }
        }
        return 3;
    }

    @Override
    public boolean isSupported(Context context) {
        return true;
    }

    @Override
    public int getModuleType() {
        return 1;
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo() {
        return new BackupSystemDataModuleInfo();
    }

    @Override
    public BackupFileModuleInfo buildBackupFileModuleInfo(Class<? extends BackupObject> impl) {
        return new BackupSystemDataModuleInfo(impl);
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, long userMaxSizeAllModule, int modeType) {
        LogUtil.logInfo(TAG, "onBackupModulesDataItemTotal backup in settings, return");
        return null;
    }

    @Override
    public Bundle onBackupModulesDataItemTotal(Context context, boolean ignoreBigFile) {
        LogUtil.logError(TAG, "cmcc in one onBackupModulesDataItemTotal");
        return null;
    }

    /**
     * Marks the configuration's proxy as STATIC and attaches host, port and exclusion list. Below
     * SDK 21 it sets the proxySettings field and calls setHttpProxy on the linkProperties object
     * with a ProxyProperties instance; from 21 on it calls setProxySettings and setHttpProxy on
     * WifiConfiguration with a ProxyInfo instance.
     */
    private void setStaticProxySettings(String host, WifiConfiguration mEnterpriseConfigSettings,
        int port, String exclusionList) {
        try {
            if (BackupConstant.LocalPhoneInfo.VERSION_SDK < ANDROID_LOLLIPOP) {
                Class<?> proxySettingsClass = Class.forName("android.net.wifi.WifiConfiguration$ProxySettings");
                Class<?> proxyPropertiesClass = Class.forName("android.net.ProxyProperties");
                Field enumStatic = proxySettingsClass.getDeclaredField(STATIC);
                // STATIC is a static enum field, so the object argument to Field.get is ignored.
                Object proxySettings = enumStatic.get(proxySettingsClass);
                Field proxySetting = WifiConfiguration.class.getField("proxySettings");
                proxySetting.set(mEnterpriseConfigSettings, proxySettings);
                Object mLinkProperties = WifiConfiguration.class.getField(LINK_PROPERTIES)
                        .get(mEnterpriseConfigSettings);
                Method setHttpProxy = mLinkProperties.getClass()
                        .getDeclaredMethod("setHttpProxy", proxyPropertiesClass);
                setHttpProxy.invoke(mLinkProperties,
                    proxyPropertiesClass.getDeclaredConstructor(String.class, int.class, String.class)
                            .newInstance(host, port, exclusionList));
            } else {
                Method setProxySettings = WifiConfiguration.class
                        .getDeclaredMethod("setProxySettings",
                            Class.forName("android.net.IpConfiguration$ProxySettings"));
                Class<?> proxInfoClass = Class.forName("android.net.ProxyInfo");
                Class<?> proxyClass = Class.forName("android.net.IpConfiguration$ProxySettings");
                Field enumStatic = proxyClass.getField(STATIC);
                setProxySettings.invoke(mEnterpriseConfigSettings, enumStatic.get(proxyClass));
                Method setHttpProxy = WifiConfiguration.class.getDeclaredMethod("setHttpProxy", proxInfoClass);
                setHttpProxy.invoke(mEnterpriseConfigSettings,
                    proxInfoClass.getDeclaredConstructor(String.class, int.class, String.class)
                            .newInstance(host, port, exclusionList));
            }
        } catch (ClassNotFoundException e) {
            LogUtil.logError(TAG, "[setStaticProxySettings] class not found");
        } catch (NoSuchFieldException e) {
            LogUtil.logError(TAG, "[setStaticProxySettings] no such field");
        } catch (IllegalAccessException e) {
            LogUtil.logError(TAG, "[setStaticProxySettings] illegal access");
        } catch (NoSuchMethodException e) {
            LogUtil.logError(TAG, "[setStaticProxySettings] no such method");
        } catch (InvocationTargetException e) {
            LogUtil.logError(TAG, "[setStaticProxySettings] invocation target");
        } catch (InstantiationException e) {
            LogUtil.logError(TAG, "[setStaticProxySettings] instantiation");
        }
    }

    /**
     * Picks the reflective path by SDK level; both paths fill in the same address, prefix, gateway
     * and DNS values.
     */
    private void setStaticIpConfig(WifiConfiguration config, StaticIpConfig staticIpConfig) {
        if (BackupConstant.LocalPhoneInfo.VERSION_SDK < ANDROID_LOLLIPOP) {
            setStaticIpAssignment(config, staticIpConfig);
        } else {
            setLollipopStaticIpAssignment(config, staticIpConfig);
        }
    }

    /**
     * Sets ipAssignment to STATIC and then fills the configuration's linkProperties with DNS
     * servers, a route built from the gateway and a link address of ipAddress plus prefixLength,
     * in that order. If a later step throws, the earlier ones stay applied.
     */
    private void setStaticIpAssignment(WifiConfiguration config, StaticIpConfig staticIpConfig) {
        try {
            Class<?> ipAssignRefelect = Class.forName("android.net.wifi.WifiConfiguration$IpAssignment");
            Field staticField = ipAssignRefelect.getDeclaredField(STATIC);
            Object staticObj = staticField.get(ipAssignRefelect);
            Field ipAssignment = config.getClass().getField("ipAssignment");
            ipAssignment.set(config, staticObj);
            Field ipField = config.getClass().getField(LINK_PROPERTIES);
            Object linkProperties = ipField.get(config);

            Method addDns = linkProperties.getClass()
                    .getDeclaredMethod("addDns", InetAddress.class);
            addDns.invoke(linkProperties, InetAddress.getByName(staticIpConfig.getDns1()));
            // The second DNS server is optional; the first is always added.
            if (staticIpConfig.getDns2() != null) {
                addDns.invoke(linkProperties, InetAddress.getByName(staticIpConfig.getDns2()));
            }

            Method addRoute = linkProperties.getClass()
                    .getDeclaredMethod("addRoute", RouteInfo.class);
            addRoute.invoke(linkProperties, ReflectionHelper.forClass(RouteInfo.class)
                    .create(InetAddress.getByName(staticIpConfig.getGateway())));

            Method addLinkAddress = linkProperties.getClass()
                    .getDeclaredMethod("addLinkAddress", LinkAddress.class);
            addLinkAddress.invoke(linkProperties,
                ReflectionHelper.forClass(LinkAddress.class).create(
                    InetAddress.getByName(staticIpConfig.getIpAddress()),
                    staticIpConfig.getPrefixLength()));
        } catch (ClassNotFoundException e) {
            LogUtil.logError(TAG, "[setStaticIpAssignment]  class not found");
        } catch (NoSuchFieldException e) {
            LogUtil.logError(TAG, "[setStaticIpAssignment] no such field");
        } catch (Exception e) {
            LogUtil.logError(TAG, "setStaticIpAssignment fail.");
        }
    }

    /**
     * Reads the current IP assignment value to learn its enum class at runtime, then uses that
     * class to find both the STATIC constant and the matching setIpAssignment signature. A null
     * current value makes getClass throw, which lands in the generic catch and leaves the
     * configuration unchanged.
     */
    private void setLollipopStaticIpAssignment(WifiConfiguration config, StaticIpConfig staticIpConfig) {
        try {
            Method getIpAssignMethod = WifiConfiguration.class.getDeclaredMethod("getIpAssignment");
            Object ipAssignRefelect = getIpAssignMethod.invoke(config);
            Field staticField = ipAssignRefelect.getClass().getDeclaredField(STATIC);
            Method setIpAssignMehtod = WifiConfiguration.class.getDeclaredMethod("setIpAssignment",
                ipAssignRefelect.getClass());
            Object staticObj = staticField.get(ipAssignRefelect);
            setIpAssignMehtod.invoke(config, staticObj);

            Class<?> staticIpConfigClass = Class.forName("android.net.StaticIpConfiguration");
            // Filled through its private fields rather than setters, with each field made
            // accessible just for its write and then restored.
            Object staticConfigObj = staticIpConfigClass.newInstance();
            Field ipAddressField = staticIpConfigClass.getDeclaredField("ipAddress");
            ipAddressField.setAccessible(true);
            ipAddressField
                    .set(staticConfigObj,
                        ReflectionHelper
                                .forClass(LinkAddress.class)
                                .create(InetAddress.getByName(staticIpConfig.getIpAddress()),
                                    staticIpConfig.getPrefixLength()));
            ipAddressField.setAccessible(false);

            Field gatewayField = staticIpConfigClass.getDeclaredField("gateway");
            gatewayField.setAccessible(true);
            gatewayField
                    .set(staticConfigObj, InetAddress.getByName(staticIpConfig.getGateway()));
            gatewayField.setAccessible(false);

            Field dnsServersField = staticIpConfigClass.getDeclaredField("dnsServers");
            dnsServersField.setAccessible(true);
            // Lists dns1 first and dns2 only when present, so the stored list has one or two
            // entries.
            List<InetAddress> dnsList = new ArrayList<InetAddress>();
            dnsList.add(InetAddress.getByName(staticIpConfig.getDns1()));
            if (staticIpConfig.getDns2() != null) {
                dnsList.add(InetAddress.getByName(staticIpConfig.getDns2()));
            }
            dnsServersField.set(staticConfigObj, dnsList);
            dnsServersField.setAccessible(false);

            // The filled StaticIpConfiguration is only attached at this final step, so an earlier
            // failure leaves the assignment STATIC with no static addresses attached.
            Method setStaticIpImpl = WifiConfiguration.class.getDeclaredMethod("setStaticIpConfiguration",
                staticIpConfigClass);
            setStaticIpImpl.invoke(config, staticConfigObj);
        } catch (ClassNotFoundException e) {
            LogUtil.logError(TAG, "[setLollipopStaticIpAssignment] class not found");
        } catch (NoSuchFieldException e) {
            LogUtil.logError(TAG, "[setLollipopStaticIpAssignment] no such field");
        } catch (Exception e) {
            LogUtil.logError(TAG, "setLollipopStaticIpAssignment fail.");
        }
    }
}
