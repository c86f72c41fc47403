// Stand-in for the system's HwPopupWindow (huawei.android.widget): a plain PopupWindow.
package huawei.android.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.PopupWindow;

public class HwPopupWindow extends PopupWindow {
    public HwPopupWindow() {
        super();
    }

    public HwPopupWindow(Context context) {
        super(context);
    }

    public HwPopupWindow(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public HwPopupWindow(View contentView, int width, int height) {
        super(contentView, width, height);
    }
}
