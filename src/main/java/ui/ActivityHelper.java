package ui;

import android.app.Activity;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;

import app.util3.LogUtil;

/**
 * Window settings an activity applies to itself before its views are built.
 */
public class ActivityHelper {
    private static final String TAG = "ActivityHelper";

    private final Activity activity;

    public ActivityHelper(Activity activity) {
        this.activity = activity;
    }

    /**
     * How the window is laid out around a display cutout (the frame of the screen). The values are
     * those of WindowManager.LayoutParams.layoutInDisplayCutoutMode: 0 default, 1 short edges,
     * 2 never, 3 always. Below API 28 there is no cutout handling and nothing changes.
     *
     * @param mode the cutout layout mode
     */
    public void setFrameMode(int mode) {
        if (activity == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        Window window = activity.getWindow();
        if (window == null) {
            LogUtil.logError(TAG, "setFrameMode: no window");
            return;
        }
        WindowManager.LayoutParams params = window.getAttributes();
        params.layoutInDisplayCutoutMode = mode;
        window.setAttributes(params);
    }
}
