/*
 * Supplies the analytics runtime with its environment values: context, a debug URL property, the
 * device model, permissions, process name, a working key and the host list, most of them read from
 * CollectionManager's shared config, shared preferences or the RootKeyManager singleton. The main
 * path is resolvePair, which returns a public key and a version. It takes them first from the
 * in-memory config, then from encrypted preferences, and downloads them over HTTP when either is
 * missing or CommonUtils reports the key as expired. A successful download is written back to both
 * preferences and the shared config, so later calls are served locally. report is the only member
 * here that changes the working key.
 */
package app.analytics;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Pair;

import com.huawei.hianalytics.process.HiAnalyticsManager;

import app.crypto3.CipherMode;
import app.crypto3.RuntimeEnvironment;

import app.logging.Logger2;
import app.security.SpCrypto;
import app.http.HttpClientFactory;
import app.http.HttpRequest;
import app.response.HttpResponse;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

public class AnalyticsConfigProvider implements RuntimeEnvironment {
    @Override
    public Context getContext() {
        return HmsContextUtil.getContext();
    }

    @Override
    public String getAppName() {
        // Returns the system property when it is set; an unset or empty property yields "" rather
        // than null, after an info log.
        String appName = System.getProperty("debug.huawei.hianalytics.app.url");
        if (TextUtils.isEmpty(appName)) {
            Logger2.info("DeviceUtil", "hianalytics debugMode url is empty.");
            appName = "";
        }
        return appName;
    }

    @Override
    public String getVersionName() {
        return Build.MODEL;
    }

    @Override
    public String[] getPermissions() {
        // Hands out a copy of the shared config's permission array, so a caller changing its slots
        // leaves the config's array untouched.
        return CollectionManager.getInstance().getConfig().permissions.clone();
    }

    @Override
    public boolean isDebug() {
        // 旧分区analytics_key中存有时间戳时使用该值，并删除旧分区文件
        long expiredTime = CommonUtils.getSpLong("analytics_key", "flashKeyTime", -1L);
        if (expiredTime == -1L) {
            expiredTime = CommonUtils.getSpLong("Privacy_MY", "flashKeyTime", -1L);
        } else {
            CommonUtils.deleteSpFile(HmsContextUtil.getContext(), "analytics_key");
        }

        // True once more than 15 days (15 × 24 × 60 × 60 × 1000 = 1,296,000,000 ms) have passed
        // since the stored time; when neither store holds a value, -1 is used, the difference is
        // far above the limit and the result is true.
        return System.currentTimeMillis() - expiredTime > 15 * 24 * 60 * 60 * 1000L;
    }

    @Override
    public String getDeviceId() {
        // Returns the working key currently held by the RootKeyManager singleton, which report can
        // replace.
        return RootKeyManager.getInstance().getWorkingKey();
    }

    @Override
    public String getChannel() {
        // The current process name serves as the channel value.
        return CommonUtils.getProcessName(HmsContextUtil.getContext());
    }

