/*
 * Builds the device section of an analytics event. transform picks one device identifier through a
 * chain of configured values, flag-gated hardware reads and a shared UDID cache. It then writes
 * that identifier, the Android ID, brand, OAID, UPID, UUID and global properties into a JSON
 * object. Every lookup is keyed by the appId and tag pair given to the constructor. The helper
 * methods read per-key config and fall back to empty values, and the Android ID and UDID are
 * cached in CollectorCollection's shared config so later calls reuse a non-empty value.
 */
package app.analytics;

import android.content.Context;
import android.provider.Settings;
import android.text.TextUtils;

import app.crypto3.JsonTransform;
import app.hashing.HashUtils;
import app.logging.Logger;
import app.security.AnalyticsClient;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceInfoCollector implements JsonTransform {
    /**
     * Key, together with tag, for every config and cache lookup; getUuid also uses it alone as the
     * stored-preference key under global_v2.
     */
    public String appId;
    public String tag;

    public DeviceInfoCollector(String str, String str2) {
        this.appId = str;
        this.tag = str2;
    }

    @Override
    public JSONObject transform(JSONObject jSONObject) {
        ContextHolder instance = ContextHolder.getInstance();
        String str = this.appId;
        String str2 = this.tag;
        ContextHolder.DeviceIdProvider provider = new ContextHolder.DeviceIdProvider(str, str2);
        Context context = instance.context;
        DeviceConfig udidConfig = HmsContextUtil.getDeviceConfig(provider.appId, provider.tag);
        String upid = "";
        String udid;
        // A missing config and a null udid both become empty, so the isEmpty checks below treat
        // absent and blank alike.
        if (udidConfig == null || (udid = udidConfig.udid) == null) {
            udid = "";
        }
        CallRecord callRecord;
        // Labeled block: each break skips the remaining fallbacks once a cached UDID is found, and
        // every path assigns callRecord.
        resolve: {
            if (!TextUtils.isEmpty(udid)) {
                callRecord = new CallRecord(DeviceIdType.UDID, udid);
            } else {
                // Reached only when no configured UDID exists; a configured IMEI is the second
                // choice, a configured serial the third.
                DeviceConfig imeiConfig = HmsContextUtil.getDeviceConfig(provider.appId, provider.tag);
                String imei;
                if (imeiConfig == null || (imei = imeiConfig.imei) == null) {
                    imei = "";
                }
                if (!TextUtils.isEmpty(imei)) {
                    callRecord = new CallRecord(DeviceIdType.IM_EI, imei);
                } else {
                    boolean isEmuiDevice = DeviceUtil.isEmuiDevice();
                    DeviceConfig serialConfig = HmsContextUtil.getDeviceConfig(provider.appId, provider.tag);
                    String serialNumber;
                    if (serialConfig == null || (serialNumber = serialConfig.serialNumber) == null) {
                        serialNumber = "";
                    }
                    // A configured serial is reported raw as SN on EMUI devices but hashed and
                    // labelled UDID elsewhere.
                    if (!TextUtils.isEmpty(serialNumber)) {
                        if (isEmuiDevice) {
                            callRecord = new CallRecord(DeviceIdType.SN, serialNumber);
                        } else {
                            callRecord = new CallRecord(DeviceIdType.UDID, HashUtils.hash(serialNumber));
                        }
                    } else if (isEmuiDevice) {
                        Logger.i("DeviceIdProcessor", "is emui device");
                        // On EMUI any nonzero flag value enables the shared UDID cache, bit 2 then
                        // allows IMEI and bit 1 serial. Example: flags 3 with an empty cache and
                        // empty IMEI ends at SN with the device serial, while flags 0 yields EMPTY
                        // with an empty value.
                        int flags = provider.getIdFlags();
                        String value;
                        if (flags != 0) {
                            DeviceIdCache cache = CollectorCollection.getInstance().getConfig();
                            // The cache lives in a shared singleton, so CommonUtils.getUdid runs
                            // only while the cached value is empty and later calls reuse it.
                            if (TextUtils.isEmpty(cache.udid)) {
                                cache.udid = CommonUtils.getUdid();
                            }
                            value = cache.udid;
                            if (!TextUtils.isEmpty(value)) {
                                callRecord = new CallRecord(DeviceIdType.UDID, value);
                                break resolve;
                            }
                        } else {
                            value = "";
                        }
                        if ((flags & 2) != 0 && !TextUtils.isEmpty(value = provider.getImei(context))) {
                            callRecord = new CallRecord(DeviceIdType.IM_EI, value);
                        } else if ((flags & 1) != 0) {
                            String serial = provider.getSerialNumber(context);
                            callRecord = new CallRecord(DeviceIdType.SN, serial);
                        } else {
                            callRecord = new CallRecord(DeviceIdType.EMPTY, value);
                        }
                    } else {
                        Logger.i("DeviceIdProcessor", "is not emui device");
                        int flags = provider.getIdFlags();
                        // Off EMUI, bit 4 gates both the UDID cache and the hashed-serial form,
                        // bit 1 the raw serial and bit 2 IMEI. Example: flags 5 with an empty
                        // cache and a real serial gives UDID set to the serial's hash, while flags
                        // 1 gives SN with the raw serial.
                        int udidOpen = flags & 4;
                        Logger.i("DeviceIdProcessor", "getDeviceIdInnerForOthers, getUDID open: " + udidOpen);
                        String value;
                        if (udidOpen != 0) {
                            DeviceIdCache cache = CollectorCollection.getInstance().getConfig();
                            if (TextUtils.isEmpty(cache.udid)) {
                                cache.udid = CommonUtils.getUdid();
                            }
                            value = cache.udid;
                            if (!TextUtils.isEmpty(value)) {
                                callRecord = new CallRecord(DeviceIdType.UDID, value);
                                break resolve;
                            }
                        } else {
                            value = "";
                        }
                        // A serial of unknown, in any case, is not hashed into a UDID; with bit 1
                        // set it then falls through to the raw SN branch.
                        if (udidOpen != 0 && (flags & 1) != 0 && !TextUtils.isEmpty(value = provider.getSerialNumber(context))
                                && !value.equalsIgnoreCase("unknown")) {
                            callRecord = new CallRecord(DeviceIdType.UDID, HashUtils.hash(provider.getSerialNumber(context)));
                        } else if ((flags & 1) != 0 && !TextUtils.isEmpty(value = provider.getSerialNumber(context))) {
                            callRecord = new CallRecord(DeviceIdType.SN, value);
                        } else if ((flags & 2) != 0) {
                            String imeiValue = provider.getImei(context);
                            callRecord = new CallRecord(DeviceIdType.IM_EI, imeiValue);
                        } else {
                            callRecord = new CallRecord(DeviceIdType.EMPTY, value);
                        }
                    }
                }
            }
        }
        // The mapping depends on DeviceIdType declaration order: ordinal 0 goes to imei, 1 to
        // udid, 2 to sn and any other to none, so reordering the enum would misfile values.
        int ordinal = callRecord.client.ordinal();
        String imeiOut = null;
        String udidOut;
        String snOut;
        if (ordinal != 0) {
            if (ordinal != 1) {
                if (ordinal != 2) {
                    udidOut = null;
                    snOut = null;
                } else {
                    snOut = callRecord.key;
                    udidOut = null;
                }
            } else {
                udidOut = callRecord.key;
                snOut = null;
            }
        } else {
            imeiOut = callRecord.key;
            snOut = null;
            udidOut = null;
        }
        // A null input gets a fresh object, so callers always receive a non-null result.
        if (jSONObject == null) {
            jSONObject = new JSONObject();
        }
        try {
            // org.json removes a key when put receives null, so only the one identifier slot
            // chosen above appears in the output.
            jSONObject.put("androidid", getAndroidId2());
            jSONObject.put("imei", imeiOut);
            jSONObject.put("udid", udidOut);
            jSONObject.put("sn", snOut);
            String brandAppId = this.appId;
            AppConfig appConfig = CollectorCollection.getInstance().getAppConfig(brandAppId);
            String upidBrand;
            // upid_brand is the app config's upidBrand when non-empty, otherwise an empty string;
            // a missing config also yields empty.
            if (!TextUtils.isEmpty(appConfig != null ? appConfig.upidBrand : "")) {
                String brandAppId2 = this.appId;
                AppConfig appConfig2 = CollectorCollection.getInstance().getAppConfig(brandAppId2);
                if (appConfig2 != null) {
                    upidBrand = appConfig2.upidBrand;
                } else {
                    upidBrand = "";
                }
            } else {
                upidBrand = "";
            }
            jSONObject.put("upid_brand", upidBrand);
            // oaid is never null: an empty or missing config value is written as an empty string.
            jSONObject.put("oaid", TextUtils.isEmpty(CommonUtils.getConfigValue(this.appId, this.tag)) ? "" : CommonUtils.getConfigValue(this.appId, this.tag));
            CollectConfig configItem = CommonUtils.getConfigItem(this.appId, this.tag);
            // upid keeps its empty default unless the collect config holds a non-empty value.
            if (!TextUtils.isEmpty(configItem != null ? configItem.upid : "")) {
                CollectConfig configItem2 = CommonUtils.getConfigItem(this.appId, this.tag);
                if (configItem2 != null) {
                    upid = configItem2.upid;
                }
            }
            jSONObject.put("upid", upid);
            jSONObject.put("uuid", getUuid());
            jSONObject.put("events_global_properties", getGlobalProperties());
        } catch (JSONException e) {
            Logger.e("HADC", "Can't encode event.device，TAG: %s,TYPE: %s", this.appId, this.tag);
        }
        return jSONObject;
    }

    /**
     * Resolves the UUID by priority: a non-empty userTag wins. Otherwise, only when forceUpload is
     * set, it tries the config's appId, then the stored global_v2 value, then a newly generated
     * UUID. With no userTag and forceUpload off the result is empty.
     */
    public final String getUuid() {
        ContextHolder.getInstance();
        String str2 = this.appId;
        String str3 = this.tag;
        CollectConfig configItem = CommonUtils.getConfigItem(str2, str3);
        String str = "";
        String userTag;
        if (configItem != null) {
            userTag = configItem.userTag;
        } else {
            userTag = "";
        }
        if (TextUtils.isEmpty(userTag)) {
            CollectConfig uploadConfig = CommonUtils.getConfigItem(str2, str3);
            if (uploadConfig != null && uploadConfig.forceUpload) {
                CollectConfig idConfig = CommonUtils.getConfigItem(str2, str3);
                if (idConfig != null) {
                    str = idConfig.appId;
                } else {
                    str = "";
                }
                if (TextUtils.isEmpty(str)) {
                    str = CommonUtils.getSpString("global_v2", str2, "");
                    if (!TextUtils.isEmpty(str)) {
                        // longer stored values are encrypted; keep the decrypted form instead
                        if (str.length() > 32) {
                            String decrypted = AnalyticsClient.decrypt("HiAnalytics_Sdk_Uuid_Sp_Key", str);
                            if (!TextUtils.isEmpty(decrypted)) {
                                // Writing the decrypted value back makes the next read short
                                // enough to skip decryption; if decryption yields empty, the
                                // stored form is kept and returned.
                                CommonUtils.putSpString("global_v2", str2, decrypted);
                                str = decrypted;
                            }
                        }
                        // Caching the value in the config item lets later calls return it from the
                        // config's appId without reading preferences again.
                        CollectConfig cachedConfig = CommonUtils.getConfigItem(str2, str3);
                        if (cachedConfig != null) {
                            cachedConfig.appId = str;
                        }
                    }
                }
                if (TextUtils.isEmpty(str)) {
                    // Generated only when every stored source was empty.
                    str = CommonUtils.getUuid(HmsContextUtil.getContext());
                }
            }
        } else {
            str = userTag;
        }
        return str;
    }

    /**
     * Parses the configured global properties string; an empty, missing or malformed value gives
     * an empty object, so the result is never null.
     */
    public final JSONObject getGlobalProperties() {
        CollectConfig configItem = CommonUtils.getConfigItem(this.appId, this.tag);
        String globalProperties;
        if (configItem != null) {
            globalProperties = configItem.globalProperties;
        } else {
            globalProperties = "";
        }
        if (!TextUtils.isEmpty(globalProperties)) {
            try {
                return new JSONObject(globalProperties);
            } catch (JSONException e) {
                Logger.e(
                        "HADC",
                        "EventsGlobalProperties toJsonObj(): JSON Exception has happen,e:"
                                + e.getMessage()
                                + "，TAG: %s,TYPE: %s",
                        this.appId,
                        this.tag);
            }
        }
        return new JSONObject();
    }

    /**
     * A configured androidId takes precedence; otherwise the system Android ID is read only if the
     * config allows collection, and the result is empty when it does not.
     */
    public String getAndroidId2() {
        ContextHolder instance = ContextHolder.getInstance();
        String str = this.appId;
        String str2 = this.tag;
        Context context = instance.context;
        DeviceConfig deviceConfig = HmsContextUtil.getDeviceConfig(str, str2);
        String str3 = "";
        String androidId;
        if (deviceConfig == null || (androidId = deviceConfig.androidId) == null) {
            androidId = "";
        }
        if (!TextUtils.isEmpty(androidId)) {
            DeviceConfig configuredId = HmsContextUtil.getDeviceConfig(str, str2);
            if (configuredId != null) {
                String configuredValue = configuredId.androidId;
                if (configuredValue != null) {
                    str3 = configuredValue;
                }
            }
        } else {
            Logger.d("HAIP", "getAndroidId(): to getConfigByType()");
            DeviceConfig collectConfig = HmsContextUtil.getDeviceConfig(str, str2);
            if (collectConfig != null && collectConfig.collectAndroidId) {
                if (TextUtils.isEmpty(CollectorCollection.getInstance().getConfig().androidId)) {
                    // With no context the cache stays empty, so a later call retries the system
                    // read.
                    if (context != null) {
                        str3 = Settings.Secure.getString(context.getContentResolver(), "android_id");
                    }
                    CollectorCollection.getInstance().getConfig().androidId = str3;
                }
                // Reads back from the shared cache, so every collector with collection enabled
                // reports the same value.
                str3 = CollectorCollection.getInstance().getConfig().androidId;
            }
        }
        return str3;
    }
}
