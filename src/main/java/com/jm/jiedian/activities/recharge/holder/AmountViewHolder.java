/*
 * Binds one recharge amount row: the display text, optional extra text, and the selected and
 * enabled state taken from the bean. An activated row gets a click handler that reports the
 * amount, marks only the clicked position as selected across the whole list, then asks the adapter
 * to redraw so every row rebinds from the new hasSelected flags. An inactive row is disabled and
 * drawn with fixed muted text colors.
 */
package com.jm.jiedian.activities.recharge.holder;

import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.keyboard.ItemClickListener;
import com.jm.jiedian.pojo.BalanceInfo;
import com.selrelor.baselib.viewholder.CommonViewHolder;
import com.selrelor.baselib.viewholder.LayoutViewHolder;

import java.util.List;

public class AmountViewHolder extends LayoutViewHolder {

    TextView moneyTv;
    TextView extraTv;
    ItemClickListener listener;

    public AmountViewHolder(@NonNull ViewGroup parent, ItemClickListener listener) {
        super(parent, R.layout.item_recharge_amount);
        this.listener = listener;
    }

    @Override
    public void initView() {
        moneyTv = findView(R.id.tvMoney);
        extraTv = findView(R.id.tvExtra);
    }

    @Override
    public void resetViews() {
        moneyTv.setText("");
        extraTv.setText("");
        extraTv.setVisibility(View.GONE);
    }

    @Override
    public void bindData(@NonNull final CommonViewHolder holder, final int position, @NonNull final List<?> list, Object payload) {
        // The cast expects every list element to be an AmountListBean. A null element leaves the
        // row views untouched.
        final BalanceInfo.AmountListBean item = (BalanceInfo.AmountListBean) list.get(position);
        if(item != null){
            // The views are looked up through the passed holder, not through the fields filled in
            // initView.
            TextView moneyTv = holder.findView(R.id.tvMoney);
            moneyTv.setText(TextUtils.isEmpty(item.display_text) ? "":item.display_text);
            moneyTv.setVisibility(View.VISIBLE);

            TextView extraTv = holder.findView(R.id.tvExtra);
            if(!TextUtils.isEmpty(item.ext_text)){
                extraTv.setVisibility(View.VISIBLE);
                extraTv.setText(item.ext_text);
            }else{
                extraTv.setVisibility(View.GONE);
            }

            // The selected state is read from the bean rather than kept in the view, so it
            // survives when rows are recycled.
            getItemView().setSelected(item.hasSelected);
            if(item.is_activated()){
                getItemView().setEnabled(true);
                getItemView().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null){
                            // The listener receives the position captured at bind time and the
                            // amount, before the selection flags change.
                            listener.onItemClick(v,item.amount,position);
                        }
                        // The data is updated first, and then notifyDataSetChanged rebinds every
                        // row from it. Without the notify, other rows would keep showing the old
                        // selection.
                        updateSelection(list,position);
                        adapter.notifyDataSetChanged();
                    }
                });
                // An active row uses white text when selected and a fixed grey otherwise.
                moneyTv.setTextColor(item.hasSelected ? Color.WHITE:0xFF666666);
                extraTv.setTextColor(0xFFF59129);
            }else{
                getItemView().setEnabled(false);
                moneyTv.setTextColor(0xFF666666);
                extraTv.setTextColor(0xFFDADADA);
            }
        }
    }

    /**
     * Sets hasSelected to true at selectPosition and false everywhere else, so at most one entry
     * is selected. For example, four entries with selectPosition 2 give false, false, true, false;
     * a position outside the list clears them all. Null entries are skipped.
     */
    void updateSelection(@Nullable List<?> data,int selectPosition){
        if(data == null){
            return;
        }

        for (int i = 0;i < data.size();i++){
            BalanceInfo.AmountListBean info = (BalanceInfo.AmountListBean) data.get(i);
            if(info != null){
                info.hasSelected = i == selectPosition;
            }
        }

    }
}
