/*
 * Stand-in for the vendor's system API com.huawei.android.os.UserManagerExt, mapped onto the
 * framework UserManager. A stock device has no vendor hidden space.
 */
package com.huawei.android.os;

import android.content.pm.UserInfo;
import android.os.UserManager;

import com.huawei.android.content.pm.UserInfoExt;

/**
 * Single-user queries.
 */
public final class UserManagerExt {
    private UserManagerExt() {
    }

    /**
     * @return the user, or null when it does not exist
     */
    public static UserInfoExt getUserInfoEx(UserManager userManager, int userId) {
        UserInfo info = userManager == null ? null : userManager.getUserInfo(userId);
        return info == null ? null : new UserInfoExt(info);
    }

    /**
     * @return whether the user is the vendor's hidden privacy space; never on a stock device
     */
    public static boolean isHwHiddenSpace(UserInfoExt userInfo) {
        return false;
    }
}
