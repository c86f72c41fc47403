/*
 * A link movement method tracks the one ClickSpan under the finger across a touch sequence. Down
 * highlights that span and selects its text, and moving off it cancels the press. Up or cancel
 * clears the highlight and the selection, and pressedSpan carries the span between events. When no
 * span is pressed at that point, the event is consumed without reaching LinkMovementMethod.
 */
package app.login;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

import app.privacy.ClickSpan;

public class SpanClickMovement extends LinkMovementMethod {

    public ClickSpan pressedSpan;

    public final ClickSpan getTouchedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        final float rawX = event.getX();
        final float rawY = event.getY();
        // The view coordinates are turned into layout coordinates by subtracting padding and
        // adding scroll. For example, x=120 with 20px padding and 30px scroll becomes 130. The
        // TextView must already be laid out, because getLayout is used directly.
        int x = (int) rawX;
        int y = (int) rawY;
        x -= textView.getTotalPaddingLeft();
        y -= textView.getTotalPaddingTop();

        x += textView.getScrollX();
        y += textView.getScrollY();
        Layout layout = textView.getLayout();
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        ClickSpan realClickSpan = null;
        // The zero-length range finds spans that cover the touched character. If several overlap,
        // the first one returned is used.
        ClickSpan[] allSpans4ClickSpan = spannable.getSpans(offset, offset, ClickSpan.class);
        if (allSpans4ClickSpan.length > 0) {
            realClickSpan = allSpans4ClickSpan[0];
        }

        return realClickSpan;
    }

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        if (null == textView || null == spannable || null == event) {
            return false;
        }
        int action = event.getAction();
        if (action == MotionEvent.ACTION_DOWN) {
            pressedSpan = getTouchedSpan(textView, spannable, event);
            if (pressedSpan != null) {
                pressedSpan.setHighlighted(true);
                Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan),
                        spannable.getSpanEnd(pressedSpan));
            }
        } else if (action == MotionEvent.ACTION_MOVE) {
            ClickSpan touchedSpan = getTouchedSpan(textView, spannable, event);
            // Moving within the same span keeps the press, and moving off it cancels the highlight
            // and the selection for the rest of the gesture.
            if (pressedSpan != null && touchedSpan != pressedSpan) {
                pressedSpan.setHighlighted(false);
                pressedSpan = null;
                Selection.removeSelection(spannable);
            }
        } else {
            Selection.removeSelection(spannable);
            // Up, cancel or any other action whose press was never made or was already cancelled
            // is consumed here, so LinkMovementMethod never sees it.
            if (pressedSpan == null) {
                return true;
            }

            pressedSpan.setHighlighted(false);
            pressedSpan = null;
        }
        return super.onTouchEvent(textView, spannable, event);
    }
}
