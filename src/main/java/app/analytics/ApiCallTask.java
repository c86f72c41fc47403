/*
 * HMS task API call constructed from a URI and a request body.
 */
package app.analytics;

import com.huawei.hms.common.internal.TaskApiCall;

public class ApiCallTask extends TaskApiCall<Object, ResultHolder> {
    public ApiCallTask(String uri, String body) {
        super(uri, body);
    }
}
