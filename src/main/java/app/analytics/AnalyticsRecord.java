/*
 * Mutable settings bag for one analytics collection. Its public fields hold app, channel, region,
 * user and upload options, each with a plain setter. A copy constructor clones another record
 * field by field. Callers read getModuleState rather than the field, so they never receive null.
 */
package app.analytics;

import java.util.Map;

public class AnalyticsRecord {
    public String accessKey;
    public Boolean anonymous;
    public String appId;
    /**
     * These defaults apply only to the no-argument constructor: cacheDays starts at 30 and
     * retentionDays at 7. The copy constructor replaces both with the source's values.
     */
    public int cacheDays = 30;
    public String channel;
    /**
     * The Boolean wrappers here and on anonymous and optOut can stay null, which gives an unset
     * third state beside true and false.
     */
    public Boolean crashReport;
    public boolean debugMode;
    public String region;
    public boolean reportEnabled;
    public String sdkVersion;
    public String version;

    public ModuleState moduleState = new ModuleState();
    public String userId = "";
    public int logLevel = 1;
    public int retentionDays = 7;
    public boolean forceUpload = false;
    public Map<String, String> extras = null;
    public String userTag = null;
    public Boolean optOut = null;

    public AnalyticsRecord() {
    }

    public void setVersion(String str) {
        this.version = str;
    }

    public void setSdkVersion(String str) {
        this.sdkVersion = str;
    }

    public void setRegion(String str) {
        this.region = str;
    }

    public void setAccessKey(String str) {
        this.accessKey = str;
    }

    public void setForceUpload(boolean z) {
        this.forceUpload = z;
    }

    public void setCacheDays(int i) {
        this.cacheDays = i;
    }

    public void setCrashReport(Boolean bool) {
        this.crashReport = bool;
    }

    public void setChannel(String str) {
        this.channel = str;
    }

    public void setDebugMode(boolean z) {
        this.debugMode = z;
    }

    /**
     * When the field is null, a fresh ModuleState is returned but not stored, so changes made to
     * that object are lost on the next call.
     */
    public ModuleState getModuleState() {
        ModuleState state = this.moduleState;
        if (state == null) {
            return new ModuleState();
        }
        return state;
    }

    public void setRetentionDays(int i) {
        this.retentionDays = i;
    }

    public void setAnonymous(Boolean bool) {
        this.anonymous = bool;
    }

    public void setOptOut(Boolean bool) {
        this.optOut = bool;
    }

    public void setUserTag(String str) {
        this.userTag = str;
    }

    public void setExtras(Map<String, String> map) {
        this.extras = map;
    }

    public void setReportEnabled(boolean z) {
        this.reportEnabled = z;
    }

    public void setUserId(String str) {
        this.userId = str;
    }

    public void setLogLevel(int i) {
        this.logLevel = i;
    }

    /**
     * The copy is shallow: moduleState and the extras map end up as the same objects the source
     * holds, so mutating them through one record affects the other. appId is assigned directly
     * because it has no setter.
     */
    public AnalyticsRecord(AnalyticsRecord analyticsRecord) {
        this.moduleState = analyticsRecord.moduleState;
        this.appId = analyticsRecord.appId;
        setReportEnabled(analyticsRecord.reportEnabled);
        setChannel(analyticsRecord.channel);
        setAccessKey(analyticsRecord.accessKey);
        setRegion(analyticsRecord.region);
        setVersion(analyticsRecord.version);
        setUserId(analyticsRecord.userId);
        setSdkVersion(analyticsRecord.sdkVersion);
        setDebugMode(analyticsRecord.debugMode);
        setCacheDays(analyticsRecord.cacheDays);
        setRetentionDays(analyticsRecord.retentionDays);
        setForceUpload(analyticsRecord.forceUpload);
        setExtras(analyticsRecord.extras);
        setUserTag(analyticsRecord.userTag);
        setOptOut(analyticsRecord.optOut);
        setCrashReport(analyticsRecord.crashReport);
        setAnonymous(analyticsRecord.anonymous);
        setLogLevel(analyticsRecord.logLevel);
    }
}
