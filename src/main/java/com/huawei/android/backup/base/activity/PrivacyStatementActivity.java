/*
 * Shows the privacy statement in a WebView. onCreate reads the current locale, inflates the layout
 * and finds the image and WebView. It then passes the WebView to configureWebView, which locks
 * down its settings, picks a TV or regular statement loader by device type, and sends link taps
 * out of the page. initData2 sets up the action bar's start icon and title. onDestroy detaches and
 * destroys the WebView.
 */
package com.huawei.android.backup.base.activity;

import android.app.ActionBar;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;

import com.huawei.android.common.activity.BaseActivity;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.cp3.widget.custom.actionbar.ActionBarExImplInterface;

import app.ids.DrawableIds;
import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.ui.ViewUtils;
import app.util2.ProtocolUtils;
import app.util3.LogUtil;

import java.util.Locale;

public class PrivacyStatementActivity extends BaseActivity {

    public ImageView statementImage;

    /**
     * Assigned in onCreate, so it is null until then; configureWebView needs it set, and onDestroy
     * checks it for null.
     */
    public WebView statementWebView;

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public String getExtraTitle() {
        return "";
    }

    @Override
    public void initData2() {
        ActionBar actionBar = getActionBar();
        String actionBarTitle = getExtraTitle();
        // A null title or a missing action bar ends setup early and leaves the action bar as it
        // was.
        if (actionBarTitle == null || actionBar == null) {
            return;
        }
        ActionBarExImplInterface actionBarExImpl = new ActionBarExImplInterface(actionBar, this);
        // The start-icon flag depends on isEmui50: false plus explicit display options when it
        // returns true, true otherwise.
        if (WidgetBuilder.isEmui50()) {
            actionBarExImpl.setStartIcon(actionBar, false, null, this);
            actionBar.setDisplayOptions(4, 4);
        } else {
            actionBarExImpl.setStartIcon(actionBar, true, null, this);
        }
        actionBarExImpl.setTitle(actionBarTitle);
        // The title string goes through actionBarExImpl; the action bar's own title text is turned
        // off here.
        actionBar.setDisplayShowTitleEnabled(false);
    }

    @Override
    public void initViews() {
    }

    /**
     * Configure the statement WebView and load the statement for the locale.
     *
     * @param locale locale
     */
    public final void configureWebView(Locale locale) {
        WebSettings webSettings = statementWebView.getSettings();
        // File, JavaScript, geolocation and content access are all switched off before any
        // statement content is loaded.
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setGeolocationEnabled(false);
        webSettings.setAllowContentAccess(false);
        // The background is always transparent
        statementWebView.setBackgroundColor(Color.TRANSPARENT);
        // Force dark is applied only on TV devices or in dark theme; otherwise the WebView's
        // default is kept.
        if (UiUtil.isTvDevice() || UiUtil.isDarkTheme()) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
        }
        statementWebView.removeJavascriptInterface("accessibility");
        statementWebView.removeJavascriptInterface("accessibilityTraversal");
        statementWebView.removeJavascriptInterface("searchBoxJavaBridge_");
        // Locale.toString gives a form such as "en_US", which the loaders receive to pick the
        // statement language; TV devices use their own loader.
        if (UiUtil.isTvDevice()) {
            ProtocolUtils.loadTelevisionPrivacyStatement(locale.toString(), statementWebView);
        } else {
            ProtocolUtils.loadPrivacyStatement(locale.toString(), statementWebView);
        }
        // Link navigation inside the page is intercepted: any non-null URL goes to
        // ProtocolUtils.openUrl, and returning true stops the WebView from loading it itself. A
        // null view or URL returns false, leaving the WebView to handle it.
        statementWebView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (view == null || url == null) {
                    return false;
                }
                ProtocolUtils.openUrl(PrivacyStatementActivity.this, url);
                return true;
            }
        });
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Locale locale = getResources().getConfiguration().locale;
        LogUtil.logInfoArgs("PrivacyStatementActivity", "locale = ", locale);
        setContentView(LayoutRes.privacy_statement);

        statementImage = (ImageView) ViewUtils.findActivityView(this, ViewIds.iv_statement);
        statementWebView = (WebView) ViewUtils.findActivityView(this, ViewIds.statement_wv);
        // Must run after statementWebView is found, because configureWebView dereferences the
        // field at once.
        configureWebView(locale);
        statementImage.setImageResource(DrawableIds.ic_yinsi);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo("PrivacyStatementActivity", "onDestroy");
        if (statementWebView != null) {
            ViewParent parentView = statementWebView.getParent();
            // The WebView is removed from its parent before stopLoading, clearHistory,
            // removeAllViews and finally destroy, since destroy is called on a WebView no longer
            // attached to the view hierarchy.
            if (parentView instanceof ViewGroup) {
                ViewGroup group = (ViewGroup) parentView;
                group.removeView(statementWebView);
            }
            statementWebView.stopLoading();
            statementWebView.getSettings().setJavaScriptEnabled(false);
            statementWebView.clearHistory();
            statementWebView.removeAllViews();
            statementWebView.destroy();
        }
        // The superclass teardown runs only after the WebView has been released.
        super.onDestroy();
    }
}
