/*
 * Mounts and unmounts CIFS shares through the MountInterface singleton and remembers, per share,
 * the local path that a successful mount returned. mount builds a UNC key from ip and share name,
 * tries the security types in turn and records the mount point in a shared map. getMountPath looks
 * up the same key, and unmount drops it. mount and unmount are synchronized on the class, while
 * getMountPath reads the concurrent map without that lock.
 */
package com.huawei.hidisk.samba.config;

import android.os.IBinder;

import com.huawei.hidisk.common.util.AppContextHolder;
import com.huawei.hidisk.log.BackupNasLog;
import com.huawei.hidisk.samba.dynamiclink.MountInterface;

import java.lang.reflect.InvocationTargetException;
import java.util.concurrent.ConcurrentHashMap;

public class MountPathManager {

    private static final String NET_WORK_MOUNT_POINT_TAG = "MountPathManager";

    /**
     * mount tries these in this order; a later entry is reached only when the previous one fails
     * with one of the retryable messages.
     */
    private static final String[] SECURITY_TYPES = new String[]{"ntlmssp", "ntlmv2", "ntlm",
            "ntlmi", "ntlmv2i", "ntlmsspi"};

    /**
     * Keyed by the \\ip\share string built in mount and getMountPath, with the local mount point
     * as the value; both builders must use the same format or lookups miss.
     */
    private static ConcurrentHashMap<String, String> mounthPaths = new ConcurrentHashMap<String, String>();

    public static int getDriverVersion() {
        int driverVersion = MountInterface.getInstance().checkSupportedCifs();
        return driverVersion;
    }

    public static synchronized int mount(String ip, String shareName, String user, String password,
                                         IBinder callback) {
        BackupNasLog.debug(NET_WORK_MOUNT_POINT_TAG, "do mount");
        String mountUrl = String.format("\\\\%s\\%s", ip, shareName);
        if (user == null) {
            user = "";
        }
        if (password == null) {
            password = "";
        }
        // An empty user and password together log on as guest; a user with no password keeps the
        // empty password.
        if (user.equals("") && password.equals("")) {
            BackupNasLog.debug(NET_WORK_MOUNT_POINT_TAG, "mount ANONYMOUS_USERNAME");
            user = "guest";
        }
        // The option string is comma-separated, so a comma inside the password is doubled to keep
        // it from ending the password field.
        password = password.replaceAll(",", ",,");

        for (int i = 0; i < SECURITY_TYPES.length; i++) {
            String option = String.format(
                    "ip=%s,unc=\\\\%s\\%s,username=%s,password=%s,sec=%s,vers=1.0", ip, ip,
                    shareName, user, password, SECURITY_TYPES[i]);
            BackupNasLog.trace(NET_WORK_MOUNT_POINT_TAG, "option:" + option);
            try {
                String mountPoint = MountInterface.getInstance().mountCifs(mountUrl, option,
                        callback);
                BackupNasLog.debug(NET_WORK_MOUNT_POINT_TAG,
                        "do mount  ,result:" + AppContextHolder.toLogString(mountPoint));
                // A call that returns without an exception counts as success (0) even when the
                // mount point is null; then nothing is stored and a later getMountPath returns
                // null.
                if (mountPoint != null) {
                    mounthPaths.put(mountUrl, mountPoint);
                }
                return 0;
            } catch (IllegalAccessException iae) {
                BackupNasLog.error(NET_WORK_MOUNT_POINT_TAG,
                        "mountCifs IllegalAccessException:" + iae.getLocalizedMessage());
                return -10;
            } catch (InvocationTargetException ite) {
                BackupNasLog.error(NET_WORK_MOUNT_POINT_TAG,
                        "mountCifs InvocationTargetException:" + ite);
                Throwable target = ite.getTargetException();

                if (target == null) {
                    BackupNasLog.info(NET_WORK_MOUNT_POINT_TAG, "mount fail, but target == null");
                    return -11;
                }
                String msg = target.toString();

                BackupNasLog.error(NET_WORK_MOUNT_POINT_TAG,
                        " mountCifs InvocationTargetException msg:" + msg);
                if (msg == null) {
                    BackupNasLog.info(NET_WORK_MOUNT_POINT_TAG, "mount fail, but msg == null");
                    return -11;
                } else if (msg.contains("code 100") || msg.contains("code 101")) {
                    BackupNasLog.info(NET_WORK_MOUNT_POINT_TAG, "mount-timeout");
                    return -9;
                } else {
                    // 这些错误码时换下一种认证方式重试
                    if (msg.contains("code 5") || msg.contains("code 13")
                            || msg.contains("code 22") || msg.contains("code 524")) {
                        BackupNasLog.trace(NET_WORK_MOUNT_POINT_TAG,
                                "mount-fail secTypeIndex: " + i);
                        // Moves on to the next security type with the same user, password and
                        // share; any other message returns -11 at once.
                        continue;
                    } else {
                        BackupNasLog.info(NET_WORK_MOUNT_POINT_TAG, "mount-fail for other reason");
                        return -11;
                    }
                }
            }
        }
        // Reached only when every security type failed with a retryable message.
        return -10;
    }

    public static String getMountPath(String ip, String shareName) {
        if (null == ip || null == shareName) {
            return null;
        }
        String mountUrl = String.format("\\\\%s\\%s", ip, shareName);
        return mounthPaths.get(mountUrl);
    }

    public static synchronized int unmount(String mountUrl, String localPath) {
        BackupNasLog.debug(NET_WORK_MOUNT_POINT_TAG, "do unMount by mountpath:" + localPath);
        if (null == mountUrl || null == localPath) {
            return -10;
        }
        try {
            // The map entry is dropped before unmountCifs runs, so it is gone even when the
            // unmount then throws and returns -11 or -7.
            mounthPaths.remove(mountUrl);
            MountInterface.getInstance().unmountCifs(localPath);
            return 0;
        } catch (IllegalAccessException iae) {
            BackupNasLog.error(NET_WORK_MOUNT_POINT_TAG,
                    "unmountCifs IllegalAccessException:" + iae.getLocalizedMessage());
            return -11;
        } catch (InvocationTargetException ite) {
            BackupNasLog.error(NET_WORK_MOUNT_POINT_TAG,
                    "unmountCifs InvocationTargetException:" + ite.getLocalizedMessage());
            return -7;
        }
    }
}
