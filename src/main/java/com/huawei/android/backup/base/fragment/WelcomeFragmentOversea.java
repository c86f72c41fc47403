/*
 * Runs a two-page welcome flow in one layout. Page one shows the agreement text with cancel and
 * next buttons, and page two shows the permission text with disagree and agree buttons.
 * onCreateView finds both pages' views, fills their text and then shows the page that pageIndex
 * names, so an instance built with WelcomeFragmentOversea(pageIndex) opens on that page. Next and
 * disagree only switch pages inside this fragment, while cancel and agree go to the parent
 * fragment's ViewAction. The page-showing methods record pageIndex, which the parent reads through
 * getPageIndex on configuration changes.
 */
package com.huawei.android.backup.base.fragment;

import android.app.Fragment;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.text.SpannableString;
import android.text.Spanned;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.uikit.hwbutton.widget.HwButton;

import app.backup.UiBaseUtils;

import app.ids.StringIds2;
import app.ids.ViewIds;
import app.ids.LayoutRes;

import app.login.SpanClickMovement;

import app.privacy.ClickSpan;

import app.ui.UiUtil;
import app.ui.ViewAction;
import app.ui.ViewUtils;

import app.util3.LogUtil;

/**
 * 欢迎页面 WelcomeFragmentOversea
 */
public class WelcomeFragmentOversea extends Fragment implements View.OnClickListener {
    public View pagerOneContent;

    public View rootView;

    public View pagerTwoContent;

    public View pagerOneButton;

    public View pagerTwoButton;

    public ImageView privacyImageView;

    /**
     * This class itself only sets 1 or 2; any other value passed to the constructor shows page two
     * when the view is created.
     */
    public int pageIndex = 1; // 默认显示第一页

    /**
     * Together with pageTwoShown, this limits the TV button adjustment to at most once per page
     * for each instance.
     */
    public boolean pageOneShown = false;

    public boolean pageTwoShown = false;

    /**
     * The framework recreates fragments through a public no-argument constructor; an instance
     * created this way starts on page one.
     */
    public WelcomeFragmentOversea() {
    }

    public WelcomeFragmentOversea(int pageIndex) {
        this.pageIndex = pageIndex;
    }

    public int getPageIndex() {
        return pageIndex;
    }

