/*
 * Holds one resource id constant, named icon.
 */
package app.ids;

public final class IconIds {
    public static final int icon = 2131689472;
}
