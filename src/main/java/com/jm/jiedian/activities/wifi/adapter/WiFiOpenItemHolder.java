/*
 * Row for open networks: the unlocked icon shows only when needPwd is set, and a throttled tap
 * connects directly without sharing.
 */
package com.jm.jiedian.activities.wifi.adapter;

import android.support.annotation.NonNull;
import android.view.View;
import android.view.ViewGroup;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.WiFiItemInfo;
import com.selrelor.baselib.viewholder.CommonViewHolder;
import com.selrelor.baselib.tools.ClickThrottle;

import java.util.List;

/**
 * 公开的WiFi条目
 */

public class WiFiOpenItemHolder extends WiFiItemHolder {
    public WiFiOpenItemHolder(@NonNull ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bindData(@NonNull CommonViewHolder holder, int position, @NonNull List<?> dataList, Object o) {
        super.bindData(holder, position, dataList, o);
        final WiFiItemInfo info = (WiFiItemInfo) dataList.get(position);
        if (info != null) {
            // Visibility is only set here, so the connecting icon from the base binding stays
            // visible while isBindinfWifi is true.
            if (!info.isBindinfWifi) {
                flagView.setImageResource(R.drawable.ic_wifi_unlocked);
                // 是否需要密码
                flagView.setVisibility(info.needPwd ? View.VISIBLE : View.GONE);
            }
            // 绑定点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (ClickThrottle.isRapidRepeat()) {
                        return;
                    }
                    // With no password stored, connect joins with an empty password.
                    connect(info, false);
                }
            });

            // 消费长按事件，不做处理
            itemView.setOnLongClickListener(new View.OnLongClickListener() {
                // Returning true consumes the long press so it triggers nothing else.
                @Override
                public boolean onLongClick(View v) {
                    return true;
                }
            });
        }
    }
}
