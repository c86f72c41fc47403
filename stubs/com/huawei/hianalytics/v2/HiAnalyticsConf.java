// Stand-in for the HiAnalytics SDK v2 configuration (com.huawei.hianalytics.v2.HiAnalyticsConf):
// the builder records the collect URLs and id switches; create() makes them the facade's config.
package com.huawei.hianalytics.v2;

import android.content.Context;
import android.util.SparseArray;

import com.huawei.hianalytics.process.HiAnalyticsManager;

public class HiAnalyticsConf {
    final SparseArray<String> collectUrls;
    final boolean enableImei;
    final boolean enableUdid;
    final boolean enableAndroidId;

    HiAnalyticsConf(Builder builder) {
        this.collectUrls = builder.collectUrls.clone();
        this.enableImei = builder.enableImei;
        this.enableUdid = builder.enableUdid;
        this.enableAndroidId = builder.enableAndroidId;
    }

    public static class Builder {
        private final Context context;
        private final SparseArray<String> collectUrls = new SparseArray<>();
        private boolean enableImei;
        private boolean enableUdid;
        private boolean enableAndroidId;

        public Builder(Context context) {
            this.context = context;
        }

        /** type 0 = operation events, 1 = maintenance events. */
        public Builder setCollectURL(int type, String url) {
            collectUrls.put(type, url);
            return this;
        }

        public Builder setEnableImei(boolean enable) {
            this.enableImei = enable;
            return this;
        }

        public Builder setEnableUDID(boolean enable) {
            this.enableUdid = enable;
            return this;
        }

        public Builder setEnableAndroidID(boolean enable) {
            this.enableAndroidId = enable;
            return this;
        }

        public void create() {
            HiAnalyticsConf conf = new HiAnalyticsConf(this);
            HiAnalytics.configure(context, conf);
            HiAnalyticsManager.registerTag(HiAnalytics.TAG);
        }
    }
}
