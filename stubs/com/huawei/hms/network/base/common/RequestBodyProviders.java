// Stand-in for the HMS network kit body factory
// (com.huawei.hms.network.base.common.RequestBodyProviders).
package com.huawei.hms.network.base.common;

import com.huawei.hms.network.httpclient.RequestBody;

public final class RequestBodyProviders {
    private RequestBodyProviders() {
    }

    public static RequestBody create(String contentType, byte[] content) {
        return new RequestBody(contentType, content);
    }
}
