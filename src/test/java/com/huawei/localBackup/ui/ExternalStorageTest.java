package com.huawei.localBackup.ui;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Context;

import com.huawei.android.backup.base.activity.NotificationAlertActivity;
import com.huawei.localBackup.AppStartTest;

import config.ConfigStore;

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
}
