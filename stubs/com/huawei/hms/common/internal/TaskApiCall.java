// Stand-in for the HMS Core API call base (com.huawei.hms.common.internal.TaskApiCall): an empty
// shell; there is no HMS Core service to send the call's URI and JSON body to.
package com.huawei.hms.common.internal;

public abstract class TaskApiCall<C, T> {
    public TaskApiCall(String uri, String requestJson) {
    }
}
