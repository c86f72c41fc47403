package com.huawei.hidisk.samba.task;

/**
 * Told by KeepAliveListenerImpl when the watched server goes away or comes back.
 */
public interface KeepAliveCallback {
    /** code: KeepAliveListenerImpl.HOST_RECONNECT_ONLINE (2) or HOST_UNREACHABLE (-1). */
    void serverStatusCallback(int code, String host);
}
