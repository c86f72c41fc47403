package com.huawei.android.backup.base.activity;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.huawei.android.backup.base.activity.peripheral.WebViewActivity;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.uikit.hwtextview.widget.HwTextView;
import com.huawei.uikit.tv.hwbutton.widget.HwButton;

import app.util.SafeActivityUtils;

import app.privacy.ClickSpan;

import app.util2.ProtocolUtils;
import app.util2.BackupUtil;

import app.ids.ViewIds;
import app.ids.LayoutRes;
import app.ids.StringIds2;

import java.util.Locale;

import app.intent.VersionJudgment;

import app.backup.UrlConfigUtils;

import app.ui.UiUtil;
import app.ui.ViewUtils;

import app.util3.LogUtil;

import app.login.SpanClickMovement;

public class AboutActivity extends BaseActivity {
    private static final String TAG = "AboutActivity";

    /**
     * The three spans are set only on the non-TV path. onClick treats a null span as the TV case
     * and opens the target itself.
     */
    public ClickSpan openSourceLicenseSpan;
    public HwTextView openSourceLicenseView;
    public HwButton openSourceLicenseButton;
    public ClickSpan privacyStatementSpan;
    public HwTextView privacyStatementView;
    public HwButton privacyStatementButton;
    public ClickSpan icpFilingSpan;
    public HwTextView icpFilingView;
    public HwButton icpFilingButton;
    public LinearLayout radiusLayout;
    public LinearLayout radiusLayouts;
    public LinearLayout bottomLine;

