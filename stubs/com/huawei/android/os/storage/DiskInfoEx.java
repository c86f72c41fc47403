/*
 * Stand-in for the vendor's system API com.huawei.android.os.storage.DiskInfoEx: a wrapper of the
 * framework's hidden DiskInfo. The device marks a vendor USB partner device (the backup device) in
 * the disk's flags with FLAG_USB_PARTNER.
 */
package com.huawei.android.os.storage;

import android.os.storage.DiskInfo;

/**
 * One physical disk.
 */
public class DiskInfoEx {
    /** The disk flag of a vendor USB partner device, beside the framework's DiskInfo flags. */
    public static final int FLAG_USB_PARTNER = 1 << 16;

    private final DiskInfo disk;

    public DiskInfoEx(DiskInfo disk) {
        this.disk = disk;
    }

    /**
     * @param type partner device type asked for
     * @return whether the disk is a vendor USB partner device of that type
     */
    public boolean isUsbPartner(int type) {
        return (disk.flags & DiskInfo.FLAG_USB) != 0 && (disk.flags & FLAG_USB_PARTNER) != 0;
    }

    public boolean isSd() {
        return disk.isSd();
    }
}
