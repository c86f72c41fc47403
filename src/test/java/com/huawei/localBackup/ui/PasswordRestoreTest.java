package com.huawei.localBackup.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.widget.EditText;

import app.backup.datagrid.GridSelectOperation;
import app.ids.StringIds;
import app.ids.ViewIds;
import app.util.StorageVolumeUtil;
import com.huawei.android.backup.base.activity.BackupEncryptActivity;
import com.huawei.android.backup.base.activity.FileListActivity;
import com.huawei.android.backup.base.activity.RestoreGridSelectActivity;
import com.huawei.cp3.widget.custom.dialog.HwDialogCustom;
import com.huawei.localBackup.AppStartTest;
import com.huawei.localBackup.InitializeActivity;
import com.huawei.localBackup.service.ServiceClient;

import config.ConfigStore;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/** A record made with a password: its restore refuses an empty and a wrong password, with the attempts left, and opens with the right one. */
@RunWith(RobolectricTestRunner.class)
public class PasswordRestoreTest {
    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void wrongPasswordsAreRefusedWithTheAttemptsLeftAndTheRightOneOpens() throws Exception {
        ServiceClient client = RestoreScreensTest.bindOnDevice();
        // The password screens keep the user's password and hint; the backup screen hands the service its keys.
        Robolectric.buildActivity(BackupEncryptActivity.class, new Intent().putExtra("key_storage", 2)).setup().get()
            .saveEncryptInfo("pass1234word", "my hint");
        new ConfigStore(app, "config_info").putBoolean("encrypt_enable", true);
        Bundle options = new GridSelectOperation().buildEncryptedBundle(2);
        RestoreScreensTest.backUpPhotos(client, StorageVolumeUtil.getAutoBackupFilesDir(app, 2, false), "secret", options);

        InitializeActivity home = AppStartTest.startAgreed();
        FileListActivity list = AppStartTest.open(home, () -> shadowOf(home).clickMenuItem(ViewIds.menu_inner_restore),
            FileListActivity.class);
        RestoreGridSelectActivity select = RestoreScreensTest.openRecord(list, 0, RestoreGridSelectActivity.class);
        select.findViewById(ViewIds.btn_execute).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        EditText password = dialog.findViewById(ViewIds.encryption_password);
        for (String wrong : new String[] {"", "wrong pass"}) {
            password.setText(wrong);
            ((HwDialogCustom) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
            shadowOf(Looper.getMainLooper()).idle();
            assertTrue(dialog.isShowing());
        }
        assertEquals(app.getResources().getQuantityString(StringIds.pwd_error, 3, 3), String.valueOf(password.getError()));
        password.setText("pass1234word");
        ((HwDialogCustom) dialog).getButton(Dialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(dialog.isShowing());
    }
}
