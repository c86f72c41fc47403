package com.huawei.localBackup.ui;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Looper;
import android.content.Context;

import com.huawei.android.backup.base.activity.NotificationAlertActivity;
import com.huawei.android.backup.base.activity.OobeRestoreActivity;
import com.huawei.localBackup.AppStartTest;

import config.ConfigStore;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

/**
 * External storage (SD card, USB, the backup device), OOBE and the screens the system opens, with an SD card
 * and a USB volume mounted on temporary folders.
 */
@RunWith(RobolectricTestRunner.class)
public class ExternalStorageTest {

    @Test
    public void notificationAlertShowsEachStorageTypesConditions() {
        Context app = RuntimeEnvironment.getApplication();
        for (int type : new int[] {3, 4, 8}) {
            new ConfigStore(app, "config_info").putInt("cur_backupstoragetype", type);
            Robolectric.buildActivity(NotificationAlertActivity.class).setup();
            Dialog dialog = ShadowDialog.getLatestDialog();
            StringBuilder text = new StringBuilder();
            AppStartTest.collectText(dialog.getWindow().getDecorView(), text);
            System.out.println("== Notification alert " + type + "\n" + text);
            assertTrue(dialog.isShowing());
            assertTrue(text.toString().contains("75"));
        }
    }

    @Test
    public void oobeWithoutRecordOffersSkipAndStartsNoRestore() {
        HostVolumes.startService();
        HostVolumes.grantPermissions();
        OobeRestoreActivity oobe = Robolectric.buildActivity(OobeRestoreActivity.class, new Intent()
                .putExtra("entry_type", true)).setup().get();
        HostVolumes.waitUntil(() -> oobe.notRestoreButton.isEnabled());
        AppStartTest.print("OOBE", oobe);
        assertFalse(oobe.startRestoreButton.isEnabled());
        oobe.notRestoreButton.performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertNull(shadowOf(oobe).getNextStartedActivity());
    }
}
