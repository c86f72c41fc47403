/*
 * Implements EventServer for one tag fixed at construction. Event calls wrap their arguments in an
 * EventRecord or HeaderEventRecord stamped with the current time and pass it to the event
 * scheduler, and the immediate and stream variants set flushImmediately first. onReport schedules
 * a ReportTask only when the tag's NetworkPolicy allows the type, and the session methods edit the
 * tag's SessionInfo, doing nothing when none exists. clearCacheByTag, onEvent and
 * onEventWithHeaders hold the ReportManager singleton's lock; the other methods take no lock.
 */
package analytics.event;

import app.crypto3.ResultCallback;
import logging.Logger2;
import org.json.JSONException;
import org.json.JSONObject;
import policy.NetworkPolicy;
import report.ReportTask;
import storage.EventStorage;
import task.TaskScheduler;

/**
 * HiAnalyticsEventServer
 */
public class TaggedEventServer implements EventServer {
    public String tag;

    public TaggedEventServer(String str) {
        this.tag = str;
    }

    @Override
    public void clearCacheByTag() {
        ReportManager instance = ReportManager.getInstance();
        String str = this.tag;

        // The ReportManager lock stops this clear from running during onEvent or
        // onEventWithHeaders, which schedule under the same lock; storage errors are only logged.
        synchronized (instance) {
            try {
                EventStorage storage = EventUtils.getStorage(str);
                if (storage != null) {
                    storage.clearByTag(str);
                }
            } catch (Exception e) {
                Logger2.error("HiAnalyticsEventServer", "clearCacheDataByTag Exception");
            }
        }
    }

    @Override
    public void resetSession() {
        SessionInfo sessionInfo = SessionManager.getInstance().getSession(this.tag);
        if (sessionInfo != null) {
            // With backgroundTime back at 0, an onForeground before the next onBackground only
            // logs a warning.
            sessionInfo.sessionId = null;
            sessionInfo.backgroundTime = 0;
            sessionInfo.inBackground = false;
        }
    }

    @Override
    public void onEvent(String type, String name, JSONObject content, ResultCallback callback) {
        ReportManager instance = ReportManager.getInstance();
        String str = this.tag;

        synchronized (instance) {
            long currentTimeMillis = System.currentTimeMillis();
            EventRecord eventRecord = new EventRecord(str, type, name, content, currentTimeMillis);
            TaskScheduler.getEventScheduler().schedule(eventRecord);
        }
    }

    @Override
    public void onStreamEvent(String type, String name, JSONObject content, JSONObject header, JSONObject common, ResultCallback callback) {
        String str = this.tag;
        long currentTimeMillis = System.currentTimeMillis();
        try {
            // The HeaderEventRecord constructor throws JSONException when header or common is not
            // usable JSON, and then nothing is scheduled.
            EventRecord eventRecord = new HeaderEventRecord(str, type, name, content, header, common, currentTimeMillis);
            // Set before scheduling so the scheduler sees the flag when it takes the record.
            eventRecord.flushImmediately = true;
            TaskScheduler.getEventScheduler().schedule(eventRecord);
        } catch (JSONException e) {
            Logger2.warn("HiAnalyticsEventServer", "onStreamEventEx() headerEx or commonEx is not json");
        }
    }

    @Override
    public void onEventWithHeaders(String type, String name, JSONObject content, JSONObject header, JSONObject common, ResultCallback callback) {
        ReportManager instance = ReportManager.getInstance();
        String str = this.tag;

        synchronized (instance) {
            long currentTimeMillis = System.currentTimeMillis();
            try {
                // As in onStreamEvent, a JSONException drops the event after a warning, but here
                // the record is not flagged for immediate flush.
                HeaderEventRecord headerEventRecord = new HeaderEventRecord(str, type, name, content, header, common,
                        currentTimeMillis);
                TaskScheduler.getEventScheduler().schedule(headerEventRecord);
            } catch (JSONException e) {
                Logger2.warn("HiAnalyticsEventServer", "onEventEx() headerEx or commonEx is not json");
            }
        }
    }

    @Override
    public void onReport(String type) {
        String str = this.tag;
        NetworkPolicy networkPolicy = EventUtils.getNetworkPolicy(str);
        // A tag with no registered policy counts as disallowed, so the report is skipped with a
        // warning.
        if (networkPolicy == null ||
                !networkPolicy.isAllowed(NetworkPolicy.PolicyType.NETWORK, type)) {
            Logger2.warn("HiAnalyticsEventServer", "onReport network is invalid, TAG: " + str + ", TYPE: " + type);
            return;
        }
        TaskScheduler.getReportScheduler().schedule(new ReportTask(str, type, ""));
    }

    @Override
    public void onImmediateEvent(String type, String name, JSONObject content, ResultCallback callback) {
        String str = this.tag;
        long currentTimeMillis = System.currentTimeMillis();
        EventRecord eventRecord = new EventRecord(str, type, name, content, currentTimeMillis);
        // Builds the same record as onEvent, but flagged for immediate flush and scheduled without
        // the ReportManager lock.
        eventRecord.flushImmediately = true;
        TaskScheduler.getEventScheduler().schedule(eventRecord);
    }

    @Override
    public void onBackground(long timestamp) {
        SessionInfo sessionInfo = SessionManager.getInstance().getSession(this.tag);
        if (sessionInfo != null) {
            sessionInfo.inBackground = true;
            // backgroundTime also marks that onBackground ran, so a timestamp of 0 looks as if it
            // never did.
            sessionInfo.backgroundTime = timestamp;
        }
    }

    @Override
    public void onForeground(long timestamp) {
        SessionInfo sessionInfo = SessionManager.getInstance().getSession(this.tag);
        if (sessionInfo != null) {
            long l = sessionInfo.backgroundTime;

            // Zero means onBackground was not called since the last foreground or reset, so
            // inBackground is left as it is.
            if (l == 0) {
                Logger2.warn("SessionWrapper", "OnBackground() need to be called before!");
                return;
            }
            // The session stays in the background only when the time away exceeds timeout:
            // backgroundTime 1000, timestamp 5000 and timeout 3000 give 4000 > 3000, so true,
            // while timestamp 3500 gives false.
            sessionInfo.inBackground = (timestamp - l) > sessionInfo.timeout;
            // Cleared so a repeated onForeground without a new onBackground hits the warning
            // above.
            sessionInfo.backgroundTime = 0;
        }
    }
}
