/*
 * Stand-in for the vendor's system API com.huawei.android.os.storage.DiskInfoEx: a wrapper of the
 * framework's hidden DiskInfo. A stock disk is never one of the vendor's USB partner devices.
 */
package com.huawei.android.os.storage;

import android.os.storage.DiskInfo;

/**
 * One physical disk.
 */
public class DiskInfoEx {
    private final DiskInfo disk;

    public DiskInfoEx(DiskInfo disk) {
        this.disk = disk;
    }

    /**
     * @param type partner device type asked for
     * @return whether the disk is a vendor USB partner device of that type
     */
    public boolean isUsbPartner(int type) {
        return false;
    }

    public boolean isSd() {
        return disk.isSd();
    }
}
