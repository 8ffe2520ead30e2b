/*
 * Keeps an activity's content view sized to the part of the window not covered by the soft
 * keyboard. A global-layout listener records the view's first height and top margin, then compares
 * the window's visible height with the view's height on each layout. When the gap exceeds a
 * quarter of the view height, it either shrinks the view height (above KitKat) or shifts its top
 * margin (KitKat and below); otherwise it restores the recorded values.
 */
package com.selrelor.baselib;

import android.app.Activity;
import android.graphics.Rect;
import android.os.Build;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.FrameLayout;

public class WindowResizeHelper {
    private FrameLayout.LayoutParams contentLayoutParams;
    private int defaultTopMargin;
    private View contentView;
    private Activity activity;
    private boolean firstLayout = true;
    private int usualHeight;
    private int previousVisibleHeight; // 上一次的窗口高度
    private int statusBarHeight; // 状态栏高度

    /**
     * The instance is kept alive only by the listener registered in the constructor.
     * setContentView must already have run, or getChildAt(0) returns null and the constructor
     * fails.
     */
    public static void attach(Activity activity){
        new WindowResizeHelper(activity);
    }

    private WindowResizeHelper(Activity activity){
        // 获取状态栏高度
        int resourceId = activity.getResources().getIdentifier("status_bar_height","dimen","android");
        statusBarHeight = activity.getResources().getDimensionPixelSize(resourceId);
        // 获取Activity的根视图
        this.activity = activity;
        FrameLayout content = (FrameLayout)this.activity.findViewById(android.R.id.content);
        this.contentView = content.getChildAt(0);
        contentLayoutParams = (FrameLayout.LayoutParams) contentView.getLayoutParams();
        // 监听视图树中全局布局发生改变或者视图树中的某个视图的可视状态发生改变
        contentView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                if(firstLayout){
                    // 第一次布局的时候，contentView的高度还是原始高度，记录起来
                    usualHeight = contentView.getHeight();
                    firstLayout = false;
                    // 记录默认的top边距
                    defaultTopMargin = contentLayoutParams.topMargin;
                }
                //当键盘弹起时进行处理
                resizeIfLayoutChanged();
            }
        });
    }

    /**
     * previousVisibleHeight starts at 0, so the first layout always runs a resize. Updating it
     * afterwards stops the requestLayout below from triggering the work again until the visible
     * height changes.
     */
    private void resizeIfLayoutChanged() {
        // 获取当前的可见区域高度
        int visibleHeight = computeVisibleHeight();
        //如果可见区域与之前的不同就需要重新布局
        if (visibleHeight != previousVisibleHeight) {
            // 获取contentView高度
            int usableHeightSansKeyboard = contentView.getHeight();
            // 计算高度差
            int heightDifference = usableHeightSansKeyboard - visibleHeight;

            // Above KitKat the height is changed; on KitKat and below the top margin is changed
            // instead.
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT){
                //android4.4以上采用改变布局的高度
                adjustHeight(usableHeightSansKeyboard, heightDifference);
            }else{
                //其余版本采用改变布局的topMargin
                adjustTopMargin(usableHeightSansKeyboard, heightDifference);
            }

            // 重新布局
            contentView.requestLayout();
            previousVisibleHeight = visibleHeight;
        }
    }

    /**
     * 通过调节视图的topMargin来调节高度
     * 当键盘弹起时进行处理
     *
     * @param usableHeightSansKeyboard contentView当前高度
     * @param heightDifference 高度差
     */
    private void adjustTopMargin(int usableHeightSansKeyboard, int heightDifference) {
        // 检查软键盘是否会被弹出
        if (heightDifference > (usableHeightSansKeyboard / 4)) {
            // 键盘弹起，将高度差反馈到contentView的topMargin
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                // 高度差还要加上状态栏高度
                contentLayoutParams.topMargin = usableHeightSansKeyboard - heightDifference + statusBarHeight - usualHeight;
            } else {
                // Reached only below KitKat.
                contentLayoutParams.topMargin = usableHeightSansKeyboard - heightDifference - usualHeight;
            }
        } else {
            // 键盘收起，还原contentView的topMargin
            contentLayoutParams.topMargin = defaultTopMargin;
        }
    }

    /**
     * 通过调节视图的Height来调节高度
     * 当键盘弹起时进行处理
     * @param usableHeightSansKeyboard contentView当前高度
     * @param heightDifference 高度差
     */
    private void adjustHeight(int usableHeightSansKeyboard, int heightDifference) {
        // 检查软键盘是否会被弹出
        if (heightDifference > (usableHeightSansKeyboard / 4)) {// 高度差大于窗口1/4时认为键盘弹起
            // 键盘弹起，将高度差反馈到contentView的高度
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) { // 判断版本
                // 内容布局能顶到状态栏，所以要加上状态栏的高度
                contentLayoutParams.height =  usableHeightSansKeyboard - heightDifference + statusBarHeight;
            } else {
                // Reached only below KitKat, which the caller never sends here.
                contentLayoutParams.height =  usableHeightSansKeyboard - heightDifference;
            }
        } else {
            // 键盘收起
            contentLayoutParams.height = usualHeight;
        }
    }

    /**
     * 计算窗口的可见高度
     * @return 窗口可见区域的高度，键盘弹起时不含被键盘遮住的部分
     */
    private int computeVisibleHeight() {
        // Example: the view is 1920 tall and the visible frame 1000, so the gap is 920, above
        // 1920/4 = 480. adjustHeight then sets the height to 1000 plus the status bar height.
        Rect r = new Rect();
        contentView.getWindowVisibleDisplayFrame(r);// 获取当前窗口的可见范围
        return r.bottom - r.top;
    }
}
