// Stand-in for the HMS Core API descriptor (com.huawei.hms.api.Api): an empty shell and the
// options marker types.
package com.huawei.hms.api;

public class Api<O extends Api.ApiOptions> {
    public Api(String name) {
    }

    public interface ApiOptions {
        interface HasOptions extends ApiOptions {
        }
    }
}
