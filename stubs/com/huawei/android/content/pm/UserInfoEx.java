/*
 * Stand-in for the vendor's system API com.huawei.android.content.pm.UserInfoEx: a wrapper of the
 * framework's hidden UserInfo.
 */
package com.huawei.android.content.pm;

import android.content.pm.UserInfo;

/**
 * One user of the device.
 */
public class UserInfoEx {
    private final UserInfo userInfo;

    public UserInfoEx(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public int getUserInfoId() {
        return userInfo.id;
    }
}
