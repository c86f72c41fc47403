/*
 * Static helpers shared by the app's screens: window and system-bar styling, screen, dialog and
 * grid sizing, text layout tweaks, device and OS detection, package lookups, and starting or
 * stopping the polling backup service. Many methods return a neutral value (0, "", false or an
 * unchanged view) on null input or a failed lookup, and the reflective calls log and swallow their
 * exceptions. Some static state is shared between calls: gridConfig keeps the last grid built by
 * getGridConfig, cachedMateType is filled by setCachedMateType and read first by getMateType, and
 * lastEventTime with lastEventValue carries timing from one isRapidRepeat call to the next. The
 * later methods are one-line aliases that forward to helpers above. Paired calls such as
 * hideSystemBars/showSystemBars and onActivityResumed/onActivityPaused undo each other.
 */
package app.ui;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.UiModeManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.text.LineBreaker;
import android.os.Build;
import android.os.SystemProperties;
import android.provider.Settings;
import android.text.Layout;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.Display;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.huawei.android.app.ActivityManagerEx;
import com.huawei.android.app.StatusBarManagerEx;
import com.huawei.android.backup.base.HwBackupBaseApplication;
import com.huawei.android.backup.base.activity.HwMateAlertActivity;
import com.huawei.android.backup.base.activity.NotificationAlertActivity;
import com.huawei.android.backup.base.schedule.PollingAutoBackupService;
import com.huawei.android.backup.base.uihelp.HwCustomMenuItem;
import com.huawei.android.backup.service.utils.BackupConstant;
import com.huawei.android.backup.service.utils.FileHelper;
import com.huawei.android.fsm.HwFoldScreenManagerEx;
import com.huawei.android.os.SystemPropertiesEx;
import com.huawei.android.view.LayoutParamsEx;
import com.huawei.android.view.ViewEx;
import com.huawei.cp3.widget.WidgetBuilder;
import com.huawei.system.BuildEx;
import com.huawei.uikit.hwadvancedcardview.widget.HwAdvancedCardView;
import com.huawei.uikit.hwbutton.widget.HwButton;

import app.ids.BoolIds;
import app.ids.ColorRes;
import app.ids.DimenRes;
import app.ids.StringIds2;
import app.autobackup.BatteryHelper;
import app.backup.model.AppModule;
import app.backup.security.AesHandler;
import app.backup3.LocaleUtil;
import config.ConfigStore;
import app.intent.VersionJudgment;
import app.locale.LanguageUtil;
import app.navigation.BackupReportUtils;
import app.util.ArkHelpUtil;
import app.util.BackupSystemProperties;
import app.util.ReflectionHelper;
import app.util.SafeActivityUtils;
import app.util.StreamUtils;
import app.util2.BackupUtil;
import app.util2.BaseUtil;
import app.util3.BuildVersionUtils;
import app.util3.LogUtil;
import app.util3.StorageVolumeUtil;
import security.SecurityColorUtils;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * ui方法类
 *
 */
public abstract class UiUtil {

    /**
     * True on API 24 (VERSION_CODES.N) and above; evaluated once when the class loads.
     */
    public static final boolean isApi24OrHigher = Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;

    /**
     * Read once at class load from WidgetBuilder.isEmui50(); isNotEmui50Device and
     * useErrorTipLayout see this cached value.
     */
    public static boolean isEmui50Device = WidgetBuilder.isEmui50();

    /**
     * Cache for getMateType, where -1 means nothing is cached and the stored config value is read
     * instead. Only setCachedMateType writes it.
     */
    public static int cachedMateType = -1;

    /**
     * Last grid built by getGridConfig, shared across calls; it is returned unchanged when
     * getGridConfig cannot measure, so it can still be null then.
     */
    public static GridConfig gridConfig;

    /**
     * System UI flags that hide the status and navigation bars; a swipe shows them only briefly.
     */
    public static final int SYSTEM_BARS_HIDDEN_FLAGS = View.SYSTEM_UI_FLAG_FULLSCREEN
        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;

    /**
     * Wall-clock millis of the previous isRapidRepeat call; it starts at 0, so the first call sees
     * a huge delay and is never a repeat.
     */
    public static long lastEventTime;

    /**
     * Event id last seen by isRapidRepeat, which compares against it to choose the 300 ms or the
     * 800 ms window.
     */
    public static int lastEventValue;

    /**
     * Input errors are shown in the UI kit's error-tip layout from EMUI 5.0 on; older devices fall
     * back to EditText.setError.
     */
    public static boolean useErrorTipLayout = isEmui50Device;

    /**
     * 获取平台版本号
     *
     * @param context context
     * @return 平台版本号
     */
    public static String getPlatformVersion(Context context) {
        // A null context gives the same empty string that getSystemProperty returns when the
        // property cannot be read.
        if (context == null) {
            return "";
        }
        return getSystemProperty(context, "hw_sc.build.platform.version");
    }

    /**
     * 图片网格配置
     */
    public static final class GridConfig {
        /**
         * Pixel spacing between cells, used both between columns and between rows in
         * getGridConfig.
         */
        public int gap;

        public int rows;

        public int itemHeight;

        public int columns;

        public int itemWidth;

        /**
         * The static setters write the field and return the value just written, so a caller can
         * store and use the number in one expression.
         */
        public static int setColumns(GridConfig config, int columns) {
            config.columns = columns;
            return columns;
        }

        public static int setRows(GridConfig config, int rows) {
            config.rows = rows;
            return rows;
        }

        public static int setGap(GridConfig config, int gap) {
            config.gap = gap;
            return gap;
        }

        public static int setItemWidth(GridConfig config, int itemWidth) {
            config.itemWidth = itemWidth;
            return itemWidth;
        }

        public static int setItemHeight(GridConfig config, int itemHeight) {
            config.itemHeight = itemHeight;
            return itemHeight;
        }

        public int getRows() {
            return this.rows;
        }

        public int getColumns() {
            return this.columns;
        }

        public int getGap() {
            return this.gap;
        }

        public int getItemHeight() {
            return this.itemHeight;
        }

        public int getItemWidth() {
            return this.itemWidth;
        }
    }

    /**
     * 设置activity的getWindow底色
     *
     * @param activity 设置activity
     * @param bgColor  适配背景颜色色板
     */
    public static void setActivityBackgroundColor(Activity activity, int bgColor) {
        // Nothing changes for a null activity or on releases before Android P.
        if (activity == null) {
            return;
        }
        if (!BaseUtil.isAndroidPOrLater()) {
            return;
        }
        // Since this point is reached only from P on and isHwTintEnabled is true above P, the else
        // branch can run only on P itself with ro.config.hw_tint false.
        if (isHwTintEnabled()) {
            int activityBgColor = bgColor;
            // Alert-style activities get ColorRes.transparent in place of bgColor for their decor
            // background.
            if (activity instanceof NotificationAlertActivity || activity instanceof HwMateAlertActivity) {
                LogUtil.logInfoArgs("UiUtil", "bgColor = ", activityBgColor);
                activityBgColor = ColorRes.transparent;
            }
            Window window = activity.getWindow();
            View decorView = window.getDecorView();
            decorView.setBackgroundColor(activity.getResources().getColor(activityBgColor));
            // Light theme: the light status and light navigation flags are added to the existing
            // ones, asking for dark bar icons. Dark theme: visibility is set to 0, which clears
            // every system UI flag, not only the two light ones.
            window.getDecorView().setSystemUiVisibility(!isDarkTheme() ?
                decorView.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR : 0);
            window.setNavigationBarColor(activity.getResources().getColor(ColorRes.transparent));
            window.setStatusBarColor(activity.getResources().getColor(ColorRes.transparent));
        } else {
            // FLAG_TRANSLUCENT_STATUS lets content extend under the status bar, so the content
            // view is padded by the status bar height to keep it below the bar.
            activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            ViewGroup contentView = activity.findViewById(android.R.id.content);
            if (contentView != null) {
                contentView.setPadding(0, getStatusBarHeight(activity), 0, 0);
            }
        }
    }

    /**
     * 获取dialog宽度
     *
     * @param mainActivity 设置activity
     * @return 返回宽度
     */
    public static int getDialogWidth(Activity mainActivity) {
        if (mainActivity == null) {
            return 0;
        }
        // Width comes from display metrics and height from the raw size in getScreenHeight; only
        // their larger and smaller values are used below.
        int width = getScreenWidth(mainActivity);
        int height = getScreenHeight(mainActivity);
        int maxSide = Math.max(width, height);
        int minSide = Math.min(width, height);
        int imageWidth;
        boolean isPortraitScreen = isPortrait(mainActivity);
        // Portrait example, 1080 x 2340: min(2340 / 2, 1080) = 1080, and the final 80% scale gives
        // 864.
        if (isPortraitScreen) {
            imageWidth = Math.min(maxSide / 2, minSide);
        } else if (isPad(mainActivity)) {
            // Landscape tablet: half the short side, e.g. 1600 / 2 = 800, then 640 after the 80%
            // scale.
            imageWidth = (minSide) / 2;
        } else {
            // Landscape phone: the margin is rounded to whole pixels and removed at both ends, 2/5
            // of the rest is taken and capped by the short side. With 2340 x 1080 and a 144 px
            // margin: (2340 - 288) * 2 / 5 = 820, min with 1080 stays 820, final 656.
            float margin = mainActivity.getResources().getDimension(DimenRes.margin_48);
            margin = (int) (margin + 0.5F);
            imageWidth = (maxSide - (int) margin * 2) * 2 / 5;
            imageWidth = Math.min(imageWidth, minSide);
        }
        // Every branch ends at 80% of the chosen width, truncated to int.
        return (int) (imageWidth * 0.80F);
    }

