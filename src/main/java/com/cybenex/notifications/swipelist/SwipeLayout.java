package com.cybenex.notifications.swipelist;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

/**
 * A list row that a horizontal drag slides open: its last child (the surface) moves aside and
 * uncovers the bottom view of the edge it is dragged from. Released past half the bottom view's
 * width it opens, otherwise it springs back closed.
 */
public class SwipeLayout extends FrameLayout {

    /** LayDown: the bottom view stays put under the surface; PullOut: it slides in with it. */
    public enum ShowMode {LayDown, PullOut}

    /** The edge whose bottom view a drag uncovers (the surface moves away from it). */
    public enum DragEdge {Left, Right}

    public enum Status {Close, Middle, Open}

    public interface SwipeListener {
        void onOpen(SwipeLayout layout);

        void onClose(SwipeLayout layout);
    }

    private final Map<DragEdge, View> bottomViews = new EnumMap<>(DragEdge.class);
    private final List<SwipeListener> swipeListeners = new ArrayList<>();
    private final int touchSlop;
    private ShowMode showMode = ShowMode.PullOut;
    private DragEdge currentEdge;
    private boolean swipeEnabled = true;
    private boolean clickToOpen;
    private boolean dragging;
    private float downX, startOffset;

    public SwipeLayout(Context context) {
        this(context, null);
    }

    public SwipeLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
    }

    public void setShowMode(ShowMode mode) {
        showMode = mode;
    }

    /** Keeps only the given edges, each with the bottom view set for it or else the first child. */
    public void setDragEdges(DragEdge... edges) {
        Map<DragEdge, View> kept = new EnumMap<>(DragEdge.class);
        for (DragEdge edge : edges) {
            kept.put(edge, bottomViews.containsKey(edge) ? bottomViews.get(edge) : null);
        }
        bottomViews.clear();
        bottomViews.putAll(kept);
    }

    /** The bottom views by id for the left, right, top and bottom edges (-1 for none; rows here only slide sideways). */
    public void setBottomViewIds(int left, int right, int top, int bottom) {
        if (left != -1) bottomViews.put(DragEdge.Left, findViewById(left));
        if (right != -1) bottomViews.put(DragEdge.Right, findViewById(right));
    }

    /** Adds an edge with its bottom view; a null view stands for the first child. */
    public void addDrag(DragEdge edge, View bottomView) {
        bottomViews.put(edge, bottomView);
    }

    public void addSwipeListener(SwipeListener listener) {
        swipeListeners.add(listener);
    }

    public void setSwipeEnabled(boolean enabled) {
        swipeEnabled = enabled;
    }

    /** Whether a tap on the closed row opens it, instead of counting as a click. */
    public void setClickToOpen(boolean clickToOpen) {
        this.clickToOpen = clickToOpen;
    }

    public boolean isClickToOpen() {
        return clickToOpen;
    }

    public Status getOpenStatus() {
        float offset = getSurfaceView() == null ? 0 : getSurfaceView().getTranslationX();
        if (offset == 0) return Status.Close;
        return currentEdge != null && Math.abs(offset) >= bottomWidth(currentEdge) ? Status.Open : Status.Middle;
    }

    public void open() {
        DragEdge edge = currentEdge != null ? currentEdge : bottomViews.isEmpty() ? null : bottomViews.keySet().iterator().next();
        if (edge == null) return;
        currentEdge = edge;
        moveTo(edge == DragEdge.Right ? -bottomWidth(edge) : bottomWidth(edge));
        for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onOpen(this);
    }

    public void close() {
        boolean wasOpen = getOpenStatus() != Status.Close;
        moveTo(0);
        if (wasOpen) {
            for (SwipeListener l : new ArrayList<>(swipeListeners)) l.onClose(this);
        }
    }

    /** Called when the user's drag has opened the row. */
    protected void onSwipedOpen() {
    }

    protected View getSurfaceView() {
        return getChildCount() == 0 ? null : getChildAt(getChildCount() - 1);
    }

    private View bottomView(DragEdge edge) {
        View view = bottomViews.get(edge);
        return view != null ? view : getChildCount() > 1 ? getChildAt(0) : null;
    }

    private int bottomWidth(DragEdge edge) {
        View view = bottomView(edge);
        return view == null ? 0 : view.getWidth();
    }

    private void moveTo(float offset) {
        getSurfaceView().setTranslationX(offset);
        View bottom = currentEdge == null ? null : bottomView(currentEdge);
        if (bottom != null && showMode == ShowMode.PullOut) {
            bottom.setTranslationX(offset + (currentEdge == DragEdge.Right ? bottom.getWidth() : -bottom.getWidth()));
        } else if (bottom != null) {
            bottom.setTranslationX(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        return swipeEnabled && track(event) || super.onInterceptTouchEvent(event);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (!swipeEnabled || getSurfaceView() == null) return super.onTouchEvent(event);
        boolean wasDragging = dragging;
        track(event);
        if (event.getActionMasked() == MotionEvent.ACTION_UP && !wasDragging) {
            if (clickToOpen && getOpenStatus() == Status.Close) open();
            else performClick();
        }
        return true;
    }

    /** Follows a horizontal drag; true once it has become one. */
    private boolean track(MotionEvent event) {
        if (getSurfaceView() == null) return false;
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                downX = event.getX();
                startOffset = getSurfaceView().getTranslationX();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                float offset = startOffset + event.getX() - downX;
                if (!dragging && Math.abs(event.getX() - downX) > touchSlop) {
                    DragEdge edge = offset < 0 ? DragEdge.Right : DragEdge.Left;
                    if (!bottomViews.containsKey(edge)) return false;
                    currentEdge = edge;
                    dragging = true;
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                if (dragging) {
                    int width = bottomWidth(currentEdge);
                    moveTo(currentEdge == DragEdge.Right ? Math.max(-width, Math.min(0, offset)) : Math.min(width, Math.max(0, offset)));
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    if (Math.abs(getSurfaceView().getTranslationX()) > bottomWidth(currentEdge) / 2f) {
                        open();
                        onSwipedOpen();
                    } else {
                        close();
                    }
                    return true;
                }
                break;
        }
        return dragging;
    }
}
