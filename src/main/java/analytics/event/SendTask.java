/*
 * Sends one compressed event batch for a service tag and type, then updates storage and retry
 * state from the result. For the "preins" type with runtime permissions, run sends through the
 * tag's cipher sender. All other calls post the body over HTTP to the URLs from buildUrls with the
 * headers from buildHeaders, and any exception thrown becomes a negative result code. A non-200
 * code either records a failure for the tag or caches each event through cacheFailedEvent,
 * depending on cacheOnFailure. A 200 either notifies batch success or deletes the events from
 * storage and resets the retry count.
 */
package analytics.event;

import android.text.TextUtils;

import app.crypto3.RuntimeEnvironment;
import app.crypto3.ServiceProvider;
import http.HttpClientFactory;
import http.HttpRequest;
import logging.Logger2;
import policy.NetworkPolicy;
import response.HttpResponse;
import storage.EventModel;
import storage.EventStorage;
import util.RandomUtils;

import java.io.IOException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.UnknownHostException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.SSLHandshakeException;
import javax.net.ssl.SSLPeerUnverifiedException;

public class SendTask implements Runnable {
    private static final String TAG = "SendTask";

    public String requestId;

    public byte[] body;

    public String type;

    public String serviceTag;

    public List<EventModel> events;

    /**
     * Set by the creator after construction; it defaults to false.
     */
    public boolean cacheOnFailure;//上传失败是否缓存

    public SendTask(byte[] body, String tag, String type, String rid, List<EventModel> list) {
        // The body is cloned, so later changes to the caller's array do not alter what this task
        // sends.
        this.body = body.clone();
        serviceTag = tag;
        requestId = rid;
        this.type = type;
        events = list;
    }

