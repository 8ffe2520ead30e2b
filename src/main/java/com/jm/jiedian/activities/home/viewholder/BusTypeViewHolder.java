/*
 * Row for a business category filter: it shows the title, a selection mark and the category icon.
 * Clicks go to an OnBusTypeClickListener taken from the adapter's listener.
 */
package com.jm.jiedian.activities.home.viewholder;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BusinessSelectionBean;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.view.CircleImageView;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.view_home_filter_type)
public class BusTypeViewHolder extends ItemViewHolder<BusinessSelectionBean.CategoryBean> {

    @ViewId(R.id.icon)
    CircleImageView mBusIcon;
    @ViewId(R.id.selected)
    ImageView mImgSelected;
    @ViewId(R.id.title)
    TextView mTitle;

    public BusTypeViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(BusinessSelectionBean.CategoryBean item, PositionInfo giveAdapterInfo) {
        mTitle.setText(item.title);
        // GONE rather than INVISIBLE, so the mark takes no space when the category is unselected.
        mImgSelected.setVisibility(item.selected ? View.VISIBLE : View.GONE);
        // The last loaded icon URL is kept as a view tag under bus_type_tag; a missing tag counts
        // as "".
        String icon = mBusIcon.getTag(R.id.bus_type_tag) == null ? "" : mBusIcon.getTag(R.id.bus_type_tag).toString();
        // The icon reloads only when the URL changed. Example: binding "a.png" loads it and tags
        // it; rebinding "a.png" skips the request; binding "b.png" loads again. A null icon never
        // equals "", so it loads on every bind.
        if (!TextUtils.equals(icon, item.icon)) {
            ImageLoaderManager.getInstance().displayImage(getContext(), item.icon, ImageOptions.create()
                    .animate(false)
                    .placeholder(R.drawable.icon_selection_default)
                    .scaleType("center_crop"), mBusIcon);
            mBusIcon.setTag(R.id.bus_type_tag, item.icon);
        }
    }

    @Override
    protected void setListener(Object listener) {
        super.setListener(listener);
        // Looked up when wiring; with no matching listener no click handler is attached.
        final OnBusTypeClickListener mListener = getListener(OnBusTypeClickListener.class);
        if (mListener != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mListener.onBusinessTypeClick(getItem());
                }
            });
        }
    }

    public interface OnBusTypeClickListener {

        void onBusinessTypeClick(BusinessSelectionBean.CategoryBean item);
    }
}