    @Override
    public String getExtraTitle() {
        return getString(StringIds2.about);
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
    public void initViews() {
        if (BackupServiceUtils.isMatePadPaper()) {
            setContentView(LayoutRes.about_matepadpaper);
        } else {
            setContentView(LayoutRes.about);
        }
        ImageView imageView = (ImageView) ViewUtils.findActivityView(this, ViewIds.imageView);
        BackupUtil.mirrorView(imageView);
        // If the package lookup fails, the version field shows an empty string instead of failing.
        PackageInfo pinfo = null;
        try {
            pinfo = getPackageManager().getPackageInfo(getPackageName(), 16384);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.e(TAG, "initView NameNotFoundException");
        }
        String versionName = pinfo != null ? pinfo.versionName : "";
        HwTextView versionNumber = (HwTextView) ViewUtils.findActivityView(this, ViewIds.version_number);
        versionNumber.setText(versionName);
        HwTextView copyrightLabel = (HwTextView) ViewUtils.findActivityView(this, ViewIds.copyright_label);
        String time = String.format(Locale.getDefault(), "%d", 2010); // 2010是备份版权的初始年份
        String thisYear = String.format(Locale.getDefault(), "%d", 2025); // 2025是备份版权的最新年份
        String copyright = getString(StringIds2.backup_copyright_new, time, thisYear);
        // An IndexOutOfBoundsException from setText is logged, and the rest of the screen is still
        // built.
        try {
            copyrightLabel.setText(copyright);
        } catch (IndexOutOfBoundsException e) {
            LogUtil.e(TAG, "endTimeIndex out of bounds");
        }
        // TV gets clickable buttons bound to the same ids. Other devices get span text views, and
        // the window gets the title as its content description.
        if (UiUtil.isTvDevice()) {
            initTvButtons();
        } else {
            getWindow().getDecorView().setContentDescription(getExtraTitle());
            initOpenSourceLicense();
            initPrivacyStatement();
            initIcpFiling();
        }
    }

    public final void initTvButtons() {
        openSourceLicenseButton = (HwButton) ViewUtils.findActivityView(this, ViewIds.open_source_license);
        openSourceLicenseButton.setOnClickListener(this);
        privacyStatementButton = (HwButton) ViewUtils.findActivityView(this, ViewIds.privacy_statement_about);
        privacyStatementButton.setOnClickListener(this);
        icpFilingButton = (HwButton) ViewUtils.findActivityView(this, ViewIds.icp_filing);
        icpFilingButton.setOnClickListener(this);
        // On TV the ICP filing button is always hidden and the privacy button is hidden outside
        // the China region; the license button stays visible.
        icpFilingButton.setVisibility(View.GONE);
        if (!VersionJudgment.isChinaRegion()) {
            privacyStatementButton.setVisibility(View.GONE);
        }
    }

    public final void initOpenSourceLicense() {
        openSourceLicenseView = (HwTextView) ViewUtils.findActivityView(this, ViewIds.open_source_license);
        openSourceLicenseView.setHighlightColor(getResources()
            .getColor(android.R.color.transparent));
        openSourceLicenseView.setVisibility(View.VISIBLE);
        String data = getString(StringIds2.open_source_license);
        SpannableString spString = new SpannableString(data);
        // The search string is the whole text, so index is always 0 and the span covers all of it.
        // For a 20-character label, the span runs from 0 to 20.
        int index = spString.toString().indexOf(data);
        int spType = 6; // 开源许可证
        openSourceLicenseSpan = new ClickSpan(this, true, spType);
        if (index != -1) {
            spString.setSpan(openSourceLicenseSpan, index, index + data.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        openSourceLicenseView.setText(spString);
        // SpanClickMovement lets taps on the text reach the ClickSpan. The view's own click
        // listener sends other clicks through onClick, which forwards to the same span.
        openSourceLicenseView.setMovementMethod(new SpanClickMovement());
        openSourceLicenseView.setOnClickListener(this);
    }

    public final void initPrivacyStatement() {
        privacyStatementView = (HwTextView) ViewUtils.findActivityView(this, ViewIds.privacy_statement_about);
        privacyStatementView.setHighlightColor(getResources()
            .getColor(android.R.color.transparent));
        privacyStatementView.setVisibility(View.VISIBLE);
        String data = getString(StringIds2.privacy_title_text);
        SpannableString spString = new SpannableString(data);
        int index = spString.toString().indexOf(data);
        int spType = 5; // 隐私政策
        privacyStatementSpan = new ClickSpan(this, true, spType);
        if (index != -1) {
            spString.setSpan(privacyStatementSpan, index, index + data.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        privacyStatementView.setText(spString);
        privacyStatementView.setMovementMethod(new SpanClickMovement());
        privacyStatementView.setOnClickListener(this);
        // The view is fully built in every region and only hidden outside China.
        if (!VersionJudgment.isChinaRegion()) {
            privacyStatementView.setVisibility(View.GONE);
        }
    }

    public final void initIcpFiling() {
        icpFilingView = (HwTextView) ViewUtils.findActivityView(this, ViewIds.icp_filing);
        icpFilingView.setHighlightColor(getResources()
            .getColor(android.R.color.transparent));
        icpFilingView.setVisibility(View.VISIBLE);
        // The fixed filing number is substituted into the filing_text resource, and the whole
        // formatted sentence becomes the clickable span.
        SpannableString icpFillingContext = new SpannableString("苏ICP备17040376号-228A");
        String data = getString(StringIds2.filing_text, icpFillingContext);
        SpannableString spString = new SpannableString(data);
        int index = spString.toString().indexOf(data);
        int spType = 9; // 备案号
        icpFilingSpan = new ClickSpan(this, true, spType);
        if (index != -1) {
            spString.setSpan(icpFilingSpan, index, index + data.length(),
                Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        icpFilingView.setText(spString);
        icpFilingView.setMovementMethod(new SpanClickMovement());
        icpFilingView.setOnClickListener(this);
        if (!VersionJudgment.isChinaRegion()) {
            icpFilingView.setVisibility(View.GONE);
        }
    }

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public void onClick(View view) {
        if (view == null) {
            return;
        }
        super.onClick(view);
        // The three id checks are independent of each other. With a span (non-TV) the click is
        // handed to it; without one (TV) the license activity, privacy activity or ICP URL is
        // opened here.
        if (view.getId() == ViewIds.open_source_license) {
            if (openSourceLicenseSpan == null) {
                Intent intent = new Intent(this, OpenSourceLicenseActivity.class);
                SafeActivityUtils.startActivitySafely(this, intent, "AboutActivity");
            } else {
                openSourceLicenseSpan.onClick(openSourceLicenseView);
            }
        } else {
            LogUtil.e(TAG, "no view id");
        }
        if (view.getId() == ViewIds.privacy_statement_about) {
            if (privacyStatementSpan == null) {
                Intent intent = new Intent(this, PrivacyStatementActivity.class);
                SafeActivityUtils.startActivitySafely(this, intent, "AboutActivity");
            } else {
                privacyStatementSpan.onClick(privacyStatementView);
            }
        } else {
            LogUtil.e(TAG, "no view id");
        }
        if (view.getId() == ViewIds.icp_filing) {
            if (icpFilingSpan == null) {
                ProtocolUtils.openUrl(this, UrlConfigUtils.getIcpUrl());
            } else {
                icpFilingSpan.onClick(icpFilingView);
            }
        } else {
            LogUtil.e(TAG, "no view id icp_filing");
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtil.i(TAG, "onCreate");
        // On these devices and outside China, the dial and web rows are neither made visible nor
        // given click listeners.
        if (BackupServiceUtils.isMatePadPaper() || UiUtil.isTvDevice()) {
            LogUtil.i(TAG, "matePadPaper or tv, return");
            return;
        }
        if (!VersionJudgment.isChinaRegion()) {
            LogUtil.i(TAG, "oversea version, return");
            return;
        }
        radiusLayout = (LinearLayout) findViewById(ViewIds.radius_layout);
        radiusLayouts = (LinearLayout) findViewById(ViewIds.radius_layouts);
        bottomLine = (LinearLayout) findViewById(ViewIds.bottom_line);
        // findViewById returns null when the inflated layout lacks an id, so any missing view
        // stops setup before visibility changes.
        if (radiusLayout == null || radiusLayouts == null || bottomLine == null) {
            LogUtil.i(TAG, "view is null, return");
            return;
        }
        radiusLayout.setVisibility(View.VISIBLE);
        radiusLayouts.setVisibility(View.VISIBLE);
        bottomLine.setVisibility(View.VISIBLE);

        radiusLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    return;
                }
                // TV clicks are ignored here as well as by the early return in onCreate.
                if (UiUtil.isTvDevice()) {
                    return;
                }
                // ACTION_DIAL opens the dialer with the number filled in; it does not place the
                // call.
                Intent intent = new Intent(Intent.ACTION_DIAL);
                intent.setData(Uri.parse("tel:" + "5550100"));
                SafeActivityUtils.startActivitySafely(AboutActivity.this, intent, "AboutActivity");
            }
        });

        radiusLayouts.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (view == null) {
                    return;
                }
                // Starts WebViewActivity with a bare intent; no URL or other extra is passed from
                // here.
                Intent intent = new Intent(AboutActivity.this, WebViewActivity.class);
                SafeActivityUtils.startActivitySafely(AboutActivity.this, intent, "AboutActivity");
            }
        });
    }
}
