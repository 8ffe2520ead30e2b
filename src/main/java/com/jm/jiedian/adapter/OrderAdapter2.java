/*
 * Lists a user's orders grouped by category. buildRows flattens the groups into one rows list,
 * each group's header object followed by its order details, and that list is handed to the base
 * PageTitleAdapter after every rebuild. getView lets the base class draw its own positions first,
 * then binds a header or a detail row according to getItemViewType. Detail rows can carry an
 * action button and a strip of small links that open a route or a dialog whose "report_lose"
 * button calls the presenter's reportLoss. setOrderTypes replaces the groups and mergeOrderTypes
 * appends to them; both rebuild the rows and notify.
 */
package com.jm.jiedian.adapter;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.activities.usercenter.orders.OrderListPresenter2;
import com.jm.jiedian.pojo.OrderInfo;
import com.selrelor.baselib.dialog.CommonDialog;
import com.selrelor.baselib.dialog.DialogFactory;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;

import java.util.ArrayList;
import java.util.List;

public class OrderAdapter2 extends PageTitleAdapter {

    private Context context;
    private LayoutInflater inflater;
    private List<OrderInfo.OrderType> orderTypes;
    /**
     * Derived from orderTypes and rebuilt in full by buildRows; changes made directly to it are
     * lost on the next rebuild.
     */
    private List<Object> rows = new ArrayList<>();
    /**
     * These are the two view types this adapter binds itself; getDefaultViewTypeCount reports 2 to
     * match.
     */
    private final int TYPE_TITLE = 0;
    private final int TYPE_DETAIL = 1;
    /**
     * Used only to report a loss from a dialog button.
     */
    private OrderListPresenter2 handler;

    public OrderAdapter2(List<OrderInfo.OrderType> orderTypes, Context context,OrderListPresenter2 handler) {
        this.context = context;
        this.orderTypes = orderTypes;
        this.handler = handler;
        inflater = LayoutInflater.from(context);
        buildRows();
        addTitleToList(rows);
    }

    private void buildRows() {
        // Cleared first so repeated rebuilds do not duplicate rows.
        rows.clear();

        for (OrderInfo.OrderType orderType:orderTypes
             ) {
            // Groups with no orders are skipped, header included, so no empty header appears.
            if (orderType.data==null||orderType.data.isEmpty()){
                continue;
            }
            // Example: group A with orders a1 and a2 and group B with b1 give rows [A header, a1,
            // a2, B header, b1], with a2 and b1 marked last.
            OrderInfo.OrderTitle title = new OrderInfo.OrderTitle();
            title.title = orderType.title;
            title.type = orderType.type;
            title.color = orderType.color;
            rows.add(title);

            int count = orderType.data.size();
            for (int i=0;i<count;i++){
                OrderInfo.OrderDetailBean orderDetailBean = orderType.data.get(i);
                rows.add(orderDetailBean);
                // isLast is rewritten on each bean at every rebuild, so after a merge the group's
                // old last order is reset to false and only the new final one keeps its divider
                // hidden.
                if (i==(count-1)){
                    orderDetailBean.isLast = true;
                }else {
                    orderDetailBean.isLast = false;
                }
            }
        }

    }

    public void setOrderTypes(List<OrderInfo.OrderType> orderTypes) {
        this.orderTypes = orderTypes;
        buildRows();
        addTitleToList(rows);
        notifyDataSetChanged();
    }

    /**
     * Each incoming group is matched by title against the current groups, and its orders are
     * appended to the first match; an incoming group with no matching title is dropped. For
     * example, a current "Ongoing" group with 2 orders plus an incoming "Ongoing" group with 3
     * gives one "Ongoing" group of 5.
     */
    public void mergeOrderTypes(List<OrderInfo.OrderType> orderTypes){

        for (OrderInfo.OrderType orderType:orderTypes
             ) {
            for (OrderInfo.OrderType myOrderType:this.orderTypes
                 ) {
                if (myOrderType.title.equals(orderType.title)){
                    if (myOrderType.data==null){
                        // A matching group with no list gets an empty one so the append has a
                        // target.
                        myOrderType.data = new ArrayList<>();
                    }
                    if (orderType.data!=null){
                        myOrderType.data.addAll(orderType.data);
                    }
                    break;
                }
            }
        }
        buildRows();
        addTitleToList(rows);
        notifyDataSetChanged();
    }

    @Override
    public LayoutInflater getInflater() {
        return inflater;
    }

    @Override
    public int getCount() {
        return rows.size();
    }

