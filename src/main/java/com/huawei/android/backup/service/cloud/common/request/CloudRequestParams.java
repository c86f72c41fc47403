/*
 * A value holder that the manager unpacks into builder calls. type selects the builder and becomes
 * the request id; name, path and enabled pass through to the processor. The fields are public and
 * mutable.
 */
package com.huawei.android.backup.service.cloud.common.request;

public class CloudRequestParams {
    public boolean enabled;

    public String name;

    public String path;

    public int type;

    public CloudRequestParams(int type, String name, String path, boolean enabled) {
        this.type = type;
        this.name = name;
        this.path = path;
        this.enabled = enabled;
    }

    public String getPath() {
        return this.path;
    }

    public int getType() {
        return this.type;
    }

    public String getName() {
        return this.name;
    }

    public boolean isEnabled() {
        return this.enabled;
    }
}
