package com.huawei.localBackup.ui;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Process;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

import com.huawei.android.os.storage.DiskInfoEx;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;

/**
 * The host's storage service: Robolectric lists the mounted volumes but no VolumeInfo, so getVolumes()
 * answers each mounted removable volume with its disk (SD card, USB, or the vendor's USB partner device).
 */
@Implements(StorageManager.class)
public class HostVolumes extends ShadowStorageManager {
    private static final Map<String, Integer> DISK_FLAGS = new HashMap<>();

    /**
     * Mounts the primary storage and a removable volume of the disk kind in that folder, with the app's
     * permissions granted; returns its folder.
     */
    public static File mount(File dir, int diskFlags) {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        if (storage.getVolumeList().length == 0) {
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", Environment
                    .getExternalStorageDirectory(), "Internal", Process.myUserHandle(), Environment.MEDIA_MOUNTED)
                    .setIsPrimary(true).setIsEmulated(true).build());
        }
        String uuid = "DISK-" + (DISK_FLAGS.size() + 1);
        DISK_FLAGS.put(uuid, diskFlags);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(uuid, dir, uuid, Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).setFsUuid(uuid).build());
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 19, 1 << 19);
        return dir;
    }

    public static File mountSd(File dir) {
        return mount(dir, DiskInfo.FLAG_SD);
    }

    public static File mountUsb(File dir, boolean partner) {
        return mount(dir, DiskInfo.FLAG_USB | (partner ? DiskInfoEx.FLAG_USB_PARTNER : 0));
    }

    @Implementation
    protected List<VolumeInfo> getVolumes() {
        List<VolumeInfo> volumes = new ArrayList<>();
        for (StorageVolume storageVolume : getStorageVolumes()) {
            Integer flags = DISK_FLAGS.get(storageVolume.getUuid());
            if (flags != null) {
                VolumeInfo volume = new VolumeInfo(storageVolume.getId(), VolumeInfo.TYPE_PUBLIC,
                        new DiskInfo("disk:" + storageVolume.getUuid(), flags), null);
                volume.fsUuid = storageVolume.getUuid();
                volume.path = storageVolume.getPath();
                volume.state = VolumeInfo.STATE_MOUNTED;
                volumes.add(volume);
            }
        }
        return volumes;
    }

    @org.robolectric.annotation.Resetter
    public static void reset() {
        DISK_FLAGS.clear();
        ShadowStorageManager.reset();
    }
}
