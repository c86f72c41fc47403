/*
 * Reads app metadata and emits monitoring events. reportEvent opens an event stream through
 * RadarMonitorBridge, fills slot 0 with the reason and slots 1 to 4 from ReportData, then sends
 * the event, logs the outcome and closes the stream. Opening must precede the setters, and closing
 * comes last. getAppVersionCode and getCurrentTime are independent helpers.
 */
package app.intent;

import android.content.Context;
import android.content.pm.PackageInfo;

import java.security.InvalidParameterException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

import app.util3.LogUtil;

public class KeyBackupReporter {
    /**
     * Returns the decimal string of PackageInfo.versionCode for this package. It returns null when
     * context is null, when the lookup throws, or when no PackageInfo comes back.
     */
    public static String getAppVersionCode(Context context) {
        String verCode = null;
        if (context == null) {
            return null;
        }

        try {
            PackageInfo packageInfo = context.getPackageManager()
                    .getPackageInfo(context.getPackageName(), 16384);
            if (null != packageInfo) {
                verCode = String.valueOf(packageInfo.versionCode);
            }
        } catch (InvalidParameterException e) {
            LogUtil.logError("KeyBackupMonitor", "getAppVersionCode error");
        } catch (Exception e) {
            LogUtil.logError("KeyBackupMonitor", "getAppVersionCode error");
        }

        return verCode;
    }

    /**
     * Builds a new SimpleDateFormat on each call, because that class is not thread-safe. The
     * output uses the device's default time zone with a fixed English locale.
     */
    public static String getCurrentTime() {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.ENGLISH);
        String currentTime = format.format(new Date());
        return currentTime;
    }

    public static void reportEvent(
            final int eventId, final String reason, final ReportData reportData) {
        RadarMonitorBridge.EventStream eventStream = RadarMonitorBridge.openEventStream(eventId);
        // openEventStream yields null when the monitor class could not be loaded or a reflection
        // step failed, and the event is then silently dropped.
        if (null == eventStream) {
            return;
        }

        eventStream.setStringParam((short) 0, reason);

        // With null reportData only the reason slot is filled, and slots 1 to 4 stay unset.
        if (reportData != null) {
            eventStream.setIntParam((short) 1, reportData.getResultCode());
            eventStream.setStringParam((short) 2, reportData.getFirstValue());
            eventStream.setStringParam((short) 3, reportData.getSecondValue());
            eventStream.setStringParam((short) 4, reportData.getThirdValue());
        }

        boolean result = RadarMonitorBridge.sendEvent(eventStream);

        LogUtil.logInfoArgs("KeyBackupMonitor", "envent 1 report result = ", result);

        RadarMonitorBridge.closeEventStream(eventStream);
    }

    public static class ReportData {
        public int resultCode;

        public String firstValue;

        public String secondValue;

        public String thirdValue;

        public ReportData(int resultCode, String firstValue, String secondValue, String thirdValue) {
            this.resultCode = resultCode;
            this.firstValue = firstValue;
            this.secondValue = secondValue;
            this.thirdValue = thirdValue;
        }

        public int getResultCode() {
            return resultCode;
        }

        public String getSecondValue() {
            return secondValue;
        }

        public String getThirdValue() {
            return thirdValue;
        }

        public String getFirstValue() {
            return firstValue;
        }
    }
}
