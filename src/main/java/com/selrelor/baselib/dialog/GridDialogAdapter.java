/*
 * Feeds a grid of icon-and-label cells from a list of GridDialogBean. Each cell shows the bean's
 * text, or an empty string when that is missing, and its image resource in a CircleImageView.
 * Cells are recycled through a ViewHolder kept in the view tag, and a null list behaves as an
 * empty one.
 */
package com.selrelor.baselib.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.selrelor.baselib.R;
import com.selrelor.baselib.entity.GridDialogBean;
import com.selrelor.baselib.view.CircleImageView;

import java.util.List;

public class GridDialogAdapter extends BaseAdapter {
    List<GridDialogBean> items;
    LayoutInflater layoutInflater;

    public GridDialogAdapter(List<GridDialogBean> items, Context context) {
        this.items = items;
        this.layoutInflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        return null == this.items ? 0 : this.items.size();
    }

    /**
     * Bounds-checked lookup: any position outside 0..getCount()-1 returns null instead of
     * throwing. With a null list getCount is 0, so every position gives null.
     */
    public GridDialogBean getBean(int position) {
        if ((position >= 0) && (position < getCount())) {
            return null == this.items ? null : this.items.get(position);
        }
        return null;
    }

    @Override
    public Object getItem(int position) {
        return getBean(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // A new cell is inflated only when no recycled view is offered. Its child views are looked
        // up once and cached in the tag, and later binds of a recycled view reuse that holder.
        if (null == convertView) {
            convertView = this.layoutInflater.inflate(R.layout.item_dialog_grid, null);
            viewHolder = new ViewHolder();
            viewHolder.textView = (TextView) convertView.findViewById(R.id.textView);
            viewHolder.imageView = (CircleImageView) convertView.findViewById(R.id.imageView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        GridDialogBean bean = getBean(position);
        if (null == bean) {
            return null;
        }
        viewHolder.textView.setText(TextUtils.isEmpty(bean.text) ? "" : bean.text);
        viewHolder.imageView.setImageResource(bean.imgRes);

        return convertView;
    }

    public static class ViewHolder {
        TextView textView;
        CircleImageView imageView;
    }
}
