/*
 * List row for a map search result: it shows the PoiItem's title and snippet. Row clicks are
 * forwarded when the adapter's listener implements OnSearchAddressListener.
 */
package com.jm.jiedian.activities.home.viewholder;

import android.view.View;
import android.widget.TextView;

import com.amap.api.services.core.PoiItem;
import com.jm.jiedian.R;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.view_address_item)
public class AddressViewHolder extends ItemViewHolder<PoiItem> {

    @ViewId(R.id.name)
    TextView mTvName;
    @ViewId(R.id.address)
    TextView mTvAddress;

    public AddressViewHolder(View view) {
        super(view);
    }

    @Override
    public void onSetValues(PoiItem poiItem, PositionInfo giveAdapterInfo) {
        mTvName.setText(poiItem.getTitle());
        mTvAddress.setText(poiItem.getSnippet());
    }

    @Override
    protected void setListener(Object listener) {
        super.setListener(listener);
        // The listener is looked up when wiring; without a matching listener no click handler is
        // attached.
        final OnSearchAddressListener onSearchAddressListener = getListener(OnSearchAddressListener.class);
        if (onSearchAddressListener != null) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItem() is read at click time, so a recycled row reports the item it
                    // currently shows.
                    onSearchAddressListener.onItemClick(getItem());
                }
            });
        }
    }

    public interface OnSearchAddressListener {

        void onItemClick(PoiItem poiItem);
    }
}
