/*
 * Static checks on the Android SDK level and the EMUI SDK level from BuildEx; the two EMUI checks
 * differ only in whether exactly 25 passes, and isAndroidQOrLater also accepts release names "Q"
 * or "10" below SDK 29.
 */
package app.util3;

import android.os.Build;

import com.huawei.android.os.BuildEx;

/**
 * Android and EMUI version checks.
 */
public abstract class BuildVersionUtils {
    public static boolean isApi30OrLater() {
        return Build.VERSION.SDK_INT >= 30;
    }

    public static boolean isEmui25OrLater() {
        return Build.VERSION.SDK_INT >= 29 && BuildEx.VERSION.EMUI_SDK_INT >= 25;
    }

    public static boolean isEmuiAbove25() {
        return Build.VERSION.SDK_INT >= 29 && BuildEx.VERSION.EMUI_SDK_INT > 25;
    }

    public static boolean isAndroidQOrLater() {
        return Build.VERSION.SDK_INT >= 29 || "Q".equals(Build.VERSION.RELEASE) || "10".equals(Build.VERSION.RELEASE);
    }
}
