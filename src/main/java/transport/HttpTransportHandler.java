/*
 * Posts a byte payload to one collection URL with the HMS network HttpClient and turns the status
 * code and body into an HttpResponse. Callers set the URL, headers, body and metric policy through
 * the setters, which store them in public fields that post reads each time it runs. report checks
 * that both the URL and the body are present and logs how long the post took, while send checks
 * only the URL. An IOException or a missing URL comes back as a negative code instead of being
 * thrown.
 */
package transport;

import android.content.Context;
import android.os.SystemClock;
import android.text.TextUtils;

import com.huawei.hms.network.base.common.RequestBodyProviders;
import com.huawei.hms.network.httpclient.HttpClient;
import com.huawei.hms.network.httpclient.Request;
import com.huawei.hms.network.httpclient.Response;
import com.huawei.hms.network.httpclient.ResponseBody;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.Map;

import org.json.JSONObject;

import log.Logger2;
import request.HttpRequest;
import response.HttpResponse;

/**
 * the type Http transport handler
 */
public class HttpTransportHandler implements HttpRequest {
    public String collectUrl;

    public byte[] reportData = new byte[0];

    public Map<String, String> requestHeaders;

    public int metricPolicy = 1;

    @Override
    public void init(Context activity) {
    }

    @Override
    public void setUrls(String[] collectUrls) {
        // Only the first entry is kept, and a null or empty array leaves any earlier URL in place.
        if (collectUrls != null && collectUrls.length > 0) {
            collectUrl = collectUrls[0];
        }
    }

    @Override
    public void setMetricPolicy(int metricPolicy) {
        this.metricPolicy = metricPolicy;
    }

    @Override
    public void setBody(byte[] data) {
        if (data != null) {
            // The array is copied, so later changes to the caller's array do not alter the body
            // that is sent.
            reportData = data.clone();
        } else {
            // Null becomes an empty array, so post can read reportData.length safely, and report
            // then rejects the call with -108.
            reportData = new byte[0];
        }
    }

    @Override
    public HttpResponse send() {
        // Unlike report, send still posts when the body is empty.
        if (TextUtils.isEmpty(collectUrl)) {
            return new HttpResponse(-104, "collectUrls is empty");
        }
        return post();
    }

    @Override
    public HttpResponse report() {
        if (TextUtils.isEmpty(collectUrl)) {
            return new HttpResponse(-104, "collectUrls is empty");
        }
        if (reportData == null || reportData.length == 0) {
            Logger2.error("HttpTransportHandler", "report data is empty");
            return new HttpResponse(-108, "report data is empty");
        }
        // uptimeMillis is monotonic, so changes to the wall clock do not affect the logged cost.
        long startPostTime = SystemClock.uptimeMillis();
        HttpResponse httpResponse = post();
        Logger2.info("HttpTransportHandler", "post cost " + (SystemClock.uptimeMillis() - startPostTime) + "ms");
        return httpResponse;
    }

    @Override
    public void setHeaders(Map<String, String> headers) {
        requestHeaders = headers;
    }

    public final HttpResponse post() {
        // A new client is built on every call, with 15-second read, write and connect timeouts and
        // no retry after a connection failure.
        HttpClient.Builder builder = new HttpClient.Builder().readTimeout(15 * 1000);
        JSONObject httpClientOptions = new JSONObject();
        try {
            // The policy reaches the client as a JSON options string; the default gives
            // {"metric_policy":1}.
            httpClientOptions.put("metric_policy", metricPolicy);
        } catch (Exception e) {
            Logger2.warn("HttpTransportHandler", "fail to build custom option");
        }
        HttpClient httpClient = builder.options(httpClientOptions.toString())
                .writeTimeout(15 * 1000)
                .connectTimeout(15 * 1000)
                .retryTimeOnConnectionFailure(0)
                .build();
        Request.Builder brBuilder = httpClient.newRequest().url(collectUrl).method("POST");
        // A null map means only the length header and body are set.
        if (requestHeaders != null) {
            for (String key : requestHeaders.keySet()) {
                brBuilder.addHeader(key, requestHeaders.get(key));
            }
        }
        brBuilder.addHeader("Conntent-Length", String.valueOf(reportData.length));
        brBuilder.requestBody(RequestBodyProviders.create("application/json; charset=UTF-8", reportData));

        Request request = brBuilder.build();
        try {
            Response response = httpClient.newSubmit(request).execute();
            // A missing body gives an empty string but keeps the server's status code.
            if (response.getBody() == null) {
                String body = "";
                return new HttpResponse(response.getCode(), body);
            }
            String body = new String(((ResponseBody) response.getBody()).bytes(), StandardCharsets.UTF_8);
            return new HttpResponse(response.getCode(), body);
        } catch (IOException e) {
            // A transport failure reuses -108, the same code as empty report data, with the
            // exception message as the body.
            return new HttpResponse(-108, e.getMessage());
        }
    }

}
