/*
 * Loads a localized legal page from the app's bundled assets into a WebView, or opens an external
 * link through a VIEW intent. The three load methods share one decision tree over substrings of
 * the language tag and differ only in the asset folder. A change to the language mapping therefore
 * has to be repeated in all three.
 */
package app.util2;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.webkit.WebView;

import app.util.SafeActivityUtils;
import app.util3.LogUtil;

public class ProtocolUtils {

    /**
     * Does nothing for an empty tag or a null WebView. Matching is by substring and runs in order:
     * "zh" is tested first, then the script "Hant" picks a Traditional page, and HK or MO picks
     * the Hong Kong one; "zh-Hant-MO" loads the Hong Kong page and "zh-Hant-TW" the Taiwan page.
     */
    public static void loadUserAgreement(String language, WebView webView) {
        if (TextUtils.isEmpty(language) || webView == null) {
            return;
        }
        if (language.contains("zh")) {
            if (language.contains("Hant")) {
                if (language.contains("HK") || language.contains("MO")) {
                    webView.loadUrl("file:///android_asset/personalinformation/Traditional_chinese_hong_kong.html");
                } else {
                    webView.loadUrl("file:///android_asset/personalinformation/Traditional_chinese_taiwan.html");
                }
            } else {
                webView.loadUrl("file:///android_asset/personalinformation/Simplified_chinese.html");
            }
        } else if (language.contains("ug")) {
            webView.loadUrl("file:///android_asset/personalinformation/Uighur.html");
        } else if (language.contains("bo")) {
            webView.loadUrl("file:///android_asset/personalinformation/Tibetan.html");
        } else {
            webView.loadUrl("file:///android_asset/personalinformation/American_english.html");
        }
    }

    /**
     * Uses the same mapping as the user agreement, pointed at the privacy statement pages.
     */
    public static void loadPrivacyStatement(String language, WebView webView) {
        if (TextUtils.isEmpty(language) || webView == null) {
            return;
        }
        if (language.contains("zh")) {
            if (language.contains("Hant")) {
                if (language.contains("HK") || language.contains("MO")) {
                    webView.loadUrl("file:///android_asset/privacystatement/privacy-statement-zh-hk.html");
                } else {
                    webView.loadUrl("file:///android_asset/privacystatement/privacy-statement-zh-tw.html");
                }
            } else {
                webView.loadUrl("file:///android_asset/privacystatement/privacy-statement-zh-cn.html");
            }
        } else if (language.contains("ug")) {
            webView.loadUrl("file:///android_asset/privacystatement/privacy-statement-ug-cn.html");
        } else if (language.contains("bo")) {
            webView.loadUrl("file:///android_asset/privacystatement/privacy-statement-bo-cn.html");
        } else {
            webView.loadUrl("file:///android_asset/privacystatement/privacy-statement-en-us.html");
        }
    }

    /**
     * Television variant of the privacy statement, using the television subfolder with the same
     * mapping.
     */
    public static void loadTelevisionPrivacyStatement(String language, WebView webView) {
        if (TextUtils.isEmpty(language) || webView == null) {
            return;
        }
        if (language.contains("zh")) {
            if (language.contains("Hant")) {
                if (language.contains("HK") || language.contains("MO")) {
                    webView.loadUrl("file:///android_asset/privacystatement/television/privacy-statement-zh-hk.html");
                } else {
                    webView.loadUrl("file:///android_asset/privacystatement/television/privacy-statement-zh-tw.html");
                }
            } else {
                webView.loadUrl("file:///android_asset/privacystatement/television/privacy-statement-zh-cn.html");
            }
        } else if (language.contains("ug")) {
            webView.loadUrl("file:///android_asset/privacystatement/television/privacy-statement-ug-cn.html");
        } else if (language.contains("bo")) {
            webView.loadUrl("file:///android_asset/privacystatement/television/privacy-statement-bo-cn.html");
        } else {
            webView.loadUrl("file:///android_asset/privacystatement/television/privacy-statement-en-us.html");
        }
    }

    /**
     * The BROWSABLE category limits the targets to activities that declare it; the launch itself
     * goes through SafeActivityUtils.
     */
    public static void openUri(Context context, Uri uri) {
        if (context != null && uri != null) {
            Intent intent = new Intent("android.intent.action.VIEW", uri);
            intent.addCategory("android.intent.category.BROWSABLE");
            SafeActivityUtils.startActivitySafely(context, intent, "ProtocolUtils");
            return;
        }
        LogUtil.logInfo("ProtocolUtils", "context or uri is null");
    }

    /**
     * A null url returns without logging, whereas a null context is reported only inside openUri,
     * after parsing.
     */
    public static void openUrl(Context context, String url) {
        if (url != null) {
            Uri uri = Uri.parse(url);
            LogUtil.logInfoArgs("ProtocolUtils", "jumpTo: ", url);
            openUri(context, uri);
        }
    }
}
