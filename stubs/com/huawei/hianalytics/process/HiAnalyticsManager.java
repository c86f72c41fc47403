// Stand-in for the HiAnalytics SDK instance registry (com.huawei.hianalytics.process.HiAnalyticsManager):
// the tags of the analytics instances this process has created.
package com.huawei.hianalytics.process;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

public final class HiAnalyticsManager {
    private static final List<String> TAGS = new CopyOnWriteArrayList<>();

    private HiAnalyticsManager() {
    }

    public static void registerTag(String tag) {
        if (tag != null && !TAGS.contains(tag)) {
            TAGS.add(tag);
        }
    }

    public static List<String> getAllTags() {
        return new ArrayList<>(TAGS);
    }
}
