/*
 * Turns a list of transaction flow records into list rows showing a description line, time,
 * amount, a transaction number with its label, an optional status and an optional refund-failure
 * hint. The base PageTitleAdapter receives the same list in the constructor and gets the first
 * chance at every position through super.getView. Only the positions it leaves alone are inflated,
 * cached in a FlowViewHolder and filled by bindItem. Tapping a refund hint opens one ListDialog,
 * created on the first tap and then shared by every row, whose first entry routes to a call to the
 * help hotline.
 */
package com.jm.jiedian.adapter;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.FlowBean;
import com.selrelor.baselib.userconfig.UserConfigTools;
import com.selrelor.baselib.dialog.ListDialog;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.StringUtils;

import java.util.Arrays;
import java.util.List;

public class FlowAdapter extends PageTitleAdapter {
    /**
     * Keeps the caller's list reference rather than a copy; getCount and getItem read it directly,
     * and the same reference is passed to the base class.
     */
    List items;
    Context context;
    LayoutInflater inflater;
    public FlowAdapter(List<FlowBean.DataListBean> items, Context context) {
        this.items = items;
        this.context = context;
        inflater = LayoutInflater.from(context);
        addTitleToList(this.items);
    }

    @Override
    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        // Out-of-range positions return null instead of letting the list throw.
        if (position>=getCount()||position<0){
            return null;
        }
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Created lazily by the first refund-hint click in any row and reused after that, so it stays
     * tied to the context given to the constructor.
     */
    ListDialog dialog;
    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        //pagetitle adpater的处理
        View titleView = super.getView(position,convertView,parent);
        // A non-null view means the base class drew this position itself, so no flow row is bound
        // for it.
        if (titleView!=null){
            return titleView;
        }
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_flow, null);
            FlowViewHolder holder = new FlowViewHolder();
            holder.timeText = (TextView) convertView.findViewById(R.id.flow_time_tv);
            holder.moneyText = (TextView) convertView.findViewById(R.id.flow_money_tv);
            holder.infoText = (TextView) convertView.findViewById(R.id.flow_info_tv);
            holder.numberText = (TextView) convertView.findViewById(R.id.flow_no_tv);
            holder.numberLabelText = (TextView) convertView.findViewById(R.id.flow_no_text_tv);
            holder.statusText = (TextView)convertView.findViewById(R.id.flow_status_tv);
            holder.refundText = (TextView)convertView.findViewById(R.id.refund_fail);
            holder.infoLayout = (RelativeLayout)convertView.findViewById(R.id.info_rl);
            convertView.setTag(holder);
        }
        FlowViewHolder holder = (FlowViewHolder) convertView.getTag();
        bindItem((FlowBean.DataListBean) getItem(position), holder);

        return convertView;
    }

    @Override
    public int getItemViewType(int position) {
        // Positions the base class claims get its view type; every flow row shares type 0.
        if (isTitlePosition(position)) {
            return getTitleViewType();
        }

        return 0;
    }

    /**
     * 绑定对象和holder
     *
     * @param item
     * @param holder
     */
    void bindItem(@NonNull FlowBean.DataListBean item, @NonNull final FlowViewHolder holder) {
        //title
        String title = item.title;
        String type = item.transaction_type;
        // Builds "title | type"; for example title "Rent" and type "Deposit" give "Rent |
        // Deposit", a missing title leaves " | Deposit", and both missing give an empty line.
        StringBuilder infoText = new StringBuilder("");
        if (!TextUtils.isEmpty(title)) {
            infoText.append(title);
        }
        if (!TextUtils.isEmpty(type)) {
            infoText.append(" | ").append(type);
        }
        holder.infoText.setText(infoText.toString());

        //time
        String time = item.transaction_time;
        // setText is called even with an empty value so a recycled row does not keep the previous
        // record's text.
        holder.timeText.setText(TextUtils.isEmpty(time) ? "" : time);

        String money = item.transaction_amount;
        holder.moneyText.setText(TextUtils.isEmpty(money) ? "" : money);

        String color = item.transaction_color;
        // An empty colour restores the row's original text colour. A colour string Color.parseColor
        // rejects is logged and also leaves that original colour.
        if (holder.defaultMoneyColors == null) {
            // Read on the first bind of each holder, while the view still carries the colour from
            // the layout, so later binds can go back to it.
            holder.defaultMoneyColors = holder.moneyText.getTextColors();
        }
        // Reset first so a colour from the record last shown in this recycled row does not carry
        // over.
        holder.moneyText.setTextColor(holder.defaultMoneyColors);
        if (!TextUtils.isEmpty(color)){
            try {
                // The value must be a complete colour string such as "#FF0000"; no "#" is added
                // here.
                holder.moneyText.setTextColor(Color.parseColor(color));
            } catch (Exception e){
                e.printStackTrace();
            }
        }

        String number = item.transaction_no;
        holder.numberText.setText(TextUtils.isEmpty(number) ? "" : number);

        String numberLabel = item.transaction_no_text;
        holder.numberLabelText.setText(TextUtils.isEmpty(numberLabel) ? "" : numberLabel);

        String statusText = item.status_text;
        holder.statusText.setText(StringUtils.isBlank(statusText)? "":statusText);
        holder.statusText.setVisibility(StringUtils.isBlank(statusText)?View.GONE:View.VISIBLE);

        String hintText = item.refund_fail_text;
        // These params are changed in place; both branches below set bottomMargin so a recycled
        // row does not keep the other branch's margin.
        final RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) holder.infoLayout.getLayoutParams();
        if (!StringUtils.isBlank(hintText)){
            StringBuffer stringBuffer = new StringBuffer(hintText);
            holder.refundText.setText(stringBuffer.toString());
            holder.refundText.setVisibility(View.VISIBLE);
            holder.refundText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (dialog==null){
                        dialog = new ListDialog(context,Arrays.asList(context.getResources().getStringArray(R.array.call_phone_items)), "", new AdapterView.OnItemClickListener() {
                            @Override
                            public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
                                if (i==0){
                                    RouteBuilder routeBuilder = RouteBuilder.create(new StringBuffer("jiedian://").append("action/tel").append("?phone=").append(UserConfigTools.getHotlineHelp()).toString());
                                    routeBuilder.open(context);
                                }
                            }
                        });
                    }
                    // Skipping show while the dialog is already showing keeps repeated taps from
                    // showing it again.
                    if(dialog != null && !dialog.isShowing()){
                        dialog.show();
                    }
                }
            });
            // The margin is 0 when the hint is shown and 13dp, converted with ScreenUtils.dp2px,
            // when it is hidden.
            params.bottomMargin = 0;
        } else {
            holder.refundText.setVisibility(View.GONE);
            params.bottomMargin = ScreenUtils.dp2px(13);
        }


    }


    /**
     * 辅助类
     */
    public static class FlowViewHolder {
        TextView timeText;
        TextView moneyText;
        TextView infoText;
        TextView numberText;
        TextView numberLabelText;
        TextView statusText;
        TextView refundText;
        RelativeLayout infoLayout;
        /**
         * Null until the holder's first bind; after that it holds the money text's original
         * colours for this row view.
         */
        ColorStateList defaultMoneyColors;
    }



}
