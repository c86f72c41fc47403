/*
 * Stand-in for the vendor's system API com.huawei.android.os.storage.StorageVolumeEx, mapped onto
 * the framework StorageVolume's hidden internal path.
 */
package com.huawei.android.os.storage;

import android.os.storage.StorageVolume;

/**
 * StorageVolume paths.
 */
public final class StorageVolumeEx {
    private StorageVolumeEx() {
    }

    /**
     * @return the volume's path below the storage layer (without a FUSE mount, its plain path)
     */
    public static String getInternalPath(StorageVolume volume) {
        String internal = volume.getInternalPath();
        return internal != null ? internal : volume.getPath();
    }
}
