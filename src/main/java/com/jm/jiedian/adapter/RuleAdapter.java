/*
 * Shows borrowing rules, one row per rule, with a title, description, subtitle, tips and an icon,
 * each shown only when its value is non-empty. The icon is loaded from localType through
 * ImageLoaderManager and resized from the rule's iconWidth and iconHeight. When localJumpUrl is
 * set, tapping the icon opens it as a route. setRules replaces the list and refreshes the view.
 */
package com.jm.jiedian.adapter;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BorrowResult;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.tools.ScreenUtils;

import java.util.ArrayList;

public class RuleAdapter extends BaseAdapter {

    LayoutInflater inflater;
    Context context;
    /**
     * Starts empty, so the count is 0 until setRules is called.
     */
    ArrayList<BorrowResult.RuleInfo> rules = new ArrayList<>();

    public RuleAdapter(Context context){
        inflater = LayoutInflater.from(context);
        this.context = context;
    }

    public void setRules(ArrayList<BorrowResult.RuleInfo> rules) {
        this.rules = rules;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return rules.size();
    }

    @Override
    public Object getItem(int position) {
        // No bounds check; out-of-range positions throw from ArrayList.get.
        return rules.get(position);
    }

    @Override
    public long getItemId(int id) {
        return id;
    }

    @Nullable
    @Override
    public View getView(int position, @Nullable View convertView, ViewGroup parent) {
        if (convertView==null){
            convertView = inflater.inflate(R.layout.tips_item,null);

            RuleViewHolder viewHolder = new RuleViewHolder();
            viewHolder.titleText= (TextView)convertView.findViewById(R.id.tips_text_view);
            viewHolder.descriptionText = (TextView)convertView.findViewById(R.id.textview_description);
            viewHolder.titleLayout = (LinearLayout)convertView.findViewById(R.id.tips_title_layout);
            viewHolder.iconView = (ImageView)convertView.findViewById(R.id.image_view_icon);
            viewHolder.priceText = (TextView)convertView.findViewById(R.id.price_des);
            viewHolder.tipsText = (TextView)convertView.findViewById(R.id.title_tips_tv);
            convertView.setTag(viewHolder);
        }

        RuleViewHolder viewHolder = (RuleViewHolder)convertView.getTag();

        final BorrowResult.RuleInfo rule = (BorrowResult.RuleInfo)getItem(position);

        if (rule!=null){
            // Each of these fields both shows and hides its view, so a recycled row does not show
            // a section left over from another rule.
            if (!TextUtils.isEmpty(rule.title)){
                viewHolder.titleLayout.setVisibility(View.VISIBLE);
                viewHolder.titleText.setText(rule.title);
            } else {
                viewHolder.titleLayout.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rule.description)){
                viewHolder.descriptionText.setVisibility(View.VISIBLE);
                viewHolder.descriptionText.setText(rule.description);
            } else {
                viewHolder.descriptionText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rule.subtitle)){
                viewHolder.priceText.setText(rule.subtitle);
                viewHolder.priceText.setVisibility(View.VISIBLE);
            } else {
                viewHolder.priceText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rule.tips)){
                viewHolder.tipsText.setText(rule.tips);
                viewHolder.tipsText.setVisibility(View.VISIBLE);
            }else{
                viewHolder.tipsText.setVisibility(View.GONE);
            }

            if (!TextUtils.isEmpty(rule.localType)){
                // Sizing is skipped when either dimension is 0, which also avoids dividing by a
                // zero height; the view then keeps the layout params it already had.
                if (rule.iconHeight!=0&&rule.iconWidth!=0){
                    // The width works out to 20 * iconWidth / iconHeight dp against a fixed 20dp
                    // height, which keeps the aspect ratio. For example, iconWidth 180 and
                    // iconHeight 60 give 60 * 1.0, so the icon is 60dp wide and 20dp tall.
                    float width = rule.iconWidth/3;
                    float offsetScale = 60.0f/rule.iconHeight;
                    float scaleWidth = width * offsetScale;
                    LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ScreenUtils.dp2px(scaleWidth),ScreenUtils.dp2px(20));
                    // Leaves a 6dp gap to the icon's left.
                    params.leftMargin = ScreenUtils.dp2px(6);
                    viewHolder.iconView.setLayoutParams(params);
                }

                viewHolder.iconView.setVisibility(View.VISIBLE);
                // A transparent placeholder keeps the icon area empty until the image loads.
                ImageLoaderManager.getInstance().displayImage(context,rule.localType, ImageOptions.create().placeholder(R.color.transparent),viewHolder.iconView);

                // A click listener is attached only when a jump URL is present.
                if (!TextUtils.isEmpty(rule.localJumpUrl)){
                    viewHolder.iconView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            RouteBuilder builder = RouteBuilder.create(rule.localJumpUrl);
                            builder.open(context);
                        }
                    });
                }
            } else {
                // Without a localType, no icon is shown.
                viewHolder.iconView.setVisibility(View.GONE);
            }
        }

        return convertView;
    }

    static class RuleViewHolder {
        /**
         * These views are found once per inflated row and reused on every bind.
         */
        public TextView titleText;
        public TextView descriptionText;
        public ImageView iconView;
        public LinearLayout titleLayout;
        public TextView priceText;
        public TextView tipsText;
    }
}
