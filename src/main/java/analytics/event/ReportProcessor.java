/*
 * Splits a batch of events into upload requests and sends them, with a fallback that writes the
 * events into local storage when no request can be built. reportAll first uploads any stored entry
 * the config returns for the type. It then groups the events by ex-hash, cuts each group into
 * slices of 500, and removes from storage the events that the storage-cycle policy flags instead
 * of sending them. upload builds the header JSON and payload, compresses them, and runs a
 * DirectSendTask or SendTask on the calling thread, choosing by whether the runtime environment
 * reports ready.
 */
package analytics.event;

import android.text.TextUtils;

import app.crypto3.IndexedJsonTransform;
import app.crypto3.JsonProvider;
import app.crypto3.JsonTransform;
import app.crypto3.ResultCallback;
import app.crypto3.RuntimeEnvironment;
import app.crypto3.ServiceProvider;
import cipher.KeyManager;
import logging.Logger2;
import policy.NetworkPolicy;
import storage.EventModel;
import storage.EventStorage;
import util.RandomUtils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ReportProcessor {
    private static final String TAG = "ReportProcessor";

    public List<EventModel> events;

    public String serviceTag;

    public String type;

    public String channel;

    /**
     * Not set by the constructor, so it stays false unless a caller sets it before reportAll;
     * reportAll passes it to upload for every slice.
     */
    public boolean cacheOnFailure;//上传失败是否缓存

    public ServiceProvider config;

    /**
     * The config is looked up once by tag here, and both reportAll and upload use this same
     * instance.
     */
    public ReportProcessor(String tag, String type, List<EventModel> list, ResultCallback reportCallback, String channel) {
        serviceTag = tag;
        this.type = type;
        events = list;
        this.channel = channel;
        config = EventUtils.getServerConfig(tag);
    }

    /**
     * report
     *
     */
    public void reportAll() {
        // 上报存储数据
        EventModel storageData = config.getStore(type);
        // The stored entry goes out as its own request with its own 16-character request id, and
        // always with cacheOnFailure true, whatever the field holds.
        if (storageData != null) {
            List<EventModel> storeList = new ArrayList<>();
            storeList.add(storageData);
            String postRequestId = RandomUtils.randomString(16);
            upload(storeList, postRequestId, true);
        }
        // TextUtils.isEmpty treats null and "" alike, so all events without an ex-hash share the
        // "noExHashFlag" key; each key's events are sent in separate requests from other keys.
        Map<String, List<EventModel>> forceGroup = new HashMap<>();
        for (int i = 0; i < events.size(); i++) {
            if (TextUtils.isEmpty(events.get(i).getExHash())) {
                EventModel model = events.get(i);
                List<EventModel> modelList = forceGroup.get("noExHashFlag");
                if (modelList == null) {
                    modelList = new ArrayList<>();
                }
                modelList.add(model);
                forceGroup.put("noExHashFlag", modelList);
            } else {
                EventModel model = events.get(i);
                String exhash = events.get(i).getExHash();
                List<EventModel> modelList = forceGroup.get(exhash);
                if (modelList == null) {
                    modelList = new ArrayList<>();
                }
                modelList.add(model);
                forceGroup.put(exhash, modelList);
            }
        }

        NetworkPolicy policy = EventUtils.getNetworkPolicy(serviceTag);
        for (Map.Entry<String, List<EventModel>> entry : forceGroup.entrySet()) {
            List<EventModel> allList = entry.getValue();
            // Example: 1200 events give 1200/500+1 = 3 rounds, with slices [0,500), [500,1000) and
            // [1000,1200); Math.min keeps the last slice's end inside the list.
            int reportCount = (allList.size() / 500) + 1;
            Logger2.info(TAG, "report times: " + reportCount + ", TAG: " + serviceTag + ", TYPE: " + type);
            for (int i = 0; i < reportCount; i++) {
                // Each slice gets a fresh random request id, so every request in the loop carries
                // a different one.
                String postRequestId = RandomUtils.randomString(16);
                List<EventModel> list = allList.subList(i * 500,
                        Math.min(allList.size(), (i + 1) * 500));
                List<EventModel> uploadList = new ArrayList<>();
                List<EventModel> cacheList = new ArrayList<>();
                for (EventModel model : list) {
                    // The event time is parsed as a long, so a non-numeric time throws
                    // NumberFormatException and stops the rest of reportAll; flagged events are
                    // not sent and are deleted from storage below.
                    if (policy.isTriggeredAt(NetworkPolicy.PolicyType.STORAGECYCLY, type, Long.parseLong(model.getTime()))) {
                        cacheList.add(model);
                    } else {
                        uploadList.add(model);
                    }
                }
                // A slice with nothing left to upload, because every event was flagged or the
                // slice is empty, only logs a warning.
                if (uploadList.size() > 0) {
                    upload(uploadList, postRequestId, cacheOnFailure);
                } else {
                    Logger2.warn(TAG, "No data to report process，TAG: %s,TYPE: %s", serviceTag, type);
                }
                // Flagged events are deleted only after this slice's upload call returns, and
                // nothing is deleted when the tag has no storage.
                if (cacheList.size() > 0) {
                    EventStorage storageHandler = EventUtils.getStorage(serviceTag);
                    if (storageHandler != null) {
                        storageHandler.deleteEvents(cacheList);
                    }
                }
            }
        }
    }

    /**
     * 上报
     */
    public final void upload(List<EventModel> uploadData, String postRequestId, boolean cacheOnFailure) {
        DeviceIdResult uploadEvtModel = null;
        String statusType = type;
        RuntimeEnvironment internal = CacheRegistry.INSTANCE.config;

        // 开启加密时需要有效的密钥，否则不构建上报实体
        boolean keyMissing = false;
        // With encryption enabled, the key is refreshed for this tag and type before it is read; a
        // null or empty cipher text leaves uploadEvtModel null, which sends the batch to the
        // storage fallback below instead of the network.
        if (config.isEnabled(statusType)) {
            KeyManager.getInstance().refresh(serviceTag, statusType);
            keyMissing = KeyManager.getInstance().getCipherText() == null
                    || KeyManager.getInstance().getCipherText().isEmpty();
        }
        if (!keyMissing) {
            String region = config.getRegion();
            String appId = config.getAppId();

            JsonTransform transformInfo = config.createTransform(statusType);

            String rawToken = KeyManager.getInstance().getCipherText();
            String chifer = "";
            String rid = "0";

            // protocol_version is "1" and chifer holds the cipher text only when encryption is
            // enabled; otherwise they are "0" and an empty string.
            if (config.isEnabled(statusType)) {
                rid = "1";
                chifer = rawToken;
            }

            String timeStamp = "" + System.currentTimeMillis();
            String serviceId = "hmshi" + statusType + "qrt";
            JSONObject array = new JSONObject();
            try {
                // Field mapping as coded: "appid" carries the config region, "packageName" carries
                // the app id, and "timestamp" is the current epoch milliseconds as a string.
                array.put("protocol_version", rid);
                array.put("compress_mode", "1");
                array.put("serviceid", serviceId);
                array.put("appid", region);
                array.put("packageName", appId);
                array.put("chifer", chifer);
                array.put("timestamp", timeStamp);
                array.put("servicetag", this.serviceTag);
                array.put("requestid", postRequestId);
            } catch (JSONException e) {
                // If any put fails, the header object becomes null and is still passed to
                // createRequest.
                array = null;
            }
            IndexedJsonTransform extArray = config.createRequest(statusType, array);
            JsonProvider downgrade = config.createPayload(statusType, channel);
            uploadEvtModel = new DeviceIdResult(transformInfo, extArray, downgrade,
                    KeyManager.getInstance().getKeyInfo(), this.serviceTag, statusType);
        }

        // 如果上报实体为空
        if (uploadEvtModel == null) {
            // This point is reached only when the key was missing; with cacheOnFailure false the
            // batch is dropped after the warning.
            Logger2.warn(TAG, "uploadEvtModel is null, TAG: %s, TYPE: %s", serviceTag, type);
            // 如果上报后需要缓存数据
            if (cacheOnFailure) {
                // 获取缓存句柄
                EventStorage storageHandler = EventUtils.getStorage(serviceTag);
                // Without a storage handler for the tag, the method returns and the batch is not
                // kept.
                if (storageHandler == null) {
                    return;
                }
                // 遍历数据
                for (EventModel event : uploadData) {
                    // 获取日志数据
                    String eventContent = event.getContent();
                    // 如果开启加密，则进行加密，否则直接存储
                    if (EventUtils.getServerConfig(serviceTag).hasFeature(statusType)) {
                        // Content is encoded with the runtime environment when the tag's config
                        // has the feature for this type, and the flag records 1 or 0 so the stored
                        // row shows which form it holds.
                        event.setStoredContent(EventUtils.encodeBody(eventContent, internal));
                        event.setEncryptFlag(1);
                    } else {
                        event.setStoredContent(eventContent);
                        event.setEncryptFlag(0);
                    }
                    // 获取流控策略
                    NetworkPolicy networkPolicy = EventUtils.getNetworkPolicy(serviceTag);
                    // With no network policy the event is skipped and not stored, although the log
                    // text mentions the storage handler.
                    if (networkPolicy == null) {
                        Logger2.error(TAG,
                                "cache failed, storageHandler is null! TAG : %s, TYPE: %s ",
                                serviceTag, statusType);
                        continue;
                    }
                    // When the storage-length limit triggers, all storage is cleared, not just
                    // this tag's rows, and the event is then stored.
                    if (networkPolicy.isTriggered(NetworkPolicy.PolicyType.STORAGELENGTH, type)) {
                        Logger2.error(TAG,
                                "cache failed, db file reach max limited length, clear db file, TAG : %s, TYPE: %s ",
                                serviceTag,
                                statusType);
                        storageHandler.clear();
                        // 存储失败事件
                        EventUtils.storeAndNotify(true, null, storageHandler, event, 0);
                        continue;
                    }
                    // 获取 DB length 大小
                    long length = storageHandler.countByTag(serviceTag);
                    // Per-tag count: 0 stores directly; above 5000 clears only this tag's rows and
                    // then stores; any other count stores. Each stored event is passed with flag
                    // true and code 0.
                    if (length == 0) {
                        EventUtils.storeAndNotify(true, null, storageHandler, event, 0);
                        continue;
                    } else if (length > 5000) {
                        Logger2.error(TAG,
                                "cache failed, db file reach max limited size, clear db file, TAG : %s, TYPE: %s ",
                                serviceTag,
                                statusType);
                        storageHandler.clearByTag(serviceTag);
                        EventUtils.storeAndNotify(true, null, storageHandler, event, 0);
                        continue;
                    }
                    EventUtils.storeAndNotify(true, null, storageHandler, event, 0);
                }
            }
            // The fallback always returns here, so nothing is sent for this batch.
            return;
        }

        // 拼装请求体并压缩
        byte[] requestData;
        try {
            // A null result and a JSONException both end in an empty body, which the check below
            // turns into an early return.
            JSONObject requestObject = uploadEvtModel.build(uploadData, cacheOnFailure);

            if (requestObject == null) {
                Logger2.warn(TAG, "uploadEvents is null, TAG: %s, TYPE: %s", serviceTag, statusType);
                requestData = new byte[0];
            } else {
                // 压缩请求体
                requestData = EventUtils.compress(requestObject.toString().getBytes(StandardCharsets.UTF_8));
            }
        } catch (JSONException e) {
            requestData = new byte[0];
            Logger2.warn(TAG, "json exception, TAG: %s, TYPE: %s", serviceTag, statusType);
        }

        // 请求体为空则不发送
        if (requestData.length == 0) {
            // With an empty body nothing is sent or cached, so the batch is neither uploaded nor
            // stored by this call.
            Logger2.warn(TAG, "request body is empty, TAG: %s, TYPE: %s", serviceTag, statusType);
            return;
        }

        // 发送
        if (internal.isReady()) {
            // run() is called directly, not started on a thread, so the send and its result
            // handling finish before upload returns; cacheOnFailure is copied because the task
            // decides caching from the response.
            DirectSendTask sendTask = new DirectSendTask(requestData, serviceTag, statusType,
                    postRequestId, uploadData);
            sendTask.cacheOnFailure = cacheOnFailure;
            sendTask.run();
        } else {
            SendTask sendTask = new SendTask(requestData, serviceTag, statusType,
                    postRequestId, uploadData);
            sendTask.cacheOnFailure = cacheOnFailure;
            sendTask.run();
        }
    }
}
