/*
 * Holder that inflates its own layout into the parent without attaching it, then calls initView
 * from the constructor. Subclasses supply bindData and resetViews, which BaseRecyclerAdapter calls
 * in reset-then-bind order.
 */
package com.selrelor.baselib.viewholder;

import android.support.annotation.NonNull;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class LayoutViewHolder extends CommonViewHolder {

    public LayoutViewHolder(@NonNull ViewGroup parent, int layoutId) {
        super(parent.getContext(), LayoutInflater.from(parent.getContext()).inflate(layoutId, parent, false));
        initView();
    }

    public abstract void initView();

    public abstract void bindData(CommonViewHolder holder, int position, List<?> items, Object hint);

    public abstract void resetViews();
}