    @Override
    public Pair<String, String> resolvePair(String hostKey, String configType) {
        // The version starts as the app id from HmsContextUtil; only when that is empty is the
        // stored public_key_version used, and that value is also copied into the shared config.
        String pubVersion = HmsContextUtil.getAppId();
        String publicKey;
        if (TextUtils.isEmpty(pubVersion)) {
            pubVersion = CommonUtils.getSpString("Privacy_MY", "public_key_version", "");
            CollectionManager.getInstance().getConfig().publicKeyVersion = pubVersion;
        }
        // Any type other than exactly "maint" takes the oper key. In either branch the in-memory
        // config value wins; only when it is empty is the stored preference decrypted and cached
        // in the config, so later calls skip the decryption.
        if ("maint".equals(configType)) {
            publicKey = CollectionManager.getInstance().getConfig().publicKeyMaint;
            if (TextUtils.isEmpty(publicKey)) {
                publicKey = SpCrypto.decrypt("HiAnalytics_Sdk_Public_Sp_Key",
                    CommonUtils.getSpString("Privacy_MY", "public_key_maint", ""));
                CollectionManager.getInstance().getConfig().publicKeyMaint = publicKey;
            }
        } else {
            publicKey = CollectionManager.getInstance().getConfig().publicKeyOper;

            if (TextUtils.isEmpty(publicKey)) {
                publicKey = SpCrypto.decrypt("HiAnalytics_Sdk_Public_Sp_Key",
                    CommonUtils.getSpString("Privacy_MY", "public_key_oper", ""));
                CollectionManager.getInstance().getConfig().publicKeyOper = publicKey;
            }
        }

        // public key为空、版本号为空、public key过期，均需重新获取public key
        if (TextUtils.isEmpty(publicKey) || TextUtils.isEmpty(pubVersion) || CommonUtils.isPublicKeyExpired()) {
            // 获取url
            AnalyticsRecord config = CommonUtils.getConfigItem(hostKey, configType);
            // With no config item the URL base is "", giving the relative
            // "/getPublicKey?keytype=2"; with a base B the request goes to
            // B/getPublicKey?keytype=2.
            String publicKeyUrl = config != null ? config.accessKey : "";
            String[] strings = {"{url}/getPublicKey?keytype=2".replace("{url}", publicKeyUrl)};
            HttpRequest httpRequest = HttpClientFactory.create();
            httpRequest.setUrls(strings);
            // 获取app id
            AnalyticsInstData analyticsInstData = CollectionManager.getInstance().getCollection(hostKey);
            // The app id falls back in order: the host's collection appIdMain, then the config
            // appId, then its fallbackAppId, each used only when the one before is null or empty.
            String appId = analyticsInstData != null ? analyticsInstData.appIdMain : "";
            if (TextUtils.isEmpty(appId)) {
                AnalyticsConfig analyticsConfig = CollectionManager.getInstance().getConfig();
                appId = TextUtils.isEmpty(analyticsConfig.appId) ? analyticsConfig.fallbackAppId : analyticsConfig.appId;
            }
            // 获取header
            Map<String, String> currentHost = new HashMap<String, String>();
            AnalyticsRecord config1 = CommonUtils.getConfigItem(hostKey, configType);
            Map<String, String> extras = config1 != null ? config1.extras : null;
            if (extras != null) {
                Set<Map.Entry<String, String>> entryset = extras.entrySet();
                // Only the three x-hasdk headers are copied from the item's extras; every other
                // extra is left out of the request.
                for (Map.Entry entry : entryset) {
                    if ("x-hasdk-pkg".equals(entry.getKey())
                        || "x-hasdk-token".equals(entry.getKey())
                        || "x-hasdk-clientid".equals(entry.getKey())) {
                        currentHost.put((String)entry.getKey(), (String)entry.getValue());
                    }
                }
            }
            currentHost.put("App-Id", appId);
            httpRequest.setHeaders(currentHost);
            // 设置body
            byte[] content = new byte[0];
            httpRequest.setBody(content);
            // 设置log level
            AnalyticsRecord config2 = CommonUtils.getConfigItem(hostKey, configType);
            // Log level defaults to 1 when the host has no config item of this type.
            int logLevel = config2 == null ? 1 : config2.logLevel;
            httpRequest.setLogLevel(logLevel);
            httpRequest.setContext(HmsContextUtil.getContext());
            // 发送请求得到response
            HttpResponse response = null;
            // Any exception from execute is logged and leaves response null, which lands in the
            // "response is null" branch below instead of propagating.
            try {
                response = httpRequest.execute();
            } catch (Exception e) {
                Logger2.warn("GetPublicKey", "get pubKey response Exception :" + e.getMessage());
            }
            if (response != null) {
                // A 200 reply with an empty body is skipped without a log, while any other code is
                // logged with its value.
                if (response.getCode() == 200) {
                    if (!TextUtils.isEmpty(response.getBody())) {
                        String string = response.getBody();
                        try {
                            JSONObject jsonObject = new JSONObject(string);
                            // optString yields "" for an absent field, so a 200 reply lacking
                            // publicKey still overwrites the stored keys and the config with empty
                            // strings.
                            String oper = jsonObject.optString("publicKey");
                            String maint = jsonObject.optString("publicKeyOM");
                            String version = jsonObject.optString("pubkey_version");
                            // Keys are stored encrypted, while the interval, the time and the
                            // version are stored as plain strings; the time is the millisecond
                            // clock turned into decimal text.
                            long lastUpdateTime = System.currentTimeMillis();
                            String interval = jsonObject.optString("timeInterval");
                            CommonUtils.putSpString("Privacy_MY", "public_key_oper",
                                SpCrypto.encrypt("HiAnalytics_Sdk_Public_Sp_Key", oper));
                            CommonUtils.putSpString("Privacy_MY", "public_key_maint",
                                SpCrypto.encrypt("HiAnalytics_Sdk_Public_Sp_Key", maint));
                            CommonUtils.putSpString("Privacy_MY", "public_key_time_interval", interval);
                            CommonUtils.putSpString("Privacy_MY", "public_key_time_last",
                                lastUpdateTime + "");
                            CommonUtils.putSpString("Privacy_MY", "public_key_version", version);
                            CollectionManager.getInstance().getConfig().publicKeyOper = oper;
                            CollectionManager.getInstance().getConfig().publicKeyMaint = maint;
                            CollectionManager.getInstance().getConfig().publicKeyVersion = version;
                            CollectionManager.getInstance().getConfig().publicKeyTimeLast = lastUpdateTime + "";
                            CollectionManager.getInstance().getConfig().publicKeyTimeInterval = interval;
                            // The key matching the requested type is also put into
                            // CommonUtils.spName and becomes the returned key, and the downloaded
                            // version replaces pubVersion.
                            CommonUtils.spName = "maint".equals(configType) ? maint : oper;
                            publicKey = CommonUtils.spName;
                            pubVersion = version;
                            Logger2.info("GetPublicKey", "get pubKey success");
                        } catch (JSONException e) {
                            Logger2.warn("GetPublicKey", "get pubKey parse json JSONException :" + e.getMessage());
                        }
                    }
                } else {
                    Logger2.warn("GetPublicKey", "get pubKey fail HttpCode :" + response.getCode());
                }
            } else {
                Logger2.warn("GetPublicKey", "get pubKey response is null");
            }
            // publicKey and pubVersion are replaced only when the fetch succeeds; otherwise the
            // locally resolved values are kept.
        }

        // The second element is the resolved key version.
        return Pair.create(publicKey, pubVersion);
    }

