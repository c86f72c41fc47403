package com.huawei.localBackup.nas;

import static com.huawei.localBackup.AppStartTest.clickText;
import static com.huawei.localBackup.AppStartTest.collectText;
import static com.huawei.localBackup.AppStartTest.open;
import static com.huawei.localBackup.AppStartTest.print;
import static com.huawei.localBackup.AppStartTest.startAgreed;
import static com.huawei.localBackup.ui.HostVolumes.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.provider.MediaStore;
import android.widget.EditText;
import android.widget.ListView;

import app.ids.StringIds2;
import app.ids.ViewIds;
import app.backup.ShareFolderUtil;
import app.backup.datagrid.NasMonitor;
import app.util3.StorageVolumeUtil;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.AddShareFolderActivity;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.OuterMediumSelectionActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToNasActivity;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.cp3.widget.custom.dialog.HwDialogCustom;
import com.huawei.hidisk.samba.config.MountPathManager;
import com.huawei.hidisk.samba.model.SambaDevice;
import com.huawei.localBackup.InitializeActivity;
import com.huawei.localBackup.service.BackupScreensTest;
import com.huawei.localBackup.ui.HostVolumes;
import com.huawei.localBackup.ui.RestoreScreensTest;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Properties;

import jcifs.CIFSContext;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.smb.NtlmPasswordAuthenticator;
import jcifs.smb.SmbFile;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowStatFs;

/**
 * The NAS share jobs from the app's start, against the Samba server that .ci/run starts
 * (stubs/samba/start.sh: the share "backup" on 127.0.0.1, named by the nas.hosts setting).
 */
@RunWith(RobolectricTestRunner.class)
public class NasShareTest {
    @Before
    public void device() {
        // The process's first application keeps the screens that earlier tests left open.
        HwBackupBaseApplication.getInstance().finishAllActivities();
        // Each test is a new install: the shared-folder settings the process caches (a saved folder
        // that the add screen would mount again after the log-on, holding the user's tap there) are
        // not an earlier test's.
        ShareFolderUtil.prefs = null;
        HostVolumes.startService();
        HostVolumes.grantPermissions();
        HostVolumes.mountPrimary();
    }

    /** The share is disconnected before the next test, whose files live elsewhere. */
    @After
    public void unmountWhatIsLeft() {
        SambaDevice device = ShareFolderUtil.getCurDevice();
        if (device != null && MountPathManager.getMountPath(device.getIp(), "backup") != null) {
            new AddShareFolderActivity.UnmountTask(ShareFolderUtil.getSambaCmdTask(), device).run();
            waitUntil(() -> MountPathManager.getMountPath(device.getIp(), "backup") == null);
        }
    }

