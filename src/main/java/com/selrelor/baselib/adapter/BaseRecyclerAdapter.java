/*
 * Generic RecyclerView adapter over a list it keeps by reference, handing layout and binding work
 * to LayoutViewHolder subclasses. On create, it asks the subclass to register holders by view type
 * and returns the one for the requested type. On bind, it resets that holder, links it to this
 * adapter and passes it the whole list plus the shared payload.
 */
package com.selrelor.baselib.adapter;

import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import com.selrelor.baselib.viewholder.LayoutViewHolder;

import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter {

    protected List<T> items;
    /**
     * Keyed by view type and refilled by registerHolders on every createHolder call; a type with
     * no entry yields a null holder.
     */
    SparseArray<LayoutViewHolder> holders;
    /**
     * Passed unchanged as the last bindData argument for every bound position.
     */
    Object payload;
    protected LayoutInflater inflater;

    public BaseRecyclerAdapter(@NonNull List<T> controlVMS) {
        items = controlVMS;
        holders = new SparseArray<>();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LayoutViewHolder) holder, position);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    public LayoutViewHolder createHolder(ViewGroup parent, int viewType) {
        inflater = getInflater(parent);
        registerHolders(parent, holders);
        return holders.get(viewType);
    }

    /**
     * Register all view holder, put holder into this {@param outViews}
     */
    public abstract void registerHolders(ViewGroup container, SparseArray<LayoutViewHolder> outViews);

    public void bindHolder(LayoutViewHolder holder, int position) {
        holder.resetViews();
        holder.setAdapter(this);
        holder.bindData(holder, position, items, payload);
    }

    LayoutInflater getInflater(ViewGroup parent) {
        if (inflater == null) {
            inflater = LayoutInflater.from(parent.getContext());
        }
        return inflater;
    }
}
