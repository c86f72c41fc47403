/*
 * Merges an incoming JSON object's fields into a root header object kept by the instance, adds an
 * empty "hmac" entry and returns that same object.
 */
package app.analytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

import app.crypto3.IndexedJsonTransform;
import app.logging.Logger2;

public class HeaderCollector implements IndexedJsonTransform {
    public JSONObject headers;

    public HeaderCollector(JSONObject headers) {
        this.headers = headers;
    }

    /**
     * Merging happens in place, so entries build up across calls and incoming keys overwrite
     * existing ones. A JSONException midway keeps the keys already copied, skips "hmac" and still
     * returns the headers; a null root object yields null, and a null input only adds "hmac".
     */
    @Override
    public JSONObject transform(JSONObject jsonObject, int level) {

        // 将传入的字段合并到根头中
        if (this.headers != null) {
            try {
                if (jsonObject != null) {
                    Iterator<String> serviceKeys = jsonObject.keys();
                    while (serviceKeys.hasNext()) {
                        String serviceKey = serviceKeys.next();
                        String serviceValue = jsonObject.getString(serviceKey);
                        headers.put(serviceKey, serviceValue);
                    }
                }
                headers.put("hmac", "");
            } catch (JSONException e) {
                Logger2.error("HAHC", "HiAnalyticsHeaderCollector doCollector JSONException");
            }
            return headers;
        }
        return null;
    }
}