    /**
     * Sets up page one's text. Line one is set through setTextByRom with the same string id for
     * both arguments, and line five carries a clickable span on the click_here phrase.
     */
    public final void initPrivacyText() {
        TextView dialogMessageLines1 = (TextView) ViewUtils.findChildView(rootView, ViewIds.dialog_message_line1_pager_one);
        UiBaseUtils.setTextByRom(HwBackupBaseApplication.getInstance().getApplicationContext(), dialogMessageLines1,
            StringIds2.user_agreement_oversea_wifi, StringIds2.user_agreement_oversea_wifi);

        SpannableString rateBetaTip = new SpannableString(getString(StringIds2.click_here));
        SpannableString str = new SpannableString(getString(StringIds2.user_agreement_tip, rateBetaTip));
        String rateBetaTipString = getString(StringIds2.click_here);
        // The span position is looked up in the formatted sentence; a result of -1 leaves the
        // sentence plain.
        int rateBetaStartPos = str.toString().indexOf(rateBetaTipString);
        if (rateBetaStartPos != -1) {
            str.setSpan(new ClickSpan(getActivity(), false, 0), rateBetaStartPos,
                rateBetaStartPos + rateBetaTipString.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        }

        TextView dialogMessageLines2 = (TextView) ViewUtils.findChildView(rootView, ViewIds.dialog_message_line5_1_pager_one);
        dialogMessageLines2.setText(str);
        // The transparent highlight stops a tap on the link from painting a colored background.
        dialogMessageLines2.setHighlightColor(getResources().getColor(android.R.color.transparent));
        dialogMessageLines2.setMovementMethod(new SpanClickMovement());
    }

    /**
     * Fills page two's permission lines with fixed string resources; no spans are used here.
     */
    public final void initPermissionText() {
        TextView dialogMessageLines1 = (TextView) ViewUtils.findChildView(rootView, ViewIds.dialog_message_line1);
        dialogMessageLines1.setText(StringIds2.user_permissions_privacy_tip);
        TextView dialogMessageLines1S1 = (TextView) ViewUtils.findChildView(rootView, ViewIds.dialog_message_line2_1);
        dialogMessageLines1S1.setText(StringIds2.user_permissions_local_one_new2);
        TextView dialogMessageLines1S2 = (TextView) ViewUtils.findChildView(rootView, ViewIds.dialog_message_line2_2);
        dialogMessageLines1S2.setText(StringIds2.user_permissions_local_two);
        TextView dialogMessageLines1S3 = (TextView) ViewUtils.findChildView(rootView, ViewIds.dialog_message_line2_3);
        dialogMessageLines1S3.setText(StringIds2.user_permissions_local_three);

        TextView dialogMessageLines2 = (TextView) ViewUtils.findChildView(rootView, ViewIds.dialog_message_line5_1);
        dialogMessageLines2.setText(getString(StringIds2.permissions_tips));
    }

    public final void showPageOne() {
        ViewUtils.setVisibilitySafely(pagerOneContent, View.VISIBLE);
        ViewUtils.setVisibilitySafely(pagerOneButton, View.VISIBLE);
        ViewUtils.setVisibilitySafely(privacyImageView, View.VISIBLE);
        ViewUtils.setVisibilitySafely(pagerTwoContent, View.GONE);
        ViewUtils.setVisibilitySafely(pagerTwoButton, View.GONE);

        // Recording the index here lets the parent restore the same page after a configuration
        // change.
        pageIndex = 1;

        // 按钮位置处理
        ContextWrapper activity = getActivity();
        // The button layout is adjusted only in TV mode and only the first time page one is shown.
        if (!pageOneShown && activity != null && UiUtil.isTvMode(getActivity())) {
            UiUtil.adjustButtonLayout(activity.getApplicationContext(), rootView, ViewIds.pager_one_button,
                ViewIds.cancel_button, ViewIds.next_button);
            pageOneShown = true;
        }
    }

    public final void showPageTwo() {
        ViewUtils.setVisibilitySafely(pagerOneContent, View.GONE);
        ViewUtils.setVisibilitySafely(pagerOneButton, View.GONE);
        ViewUtils.setVisibilitySafely(privacyImageView, View.GONE);
        ViewUtils.setVisibilitySafely(pagerTwoContent, View.VISIBLE);
        ViewUtils.setVisibilitySafely(pagerTwoButton, View.VISIBLE);

        ContextWrapper activity = getActivity();
        pageIndex = 2; // 显示第二页

        // 按钮位置处理
        if (!pageTwoShown && activity != null && UiUtil.isTvMode(getActivity())) {
            UiUtil.adjustButtonLayout(activity.getApplicationContext(), rootView, ViewIds.pager_two_button,
                ViewIds.disagree_button, ViewIds.agree_button);
            pageTwoShown = true;
        }
    }

    @Override
    public void onClick(View view) {
        if (null == view) {
            return;
        }

        int viewId = view.getId();
        if (viewId == ViewIds.cancel_button) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof ViewAction) {
                ((ViewAction) parentFragment).apply(view);
            }
        } else if (viewId == ViewIds.agree_button) {
            Fragment parentFragment = getParentFragment();
            if (parentFragment instanceof ViewAction) {
                ((ViewAction) parentFragment).apply(view);
            }
        } else {
            LogUtil.logInfo("WelcomeFragment", "do nothing.");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (inflater != null) {
            rootView = inflater.inflate(LayoutRes.fragment_welcome_oversea, null);
        }

        pagerOneContent = ViewUtils.findChildView(rootView, ViewIds.pager_one_content);
        pagerTwoContent = ViewUtils.findChildView(rootView, ViewIds.pager_two_content);
        pagerOneButton = ViewUtils.findChildView(rootView, ViewIds.pager_one_button);
        pagerTwoButton = ViewUtils.findChildView(rootView, ViewIds.pager_two_button);

        privacyImageView = (ImageView) ViewUtils.findChildView(rootView, ViewIds.ic_yinsi_image_view);

        // 第一页交互设置
        HwButton cancelButton = (HwButton) ViewUtils.findChildView(rootView, ViewIds.cancel_button);
        cancelButton.setOnClickListener(this);

        HwButton nextButton = (HwButton) ViewUtils.findChildView(rootView, ViewIds.next_button);
        // Next and disagree stay inside this fragment: they swap pages without telling the parent,
        // so disagree returns to page one and records no refusal.
        nextButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                nextPage();
            }
        });

        // 第二页交互设置
        HwButton disagreeButton = (HwButton) ViewUtils.findChildView(rootView, ViewIds.disagree_button);
        disagreeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                backToFirstPage();
            }
        });

        HwButton agreeButton = (HwButton) ViewUtils.findChildView(rootView, ViewIds.agree_button);
        agreeButton.setOnClickListener(this);

        initPrivacyText();
        initPermissionText();

        // Both pages' text is filled before a page is chosen, so either page is ready whichever
        // one shows first.
        if (pageIndex == 1) {
            showPageOne();
        } else {
            showPageTwo();
        }

        return rootView;
    }

    private void nextPage() {
        showPageTwo();
    }

    private void backToFirstPage() {
        showPageOne();
    }
}
