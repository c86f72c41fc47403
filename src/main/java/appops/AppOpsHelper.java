package appops;

import android.app.AppOpsManager;
import android.content.Context;
import android.os.Build;

/**
 * The app-op side of a permission check, through the platform AppOpsManager.
 */
public final class AppOpsHelper {
    private AppOpsHelper() {
    }

    /**
     * The app op guarding a runtime permission, or null when it has none.
     */
    public static String permissionToOp(String permission) {
        return AppOpsManager.permissionToOp(permission);
    }

    /**
     * For the app's own uid: checks the op without noting it (API 29+ can check without a note);
     * below API 29 the op is noted as a proxy op for the package.
     */
    public static int checkOrNoteProxyOp(Context context, int uid, String op, String packageName) {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        if (appOps == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        if (Build.VERSION.SDK_INT >= 29) {
            return appOps.unsafeCheckOpNoThrow(op, uid, packageName);
        }
        return appOps.noteProxyOpNoThrow(op, packageName);
    }

    /**
     * Notes the op on behalf of the package and returns its mode without throwing.
     */
    public static int noteProxyOpNoThrow(Context context, String op, String packageName) {
        AppOpsManager appOps = context.getSystemService(AppOpsManager.class);
        if (appOps == null) {
            return AppOpsManager.MODE_IGNORED;
        }
        return appOps.noteProxyOpNoThrow(op, packageName);
    }
}
