// Stand-in for the HMS Core API client base (com.huawei.hms.common.HuaweiApi): an empty shell;
// no HMS Core service exists to connect to.
package com.huawei.hms.common;

import android.content.Context;

import com.huawei.hms.api.Api;
import com.huawei.hms.common.internal.ClientSettings;

public class HuaweiApi<O extends Api.ApiOptions> {
    public HuaweiApi(Context context, Api<O> api, O options, ClientSettings settings) {
    }
}
