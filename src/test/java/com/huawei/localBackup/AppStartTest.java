/*
 * Drives the app's start under Robolectric and prints the text of each screen it reaches. Before
 * each test, bindService wipes the app's fixed folders, installs the keystore and the device
 * providers, creates BackupLogicService and registers its binder, so the app's bind by component
 * name reaches that service. The tests then start InitializeActivity, click through menus and
 * buttons, and reach each new screen through open. That helper takes the next started intent from
 * the shadow and builds the activity from it. print walks the view tree and gathers visible text
 * and WebView asset pages, which the assertions search. The helpers are public static so other
 * screen tests reuse them; bindService has to run before any screen is built.
 */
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
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import app.ids.ViewIds;
import com.android.providers.media.MediaProvider;
import com.huawei.soundrecorder.BackupProvider;
import com.huawei.localBackup.service.logic.BackupLogicService;
import app.ids.StringIds2;
import com.huawei.android.backup.base.activity.AboutActivity;
import com.huawei.android.backup.base.activity.BackupToPcActivity;
import com.huawei.android.backup.base.activity.OpenSourceLicenseActivity;
import com.huawei.android.backup.base.activity.PrivacyStatementActivity;
import com.huawei.android.backup.base.activity.TipsActivity;
import com.huawei.android.backup.base.activity.peripheral.WebViewActivity;
import config.ConfigStore;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Comparator;
import java.util.stream.Stream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSystemProperties;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start as its host makes it: Robolectric creates HwBackupApplication from the manifest,
 * then the launcher InitializeActivity. Prints the text that each screen shows.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    /** The host's part: the app binds its own BackupLogicService by component name. */
    @Before
    public void hostAnswersTheServiceBinding() {
        // This runs before every test, so each test starts with empty app folders and a reachable
        // service.
        bindService();
    }

    /** Binds the app's BackupLogicService by component name, as the host does; tests of other screens call it too. */
    public static BackupLogicService bindService() {
        // The folders are emptied first, so the service created below finds nothing from an
        // earlier test.
        newDevice();
        keystore.AndroidKeyStore.install();
        installHostProviders();
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent().setClassName(app, BackupLogicService.class.getName());
        // create() runs the service's onCreate; onBind is then called directly to get the binder
        // that the shadow hands out.
        BackupLogicService service = Robolectric.buildService(BackupLogicService.class, intent).create().get();
        // After this, a bindService call from the app for this component is answered with that
        // binder, without the platform taking part.
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, BackupLogicService.class), service.onBind(intent));
        return service;
    }

    /**
     * A new device holds no backup yet: the app's fixed paths (/data/hwbackup, its /data/data folder) are the
     * host's, so what an earlier test or run left there goes.
     */
    public static void newDevice() {
        for (String path : new String[] {"/data/hwbackup", "/data/data/com.huawei.localBackup"}) {
            // A missing folder yields an empty stream instead of an error; try-with-resources
            // closes the directory walk.
            try (Stream<Path> files = Files.exists(Paths.get(path)) ? Files.walk(Paths.get(path)) : Stream.empty()) {
                // Reverse order puts every path after its children, so a folder is deleted only
                // once it is empty. For example, /data/hwbackup/a/b goes before /data/hwbackup/a,
                // which goes before /data/hwbackup. The results of the deletes are ignored.
                files.sorted(Comparator.reverseOrder()).map(Path::toFile).forEach(File::delete);
            } catch (IOException e) {
                // The IOException is wrapped so the static helpers need no throws clause.
                throw new UncheckedIOException(e);
            }
        }
    }

    /** The device's providers that Robolectric lacks: the MediaStore and the sound recorder's backup provider. */
    public static void installHostProviders() {
        Robolectric.buildContentProvider(MediaProvider.class).create(MediaStore.AUTHORITY);
        Robolectric.buildContentProvider(BackupProvider.class).create(BackupProvider.AUTHORITY);
    }

    @Test
    public void firstStartShowsTheAgreementThenHome() {
        // The region property is set before the activity is built, so the app reads it during
        // setup.
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        InitializeActivity activity = Robolectric.buildActivity(InitializeActivity.class).setup().get();
        String agreement = print("Agreement", activity);
        assertNotNull(activity.getFragmentManager().findFragmentByTag("Welcome"));
        assertFalse(agreement.isEmpty());

        activity.findViewById(ViewIds.agree_button).performClick();
        // Running the main looper's pending work lets the click's posted steps finish before the
        // screen is read.
        shadowOf(Looper.getMainLooper()).idle();
        String home = print("Home", activity);
        // The default is true, so a key that was never written fails the assertion.
        assertFalse(new ConfigStore(activity, "config_info").getBoolean("show_agreement_dialog", true));
        // The agreement is kept with the app's version (the manifest's versionCode).
        assertEquals(1, new ConfigStore(activity, "config_info").getInt("agreementAppVersion"));
        assertTrue(home.contains(activity.getString(app.ids.StringIds2.external_storage)));
    }

    @Test
    public void menuTargetsOpenAndShowTheirContent() {
        ShadowSystemProperties.override("ro.product.locale.region", "CN");
        // startAgreed writes the agreement flag first, so home opens without the agreement.
        InitializeActivity home = startAgreed();
        Activity tips = open(home, () -> shadowOf(home).clickMenuItem(ViewIds.menu_tips), TipsActivity.class);
        assertFalse(print("Tips", tips).isEmpty());

        AboutActivity about = open(home, () -> shadowOf(home).clickMenuItem(ViewIds.menu_about), AboutActivity.class);
        // About shows the app's version (the manifest's versionName).
        assertTrue(print("About", about).contains("1.0"));
        assertEquals("1.0", ((TextView) about.findViewById(ViewIds.version_number)).getText().toString());
        assertFalse(print("Open source licences", open(about,
                () -> about.onClick(about.findViewById(ViewIds.open_source_license)),
                OpenSourceLicenseActivity.class)).isEmpty());
        assertFalse(print("Privacy statement", open(about,
                () -> about.onClick(about.findViewById(ViewIds.privacy_statement_about)),
                PrivacyStatementActivity.class)).isEmpty());

        // Clicking this view of the About screen is expected to start WebViewActivity; print then
        // reads the loaded asset page.
        assertFalse(print("Web page", open(about, () -> about.findViewById(ViewIds.radius_layouts).performClick(),
                WebViewActivity.class)).isEmpty());
        String pc = print("PC backup", open(home, () -> clickText(home, home.getString(StringIds2.hisuite)),
                BackupToPcActivity.class));
        for (int step : new int[] {StringIds2.pc_one_title, StringIds2.pc_two_title, StringIds2.pc_two_tip,
                StringIds2.pc_three_title}) {
            assertTrue(pc.contains(home.getString(step)));
        }

        // The toast count is taken before the update check, so the comparison at the end shows
        // that the check added no toast.
        int toasts = ShadowToast.shownToastCount();
        shadowOf(home).clickMenuItem(ViewIds.menu_check_update);
        shadowOf(Looper.getMainLooper()).idle();
        // The update SDK answers "no update" (status 3): the app logs its answer and shows nothing.
        String answer = ShadowLog.getLogsForTag("HwBackup").stream().map(log -> log.msg)
                .filter(msg -> msg.startsWith("[MarketUpdate]: onUpdateInfo status: 3")).findFirst().orElse(null);
        // A null here means no log line of the HwBackup tag started with that status text.
        assertNotNull(answer);
        assertEquals(toasts, ShadowToast.shownToastCount());
        System.out.println("== Update check\n" + answer);
    }

    public static InitializeActivity startAgreed() {
        // The flag is written before the activity is built, so the first screen skips the
        // agreement.
        new ConfigStore(RuntimeEnvironment.getApplication(), "config_info").putBoolean("show_agreement_dialog", false);
        return Robolectric.buildActivity(InitializeActivity.class).setup().get();
    }

    /** Runs the click, then starts the screen that it asked for, as the host would. */
    public static <T extends Activity> T open(Activity from, Runnable click, Class<T> expected) {
        click.run();
        shadowOf(Looper.getMainLooper()).idle();
        // getNextStartedActivity takes the intent out of the shadow's queue, so a later call sees
        // only starts made after this one.
        Intent started = shadowOf(from).getNextStartedActivity();
        assertNotNull(started);
        assertEquals(expected.getName(), started.getComponent().getClassName());
        // The activity is built from the started intent, so the extras that the click put into it
        // reach the new screen.
        return Robolectric.buildActivity(expected, started).setup().get();
    }

    /** Clicks the nearest clickable view that holds the given text. */
    public static void clickText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        // The walk climbs from the matched text view to the nearest clickable ancestor, because
        // labels inside rows are often not clickable themselves.
        while (view != null && !view.isClickable()) {
            view = (View) view.getParent();
        }
        // The text is the failure message, so a missing label names itself.
        assertNotNull(text, view);
        view.performClick();
    }

    public static View find(View view, String text) {
        // contentEquals compares by characters, so styled or spanned text still matches a plain
        // String.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            // The search is depth-first in child order, so the first matching view in drawing
            // order wins.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    public static String print(String title, Activity activity) {
        StringBuilder screen = new StringBuilder();
        collectText(activity.getWindow().getDecorView(), screen);
        System.out.println("== " + title + " (" + activity.getClass().getSimpleName() + ")\n" + screen);
        // The printed text keeps its trailing newline; the returned text is trimmed.
        return screen.toString().trim();
    }

    /** A WebView shows its page: for an asset page, its text without the tags. */
    private static String pageText(View view, String url) {
        String assetPrefix = "file:///android_asset/";
        // A URL that is not an asset page is returned as it stands, and a null URL gives "".
        if (url == null || !url.startsWith(assetPrefix)) {
            return url == null ? "" : url;
        }
        try (InputStream in = view.getContext().getAssets().open(url.substring(assetPrefix.length()))) {
            // Each tag is replaced by a space so that words do not join. For example,
            // "<p>a</p><p>b</p>" gives " a  b " before trimming and "a  b" after.
            return new String(in.readAllBytes(), StandardCharsets.UTF_8).replaceAll("<[^>]*>", " ").trim();
        } catch (IOException e) {
            // An asset that cannot be opened counts as a page with no text.
            return "";
        }
    }

    public static void collectText(View view, StringBuilder out) {
        // The recursion stops at an invisible view, so no view inside a hidden or gone parent adds
        // text.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty text views are skipped, so they add no blank lines.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof WebView) {
            // Robolectric does not render pages; the shadow's last loaded URL stands for what the
            // WebView shows.
            out.append(pageText(view, shadowOf((WebView) view).getLastLoadedUrl())).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collectText(group.getChildAt(i), out);
            }
        }
    }
}
