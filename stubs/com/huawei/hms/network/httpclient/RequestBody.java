// Stand-in for the HMS network kit request body (com.huawei.hms.network.httpclient.RequestBody):
// a content type and the bytes to send.
package com.huawei.hms.network.httpclient;

public class RequestBody {
    private final String contentType;
    private final byte[] content;

    public RequestBody(String contentType, byte[] content) {
        this.contentType = contentType;
        this.content = content == null ? new byte[0] : content.clone();
    }

    public String contentType() {
        return contentType;
    }

    public byte[] body() {
        return content.clone();
    }
}
