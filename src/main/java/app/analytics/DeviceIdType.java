/*
 * Four constants naming device identifier kinds, one of them EMPTY.
 */
package app.analytics;

public enum DeviceIdType {
    IM_EI,
    UDID,
    SN,
    EMPTY
}
