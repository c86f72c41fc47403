/*
 * Holds resource id constants for three layouts named prepare.
 */
package app.ids;

public final class LayoutIds {
    public static final int prepare = 2131820544;

    public static final int prepare_pad = 2131820545;

    public static final int prepare_small = 2131820546;
}
