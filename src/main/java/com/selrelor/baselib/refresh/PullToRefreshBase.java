/*
 * A vertical LinearLayout whose first child is the view built by createRefreshableView.
 * onInterceptTouchEvent watches each gesture and takes it over once the finger has moved more than
 * the touch slop while the view cannot scroll any further that way. onTouchEvent then waits for
 * the finger to lift and calls whichever listener is set. The refreshing flag stops new pulls from
 * starting until onRefreshComplete clears it.
 */
package com.selrelor.baselib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;

/**
 * Wraps a scrollable view (the refreshable view) and reports a pull past its start (and, in mode
 * BOTH, past its end) to the refresh listener once the finger is lifted. The pulled state lasts
 * until onRefreshComplete. Children declared in a layout go into the refreshable view.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        PULL_FROM_START,
        BOTH
    }

    public interface OnRefreshListener<V extends View> {
        void onRefresh(PullToRefreshBase<V> refreshView);
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private final T refreshableView;
    /**
     * Distance in pixels a finger must travel before a drag counts as a pull; a shorter move is
     * treated as a tap.
     */
    private final int touchSlop;
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener<T> onRefreshListener;
    private OnRefreshListener2<T> onRefreshListener2;
    /**
     * Set when a pull is released and cleared only by onRefreshComplete; while it is true, MOVE
     * events never start a pull.
     */
    private boolean refreshing;
    private float downY;
    /** 1 while pulling past the start, -1 past the end, 0 otherwise. */
    private int pulling;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        // This abstract call runs inside the constructor, before any subclass field initialisers,
        // so createRefreshableView must not rely on subclass fields.
        refreshableView = createRefreshableView(context);
        // Calls super.addView because this class's own addView override would try to add the
        // refreshable view into itself.
        super.addView(refreshableView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    protected abstract T createRefreshableView(Context context);

    public final T getRefreshableView() {
        return refreshableView;
    }

    /**
     * Every ViewGroup addView overload ends in this three-argument form, so children from XML or
     * code land inside the refreshable view. The cast means T must be a ViewGroup, or adding any
     * child throws ClassCastException.
     */
    @Override
    public void addView(View child, int index, ViewGroup.LayoutParams params) {
        ((ViewGroup) refreshableView).addView(child, index, params);
    }

    /** Adds a view beside the refreshable view rather than into it. */
    protected void addViewInternal(View child, ViewGroup.LayoutParams params) {
        // Goes through super to skip the redirect into the refreshable view.
        super.addView(child, -1, params);
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public void setOnRefreshListener(OnRefreshListener<T> listener) {
        // Setting one kind of listener clears the other, so at most one is active at a time.
        onRefreshListener = listener;
        onRefreshListener2 = null;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        onRefreshListener2 = listener;
        onRefreshListener = null;
    }

    public void onRefreshComplete() {
        refreshing = false;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Each new gesture starts with pulling reset, so a pull left over from an earlier
                // gesture cannot intercept it.
                downY = event.getY();
                pulling = 0;
                break;
            case MotionEvent.ACTION_MOVE:
                if (!refreshing) {
                    // Example: down at y=100 with touchSlop 16. A move to 120 gives dy 20, which
                    // is a pull if the view is at its top; a move to 110 gives dy 10, which is
                    // ignored.
                    float dy = event.getY() - downY;
                    // canScrollVertically(-1) is false only when the content is already at its
                    // start.
                    if (dy > touchSlop && !refreshableView.canScrollVertically(-1)) {
                        pulling = 1;
                    } else if (mode == Mode.BOTH && dy < -touchSlop && !refreshableView.canScrollVertically(1)) {
                        pulling = -1;
                    }
                }
                break;
            default:
                break;
        }
        // Returning true makes the child receive ACTION_CANCEL, and the rest of the gesture goes
        // to onTouchEvent. Once intercepted, the pull direction stays fixed for that gesture.
        return pulling != 0;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (pulling == 0) {
            // With no pull under way, the layout handles touches as a plain LinearLayout.
            return super.onTouchEvent(event);
        }
        int action = event.getActionMasked();
        if (action == MotionEvent.ACTION_UP) {
            int pulled = pulling;
            pulling = 0;
            // refreshing is set before the listener runs, so a listener that calls
            // onRefreshComplete synchronously leaves the flag cleared rather than stuck.
            refreshing = true;
            // Because the setters keep only one listener, a lone OnRefreshListener receives pulls
            // from both ends, while OnRefreshListener2 tells the two directions apart.
            if (pulled > 0) {
                if (onRefreshListener != null) {
                    onRefreshListener.onRefresh(this);
                } else if (onRefreshListener2 != null) {
                    onRefreshListener2.onPullDownToRefresh(this);
                }
            } else if (onRefreshListener2 != null) {
                onRefreshListener2.onPullUpToRefresh(this);
            } else if (onRefreshListener != null) {
                onRefreshListener.onRefresh(this);
            }
        } else if (action == MotionEvent.ACTION_CANCEL) {
            // A cancelled gesture drops the pull without any refresh.
            pulling = 0;
        }
        // Claims every event while pulling so the ACTION_UP that fires the refresh still arrives
        // here.
        return true;
    }
}
