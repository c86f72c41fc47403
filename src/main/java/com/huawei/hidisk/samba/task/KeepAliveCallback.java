// Stand-in for the file manager's NAS keep-alive callback (com.huawei.hidisk.samba.task.KeepAliveCallback).
package com.huawei.hidisk.samba.task;

public interface KeepAliveCallback {
    /** code: KeepAliveListenerImpl.HOST_RECONNECT_ONLINE (2) or HOST_UNREACHABLE (-1). */
    void serverStatusCallback(int code, String host);
}
