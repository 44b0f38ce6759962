package com.cybenex.app.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * A pop-up of a fixed width shown under a view, with a pointer (an arrow image in the menu's
 * colour) above the middle of that view. The pop-up is kept on the screen; a touch outside it
 * dismisses it.
 */
public class PointerPopupWindow extends PopupWindow {

    /** Where the pop-up stands against its anchor: DEFAULT centres it under the anchor. */
    public enum AlignMode {
        DEFAULT
    }

    private final ImageView pointer;
    private final FrameLayout content;
    private AlignMode alignMode = AlignMode.DEFAULT;

    public PointerPopupWindow(Context context, int width) {
        super(width, ViewGroup.LayoutParams.WRAP_CONTENT);
        LinearLayout container = new LinearLayout(context);
        container.setOrientation(LinearLayout.VERTICAL);
        pointer = new ImageView(context);
        container.addView(pointer, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        content = new FrameLayout(context);
        container.addView(content, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT));
        super.setContentView(container);
        // A background lets a touch outside the pop-up dismiss it.
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setOutsideTouchable(true);
    }

    /** The pop-up's own view, shown under the pointer. */
    @Override
    public void setContentView(View contentView) {
        if (content == null) {
            // PopupWindow's constructor sets no view; the container is set in this constructor.
            super.setContentView(contentView);
            return;
        }
        content.removeAllViews();
        content.addView(contentView);
    }

    /** The pointer's image, tinted with the colour (#RRGGBB) when one is given. */
    public void setPointerImageDrawable(Drawable drawable, String color) {
        if (drawable == null) {
            pointer.setImageDrawable(null);
            return;
        }
        Drawable tinted = drawable.mutate();
        if (!TextUtils.isEmpty(color)) {
            tinted.setColorFilter(Color.parseColor(color), PorterDuff.Mode.SRC_IN);
        }
        pointer.setImageDrawable(tinted);
    }

    public void setAlignMode(AlignMode alignMode) {
        this.alignMode = alignMode;
    }

    /** Shows the pop-up under the anchor, with the pointer over the anchor's middle. */
    public void showAsPointer(View anchor) {
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int screenWidth = anchor.getResources().getDisplayMetrics().widthPixels;
        int width = getWidth() > 0 ? Math.min(getWidth(), screenWidth) : screenWidth;
        int anchorMiddle = location[0] + anchor.getWidth() / 2;
        int left = 0;
        if (alignMode == AlignMode.DEFAULT) {
            left = Math.max(0, Math.min(anchorMiddle - width / 2, screenWidth - width));
        }
        Drawable arrow = pointer.getDrawable();
        int arrowWidth = arrow == null ? 0 : Math.max(arrow.getIntrinsicWidth(), 0);
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) pointer.getLayoutParams();
        params.leftMargin = Math.max(0, Math.min(anchorMiddle - left - arrowWidth / 2, width - arrowWidth));
        pointer.setLayoutParams(params);
        showAtLocation(anchor, Gravity.TOP | Gravity.START, left, location[1] + anchor.getHeight());
    }
}
