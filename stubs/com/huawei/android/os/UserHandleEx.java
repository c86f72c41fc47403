/*
 * Stand-in for the vendor's system API com.huawei.android.os.UserHandleEx, mapped onto the
 * framework UserHandle.
 */
package com.huawei.android.os;

import android.os.UserHandle;

/**
 * User handle lookup.
 */
public final class UserHandleEx {
    private UserHandleEx() {
    }

    public static UserHandle getUserHandle(int userId) {
        return UserHandle.of(userId);
    }
}
