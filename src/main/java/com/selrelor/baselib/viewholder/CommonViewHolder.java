/*
 * Base RecyclerView holder that caches view lookups by id and offers chained setters for text,
 * image and visibility. The setters build on findView and make a view visible when they fill it.
 */
package com.selrelor.baselib.viewholder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.selrelor.baselib.adapter.BaseRecyclerAdapter;

public class CommonViewHolder extends RecyclerView.ViewHolder {

    /**
     * A lookup that returned null is searched again next time, since a stored null reads the same
     * as a missing key.
     */
    SparseArray<View> views = new SparseArray<>();
    protected Context context;
    protected BaseRecyclerAdapter adapter;

    CommonViewHolder(View itemView) {
        super(itemView);
    }

    public CommonViewHolder(Context context, View itemView) {
        this(itemView);
        this.context = context;
    }

    public <V extends View> V findView(int resId) {
        View view = views.get(resId);
        if (view == null) {
            view = itemView.findViewById(resId);
            views.put(resId, view);
        }
        // Unchecked cast: asking for the wrong view type fails with ClassCastException at the
        // caller's assignment, not here.
        return (V) view;
    }

    public Context getContext() {
        return context;
    }

    public View getItemView() {
        return itemView;
    }

    public CommonViewHolder setText2(int viewId, String strText) {
        View mView = findView(viewId);
        // Views that are not TextViews are left untouched; a TextView is shown before its text is
        // set, even when the text is null or empty.
        if (mView instanceof TextView) {
            mView.setVisibility(View.VISIBLE);
            ((TextView) mView).setText(strText);
        }
        return this;
    }

    public CommonViewHolder setImageRes(int viewId, int imageId) {
        View mView = findView(viewId);
        if (mView instanceof ImageView) {
            // A resource id of 0 hides the image with GONE; any other id shows it and sets that
            // resource.
            if (imageId == 0) {
                mView.setVisibility(View.GONE);
            } else {
                mView.setVisibility(View.VISIBLE);
                ((ImageView) mView).setImageResource(imageId);
            }
        }
        return this;
    }

    public CommonViewHolder setVisibility(int viewId, int visibility) {
        View view = findView(viewId);
        if (view != null) {
            view.setVisibility(visibility);
        }
        return this;
    }

    public void setAdapter(BaseRecyclerAdapter adapter) {
        this.adapter = adapter;
    }
}
