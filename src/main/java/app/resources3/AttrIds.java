package app.resources3;

/**
 * Attribute resource ids.
 */
public final class AttrIds {
    /**
     * ID for attr: alpha.
     */
    public static final int alpha = 2130968619;

    /**
     * ID for attr: checkableImageViewStyle.
     */
    public static final int checkableImageViewStyle = 2130968680;

    /**
     * ID for attr: coordinatorLayoutStyle.
     */
    public static final int coordinatorLayoutStyle = 2130968744;

    /**
     * ID for attr: divider.
     */
    public static final int divider = 2130968768;

    /**
     * ID for attr: dividerPadding.
     */
    public static final int dividerPadding = 2130968770;

    /**
     * ID for attr: font.
     */
    public static final int font = 2130968829;

    /**
     * ID for attr: fontProviderAuthority.
     */
    public static final int fontProviderAuthority = 2130968831;

    /**
     * ID for attr: fontProviderCerts.
     */
    public static final int fontProviderCerts = 2130968832;

    /**
     * ID for attr: fontProviderFetchStrategy.
     */
    public static final int fontProviderFetchStrategy = 2130968833;

    /**
     * ID for attr: fontProviderFetchTimeout.
     */
    public static final int fontProviderFetchTimeout = 2130968834;

    /**
     * ID for attr: fontProviderPackage.
     */
    public static final int fontProviderPackage = 2130968835;

    /**
     * ID for attr: fontProviderQuery.
     */
    public static final int fontProviderQuery = 2130968836;

    /**
     * ID for attr: fontStyle.
     */
    public static final int fontStyle = 2130968838;

    /**
     * ID for attr: fontVariationSettings.
     */
    public static final int fontVariationSettings = 2130968839;

    /**
     * ID for attr: fontWeight.
     */
    public static final int fontWeight = 2130968840;

    /**
     * ID for attr: hwAutoSizeMinTextSize.
     */
    public static final int hwAutoSizeMinTextSize = 2130968851;

    /**
     * ID for attr: hwAutoSizeStepGranularity.
     */
    public static final int hwAutoSizeStepGranularity = 2130968852;

    /**
     * ID for attr: hwBarAutoWidth.
     */
    public static final int hwBarAutoWidth = 2130968858;

    /**
     * ID for attr: hwBarWidth.
     */
    public static final int hwBarWidth = 2130968859;

    /**
     * ID for attr: hwBgColor.
     */
    public static final int hwBgColor = 2130968860;

    /**
     * ID for attr: hwBgEndColor.
     */
    public static final int hwBgEndColor = 2130968861;

    /**
     * ID for attr: hwBgStartColor.
     */
    public static final int hwBgStartColor = 2130968862;

    /**
     * ID for attr: hwBlurAlpha.
     */
    public static final int hwBlurAlpha = 2130968863;

    /**
     * ID for attr: hwBlurEnable.
     */
    public static final int hwBlurEnable = 2130968865;

    /**
     * ID for attr: hwBlurOffsetX.
     */
    public static final int hwBlurOffsetX = 2130968866;

    /**
     * ID for attr: hwBlurOffsetY.
     */
    public static final int hwBlurOffsetY = 2130968867;

    /**
     * ID for attr: hwBlurRadius.
     */
    public static final int hwBlurRadius = 2130968868;

    /**
     * ID for attr: hwBlurWidth.
     */
    public static final int hwBlurWidth = 2130968869;

    /**
     * ID for attr: hwClickAnimationEnabled.
     */
    public static final int hwClickAnimationEnabled = 2130968882;

    /**
     * ID for attr: hwColumnEnabled.
     */
    public static final int hwColumnEnabled = 2130968892;

    /**
     * ID for attr: hwFlickerColor.
     */
    public static final int hwFlickerColor = 2130968916;

    /**
     * ID for attr: hwFlickerEnable.
     */
    public static final int hwFlickerEnable = 2130968917;

    /**
     * ID for attr: hwFocusedDrawable.
     */
    public static final int hwFocusedDrawable = 2130968925;

