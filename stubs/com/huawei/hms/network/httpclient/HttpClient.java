// Stand-in for the HMS network kit client (com.huawei.hms.network.httpclient.HttpClient):
// timeouts and retry count from the builder; requests run on HttpURLConnection (see Submit).
package com.huawei.hms.network.httpclient;

public class HttpClient {
    private final int readTimeout;
    private final int writeTimeout;
    private final int connectTimeout;
    private final int retryTimeOnConnectionFailure;

    HttpClient(Builder builder) {
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.retryTimeOnConnectionFailure = builder.retryTimeOnConnectionFailure;
    }

    public Request.Builder newRequest() {
        return new Request.Builder();
    }

    public Submit<ResponseBody> newSubmit(Request request) {
        return new Submit<>(this, request);
    }

    int readTimeout() {
        return readTimeout;
    }

    int writeTimeout() {
        return writeTimeout;
    }

    int connectTimeout() {
        return connectTimeout;
    }

    int retryTimeOnConnectionFailure() {
        return retryTimeOnConnectionFailure;
    }

    public static class Builder {
        private int readTimeout = 10000;
        private int writeTimeout = 10000;
        private int connectTimeout = 10000;
        private int retryTimeOnConnectionFailure;

        public Builder readTimeout(int millis) {
            this.readTimeout = millis;
            return this;
        }

        public Builder writeTimeout(int millis) {
            this.writeTimeout = millis;
            return this;
        }

        public Builder connectTimeout(int millis) {
            this.connectTimeout = millis;
            return this;
        }

        public Builder retryTimeOnConnectionFailure(int times) {
            this.retryTimeOnConnectionFailure = times;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
