/*
 * Resolves service URLs through GrsApi and caches them in a static map keyed by serviceName +
 * serviceKey. On a cache miss, getServiceUrl starts a new thread running GrsUrlFetchTask, and the
 * caller polls the cache with waitForUrl. It returns whatever the cache holds afterwards, which is
 * null if the fetch has not finished or found nothing. getHiAnalyticsUrl builds on this and falls
 * back to DefaultUrls.HIANALYTICS_URL when no URL is obtained.
 */
package app.util2;

import android.content.Context;
import android.text.TextUtils;

import com.huawei.hms.framework.network.grs.GrsApi;
import com.huawei.hms.framework.network.grs.GrsBaseInfo;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import app.backup.UrlConfigUtils;
import app.navigation.DefaultUrls;
import app.util3.LogUtil;

/**
 * grs util
 *
 */
public class GrsUtil {
    private static final String TAG = "GrsUtil";
    public static final String hiAnalyticsAppName = UrlConfigUtils.getPrivacyPolicyUrl();
    public static final String hiAnalyticsAppId = UrlConfigUtils.getPrivacyIssuesUrl();
    /**
     * Keys join serviceName and serviceKey with no separator, so "ab"+"c" and "a"+"bc" share one
     * entry.
     */
    public static Map<String, String> urlCache = new ConcurrentHashMap<String, String>();

    public static Map getUrlCache() {
        return urlCache;
    }

    /**
     * get the hianalytics url
     *
     * @param context Context
     * @return hianalytics url
     */
    public static String getHiAnalyticsUrl(Context context) {
        // The service lookup runs with app name "hwbackup" and country "CN". A null context, an
        // empty result or a timeout all return the default URL.
        if (context == null) {
            LogUtil.logWarn(TAG, "getHiAnalyticsUrlFromGrsServer:context is null, use default url.");
            return DefaultUrls.HIANALYTICS_URL;
        }
        String hiAnalyticsGrsUrl = getServiceUrl(context, "hwbackup", "CN",
                "com.huawei.cloud.hianalytics", "ROOT");
        if (TextUtils.isEmpty(hiAnalyticsGrsUrl)) {
            LogUtil.logWarn(TAG, "getHiAnalyticsUrlFromGrsServer:"
                    + "url from grs server is null, use default url.");
            hiAnalyticsGrsUrl = DefaultUrls.HIANALYTICS_URL;
        }
        return hiAnalyticsGrsUrl;
    }

    public static class GrsUrlFetchTask implements Runnable {
        public String appName;
        public String issueCountry;
        public Context context;
        public String serviceName;
        public String serviceKey;

        public GrsUrlFetchTask(Context context, String appName,
                        String issueCountry, String serviceName, String serviceKey) {
            this.context = context;
            this.appName = appName;
            this.issueCountry = issueCountry;
            this.serviceName = serviceName;
            this.serviceKey = serviceKey;
        }

        /**
         * Initialises the GRS SDK on every run, then fetches synchronously. An empty URL is not
         * cached, so the next getServiceUrl call for that key starts another fetch.
         */
        @Override
        public void run() {
            GrsBaseInfo grsBaseInfo = new GrsBaseInfo();
            grsBaseInfo.setAppName(appName);
            grsBaseInfo.setIssueCountry(issueCountry);
            GrsApi.grsSdkInit(context, grsBaseInfo);
            LogUtil.logInfoArgs(TAG, "begin grs request, serviceName = ", serviceName,
                    " serviceKey = ", serviceKey);
            String url = GrsApi.synGetGrsUrl(serviceName, serviceKey);
            LogUtil.logInfoArgs(TAG, "end grs request, serviceName = ", serviceName,
                    " serviceKey = ", serviceKey);
            if (TextUtils.isEmpty(url)) {
                LogUtil.logWarn(TAG, "getUrlFromGrsServer:url from grs server is null.");
                return;
            }
            getUrlCache().put(serviceName + serviceKey, url);
        }
    }


    /**
     * A cache hit returns at once. Each miss starts its own thread, so concurrent misses for one
     * key each start a fetch. A fetch finishing after the wait still fills the cache for later
     * calls.
     */
    public static String getServiceUrl(Context context, String appName, String issueCountry,
                                        String serviceName, String serviceKey) {
        String url = (String) getUrlCache().get(serviceName + serviceKey);
        if (!TextUtils.isEmpty(url)) {
            return url;
        }
        Thread grsRequest = new Thread(new GrsUrlFetchTask(context, appName, issueCountry,
                serviceName, serviceKey), "GrsRequestThread");
        grsRequest.start();
        waitForUrl(serviceName + serviceKey);
        return (String)getUrlCache().get(serviceName + serviceKey);
    }

    /**
     * Sleeps 100 ms before each check, for at most 20 rounds, so it waits about 2000 ms at most.
     * An interrupt is logged and polling continues.
     */
    public static void waitForUrl(String cacheKey) {
        int timeout = 20;
        for (int i = timeout; i > 0; i--) {
            try {
                Thread.sleep(100);
            } catch (InterruptedException e) {
                LogUtil.logError(TAG, "waitRequestUrl interrupt.");
            }
            if (!TextUtils.isEmpty((CharSequence)getUrlCache().get(cacheKey))) {
                return;
            }
        }
    }
}
