/*
 * Shows the user agreement in a WebView with file, content, JavaScript and geolocation access
 * turned off and three named JavaScript interfaces removed. Text zoom follows the system font
 * scale up to 200%, and dark rendering is forced on TV or in dark theme. The locale string is
 * passed to ProtocolUtils to load the page, and followed links open in the same view. onDestroy
 * detaches and destroys the view before the superclass teardown.
 */
package com.huawei.android.backup.base.activity.peripheral;

import android.app.ActionBar;
import android.content.res.Resources;
import android.graphics.Color;
import android.os.Bundle;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import app.ids.LayoutRes;
import app.ids.ViewIds;
import app.ui.UiUtil;
import app.util2.ProtocolUtils;
import app.util3.LogUtil;

import com.huawei.android.common.activity.BaseActivity;

public class WebViewActivity extends BaseActivity {
    /**
     * Assigned in onCreate and torn down in onDestroy, which skips it while it is null.
     */
    public WebView webView;

    @Override
    public void onMediaAction(String action) {
    }

    @Override
    public void initData2() {
        ActionBar bar = getActionBar();
        actionBar = bar;
        if (bar != null) {
            // Hides only the title text; when there is no action bar, this step is skipped.
            bar.setDisplayShowTitleEnabled(false);
        }
    }

    @Override
    public void initViews() {
    }

    public final void applyTextZoom(WebSettings webSettings) {
        Resources resources = getResources();
        if (resources != null && resources.getConfiguration() != null) {
            float fontScale = resources.getConfiguration().fontScale;
            // webview最大显示大小相当于正常大小的两倍，当设置字体放大200%时，此处设置字体放大系数，规定最大控制在200%
            if (fontScale > 2) {
                webSettings.setTextZoom(200);
            } else {
                webSettings.setTextZoom((int) (fontScale * 100));
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The full locale string, such as en_US, is logged and then passed to
        // ProtocolUtils.loadUserAgreement.
        String countryLanguage = getResources().getConfiguration().locale.toString();
        LogUtil.logInfoArgs("WebViewActivity", "locale = ", countryLanguage);
        setContentView(LayoutRes.activity_web_view);
        webView = (WebView) findViewById(ViewIds.web_view);

        WebSettings webSettings = webView.getSettings();
        // 设置是否可以访问本地文件。
        webSettings.setAllowFileAccess(false);
        webSettings.setJavaScriptEnabled(false);
        webSettings.setGeolocationEnabled(false);
        // 是否可以对 Content URL 访问
        webSettings.setAllowContentAccess(false);
        applyTextZoom(webSettings);
        webView.setBackgroundColor(Color.TRANSPARENT);
        if (UiUtil.isTvDevice() || UiUtil.isDarkTheme()) {
            webSettings.setForceDark(WebSettings.FORCE_DARK_ON);
        }
        // Removes these named interfaces so that pages loaded here cannot call Java objects under
        // those names.
        webView.removeJavascriptInterface("accessibility");
        webView.removeJavascriptInterface("accessibilityTraversal");
        webView.removeJavascriptInterface("searchBoxJavaBridge_");

        ProtocolUtils.loadUserAgreement(countryLanguage, webView);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With a null view or URL, false leaves the load to the WebView; otherwise the URL
                // is loaded in this same view, and true marks the request as handled.
                if (view == null || url == null) {
                    return false;
                }
                view.loadUrl(url);
                return true;
            }
        });
    }

    @Override
    public void onDestroy() {
        LogUtil.logInfo("WebViewActivity", "onDestroy");
        if (webView != null) {
            ViewParent viewParent = webView.getParent();
            // The view is taken out of its parent before loading is stopped and the view is
            // destroyed.
            if (viewParent instanceof ViewGroup) {
                ((ViewGroup) viewParent).removeView(webView);
            }
            webView.stopLoading();
            webView.getSettings().setJavaScriptEnabled(false);
            webView.clearHistory();
            // 删除WebView 中的所有View
            webView.removeAllViews();
            webView.destroy();
        }
        // The superclass teardown runs last, after the WebView has been destroyed.
        super.onDestroy();
    }
}
