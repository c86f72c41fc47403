package com.huawei.localBackup.ui;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.provider.MediaStore;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import java.util.concurrent.locks.LockSupport;
import android.os.Process;
import android.os.storage.DiskInfo;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.os.storage.VolumeInfo;

import app.ui.UiUtil;
import com.huawei.android.backup.base.activity.BackupToOutsideBseActivity;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.common.application.HwBackupServiceBaseApplication;
import com.huawei.android.os.storage.DiskInfoEx;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.service.logic.BackupLogicService;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.shadows.ShadowStorageManager;
import org.robolectric.shadows.StorageVolumeBuilder;
import org.robolectric.util.ReflectionHelpers;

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
        grantPermissions();
        mountPrimary();
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        String uuid = "DISK-" + (DISK_FLAGS.size() + 1);
        DISK_FLAGS.put(uuid, diskFlags);
        shadowOf(storage).addStorageVolume(new StorageVolumeBuilder(uuid, dir, uuid, Process.myUserHandle(),
                Environment.MEDIA_MOUNTED).setIsPrimary(false).setIsRemovable(true).setFsUuid(uuid).build());
        ShadowStatFs.registerStats(dir, 1 << 20, 1 << 19, 1 << 19);
        return dir;
    }

    /** The device's shared storage (the primary volume) is mounted, with free space. */
    public static void mountPrimary() {
        StorageManager storage = RuntimeEnvironment.getApplication().getSystemService(StorageManager.class);
        File primary = Environment.getExternalStorageDirectory();
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        if (storage.getVolumeList().length == 0) {
            shadowOf(storage).addStorageVolume(new StorageVolumeBuilder("emulated", primary, "Internal",
                    Process.myUserHandle(), Environment.MEDIA_MOUNTED).setIsPrimary(true).setIsEmulated(true).build());
        }
        ShadowStatFs.registerStats(primary, 1 << 20, 1 << 19, 1 << 19);
    }

    /** The user has granted every permission that the app asks for. */
    public static void grantPermissions() {
        Application app = RuntimeEnvironment.getApplication();
        try {
            shadowOf(app).grantPermissions(app.getPackageManager().getPackageInfo(app.getPackageName(),
                    PackageManager.GET_PERMISSIONS).requestedPermissions);
        } catch (PackageManager.NameNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * The app's backup service, started and bound as the app does, which the host lists as running, on a
     * device whose storage has free space.
     */
    public static void startService() {
        Application app = RuntimeEnvironment.getApplication();
        // Each start is a new process: the app's instance is this start's application, not an earlier test's.
        HwBackupBaseApplication.instance = (HwBackupBaseApplication) app;
        ReflectionHelpers.setStaticField(HwBackupServiceBaseApplication.class, "serviceInstance", app);
        UiUtil.lastEventTime = 0; // nor is an earlier test's tap the last one that its double-tap guard saw
        AppStartTest.bindService();
        ShadowStatFs.registerStats("/", 1 << 20, 1 << 19, 1 << 19);
        ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
        info.service = new ComponentName(app, BackupLogicService.class);
        shadowOf(app.getSystemService(ActivityManager.class)).setServices(Collections.singletonList(info));
    }

    /** Runs the main looper for about that many seconds while the app's background work goes on. */
    public static void settle(int seconds) {
        for (int i = 0; i < seconds; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
            LockSupport.parkNanos(100_000_000L);
        }
    }

    /** A finger's tap: down and up at the view's centre, delivered through its window's root view. */
    public static void tap(View view) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        float x = at[0] + view.getWidth() / 2f;
        float y = at[1] + view.getHeight() / 2f;
        long down = SystemClock.uptimeMillis();
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down, MotionEvent.ACTION_DOWN, x, y, 0));
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(down, down + 50, MotionEvent.ACTION_UP, x, y, 0));
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Before a finger taps a record screen's list: the reload that the screen posts 500 ms after it shows
     * is started, and every reload has ended, so none redraws the rows under the tap and drops its click.
     */
    public static void waitUntilLoaded(BackupToOutsideBseActivity screen) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
        waitUntil(() -> !screen.isLoadingFiles);
    }

    /** Runs the main looper until the app's background work has made the condition true (at most 60 s). */
    public static void waitUntil(BooleanSupplier condition) {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            LockSupport.parkNanos(100_000_000L);
        }
        assertTrue(condition.getAsBoolean());
    }

    /** A photo the camera took (some kB), known to MediaStore. */
    public static File takePhoto(String name) throws IOException {
        return putFile("DCIM/Camera", name, ("jpeg " + name).repeat(400), MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
    }

    /** Puts a file on the device's shared storage; MediaStore knows it when a content URI is given. */
    public static File putFile(String dir, String name, String text, Uri mediaUri) throws IOException {
        File file = new File(Environment.getExternalStorageDirectory(), dir + "/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), text.getBytes());
        if (mediaUri != null) {
            ContentValues row = new ContentValues();
            row.put(MediaStore.MediaColumns.DATA, file.getPath());
            RuntimeEnvironment.getApplication().getContentResolver().insert(mediaUri, row);
        }
        return file;
    }

    /** A user app installed with its APK and a data file (its data folder named by the package, as on a device). */
    public static PackageInfo installApp(String pkg) throws IOException {
        File dir = RuntimeEnvironment.getApplication().getDir("installed", 0);
        File apk = new File(dir, "app/" + pkg + "/base.apk");
        File data = new File(dir, "data/" + pkg + "/files/app.txt");
        apk.getParentFile().mkdirs();
        data.getParentFile().mkdirs();
        Files.write(apk.toPath(), pkg.getBytes());
        Files.write(data.toPath(), "app data".getBytes());
        PackageInfo info = new PackageInfo();
        info.packageName = pkg;
        info.applicationInfo = new ApplicationInfo();
        info.applicationInfo.packageName = pkg;
        info.applicationInfo.sourceDir = apk.getPath();
        info.applicationInfo.publicSourceDir = apk.getPath();
        info.applicationInfo.dataDir = new File(dir, "data/" + pkg).getPath();
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
        return info;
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
