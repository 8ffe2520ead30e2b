/*
 * Header row that shows a search text. Tapping that text calls onSearchViewClick when the
 * adapter's listener implements OnBusinessHeaderViewClickListener.
 */
package com.jm.jiedian.activities.home.viewholder;

import android.view.View;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BusinessHeaderBean;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.view_recyleview_title)
public class BusinessHeaderViewHolder extends ItemViewHolder<BusinessHeaderBean> {

    @ViewId(R.id.search_text)
    TextView mTvSearch;

    public BusinessHeaderViewHolder(View view) {
        super(view);
    }

    public BusinessHeaderViewHolder(View view, BusinessHeaderBean item) {
        // Also takes an initial item, passed straight to the base holder.
        super(view, item);
    }

    @Override
    public void onSetValues(BusinessHeaderBean item, PositionInfo giveAdapterInfo) {
        // When mTvSearch was not bound, both binding and click wiring are skipped.
        if (mTvSearch == null) {
            return;
        }
        mTvSearch.setText(item.searchText);
    }

    @Override
    protected void setListener(Object listener) {
        super.setListener(listener);
        if (mTvSearch == null) {
            return;
        }
        // Only the search text is clickable, not the whole row.
        mTvSearch.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is resolved on each click. The handler is therefore attached even
                // with no listener set, and a tap then does nothing.
                OnBusinessHeaderViewClickListener listener = getListener(OnBusinessHeaderViewClickListener.class);
                if (listener != null) {
                    listener.onSearchViewClick();
                }
            }
        });
    }

    public interface OnBusinessHeaderViewClickListener {

        void onSearchViewClick();
    }
}
