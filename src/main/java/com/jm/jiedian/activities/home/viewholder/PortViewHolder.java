/*
 * Binds one BusinessSelectionBean.ItemBean into a list row. It shows the item's val, colours the
 * text by the item's selected flag, and staggers the left padding by row position. A tap on the
 * row goes to an OnPortClickListener with the row's item, but only when the adapter has supplied
 * one.
 */
package com.jm.jiedian.activities.home.viewholder;

import android.view.View;
import android.widget.TextView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BusinessSelectionBean;

import uk.co.ribot.easyadapter.ItemViewHolder;
import uk.co.ribot.easyadapter.PositionInfo;
import uk.co.ribot.easyadapter.annotations.LayoutId;
import uk.co.ribot.easyadapter.annotations.ViewId;

@LayoutId(R.layout.view_home_filter_port)
public class PortViewHolder extends ItemViewHolder<BusinessSelectionBean.ItemBean> {

    @ViewId(R.id.title)
    TextView mTitle;

    public PortViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void onSetValues(BusinessSelectionBean.ItemBean pojo, PositionInfo positionInfo) {
        mTitle.setText(pojo.val);
        mTitle.setTextColor(getContext().getResources().getColor(pojo.selected ? R.color.cor_ff85ce1a : R.color.cor_ff333333));

        // Left padding cycles through four values by position
        float paddingLeft;
        // Example: position 6 gives 6 % 4 = 2, so the padding is 16 * App.density pixels.
        // Positions 0, 4, 8 and so on fall to the default branch and get 2 * App.density.
        switch (positionInfo.getPosition() % 4) {
            default:
                paddingLeft = App.density * 2.0F;
                break;
            case 1:
                paddingLeft = App.density * 12.0F;
                break;
            case 2:
                paddingLeft = App.density * 16.0F;
                break;
            case 3:
                paddingLeft = App.density * 25.0F;
                break;
        }
        // Only the left padding changes; the top, right and bottom padding are read back from the
        // view. The cast drops any fractional pixel.
        mTitle.setPadding( (int)paddingLeft, mTitle.getPaddingTop(), mTitle.getPaddingRight(), mTitle.getPaddingBottom());
    }

    @Override
    protected void setListener(Object listener) {
        super.setListener(listener);
        // With no OnPortClickListener available, no click handler is attached, so the row stays
        // inert.
        final OnPortClickListener mListener = getListener(OnPortClickListener.class);
        if (null != mListener) {
            getView().setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getItem() is read when the click happens, not when the handler is attached.
                    mListener.onPortClicked(getItem());
                }
            });
        }
    }

    public interface OnPortClickListener {

        void onPortClicked(BusinessSelectionBean.ItemBean pojo);
    }
}
