/*
 * Consent screen shown at first use. initViews inflates the layout, wires the cancel and agree
 * buttons, and builds the declaration text with two clickable spans. It also finishes any tracked
 * InitializeActivity. Agreeing stores "show_agreement_dialog" as false and the current agreement
 * version in "config_info" preferences, then opens PermissionRequestActivity and closes.
 * Cancelling just closes.
 */
package com.huawei.android.backup.base.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.View;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.common.activity.BaseActivity;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.ids.LayoutRes;
import app.ids.StringIds2;
import app.ids.ViewIds;
import app.login.SpanClickMovement;
import app.privacy.ClickSpan;
import app.ui.UiUtil;
import app.util.SafeActivityUtils;
import app.util3.LogUtil;
import app.util.PreferencesUtil;

import java.util.List;

/**
 * Activity for welcome china for use
 */
public class WelcomeForHisuiteActivity extends BaseActivity {
    @Override
    public void initData2() {
    }

    @Override
    public void initViews() {
        setContentView(LayoutRes.fragment_welcome_china);
        bindButtons((HwButton) this.findViewById(ViewIds.cancel_button),
            (HwButton) this.findViewById(ViewIds.agree_button));
        HwTextView useDeclarationTextView = (HwTextView) findViewById(ViewIds.use_declaration_text_view);
        // SpanClickMovement is set before the text so that the ClickSpan ranges respond to taps.
        useDeclarationTextView.setMovementMethod(new SpanClickMovement());
        useDeclarationTextView.setText(buildUseDeclarationText());
        removeInitializeActivity();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onMediaAction(String action) {
    }

    public final SpannableString buildUseDeclarationText() {
        SpannableString networkSpan = new SpannableString(getString(StringIds2.connect_network));
        SpannableString privacyStatementSpan = new SpannableString(getString(StringIds2.privacy_title_text));
        // Both span strings are passed as format arguments to privacy_short_text_phone. Their
        // plain text is then searched for in the formatted result to place the click spans.
        SpannableString useDeclarationText = new SpannableString(
            getString(StringIds2.privacy_short_text_phone, networkSpan, privacyStatementSpan));

        applyNetworkSpan(useDeclarationText, networkSpan);
        applyPrivacySpan(useDeclarationText, privacyStatementSpan);

        return useDeclarationText;
    }

    public final void saveAgreementAndContinue() {
        PreferencesUtil sp = new PreferencesUtil(this, "config_info");
        sp.putBoolean("show_agreement_dialog", false);
        sp.putInt("agreement_version", UiUtil.getAgreementVersion(this));
        Intent myIntent = new Intent(this, PermissionRequestActivity.class);
        SafeActivityUtils.startActivitySafely(this, myIntent, "WelcomeForHisuiteActivity");
        // Finishing after the start keeps back navigation from returning to this screen.
        finish();
    }

    public final void applyPrivacySpan(SpannableString useDeclarationText, SpannableString privacyStatementSpan) {
        String hwmVerUserAgreement = privacyStatementSpan.toString();
        // indexOf finds only the first occurrence. For example, with the text "Agree to Privacy
        // Statement" and the span "Privacy Statement", verStart is 9 and the span covers 9 to 26.
        // When the string is absent (-1), it stays plain text.
        int verStart = useDeclarationText.toString().indexOf(hwmVerUserAgreement);
        if (verStart != -1) {
            // SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either edge outside the clickable
            // range.
            useDeclarationText.setSpan(
                new ClickSpan(this, true, 5),
                verStart, verStart + hwmVerUserAgreement.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
    }

    public final void removeInitializeActivity() {
        final List<Activity> activities = HwBackupBaseApplication.getInstance().getActivities();
        // A null list from the application means there is nothing to search, so nothing is
        // finished.
        if (activities == null) {
            return;
        }
        Activity initializeActivity = null;
        for (Activity activity : activities) {
            // Matches by simple class name and stops at the first match.
            if ("InitializeActivity".equals(activity.getClass().getSimpleName())) {
                initializeActivity = activity;
                break;
            }
        }

        if (initializeActivity != null) {
            LogUtil.logInfo("WelcomeForHisuiteActivity", "remove initializeActivity");
            // The activity is dropped from the application's list before it is finished.
            HwBackupBaseApplication.getInstance().removeActivity(initializeActivity);
            SafeActivityUtils.finishActivitySafely(initializeActivity);
        }
    }

    public final void bindButtons(HwButton cancelButton, HwButton agreeButton) {
        // Both buttons are dereferenced directly, so the layout must supply cancel_button and
        // agree_button.
        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                saveAgreementAndContinue();
            }
        });

        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                finish();
            }
        });
    }

    public final void applyNetworkSpan(SpannableString useDeclarationText, SpannableString networkSpan) {
        String networkStr = networkSpan.toString();
        int start = useDeclarationText.toString().indexOf(networkStr);
        // Uses the same first-occurrence rule as applyPrivacySpan, with 2 rather than 5 as the
        // ClickSpan argument.
        if (start != (-1)) {
            useDeclarationText.setSpan(
                new ClickSpan(this, true, 2), start,
                start + networkStr.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
            );
        }
    }
}
