/*
 * Holds int constants used as attribute identifiers. Their names cover card look and padding, font
 * loading, and a set of hw-prefixed options for blur, click, focus, hover, shadow and sizing
 * effects. Fields are declared in name order, and their values rise in that same order with gaps.
 * Nothing here is computed or changes at run time; other code reads the fields by name.
 */
package app.resources2;

/**
 * Every field is a constant variable, so referencing classes copy its value when they are
 * compiled. Changing a number here reaches them only after they are rebuilt too.
 */
public final class Attr
{
    /**
     * alpha sorts before every other name here and has the lowest value in the class.
     */
    public static final int alpha = 2130968619;
    /**
     * The seven card fields take consecutive values, from 2130968673 up to 2130968679 for
     * cardViewStyle.
     */
    public static final int cardBackgroundColor = 2130968673;
    public static final int cardCornerRadius = 2130968674;
    public static final int cardElevation = 2130968675;
    public static final int cardMaxElevation = 2130968676;
    public static final int cardPreventCornerOverlap = 2130968677;
    public static final int cardUseCompatPadding = 2130968678;
    public static final int cardViewStyle = 2130968679;
    /**
     * contentPadding and its four side variants are also consecutive, one apart, in the order
     * Bottom, Left, Right, Top.
     */
    public static final int contentPadding = 2130968737;
    public static final int contentPaddingBottom = 2130968738;
    public static final int contentPaddingLeft = 2130968739;
    public static final int contentPaddingRight = 2130968740;
    public static final int contentPaddingTop = 2130968741;
    /**
     * The font values are not all consecutive: font and fontProviderAuthority are two apart, and
     * so are fontProviderQuery and fontStyle.
     */
    public static final int font = 2130968829;
    public static final int fontProviderAuthority = 2130968831;
    public static final int fontProviderCerts = 2130968832;
    public static final int fontProviderFetchStrategy = 2130968833;
    public static final int fontProviderFetchTimeout = 2130968834;
    public static final int fontProviderPackage = 2130968835;
    public static final int fontProviderQuery = 2130968836;
    public static final int fontStyle = 2130968838;
    public static final int fontVariationSettings = 2130968839;
    public static final int fontWeight = 2130968840;
    /**
     * The hw-prefixed fields start here, and their values jump by more than one in several places;
     * hwAutoSizeStepGranularity to hwBarAutoWidth, for example, is 2130968852 to 2130968858, a
     * step of six.
     */
    public static final int hwAdvancedCardViewClickAnimationEnable = 2130968849;
    public static final int hwAdvancedCardViewStyle = 2130968850;
    public static final int hwAutoSizeMinTextSize = 2130968851;
    public static final int hwAutoSizeStepGranularity = 2130968852;
    public static final int hwBarAutoWidth = 2130968858;
    public static final int hwBarWidth = 2130968859;
    public static final int hwBgColor = 2130968860;
    public static final int hwBgEndColor = 2130968861;
    public static final int hwBgStartColor = 2130968862;
    public static final int hwBlurAlpha = 2130968863;
    public static final int hwBlurEffectEnable = 2130968864;
    public static final int hwBlurEnable = 2130968865;
    public static final int hwBlurOffsetX = 2130968866;
    public static final int hwBlurOffsetY = 2130968867;
    public static final int hwBlurRadius = 2130968868;
    public static final int hwBlurWidth = 2130968869;
    public static final int hwClickAnimationEnabled = 2130968882;
    public static final int hwClickEffectAlpha = 2130968884;
    public static final int hwClickEffectColor = 2130968885;
    public static final int hwClickEffectCornerRadius = 2130968886;
    public static final int hwClickEffectForceDoScaleAnim = 2130968887;
    public static final int hwClickEffectMaxRecScale = 2130968888;
    public static final int hwClickEffectMinRecScale = 2130968889;
    public static final int hwClickEffectStyle = 2130968890;
    public static final int hwColumnEnabled = 2130968892;
    public static final int hwFlickerColor = 2130968916;
    public static final int hwFlickerEnable = 2130968917;
    public static final int hwFocusGradientFocusedElevation = 2130968918;
    public static final int hwFocusGradientFocusedMaxScale = 2130968919;
    public static final int hwFocusGradientLinearLayoutStyle = 2130968920;
    public static final int hwFocusGradientNormalElevation = 2130968921;
    public static final int hwFocusedDrawable = 2130968925;
    public static final int hwFocusedElevationEnabled = 2130968926;
    public static final int hwFocusedGradientAnimEnabled = 2130968927;
    public static final int hwFocusedItemClickAnimEnabled = 2130968928;
    public static final int hwFocusedPathColor = 2130968929;
    public static final int hwFocusedPathPadding = 2130968930;
    public static final int hwFocusedScaleAnimEnabled = 2130968932;
    public static final int hwForceClipRoundCorner = 2130968934;
    public static final int hwFromXDelta = 2130968935;
    public static final int hwFromYDelta = 2130968936;
    public static final int hwHoveredDrawable = 2130968942;
    public static final int hwHoveredZoomScale = 2130968943;
    /**
     * From hwHoveredZoomScale at 2130968943 to here at 2130969003 the gap is sixty, so no id in
     * this class can be found by adding a fixed offset to another.
     */
    public static final int hwSensitivityMode = 2130969003;
    public static final int hwShadowEnabled = 2130969004;
    public static final int hwShadowSize = 2130969005;
    public static final int hwSizeMode = 2130969009;
    public static final int hwTextCursorColor = 2130969016;
    public static final int hwToXDelta = 2130969020;
    public static final int hwToYDelta = 2130969021;
    public static final int hwWidgetStyle = 2130969022;
    /**
     * ttcIndex is last and highest, 365 above hwWidgetStyle.
     */
    public static final int ttcIndex = 2130969387;

    /**
     * The class keeps no instance state, so an instance gives access only to the same static
     * fields.
     */
    public Attr() {
    }
}
