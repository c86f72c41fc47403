/*
 * Stand-in for the vendor's system API com.huawei.android.os.FileUtilsEx (file mode bits and
 * permission change), done with java.nio POSIX file permissions.
 */
package com.huawei.android.os;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.attribute.PosixFilePermission;
import java.util.EnumSet;
import java.util.Set;

/**
 * File permission helpers.
 */
public final class FileUtilsEx {
    /** Owner read, write, execute (0700). */
    private static final int S_IRWXU = 0700;
    /** Group read, write, execute (070). */
    private static final int S_IRWXG = 070;
    private static final PosixFilePermission[] BITS = {
        PosixFilePermission.OTHERS_EXECUTE, PosixFilePermission.OTHERS_WRITE, PosixFilePermission.OTHERS_READ,
        PosixFilePermission.GROUP_EXECUTE, PosixFilePermission.GROUP_WRITE, PosixFilePermission.GROUP_READ,
        PosixFilePermission.OWNER_EXECUTE, PosixFilePermission.OWNER_WRITE, PosixFilePermission.OWNER_READ
    };

    private FileUtilsEx() {
    }

    public static int getSIRWXU() {
        return S_IRWXU;
    }

    public static int getSIRWXG() {
        return S_IRWXG;
    }

    /**
     * Sets the low nine mode bits. The owner stays the process (uid and gid are not changed, a
     * process may only hand files to itself).
     *
     * @return 0 on success, -1 on failure
     */
    public static int setPermissions(String path, int mode, int uid, int gid) {
        if (path == null) {
            return -1;
        }
        Set<PosixFilePermission> permissions = EnumSet.noneOf(PosixFilePermission.class);
        for (int i = 0; i < BITS.length; i++) {
            if ((mode & (1 << i)) != 0) {
                permissions.add(BITS[i]);
            }
        }
        try {
            Files.setPosixFilePermissions(Paths.get(path), permissions);
            return 0;
        } catch (IOException | UnsupportedOperationException | SecurityException e) {
            return -1;
        }
    }
}
