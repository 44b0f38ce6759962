/*
 * Stand-in for TutoShowcase (com.github.florent37:tutoshowcase, not served): a dimmed layer over
 * the activity holding the given content view, with a ring drawn around each target view. A tap
 * on a target runs its click listener; any tap dismisses the layer and tells the listener.
 * Written from HelpOverlayManager's calls only.
 */
package com.jallerel.network.helpoverlay;

import android.app.Activity;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public class TutoShowcase {

    public interface Listener {
        void onDismissed();
    }

    private final Activity activity;
    private final ShowcaseLayout layout;
    private final List<ViewActions> targets = new ArrayList<>();
    private Listener listener;

    private TutoShowcase(Activity activity) {
        this.activity = activity;
        this.layout = new ShowcaseLayout(activity);
    }

    public static TutoShowcase from(Activity activity) {
        return new TutoShowcase(activity);
    }

    public TutoShowcase setListener(Listener listener) {
        this.listener = listener;
        return this;
    }

    public TutoShowcase setContentView(View content) {
        if (content.getParent() instanceof ViewGroup) {
            ((ViewGroup) content.getParent()).removeView(content);
        }
        layout.addView(content);
        return this;
    }

    public TutoShowcase setFitsSystemWindows(boolean fits) {
        layout.setFitsSystemWindows(fits);
        return this;
    }

    public ViewActions on(int viewId) {
        ViewActions actions = new ViewActions(activity.findViewById(viewId));
        targets.add(actions);
        return actions;
    }

    public void show() {
        ViewGroup decor = (ViewGroup) activity.getWindow().getDecorView();
        decor.addView(layout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public void dismiss() {
        if (layout.getParent() != null) {
            ((ViewGroup) layout.getParent()).removeView(layout);
            if (listener != null) {
                listener.onDismissed();
            }
        }
    }

    /** What to show on one target view. */
    public class ViewActions {
        final View view;
        boolean circle;
        boolean border;
        View.OnClickListener onClick;

        ViewActions(View view) {
            this.view = view;
        }

        public ViewActions addCircle() {
            circle = true;
            return this;
        }

        public ViewActions withBorder() {
            border = true;
            return this;
        }

        public ViewActions onClick(View.OnClickListener listener) {
            onClick = listener;
            return this;
        }

        /** A swipe-left hint on the target: the target is outlined like a circle target. */
        public ViewActions displaySwipableLeft() {
            // The library shows an animated swipe gesture over the target; this stub only sets the
            // border flag.
            border = true;
            return this;
        }

        /** A scroll hint on the target: the target is outlined like a circle target. */
        public ViewActions displayScrollable() {
            // The library shows an animated scroll gesture over the target; this stub only sets
            // the border flag.
            border = true;
            return this;
        }

        /**
         * This stub ignores the delay and draws the ring at once; the library waits the given time
         * before showing this target's indicator.
         */
        public ViewActions delayed(int millis) {
            return this;
        }

        /**
         * The flag is ignored here and nothing animates; the library uses it to turn the
         * indicator's animation on or off.
         */
        public ViewActions animated(boolean animated) {
            return this;
        }

        public ViewActions on(int viewId) {
            return TutoShowcase.this.on(viewId);
        }

        public void show() {
            TutoShowcase.this.show();
        }

        Rect bounds() {
            int[] loc = new int[2];
            view.getLocationInWindow(loc);
            return new Rect(loc[0], loc[1], loc[0] + view.getWidth(), loc[1] + view.getHeight());
        }
    }

    private class ShowcaseLayout extends FrameLayout {
        private final Paint ring = new Paint(Paint.ANTI_ALIAS_FLAG);

        ShowcaseLayout(Context context) {
            super(context);
            setWillNotDraw(false);
            setBackgroundColor(Color.argb(200, 0, 0, 0));
            ring.setStyle(Paint.Style.STROKE);
            ring.setColor(Color.WHITE);
            ring.setStrokeWidth(4);
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            for (ViewActions target : targets) {
                if (target.view == null || !(target.circle || target.border)) continue;
                Rect r = target.bounds();
                canvas.drawCircle(r.exactCenterX(), r.exactCenterY(), Math.max(r.width(), r.height()) / 2f, ring);
            }
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getActionMasked() == MotionEvent.ACTION_UP) {
                for (ViewActions target : targets) {
                    if (target.view != null && target.onClick != null
                            && target.bounds().contains((int) event.getRawX(), (int) event.getRawY())) {
                        target.onClick.onClick(target.view);
                    }
                }
                dismiss();
            }
            return true;
        }
    }
}
