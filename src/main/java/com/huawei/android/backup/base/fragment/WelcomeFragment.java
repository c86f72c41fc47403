/*
 * Builds the regional welcome screen: it picks a layout by device type, connects the cancel and
 * agree buttons to the parent fragment, and fills the declaration text with clickable spans.
 * onCreateView chooses the text from one of three builders: a TV variant with a separate privacy
 * button, a full variant with network, privacy and user-agreement links, or a shorter variant used
 * inside a privacy space. Each span helper finds its phrase inside the formatted string and
 * attaches a ClickSpan with its own number, so the link phrase must appear exactly as written in
 * the final string.
 */
package com.huawei.android.backup.base.fragment;

import android.app.Fragment;
import android.content.ContextWrapper;
import android.content.Intent;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.huawei.android.backup.base.activity.PrivacyStatementActivity;
import com.huawei.android.backup.service.utils.BackupServiceUtils;
import com.huawei.uikit.hwbutton.widget.HwButton;
import com.huawei.uikit.hwtextview.widget.HwTextView;

import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ids.LayoutRes;

import app.login.SpanClickMovement;

import app.privacy.ClickSpan;

import app.ui.UiUtil;
import app.ui.ViewAction;
import app.ui.ViewUtils;

import app.util.PrivacySpaceUtils;
import app.util.SafeActivityUtils;

/**
 * 欢迎页面 WelcomeFragment
 */
public class WelcomeFragment extends Fragment {
    /**
     * In this variant only the network phrase is linked.
     */
    public final SpannableString buildPhonePrivacyText() {
        SpannableString connectBkNetRule = new SpannableString(getString(StringIds2.connect_network));
        final SpannableString str = new SpannableString(getString(StringIds2.privacy_space_statement_text_phone,
            connectBkNetRule));
        setConnectNetworkSpan(str, connectBkNetRule);
        return str;
    }

    /**
     * Formats three link phrases into one sentence and then marks each one; spans are placed by
     * position after formatting, not while the sentence is built.
     */
    public final SpannableString buildNewPrivacyText() {
        SpannableString privacyRule = new SpannableString(getString(StringIds2.privacy_title_text));
        SpannableString userAgreement = new SpannableString(getString(StringIds2.permission_description));
        SpannableString connectBkNetRule = new SpannableString(getString(StringIds2.connect_network));
        final SpannableString str = new SpannableString(getString(StringIds2.privacy_short_text_phone_new,
            connectBkNetRule, privacyRule, userAgreement));
        setConnectNetworkSpan(str, connectBkNetRule);
        setPrivacySpan(str, privacyRule);
        setUserAgreementSpan(str, userAgreement);
        return str;
    }

    /**
     * Besides building the text, this registers the privacy button listener on the given root, so
     * it must receive the inflated view. The privacy phrase is included in the text but gets no
     * span; the statement opens through the button instead.
     */
    public final SpannableString buildPrivacyLinkText(final View view) {
        HwButton privacyButton = (HwButton) ViewUtils.findChildView(view, ViewIds.privacy_button);
        privacyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(view.getContext(), PrivacyStatementActivity.class);
                SafeActivityUtils.startActivitySafely(view.getContext(), intent, "WelcomeFragment");
            }
        });

        SpannableString privacyRule = new SpannableString(getString(StringIds2.privacy_title_text));
        SpannableString connectBkNetRule = new SpannableString(getString(StringIds2.connect_network));
        SpannableString str = new SpannableString(getString(StringIds2.privacy_short_text_tv, connectBkNetRule,
            privacyRule));
        setConnectNetworkSpan(str, connectBkNetRule);
        return str;
    }

    public final void setUserAgreementSpan(SpannableString str, SpannableString userAgreement) {
        String userAgreementString = userAgreement.toString();
        // indexOf returns the first occurrence, so if the phrase also appears earlier in the
        // sentence, the span lands there; a result of -1 leaves the text unlinked.
        int startPos = str.toString().indexOf(userAgreementString);
        if (startPos != -1) {
            str.setSpan(new ClickSpan(getActivity(), true, 11), startPos,
                startPos + userAgreementString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    public final void setPrivacySpan(SpannableString str, SpannableString privacyRule) {
        String privacyRuleString = privacyRule.toString();
        // Uses the same lookup as the other span helpers, with 5 passed to ClickSpan.
        int startPos = str.toString().indexOf(privacyRuleString);
        if (startPos != -1) {
            str.setSpan(new ClickSpan(getActivity(), true, 5), startPos,
                startPos + privacyRuleString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * Both buttons forward the clicked view to the parent's ViewAction, which tells them apart by
     * id; if the parent is not a ViewAction, the click does nothing.
     */
    public final void setButtonClickListeners(HwButton cancelButton, HwButton agreeButton) {
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment parentFragment = WelcomeFragment.this.getParentFragment();
                if (parentFragment instanceof ViewAction) {
                    ((ViewAction) parentFragment).apply(view);
                }
            }
        });

        agreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Fragment parentFragment = WelcomeFragment.this.getParentFragment();
                if (parentFragment instanceof ViewAction) {
                    ((ViewAction) parentFragment).apply(view);
                }
            }
        });
    }

    public final void setConnectNetworkSpan(SpannableString str, SpannableString connectNet) {
        String connectNetString = connectNet.toString();
        // Example: if the phrase starts at index 20 and is 8 characters long, the span covers 20
        // to 28, with the end exclusive.
        int startPos = str.toString().indexOf(connectNetString);
        if (startPos != -1) {
            str.setSpan(new ClickSpan(getActivity(), true, 2), startPos, startPos
                    + connectNetString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Without an inflater there is no view, so nothing else is set up.
        if (inflater == null) {
            return null;
        }

        View rootView;
        if (BackupServiceUtils.isMatePadPaper()) {
            rootView = inflater.inflate(LayoutRes.fragment_welcome_china_matepadpaper, null);
        } else {
            rootView = inflater.inflate(LayoutRes.fragment_welcome_china, null);
        }

        HwButton cancelButton = (HwButton) ViewUtils.findChildView(rootView, ViewIds.cancel_button);
        HwButton agreeButton = (HwButton) ViewUtils.findChildView(rootView, ViewIds.agree_button);
        setButtonClickListeners(cancelButton, agreeButton);

        HwTextView useDeclarationTextView = (HwTextView) ViewUtils.findChildView(rootView,
            ViewIds.use_declaration_text_view);
        // TV devices get the button-based text; other devices need SpanClickMovement so that the
        // spans respond to taps.
        if (UiUtil.isTvDevice()) {
            useDeclarationTextView.setText(buildPrivacyLinkText(rootView));
        } else {
            useDeclarationTextView.setMovementMethod(new SpanClickMovement());
            // Outside a privacy space the full three-link text is used, and inside one the shorter
            // network-only text is used.
            if (!PrivacySpaceUtils.isInPrivacySpace(getContext())) {
                useDeclarationTextView.setText(buildNewPrivacyText());
            } else {
                useDeclarationTextView.setText(buildPhonePrivacyText());
            }
        }

        ContextWrapper activity = getActivity();
        // In TV mode the button row is rearranged after inflation, using the application context.
        if (activity != null && UiUtil.isTvMode(getActivity())) {
            UiUtil.adjustButtonLayout(activity.getApplicationContext(), rootView, ViewIds.button_layout,
                ViewIds.cancel_button, ViewIds.agree_button);
        }
        return rootView;
    }
}
