/*
 * An accessibility delegate reports click and long-click actions as handled without performing
 * them, and passes every other action to the default handling.
 */
package app.login;

import android.os.Bundle;
import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;

public class NoActionAccessibilityDelegate extends View.AccessibilityDelegate {
    @Override
    public boolean performAccessibilityAction(View host, int action, Bundle args) {
        switch (action) {
        case AccessibilityNodeInfo.ACTION_LONG_CLICK:
        case AccessibilityNodeInfo.ACTION_CLICK:
            // Falling through to return true tells the accessibility service that the action was
            // handled.
            break;
        default:
            return super.performAccessibilityAction(host, action, args);
        }

        return true;
    }
}