    @Override
    public void run() {
        Logger2.info(TAG, "send data running, TAG: " + serviceTag + ", TYPE: " + type);

        RuntimeEnvironment internal = CacheRegistry.INSTANCE.config;
        // For "preins" with no permissions, the tag's task runs synchronously first; the request
        // then takes the HTTP branch, because the next check needs permissions.
        if ("preins".equals(type) && internal.getPermissions().length == 0) {
            Logger2.infoFormat(TAG, "upload url now : preins, reqID: " + requestId
                    + ", TAG: %s, TYPE: %s", serviceTag, type);
            CacheRegistry.INSTANCE.getServerConfig(serviceTag).getTask().run();
        }
        HttpRequest HttpEngine = HttpClientFactory.create();
        HttpResponse response;

        if ("preins".equals(type) && internal.getPermissions().length > 0) {
            // For "preins" with permissions, the HTTP client is bypassed, but the same headers are
            // still built and sent.
            response = CacheRegistry.INSTANCE.getServerConfig(serviceTag).getCipher().send(body, buildHeaders(), serviceTag);
        } else {
            // Only the first URL is checked; if it is empty the task returns before the try block,
            // so nothing is cached, the retry state is unchanged and the final debug log is
            // skipped.
            String[] urlList = buildUrls();
            //url为空
            if (TextUtils.isEmpty(urlList[0])) {
                Logger2.alert(TAG, "No report address, TAG : %s, TYPE: %s ", serviceTag, type);
                return;
            }
            HttpEngine.setUrls(buildUrls());
            HttpEngine.setBody(body);
            HttpEngine.setHeaders(buildHeaders());
            // 使用指定版本，默认为1
            ServiceProvider config = CacheRegistry.INSTANCE.getServerConfig(serviceTag);
            // The version stays 1 only when the tag has no registered config.
            int httpVersion = 1;
            if (config != null) {
                httpVersion = config.getVersion(type);
            }
            HttpEngine.setHttpVersion(httpVersion);
            HttpEngine.setContext(internal.getContext());

            try {
                response = HttpEngine.execute();
            } catch (Exception exception) {
                // IOException must be tested last, because SSLPeerUnverifiedException,
                // SSLHandshakeException, ConnectException and UnknownHostException all extend it;
                // moved earlier, it would map them all to -102. SecurityException is unchecked and
                // is unaffected by the order.
                if (exception instanceof SecurityException) {
                    Logger2.errorWithCode(TAG, "NE-003", "No Permission：INTERNET");
                    response = new HttpResponse(-101, "");
                } else if (exception instanceof SSLPeerUnverifiedException) {
                    Logger2.errorWithCode(TAG, "NE-002", "Certificate has not been verified, Request is restricted");
                    response = new HttpResponse(-106, "");
                } else if (exception instanceof SSLHandshakeException) {
                    Logger2.errorWithCode(TAG, "NE-002", "Chain validation failed, Certificate expired");
                    response = new HttpResponse(-106, "");
                } else if (exception instanceof ConnectException) {
                    Logger2.errorWithCode(TAG, "NE-005", "Network is unreachable or Connection refused");
                    response = new HttpResponse(-103, "");
                } else if (exception instanceof UnknownHostException) {
                    Logger2.errorWithCode(TAG, "NE-006", "Invalid URL. No address associated with hostname");
                    response = new HttpResponse(-104, "");
                } else if (exception instanceof IOException) {
                    Logger2.errorWithCode(TAG, "NE-004", "IO Exception");
                    response = new HttpResponse(-102, "");
                } else {
                    Logger2.errorMessage(TAG, "other Exception:" + exception.getMessage());
                    response = new HttpResponse(-102, "");
                }
            }
        }
        // The negative codes built above are never HTTP_OK, so those outcomes take the failure
        // path.
        int resultCode = response.getCode();

        // The finally block logs the result on every path from here, including the early returns.
        try {
            if (resultCode != HttpURLConnection.HTTP_OK) {
                // Without caching, only a failure for this type is recorded on the tag state, and
                // the events are left untouched.
                if (!cacheOnFailure) {
                    EventUtils.getTagState(serviceTag).recordFailure(type);
                } else {
                    // 获取缓存句柄
                    EventStorage storageHandler = EventUtils.getStorage(serviceTag);
                    if (storageHandler == null) {
                        return;
                    }
                    // 遍历事件
                    for (EventModel event : events) {
                        // 获取事件数据
                        String eventContent = event.getContent();
                        // 如果开启加密，则进行加密，否则直接存储
                        if (EventUtils.getServerConfig(serviceTag).hasFeature(type)) {
                            // This uses the same encode-or-plain rule as the storage fallback in
                            // ReportProcessor.upload.
                            event.setStoredContent(EventUtils.encodeBody(eventContent, internal));
                            event.setEncryptFlag(1);
                        } else {
                            event.setStoredContent(eventContent);
                            event.setEncryptFlag(0);
                        }
                        cacheFailedEvent(storageHandler, event, resultCode);
                    }
                }
                return;
            }

            if (cacheOnFailure) {
                // On success with cacheOnFailure, the batch result is reported, storage is not
                // touched and the retry count is not reset.
                EventUtils.notifyBatchResult(true, resultCode, events, null);
                return;
            }
            // 获取事件缓存句柄
            EventStorage storageHandler = EventUtils.getStorage(serviceTag);
            // Otherwise the sent events are deleted from storage, but only when the handler exists
            // and the list is non-empty.
            if (storageHandler != null && events != null && events.size() > 0) {
                Logger2.info(TAG, "storageHandler deleteEvents, TAG: " + serviceTag + ", TYPE: " + type);
                storageHandler.deleteEvents(events);
                // In debug mode, once storage is empty, the runtime is sent a new 16-character
                // session id with 1, and the storage is reset.
                if (internal.isDebug() && storageHandler.count() == 0) {
                    String sessionId = RandomUtils.randomString(16);
                    internal.report(sessionId, 1);
                    storageHandler.reset();
                }
            }
            // 成功上报，那么清除tag的对应产品的失败次数统计
            EventUtils.getTagState(serviceTag).resetRetry(type);
        } finally {
            Logger2.debug(TAG, "events PostRequest sendevent TYPE: " + type + ", TAG: " + serviceTag
                    + ", resultCode: " + resultCode + ", reqID: " + requestId);
        }
    }

