package com.huawei.localBackup;

import android.app.ActivityManagerNative;
import android.app.IActivityManager;

import java.lang.reflect.Array;
import java.lang.reflect.Proxy;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * The host's part of the activity manager that Robolectric leaves out: the app reads the current
 * configuration from it (LocaleUtil). Every other call answers the type's default.
 */
@Implements(value = ActivityManagerNative.class, isInAndroidSdk = false)
public class HostActivityManagerShadow {

    @Implementation
    protected static IActivityManager getDefault() {
        return (IActivityManager) Proxy.newProxyInstance(IActivityManager.class.getClassLoader(),
                new Class<?>[] {IActivityManager.class}, (proxy, method, args) -> {
                    if ("getConfiguration".equals(method.getName())) {
                        return RuntimeEnvironment.getApplication().getResources().getConfiguration();
                    }
                    Class<?> type = method.getReturnType();
                    return type.isPrimitive() && type != void.class ? Array.get(Array.newInstance(type, 1), 0) : null;
                });
    }
}
