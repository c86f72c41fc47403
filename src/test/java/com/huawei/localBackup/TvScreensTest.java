package com.huawei.localBackup;

import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.UiModeManager;
import android.content.Context;
import android.content.res.Configuration;
import android.view.View;

import app.ids.StringIds2;
import app.ids.ViewIds;
import com.huawei.android.backup.base.activity.AboutActivity;
import com.huawei.android.backup.base.activity.OpenSourceLicenseActivity;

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

    @Before
    public void hostAnswersTheServiceBinding() {
        AppStartTest.bindService();
    }

    @Test
    public void homeAndAboutOpenOnATv() {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        ShadowSystemProperties.override("ro.build.characteristics", "tv");
        UiModeManager uiMode =
                (UiModeManager) RuntimeEnvironment.getApplication().getSystemService(Context.UI_MODE_SERVICE);
        shadowOf(uiMode).setCurrentModeType(Configuration.UI_MODE_TYPE_TELEVISION);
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
        ShadowSystemProperties.override("ro.build.characteristics", "tv");
        EmergencyBackupActivity emergency = Robolectric.buildActivity(EmergencyBackupActivity.class).setup().get();
        String screen = AppStartTest.print("TV emergency", emergency);
        assertTrue(screen.startsWith(emergency.getString(StringIds2.emergency_backup_new)));
        assertTrue(screen.contains(emergency.getString(StringIds2.power_off)));
        assertNull(emergency.findViewById(ViewIds.btn_power_off));
    }
}
