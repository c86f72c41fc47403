package com.huawei.localBackup;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import app.ids.ViewIds;
import com.huawei.localBackup.service.logic.BackupLogicService;
import config.ConfigStore;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemProperties;

/**
 * The app's start as its host makes it: Robolectric creates HwBackupApplication from the manifest,
 * then the launcher InitializeActivity. Prints the text that each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The host's part: the app binds its own BackupLogicService by component name. */
    @Before
    public void hostAnswersTheServiceBinding() {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, BackupLogicService.class.getName());
        BackupLogicService service = Robolectric.buildService(BackupLogicService.class, intent).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackupLogicService.class), service.onBind(intent));
    }

    @Test
    public void firstStartShowsTheAgreementThenHome() {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        InitializeActivity activity = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        String agreement = print("Agreement", activity);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("Welcome"));
        assertFalse(agreement.isEmpty());

        activity.findViewById(ViewIds.agree_button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        String home = print("Home", activity);
        assertFalse(new ConfigStore(activity, "config_info").getBoolean("show_agreement_dialog", true));
        assertTrue(home.contains(activity.getString(app.ids.StringIds2.external_storage)));
    }

    static String print(String title, Activity activity) {
        StringBuilder screen = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), screen);
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")\n" + screen);
        return screen.toString().trim();
    }

    static void collectText(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
