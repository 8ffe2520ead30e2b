/*
 * Feeds a RecyclerView list of WiFiItemInfo rows, choosing one of three holders per row from the
 * item's type. It also tracks at most one item as the bound network, moving the isBindinfWifi flag
 * between items and redrawing the whole list after each change.
 */
package com.jm.jiedian.activities.wifi.adapter2;

import android.support.annotation.NonNull;
import android.util.SparseArray;
import android.view.ViewGroup;

import com.jm.jiedian.activities.wifi.adapter.WiFiLockedItemHolder;
import com.jm.jiedian.activities.wifi.adapter.WiFiOpenItemHolder;
import com.jm.jiedian.activities.wifi.adapter.WiFiTitleHolder;
import com.jm.jiedian.pojo.WiFiItemInfo;
import com.selrelor.baselib.adapter.BaseRecyclerAdapter;
import com.selrelor.baselib.viewholder.LayoutViewHolder;

import java.util.List;

/**
 * 附近wiFi的适配器
 */

public class WiFiItemAdapter extends BaseRecyclerAdapter<WiFiItemInfo> {

    /**
     * The single item currently flagged as bound, or null; it is kept so its flag can be cleared
     * when another item is bound.
     */
    private WiFiItemInfo boundWifi;

    public WiFiItemAdapter(@NonNull List<WiFiItemInfo> items) {
        super(items);
    }


    @Override
    public void registerHolders(@NonNull ViewGroup parent, @NonNull SparseArray<LayoutViewHolder> holders) {
        // These keys must match what getItemViewType returns: 0 title, 1 open, 2 locked.
        holders.put(0, new WiFiTitleHolder(parent));
        holders.put(1, new WiFiOpenItemHolder(parent));
        holders.put(2, new WiFiLockedItemHolder(parent));
    }

    @Override
    public int getItemViewType(int position) {
        // Item type 2 maps to view type 1 and type 3 to view type 2; any other type, including 1,
        // falls back to 0 and uses the title holder.
        int itemType = 0;//默认是常规的数据item以外的，比如一个标题个，个是特殊性质的item
        WiFiItemInfo itemInfo = items.get(position);

        switch (itemInfo.type){
            //1 开放wifi 2 锁住的wifi
            case 2:
                itemType = 1;
                break;
            case 3:
                itemType = 2;
                break;
        }
        return itemType;
    }

    public void bindWifi(WiFiItemInfo wiFiInfo) {

        if(wiFiInfo == null){
            return;
        }

        // Clearing the previous item first keeps only one item flagged; rebinding the same item
        // clears and then sets its flag, leaving it true.
        if(boundWifi != null) {
            boundWifi.isBindinfWifi = false;
        }

        boundWifi = wiFiInfo;
        boundWifi.isBindinfWifi = true;

        notifyDataSetChanged();

    }

    public void unbindWifi() {
        if(boundWifi == null) {
            return;
        }

        boundWifi.isBindinfWifi = false;
        boundWifi = null;

        notifyDataSetChanged();
    }

    public boolean isWifiBound() {
        // Also reads the item's own flag, so this is false if the flag was cleared without going
        // through unbindWifi.
        return boundWifi != null && boundWifi.isBindinfWifi;
    }


    public WiFiItemInfo getBoundWifi() {
        return boundWifi;
    }
}
