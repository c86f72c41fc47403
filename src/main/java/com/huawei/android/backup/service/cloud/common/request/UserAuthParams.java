package com.huawei.android.backup.service.cloud.common.request;

/**
 * Holds the arguments of one user authentication. type picks the processor builder and becomes the
 * request id; userId is handed to the builder before the processor is created.
 */
public class UserAuthParams {
    public final int type;

    /**
     * Address of the server the user authenticates against.
     */
    public final String authName;

    /**
     * Bearer token of the user.
     */
    public final String authToken;

    public final String userId;

    public UserAuthParams(int type, String authName, String authToken, String userId) {
        this.type = type;
        this.authName = authName;
        this.authToken = authToken;
        this.userId = userId;
    }

    public int getType() {
        return this.type;
    }

    public String getAuthName() {
        return this.authName;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    public String getUserId() {
        return this.userId;
    }
}
