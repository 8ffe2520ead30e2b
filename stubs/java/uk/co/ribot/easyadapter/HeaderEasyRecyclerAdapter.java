// Stand-in for an EasyRecyclerAdapter with a header row, which the served easyadapter library
// (uk.co.ribot:easyadapter:1.5.0) lacks. Position 0 is the header, made from its own ItemViewHolder
// class the way the library makes item holders (@LayoutId layout, (View) constructor); the list
// items follow it, shifted by one. Without a header holder class it is a plain EasyRecyclerAdapter.
package uk.co.ribot.easyadapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

public class HeaderEasyRecyclerAdapter<T> extends EasyRecyclerAdapter<T> {

    private static final int TYPE_ITEM = 0;
    private static final int TYPE_HEADER = 1;

    private Class<? extends ItemViewHolder> headerViewHolderClass;
    private Integer headerLayoutId;
    private Object headerListener;
    private Object headerItem;

    public HeaderEasyRecyclerAdapter(Context context, Class<? extends ItemViewHolder> itemViewHolderClass,
            List<T> listItems, Object listener) {
        super(context, itemViewHolderClass, listItems, listener);
    }

    public void setHeaderViewHolder(Class<? extends ItemViewHolder> headerViewHolderClass) {
        headerLayoutId = EasyAdapterUtil.parseItemLayoutId(headerViewHolderClass);
        this.headerViewHolderClass = headerViewHolderClass;
        notifyDataSetChanged();
    }

    /** Handed to the header holder when it is created. */
    public void setHeaderListener(Object headerListener) {
        this.headerListener = headerListener;
    }

    public void setHeaderItem(Object headerItem) {
        this.headerItem = headerItem;
        if (hasHeader()) {
            notifyItemChanged(0);
        }
    }

    @Override
    public int getItemCount() {
        return super.getItemCount() + (hasHeader() ? 1 : 0);
    }

    @Override
    public int getItemViewType(int position) {
        return hasHeader() && position == 0 ? TYPE_HEADER : TYPE_ITEM;
    }

    @Override
    public RecyclerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType != TYPE_HEADER) {
            return super.onCreateViewHolder(parent, viewType);
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(headerLayoutId, parent, false);
        ItemViewHolder holder = EasyAdapterUtil.createViewHolder(view, headerViewHolderClass);
        holder.setListener(headerListener);
        holder.onSetListeners();
        return new RecyclerViewHolder(holder);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void onBindViewHolder(RecyclerViewHolder holder, int position) {
        ItemViewHolder itemViewHolder = holder.itemViewHolder;
        if (getItemViewType(position) == TYPE_HEADER) {
            itemViewHolder.setItem(headerItem);
            itemViewHolder.onSetValues(headerItem, new PositionInfo(0, true, getItemCount() == 1));
            return;
        }
        int index = hasHeader() ? position - 1 : position;
        T item = getItem(index);
        itemViewHolder.setItem(item);
        itemViewHolder.onSetValues(item, new PositionInfo(index, index == 0, index == getItems().size() - 1));
    }

    private boolean hasHeader() {
        return headerViewHolderClass != null;
    }
}