    /**
     * ID for attr: hwFocusedElevationEnabled.
     */
    public static final int hwFocusedElevationEnabled = 2130968926;

    /**
     * ID for attr: hwFocusedGradientAnimEnabled.
     */
    public static final int hwFocusedGradientAnimEnabled = 2130968927;

    /**
     * ID for attr: hwFocusedPathColor.
     */
    public static final int hwFocusedPathColor = 2130968929;

    /**
     * ID for attr: hwFocusedPathPadding.
     */
    public static final int hwFocusedPathPadding = 2130968930;

    /**
     * ID for attr: hwFocusedScaleAnimEnabled.
     */
    public static final int hwFocusedScaleAnimEnabled = 2130968932;

    /**
     * ID for attr: hwHoveredDrawable.
     */
    public static final int hwHoveredDrawable = 2130968942;

    /**
     * ID for attr: hwHoveredZoomScale.
     */
    public static final int hwHoveredZoomScale = 2130968943;

    /**
     * ID for attr: hwSensitivityMode.
     */
    public static final int hwSensitivityMode = 2130969003;

    /**
     * ID for attr: hwShadowEnabled.
     */
    public static final int hwShadowEnabled = 2130969004;

    /**
     * ID for attr: hwShadowSize.
     */
    public static final int hwShadowSize = 2130969005;

    /**
     * ID for attr: hwSizeMode.
     */
    public static final int hwSizeMode = 2130969009;

    /**
     * ID for attr: hwTextCursorColor.
     */
    public static final int hwTextCursorColor = 2130969016;

    /**
     * ID for attr: hwWidgetStyle.
     */
    public static final int hwWidgetStyle = 2130969022;

    /**
     * ID for attr: icon.
     */
    public static final int icon = 2130969023;

    /**
     * ID for attr: indeterminateDrawable.
     */
    public static final int indeterminateDrawable = 2130969034;

    /**
     * ID for attr: keylines.
     */
    public static final int keylines = 2130969041;

    /**
     * ID for attr: layout_anchor.
     */
    public static final int layout_anchor = 2130969048;

    /**
     * ID for attr: layout_anchorGravity.
     */
    public static final int layout_anchorGravity = 2130969049;

    /**
     * ID for attr: layout_behavior.
     */
    public static final int layout_behavior = 2130969050;

    /**
     * ID for attr: layout_dodgeInsetEdges.
     */
    public static final int layout_dodgeInsetEdges = 2130969097;

    /**
     * ID for attr: layout_insetEdge.
     */
    public static final int layout_insetEdge = 2130969110;

    /**
     * ID for attr: layout_keyline.
     */
    public static final int layout_keyline = 2130969111;

    /**
     * ID for attr: popupAnimation.
     */
    public static final int popupAnimation = 2130969215;

    /**
     * ID for attr: popupAnimationStyle.
     */
    public static final int popupAnimationStyle = 2130969216;

    /**
     * ID for attr: popupAnimationnotitle.
     */
    public static final int popupAnimationnotitle = 2130969217;

    /**
     * ID for attr: popupBackground.
     */
    public static final int popupBackground = 2130969218;

    /**
     * ID for attr: progressDrawable.
     */
    public static final int progressDrawable = 2130969225;

    /**
     * ID for attr: space.
     */
    public static final int space = 2130969265;

    /**
     * ID for attr: statusBarBackground.
     */
    public static final int statusBarBackground = 2130969297;

    /**
     * ID for attr: subTabBarStyle.
     */
    public static final int subTabBarStyle = 2130969301;

    /**
     * ID for attr: subTabViewStyle.
     */
    public static final int subTabViewStyle = 2130969302;

    /**
     * ID for attr: titleColor.
     */
    public static final int titleColor = 2130969303;

    /**
     * ID for attr: titleText.
     */
    public static final int titleText = 2130969304;

    /**
     * ID for attr: ttcIndex.
     */
    public static final int ttcIndex = 2130969387;

    /**
     * ID for attr: x_radius.
     */
    public static final int x_radius = 2130969413;

    /**
     * ID for attr: y_radius.
     */
    public static final int y_radius = 2130969414;
}
