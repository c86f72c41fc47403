// Stand-in for the HMS network kit client (com.huawei.hms.network.httpclient.HttpClient):
// timeouts and retry count from the builder; requests run on HttpURLConnection (see Submit).
package com.huawei.hms.network.httpclient;

public class HttpClient {
    private final int readTimeout;
    private final int writeTimeout;
    private final int connectTimeout;
    private final int retryTimeOnConnectionFailure;
    private final String options;

    HttpClient(Builder builder) {
        this.readTimeout = builder.readTimeout;
        this.writeTimeout = builder.writeTimeout;
        this.connectTimeout = builder.connectTimeout;
        this.retryTimeOnConnectionFailure = builder.retryTimeOnConnectionFailure;
        this.options = builder.options;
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

    String options() {
        return options;
    }

    public static class Builder {
        private int readTimeout = 10000;
        private int writeTimeout = 10000;
        private int connectTimeout = 10000;
        private int retryTimeOnConnectionFailure;
        private String options;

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

        /** Client options as a JSON string; kept, with no effect on the plain connection. */
        public Builder options(String options) {
            this.options = options;
            return this;
        }

        public HttpClient build() {
            return new HttpClient(this);
        }
    }
}
