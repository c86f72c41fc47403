package com.huawei.localBackup;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.UiModeManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.ids.StringIds2;
import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.AboutActivity;
import com.huawei.android.backup.base.activity.OpenSourceLicenseActivity;
import com.huawei.android.backup.base.activity.peripheral.BackupToUsbActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowSystemProperties;

/** On a TV the app inflates its TV layouts, whose widgets are the TV kit's types that the code casts to. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "television")
public class TvScreensTest {

    /** The device is a TV: its build says so and its UI mode is television; the host binds the service. */
    @Before
    public void tvDevice() {
        ShadowSystemProperties.override("ro.build.characteristics", "tv");
        UiModeManager uiMode =
                (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
        AppStartTest.bindService();
    }

    @Test
    public void homeAndAboutOpenOnATv() {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        InitializeActivity home = AppStartTest.startAgreed();
        assertTrue(AppStartTest.print("TV home", home).startsWith(home.getString(StringIds2.backup_name)));
        // On a TV the action bar is hidden: the title bar's first button opens the menu in a popup.
        home.findViewById(ViewIds.hwappbarpattern_imagebutton1).performClick();
        View menu = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView();
        AboutActivity about = AppStartTest.open(home, () -> menu.findViewById(ViewIds.menu_about).performClick(),
                AboutActivity.class);
        assertTrue(AppStartTest.print("TV about", about).contains(about.getString(StringIds2.open_source_license)));
        AppStartTest.open(about, () -> about.findViewById(ViewIds.open_source_license).performClick(),
                OpenSourceLicenseActivity.class);
    }

    /** The host opens the emergency screen: on a TV its four options stand in the TV list, not as phone buttons. */
    @Test
    public void emergencyScreenListsItsOptionsOnATv() {
        EmergencyBackupActivity emergency = Robolectric.buildActivity(EmergencyBackupActivity.class).setup().get();
        String screen = AppStartTest.print("TV emergency", emergency);
        assertTrue(screen.startsWith(emergency.getString(StringIds2.emergency_backup_new)));
        assertTrue(screen.contains(emergency.getString(StringIds2.power_off)));
        assertNull(emergency.findViewById(ViewIds.btn_power_off));
    }

    /**
     * The USB screen, started as the TV home starts it once a USB drive is mounted (the host here
     * cannot mount one), lays out its record list and backup button in the TV types.
     */
    @Test
    public void usbScreenOpensOnATv() {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), BackupToUsbActivity.class)
                .putExtra("outside_device_type", 4)
                .putExtra("outside_device_name", "USB")
                .putExtra("key_is_backup_mate_type", false);
        Activity usb = Robolectric.buildActivity(BackupToUsbActivity.class, intent).setup().get();
        String screen = AppStartTest.print("TV USB", usb);
        assertTrue(screen.contains(usb.getString(StringIds2.backup_btn)));
        assertFalse(screen.contains(usb.getString(StringIds2.modify_outersharedfolder)));
        assertTrue(usb.findViewById(ViewIds.list_backup2out_records) instanceof RecyclerView);
    }
}
