/*
 * Shows the open source license text loaded from an HTML file in the app's assets. initViews reads
 * the whole asset through readLicenseHtml, converts it with Html.fromHtml and lets links in the
 * text respond to taps. initData2 sets the action bar title from getExtraTitle.
 */
package com.huawei.android.backup.base.activity;

import android.content.Context;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.widget.TextView;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.io.InputStreamReader;

import app.util3.LogUtil;

import app.util.StreamUtils;

/**
 * Description: open source license
 *
 */
public class OpenSourceLicenseActivity extends BaseActivity {
    /**
     * Path relative to the assets folder, joined with the platform file separator.
     */
    public static final String LICENSE_HTML_PATH =
        "html" + File.separatorChar + "HwKoBackup_open_source_license.html";

    private static final String TAG = "OpenSourceLicenseActivity";

    @Override
    public void initViews() {
        setContentView(LayoutRes.activity_open_source_license);
        TextView webText = (HwTextView) findViewById(ViewIds.web_text);
        webText.setText(Html.fromHtml(readLicenseHtml(this)));
        // LinkMovementMethod makes links in the converted HTML respond to taps.
        webText.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void initData2() {
        isEmui30 = WidgetBuilder.isEmui30();
        actionBar = getActionBar();
        String title = getExtraTitle();
        if (title != null && actionBar != null) {
            actionBar.setTitle(title);
        }
    }

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public String getExtraTitle() {
        return getString(StringIds2.open_source_license);
    }

    /**
     * Returns an empty string for a null context or on any read error; errors are logged but not
     * thrown, so the screen still opens with blank text. The asset is read as UTF-8 line by line,
     * and the system line separator is appended after every line, including the last.
     */
    public static String readLicenseHtml(Context context) {
        if (context == null) {
            return "";
        }
        String licenseString = "";
        InputStream is = null;
        InputStreamReader isr = null;
        BufferedReader br = null;
        try {
            is = context.getAssets().open(LICENSE_HTML_PATH);
            isr = new InputStreamReader(is, "utf-8");
            br = new BufferedReader(isr);
            StringBuilder stringBuilder = new StringBuilder();
            String line = br.readLine();
            while (line != null) {
                stringBuilder.append(line);
                stringBuilder.append(System.lineSeparator());
                line = br.readLine();
            }
            licenseString = stringBuilder.toString();
        } catch (FileNotFoundException e) {
            LogUtil.logError(TAG, "getStringFromOpenSourceHtml FileNotFoundException");
        } catch (Exception e) {
            LogUtil.logError(TAG, "getStringFromOpenSourceHtml fail");
        } finally {
            // All three are passed to close in the finally block, outermost reader first, whether
            // or not reading succeeded.
            StreamUtils.close(br);
            StreamUtils.close(isr);
            StreamUtils.close(is);
        }
        return licenseString;
    }
}
