// Stand-in for the UI kit's image button dimen R holder (imagebuttonres): the app's resource ids (src/main/res/values/uikit.xml).
package imagebuttonres;

import app.ids.R;

public final class DeviceUtils {
    public static final int hwimagebutton_circle_default_width = R.dimen.hwimagebutton_circle_default_width;
    public static final int hwimagebutton_circle_default_height = R.dimen.hwimagebutton_circle_default_height;
    public static final int hwimagebutton_circle_default_icon_width = R.dimen.hwimagebutton_circle_default_icon_width;
    public static final int hwimagebutton_circle_default_icon_height = R.dimen.hwimagebutton_circle_default_icon_height;
    public static final int hwimagebutton_circle_large_width = R.dimen.hwimagebutton_circle_large_width;
    public static final int hwimagebutton_circle_large_height = R.dimen.hwimagebutton_circle_large_height;
    public static final int hwimagebutton_circle_large_icon_width = R.dimen.hwimagebutton_circle_large_icon_width;
    public static final int hwimagebutton_circle_large_icon_height = R.dimen.hwimagebutton_circle_large_icon_height;
    public static final int hwimagebutton_circle_small_width = R.dimen.hwimagebutton_circle_small_width;
    public static final int hwimagebutton_circle_small_height = R.dimen.hwimagebutton_circle_small_height;
    public static final int hwimagebutton_circle_small_icon_width = R.dimen.hwimagebutton_circle_small_icon_width;
    public static final int hwimagebutton_circle_small_icon_height = R.dimen.hwimagebutton_circle_small_icon_height;
    public static final int hwimagebutton_waiting_alpha = R.dimen.hwimagebutton_waiting_alpha;

    private DeviceUtils() {
    }
}
