package com.selrelor.baselib.refresh;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selrelor.baselib.R;
import com.selrelor.baselib.tools.ScreenUtils;

/**
 * A vertical layout around a scrolling view T that refreshes on a pull: pulled down while T is at
 * its start, or (in Mode.BOTH) pulled up while T is at its end, past a threshold and released, it
 * shows a refreshing row and calls its OnRefreshListener2; onRefreshComplete hides the row again.
 */
public abstract class PullToRefreshBase<T extends View> extends LinearLayout {

    public enum Mode {
        /** Only a pull down at the start refreshes. */
        PULL_FROM_START,
        /** A pull down at the start and a pull up at the end both refresh. */
        BOTH
    }

    public interface OnRefreshListener2<V extends View> {
        void onPullDownToRefresh(PullToRefreshBase<V> refreshView);

        void onPullUpToRefresh(PullToRefreshBase<V> refreshView);
    }

    private static final float FRICTION = 2f;
    private static final int NONE = 0;
    private static final int START = 1;
    private static final int END = 2;

    private final T refreshableView;
    private final TextView headerView;
    private final TextView footerView;
    private final int touchSlop;
    private final int threshold = ScreenUtils.dp2px(60);
    private Mode mode = Mode.PULL_FROM_START;
    private OnRefreshListener2<T> listener;
    private boolean refreshing;
    private int dragging = NONE;
    private float initialY;
    private float distance;

    public PullToRefreshBase(Context context) {
        this(context, null);
    }

    public PullToRefreshBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        refreshableView = createRefreshableView(context, attrs);
        headerView = createLoadingView(context);
        footerView = createLoadingView(context);
        addRefreshableView(refreshableView);
        addLoadingViews(headerView, footerView);
    }

    protected abstract T createRefreshableView(Context context, AttributeSet attrs);

    /** Whether T shows its start, so a pull down may begin. */
    protected abstract boolean isReadyForPullStart();

    /** Whether T shows its end, so a pull up may begin. */
    protected abstract boolean isReadyForPullEnd();

    protected void addRefreshableView(T view) {
        addView(view, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    /** Puts the pull rows above and below the refreshable view; subclasses may place them inside it. */
    protected void addLoadingViews(View header, View footer) {
        addView(header, 0, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
        addView(footer, new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0));
    }

    private TextView createLoadingView(Context context) {
        TextView view = new TextView(context);
        view.setGravity(Gravity.CENTER);
        view.setTextColor(0xFF9B9B9B);
        view.setTextSize(13);
        return view;
    }

    public T getRefreshableView() {
        return refreshableView;
    }

    public void setMode(Mode mode) {
        this.mode = mode;
    }

    public Mode getMode() {
        return mode;
    }

    public void setOnRefreshListener(OnRefreshListener2<T> listener) {
        this.listener = listener;
    }

    public boolean isRefreshing() {
        return refreshing;
    }

    public void onRefreshComplete() {
        refreshing = false;
        setRowHeight(headerView, 0);
        setRowHeight(footerView, 0);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            initialY = event.getY();
            dragging = NONE;
            return false;
        }
        if (event.getActionMasked() == MotionEvent.ACTION_MOVE && dragging == NONE) {
            startDragging(event.getY() - initialY);
        }
        return dragging != NONE;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                initialY = event.getY();
                dragging = NONE;
                return !refreshing;
            case MotionEvent.ACTION_MOVE:
                float dy = event.getY() - initialY;
                if (dragging == NONE) {
                    startDragging(dy);
                }
                if (dragging != NONE) {
                    distance = Math.abs(dy) / FRICTION;
                    TextView row = dragging == START ? headerView : footerView;
                    setRowHeight(row, (int) Math.min(distance, 2 * threshold));
                    if (dragging == START) {
                        row.setText(distance >= threshold ? R.string.pull_to_refresh_release_label : R.string.pull_to_refresh_pull_label);
                    } else {
                        row.setText(distance >= threshold ? R.string.pull_to_refresh_from_bottom_release_label : R.string.pull_to_refresh_from_bottom_pull_label);
                    }
                }
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (dragging != NONE) {
                    int pulled = dragging;
                    dragging = NONE;
                    if (distance >= threshold && event.getActionMasked() == MotionEvent.ACTION_UP) {
                        startRefreshing(pulled);
                    } else {
                        onRefreshComplete();
                    }
                }
                return true;
            default:
                return false;
        }
    }

    private void startDragging(float dy) {
        if (refreshing || Math.abs(dy) <= touchSlop) {
            return;
        }
        if (dy > 0 && isReadyForPullStart()) {
            dragging = START;
        } else if (dy < 0 && mode == Mode.BOTH && isReadyForPullEnd()) {
            dragging = END;
        }
    }

    private void startRefreshing(int pulled) {
        refreshing = true;
        TextView row = pulled == START ? headerView : footerView;
        setRowHeight(row, threshold);
        row.setText(pulled == START ? R.string.pull_to_refresh_refreshing_label : R.string.pull_to_refresh_from_bottom_refreshing_label);
        if (listener != null) {
            if (pulled == START) {
                listener.onPullDownToRefresh(this);
            } else {
                listener.onPullUpToRefresh(this);
            }
        }
    }

    private static void setRowHeight(View row, int height) {
        ViewGroup.LayoutParams params = row.getLayoutParams();
        if (params != null && params.height != height) {
            params.height = height;
            row.setLayoutParams(params);
        }
    }
}
