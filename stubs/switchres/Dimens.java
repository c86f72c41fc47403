// Stand-in for the UI kit's switch dimen R holder (switchres): the app's resource ids (src/main/res/values/uikit.xml).
package switchres;

import app.ids.R;

public final class Dimens {
    public static final int hwswitch_focus_status_horizontal = R.dimen.hwswitch_focus_status_horizontal;
    public static final int hwswitch_focus_status_stroke_width = R.dimen.hwswitch_focus_status_stroke_width;
    public static final int hwswitch_focus_status_vertical = R.dimen.hwswitch_focus_status_vertical;
    public static final int hwswitch_min_width = R.dimen.hwswitch_min_width;

    private Dimens() {
    }
}