    @Override
    public CipherMode getCipherMode() {
        // Always reports AES-GCM as the cipher mode.
        return CipherMode.AESGCM;
    }

    @Override
    public String getProperty(String name, String defaultValue) {
        // Property lookups go to CryptoUtils, passing the caller's default through.
        return CryptoUtils.getValue(name, defaultValue);
    }

    @Override
    public boolean isReady() {
        // Readiness is whatever DeviceUtil.checkDebugApp reports for the app context.
        return DeviceUtil.checkDebugApp(HmsContextUtil.getContext());
    }

    @Override
    public void report(String hostKey, int code) {
        RootKeyManager rootKeyManager = RootKeyManager.getInstance();
        // A new working key is derived from hostKey and stored only when hostKey is non-empty and
        // code is 1; any other code or an empty key leaves key and seed unchanged. The seed is set
        // before generating, and getDeviceId then returns the new key.
        if (!TextUtils.isEmpty(hostKey) && code == 1) {
            Logger2.info("RootKeyManager", "Generate a new local working key.");
            rootKeyManager.keySeed = hostKey;
            rootKeyManager.setWorkingKey(rootKeyManager.generateWorkingKey(hostKey));
        }
    }

    @Override
    public String getToken() {
        return CollectionManager.getInstance().getConfig().token;
    }

    @Override
    public List<String> getHosts() {
        // Hosts are the tags currently registered with the analytics manager.
        return HiAnalyticsManager.getAllTags();
    }
}
