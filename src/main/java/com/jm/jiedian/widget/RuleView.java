/*
 * Shows a title and a list of rule rows from a layout inflated into this LinearLayout. setData
 * fills the title, attaches a RuleAdapter to the list and gives it the rows. It then fixes the
 * list's height to the total height of its measured rows, re-measuring after the first layout if
 * the list had no width yet. measureListViewHeight applies the same height calculation to any
 * ListView that is passed in.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.adapter.RuleAdapter;
import com.jm.jiedian.pojo.BorrowResult;

import java.util.ArrayList;

public class RuleView extends LinearLayout {

    View view;
    public TextView tipsTitle;
    public ListView tipsListView;
    public RuleAdapter tipsAdapter;

    public RuleView(Context context) {
        super(context);
        initView(context);
    }

    public RuleView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public RuleView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context) {

        // Passing this as the root attaches the layout to this view and returns this view, so view
        // refers to the RuleView itself.
        view = View.inflate(context, R.layout.fragment_price_rule, this);

        tipsTitle = (TextView) view.findViewById(R.id.tips_title);
        tipsListView = (ListView) view.findViewById(R.id.tipsListView);

        // The adapter is created here but attached only in setData.
        tipsAdapter = new RuleAdapter(context);
    }

    public void setData(@Nullable ArrayList<BorrowResult.RuleInfo> ruleInfoArrayList, String title) {

        // This hides the whole view when there is neither a title nor a list. Nothing in this
        // class makes it visible again.
        if (TextUtils.isEmpty(title) && ruleInfoArrayList == null) {
            view.setVisibility(GONE);
        }

        // An empty title leaves the title view with whatever visibility and text it already had.
        if (!TextUtils.isEmpty(title)) {
            tipsTitle.setVisibility(VISIBLE);
            tipsTitle.setText(title);
        }

        // The adapter must be attached before setPayStatusListViewParam runs, because that method
        // reads the count and rows through getAdapter().
        tipsListView.setAdapter(tipsAdapter);

        // A non-null but empty list still triggers measuring, and the list height becomes 0.
        if (ruleInfoArrayList != null) {
            tipsAdapter.setRules(ruleInfoArrayList);
            setPayStatusListViewParam();
        }

    }
    
    public void setPayStatusListViewParam() {
        int totalHeight = 0;
        // Row heights, measured at most as wide as the list once it has a width, are summed with
        // the dividers and fixed as the list height, so every row shows without the list scrolling.
        final int width = tipsListView.getWidth();
        // A spec of 0 is UNSPECIFIED with size 0, so before layout each row takes its natural
        // width.
        final int widthSpec = width > 0 ? MeasureSpec.makeMeasureSpec(width, MeasureSpec.AT_MOST) : 0;
        if (width == 0) {
            // Not laid out yet: measured again once the list has its width, so wrapped rows count.
            tipsListView.addOnLayoutChangeListener(new OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(View v, int left, int top, int right, int bottom,
                                           int oldLeft, int oldTop, int oldRight, int oldBottom) {
                    v.removeOnLayoutChangeListener(this);
                    v.post(RuleView.this::setPayStatusListViewParam);
                }
            });
        }
        // Example: three rows of 40 px with a 1 px divider give 120 + 2 = 122 px.
        for (int i = 0, len = tipsListView.getAdapter().getCount(); i < len; i++) {
            //获得子项listItem
            View listItem = tipsListView.getAdapter().getView(i, null, tipsListView);
            // A height spec of 0 is UNSPECIFIED, so each row reports its full natural height.
            listItem.measure(widthSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }
        totalHeight += tipsListView.getDividerHeight() * Math.max(tipsListView.getAdapter().getCount() - 1, 0);

        // New layout params replace whatever params the list had, with the width set to
        // MATCH_PARENT.
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight + (0));
        tipsListView.setLayoutParams(params);
    }

    public void measureListViewHeight( @NonNull ListView listView) {

        ListAdapter listAdapter = listView.getAdapter();
        if (listAdapter == null) {
            return;
        }

        int totalHeight = 0;
        int dividerHeight = listView.getDividerHeight();
        final int restrictedWidth  = listView.getWidth();
        // This uses the list's current width, so rows are only measured at their real wrap width
        // once the list has been laid out.
        final int widthMeasureSpec = MeasureSpec.makeMeasureSpec(restrictedWidth, MeasureSpec.AT_MOST);

        for (int i = 0, len = listAdapter.getCount(); i < len; i++) {

            //获得子项listItem

            View listItem = listAdapter.getView(i, null, listView);
            listItem.measure(widthMeasureSpec, 0);
            totalHeight += listItem.getMeasuredHeight();
        }

        totalHeight += dividerHeight * Math.max(listAdapter.getCount() - 1, 0);

        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.MATCH_PARENT,
                totalHeight);
        // The height is set on the listView argument whose rows were measured.
        listView.setLayoutParams(params);
    }
}