    /**
     * 失败事件缓存检测
     *
     * @param storageHandler    存储句柄
     * @param event             待缓存事件
     * @param resultCode        事件错误码
     */
    public final void cacheFailedEvent(EventStorage storageHandler, EventModel event, int resultCode) {
        // With no policy, the method returns and the event is not stored.
        NetworkPolicy networkPolicy = EventUtils.getNetworkPolicy(serviceTag);
        if (networkPolicy == null) {
            Logger2.error(TAG, "cache failed, storageHandler is null! TAG : %s, TYPE: %s ",
                    serviceTag, type);
            return;
        }
        // When the length limit triggers, all storage is cleared before the event is stored.
        if (networkPolicy.isTriggered(NetworkPolicy.PolicyType.STORAGELENGTH, type)) {
            Logger2.error(TAG, "cache failed, db file reach max limited length, clear db file, TAG : %s, TYPE: %s ",
                    serviceTag, type);
            storageHandler.clear();
        } else {
            // 获取 DB length 大小
            long length = storageHandler.countByTag(serviceTag);
            // A count of 0 stores and returns; above 5000 only this tag's rows are cleared first;
            // otherwise it stores directly. Each event is stored with flag false and the real
            // result code, for example -103 after a ConnectException, unlike the fallback in
            // ReportProcessor, which passes true and 0.
            if (length == 0) {
                EventUtils.storeAndNotify(false, null, storageHandler, event, resultCode);
                return;
            } else if (length > 5000) {
                Logger2.error(TAG, "cache failed, db file reach max limited size, clear db file, TAG : %s,TYPE: %s ",
                        serviceTag, type);
                storageHandler.clearByTag(serviceTag);
            }
        }
        // 存储失败事件
        EventUtils.storeAndNotify(false, null, storageHandler, event, resultCode);
    }

    /**
     * 构建请求报文头
     */
    public final Map<String, String> buildHeaders() {
        // Both config lookups use the same tag; App-Id comes from the region, App-Ver from
        // getToken and Device-Type from getVersionName, and a tag with no config throws
        // NullPointerException here.
        RuntimeEnvironment internal = CacheRegistry.INSTANCE.config;
        ServiceProvider config = CacheRegistry.INSTANCE.getServerConfig(serviceTag);
        String postRequestId = requestId;
        String serviceTag = this.serviceTag;
        String type = this.type;

        ServiceProvider config1 = CacheRegistry.INSTANCE.getServerConfig(serviceTag);
        String appVer = internal.getToken();
        String deviceType = internal.getVersionName();

        Map<String, String> headers = new HashMap<>();
        headers.put("App-Id", config1.getRegion());
        headers.put("App-Ver", appVer);
        headers.put("Sdk-Name", "hianalytics");
        headers.put("Sdk-Ver", "3.2.4.500");
        headers.put("Device-Type", deviceType);
        headers.put("servicetag", serviceTag);
        String requestIdString = postRequestId;
        Logger2.info(TAG, "sendData RequestId: " + requestIdString + ", TAG: " + serviceTag + ", TYPE: " + type);
        headers.put("Request-Id", requestIdString);

        // Add-on headers are put last, so they override base headers with the same name, such as
        // Request-Id.
        Map<String, String> addonsHeaders = config.getHeaders(type);
        if (addonsHeaders != null) {
            headers.putAll(addonsHeaders);
        }
        return headers;
    }

    /**
     * 构建上报地址
     */
    public final String[] buildUrls() {
        // Each base URL from getTokens gets a path chosen by type and is written back into the
        // returned array; for example a base B with "maint" becomes B + "/common/hmshimaintqrt",
        // and types other than the four named get the same path as "oper".
        ServiceProvider config = CacheRegistry.INSTANCE.getServerConfig(serviceTag);
        String type = this.type;

        String[] urlArray = config.getTokens(type);
        for (int j = 0; j < urlArray.length; ++j) {
            if ("oper".equals(type))
                urlArray[j] = "{url}/common/hmshioperqrt".replace("{url}", urlArray[j]);
            else if ("maint".equals(type))
                urlArray[j] = "{url}/common/hmshimaintqrt".replace("{url}", urlArray[j]);
            else if ("diffprivacy".equals(type))
                urlArray[j] = "{url}/common/common2".replace("{url}", urlArray[j]);
            else if ("preins".equals(type))
                urlArray[j] = "{url}/common/hmshioperbatch".replace("{url}", urlArray[j]);
            else
                urlArray[j] = "{url}/common/hmshioperqrt".replace("{url}", urlArray[j]);
        }
        return urlArray;
    }
}
