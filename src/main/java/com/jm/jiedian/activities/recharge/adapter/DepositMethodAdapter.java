/*
 * Lists the payment methods for a deposit and tracks one selected method. getView inflates
 * item_deposit_pay_method rows using the holder type declared in PayMethodAdapter, and bindView
 * fills in the title, the icon, the checked state and the withhold mark. The selection is kept in
 * selectedPayInfo. While nothing is selected, the first bound row whose is_default is "1" takes
 * it; selectPosition replaces it and redraws the list. Rows count as checked by comparing
 * payment_channel, so two entries with the same channel show as checked together.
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

import com.jm.jiedian.R;
import com.selrelor.baselib.entity.PayInfo;

import java.util.List;

public class DepositMethodAdapter extends BaseAdapter {

    private LayoutInflater inflater;
    private List<PayInfo> payInfos;
    private Context context;
    //已选择的
    private PayInfo selectedPayInfo = null;

    public DepositMethodAdapter(Context context, List<PayInfo> payInfos){
        this.context = context;
        this.payInfos = payInfos;
        inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so getPayInfo then returns null for every position.
        return payInfos == null ? 0 : payInfos.size();
    }

    @Nullable
    public PayInfo getPayInfo(int position){
        // Negative or too-large positions give null instead of throwing, and selectPosition relies
        // on this to ignore bad input.
        if (position < 0 || position >= getCount()){
            return null;
        }

        return payInfos != null ? payInfos.get(position):null;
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
        PayMethodAdapter.PayMethodViewHolder holder;
        // Recycled rows keep their holder as the view tag, so each inflated row looks up its child
        // views only once.
        if(convertView == null){
            convertView = inflater.inflate(R.layout.item_deposit_pay_method,null);
            holder = new PayMethodAdapter.PayMethodViewHolder();
            holder.iconView = convertView.findViewById(R.id.icon_iv);
            holder.titleView = convertView.findViewById(R.id.title_tv);
            holder.checkView = convertView.findViewById(R.id.check_tv);
            holder.withoutCodeMarkView = convertView.findViewById(R.id.without_code_mark_tv);
            convertView.setTag(holder);
        }else {
            holder = (PayMethodAdapter.PayMethodViewHolder) convertView.getTag();
        }

        bindView(holder,getPayInfo(position));
        return convertView;
    }

    void bindView(@NonNull PayMethodAdapter.PayMethodViewHolder holder, @NonNull PayInfo payInfo){
        String title = payInfo.text;
        holder.titleView.setText(TextUtils.isEmpty(title) ? "":title);

        String url = payInfo.icon;
        String channel = payInfo.payment_channel;
        // Only the exact channel "alipay" gets its own icon. Every other channel, null included,
        // shows the other drawable.
        if("alipay".equals(channel)){
            holder.iconView.setImageResource(R.drawable.alipay_icon);
        }else {
            holder.iconView.setImageResource(R.drawable.wxpay_icon);
        }

        // The default is taken during binding, so it applies only once its row is drawn and only
        // while nothing is selected. For example, with rows [wx, alipay default], the wx row is
        // drawn unchecked and the alipay row then becomes selected and checked.
        if("1".equals(payInfo.is_default) && selectedPayInfo == null){
            selectedPayInfo = payInfo;
        }

        // TextUtils.equals treats two null channels as equal, so a selected entry with no channel
        // checks every row that also has none.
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
        // Choosing a row whose channel is already selected keeps the earlier object. The list is
        // redrawn in both cases so the checked marks follow the selection.
        if(selectedPayInfo == null || !TextUtils.equals(selectedPayInfo.payment_channel, channel)){
            selectedPayInfo = payInfo;
        }
        notifyDataSetChanged();
    }

    public PayInfo getSelectedPayInfo(){
        return selectedPayInfo;
    }

}
