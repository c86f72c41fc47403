/*
 * Stand-in for the vendor's system API com.huawei.android.app.HiViewEx (device event reporting).
 * Plain: a reported event goes to the log.
 */
package com.huawei.android.app;

import android.content.Context;
import android.util.Log;

/**
 * Builds and reports device events.
 */
public final class HiViewEx {
    private static final String TAG = "HiViewEx";

    private HiViewEx() {
    }

    /**
     * @param eventId event id
     * @param json event body as JSON text
     * @return the event, ready to report
     */
    public static Event byJson(int eventId, String json) {
        return new Event(eventId, json);
    }

    public static void report(Event event) {
        if (event != null) {
            Log.i(TAG, "report event " + event.eventId + " from " + event.packageName + ": " + event.json);
        }
    }

    /**
     * One event with its body and the reporting app.
     */
    public static final class Event {
        private final int eventId;
        private final String json;
        private String packageName = "";

        Event(int eventId, String json) {
            this.eventId = eventId;
            this.json = json;
        }

        public Event putAppInfo(Context context) {
            if (context != null) {
                packageName = context.getPackageName();
            }
            return this;
        }
    }
}
