/*
 * Callback contract for power reports: over-use, baseline use and state changes, each carrying a
 * device id and sequence number.
 */
package power.monitor;

/**
 * PowerStateCallback
 */
public interface PowerStateCallback {
    void onPowerOverUsing(String packageName, int seqNum, long autoOP, long maxOP, String deviceId);

    /**
     * Unlike onPowerOverUsing, deviceId comes before seqNum here.
     */
    void onPowerBaseLineUsing(
        String packageName,
        String deviceId,
        long baseLineUsingPeriod,
        int seqNum,
        String oneTrackValue
    );

    void onStateChanged(int cpuState, int btState, int wifiState, String deviceId, int seqNum);
}