    @Test
    public void autoLogOnAtANewStartKeepsTheServerWatched() {
        BackupToNasActivity nas = mountFromStart(false).get();
        View autoBackup = nas.findViewById(ViewIds.switch_auto_backup);
        autoBackup.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 0, 0, 0));
        autoBackup.performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(ViewIds.ok).performClick();
        waitUntil(ShareFolderUtil::loadRememberPwd);

        newStart();
        waitUntil(NasMonitor::isCallbackRegistered);
        assertEquals(StorageVolumeUtil.getExtraStoragePath(), ShareFolderUtil.getMountedFile().getMountedPath());
    }

    @Test
    public void logInAutomaticallyMountsTheShareAgainAtTheNextStart() {
        mountFromStart(true).get();
        BackupToNasActivity nas = newStart();
        waitUntil(() -> ShareFolderUtil.getMountedFile() != null);
        assertEquals(StorageVolumeUtil.getExtraStoragePath(), ShareFolderUtil.getMountedFile().getMountedPath());
        assertEquals("", dialogText());
        assertTrue(nas.findViewById(ViewIds.text_backup_now).isEnabled());
    }

    /** A new start: the process forgets the server, its settings stay; home, external storage, the share. */
    static BackupToNasActivity newStart() {
        HwBackupBaseApplication.getInstance().finishAllActivities();
        NasMonitor.clearKeepAliveCallback();
        ShareFolderUtil.setCurDevice(null);
        ShareFolderUtil.setMountedFile(null);
        InitializeActivity home = startAgreed();
        Activity outer = open(home, () -> clickText(home, home.getString(StringIds2.external_storage)),
                OuterMediumSelectionActivity.class);
        return open(outer, () -> clickText(outer, "backup"), BackupToNasActivity.class);
    }

    @Test
    public void backupOfPhotosLandsOnTheShareIsListedAndRestores() throws Exception {
        File camera = new File(Environment.getExternalStorageDirectory(), "DCIM/Camera");
        camera.mkdirs();
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            HostVolumes.putFile("DCIM/Camera", name, "photo " + name, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        }
        BackupToNasActivity nas = mountFromStart(false).get();
        GridSelectDataActivity select = openSelection(nas);
        BackupEncryptActivity password = BackupScreensTest.openPassword(select);
        password.findViewById(ViewIds.layout_left).performClick();
        BackupScreensTest.run(select, password).findViewById(ViewIds.execu_know_btn).performClick();

        // Back to the medium list and in again: the share's record is listed and restores the photos.
        BackupToNasActivity again = reopen(nas);
        // The share may still hold an earlier record, listed before the new one is read.
        waitUntil(() -> RestoreScreensTest.text(again).contains("22 B"));
        print("Records", again);
        for (String name : new String[] {"a.jpg", "b.jpg"}) {
            assertTrue(new File(camera, name).delete());
        }
        RestoreGridSelectActivity restore = openFirstRecord(again);
        open(restore, () -> {
            pause();
            restore.findViewById(ViewIds.btn_execute).performClick();
        }, ExecuteActivity.class);
        waitUntil(() -> new File(camera, "a.jpg").isFile() && new File(camera, "b.jpg").isFile());
        assertEquals("photo a.jpg", new String(Files.readAllBytes(new File(camera, "a.jpg").toPath()), StandardCharsets.UTF_8));

        disconnect(again);
        assertTrue(onShare(share(""), "a.jpg") != null && onShare(share(""), "b.jpg") != null);
    }

    @Test
    public void backupWithAPasswordIsEncryptedOnTheShareAndRestoresWithIt() throws Exception {
        File photo = HostVolumes.takePhoto("a.jpg");
        byte[] taken = Files.readAllBytes(photo.toPath());
        BackupToNasActivity nas = mountFromStart(false).get();
        GridSelectDataActivity select = openSelection(nas);
        BackupEncryptActivity password = BackupScreensTest.enterPassword(select, "my hint");
        BackupScreensTest.run(select, password).findViewById(ViewIds.execu_know_btn).performClick();

        BackupToNasActivity again = reopen(nas);
        assertTrue(photo.delete());
        RestoreGridSelectActivity restore = openFirstRecord(again);
        // The record's own media folder on the share, named after it.
        String record = "Huawei/Backup__" + FileHelper.getUserSuffix() + "/media/"
                + again.fileListAdapter.getItem(0).getBackFileName() + "/photo/DCIM/Camera/a.jpg";
        pause();
        restore.findViewById(ViewIds.btn_execute).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(ViewIds.encryption_password)).setText("Abc12345");
        ExecuteActivity execute = open(restore, () -> ((HwDialogCustom) dialog).getButton(Dialog.BUTTON_POSITIVE)
                .performClick(), ExecuteActivity.class);
        waitUntil(() -> execute.executeDone);
        assertArrayEquals(taken, Files.readAllBytes(photo.toPath()));

        // On the server the record's photo is the cipher's bytes, not the camera's.
        disconnect(again);
        try (InputStream saved = share(record).getInputStream()) {
            assertFalse(new String(saved.readAllBytes(), StandardCharsets.ISO_8859_1).contains("jpeg a.jpg"));
        }
    }

    /** "Back up now" on the share's screen: the selection, once its modules are counted. */
    static GridSelectDataActivity openSelection(BackupToNasActivity nas) {
        // The mounted share's space, as the device reports it.
        ShadowStatFs.registerStats(StorageVolumeUtil.getExtraStoragePath(), 1 << 20, 1 << 19, 1 << 19);
        GridSelectDataActivity select = open(nas, () -> {
            pause();
            nas.findViewById(ViewIds.text_backup_now).performClick();
        }, GridSelectDataActivity.class);
        waitUntil(() -> select.findViewById(ViewIds.btn_complete).isEnabled());
        pause(); // the app drops a tap that follows another within 0.3 s
        return select;
    }

    /** Back to the medium list and in to the share again; returns once its records are listed. */
    static BackupToNasActivity reopen(BackupToNasActivity nas) {
        nas.finish();
        InitializeActivity home = startAgreed();
        Activity outer = open(home, () -> clickText(home, home.getString(StringIds2.external_storage)),
                OuterMediumSelectionActivity.class);
        BackupToNasActivity again = open(outer, () -> clickText(outer, "backup"), BackupToNasActivity.class);
        waitUntil(() -> again.fileListAdapter != null && again.fileListAdapter.getCount() > 0);
        return again;
    }

    /** Taps the newest record: its restore selection, once Restore is enabled. */
    static RestoreGridSelectActivity openFirstRecord(BackupToNasActivity nas) {
        ListView records = nas.findViewById(ViewIds.list_backup2out_records);
        RestoreGridSelectActivity restore = open(nas, () -> {
            pause();
            HostVolumes.waitUntilLoaded(nas);
            HostVolumes.tap(records.getChildAt(0));
        }, RestoreGridSelectActivity.class);
        waitUntil(() -> restore.findViewById(ViewIds.btn_execute).isEnabled());
        return restore;
    }

    /** Modify shared folder, then Disconnect on the scan screen: the share unmounts. */
    static void disconnect(BackupToNasActivity nas) {
        File mounted = new File(StorageVolumeUtil.getExtraStoragePath());
        AddShareFolderActivity scan = open(nas, () -> clickText(nas, nas.getString(StringIds2.modify_outersharedfolder)),
                AddShareFolderActivity.class);
        waitUntil(() -> !scan.mShareModel.isScanning());
        shadowOf(scan).clickMenuItem(ViewIds.nas_unmount);
        waitUntil(() -> !mounted.exists());
    }

    /** The file of that name in the share's folder or below it, or null. */
    static SmbFile onShare(SmbFile folder, String name) throws Exception {
        for (SmbFile file : folder.listFiles()) {
            SmbFile found = file.getName().equals(name) ? file : file.isDirectory() ? onShare(file, name) : null;
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    /** Home, external storage, the scan; a wrong then the right password (with "Log in automatically" or not); the share mounts. */
    static ActivityController<BackupToNasActivity> mountFromStart(boolean logInAutomatically) {
        InitializeActivity home = startAgreed();
        Activity outer = open(home, () -> {
            pause();
            clickText(home, home.getString(StringIds2.external_storage));
            shadowOf(Looper.getMainLooper()).idle();
            // The first time, a tip on auto backups.
            if (ShadowDialog.getLatestDialog() != null && ShadowDialog.getLatestDialog().isShowing()) {
                ShadowDialog.getLatestDialog().findViewById(ViewIds.ok).performClick();
            }
        }, OuterMediumSelectionActivity.class);
        AddShareFolderActivity add = open(outer, () -> clickText(outer, outer.getString(StringIds2.scan_outersharedfolder)),
                AddShareFolderActivity.class);
        waitUntil(() -> !add.mShareModel.isScanning());
        assertTrue(print("Scan", add).contains("127.0.0.1"));

        logOn(add, "wrong-pass", false);
        waitUntil(() -> dialogText().contains(add.getString(StringIds2.username_or_password_error)));
        ShadowDialog.getLatestDialog().findViewById(ViewIds.ok).performClick();
        logOn(add, "nas-pass", logInAutomatically);
        waitUntil(() -> add.mFolderListView.isGroupExpanded(0));
        assertEquals("backup", add.mFolderAdapter.getChild(0, 0).getFileName());
        pause();
        add.mFolderListView.performItemClick(null, 1, 0);
        waitUntil(() -> shadowOf(add).peekNextStartedActivity() != null);
        ActivityController<BackupToNasActivity> nas = Robolectric.buildActivity(BackupToNasActivity.class,
                shadowOf(add).getNextStartedActivity()).setup();
        print("NAS", nas.get());
        return nas;
    }

    /** Taps the server and logs on as the share's user with the given password, ticking "Log in automatically" or not. */
    static void logOn(AddShareFolderActivity add, String password, boolean logInAutomatically) {
        pause();
        add.mFolderListView.performItemClick(null, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
        Dialog login = ShadowDialog.getLatestDialog();
        ((EditText) login.findViewById(ViewIds.login_edtId)).setText("nasuser");
        ((EditText) login.findViewById(ViewIds.login_edtPwd)).setText(password);
        if (logInAutomatically) {
            login.findViewById(ViewIds.cb_auto_login).performClick();
        }
        login.findViewById(ViewIds.ok).performClick();
    }

    static String dialogText() {
        StringBuilder text = new StringBuilder();
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog != null && dialog.isShowing()) {
            collectText(dialog.getWindow().getDecorView(), text);
        }
        return text.toString();
    }

    /** A file on the server's share, reached as the share's user. */
    static SmbFile share(String path) throws Exception {
        CIFSContext user = new BaseContext(new PropertyConfiguration(new Properties()))
                .withCredentials(new NtlmPasswordAuthenticator(null, "nasuser", "nas-pass"));
        return new SmbFile("smb://127.0.0.1/backup/" + path, user);
    }

    /** A user's next tap comes after the app's repeat-tap guard (0.8 s). */
    static void pause() {
        try {
            Thread.sleep(850);
        } catch (InterruptedException e) {
            throw new AssertionError(e);
        }
    }
}
