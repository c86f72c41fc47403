// Stand-in for the vendor framework's CIFS mount manager (com.huawei.android.os.HwMountManagerEx),
// which the app reaches only by reflection (MountInterface). A plain stand-in: it mounts nothing
// over the network; "mounting" \\host\share gives a local folder of the app
// (<files dir>/cifs/<host>_<share>, or under java.io.tmpdir with no context) that stands for the
// mounted share, and unmounting forgets it while keeping its files.
package com.huawei.android.os;

import android.content.Context;
import android.os.IBinder;

import com.huawei.hidisk.common.util.AppContextHolder;

import java.io.File;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class HwMountManagerEx {
    private static final Map<String, String> MOUNTED = new ConcurrentHashMap<>();

    private HwMountManagerEx() {
    }

    /** 0: CIFS mounting is supported. */
    public static int isSupportedCifs() {
        return 0;
    }

    /**
     * Gives the local folder standing for the share named by source ("\\host\share") and returns
     * its path. Throws IllegalStateException when source names no share or the folder cannot be made.
     */
    public static String mountCifs(String source, String options, IBinder token) {
        String[] parts = source == null ? new String[0] : source.replace('\\', '/').replaceAll("^/+", "").split("/");
        if (parts.length < 2 || parts[0].isEmpty() || parts[1].isEmpty()) {
            throw new IllegalStateException("mount failed: no share in source");
        }
        String folderName = (parts[0] + "_" + parts[1]).replaceAll("[^A-Za-z0-9._-]", "_");
        File folder = new File(baseDir(), folderName);
        if (!folder.isDirectory() && !folder.mkdirs()) {
            throw new IllegalStateException("mount failed: cannot create mount point");
        }
        String path = folder.getAbsolutePath();
        MOUNTED.put(path, source);
        return path;
    }

    public static void unmountCifs(String mountPoint) {
        if (mountPoint != null) {
            MOUNTED.remove(mountPoint);
        }
    }

    private static File baseDir() {
        Context context = AppContextHolder.getContext();
        File root = context != null ? context.getFilesDir() : new File(System.getProperty("java.io.tmpdir"));
        return new File(root, "cifs");
    }
}
