/*
 * Inflates the price-rule layout and keeps its root, title and tips list in public fields for
 * callers to fill. The views exist only after onCreateView, which runs the initData hook before
 * returning the root.
 */
package com.jm.jiedian.fragment;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.jm.jiedian.R;

public class PriceRuleFragment extends Fragment {
    public TextView titleView;
    public ListView tipsListView;
    public View rootView;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_price_rule, null);
        titleView = (TextView) rootView.findViewById(R.id.tips_title);
        tipsListView = (ListView) rootView.findViewById(R.id.tipsListView);
        initData();
        return rootView;
    }

    /**
     * Runs once the views are found and before the root is returned; it does nothing here.
     */
    void initData() {
    }
}
