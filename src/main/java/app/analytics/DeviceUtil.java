/*
 * Static device and environment helpers for network availability, app version, permission checks
 * and system property lookups. Property lookups call a static get(String, String) by reflection
 * through invokeStaticMethod, first on android.os.SystemProperties and, if that yields an empty
 * string, on a vendor class picked by isHonorDevice. isEmuiDevice caches its lookup in the shared
 * AnalyticsConfig from CollectionManager. isNetworkAvailable checks hasPermission before touching
 * the connectivity service.
 */
package app.analytics;

import android.annotation.SuppressLint;
import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkInfo;
import android.os.Binder;
import android.os.Build;
import android.text.TextUtils;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import app.logging.Logger2;

public class DeviceUtil {
    public static final String TAG = "DeviceUtil";

    /**
     * Set only by checkDebugApp, which overwrites it on each call that has a non-null context.
     */
    public static boolean debugApp = false;

    /**
     * Thrown by invokeStaticMethod when parameter types and values do not line up;
     * getSystemPropertyFromClass catches it and falls back to the default.
     */
    public static class InvokeException extends Exception {
        public InvokeException(String str) {
            super(str);
        }
    }

    @SuppressLint({"WrongConstant", "MissingPermission"})
    public static boolean isNetworkAvailable(Context context) {
        if (!hasPermission(context, "android.permission.ACCESS_NETWORK_STATE")) {
            Logger2.warn(TAG, "not have network state mobile_p permission!");
            return false;
        }
        try {
            ConnectivityManager connectivityManager = (ConnectivityManager) context.getSystemService("connectivity");
            if (connectivityManager == null) {
                return false;
            }
            // API 23 and later inspect the active network's capabilities, and a null capabilities
            // object falls through to false. Older releases use the NetworkInfo connection flag.
            if (Build.VERSION.SDK_INT >= 23) {
                Network activeNetwork = connectivityManager.getActiveNetwork();
                NetworkCapabilities networkCapabilities = connectivityManager.getNetworkCapabilities(activeNetwork);
                if (networkCapabilities != null) {
                    // Any known transport (cellular, Wi-Fi, Ethernet, VPN, USB) or a validated network counts as available
                    return networkCapabilities.hasTransport(0) || networkCapabilities.hasTransport(1) || networkCapabilities.hasTransport(3) || networkCapabilities.hasTransport(8) || networkCapabilities.hasTransport(4) || networkCapabilities.hasCapability(16);
                }
            } else {
                NetworkInfo activeNetworkInfo = connectivityManager.getActiveNetworkInfo();
                if (activeNetworkInfo == null) {
                    return false;
                }
                return activeNetworkInfo.isConnected();
            }
            return false;
        } catch (Throwable th) {
            Logger2.error(TAG, "cannot get network state, ensure permission android.permission.ACCESS_NETWORK_STATE in the manifest: " + th.getMessage());
            return false;
        }
    }

    public static String getAppVersion(Context context) {
        String packageName;
        if (context == null) {
            return "";
        }
        // Every failure path returns an empty string, the same as a null context, so callers
        // cannot tell these cases apart.
        try {
            PackageManager packageManager = context.getPackageManager();
            packageName = context.getPackageName();
            return packageManager.getPackageInfo(packageName, 16384).versionName;
        } catch (PackageManager.NameNotFoundException unused) {
            packageName = "getVersion(): The package name is not correct!";
            Logger2.error(TAG, packageName);
            return "";
        } catch (RuntimeException e2) {
            Logger2.error(TAG, "get app version RuntimeException e: " + e2.getMessage());
            return "";
        }
    }

    public static boolean isHonorDevice() {
        if (Build.VERSION.SDK_INT >= 31) {
            // Requires both API 31 or later and an exact, case-sensitive manufacturer match;
            // earlier releases always return false.
            return "HONOR".equals(Build.MANUFACTURER);
        }
        return false;
    }

