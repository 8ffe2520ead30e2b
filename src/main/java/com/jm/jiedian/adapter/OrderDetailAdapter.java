/*
 * Shows each entry of the mixed list in the same row layout, which has a title and a text view.
 * getView picks the fields by the entry's runtime type. setData swaps the list and redraws. An
 * entry of any other type shows as two empty fields, and no click handling is set here.
 */
package com.jm.jiedian.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.OrderDetailInfo;

import java.util.List;

/**
 * Rows of the order detail page (OrderDetailInfo.transToArray): a section title (String), a line
 * of a section (SubListBean: title and text) or an option row (ListBean, opened by its scheme).
 */
public class OrderDetailAdapter extends BaseAdapter {

    private List<Object> data;
    private final LayoutInflater inflater;

    public OrderDetailAdapter(List<Object> data, Context context) {
        this.data = data;
        inflater = LayoutInflater.from(context);
    }

    public void setData(List<Object> data) {
        this.data = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The list must be non-null from construction on, since the count reads it directly.
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        return data.get(position);
    }

    @Override
    public long getItemId(int position) {
        // Positions serve as ids, so an id names a row position, not an entry, across setData.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            // Rows are recycled, so both text views are set on every call, even to empty text.
            // Otherwise a row could keep an earlier entry's values.
            convertView = inflater.inflate(R.layout.item_order_detail_row, parent, false);
        }
        TextView titleTv = (TextView) convertView.findViewById(R.id.title_tv);
        TextView textTv = (TextView) convertView.findViewById(R.id.text_tv);
        Object item = getItem(position);
        String title = null;
        String text = null;
        // A section title fills only the title; its text stays empty.
        if (item instanceof String) {
            title = (String) item;
        } else if (item instanceof OrderDetailInfo.ListBean.SubListBean) {
            title = ((OrderDetailInfo.ListBean.SubListBean) item).title;
            text = ((OrderDetailInfo.ListBean.SubListBean) item).text;
        } else if (item instanceof OrderDetailInfo.ListBean) {
            title = ((OrderDetailInfo.ListBean) item).title;
            text = ((OrderDetailInfo.ListBean) item).text;
        }
        // A null field shows as empty text.
        titleTv.setText(title == null ? "" : title);
        textTv.setText(text == null ? "" : text);
        return convertView;
    }
}
