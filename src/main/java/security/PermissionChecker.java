/*
 * Checks whether a package may use a permission, first with the runtime permission check and then
 * with the matching app op.
 */
package security;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

import appops.AppOpsHelper;
import compat.PackageMatcher;

public final class PermissionChecker {

    /**
     * Checks the running process itself, with its own pid, uid and package name.
     */
    public static int checkSelfAccess(Context context, String permission) {
        int pid = Process.myPid();
        int uid = Process.myUid();
        String packageName = context.getPackageName();
        return checkAccess(context, permission, pid, uid, packageName);
    }

    /**
     * Returns PERMISSION_DENIED if the permission check fails or no package can be found for the
     * uid, and -2 if the app op is refused. A permission with no app op is granted after the first
     * check.
     */
    public static int checkAccess(Context context, String permission, int pid, int uid, String packageName) {
        int permissionCheckStatus = context.checkPermission(permission, pid, uid);
        if (permissionCheckStatus == PackageManager.PERMISSION_DENIED) {
            return PackageManager.PERMISSION_DENIED;
        }
        String op = AppOpsHelper.permissionToOp(permission);
        if (op == null) {
            return PackageManager.PERMISSION_GRANTED;
        }
        String callingPackage = packageName;
        if (callingPackage == null) {
            // With no package given, the first package registered for the uid is used.
            String[] packages = context.getPackageManager().getPackagesForUid(uid);
            if (packages == null || packages.length <= 0) {
                return PackageManager.PERMISSION_DENIED;
            }
            callingPackage = packages[0];
        }
        int appOpsMode = 0;
        int myUid = Process.myUid();
        String myPackage = context.getPackageName();
        // A check on this app's own uid and package goes through checkOrNoteProxyOp; any other
        // caller is noted as a proxy op.
        if (myUid == uid && PackageMatcher.matches(myPackage, callingPackage)) {
            appOpsMode = AppOpsHelper.checkOrNoteProxyOp(context, uid, op, callingPackage);
        } else {
            appOpsMode = AppOpsHelper.noteProxyOpNoThrow(context, op, callingPackage);
        }
        if (appOpsMode != 0) {
            // denied by the app op
            return -2;
        }
        return PackageManager.PERMISSION_GRANTED;
    }
}
