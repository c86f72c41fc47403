/*
 * Stand-in for the vendor's system API com.huawei.android.os.UserManagerEx, mapped onto the
 * framework UserManager's user list. A stock device has no vendor hidden space.
 */
package com.huawei.android.os;

import android.content.pm.UserInfo;
import android.os.UserManager;

import com.huawei.android.content.pm.UserInfoEx;

import java.util.ArrayList;
import java.util.List;

/**
 * User queries.
 */
public final class UserManagerEx {
    private UserManagerEx() {
    }

    /**
     * @return every user of the device, or null when the user manager is missing
     */
    public static List<UserInfoEx> getUsers(UserManager userManager) {
        if (userManager == null) {
            return null;
        }
        List<UserInfoEx> users = new ArrayList<>();
        for (UserInfo info : userManager.getUsers()) {
            users.add(new UserInfoEx(info));
        }
        return users;
    }

    /**
     * @return whether the user is the vendor's hidden privacy space; never on a stock device
     */
    public static boolean isHwHiddenSpace(UserInfoEx userInfo) {
        return false;
    }
}
