/*
 * Changes how views describe themselves to accessibility services by installing a
 * View.AccessibilityDelegate whose onInitializeAccessibilityNodeInfo first lets the default
 * implementation fill the node and then overrides selected flags, the class name or actions. A
 * view holds one delegate, so each helper replaces any delegate an earlier call installed, and
 * only the last call on a view takes effect. Values such as the checked or enabled flag are
 * captured when the delegate is created, so the helper has to be called again whenever that state
 * changes.
 */
package app.backup;

import android.view.View;
import android.view.accessibility.AccessibilityNodeInfo;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import app.ids.StringIds2;

import app.util3.LogUtil;

public class AccessibilityUtils {
    /**
     * Keeps the node's default text and properties but reports it as not clickable and removes the
     * click action, so services offer no activation on it.
     */
    public static void setHeadingRole(View view) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo nodeInfo) {
                if (view == null || nodeInfo == null) {
                    return;
                }
                // The default fill must run first; the setters after it overwrite the clickable
                // flag and action list it produced.
                super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                nodeInfo.setClickable(false);
                nodeInfo.removeAction(AccessibilityNodeInfo.AccessibilityAction.ACTION_CLICK);
            }
        });
    }

    /**
     * The checked value is fixed when the delegate is created; after the view's state flips, call
     * this again or the old state keeps being announced.
     */
    public static void setCheckedState(View view, final boolean checked) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                if (view == null || accessibilityNodeInfo == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                accessibilityNodeInfo.setCheckable(true);
                accessibilityNodeInfo.setChecked(checked);
            }
        });
    }

    /**
     * Reports a tap target without long-press: clickable is forced true while both the
     * long-clickable flag and the long-click action are removed.
     */
    public static void setClickableAction(View view) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                if (view == null || accessibilityNodeInfo == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                accessibilityNodeInfo.setClickable(true);
                accessibilityNodeInfo.setLongClickable(false);
                // removeAction can throw IllegalStateException; it is only logged, so the flags
                // set above still apply.
                try {
                    accessibilityNodeInfo.removeAction(AccessibilityNodeInfo.ACTION_LONG_CLICK);
                } catch (IllegalStateException e) {
                    LogUtil.logError("AccessibilityUtils", "removeAction illegal");
                }
            }
        });
    }

    /**
     * Marks the node checkable without touching its checked flag, so the checked value the view
     * reports by default is kept.
     */
    public static void setCheckableOnly(View view) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                if (view == null || accessibilityNodeInfo == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                accessibilityNodeInfo.setCheckable(true);
            }
        });
    }

    /**
     * Overrides the default, so even a view that normally reports itself checkable, such as a
     * compound button, is not announced as one.
     */
    public static void disableCheckable(View view) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo nodeInfo) {
                if (view == null || nodeInfo == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                nodeInfo.setCheckable(false);
            }
        });
    }

    /**
     * Produces the same node changes as setCheckableOnly.
     */
    public static void enableCheckable(View view) {
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo nodeInfo) {
                if (view == null || nodeInfo == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                nodeInfo.setCheckable(true);
            }
        });
    }

    /**
     * Presents any view as plain enabled text: the class name becomes TextView and both click
     * flags are cleared, whatever the view itself would report.
     */
    public static void setTextViewRole(View view) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo accessibilityNodeInfo) {
                if (view == null || accessibilityNodeInfo == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(view, accessibilityNodeInfo);
                accessibilityNodeInfo.setClassName(TextView.class.getName());
                accessibilityNodeInfo.setEnabled(true);
                accessibilityNodeInfo.setClickable(false);
                accessibilityNodeInfo.setLongClickable(false);
            }
        });
    }

    /**
     * Describes the show/hide password toggle by the action a tap does: "Show password" while the
     * password is hidden, "Hide password" while it is shown.
     *
     * @param button the toggle
     * @param visible whether the password is shown
     */
    public static void setToggleDescription(ImageButton button, boolean visible) {
        if (button == null) {
            return;
        }
        // The text is resolved once from the flag passed in; nothing updates it when the toggle is
        // tapped, so callers set it again after each change.
        button.setContentDescription(button.getContext().getString(
            visible ? StringIds2.talkback_hide_password : StringIds2.talkback_show_password));
    }

    /**
     * Reports the show/hide password toggle as a button that can be tapped but not long-pressed.
     */
    public static void initToggleButton(ImageButton button) {
        if (button == null) {
            return;
        }
        button.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo nodeInfo) {
                if (view == null || nodeInfo == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                // Using Button as the class name makes services announce a button role even though
                // the widget is an ImageButton.
                nodeInfo.setClassName(Button.class.getName());
                nodeInfo.setClickable(true);
                nodeInfo.setLongClickable(false);
            }
        });
    }

    /**
     * Reports a layout that acts as a button as an enabled button.
     */
    public static void enableView(View view) {
        setButtonState(view, true);
    }

    /**
     * Reports a layout that acts as a button as a disabled button.
     */
    public static void disableView(View view) {
        setButtonState(view, false);
    }

    /**
     * Clickable follows enabled, so disableView gives enabled=false and clickable=false and the
     * node offers no tap, while enableView sets both to true.
     */
    private static void setButtonState(View view, final boolean enabled) {
        if (view == null) {
            return;
        }
        view.setAccessibilityDelegate(new View.AccessibilityDelegate() {
            @Override
            public void onInitializeAccessibilityNodeInfo(View view, AccessibilityNodeInfo nodeInfo) {
                if (view == null || nodeInfo == null) {
                    return;
                }
                super.onInitializeAccessibilityNodeInfo(view, nodeInfo);
                nodeInfo.setClassName(Button.class.getName());
                nodeInfo.setEnabled(enabled);
                nodeInfo.setClickable(enabled);
            }
        });
    }
}
