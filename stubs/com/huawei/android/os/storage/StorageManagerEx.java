/*
 * Stand-in for the vendor's system API com.huawei.android.os.storage.StorageManagerEx, mapped onto
 * the framework StorageManager's hidden volume queries.
 */
package com.huawei.android.os.storage;

import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

/**
 * Volume lookups.
 */
public final class StorageManagerEx {
    private StorageManagerEx() {
    }

    /**
     * @return the volume with that file system uuid, or null when none is mounted
     */
    public static VolumeInfoEx findVolumeByUuid(StorageManager storageManager, String fsUuid) {
        VolumeInfo volume = storageManager == null ? null : storageManager.findVolumeByUuid(fsUuid);
        return volume == null ? null : new VolumeInfoEx(volume);
    }

    public static StorageVolume[] getVolumeList(StorageManager storageManager) {
        return storageManager == null ? new StorageVolume[0] : storageManager.getVolumeList();
    }
}
