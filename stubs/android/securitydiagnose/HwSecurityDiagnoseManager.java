/*
 * Stand-in for the vendor's system API android.securitydiagnose.HwSecurityDiagnoseManager (device
 * root detection). Plain: a stock device reports no root.
 */
package android.securitydiagnose;

/**
 * Reports the device's root state.
 */
public final class HwSecurityDiagnoseManager {
    private static final HwSecurityDiagnoseManager INSTANCE = new HwSecurityDiagnoseManager();

    private HwSecurityDiagnoseManager() {
    }

    public static HwSecurityDiagnoseManager getInstance() {
        return INSTANCE;
    }

    /**
     * @return a value above 0 when the device is rooted, 0 when it is not
     */
    public int getRootStatusSync() {
        return 0;
    }
}