    @Nullable
    @Override
    public Object getItem(int position) {
        // Out-of-range positions yield null.
        if (position < 0 || position >= getCount()) {
            return null;
        }
        return rows.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        int type = getItemViewType(position);

        // Runs before the switch so positions the base class draws skip the bindings below.
        View titleView = super.getView(position,convertView,parent);
        if (titleView!=null){
            return titleView;
        }

        switch (type) {
            case TYPE_TITLE:
                view = bindTitleView(convertView, (OrderInfo.OrderTitle) getItem(position));
                break;
            case TYPE_DETAIL:
                view = bindDetailView(convertView, (OrderInfo.OrderDetailBean) getItem(position));
                break;
            // For type -1, a row that is neither a header nor a detail, the passed convertView is
            // returned unchanged.
            default:
                break;
        }

        return view;
    }


    @Nullable
    View bindTitleView(@Nullable View convertView, OrderInfo.OrderTitle title) {
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.item_orders_title, null);
            OrderTitleViewHolder holder = new OrderTitleViewHolder();
            holder.titleText = (TextView) convertView.findViewById(R.id.title_tv);
            convertView.setTag(holder);
        }

        OrderTitleViewHolder holder = (OrderTitleViewHolder) convertView.getTag();

        holder.titleText.setText(TextUtils.isEmpty(title.title) ? "" : title.title);
        // A "#" is added to the color value, so "FF6600" becomes "#FF6600", and an empty value
        // falls back to grey "#999999". A value parseColor rejects is caught, leaving whatever
        // text colour the reused view already had.
        try {
            if (!TextUtils.isEmpty(title.color)){
                holder.titleText.setTextColor(Color.parseColor("#"+title.color));
            }else {
                holder.titleText.setTextColor(Color.parseColor("#999999"));
            }
        } catch (Exception e){
            e.printStackTrace();
        }

        return convertView;
    }


    @Nullable
    View bindDetailView(@Nullable View convertView, @NonNull final OrderInfo.OrderDetailBean item) {
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.item_orders_info, null);
            OrderDetailViewHolder holder = new OrderDetailViewHolder();
            holder.orderNumText = (TextView) convertView.findViewById(R.id.id_tv);
            holder.timeText = (TextView) convertView.findViewById(R.id.time_tv);
            holder.addressText = (TextView) convertView.findViewById(R.id.address_info_tv);
            holder.priceText = (TextView) convertView.findViewById(R.id.charge_info_tv);
            holder.priceTipText = (TextView) convertView.findViewById(R.id.charge_title_tv);
            holder.additionalLayout = (RelativeLayout) convertView.findViewById(R.id.additional_rl);
            holder.buttonText = (TextView) convertView.findViewById(R.id.additional_btn_tv);
            holder.dividerView = convertView.findViewById(R.id.divider_view);
            holder.additionalLine = convertView.findViewById(R.id.additional_line);
            holder.subLayout = (LinearLayout) convertView.findViewById(R.id.additional_info_ll);
            convertView.setTag(holder);
        }

        final OrderAdapter2.OrderDetailViewHolder holder = (OrderAdapter2.OrderDetailViewHolder) convertView.getTag();

        //orderNum
        String orderNum = item.order_num;
        holder.orderNumText.setText(TextUtils.isEmpty(orderNum) ? "" : orderNum);

        //time
        String time = item.borrow_time;
        holder.timeText.setText(TextUtils.isEmpty(time) ? "" : time);

        //address
        String address = item.borrow_business_name;
        holder.addressText.setText(TextUtils.isEmpty(address) ? "" : address);

        String feeTitle = item.price_tip;
        holder.priceTipText.setText(TextUtils.isEmpty(feeTitle) ? "" : feeTitle);

        String priceText = item.price_money;
        holder.priceText.setText(TextUtils.isEmpty(priceText) ? "" : priceText);

        final String buttonText = item.button_text;
        // The divider is hidden under the last order of each group.
        holder.dividerView.setVisibility(item.isLast?View.GONE:View.VISIBLE);
        // The extra area is hidden only when there is no button text and isSubEmpty is true;
        // otherwise the button and the sub strip are each shown or hidden on their own.
        if (TextUtils.isEmpty(buttonText) && item.isSubEmpty()) {
            holder.additionalLayout.setVisibility(View.GONE);
            holder.additionalLine.setVisibility(View.GONE);
        } else {
            holder.additionalLayout.setVisibility(View.VISIBLE);
            holder.additionalLine.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(buttonText)) {
                holder.buttonText.setVisibility(View.VISIBLE);
                holder.buttonText.setText(buttonText);
                // The lambda captures this bind's item and text; binding the row to another order
                // replaces it.
                holder.buttonText.setOnClickListener(view -> onButtonClick(item,buttonText,view));
            } else {
                holder.buttonText.setVisibility(View.GONE);
            }

            List<OrderInfo.OrderDetailBean.SubBean> subBeen = item.sub;
            if (subBeen != null && !subBeen.isEmpty()) {
                addSubItems(subBeen, holder.subLayout, item.order_id);
            } else {
                holder.subLayout.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    /**
     * The route opens only when button_url is set, but the click is tracked with the button text
     * either way.
     */
    private void onButtonClick(OrderInfo.OrderDetailBean item, String buttonText,View view){
        String buttonUrl = item.button_url;
        if (!TextUtils.isEmpty(buttonUrl)) {
            RouteBuilder builder = RouteBuilder.create(buttonUrl);
            builder.open(context);
        }
        StatisticsTracker.trackEvent("我的订单页","点击按钮“"+buttonText+"”");
    }

    void addSubItems(@NonNull final List<OrderInfo.OrderDetailBean.SubBean> subBeenList,
                     @NonNull LinearLayout subLayout,
                     final String orderId) {
        // The row is reused, so views from the previously bound order are removed before new ones
        // are added.
        subLayout.removeAllViews();
        subLayout.setVisibility(View.VISIBLE);

        for (final OrderInfo.OrderDetailBean.SubBean subBean :
                subBeenList) {
            String text = subBean.text;
            // Sub items with empty text are skipped; if all of them are empty, the strip stays
            // visible with no children.
            if (TextUtils.isEmpty(text)) {
                continue;
            }

            TextView subView = new TextView(context);
            subView.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
            int padding = ScreenUtils.dp2px(7.5f);
            subView.setPadding(padding, 0, padding, 0);

            subView.setGravity(Gravity.CENTER);

            // The single-argument setTextAppearance exists only from API 23; older versions need
            // the Context overload.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                subView.setTextAppearance(R.style.Order_Additional_Text_Theme);
            } else {
                subView.setTextAppearance(context, R.style.Order_Additional_Text_Theme);
            }

            subView.setText(text);
            subView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = subBean.url;
                    DialogBean dialogBean = subBean.dialog;
                    // A dialog takes precedence over url: when dialog is set, url is ignored, and
                    // nothing happens if checkEmpty() is true or orderId is empty.
                    if (dialogBean != null) {
                        if (!dialogBean.checkEmpty() && !TextUtils.isEmpty(orderId)) {
                            showDialog(dialogBean, orderId);
                        }
                    } else if (!TextUtils.isEmpty(url)) {
                        RouteBuilder.create(url).open(context);
                    }
                }
            });

            subLayout.addView(subView);
        }
    }

    void showDialog(@NonNull DialogBean dialogBean,final String orderId) {
        // The same listener is passed for both listener parameters, so either path ends in
        // onDialogButton with this row's order id.
        CommonDialog.ButtonClickListener listener = (dialog, buttonBean) -> onDialogButton(orderId,dialog,buttonBean);
        DialogFactory.createDialogFromBean(context, dialogBean, "我的订单页", listener, listener);
    }

    private void onDialogButton(String orderId,Dialog dialog, DialogBean.ButtonBean buttonBean){
        // Dismissed first; then a "report_lose" action and a non-empty scheme are each handled, so
        // one button can both report a loss and open a route.
        dialog.dismiss();
        String url = buttonBean.scheme;
        if ("report_lose".equals(buttonBean.action_type)){
            handler.reportLoss(orderId);
        }
        if(!TextUtils.isEmpty(url)){
            RouteBuilder routeBuilder = RouteBuilder.create(url);
            routeBuilder.open(context);
        }
    }

    @Override
    public int getItemViewType(int position) {
        // Base-class positions are checked before the row's own class.
        Object item = getItem(position);
        if (isTitlePosition(position)) {
            return getTitleViewType();
        }
        if (item instanceof OrderInfo.OrderTitle) {
            return TYPE_TITLE;
        } else if (item instanceof OrderInfo.OrderDetailBean) {
            return TYPE_DETAIL;
        }
        // -1 marks a row that is neither a header nor a detail.
        return -1;
    }

    @Override
    public int getDefaultViewTypeCount() {
        return 2;
    }

    public static class OrderTitleViewHolder {
        TextView titleText;
    }

    /**
     * 辅助类封装布局
     */
    public static class OrderDetailViewHolder {
        TextView orderNumText;
        TextView timeText;
        TextView addressText;
        TextView priceTipText;
        TextView priceText;
        TextView buttonText;
        LinearLayout subLayout;
        View dividerView;
        RelativeLayout additionalLayout;
        View additionalLine;
    }

}
