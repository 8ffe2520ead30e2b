/*
 * Row for networks shown with a lock icon. It keeps the base binding and swaps in the locked icon
 * unless the network is being joined. A throttled tap opens the password dialog when needPwd is
 * set. Otherwise it connects with the password already stored on the item and no sharing.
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
 * 有密码的WiFi条目
 */

public class WiFiLockedItemHolder extends WiFiItemHolder {
    public WiFiLockedItemHolder(@NonNull ViewGroup parent) {
        super(parent);
    }

    @Override
    public void bindData(@NonNull CommonViewHolder holder, int position, @NonNull List<?> dataList, Object o) {
        super.bindData(holder, position, dataList, o);

        final WiFiItemInfo info = (WiFiItemInfo) dataList.get(position);
        if (info != null) {
            if (!info.isBindinfWifi) {
                // 非连接状态
                flagView.setImageResource(R.drawable.ic_wifi_locked);
            }
            // 绑定点击事件
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Rapid repeated taps are dropped so one network cannot start two dialogs or
                    // connects at once.
                    if (ClickThrottle.isRapidRepeat()) {
                        return;
                    }
                    if (info.needPwd) {
                        // 需要填密码
                        showPasswordDialog(info);
                    } else {
                        connect(info, false);
                    }
                }
            });
        }
    }
}
