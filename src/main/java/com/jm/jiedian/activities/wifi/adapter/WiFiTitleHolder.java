/*
 * Section header row in the same list, built from a WiFiItemInfo whose ssid carries the header
 * text and whose showTitleDivider toggles the divider line. It writes through the holder, so
 * initView and resetViews have nothing to do.
 */
package com.jm.jiedian.activities.wifi.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.WiFiItemInfo;
import com.selrelor.baselib.viewholder.CommonViewHolder;
import com.selrelor.baselib.viewholder.LayoutViewHolder;

import java.util.List;

/**
 * 标题
 */

public class WiFiTitleHolder extends LayoutViewHolder {

    public WiFiTitleHolder(@NonNull ViewGroup parent) {
        super(parent, R.layout.item_wifi_title);
    }

    @Override
    public void bindData(@NonNull CommonViewHolder holder, int position, @NonNull List<?> dataList, Object o) {
        WiFiItemInfo info = (WiFiItemInfo) dataList.get(position);
        if (info != null) {
            holder.setText2(R.id.tv_title, info.ssid);
            // GONE rather than INVISIBLE, so a hidden divider takes no space.
            holder.setVisibility(R.id.v_divider, info.showTitleDivider ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void initView() {

    }

    @Override
    public void resetViews() {

    }
}
