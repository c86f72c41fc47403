// Stand-in for the HMS Core API client base (com.huawei.hms.common.HuaweiApi): keeps what it is
// built with; no HMS Core service exists to connect to.
package com.huawei.hms.common;

import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.ClientSettings;

public class HuaweiApi<O extends Api.ApiOptions> {
    private final Context context;
    private final Api<O> api;
    private final O options;
    private final ClientSettings settings;

    public HuaweiApi(Context context, Api<O> api, O options, ClientSettings settings) {
        this.context = context;
        this.api = api;
        this.options = options;
        this.settings = settings;
    }

    public Context getContext() {
        return context;
    }

    public Api<O> getApi() {
        return api;
    }

    public O getOptions() {
        return options;
    }
}
