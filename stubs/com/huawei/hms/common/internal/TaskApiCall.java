// Stand-in for the HMS Core API call base (com.huawei.hms.common.internal.TaskApiCall):
// holds the call's URI and JSON body; there is no HMS Core service to send it to.
package com.huawei.hms.common.internal;

public abstract class TaskApiCall<C, T> {
    private final String uri;
    private final String requestJson;

    public TaskApiCall(String uri, String requestJson) {
        this.uri = uri;
        this.requestJson = requestJson;
    }

    public String getUri() {
        return uri;
    }

    public String getRequestJson() {
        return requestJson;
    }
}
