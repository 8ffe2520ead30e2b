/*
 * Shows the payment methods for paying from a balance and keeps track of the chosen one. getView
 * inflates item_balance_pay_method rows and caches their child views in PayMethodViewHolder, a
 * type that DepositMethodAdapter also uses. bindView sets the title, an icon chosen from the
 * channel, the checked state and the withhold mark. The selection lives in selectedPayInfo: the
 * first bound row marked is_default "1" claims it while it is empty, and selectPosition changes it
 * and redraws every row. The selection is matched by payment_channel, not by object identity.
 */
package com.jm.jiedian.activities.recharge.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.selrelor.baselib.entity.PayInfo;

import java.util.List;

public class PayMethodAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PayInfo> payInfos;
    private Context context;
    //已选择的
    private PayInfo selectedPayInfo = null;

    public PayMethodAdapter(Context context,List<PayInfo> payInfos){
        this.context = context;
        this.payInfos = payInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list gives zero rows, so getPayInfo returns null for any position.
        return payInfos == null ? 0 : payInfos.size();
    }

    @Nullable
    public PayInfo getPayInfo(int position){
        // Out-of-range positions, negatives included, return null rather than throwing an index
        // exception.
        if (position < 0 || position >= getCount()){
            return null;
        }

        return payInfos != null ?payInfos.get(position):null;
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        return getPayInfo(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        PayMethodViewHolder holder;
        // A new row is inflated only when there is no view to reuse. A reused row brings its
        // holder back through getTag.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_balance_pay_method,null);
            holder = new PayMethodViewHolder();
            holder.iconView = convertView.findViewById(R.id.icon_iv);
            holder.titleView = convertView.findViewById(R.id.title_tv);
            holder.checkView = convertView.findViewById(R.id.check_tv);
            holder.withoutCodeMarkView = convertView.findViewById(R.id.without_code_mark_tv);
            convertView.setTag(holder);
        }else {
            holder = (PayMethodViewHolder) convertView.getTag();
        }

        bindView(holder,getPayInfo(position));
        return convertView;
    }

    void bindView(@NonNull PayMethodViewHolder holder, @NonNull PayInfo payInfo){
        String title = payInfo.text;
        holder.titleView.setText(TextUtils.isEmpty(title) ? "":title);

        String url = payInfo.icon;
        String channel = payInfo.payment_channel;
        // The icon depends only on whether the channel equals "alipay". A null or unknown channel
        // falls through to the other drawable.
        if("alipay".equals(channel)){
            holder.iconView.setImageResource(R.drawable.alipay_icon);
        }else {
            holder.iconView.setImageResource(R.drawable.wxpay_icon);
        }

        // The default is adopted lazily while rows bind. If the user already chose a method,
        // is_default no longer changes anything.
        if("1".equals(payInfo.is_default) && selectedPayInfo == null){
            selectedPayInfo = payInfo;
        }

        // A row is checked when its channel equals the selected one. Both being null also counts
        // as equal.
        if(selectedPayInfo != null && TextUtils.equals(selectedPayInfo.payment_channel, channel)){
            holder.checkView.setSelected(true);
        }else {
            holder.checkView.setSelected(false);
        }

        holder.withoutCodeMarkView.setVisibility("1".equals(payInfo.withhold_status) ? View.VISIBLE:View.GONE);
    }

    public void selectPosition(int position){
        PayInfo payInfo = getPayInfo(position);
        if (payInfo == null){
            return;
        }

        String channel = payInfo.payment_channel;
        // Re-selecting the same channel keeps the stored object. Selecting any other channel
        // replaces it, and notifyDataSetChanged then redraws every row's check mark.
        if(selectedPayInfo == null || !TextUtils.equals(selectedPayInfo.payment_channel, channel)){
            selectedPayInfo = payInfo;
        }
        notifyDataSetChanged();
    }

    public PayInfo getSelectedPayInfo(){
        return selectedPayInfo;
    }

    /**
     * Holds the four child views of one row so they are looked up only when the row is inflated.
     */
    public static class PayMethodViewHolder{
        ImageView iconView;
        TextView titleView;
        TextView checkView;
        TextView withoutCodeMarkView;
    }
}
