/*
 * Shows an optional tips title above a list of rule entries backed by a ChooseTypeRuleAdapter.
 * setData fills both. When rules are present it calls setPayStatusListViewParam, which fixes the
 * list's height to the sum of its rows' measured heights so every row is laid out at once.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.adapter.ChooseTypeRuleAdapter;
import com.jm.jiedian.pojo.BorrowResult;

import java.util.ArrayList;

public class ChooseTypeRuleView extends LinearLayout {
    View view;
    public TextView tipsTitle;
    public ListView tipsListView;
    public ChooseTypeRuleAdapter tipsAdapter;


    public ChooseTypeRuleView(Context context) {
        super(context);
        initView(context);
    }

    public ChooseTypeRuleView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public ChooseTypeRuleView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    void initView(Context context){
        // view is this widget itself, since View.inflate with a root attaches to and returns that
        // root.
        view = View.inflate(context, R.layout.choose_type_rule_view, this);
        tipsTitle = (TextView) view.findViewById(R.id.tips_title);
        tipsListView = (ListView) view.findViewById(R.id.tipsListView);
        tipsAdapter = new ChooseTypeRuleAdapter(context);
    }

    public void setData(@Nullable ArrayList<BorrowResult.RuleInfo> rules, String tips){
        // With no tips and null rules the whole widget is hidden. An empty but non-null rule list
        // still counts as present.
        if(TextUtils.isEmpty(tips) &&rules==null){
            view.setVisibility(GONE);
        }
        if(!TextUtils.isEmpty(tips)){
            tipsTitle.setVisibility(VISIBLE);
            tipsTitle.setText(tips);
        }
        // The adapter is set first so the height pass below can read it through getAdapter.
        tipsListView.setAdapter(tipsAdapter);
        if(rules !=null){
            tipsAdapter.setRules(rules);
            setPayStatusListViewParam();
        }
    }

    /**
     * Needs an adapter already set on the list. Each row is built and measured with unspecified
     * size in both directions (spec 0), and only the row heights are summed.
     */
    public void setPayStatusListViewParam() {
        int totalHeight = 0;
        for (int i = 0, len = tipsListView.getAdapter().getCount(); i < len; i++) {
            View listItem = tipsListView.getAdapter().getView(i, null, tipsListView);
            listItem.measure(0, 0);
            totalHeight+= listItem.getMeasuredHeight();
        }
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, totalHeight);
        tipsListView.setLayoutParams(lp);
    }
}
