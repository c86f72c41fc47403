// Stand-in for the HMS network kit response body (com.huawei.hms.network.httpclient.ResponseBody):
// the bytes the server answered, read in full.
package com.huawei.hms.network.httpclient;

public class ResponseBody {
    private final byte[] content;

    public ResponseBody(byte[] content) {
        this.content = content == null ? new byte[0] : content;
    }

    public byte[] bytes() {
        return content.clone();
    }
}
