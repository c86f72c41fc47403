/*
 * Declares integer identifiers for attributes as public static final int constants, one per
 * attribute name, covering alpha, several font provider settings, font style, weight and
 * variation, and a few others. The class holds no state and no behavior, so callers read these
 * values directly.
 */
package app.attr;

public final class AttrIds {

    public static final int alpha = 0x7f04002b;
    public static final int font = 0x7f0400fd;
    public static final int fontProviderAuthority = 0x7f0400ff;
    public static final int fontProviderCerts = 0x7f040100;
    public static final int fontProviderFetchStrategy = 0x7f040101;
    public static final int fontProviderFetchTimeout = 0x7f040102;
    public static final int fontProviderPackage = 0x7f040103;
    public static final int fontProviderQuery = 0x7f040104;
    public static final int fontProviderSystemFontFamily = 0x7f040105;
    public static final int fontStyle = 0x7f040106;
    public static final int fontVariationSettings = 0x7f040107;
    public static final int fontWeight = 0x7f040108;
    public static final int lStar = 0x7f0401d2;
    public static final int nestedScrollViewStyle = 0x7f04025e;
    public static final int queryPatterns = 0x7f04028f;
    public static final int shortcutMatchRequired = 0x7f0402b0;
    public static final int ttcIndex = 0x7f04032b;
}
