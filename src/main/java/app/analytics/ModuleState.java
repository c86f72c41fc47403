/*
 * Holds device identifier strings and the per-network allow flags that StateKey.getFlags packs
 * into bits.
 */
package app.analytics;

public class ModuleState {
    public String androidId;
    public boolean ethernetAllowed;
    public boolean fullyEnabled;
    public String imei;
    public boolean mobileAllowed;
    public String serialNumber;
    public String udid;
    public boolean wifiAllowed;
}
