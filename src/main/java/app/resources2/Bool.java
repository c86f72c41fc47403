/*
 * Holds two int identifiers for boolean resources, read by name.
 */
package app.resources2;

public final class Bool
{
    public static final int emui_stroke_enable = 2131034117;
    public static final int hwadvancedcardview_click_enable = 2131034118;

    public Bool() {
    }
}
