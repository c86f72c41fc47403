/*
 * Binds the analytics SDK to the platform API base class, passing a shared API descriptor and
 * client settings.
 */
package app.analytics;

import com.huawei.hms.common.internal.ClientSettings;

import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.HuaweiApi;

public class HasClient extends HuaweiApi<HmsApiOptions> {
    /**
     * One descriptor shared by every instance.
     */
    public static final Api<HmsApiOptions> API = new Api<>("HuaweiHASDK.API");
    public static ClientSettings clientSettings = new ClientSettings();

    public HasClient(Context context, HmsApiOptions hmsApiOptions) {
        super(context, API, hmsApiOptions, clientSettings);
    }
}
