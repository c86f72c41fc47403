package com.huawei.localBackup.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.view.View;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.backup.datagrid.BackupOperationImpl;
import app.backup.model2.BackupItem;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.util.RuntimePermissionUtils;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.BackupEncryptHintActivity;
import com.huawei.android.backup.base.activity.BackupMediaSelectDataActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToSdActivity;
import com.huawei.android.common.activity.ExecuteActivity;
import com.huawei.android.common.activity.FailListActivity;
import com.huawei.android.common.activity.GridSelectDataActivity;
import com.huawei.android.common.activity.MediaSelectDataActivity;
import com.huawei.cp3.widget.custom.dialog.HwDialogCustom;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.ui.AutoBackupTest;
import com.huawei.localBackup.ui.HostVolumes;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Stream;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/**
 * Backing up from the memory card's screen (home, external storage, memory card): the selection and its app
 * list, the password or Skip, the run to its end and the card's screen afterwards.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h2000dp", shadows = HostVolumes.class)
public class BackupScreensTest {
    private static File card;

    /** The memory card's screen as the external storage list opened it. */
    private static Intent cardScreen;

    /** The device: permissions granted, photos, documents, apps. */
    @Before
    public void device() throws Exception {
        HostVolumes.startService();
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(RuntimePermissionUtils.getRequiredPermissions(app).toArray(new String[0]));
        HostVolumes.mountPrimary();
        for (String photo : new String[] {"a.jpg", "b.jpg", "c.jpg"}) {
            HostVolumes.takePhoto(photo);
        }
        HostVolumes.putFile("Pictures", "d.jpg", "jpeg d.jpg", MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        HostVolumes.putFile("Documents", "n.txt", "a document".repeat(200), MediaStore.Files.getContentUri("external"));
        HostVolumes.putFile("Documents", "plan.pdf", "another document", MediaStore.Files.getContentUri("external"));
        HostVolumes.installApp("com.example.notes");
        HostVolumes.installApp("com.example.todo");
        HostVolumes.installApp("com.huawei.photos");
    }

    /** The screens of one test do not stay behind for the next one's start. */
    @After
    public void closeScreens() {
        HwBackupBaseApplication.getInstance().finishAllActivities();
    }

    @Test
    public void backsUpWithoutPassword() throws Exception {
        GridSelectDataActivity select = openSelection();
        pickAppsPhotosAndDocuments(select);
        BackupEncryptActivity password = openPassword(select);
        password.findViewById(ViewIds.layout_left).performClick();
        ExecuteActivity execute = run(select, password);
        String screen = AppStartTest.print("Backup without password", execute);
        assertTrue(screen.contains(execute.getString(StringIds2.backup_execute_finish)));
        for (int module : new int[] {StringIds2.item_gallery, StringIds2.doc, StringIds2.application}) {
            assertTrue(screen.contains(execute.getString(module)));
        }
        assertHoldsWhatWasPicked();
        restoresWhatWasPicked();
    }

    /**
     * The originals deleted (documents, the picked photos), the record opened from the memory card's screen and
     * restored to the device: they come back byte for byte.
     */
    private void restoresWhatWasPicked() throws Exception {
        Map<File, byte[]> originals = new HashMap<>();
        for (String name : new String[] {"Documents/n.txt", "Documents/plan.pdf", "DCIM/Camera/a.jpg",
                "DCIM/Camera/b.jpg", "Pictures/d.jpg"}) {
            File file = new File(Environment.getExternalStorageDirectory(), name);
            originals.put(file, Files.readAllBytes(file.toPath()));
        }
        for (File file : originals.keySet()) {
            assertTrue(file.delete());
        }
        BackupToSdActivity sd = reopenCardScreen();
        RestoreGridSelectActivity select = AppStartTest.open(sd, () -> sd.moreListView.performItemClick(
                sd.moreListView.getChildAt(0), 0, 0), RestoreGridSelectActivity.class);
        HostVolumes.waitUntil(() -> select.findViewById(ViewIds.btn_execute).isEnabled());
        AppStartTest.print("Record", select);
        Object shown = ShadowDialog.getLatestDialog();
        select.findViewById(ViewIds.btn_execute).performClick();
        // The media restore options: to the device.
        HostVolumes.waitUntil(() -> ShadowDialog.getLatestDialog() != shown);
        ExecuteActivity execute = AppStartTest.open(select, () -> ((HwDialogCustom) ShadowDialog.getLatestDialog())
                .getButton(DialogInterface.BUTTON_POSITIVE).performClick(), ExecuteActivity.class);
        HostVolumes.waitUntil(() -> execute.executeDone);
        AppStartTest.print("Restore", execute);
        // The kept app was backed up with its data, and the restore takes it as done.
        BackupItem app = execute.backupProvider.getItemByName("com.example.notes");
        assertTrue(app != null && ((BackupOperationImpl) execute.backupProvider).isItemCompleted(app));
        for (Map.Entry<File, byte[]> original : originals.entrySet()) {
            assertArrayEquals(original.getKey().getPath(), original.getValue(), Files.readAllBytes(original.getKey().toPath()));
        }
    }

    @Test
    public void backsUpWithPasswordAndTheCardScreenKeepsItsFolder() throws Exception {
        GridSelectDataActivity select = openSelection();
        pickAppsPhotosAndDocuments(select);
        BackupEncryptActivity password = enterPassword(select, "my hint");
        assertEquals(21, shadowOf(password).getResultCode());
        String folder = FileHelper.getUserSuffix();
        ExecuteActivity execute = run(select, password);
        assertTrue(execute.getIntent().getBooleanExtra("key_is_encrpted", false));
        AppStartTest.print("Backup with password", execute);
        assertHoldsWhatWasPicked();
        // The memory card's screen, opened again, lists the record and keeps the folder that the password made.
        reopenCardScreen();
        assertEquals(folder, FileHelper.getUserSuffix());
    }

    /** Unticks one app, keeps two of the three photos in the camera's folder (and the other folder's) and both documents. */
    static void pickAppsPhotosAndDocuments(GridSelectDataActivity select) throws Exception {
        AppStartTest.clickText(select, select.getString(StringIds2.application));
        settle(500);
        // A finger on the app's box unticks it.
        View todo = (View) AppStartTest.find(select.getWindow().getDecorView(), "com.example.todo").getParent().getParent();
        HostVolumes.tap(todo.findViewById(ViewIds.right_cbox));
        assertTrue(AppStartTest.print("App list", select).contains("1 selected"));
        select.findViewById(ViewIds.bt_ok).performClick();
        // The card's alert on the apps' data, confirmed.
        ((HwDialogCustom) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle(500);
        AppStartTest.clickText(select, select.getString(StringIds2.item_gallery));
        Intent foldersIntent = shadowOf(select).getNextStartedActivityForResult().intent;
        MediaSelectDataActivity folders = Robolectric.buildActivity(MediaSelectDataActivity.class, foldersIntent)
                .setup().get();
        settle(1000);
        // A finger on an album's box unticks it, and another ticks it again.
        View pictures = (View) AppStartTest.find(folders.getWindow().getDecorView(), "Pictures").getParent().getParent();
        HostVolumes.tap(pictures.findViewById(ViewIds.expend_cb));
        assertTrue(AppStartTest.print("Pictures unticked", folders).contains("1 selected"));
        HostVolumes.tap(pictures.findViewById(ViewIds.expend_cb));
        AppStartTest.clickText(folders, "Camera album");
        Intent photosIntent = shadowOf(folders).getNextStartedActivityForResult().intent;
        BackupMediaSelectDataActivity photos = Robolectric.buildActivity(BackupMediaSelectDataActivity.class,
                photosIntent).setup().get();
        settle(1000);
        // A finger on c.jpg's box unticks it, on its row's left edge ticks it again, and on its box unticks it.
        View photo = (View) AppStartTest.find(photos.findViewById(ViewIds.list_lv), "c.jpg").getParent().getParent();
        HostVolumes.tap(photo.findViewById(ViewIds.expend_cb));
        assertTrue(AppStartTest.print("c.jpg unticked", photos).contains("2 selected"));
        HostVolumes.tap(photo.findViewById(ViewIds.sys_app_icon));
        HostVolumes.waitUntil(() -> AppStartTest.find(photos.getWindow().getDecorView(), "3 selected") != null);
        HostVolumes.tap(photo.findViewById(ViewIds.expend_cb));
        assertTrue(AppStartTest.print("Camera album", photos).contains("2 selected"));
        photos.findViewById(ViewIds.bt_ok).performClick();
        shadowOf(folders).receiveResult(photosIntent, shadowOf(photos).getResultCode(), shadowOf(photos).getResultIntent());
        folders.findViewById(ViewIds.bt_ok).performClick();
        shadowOf(select).receiveResult(foldersIntent, shadowOf(folders).getResultCode(), shadowOf(folders).getResultIntent());
        settle(500);
        assertTrue(AppStartTest.print("Picked", select).contains("Gallery\n3/4 items"));
    }

    /** The record holds the app that stayed ticked, the documents and the photos picked; not the unticked ones. */
    static void assertHoldsWhatWasPicked() throws Exception {
        Set<String> names = namesOnTheCard();
        assertTrue(names.toString(), names.containsAll(Arrays.asList("com.example.notes.apk", "n.txt", "plan.pdf",
                "a.jpg", "b.jpg", "d.jpg")));
        assertFalse(names.toString(), names.contains("com.example.todo.apk") || names.contains("c.jpg"));
    }

    /** The names of the files that the backups put on the memory card. */
    static Set<String> namesOnTheCard() throws IOException {
        Set<String> names = new TreeSet<>();
        try (Stream<Path> files = Files.walk(new File(card, "Huawei").toPath())) {
            files.filter(Files::isRegularFile).forEach(file -> names.add(file.getFileName().toString()));
        }
        return names;
    }

    /** "Select all" on a full selection clears it: the selection is empty and Back up is refused. */
    @Test
    public void clearingEveryModuleIsRefused() throws Exception {
        GridSelectDataActivity select = openSelection();
        select.findViewById(ViewIds.check_box_select).performClick();
        settle(500);
        String screen = AppStartTest.print("Nothing selected", select);
        assertTrue(screen.contains("Gallery\n4 items") && screen.contains("Documents\n2 items"));
        assertFalse(select.findViewById(ViewIds.btn_complete).isEnabled());
    }

    /** A password that is too short and lacks a capital and a digit is refused as breaking more than one rule. */
    @Test
    public void aPasswordBreakingTwoRulesIsRefusedAsSuch() throws Exception {
        BackupEncryptActivity password = openPassword(openSelection());
        String shown = AppStartTest.print("Password", password);
        assertTrue(shown.contains("Use 8 to 32 characters."));
        // One Skip and one Next: the TV's bar stays gone on a phone, as does the backup device's Encrypt media box.
        List<String> lines = Arrays.asList(shown.split("\n"));
        assertEquals(1, Collections.frequency(lines, password.getString(StringIds2.btn_skip)));
        assertEquals(1, Collections.frequency(lines, password.getString(StringIds2.next_btn)));
        assertFalse(shown.contains(password.getString(StringIds2.is_media_encrypt)));
        ((TextView) password.findViewById(ViewIds.encryption_password)).setText("garden");
        ((TextView) password.findViewById(ViewIds.encryption_re_password)).setText("garden");
        password.findViewById(ViewIds.layout_right).performClick();
        settle(0);
        String screen = AppStartTest.print("Password refused", password)
                + ((TextView) password.findViewById(ViewIds.encryption_password)).getError();
        assertTrue(screen, screen.contains("The password breaks more than one rule."));
        for (Intent started = shadowOf(password).getNextStartedActivity(); started != null;
                started = shadowOf(password).getNextStartedActivity()) {
            assertNotEquals(BackupEncryptHintActivity.class.getName(), started.getComponent().getClassName());
        }
    }

    /** The password screen from the selection: a password, its hint, and the hint screen's result handed back. */
    public static BackupEncryptActivity enterPassword(GridSelectDataActivity select, String hintText) throws Exception {
        return typePassword(openPassword(select), hintText);
    }

    /** On the password screen the user types a password the screen takes (upper and lower case, digits), Next, the hint. */
    public static BackupEncryptActivity typePassword(BackupEncryptActivity password, String hintText) {
        ((TextView) password.findViewById(ViewIds.encryption_password)).setText("Abc12345");
        ((TextView) password.findViewById(ViewIds.encryption_re_password)).setText("Abc12345");
        BackupEncryptHintActivity hint = AppStartTest.open(password,
                () -> password.findViewById(ViewIds.layout_right).performClick(), BackupEncryptHintActivity.class);
        ((TextView) hint.findViewById(ViewIds.encryption_password_prompt)).setText(hintText);
        // One Skip and one Done: on a phone the TV's row stays gone; the Done shown is the one pressed.
        List<String> lines = Arrays.asList(AppStartTest.print("Hint", hint).split("\n"));
        assertEquals(1, Collections.frequency(lines, hint.getString(StringIds2.btn_skip)));
        assertEquals(1, Collections.frequency(lines, hint.getString(StringIds2.menu_done)));
        hint.findViewById(ViewIds.hint_complete_button).performClick();
        shadowOf(password).receiveResult(hint.getIntent(), shadowOf(hint).getResultCode(), shadowOf(hint).getResultIntent());
        return password;
    }

    /** The memory card's screen, opened again after a backup; returns once its list shows the record. */
    static BackupToSdActivity reopenCardScreen() throws Exception {
        BackupToSdActivity sd = Robolectric.buildActivity(BackupToSdActivity.class, cardScreen).setup().get();
        HostVolumes.waitUntil(() -> sd.fileListAdapter != null && sd.fileListAdapter.getCount() == 1);
        return sd;
    }

    @Test
    public void passwordScreenBackStaysOnTheSelection() throws Exception {
        GridSelectDataActivity select = openSelection();
        BackupEncryptActivity password = openPassword(select);
        Object before = ShadowDialog.getLatestDialog(); // home's tip on auto backup, which stays after its OK
        password.onBackPressed();
        shadowOf(select).receiveResult(password.getIntent(), shadowOf(password).getResultCode(),
                shadowOf(password).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        assertEquals(before, ShadowDialog.getLatestDialog());
        for (Intent started = shadowOf(select).getNextStartedActivity(); started != null;
                started = shadowOf(select).getNextStartedActivity()) {
            assertNotEquals(ExecuteActivity.class.getName(), started.getComponent().getClassName());
        }
        assertTrue(AppStartTest.print("Selection kept", select).contains(select.getString(StringIds2.menu_backup)));
    }

    /** An app whose package file is gone once it was chosen fails; its row opens the fail list with the reason. */
    @Test
    public void aFailedAppShowsItsReasonInTheFailList() throws Exception {
        File apk = new File(HostVolumes.installApp("com.example.broken").applicationInfo.sourceDir);
        GridSelectDataActivity select = openSelection();
        assertTrue(apk.delete());
        BackupEncryptActivity password = openPassword(select);
        password.findViewById(ViewIds.layout_left).performClick();
        ExecuteActivity execute = run(select, password);
        HostVolumes.tap(AppStartTest.find(execute.expandableList, execute.getString(StringIds2.application)));
        HostVolumes.waitUntil(() -> AppStartTest.find(execute.expandableList, "com.example.broken") != null);
        AppStartTest.print("Backup with a failed app", execute);
        HostVolumes.tap(AppStartTest.find(execute.expandableList, "com.example.broken"));
        Intent failList = shadowOf(execute).getNextStartedActivity();
        assertEquals(FailListActivity.class.getName(), failList.getComponent().getClassName());
        FailListActivity fails = Robolectric.buildActivity(FailListActivity.class, failList).setup().get();
        assertTrue(AppStartTest.print("Fail list", fails).contains(fails.getString(StringIds2.read_error)));
    }

    @Test
    public void appsRowOpensTheAppList() throws Exception {
        GridSelectDataActivity select = openSelection();
        // The card's selection offers Back up alone: the upgrade's buttons are the upgrade screen's.
        assertFalse(AppStartTest.print("Selection", select).contains(select.getString(StringIds2.backup_upgrade_btn)));
        AppStartTest.clickText(select, select.getString(StringIds2.application));
        settle(500);
        assertTrue(AppStartTest.print("App list", select).contains("com.example.notes"));
    }

    /** A memory card in; home, external storage, the memory card, "Back up"; returns once the apps are listed, all selected. */
    static GridSelectDataActivity openSelection() throws Exception {
        card = HostVolumes.mountSd(RuntimeEnvironment.getApplication().getDir("sdcard", 0));
        BackupToSdActivity sd = AutoBackupTest.openMedium(StringIds2.medium_type_sdcard, BackupToSdActivity.class);
        cardScreen = sd.getIntent();
        settle(800); // a user's pace: the screen drops taps that follow another within 0.8 s
        GridSelectDataActivity select = AppStartTest.open(sd,
                () -> sd.findViewById(ViewIds.text_backup_now).performClick(), GridSelectDataActivity.class);
        String calculating = select.getString(StringIds2.clone_calc_now);
        for (int i = 0; i < 100 && AppStartTest.print("Selection", select).contains(calculating); i++) {
            settle(100);
        }
        if (!((CompoundButton) select.findViewById(ViewIds.check_box_select)).isChecked()) {
            select.findViewById(ViewIds.check_box_select).performClick();
        }
        settle(500);
        return select;
    }

    public static BackupEncryptActivity openPassword(GridSelectDataActivity select) {
        select.findViewById(ViewIds.btn_complete).performClick();
        settle(0);
        Intent intent = shadowOf(select).getNextStartedActivityForResult().intent;
        assertEquals(BackupEncryptActivity.class.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(BackupEncryptActivity.class, intent).setup().get();
    }

    /** Hands the password screen's result back, confirms the auto-backup tip and waits for the run's end. */
    public static ExecuteActivity run(GridSelectDataActivity select, Activity password) throws Exception {
        shadowOf(select).receiveResult(password.getIntent(), shadowOf(password).getResultCode(),
                shadowOf(password).getResultIntent());
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(7));
        ((HwDialogCustom) ShadowDialog.getLatestDialog()).getButton(-1).performClick();
        settle(0);
        Intent intent = shadowOf(select).getNextStartedActivity();
        assertEquals(ExecuteActivity.class.getName(), intent.getComponent().getClassName());
        ExecuteActivity execute = Robolectric.buildActivity(ExecuteActivity.class, intent).setup().get();
        for (int i = 0; i < 300 && !execute.executeDone; i++) {
            settle(100);
        }
        assertTrue(execute.executeDone);
        return execute;
    }

    static void settle(long millis) {
        shadowOf(Looper.getMainLooper()).idle();
        try {
            Thread.sleep(millis);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idle();
    }
}