    /**
     * 修改文本换行策略
     *
     * @param textView 文本
     */
    public static void setTextBreakStrategy(TextView textView) {
        if (textView == null) {
            return;
        }
        // Chinese and English use the high-quality breaker without hyphenation; every other
        // language gets balanced lines with full hyphenation, so long words may be split.
        if (LocaleUtil.isChineseOrEnglish()) {
            textView.setBreakStrategy(LineBreaker.BREAK_STRATEGY_HIGH_QUALITY);
            textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_NONE);
        } else {
            textView.setBreakStrategy(LineBreaker.BREAK_STRATEGY_BALANCED);
            textView.setHyphenationFrequency(Layout.HYPHENATION_FREQUENCY_FULL);
        }
    }

    /**
     * 获取cp3布局id
     *
     * @param context   context
     * @param layoutName 布局名称
     * @param defaultId 默认布局id
     * @return 布局id
     */
    public static int getCp3LayoutId(Context context, String layoutName, int defaultId) {
        // On EMUI 3.0 and 4.0, and where no "cp3_" layout of that name exists, defaultId is returned.
        if (context != null && layoutName != null && !WidgetBuilder.isEmui30() && !WidgetBuilder.isEmui40()) {
            String cp3Name = "cp3_" + layoutName;
            // The lookup is by resource name at run time in the app's own package, e.g. layoutName
            // "main" is looked up as layout "cp3_main".
            int layoutId = context.getResources().getIdentifier(cp3Name, "layout", context.getPackageName());
            return layoutId == 0 ? defaultId : layoutId;
        }
        return defaultId;
    }

    /**
     * Android P上设置文本方向
     *
     * @param textView 文本
     */
    public static void setTextDirectionAnyRtl(TextView textView) {
        if (textView == null) {
            return;
        }
        // Only exactly API 28 is changed; every other release keeps the view's text direction as
        // it is.
        if (Build.VERSION.SDK_INT == Build.VERSION_CODES.P) {
            textView.setTextDirection(View.TEXT_DIRECTION_ANY_RTL);
        }
    }

    /**
     * 是否是竖屏
     *
     * @param context 设置activity
     * @return 返回是否是竖屏 true/false
     */
    public static boolean isPortrait(Context context) {
        if (context == null) {
            // A null context counts as portrait; square or undefined orientation counts as not
            // portrait.
            return true;
        }
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT;
    }

    /**
     * 缩小字号直到文本可以完整显示
     *
     * @param context  context
     * @param textView 文本
     */
    public static void adjustTextSizeToFit(Context context, TextView textView) {
        // Shrinking runs only below Android O with both arguments present; every other case only
        // logs.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.O && textView != null && context != null) {
            // Current size in whole sp; pxToSp divides by scaledDensity, so the user's font scale
            // is included.
            int textSizeSp = pxToSp(context, textView.getTextSize());
            if (textSizeSp <= 0) {
                return;
            }
            // 最小缩小到9sp
            for (; textSizeSp >= 9; textSizeSp--) {
                // The view must already be laid out: while getWidth() is 0 the available width is
                // negative and the text is shrunk all the way to 9 sp. Two font line spacings are
                // kept as slack.
                float availableWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight()
                    - textView.getPaint().getFontSpacing() * 2.0F;
                if (textView.getPaint().measureText(textView.getText().toString()) <= availableWidth) {
                    break;
                }
                textView.setTextSize(textSizeSp);
            }
            return;
        }
        LogUtil.logInfo("UiUtil", "setTextSize size false");
    }

    /**
     * 限制字体大小
     *
     * @param context activity
     */
    public static void limitFontScale(Context context) {
        if (context == null) {
            return;
        }
        Resources resource = context.getResources();
        if (resource == null || resource.getConfiguration() == null) {
            return;
        }
        Configuration configuration = resource.getConfiguration();
        // Scales above 2.0 are capped, e.g. 2.5 becomes 2.0, and written back through
        // updateConfiguration on this context's Resources; scales up to 2.0 are left alone.
        if (configuration.fontScale > 2.0F) {
            configuration.fontScale = 2.0F;
            resource.updateConfiguration(configuration, resource.getDisplayMetrics());
        }
    }

    /**
     * 限制config字体大小
     *
     * @param context   activity
     * @param newConfig config
     */
    public static void limitConfigFontScale(Context context, Configuration newConfig) {
        if (newConfig == null || context == null) {
            return;
        }
        Resources resources = context.getResources();
        if (resources == null) {
            return;
        }
        // Same cap as limitFontScale, but it changes the passed Configuration itself, so the
        // caller keeps working with the capped object afterwards.
        if (newConfig.fontScale > 2.0F) {
            newConfig.fontScale = 2.0F;
            resources.updateConfiguration(newConfig, resources.getDisplayMetrics());
        }
    }

    /**
     * 设置layout的Top
     *
     * @param activity   activity
     * @param view       要设置的view
     * @param percentage 比例
     */
    public static void setLayoutTopByPercent(Context activity, View view, float percentage) {
        if (activity == null || view == null) {
            LogUtil.logError("UiUtil", "context or imageLayoutView is null, can not set top layout.");
            return;
        }
        // percentage is a share of the full display height and must lie between 0 and 1 inclusive.
        if (percentage > 1 || percentage < 0) {
            LogUtil.logError("UiUtil", "percent input not right, it can only between 0 and 1.");
            return;
        }
        DisplayMetrics metrics = getDisplayMetrics2(activity);
        int statusbarHeight = getStatusBarHeight(activity);
        int actionBarHeight = getActionBarHeight(activity);
        // Example: 2340 px tall, percentage 0.3, status bar 84, action bar 168: 702 - 84 - 168 =
        // 450 px top margin.
        int margin = (int) (metrics.heightPixels * percentage) - statusbarHeight - actionBarHeight;
        // A zero or negative result, such as a small percentage on a short screen, leaves the
        // layout untouched.
        if (margin <= 0) {
            LogUtil.logError("UiUtil", "Calculate height error.");
            return;
        }
        // Takes effect only when the view sits in a LinearLayout; setViewTopMargin ignores other
        // layout params.
        setViewTopMargin(view, margin);
    }

    /**
     * 获取显示器的DisplayMetrics
     *
     * @param context activity
     * @return DisplayMetrics
     */
    public static DisplayMetrics getDisplayMetrics2(Context context) {
        DisplayMetrics displayMetrics = new DisplayMetrics();
        // With no context or no WindowManager every field keeps its default, so callers receive 0
        // sizes.
        if (context == null) {
            return displayMetrics;
        }
        Object windowService = context.getSystemService(Context.WINDOW_SERVICE);
        if (windowService instanceof WindowManager) {
            WindowManager windowManager = (WindowManager) windowService;
            Display display = windowManager.getDefaultDisplay();
            display.getMetrics(displayMetrics);
        }
        return displayMetrics;
    }

    /**
     * 获取statusBar高度
     *
     * @param context activity
     * @return statusBar高度
     */
    public static int getStatusBarHeight(Context context) {
        int statusBarHeight = 0;
        if (context == null) {
            return statusBarHeight;
        }
        // Looks up the framework's "status_bar_height" dimension by name; getIdentifier gives 0
        // when the platform does not define it, and the height stays 0.
        int resourceId = context.getResources().getIdentifier("status_bar_height", "dimen", "android");
        if (resourceId > 0) {
            statusBarHeight = context.getResources().getDimensionPixelSize(resourceId);
        }
        return statusBarHeight;
    }

    /**
     * 获取屏幕高度
     *
     * @param activity activity
     * @return 屏幕高度h
     */
    public static int getScreenHeight(Activity activity) {
        if (activity == null) {
            return 0;
        }
        int screenHeight = 0;
        boolean getRealSizeFailed = false;
        Display mDisplay = activity.getWindowManager().getDefaultDisplay();
        DisplayMetrics displayMetrics = new DisplayMetrics();
        mDisplay.getMetrics(displayMetrics);
        try {
            // First choice is the hidden Display.getRawHeight through reflection; a result that is
            // not an Integer returns 0 at once without trying the fallback.
            Method mGetRawHeight = Display.class.getMethod("getRawHeight");
            Object object = mGetRawHeight.invoke(mDisplay);
            if (!(object instanceof Integer)) {
                return screenHeight;
            } else {
                screenHeight = (int) object;
            }
        } catch (IllegalAccessException e) {
            LogUtil.logError("UiUtil", " getScreenHeight IllegalAccessException");
            getRealSizeFailed = true;
        } catch (IllegalArgumentException e) {
            LogUtil.logError("UiUtil", " getScreenHeight IllegalArgumentException");
            getRealSizeFailed = true;
        } catch (InvocationTargetException e) {
            LogUtil.logError("UiUtil", " getScreenHeight InvocationTargetException");
            getRealSizeFailed = true;
        } catch (NoSuchMethodException e) {
            LogUtil.logError("UiUtil", " getScreenHeight NoSuchMethodException");
            getRealSizeFailed = true;
        }
        // Any reflection failure above falls back to Display.getRealSize, whose y is the full
        // display height; if that fails too, 0 is returned.
        if (getRealSizeFailed) {
            try {
                Point outSize = new Point();
                Method getRealSize = Display.class.getMethod("getRealSize", Point.class);
                getRealSize.invoke(mDisplay, outSize);

                screenHeight = outSize.y;
            } catch (IllegalAccessException e) {
                LogUtil.logError("UiUtil", " getScreenHeight IllegalAccessException");
                return screenHeight;
            } catch (InvocationTargetException e) {
                LogUtil.logError("UiUtil", " getScreenHeight InvocationTargetException");
                return screenHeight;
            } catch (NoSuchMethodException e) {
                LogUtil.logError("UiUtil", " getScreenHeight NoSuchMethodException");
                return screenHeight;
            }
        }
        return screenHeight;
    }

    /**
     * 设置控件的top
     *
     * @param view      设置的view
     * @param topMargin top值
     */
    public static void setTopMargin(View view, int topMargin) {
        if (view != null) {
            ViewGroup.LayoutParams mLayoutParams = view.getLayoutParams();
            // The cast needs LinearLayout.LayoutParams, other params throw ClassCastException;
            // setViewTopMargin checks the type instead. Left, right and bottom margins are kept.
            LinearLayout.LayoutParams imageMpParams = (LinearLayout.LayoutParams) mLayoutParams;
            imageMpParams.setMargins(imageMpParams.leftMargin,
                topMargin,
                imageMpParams.rightMargin,
                imageMpParams.bottomMargin);
            view.setLayoutParams(mLayoutParams);
        }
    }

    /**
     * 获取百分号symbol
     *
     * @return 百分号
     */
    public static String getPercentSymbol() {
        // Formats zero both as a percent and as a plain number in the default locale and strips
        // the number text, leaving the sign. Example: "0%" minus "0" leaves "%"; surrounding ASCII
        // spaces are trimmed.
        NumberFormat instance = NumberFormat.getPercentInstance();
        NumberFormat numberFormat = NumberFormat.getNumberInstance();
        String percentStr = instance.format(0);
        String numStr = numberFormat.format(0);
        String symbol = percentStr.replace(numStr, "");
        return symbol.trim();
    }

    /**
     * 获取SystemProperty
     *
     * @param context  context
     * @param property 属性
     * @return SystemProperty
     */
    public static String getSystemProperty(Context context, String property) {
        String value = "";
        if (context == null || TextUtils.isEmpty(property)) {
            return value;
        }
        // Calls the hidden static android.os.SystemProperties.get(String) through reflection, so
        // the Class object passed as receiver is ignored. Any reflective failure is logged and ""
        // is returned.
        try {
            ClassLoader classLoader = context.getClassLoader();
            Class<?> sysProp = classLoader.loadClass("android.os.SystemProperties");
            Method method = sysProp.getMethod("get", String.class);
            Object invokeObject = method.invoke(sysProp, property);
            if (invokeObject instanceof String) {
                value = (String) invokeObject;
            }
        } catch (IllegalArgumentException e) {
            LogUtil.logError("UiUtil", " getStringFromSystemProperties IllegalArgumentException");
        } catch (NoSuchMethodException e) {
            LogUtil.logError("UiUtil", " getStringFromSystemProperties NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtil.logError("UiUtil", " getStringFromSystemProperties IllegalAccessException");
        } catch (InvocationTargetException e) {
            LogUtil.logError("UiUtil", " getStringFromSystemProperties InvocationTargetException");
        } catch (ClassNotFoundException e) {
            LogUtil.logError("UiUtil", " getStringFromSystemProperties ClassNotFoundException");
        }
        return value;
    }

    /**
     * 获取屏幕宽度
     *
     * @param context context
     * @return 屏幕宽度
     */
    public static int getScreenWidth(Context context) {
        if (context == null) {
            return 0;
        }
        // Pixel width from the default display's metrics, not the raw size used by
        // getScreenHeight.
        return getDisplayMetrics2(context).widthPixels;
    }

    /**
     * 设置窗口华为flag
     *
     * @param window  窗口类
     * @param enabled 是否可用 True/False
     */
    public static void setWindowHwFlags(Window window, boolean enabled) {
        if (window == null) {
            return;
        }
        // The two flags are added when enabled is false and cleared when it is true, on the
        // LayoutParamsEx wrapping this window's current attributes.
        WindowManager.LayoutParams lp = window.getAttributes();
        LayoutParamsEx ex = new LayoutParamsEx(lp);
        if (!enabled) {
            ex.addHwFlags(4096);
            ex.addHwFlags(8192);
        } else {
            ex.clearHwFlags(4096);
            ex.clearHwFlags(8192);
        }
    }

    /**
     * 根据spitmode_left、spitmode_right两个dimens值计算分屏比例
     *
     * @param act activity
     * @return 分屏比例
     */
    public static float getSplitRatio(Activity act) {
        if (act == null) {
            return 1.0F;
        }
        float splitLeftRatio = act.getResources().getDimension(DimenRes.spitmode_left);
        float splitRightRatio = act.getResources().getDimension(DimenRes.spitmode_right);
        // Share of the right-hand dimension in the sum: with left 2 and right 3 the result is 3 /
        // 5 = 0.6. getGridConfig scales both grid sides by it.
        return splitRightRatio / (splitLeftRatio + splitRightRatio);
    }

    /**
     * 拉起恢复弹窗
     *
     * @param isFirstLaunchPermission 是否是第一次启动权限申请
     * @param activity                activity
     */
    public static void showRestoreDialog(boolean isFirstLaunchPermission, Context activity) {
        // Targets an activity in another package by explicit class name.
        Intent intent = new Intent();
        intent.setClassName("com.huawei.localBackup",
            "com.huawei.android.backup.base.activity.RestoreFromInternalDialogActivity");
        // FLAG_ACTIVITY_NEW_TASK is needed because the caller may pass a context that is not an
        // Activity.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("isShowReminder", isFirstLaunchPermission);
        // The report that follows runs after this call whatever its outcome.
        SafeActivityUtils.startActivitySafely(activity, intent, "UiUtil");
        //上报跳转至恢复对话框事件
        BackupReportUtils.reportPnameEvent(activity, "RestoreDialog");
    }

    /**
     * 启动轮询子服务
     *
     * @param context context
     */
    public static void startPollingBackupService(Context context) {
        if (context == null) {
            return;
        }

        // The service is started only for storage types that allow polling and, for types 3 and 8,
        // only while charging with enough power.
        if (!canPollBackup()) {
            LogUtil.logInfo("UiUtil", "isStartPollingBackupService !isCharging...");
            return;
        }
        Intent intent = new Intent();
        // 如果是service组件，必须显式调用
        intent.setClassName(context, PollingAutoBackupService.class.getName());
        context.startService(intent);
        LogUtil.logInfo("UiUtil", "PollingAutoBackupService startService");
    }

    /**
     * 停止轮询后台服务
     *
     * @param context context
     */
    public static void stopPollingBackupService(Context context) {
        if (context == null) {
            return;
        }

        // Stops the service only if it is found running, looked up by its fully qualified class
        // name; when it is already stopped nothing happens.
        boolean isStarted = BackupUtil.isServiceRunning(context,
            "com.huawei.android.backup.base.schedule.PollingAutoBackupService");

        if (isStarted) {
            Intent intent = new Intent();
            // 如果是service组件，必须显式调用
            intent.setClassName(context, PollingAutoBackupService.class.getName());
            context.stopService(intent);
            LogUtil.logInfo("UiUtil", "PollingAutoBackupService stopService");
        }
    }

    /**
     * 获取当前Android的TopActivityComponent
     *
     * @return ComponentName
     */
    public static ComponentName getTopActivityComponent() {
        ComponentName topActivity;
        // The first visible task is taken as the top one; null comes back when there are none or
        // that entry is null, so callers must check for null.
        List<ActivityManager.RunningTaskInfo> runningTasks = ActivityManagerEx.getVisibleTasks();
        if (runningTasks == null || runningTasks.isEmpty()) {
            LogUtil.logInfo("UiUtil", "runningTasks is null");
            return null;
        } else {
            ActivityManager.RunningTaskInfo runningTaskInfo = runningTasks.get(0);
            if (runningTaskInfo == null) {
                LogUtil.logInfo("UiUtil", "runningTaskInfo is null ");
                return null;
            } else {
                topActivity = runningTaskInfo.topActivity;
                LogUtil.logInfo("UiUtil", "runningTaskInfo.topActivity = " + topActivity);
            }
        }
        return topActivity;
    }

    /**
     * 判断第三个存储路径是否存在
     *
     * @return 是否存在
     */
    public static boolean hasSignature() {
        // True when the third entry, index 2, of the storage path array is non-null; the array is
        // cloned before indexing.
        String[] mountPaths = StorageVolumeUtil.getStoragePathsWithInternal(HwBackupBaseApplication.getInstance()).clone();
        return mountPaths[2] != null;
    }

    /**
     * 隐藏软键盘
     *
     * @param view view
     */
    public static void hideSoftInput(View view) {
        if (view == null) {
            return;
        }
        // The input method service comes from the view's own context; flag 0 asks for the keyboard
        // to be hidden whether it was shown explicitly or not.
        Object inputService = view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (!(inputService instanceof InputMethodManager)) {
            return;
        }
        ((InputMethodManager) inputService).hideSoftInputFromWindow(view.getApplicationWindowToken(), 0);
    }

    /**
     * 隐藏activity窗口的软键盘
     *
     * @param activity activity
     */
    public static void hideSoftInput(Activity activity) {
        if (activity == null || activity.getWindow() == null) {
            return;
        }
        // Uses the decor view, so the whole window's token is used; see hideSoftInput(View).
        hideSoftInput(activity.getWindow().getDecorView());
    }

    /**
     * 隐藏底部导航栏
     *
     * @param window 窗口
     */
    public static void hideBottomUiMenu(Window window) {
        if (window == null) {
            LogUtil.logError("UiUtil", "hideBottomUiMenu window is null");
            return;
        }
        View decorView = window.getDecorView();
        // Existing flags are kept; sticky immersive mode lets a swipe show the navigation bar
        // briefly before it hides again.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility()
            | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
    }

    /**
     * 是否允许轮询轮询Backup流程
     *
     * @return true/false
     */
    public static boolean canPollBackup() {
        // Reads the current backup storage type from the "config_info" store.
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        ConfigStore configStore = new ConfigStore(context, "config_info");
        int curBackupStorageType = configStore.getInt("cur_backupstoragetype");
        LogUtil.logInfoArgs("UiUtil", "curBackupStorageType = ", curBackupStorageType);
        // Types 3 and 8 depend on BatteryHelper.isChargingAndPowerOk, type 4 always allows
        // polling, and every other type refuses it.
        if (curBackupStorageType == 3 || curBackupStorageType == 8) {
            return BatteryHelper.isChargingAndPowerOk(context);
        } else if (curBackupStorageType == 4) {
            return true;
        } else {
            LogUtil.logInfo("UiUtil", "It may be the other type");
        }
        return false;
    }

    /**
     * 校验密码状态
     */
    public static void verifyPasswordState() {
        LogUtil.logInfo("UiUtil", "checkPasswordState start");
        ConfigStore configStore = null;
        try {
            configStore = new ConfigStore(HwBackupBaseApplication.getInstance(), "config_info");
        } catch (IllegalStateException e) {
            LogUtil.logError("UiUtil", "get sp error");
            // A store that cannot be created stops the check: the exception is logged and rethrown
            // to the caller.
            throw e;
        }
        String encryptedKeyStore = configStore.getString("encrypt_pwkey");
        // The stored IV is handed to AesHandler before the decrypt call below, so the key is
        // decrypted together with the IV stored beside it.
        AesHandler.setIv(configStore.getString("encrypt_keystore_iv"));
        String decryptKeyStore = AesHandler.decryptPassword(encryptedKeyStore, false);
        // When the key cannot be decrypted, every encryption-related entry is removed together. This
        // way no partial encryption setting is left behind. The user suffix goes too, but only with
        // a stored key: the password of storage 9 is kept in CustUiCache, which set the suffix.
        if (decryptKeyStore == null) {
            configStore.remove("encrypt_enable");
            configStore.remove("encrypt_pwkey");
            configStore.remove("encrypt_keystore_iv");
            configStore.remove("encrypt_salt");
            configStore.remove("is_setted_mate_encrypt_media");
            configStore.remove("is_mate_encrypt_media");
            if (!TextUtils.isEmpty(encryptedKeyStore)) {
                FileHelper.setUserSuffix(null);
            }
        }
        LogUtil.logInfoArgs("UiUtil", "checkPasswordState end, decryptKeyStore == null?", decryptKeyStore == null);
    }

    /**
     * 判断应用模块是否可用
     *
     * @param appModule applist page app module
     * @return module for support status
     */
    public static boolean isAppAvailable(AppModule appModule) {
        if (appModule == null) {
            return false;
        }
        // Only this one package title is gated; every other module is available.
        if ("com.huawei.meetime".equals(appModule.getTitle())) {
            boolean isInstalled = isPackageInstalled(HwBackupBaseApplication.getInstance(), appModule.getTitle());
            // That module needs isChinaRegion() and then either an installed package or a module
            // not marked deleted; outside that region it is never available.
            if (VersionJudgment.isChinaRegion() && (isInstalled || !appModule.isDeleted())) {
                return true;
            } else {
                return false;
            }
        }
        return true;
    }

    /**
     * 停止轮询
     *
     * @param context context
     */
    public static void maybeStopPolling(Context context) {
        // Nothing happens unless the polling service is running.
        if (!BackupUtil.isServiceRunning(context, "com.huawei.android.backup.base.schedule.PollingAutoBackupService")) {
            return;
        }
        ConfigStore configStore = new ConfigStore(context, "config_info");
        int curBackupStorageType = configStore.getInt("cur_backupstoragetype");
        LogUtil.logInfoArgs("UiUtil", "curBackupStorageType = ", curBackupStorageType);
        // Only storage type 8 stops the service here; polling for other types keeps running.
        if (curBackupStorageType == 8) {
            UiUtil.stopPollingBackupService(context);
        }
    }

    /**
     * 是否是不支持的ark app
     *
     * @param appModule appModule
     * @return 是否是不支持的ark app true/false
     */
    public static boolean isArkAppUnsupported(AppModule appModule) {
        if (appModule == null) {
            return false;
        }

        boolean isSupportArkApp = ArkHelpUtil.isArkSupported();
        boolean isArkApp = ArkHelpUtil.isArkApp(HwBackupBaseApplication.getInstance(), appModule.getTitle());
        // The condition reads (!isSupportArkApp && lastModified > 0) || isArkApp. A device without
        // support rejects any module with a positive lastModified as well as any ark app; a
        // supported device checks ark apps against the version range.
        if (!isSupportArkApp && appModule.getLastModified() > 0 || isArkApp) {
            if (!isSupportArkApp) {
                LogUtil.logInfo("UiUtil", "ark app, devices do not support");
                return true;
            } else {
                long arkMinVersion = ArkHelpUtil.getArkMinVersion();
                long arkCurrentVersion = ArkHelpUtil.getArkCurrentVersion();
                LogUtil.logInfoArgs("UiUtil", "arkMinVersion = ", arkMinVersion, ", arkMaxVersion = ", arkCurrentVersion);
                long arkAppVersion = appModule.getLastModified();
                // getLastModified serves as the app version here: with min 10 and current 20,
                // version 25 or 5 is unsupported, and 10 through 20 is accepted.
                if (arkAppVersion > arkCurrentVersion || arkAppVersion < arkMinVersion) {
                    LogUtil.logInfo("UiUtil", "ark app, appVersion do not support");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * 检测某个App是否安装
     *
     * @param context     context
     * @param packageName appId
     * @return 是否已经安装
     */
    public static boolean isPackageInstalled(Context context, String packageName) {
        if (context == null || TextUtils.isEmpty(packageName)) {
            return false;
        }
        PackageInfo packageInfo = null;
        try {
            // Only existence matters; NameNotFoundException leaves packageInfo null and gives
            // false.
            packageInfo = context.getPackageManager().getPackageInfo(packageName, PackageManager.GET_CONFIGURATIONS);
        } catch (PackageManager.NameNotFoundException ex) {
            packageInfo = null;
        }
        return packageInfo != null;
    }

    /**
     * 判断是否是支持的emui版本
     *
     * @return 判断是否是否支持
     */
    public static boolean isUnsupportedEmui() {
        // Returns false when any of isEmui30, isEmui305, isEmui40 or isEmui50 is true, and true on
        // every other version.
        boolean isEMUI = true;
        if (WidgetBuilder.isEmui30() || WidgetBuilder.isEmui305() || WidgetBuilder.isEmui40() ||
            WidgetBuilder.isEmui50()) {
            isEMUI = false;
            LogUtil.logInfo("UiUtil", "EMUI version IS CORRECT");
        }
        return isEMUI;
    }

    /**
     * 儿童模式开启返回true
     *
     * @param context 设置activity
     * @return True/False
     */
    public static boolean isChildModeEnabled(Context context) {
        if (context == null) {
            return false;
        }
        // A missing secure setting "childmode_status" counts as 0; only exactly 1 means on.
        int childmode = Settings.Secure.getInt(context.getContentResolver(), "childmode_status", 0);
        return 1 == childmode;
    }

    /**
     * 判断点击位置区域
     *
     * @param view view
     * @param x    点击位置x坐标
     * @param y    点击位置y坐标
     * @return view点击位置区域 True/False
     */
    public static boolean isPointInView(View view, float x, float y) {
        if (view == null) {
            return false;
        }
        int[] viewLocationInScreen = new int[2];
        // x and y must be screen coordinates, such as MotionEvent.getRawX and getRawY, because the
        // rectangle is built from getLocationOnScreen.
        view.getLocationOnScreen(viewLocationInScreen);
        RectF outerRect = new RectF(viewLocationInScreen[0], viewLocationInScreen[1],
            viewLocationInScreen[0] + view.getWidth(), viewLocationInScreen[1] + view.getHeight());
        // RectF.contains includes left and top but excludes right and bottom: a 50 x 40 view at
        // (100, 200) contains (149, 239) but not (150, 239).
        return outerRect.contains(x, y);
    }

    /**
     * 是否不是EMUI5.0设备
     *
     * @return True/False
     */
    public static boolean isNotEmui50Device() {
        return !isEmui50Device;
    }

    /**
     * 获取缓存的机型类型
     *
     * @return 缓存的机型类型
     */
    public static int getCachedMateType() {
        return cachedMateType;
    }

    /***
     * 判断设备是否是深色主题
     *
     * @return True/False
     */
    public static boolean isDarkTheme() {
        Context context = HwBackupBaseApplication.getInstance().getApplicationContext();
        boolean isDarkTheme = false;
        // From Q on, night mode is read from uiMode bits 5 and 6 (1-based), that is
        // Configuration.UI_MODE_NIGHT_NO (16) clear and UI_MODE_NIGHT_YES (32) set; the
        // "persist.deep.theme_0" property equal to "dark" counts too.
        if (BuildVersionUtils.isAndroidQOrLater()) {
            int uiMode = context.getResources().getConfiguration().uiMode;
            LogUtil.logDebugArgs("UiUtil", "uiMode toBinaryString=", Integer.toBinaryString(uiMode));
            int uiModeIndex5 = getBitAt(uiMode, 5);
            int uiModeIndex6 = getBitAt(uiMode, 6);
            LogUtil.logDebugArgs("UiUtil", "uiModeIndex5=", uiModeIndex5, ";uiModeIndex6=", uiModeIndex6);
            if ((uiModeIndex5 == 0 && uiModeIndex6 == 1)
                || "dark".equals(BackupSystemProperties.getProperty("persist.deep.theme_0"))) {
                isDarkTheme = true;
            }
        } else {
            // Before Q only the property decides.
            String darkModeStatus = BackupSystemProperties.getProperty("persist.deep.theme_0");
            isDarkTheme = "dark".equals(darkModeStatus);
        }
        return isDarkTheme;
    }

    /**
     * 判断手机是否展开，只有在可折叠屏手机上才有效。
     *
     * @return 手机是否展开
     */
    public static boolean isFoldExpanded() {
        boolean isFoldable = HwFoldScreenManagerEx.isFoldable();
        boolean expanded = false;
        int displayMode = 0;
        // Only foldable devices are queried; a SecurityException leaves displayMode at 0.
        if (isFoldable) {
            try {
                displayMode = HwFoldScreenManagerEx.getDisplayMode();
            } catch (SecurityException e) {
                LogUtil.logError("UiUtil", "fail to getDisplayMode");
            }
        }
        // Display modes 1 and 7 count as expanded; any other value, the default 0 included, does
        // not.
        if (displayMode == 1 || displayMode == 7) {
            expanded = true;
        }
        return expanded;
    }

    /**
     * 防止连续触发事件
     *
     * @param eventValue 事件标识
     * @return 是否重复
     */
    public static boolean isRapidRepeat(int eventValue) {
        long currentEventTime = System.currentTimeMillis();
        // Example: event 5 at t=1000 and again at t=1500 gives delay 500 < 800, a repeat; event 6
        // at t=1700 gives 200 < 300, also a repeat; event 6 at t=2600 gives 900, not a repeat.
        long delay = currentEventTime - lastEventTime;
        // The timestamp is updated on every call, including calls judged a repeat, so a steady
        // stream of taps closer than the window keeps being rejected.
        lastEventTime = currentEventTime;
        if (eventValue != lastEventValue) {
            lastEventValue = eventValue;
            // Switching to another event uses the shorter 300 ms window. A zero or negative delay,
            // as after a clock change, never counts as a repeat.
            return delay > 0 && delay < 300L;
        }
        return delay > 0 && delay < 800L;
    }

    /**
     * 是否为可折叠屏平板展开状态
     *
     * @return True/False
     */
    public static boolean isFoldableInFlatMode() {
        if (!HwFoldScreenManagerEx.isFoldable()) {
            return false;
        }
        // Same mode test as isFoldExpanded, but no SecurityException is caught and getDisplayMode
        // is called twice.
        return HwFoldScreenManagerEx.getDisplayMode() == 1
            || HwFoldScreenManagerEx.getDisplayMode() == 7;
    }

    /**
     * 是否HarmonyOs
     *
     * @return True/False
     */
    public static boolean isHarmonyOs() {
        try {
            // NoSuchMethodError and NoClassDefFoundError are Errors rather than Exceptions, so
            // they need their own catches for builds whose BuildEx lacks getOsBrand or is absent.
            // Every path except an exact "harmony" brand returns false.
            return "harmony".equals(BuildEx.getOsBrand());
        } catch (NoSuchMethodError error) {
            LogUtil.logInfo("UiUtil", "isHarmonyOS NoSuchMethodError");
            return false;
        } catch (NoClassDefFoundError error) {
            LogUtil.logInfo("UiUtil", "isHarmonyOS NoClassDefFoundError");
            return false;
        } catch (Exception error) {
            LogUtil.logInfo("UiUtil", "isHarmonyOS occur exception");
            return false;
        }
    }

    /**
     * 是否支持HarmonyOs
     *
     * @return True/False
     */
    public static boolean isHarmonyOsFeatureEnabled() {
        // Needs both the brand check and the "hw_sc.build.os.enable" property read through
        // ReflectionHelper, which defaults to false.
        return isHarmonyOs()
            && ReflectionHelper.getBooleanValue("hw_sc.build.os.enable", false);
    }

    /**
     * 转换为LinearLayout的LayoutParams
     *
     * @param basebutton LayoutParams
     * @return result
     */
    public static LinearLayout.LayoutParams toLinearParams(ViewGroup.LayoutParams basebutton) {
        // Returns null for params of any other layout type.
        return asLinearLayoutParams(basebutton);
    }

    /**
     * 是否是平板
     *
     * @return 是否是平板
     */
    public static boolean isTablet() {
        // Only the exact value "tablet" of ro.build.characteristics matches; a missing property
        // reads as "default".
        String deviceType = SystemPropertiesEx.get("ro.build.characteristics", "default");
        return "tablet".equals(deviceType);
    }

    /**
     * 是否平板横屏或折叠屏展开
     *
     * @param context context
     * @return True/False
     */
    public static boolean isTabletLandscape(Context context) {
        // context is dereferenced only when isTablet() is true. The second half equals
        // isFoldExpanded(), which already returns false on non-foldable devices.
        return (isTablet() && context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE)
            || (HwFoldScreenManagerEx.isFoldable() && isFoldExpanded());
    }

    /**
     * 调整CP3XML布局按钮
     *
     * @param context   activity
     * @param cpView    CP3XML布局
     * @param layoutId  按钮所在布局的id
     * @param buttonId  第一个按钮id
     * @param buttonId2 第二个按钮id
     */
    public static void adjustButtonLayout(Context context, View cpView, int layoutId, int buttonId, int buttonId2) {
        if (context == null || cpView == null) {
            return;
        }
        // Both ids must name HwButton views inside cpView, or the casts throw.
        final HwButton firstButton = (HwButton) ViewUtils.findChildView(cpView, buttonId);
        final HwButton secondButton = (HwButton) ViewUtils.findChildView(cpView, buttonId2);
        // The work is posted to run after the next layout pass, so getMeasuredWidth holds a real
        // value; the buttons found now are captured for that run.
        cpView.post(new Runnable() {
            @Override
            public void run() {
                ViewGroup.LayoutParams layoutParams1 = firstButton.getLayoutParams();
                ViewGroup.LayoutParams layoutParams2 = secondButton.getLayoutParams();
                LinearLayout.LayoutParams params1 = UiUtil.toLinearParams(layoutParams1);
                LinearLayout.LayoutParams params2 = UiUtil.toLinearParams(layoutParams2);
                if (params1 == null || params2 == null) {
                    return;
                }
                CharSequence text1 = firstButton.getText();
                CharSequence text2 = secondButton.getText();
                Paint paint1 = firstButton.getPaint();
                Paint paint2 = secondButton.getPaint();
                float textWidth2 = paint2.measureText(String.valueOf(text2));
                float textWidth1 = paint1.measureText(String.valueOf(text1));
                // An empty first label returns early, which also keeps the division below from
                // dividing by zero.
                if (text1.length() == 0) {
                    return;
                }
                // Example: first button measured 400 px, padding 24 + 24, gap 12, label "Cancel"
                // 120 px over 6 characters, so 20 px each: maxWidth = 400 - (48 + 12 + 20) = 320.
                int textMeasureWidth = (int) Math.ceil(textWidth1 / text1.length());
                int lineWidth = context.getResources().getDimensionPixelOffset(DimenRes.emui_dimens_element_horizontal_middle);
                int padding = firstButton.getPaddingStart() + firstButton.getPaddingEnd();
                int maxWidth = firstButton.getMeasuredWidth() - (padding + lineWidth + textMeasureWidth);
                // The container with id layoutId inside cpView must be a LinearLayout.
                LinearLayout linearLayout = (LinearLayout) ViewUtils.findChildView(cpView, layoutId);
                // If either label is at least maxWidth, the buttons stack vertically with
                // lineWidth below the first and above the second; otherwise they sit side by side
                // with lineWidth after the first and before the second. Both labels are tested
                // against the first button's width.
                if (textWidth1 >= maxWidth || textWidth2 >= maxWidth) {
                    linearLayout.setOrientation(LinearLayout.VERTICAL);
                    params1.setMargins(0, 0, 0, lineWidth);
                    params2.setMargins(0, lineWidth, 0, 0);
                    firstButton.setLayoutParams(params1);
                    secondButton.setLayoutParams(params2);
                } else {
                    linearLayout.setOrientation(LinearLayout.HORIZONTAL);
                    params1.setMarginEnd(lineWidth);
                    firstButton.setLayoutParams(params1);
                    params2.setMarginStart(lineWidth);
                    secondButton.setLayoutParams(params2);
                }
            }
        });
    }

    /**
     * 修改menuItem内容
     *
     * @param item       menuItem
     * @param titleResId 字符串
     * @param drawable   图标
     * @param checked    是否钩选
     */
    public static void setMenuItem(MenuItem item, int titleResId, Drawable drawable, boolean checked) {
        // A null drawable skips the whole update, title and checked state included.
        if (item == null || drawable == null) {
            return;
        }
        item.setTitle(titleResId);
        item.setIcon(drawable);
        item.setChecked(checked);
    }

    /**
     * 修改华为定制menuItem内容
     *
     * @param item       menuItem
     * @param titleResId 字符串
     * @param drawable   图标
     * @param colorResId 颜色资源id
     */
    public static void setCustomMenuItem(HwCustomMenuItem item, int titleResId, Drawable drawable, int colorResId) {
        if (item == null || drawable == null) {
            return;
        }
        item.setTitle(titleResId);
        item.setIcon(drawable);
        // The title colour is a ColorStateList read from the application's resources, not from the
        // item's own context.
        item.setTitleColor(HwBackupBaseApplication.getInstance().getResources().getColorStateList(colorResId));
    }

    /**
     * 设置控件Alpha
     *
     * @param view  控件
     * @param alpha alpha值
     */
    public static void setViewAlpha(View view, float alpha) {
        if (view != null) {
            view.setAlpha(alpha);
        }
    }

    /**
     * 获取字体缩放比例
     *
     * @param context context
     * @return 字体缩放比例
     */
    public static float getFontScale(Context context) {
        // Returns 1.0, meaning no scaling, when there is no context or no configuration.
        if (context == null) {
            return 1.0F;
        }
        Resources resources = context.getResources();
        if (resources == null || resources.getConfiguration() == null) {
            return 1.0F;
        }
        return resources.getConfiguration().fontScale;
    }

    /**
     * 设置华为CardView背景颜色
     *
     * @param context context
     * @param cardView CardView
     */
    public static void setCardBackground(Context context, HwAdvancedCardView cardView) {
        // The card changes only when isHarmonyOsFeatureEnabled() is true and the device is not a
        // TV.
        if (!isHarmonyOsFeatureEnabled() || isTvDevice()) {
            return;
        }
        if (context == null || context.getResources() == null || cardView == null) {
            return;
        }
        // Resolved by its full name with package and type inside the string; 0 means the colour
        // does not exist on this system and the card is left as it is.
        final int backgroundId = context.getResources().getIdentifier("androidhwext:color/emui_card_panel_bg",
            null, null);
        if (backgroundId != 0) {
            cardView.e(SecurityColorUtils.getColor(context, backgroundId));
        }
    }

    /**
     * 获取自定义view的LayoutParams
     *
     * @param visualFocus LayoutParams
     * @return LinearLayoutParams
     */
    public static LinearLayout.LayoutParams asLinearLayoutParams(ViewGroup.LayoutParams visualFocus) {
        if (visualFocus instanceof LinearLayout.LayoutParams) {
            return (LinearLayout.LayoutParams) visualFocus;
        }
        return null;
    }

    /**
     * 获取每个app图标
     *
     * @param packageName packageName
     * @param defaultIcon 获取失败时返回的图标
     * @return app图标
     **/
    public static Drawable getAppIcon(String packageName, Drawable defaultIcon) {
        // The framework default app icon is returned only for an empty packageName; a failed
        // lookup returns defaultIcon instead, which may be null.
        Drawable appIcon = Resources.getSystem().getDrawable(android.R.drawable.sym_def_app_icon);
        if (TextUtils.isEmpty(packageName)) {
            return appIcon;
        }
        Drawable defIcon = defaultIcon;
        Context context = HwBackupBaseApplication.getInstance();
        PackageManager pm = context.getPackageManager();
        // The package mapped to "calendarSeting" is swapped for the one mapped to "calendar"
        // before the lookup, so both show the same icon.
        if (BackupConstant.getPackageNameMap().get("calendarSeting").equals(packageName)) {
            packageName = BackupConstant.getPackageNameMap().get("calendar");
        }
        try {
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            defIcon = packageInfo.applicationInfo.loadIcon(pm);
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("UiUtil", " getAppIcon NameNotFoundException");
        } catch (Exception e) {
            LogUtil.logError("UiUtil", " getAppIcon Exception");
        }
        return defIcon;
    }

    /**
     * 获取每个app应用名
     *
     * @param context     context
     * @param packageName packageName
     * @return 应用名
     */
    public static String getAppLabel(Context context, String packageName) {
        // "" is returned when the context or name is missing or the package cannot be read;
        // getAppName treats "" as failure.
        String appName = "";
        if (context == null || TextUtils.isEmpty(packageName)) {
            return appName;
        }
        try {
            PackageManager pm = context.getPackageManager();
            PackageInfo packageInfo = pm.getPackageInfo(packageName, 0);
            appName = packageInfo.applicationInfo.loadLabel(pm).toString();
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("UiUtil", " getAppLabel NameNotFoundException");
        } catch (Exception e) {
            LogUtil.logError("UiUtil", " getAppLabel Exception");
        }
        return appName;
    }

    /**
     * 获取应用版本号
     *
     * @param context     context
     * @param packageName packageName
     * @return 版本号
     */
    public static int getAppVersionCode(Context context, String packageName) {
        // 0 stands for unknown: null input or a failed lookup. The int versionCode field is used.
        int versionCode = 0;
        if (context == null || TextUtils.isEmpty(packageName)) {
            return versionCode;
        }
        try {
            versionCode = context.getPackageManager().getPackageInfo(packageName,
                PackageManager.GET_CONFIGURATIONS).versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("UiUtil", " getAppVersionCode NameNotFoundException");
        } catch (Exception e) {
            LogUtil.logError("UiUtil", " getAppVersionCode Exception");
        }
        return versionCode;
    }

    /**
     * 设置ActionBar不显示分割线
     *
     * @param actionBar actionBar
     * @return 是否设置成功
     */
    public static boolean hideActionBarSplitLine(ActionBar actionBar) {
        boolean isSet = false;
        if (actionBar == null) {
            return false;
        }
        Class<?> actionBarClass = actionBar.getClass();
        try {
            // DISPLAY_HW_NO_SPLIT_LINE is read as a public static int from the runtime ActionBar
            // class or its supertypes; getInt(null) works only for static fields.
            // setDisplayOptions(int) replaces the whole option set with this single value.
            actionBar.setDisplayOptions(actionBarClass.getField("DISPLAY_HW_NO_SPLIT_LINE").getInt(null));
            isSet = true;
        } catch (IllegalAccessException e) {
            LogUtil.logError("UiUtil", "IllegalAccessException");
        } catch (IllegalArgumentException e) {
            LogUtil.logError("UiUtil", "IllegalArgumentException");
        } catch (NoSuchFieldException e) {
            LogUtil.logError("UiUtil", "NoSuchFieldException");
        }
        return isSet;
    }

    /**
     * 获取指定位的值（从1开始计数）
     *
     * @param value    数值
     * @param position 位置
     * @return 该位的值
     */
    public static int getBitAt(int value, int position) {
        int shift = position - 1;
        // shift is position - 1: for value 33 (binary 100001) and position 6, (33 & 32) >> 5 = 1,
        // and position 1 tests bit 0. At position 32 a set bit gives -1, because 1 << 31 is
        // negative and >> keeps the sign.
        return (value & 1 << shift) >> shift;
    }

    /**
     * 获取首次提醒标题，华为与荣耀使用不同文本
     *
     * @param activity app Context
     * @return first notification title
     */
    public static String getFirstNotifyTitle(Context activity) {
        if (activity == null) {
            return "";
        }
        // Type 0 picks the base string; any other value from getMateType picks the _honor variant.
        if (getMateType(activity) == 0) {
            return activity.getString(StringIds2.hwmate_first_notify_title);
        }
        return activity.getString(StringIds2.hwmate_first_notify_title_honor);
    }

    /**
     * 获取EMUI版本号
     *
     * @param context app Context
     * @return EMUI版本号
     */
    public static String EmuiVersion(Context context) {
        if (context == null) {
            return "";
        }
        // Read through getSystemProperty, so "" when the property is unavailable.
        return getSystemProperty(context, "ro.build.version.emui");
    }

    /**
     * 获取手机型号，是华为手机还是荣耀手机
     *
     * @param context context
     * @return 0:华为手机
     * 1:荣耀手机
     */
    public static int getMateType(Context context) {
        // Order: in-memory cache, then the stored "huwei_or_honor_storage" value, then 0. The
        // result is not written back to cachedMateType; only setCachedMateType fills the cache.
        int mateType = getCachedMateType();
        if (mateType != -1) {
            LogUtil.logInfoArgs("UiUtil", "return cached mateType:", mateType);
            return mateType;
        }
        if (context != null) {
            ConfigStore configStore = new ConfigStore(context, "config_info");
            mateType = configStore.getIntWithDefault("huwei_or_honor_storage", -1);
        }
        // Also reached with a null context and an empty cache.
        if (mateType == -1) {
            LogUtil.logInfo("UiUtil", "get mateType error, return 0");
            return 0;
        }
        LogUtil.logInfoArgs("UiUtil", "return sp mateType:", mateType);
        return mateType;
    }

    /**
     * 获取adapter 的合适的gridConfig
     *
     * @param activity 选择adapter的activity
     * @return GridConfig
     */
    public static GridConfig getGridConfig(Activity activity) {
        float availableWidth;
        float availableHeight;
        // Without an activity a fixed 4 x 6 grid of 228 px cells with gap 2 is stored in
        // gridConfig and returned.
        if (activity == null) {
            // 默认一行4个，共6行
            gridConfig = new GridConfig();
            GridConfig.setColumns(gridConfig, 4);
            GridConfig.setRows(gridConfig, 6);
            GridConfig.setGap(gridConfig, 2);
            GridConfig.setItemWidth(gridConfig, Math.round(228.0F));
            GridConfig.setItemHeight(gridConfig, Math.round(228.0F));
            return gridConfig;
        }
        DisplayMetrics dm = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Tablets past the split size scale both sides by getSplitRatio. Width is always the short
        // side and height the long side, whatever the orientation.
        if (isPad(activity) && isSplitScreenReached(activity)) {
            float widthRatio = getSplitRatio(activity);
            availableWidth = (dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels) * widthRatio;
            availableHeight = (dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels) * widthRatio;
        } else {
            availableWidth = (dm.widthPixels < dm.heightPixels ? dm.widthPixels : dm.heightPixels);
            availableHeight = (dm.widthPixels > dm.heightPixels ? dm.widthPixels : dm.heightPixels);
        }
        float photoWidth = activity.getResources().getDimensionPixelSize(DimenRes.pic_req_width);
        // A zero side or a zero photo width returns the previous gridConfig untouched, which is
        // null if no grid has been built yet.
        if (availableWidth == 0f || availableHeight == 0f || photoWidth == 0f) {
            return gridConfig;
        }
        // Columns and rows count how many whole photo widths fit across each side.
        int columns = (int) (availableWidth / photoWidth);
        int rows = (int) (availableHeight / photoWidth);
        gridConfig = new GridConfig();
        GridConfig.setColumns(gridConfig, columns);
        GridConfig.setRows(gridConfig, rows);
        int gap = dpToPx(activity, 4f);
        GridConfig.setGap(gridConfig, gap);
        // dpToPx(0) is 0, so no outer margin is reserved.
        float margins = dpToPx(activity, 0f) * 2;
        // Example: 1080 x 2340, photo 360 px, density 3: columns 3, rows 6, gap 12; item width
        // (1080 - 2 * 12) / 3 = 352 and item height (2340 - 5 * 12) / 6 = 380.
        float itemWidth = (availableWidth - margins - (columns - 1) * gap) / columns;
        GridConfig.setItemWidth(gridConfig, Math.round(itemWidth));
        float itemHeight = (availableHeight - margins - gap * (rows - 1)) / rows;
        GridConfig.setItemHeight(gridConfig, Math.round(itemHeight));
        return gridConfig;
    }

    /**
     * 判断是否是pad
     *
     * @param context 设置context
     * @return True/False
     */
    public static boolean isPad(Context context) {
        if (context == null) {
            return false;
        }
        Resources resources = context.getResources();
        // Comes from a boolean resource, so resource qualifiers decide; this is a different test
        // from isTablet, which reads a system property.
        return resources.getBoolean(BoolIds.Ispad);
    }

    /**
     * 判断模块对应的应用是否已安装
     *
     * @param module 模块名
     * @return 是否已安装，未知模块返回true
     */
    public static boolean isModuleAppInstalled(String module) {
        // A null module throws NullPointerException, as any switch on a null String does. Cases
        // with two packages accept either one, and any module not listed counts as installed.
        switch (module) {
            case "HiNote":
                return isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.hinote");
            case "recorder":
            case "soundrecorder":
                return isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.soundrecorder");
            case "calendar":
                return isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.hmos.calendar")
                    || isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.calendar");
            case "doc":
                return isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.hmos.filemanager")
                    || isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.filemanager");
            case "Memo":
                return isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.hmos.notepad")
                    || isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.notepad");
            case "com.huawei.hmos.hicreate":
                return isPackageInstalled(HwBackupBaseApplication.getInstance(), "com.huawei.hicreate");
            default:
                return true;
        }
    }

    /**
     * dp 转px
     *
     * @param context 上下文
     * @param dp      dp值
     * @return 像素
     */
    public static int dpToPx(Context context, float dp) {
        if (context == null) {
            return 0;
        }
        final float scale = context.getResources().getDisplayMetrics().density;
        // Rounds by adding 0.5 before truncating: 4 dp at density 3 gives 12.5, so 12; at density
        // 2.75 it gives 11.5, so 11.
        return (int) (dp * scale + 0.5F);
    }

    /**
     * 是否触发分屏
     *
     * @param activity 分屏activity
     * @return 把是否触发分屏标志位True/False
     */
    public static boolean isSplitScreenReached(Activity activity) {
        boolean reachSplitSize = false;
        if (activity == null) {
            return false;
        }
        try {
            ClassLoader activityClassLoader = activity.getClassLoader();
            if (activityClassLoader != null) {
                // Loads the split helper class reflectively and calls getDefault(activity, false)
                // and then reachSplitSize(); any failure, a null helper object included, is caught
                // and reported as false.
                Class<?> splitImplClass = activityClassLoader.loadClass("android.app.HwActivitySplitterImpl");
                Method getDefaultMethod = splitImplClass.getMethod("getDefault", Activity.class, boolean.class);
                Object objSplitResize = getDefaultMethod.invoke(splitImplClass, activity, false);
                Method reachSplitSizeMethod = objSplitResize.getClass().getMethod("reachSplitSize");
                Object splitStatus = reachSplitSizeMethod.invoke(objSplitResize);
                if (splitStatus instanceof Boolean) {
                    reachSplitSize = (boolean) splitStatus;
                }
            }
        } catch (ClassNotFoundException e) {
            LogUtil.logError("UiUtil", "ClassNotFoundException");
        } catch (NoSuchMethodException e) {
            LogUtil.logError("UiUtil", "NoSuchMethodException");
        } catch (IllegalAccessException e) {
            LogUtil.logError("UiUtil", "IllegalAccessException");
        } catch (IllegalArgumentException e) {
            LogUtil.logError("UiUtil", "IllegalArgumentException");
        } catch (InvocationTargetException e) {
            LogUtil.logError("UiUtil", "InvocationTargetException");
        } catch (Exception e) {
            LogUtil.logError("UiUtil", "Unknow Exception");
        }
        return reachSplitSize;
    }

    /**
     * 禁用状态栏部分功能
     *
     * @param context 设置context
     */
    public static void disableStatusBarFlags(Context context) {
        // Combines the ViewEx flags for indexes 0 to 4 and 6 with one fixed bit into a single mask
        // for StatusBarManagerEx.disable; enableStatusBar sends the disable-none flag through the
        // same call.
        int flags = ViewEx.getStatusBarFlag(0) |
            ViewEx.getStatusBarFlag(1) |
            ViewEx.getStatusBarFlag(2) |
            ViewEx.getStatusBarFlag(3) |
            ViewEx.getStatusBarFlag(4) | ViewEx.getStatusBarFlag(6) |
            0x400000;
        StatusBarManagerEx sm = new StatusBarManagerEx();
        sm.disable(context, flags);
    }

    /**
     * 是否允许轮询的存储类型
     *
     * @param context context
     */
    public static void enableStatusBar(Context context) {
        // Passes getDisableNoneFlag() to the same disable call used by disableStatusBarFlags.
        new StatusBarManagerEx().disable(context, StatusBarManagerEx.getDisableNoneFlag());
    }

    /**
     * 把drawable转换成bytes
     *
     * @param drawable 被转换的drawable
     * @return 转换成bytes
     */
    public static byte[] drawableToBytes(Drawable drawable) {
        if (drawable != null) {
            Bitmap bitmap = null;
            // Opaque drawables use RGB_565; anything with transparency needs ARGB_8888 to keep its
            // alpha.
            Bitmap.Config config =
                drawable.getOpacity() != PixelFormat.OPAQUE ? Bitmap.Config.ARGB_8888 : Bitmap.Config.RGB_565;
            ByteArrayOutputStream baos = null;
            try {
                // The drawable needs a positive intrinsic size: Drawable reports -1 when it has
                // none, and createBitmap rejects sizes below 1.
                bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), config);
                Canvas canvas = new Canvas(bitmap);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                drawable.draw(canvas);
                // Four bytes per pixel is only the starting capacity of the buffer; the stream
                // grows if the PNG needs more.
                int size = bitmap.getWidth() * bitmap.getHeight() * 4;
                baos = new ByteArrayOutputStream(size);
                // The quality value has no effect for lossless PNG.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
                // toByteArray copies the data before the finally block recycles the bitmap and
                // closes the stream.
                return baos.toByteArray();
            } finally {
                if (bitmap != null && !bitmap.isRecycled()) {
                    bitmap.recycle();
                }
                StreamUtils.closeStream(baos);
            }
        } else {
            // A null drawable gives an empty array, not null.
            return new byte[0];
        }
    }

    /**
     * 获取action bar的高度
     *
     * @param context 设置activity
     * @return 高度值
     */
    public static int getActionBarHeight(Context context) {
        int actionBarHeight = 0;
        if (context == null) {
            return actionBarHeight;
        }
        TypedValue tv = new TypedValue();
        // Resolves the theme's actionBarSize attribute and converts it to pixels; the height stays
        // 0 when the theme does not define it.
        if (context.getTheme().resolveAttribute(android.R.attr.actionBarSize, tv, true)) {
            actionBarHeight =
                TypedValue.complexToDimensionPixelSize(tv.data, context.getResources().getDisplayMetrics());
        }
        return actionBarHeight;
    }

    /**
     * 是否是大屏设备（平板或可折叠显示模式下的手机）
     *
     * @return True/False
     */
    public static boolean isLargeScreenDevice() {
        return isFoldableInFlatMode() || isTablet();
    }

    /**
     * 判断是否是TV设备
     *
     * @return 判断是否是TV设备True/False
     */
    public static boolean isTvDevice() {
        // From O on the property is read through SystemPropertiesEx, before O through the hidden
        // SystemProperties class; only the exact value "tv" counts.
        String deviceType = Build.VERSION.SDK_INT >= Build.VERSION_CODES.O ? SystemPropertiesEx.get(
            "ro.build.characteristics", "default") :
            SystemProperties.get("ro.build.characteristics", "default");
        return "tv".equals(deviceType);
    }

    /**
     * 获取用户协议版本号
     *
     * @param context context
     * @return version
     */
    public static int getAgreementVersion(Context context) {
        if (context == null) {
            // 1 is the fallback for a null context, no PackageManager or no metadata bundle. If
            // metadata exists without "agreement_version", Bundle.getInt returns 0, so the result
            // is 0.
            return 1;
        }
        int agreementVersion = 1;
        try {
            PackageManager pm = context.getPackageManager();
            if (pm == null) {
                return 1;
            }
            ApplicationInfo info = pm.getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            if (info != null && info.metaData != null) {
                agreementVersion = info.metaData.getInt("agreement_version");
            }
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("UiUtil", "getAgreementVersion error NameNotFound");
        }
        LogUtil.logInfoArgs("UiUtil", "getAgreementVersion version = ", agreementVersion);
        return agreementVersion;
    }

    /**
     * 是否是TV模式
     *
     * @param context 设置activity
     * @return TV模式True/False
     */
    public static boolean isTvMode(Context context) {
        if (context == null) {
            return false;
        }
        Object uimode = context.getSystemService(Context.UI_MODE_SERVICE);
        if (uimode instanceof UiModeManager) {
            // Mode type 4 is Configuration.UI_MODE_TYPE_TELEVISION. Unlike isTvDevice, this asks
            // the running UI mode, not a build property.
            if (((UiModeManager) context.getSystemService(Context.UI_MODE_SERVICE)).getCurrentModeType() == 4) {
                LogUtil.logInfo("UiUtil", "Running on a TV Device");
                return true;
            } else {
                LogUtil.logInfo("UiUtil", "Running on a non-TV Device");
            }
        } else {
            return false;
        }
        return false;
    }

    /**
     * 判断是否是rtl语言，如阿拉伯语
     *
     * @return 是否是阿拉伯语True/False
     */
    public static boolean isRtlLocale() {
        String arLocale = "ar-eg";
        String faLocale = "fa-ir";
        String currentLocale = LanguageUtil.getPrimaryLocale();
        // Only these two locale tags match, ignoring case; other right-to-left languages, or
        // Arabic in other regions, return false.
        return arLocale.equalsIgnoreCase(currentLocale) || faLocale.equalsIgnoreCase(currentLocale);
    }

    /**
     * 设置checkBox样式
     *
     * @param context context
     * @param checkBox checkBox
     */
    public static void setCheckBoxStyle(Context context, CheckBox checkBox) {
        if (context == null || checkBox == null) {
            return;
        }
        // Below O, or when the "btn_check_emui_ignore" drawable of the "androidhwext" package is
        // missing (id 0), the check box keeps its current button.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            int backgroundId;
            Resources resources = context.getResources();
            backgroundId = resources.getIdentifier("btn_check_emui_ignore", "drawable", "androidhwext");
            if (backgroundId != 0) {
                checkBox.setButtonDrawable(resources.getDrawable(backgroundId, context.getTheme()));
            }
        }
    }

    /**
     * 是否启用华为着色
     *
     * @return true/false
     */
    public static boolean isHwTintEnabled() {
        // Above P this is always true; on P and below it depends on the "ro.config.hw_tint"
        // property, false when absent.
        return BackupSystemProperties.getBooleanProperty("ro.config.hw_tint", false)
            || Build.VERSION.SDK_INT > Build.VERSION_CODES.P;
    }

    /**
     * 把bytes转换成drawable
     *
     * @param bytes bytes
     * @return drawable
     */
    public static Drawable bytesToDrawable(byte[] bytes) {
        Drawable drawable;
        if (bytes != null) {
            // decodeByteArray returns null for data that is not a decodable image, which gives a
            // drawable with no bitmap; null input gives an empty drawable too.
            Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
            drawable = new BitmapDrawable(bitmap);
        } else {
            drawable = new BitmapDrawable();
        }
        return drawable;
    }

    /**
     * 设置控件宽度为match_parent
     *
     * @param activity activity
     * @param view     控件
     */
    public static void setFullWidth(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // The view must already have layout params; only the width changes, to MATCH_PARENT.
        ViewGroup.LayoutParams layoutParamsSubtitle = view.getLayoutParams();
        layoutParamsSubtitle.width = ViewGroup.LayoutParams.MATCH_PARENT;
        view.setLayoutParams(layoutParamsSubtitle);
    }

    /**
     * 设置列表展示的宽度
     *
     * @param activity activity
     * @param view view
     */
    public static void setWidthByScreen(Activity activity, View view) {
        if (activity == null || view == null) {
            return;
        }
        // Android Q及以上不调整
        if (BuildVersionUtils.isAndroidQOrLater()) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        boolean isPortraitScreen = isPortrait(activity);

        // Portrait: half the short side, e.g. 540 for a 1080 x 2340 screen. Landscape: a third of
        // the long side on tablets (780) and half on phones (1170).
        int width = getScreenWidth(activity) > getScreenHeight(activity)
            ? getScreenHeight(activity) : getScreenWidth(activity);
        layoutParams.width = width / 2;
        if (!isPortraitScreen) {
            width = getScreenWidth(activity) > getScreenHeight(activity)
                ? getScreenWidth(activity) : getScreenHeight(activity);
            boolean is2PanePadMode = isPad(activity);
            if (is2PanePadMode) {
                layoutParams.width = width / 3;
            } else {
                layoutParams.width = width / 2;
            }
        }
        view.setLayoutParams(layoutParams);
    }

    /**
     * 转化时间戳
     *
     * @return TimeString
     */
    public static String getTimestampString() {
        // The fixed English locale keeps the digits ASCII, and the pattern has no spaces or
        // colons, so the result can sit inside a file name.
        String datePattern = "yyyy-MM-dd_HH-mm-ss-SSS";
        long currentTimeMillis = System.currentTimeMillis();
        Date date = new Date(currentTimeMillis);
        SimpleDateFormat format = new SimpleDateFormat(datePattern, Locale.ENGLISH);
        return TimeFormatUtils.formatDate(date, format);
    }

    /**
     * 保存mate类型
     *
     * @param mateType mateType
     */
    public static void setCachedMateType(int mateType) {
        // Written only here; getMateType reads it first and skips the stored lookup when it is not
        // -1.
        UiUtil.cachedMateType = mateType;
    }

    /**
     * 获取模块对应的应用名
     *
     * @param module      模块名
     * @param defaultName 获取失败时的名称
     * @return 应用名
     */
    public static String getAppName(String module, String defaultName) {
        // Only modules listed in BackupConstant.getNameModules() are looked up; null, unlisted
        // modules, an unknown package and an empty label all return defaultName.
        if (module == null || !BackupConstant.getNameModules().contains(module)) {
            return defaultName;
        }
        String packageName = BackupConstant.getPackageNameMap().get(module);
        String label = getAppLabel(HwBackupBaseApplication.getInstance().getApplicationContext(), packageName);
        if (label.isEmpty()) {
            return defaultName;
        }
        return label;
    }

    /**
     * 设置图片控件大小
     *
     * @param activity activity
     * @param view     图片控件
     */
    public static void setImageSize(Activity activity, View view) {
        if (activity == null || view == null) {
            LogUtil.logInfo("UiUtil", "activity or imageView is null");
            return;
        }
        // Makes the view a square of getDialogWidth pixels; a width of 0 or less leaves it
        // unchanged.
        int imageWidth = getDialogWidth(activity);
        if (imageWidth <= 0) {
            LogUtil.logInfo("UiUtil", "imageWidth = 0");
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        layoutParams.width = imageWidth;
        layoutParams.height = imageWidth;
        view.setLayoutParams(layoutParams);
    }

    /**
     * 获取空间不足提示文本
     *
     * @param type 类型
     * @return 提示文本
     */
    public static String getMemoryNotEnoughMsg(int type) {
        // Types 1 to 4 each map to their own message; every other value gets the generic reselect
        // text and is logged.
        String message;
        if (type == 1) {
            message = HwBackupBaseApplication.getInstance().getString(StringIds2.error_reboot_alert);
        } else if (type == 2) {
            message = HwBackupBaseApplication.getInstance().getString(StringIds2.no_enough_intra_memory);
        } else if (type == 3) {
            message = HwBackupBaseApplication.getInstance().getString(StringIds2.no_enough_memory);
        } else if (type == 4) {
            message = HwBackupBaseApplication.getInstance().getString(StringIds2.no_enough_memory_otg);
        } else {
            message = HwBackupBaseApplication.getInstance().getString(StringIds2.noEnoughSpace_reSelect);
            LogUtil.logInfo("UiUtil", "getExecuteMemoryNotEnoughMsg");
        }
        return message;
    }

    /**
     * 设置屏幕方向，大屏设备不限制方向，其余固定竖屏
     *
     * @param activity activity
     */
    public static void setScreenOrientation(Activity activity) {
        if (activity == null) {
            return;
        }
        // Large screens, a flat foldable or a tablet, may rotate freely; every other device is
        // locked to portrait.
        if (isLargeScreenDevice()) {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
        } else {
            activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        }
    }

    /**
     * 获取主题属性对应的字符串
     *
     * @param context context
     * @param attrId  主题属性
     * @return 字符串
     */
    public static String getThemeString(Context context, int attrId) {
        TypedValue value = new TypedValue();
        // context must be non-null and attrId must resolve to a string resource: an unresolved
        // attribute leaves resourceId 0, and getString then throws Resources.NotFoundException.
        context.getTheme().resolveAttribute(attrId, value, true);
        return context.getResources().getString(value.resourceId);
    }

    /**
     * 设置LinearLayout中控件的top
     *
     * @param view      设置的view
     * @param topMargin top值
     */
    public static void setViewTopMargin(View view, int topMargin) {
        if (view == null) {
            return;
        }
        ViewGroup.LayoutParams layoutParams = view.getLayoutParams();
        // Other layout-param types are ignored, unlike setTopMargin, which casts.
        if (layoutParams instanceof LinearLayout.LayoutParams) {
            LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) layoutParams;
            params.setMargins(params.leftMargin, topMargin, params.rightMargin, params.bottomMargin);
            view.setLayoutParams(layoutParams);
        }
    }

    /**
     * 跳转到网络设置页面
     *
     * @param activity 当前activity
     */
    public static void jumpToNetSettings(Activity activity) {
        if (activity == null) {
            LogUtil.logError("UiUtil", "jumpToNetSettingPage: activity == null.");
            return;
        }
        Intent jump = new Intent();
        // From O on the wireless settings screen is opened with the extra "use_emui_ui" flag;
        // earlier releases open the main settings screen.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            jump.setAction(Settings.ACTION_WIRELESS_SETTINGS);
            jump.putExtra("use_emui_ui", true);
        } else {
            jump.setAction(Settings.ACTION_SETTINGS);
        }
        String sharedUserID = "";
        try {
            PackageManager package1 = activity.getPackageManager();
            String package2 = activity.getPackageName();
            PackageInfo packageInfo = package1.getPackageInfo(package2, PackageManager.GET_ACTIVITIES);
            // sharedUserId is null when the manifest declares none; a failed lookup sends ""
            // instead.
            sharedUserID = packageInfo.sharedUserId;
        } catch (PackageManager.NameNotFoundException e) {
            LogUtil.logError("UiUtil", "getPackageInfo NameNotFoundException");
        } catch (RuntimeException e) {
            LogUtil.logError("UiUtil", "getPackageInfo RuntimeException");
        }
        jump.putExtra("uid", sharedUserID);
        SafeActivityUtils.startActivitySafely(activity, jump, "UiUtil");

    }

    /**
     * px转sp
     *
     * @param context context
     * @param px      px值
     * @return sp值
     */
    public static int pxToSp(Context context, float px) {
        // scaledDensity includes the user's font scale: 42 px at 3.0 gives 14.5, so 14 sp. context
        // must be non-null.
        return (int) (px / context.getResources().getDisplayMetrics().scaledDensity + 0.5F);
    }

    /**
     * 是否使用TV布局
     *
     * @return TV设备True/False
     */
    public static boolean isTvLayout() {
        // Same as isTvDevice: a build property check, not the running UI mode that isTvMode asks
        // for.
        return isTvDevice();
    }

    /**
     * Android P上设置文本方向，见setTextDirectionAnyRtl
     *
     * @param textView 文本
     */
    public static void fixTextDirection(TextView textView) {
        setTextDirectionAnyRtl(textView);
    }

    /**
     * 适配列表项的详情文本方向，见setTextDirectionAnyRtl
     *
     * @param textView 文本
     */
    public static void adaptTextView(TextView textView) {
        setTextDirectionAnyRtl(textView);
    }

    /**
     * 设置文本换行样式，见setTextBreakStrategy
     *
     * @param textView 文本
     */
    public static void applyTextStyle(TextView textView) {
        setTextBreakStrategy(textView);
    }

    /**
     * 修改华为定制menuItem内容，见setCustomMenuItem
     *
     * @param item       menuItem
     * @param titleResId 字符串
     * @param drawable   图标
     * @param colorResId 颜色资源id
     */
    public static void setMenuItemStyle(HwCustomMenuItem item, int titleResId, Drawable drawable, int colorResId) {
        setCustomMenuItem(item, titleResId, drawable, colorResId);
    }

    /**
     * 获取模块对应的应用名，见getAppName
     *
     * @param module      模块名
     * @param defaultName 获取失败时的名称
     * @return 应用名
     */
    public static String getAppLabelOrDefault(String module, String defaultName) {
        return getAppName(module, defaultName);
    }

    /**
     * 缩小按钮字号直到文本可以完整显示，见adjustTextSizeToFit
     *
     * @param context context
     * @param button  按钮
     */
    public static void autoSizeText(Context context, TextView button) {
        adjustTextSizeToFit(context, button);
    }

    /**
     * 隐藏底部导航栏，见hideBottomUiMenu
     *
     * @param window 窗口
     */
    public static void hideBottomNavigation(Window window) {
        hideBottomUiMenu(window);
    }

    /**
     * 设置窗口华为flag，见setWindowHwFlags
     *
     * @param window  窗口类
     * @param enabled false添加flag，true清除flag
     */
    public static void updateWindowFlags(Window window, boolean enabled) {
        setWindowHwFlags(window, enabled);
    }

    /**
     * 设置ActionBar不显示分割线，见hideActionBarSplitLine
     *
     * @param actionBar actionBar
     * @return 是否设置成功
     */
    public static boolean setNoSplitLine(ActionBar actionBar) {
        return hideActionBarSplitLine(actionBar);
    }

    /**
     * 获取cp3布局id，见getCp3LayoutId
     *
     * @param context    context
     * @param layoutName 布局名称
     * @param defaultId  默认布局id
     * @return 布局id
     */
    public static int getLayoutId(Context context, String layoutName, int defaultId) {
        return getCp3LayoutId(context, layoutName, defaultId);
    }

    /**
     * 获取存储空间不足提示文本，见getMemoryNotEnoughMsg
     *
     * @param type 类型
     * @return 提示文本
     */
    public static String getStorageErrorMessage(int type) {
        return getMemoryNotEnoughMsg(type);
    }

    /**
     * 检测某个App是否安装，见isPackageInstalled
     *
     * @param context     context
     * @param packageName 包名
     * @return 是否已经安装
     */
    public static boolean isAppInstalled(Context context, String packageName) {
        return isPackageInstalled(context, packageName);
    }

    /**
     * 判断模块对应的应用是否已安装，见isModuleAppInstalled
     *
     * @param module 模块名
     * @return 是否已安装，未知模块返回true
     */
    public static boolean isFeatureAppInstalled(String module) {
        return isModuleAppInstalled(module);
    }

    /**
     * 判断模块是否可用：对应的应用已安装，见isModuleAppInstalled
     *
     * @param module 模块名
     * @return 是否可用，未知模块返回true
     */
    public static boolean isModuleSupported(String module) {
        // Same result as isFeatureAppInstalled; both forward to isModuleAppInstalled, so unknown
        // modules count as supported and a null module throws.
        return isModuleAppInstalled(module);
    }

    /**
     * 是否处于特殊模式（儿童模式），见isChildModeEnabled
     *
     * @param context context
     * @return True/False
     */
    public static boolean isSpecialMode(Context context) {
        return isChildModeEnabled(context);
    }

    /**
     * 防止连续点击，见isRapidRepeat
     *
     * @param eventValue 事件标识
     * @return 是否忽略本次点击
     */
    public static boolean shouldIgnoreClick(int eventValue) {
        // Shares the static timing state with every other isRapidRepeat caller, so taps on
        // different screens affect one another.
        return isRapidRepeat(eventValue);
    }

    /**
     * 设置按钮宽度，见setWidthByScreen
     *
     * @param activity activity
     * @param button   按钮
     */
    public static void setButtonWidth(Activity activity, View button) {
        setWidthByScreen(activity, button);
    }

    /**
     * 设置列表宽度为match_parent，见setFullWidth
     *
     * @param activity activity
     * @param listView 列表
     */
    public static void adjustListWidth(Activity activity, View listView) {
        setFullWidth(activity, listView);
    }

    /**
     * 页面布局是否随屏幕方向重新加载：只有平板按方向使用不同布局
     *
     * @param activity activity
     * @return True/False
     */
    public static boolean needReloadLayout(Activity activity) {
        // True for tablets per the Ispad resource; the current orientation is not read here.
        return isPad(activity);
    }

    /**
     * activity是否正在结束或已销毁，此时不再响应点击
     *
     * @param activity activity
     * @return True/False
     */
    public static boolean isActivityBusy(Activity activity) {
        // A null activity counts as busy, so callers skip their work.
        return activity == null || activity.isFinishing() || activity.isDestroyed();
    }

    /**
     * 屏幕方向跟随传感器
     *
     * @param activity activity
     */
    public static void setOrientationDependOnSensor(Activity activity) {
        if (activity == null) {
            return;
        }
        // Rotation follows the physical orientation sensor, unlike setScreenOrientation, which
        // locks phones to portrait.
        activity.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
    }

    /**
     * 全屏显示窗口：隐藏状态栏和底部导航栏
     *
     * @param window 窗口
     */
    public static void setFullScreenWindow(Window window) {
        if (window == null) {
            LogUtil.logError("UiUtil", "setFullScreenWindow window is null");
            return;
        }
        // FLAG_FULLSCREEN hides the status bar at window level; showSystemBars clears only view
        // flags, so this window flag stays set.
        window.addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        hideBottomUiMenu(window);
    }

    /**
     * 隐藏状态栏和导航栏（沉浸式，滑动时临时显示）
     *
     * @param activity activity
     */
    public static void hideSystemBars(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Adds SYSTEM_BARS_HIDDEN_FLAGS to the existing flags, so light-bar flags set elsewhere
        // survive.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() | SYSTEM_BARS_HIDDEN_FLAGS);
    }

    /**
     * 恢复显示状态栏和导航栏，撤销hideSystemBars
     *
     * @param activity activity
     */
    public static void showSystemBars(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // Clears exactly the three flags hideSystemBars adds and keeps every other flag.
        decorView.setSystemUiVisibility(decorView.getSystemUiVisibility() & ~SYSTEM_BARS_HIDDEN_FLAGS);
    }

    /**
     * 重新布局页面内容，用于设置布局或配置变化之后
     *
     * @param activity activity
     */
    public static void refreshLayout(Activity activity) {
        if (activity == null) {
            return;
        }
        View decorView = activity.getWindow().getDecorView();
        // requestLayout schedules a new measure and layout of the whole window, and invalidate a
        // redraw.
        decorView.requestLayout();
        decorView.invalidate();
    }

    /**
     * 执行页面回到前台：任务进行中保持屏幕常亮
     *
     * @param activity activity
     */
    public static void onActivityResumed(Activity activity) {
        if (activity == null) {
            return;
        }
        // Pair with onActivityPaused: the keep-screen-on flag stays set until it is cleared there.
        activity.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 执行页面进入后台：撤销onActivityResumed的屏幕常亮
     *
     * @param activity activity
     */
    public static void onActivityPaused(Activity activity) {
        if (activity == null) {
            return;
        }
        // Clears the flag whether or not onActivityResumed set it.
        activity.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 启动自动备份：显式拉起轮询备份服务，由服务检查备份条件
     *
     * @param context context
     */
    public static void startAutoBackup(Context context) {
        if (context == null) {
            return;
        }
        // Unlike startPollingBackupService, neither canPollBackup nor a running-service check is
        // made; the service is started on every call.
        Intent intent = new Intent();
        // 如果是service组件，必须显式调用
        intent.setClassName(context, PollingAutoBackupService.class.getName());
        context.startService(intent);
        LogUtil.logInfo("UiUtil", "startAutoBackup: PollingAutoBackupService startService");
    }

}
