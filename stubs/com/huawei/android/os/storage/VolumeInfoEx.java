/*
 * Stand-in for the vendor's system API com.huawei.android.os.storage.VolumeInfoEx: a wrapper of the
 * framework's hidden VolumeInfo.
 */
package com.huawei.android.os.storage;

import android.os.storage.DiskInfo;
import android.os.storage.VolumeInfo;

/**
 * One storage volume.
 */
public class VolumeInfoEx {
    private final VolumeInfo volume;

    public VolumeInfoEx(VolumeInfo volume) {
        this.volume = volume;
    }

    /**
     * @return the disk holding the volume, or null for a volume without one (emulated storage)
     */
    public DiskInfoEx getDisk() {
        DiskInfo disk = volume.getDisk();
        return disk == null ? null : new DiskInfoEx(disk);
    }
}
