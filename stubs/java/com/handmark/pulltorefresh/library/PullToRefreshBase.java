// A small stand-in for the pull-to-refresh library (a fork with InterceptListView and
// OnHeaderScrollListener that is not served by any registry), written for this app.
package com.handmark.pulltorefresh.library;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;
import android.widget.LinearLayout;

/**
 * Wraps a scrolling view that can be pulled down from its top. While the wrapped view is at its
 * top, a downward drag shifts it down by the drag distance (px, undamped), which is reported to
 * the OnHeaderScrollListener. The state goes RESET -> PULL_TO_REFRESH -> RELEASE_TO_REFRESH (at or
 * beyond the threshold). Releasing at or beyond the threshold holds the view shifted by the
 * threshold, enters REFRESHING and calls OnRefreshListener.onRefresh; releasing before it goes back
 * to RESET at distance 0. onRefreshComplete() goes back to RESET at distance 0.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    /** Pulling direction; this stand-in only pulls down from the top of the view. */
    public enum Mode {
        PULL_FROM_START
    }

    public enum State {
        RESET,
        PULL_TO_REFRESH,
        RELEASE_TO_REFRESH,
        REFRESHING,
        /** Declared so callers can compare against it; this stand-in never enters it. */
        OVERSCROLLING
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnPullEventListener<V extends View> {
        void onPullEvent(PullToRefreshBase<V> refreshView, State state, Mode direction);
    }

    public interface OnHeaderScrollListener {
        /** Called with the current pull distance in px each time it changes (0 when back at rest). */
        void onHeaderScrolled(View view, int headerHeight);
    }

    /** Pull distance, in dp, at which a release starts a refresh (and the held distance while refreshing). */
    private static final float THRESHOLD_DP = 64f;

    private final T refreshableView;
    private final int touchSlop;
    private final int threshold;

    private Mode mode = Mode.PULL_FROM_START;
    private State state = State.RESET;
    private OnRefreshListener<T> onRefreshListener;
    private OnPullEventListener<T> onPullEventListener;
    private OnHeaderScrollListener onHeaderScrollListener;

    private float initialX, initialY, startY;
    private boolean dragging;
    private int pull;

    protected PullToRefreshBase(Context context, AttributeSet attrs, T refreshableView) {
        super(context, attrs);
        setOrientation(VERTICAL);
        this.refreshableView = refreshableView;
        addView(refreshableView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        threshold = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, THRESHOLD_DP,
                getResources().getDisplayMetrics());
    }

    public final T getRefreshableView() {
        return refreshableView;
    }

    public final void setMode(Mode mode) {
        // Here the mode is only echoed in pull events. In the library it also decides which end
        // can be pulled.
        this.mode = mode;
    }

    public final void setOnRefreshListener(OnRefreshListener<T> listener) {
        onRefreshListener = listener;
    }

    public final void setOnPullEventListener(OnPullEventListener<T> listener) {
        onPullEventListener = listener;
    }

    public final void setOnHeaderScrollListener(OnHeaderScrollListener listener) {
        onHeaderScrollListener = listener;
    }

    public final boolean isRefreshing() {
        return state == State.REFRESHING;
    }

    public final void onRefreshComplete() {
        if (isRefreshing()) {
            setState(State.RESET);
            // Jumps back at once, where the library scrolls back with an animation.
            setPull(0);
        }
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDragIfPulledDown(ev);
                break;
            default:
                break;
        }
        return dragging;
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Only reached when no child took the touch (for example an empty list).
                if (!canStartPull()) return false;
                initialX = ev.getX();
                initialY = ev.getY();
                dragging = false;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (!dragging) startDragIfPulledDown(ev);
                if (dragging) onPull((int) Math.max(0, ev.getY() - startY));
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging) {
                    dragging = false;
                    onRelease();
                }
                return true;
            default:
                return true;
        }
    }

    private void startDragIfPulledDown(MotionEvent ev) {
        float dy = ev.getY() - initialY;
        float dx = ev.getX() - initialX;
        if (dy > touchSlop && dy > Math.abs(dx) && canStartPull()) {
            dragging = true;
            startY = ev.getY();
        }
    }

    private boolean canStartPull() {
        return state != State.REFRESHING && refreshableView.getVisibility() == VISIBLE && isAtTop();
    }

    private boolean isAtTop() {
        if (refreshableView instanceof AbsListView) {
            AbsListView list = (AbsListView) refreshableView;
            if (list.getChildCount() == 0) return true;
            return list.getFirstVisiblePosition() == 0
                    && list.getChildAt(0).getTop() >= list.getPaddingTop();
        }
        return !refreshableView.canScrollVertically(-1);
    }

    private void onPull(int distance) {
        if (distance == 0 && state == State.RESET) return;
        setState(distance >= threshold ? State.RELEASE_TO_REFRESH : State.PULL_TO_REFRESH);
        setPull(distance);
    }

    private void onRelease() {
        if (state == State.RELEASE_TO_REFRESH) {
            setState(State.REFRESHING);
            setPull(threshold);
            // Last, so a listener that completes the refresh at once is not undone here.
            if (onRefreshListener != null) onRefreshListener.onRefresh(this);
        } else {
            setState(State.RESET);
            setPull(0);
        }
    }

    private void setState(State next) {
        if (next == state) return;
        state = next;
        if (onPullEventListener != null) onPullEventListener.onPullEvent(this, next, mode);
    }

    private void setPull(int distance) {
        if (distance == pull) return;
        pull = distance;
        // Only the list is moved, and no header or loading indicator is drawn, unlike in the
        // library.
        refreshableView.setTranslationY(distance);
        if (onHeaderScrollListener != null) onHeaderScrollListener.onHeaderScrolled(this, distance);
    }
}