    public static Object invokeStaticMethod(Class cls, String str, Class[] clsArr, Object[] objArr) throws InvokeException {
        // The two arrays must either both be null (a no-argument method) or both be present with
        // equal lengths, e.g. two types and two values. Any other pairing throws InvokeException
        // before reflection starts.
        if (clsArr == null) {
            if (objArr != null) {
                throw new InvokeException("paramsType is null, but params is not null");
            }
        } else {
            if (objArr == null) {
                throw new InvokeException("paramsType or params should be same");
            }
            if (clsArr.length != objArr.length) {
                throw new InvokeException("paramsType len:" + clsArr.length + " should equal params.len:" + objArr.length);
            }
        }
        try {
            Method method = cls.getMethod(str, clsArr);
            try {
                // A null receiver works only for static methods. Any reflection failure, or an
                // exception thrown by the called method itself, is logged and turned into null.
                return method.invoke(null, objArr);
            } catch (IllegalAccessException unused) {
                Logger2.error(TAG, "invokeStaticFun(): method invoke Exception!");
                return null;
            } catch (IllegalArgumentException unused2) {
                Logger2.error(TAG, "invokeStaticFun(): Illegal Argument!");
                return null;
            } catch (InvocationTargetException unused3) {
                Logger2.error(TAG, "invokeStaticFun(): Invocation Target Exception!");
                return null;
            }
        } catch (NoSuchMethodException unused4) {
            Logger2.error(TAG, "invokeStaticFun(): cls.getMethod(),No Such Method !");
            return null;
        }
    }

    public static String getSystemProperty(String str, String str2) {
        if (TextUtils.isEmpty(str)) {
            return str2;
        }
        String systemPropertyFromClass = getSystemPropertyFromClass("android.os.SystemProperties", str, str2);
        // The fallback runs only when the first lookup gives an empty string. Because a failed
        // lookup returns the default, a non-empty default means the fallback is never tried.
        if (TextUtils.isEmpty(systemPropertyFromClass)) {
            systemPropertyFromClass = isHonorDevice() ? getSystemPropertyFromClass("com.hihonor.android.os.SystemPropertiesEx", str, str2) : getSystemPropertyFromClass("com.huawei.android.os.SystemPropertiesEx", str, str2);
        }
        return systemPropertyFromClass;
    }

    public static String getSystemPropertyFromClass(String str, String str2, String str3) {
        Object obj;
        Class[] clsArr = {String.class, String.class};
        Object[] objArr = {str2, str3};
        try {
            obj = invokeStaticMethod(Class.forName(str), "get", clsArr, objArr);
        } catch (ClassNotFoundException unused) {
            Logger2.error(TAG, "invokeStaticFun() Not found class!");
            obj = null;
        } catch (InvokeException unused2) {
            Logger2.error(TAG, "invokeStaticFun(): Static function call Exception ");
            obj = null;
        }
        // A null result, whether from a reflection failure or from the called method, becomes the
        // default value.
        return obj != null ? (String) obj : str3;
    }

    public static boolean isEmuiDevice() {
        AnalyticsConfig config = CollectionManager.getInstance().getConfig();
        // The property is re-read only while the cached value is empty, so a device without it
        // queries again on every call.
        if (TextUtils.isEmpty(config.emuiVersion)) {
            config.emuiVersion = getSystemProperty("ro.build.version.emui", "");
        }
        return !TextUtils.isEmpty(config.emuiVersion);
    }

    public static boolean checkDebugApp(Context context) {
        if (context == null) {
            return false;
        }
        // Compares against a JVM system property, not an Android build property, and stores the
        // result in debugApp as well as returning it.
        return debugApp = TextUtils.equals(context.getPackageName(), System.getProperty("debug.huawei.hianalytics.app"));
    }

    public static boolean hasPermission(Context context, String str) {
        boolean z = false;
        if (context == null) {
            return false;
        }
        int callingPid = Binder.getCallingPid();
        int callingUid = Binder.getCallingUid();
        // -1 is PackageManager.PERMISSION_DENIED. A granted permission still has to pass the
        // app-op check below.
        if (context.checkPermission(str, callingPid, callingUid) == -1) {
            return false;
        }
        String permissionToOp = Build.VERSION.SDK_INT >= 23 ? AppOpsManager.permissionToOp(str) : null;
        // If there is no app-op tied to the permission, or the release is before API 23, the
        // runtime grant alone decides.
        if (permissionToOp == null) {
            return true;
        }
        String packageName = context.getPackageName();
        // Without a package name, the first package registered for the calling UID is used; if
        // none is found, permission is denied.
        if (packageName == null) {
            String[] packagesForUid = context.getPackageManager().getPackagesForUid(callingUid);
            if (packagesForUid == null || packagesForUid.length <= 0) {
                return false;
            }
            packageName = packagesForUid[0];
        }
        if (Build.VERSION.SDK_INT >= 23) {
            AppOpsManager appOpsManager = context.getSystemService(AppOpsManager.class);
            // 0 is AppOpsManager.MODE_ALLOWED; any other mode, or a missing AppOpsManager, yields
            // false.
            if (appOpsManager != null && appOpsManager.noteProxyOpNoThrow(permissionToOp, packageName) == 0) {
                z = true;
            }
            return z;
        }
        return true;
    }
}
