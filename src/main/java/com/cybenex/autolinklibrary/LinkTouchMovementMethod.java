/*
 * Follows one TouchableSpan from press to release. ACTION_DOWN finds the span under the finger,
 * marks it pressed and selects its text. A move off that span releases it. ACTION_UP clicks it
 * before releasing, and any other action releases it without a click.
 */
package com.cybenex.autolinklibrary;

import android.text.Layout;
import android.text.Selection;
import android.text.Spannable;
import android.text.method.LinkMovementMethod;
import android.view.MotionEvent;
import android.widget.TextView;

/**
 * Lets the TouchableSpans of a text view show as pressed while touched and receive the tap.
 */
public class LinkTouchMovementMethod extends LinkMovementMethod {

    private TouchableSpan pressedSpan;

    @Override
    public boolean onTouchEvent(TextView textView, Spannable spannable, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                pressedSpan = getPressedSpan(textView, spannable, event);
                if (pressedSpan != null) {
                    pressedSpan.setPressed(true);
                    Selection.setSelection(spannable, spannable.getSpanStart(pressedSpan), spannable.getSpanEnd(pressedSpan));
                }
                break;
            case MotionEvent.ACTION_MOVE:
                // The spans are compared by identity. Moving onto a different span releases the
                // first one, and the new span is not pressed until the next ACTION_DOWN.
                if (pressedSpan != null && getPressedSpan(textView, spannable, event) != pressedSpan) {
                    release(spannable);
                }
                break;
            default:
                if (pressedSpan != null) {
                    if (event.getAction() == MotionEvent.ACTION_UP) {
                        pressedSpan.onClick(textView);
                    }
                    release(spannable);
                }
                break;
        }
        // Every event is reported as handled, including touches that hit no span.
        return true;
    }

    private void release(Spannable spannable) {
        pressedSpan.setPressed(false);
        pressedSpan = null;
        Selection.removeSelection(spannable);
    }

    private TouchableSpan getPressedSpan(TextView textView, Spannable spannable, MotionEvent event) {
        // Converts the touch into layout coordinates. For example, x 120 with a total left padding
        // of 16 and scrollX 0 gives 104.
        int x = (int) event.getX() - textView.getTotalPaddingLeft() + textView.getScrollX();
        int y = (int) event.getY() - textView.getTotalPaddingTop() + textView.getScrollY();
        Layout layout = textView.getLayout();
        // Before the first layout pass there is no layout, so no span can be found.
        if (layout == null) {
            return null;
        }
        int line = layout.getLineForVertical(y);
        int offset = layout.getOffsetForHorizontal(line, x);
        TouchableSpan[] spans = spannable.getSpans(offset, offset, TouchableSpan.class);
        // When several spans cover the offset, only the first is used.
        return spans.length > 0 ? spans[0] : null;
    }
}
