/*
 * Puts a list of recharge amount entries into a recycler list where every row uses view type 1.
 * The holder registered under that key gets the click listener passed to the constructor.
 */
package com.jm.jiedian.activities.recharge.adapter;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jm.jiedian.activities.recharge.holder.AmountViewHolder;
import com.jm.jiedian.keyboard.ItemClickListener;
import com.jm.jiedian.pojo.BalanceInfo;
import com.selrelor.baselib.adapter.BaseRecyclerAdapter;
import com.selrelor.baselib.viewholder.LayoutViewHolder;

import java.util.List;

public class AmountAdapter extends BaseRecyclerAdapter<BalanceInfo.AmountListBean> {
    ItemClickListener listener;
    public AmountAdapter(@NonNull List<BalanceInfo.AmountListBean> data, ItemClickListener listener) {
        super(data);
        this.listener = listener;
    }

    @Override
    public int getItemViewType(int position) {
        // This constant must stay equal to the key used in registerHolders, since rows look up
        // their holder by this value.
        return 1;
    }

    @Override
    public void registerHolders(@NonNull ViewGroup parent, @NonNull SparseArray<LayoutViewHolder> holderSparseArray) {
        holderSparseArray.put(1, new AmountViewHolder(parent, listener));
    }
}
