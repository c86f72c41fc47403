/*
 * Stand-in for the vendor's system API com.huawei.android.content.pm.UserInfoExt: a wrapper of the
 * framework's hidden UserInfo, as returned by UserManagerExt.
 */
package com.huawei.android.content.pm;

import android.content.pm.UserInfo;

/**
 * One user of the device.
 */
public class UserInfoExt {
    /** The wrapped framework record. */
    final UserInfo userInfo;

    public UserInfoExt(UserInfo userInfo) {
        this.userInfo = userInfo;
    }
}
