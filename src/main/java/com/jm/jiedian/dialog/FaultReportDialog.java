/*
 * Bottom-anchored, screen-wide dialog that shows a ControlBean menu as a row of icon-and-label
 * items and lets the user drill down through nested entries. onCreate binds the views with
 * ButterKnife, adds one item per top-level entry and sets the title and cancel text. Tapping an
 * item that has children clears the row, sets that item as the title and lists its children
 * through addItem again. Tapping an item without children opens its scheme through RouteBuilder,
 * passing the title as an extra. Each tap is recorded through StatisticsTracker.
 */
package com.jm.jiedian.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.ContextWrapper;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.bumptech.glide.Glide;
import com.jm.jiedian.R;
import com.jm.jiedian.pojo.IndexNoticeResp.ControlBean;
import com.selrelor.baselib.Constant;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.tools.SharedPreferencesHelper;

public class FaultReportDialog extends Dialog {

    @BindView(R.id.fault_report_dialog_title)
    TextView       mTitle;
    @BindView(R.id.fault_report_dialog_parent_layout)
    LinearLayout   mItemParentLayout;
    @BindView(R.id.fault_report_dialog_cancel)
    TextView       mCancel;
    /**
     * Root of the menu tree. Its items, title and cancelButton fill the first screen.
     */
    private ControlBean controlBean;

    public FaultReportDialog(@NonNull Context context, ControlBean _controlBean) {
        super(context, R.style.grid_dialog);
        controlBean = _controlBean;
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View view = inflater.inflate(R.layout.dialog_fault_report, null);
        setContentView(view);
        Window window = getWindow();
        WindowManager.LayoutParams lp = window.getAttributes();
        int width = ScreenUtils.getScreenWidth();
        lp.width = width;
        window.setAttributes(lp);
        window.setGravity(Gravity.BOTTOM);
        // Binding must come after setContentView so the annotated ids are found in the inflated
        // layout.
        ButterKnife.bind(this);
        // In debug builds only, tapping the title stores true under two keys in the settings
        // preferences.
        if (Constant.ENVIRONMENT.IS_DEBUG) {
            mTitle.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SharedPreferencesHelper.getInstance().put("settings", "show_service_center_dot_key", true);
                    SharedPreferencesHelper.getInstance().put("settings", "show_bubble", true);
                }
            });
        }

        // controlBean.items and controlBean.cancelButton must be non-null here, or these lines
        // throw.
        for (ControlBean control : controlBean.items) {
            addItem(control);
        }
        mTitle.setText(controlBean.title);
        mCancel.setText(controlBean.cancelButton.text);
    }


    @OnClick(R.id.fault_report_dialog_cancel)
    void onClick(View v) {
        dismiss();
    }

    private void addItem(final ControlBean controlBean2) {
        // The dialog's context is a theme wrapper around the context given to the constructor.
        // Unwrapping it hands that original context to the item view and to the route opener.
        final Context context = ((ContextWrapper) getContext()).getBaseContext();
        final FaultReportItem item = new FaultReportItem(context);
        item.bind(controlBean2.title, controlBean2.imageUrl);
        // The image id is assigned inside bind, so bind must run before this lookup.
        item.findViewById(R.id.fault_report_item_image).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A node with children replaces the whole row, so the dialog moves one level down
                // and shows only that node's children under its title.
                if (controlBean2.items != null && controlBean2.items.size() != 0) {
                    mItemParentLayout.removeAllViews();
                    mTitle.setText(controlBean2.title);
                    for (ControlBean control2 : controlBean2.items) {
                        addItem(control2);
                    }
                } else {
                    Bundle bundle = new Bundle();
                    bundle.putString("title", controlBean2.title);
                    // A leaf routes to its scheme and passes its title under the key title. The
                    // dialog is not dismissed here.
                    RouteBuilder.create(controlBean2.scheme).addExtras2(bundle).open(context);
                }
                // Recorded for both branches, after the navigation or drill-down.
                StatisticsTracker.trackEvent("服务中心弹窗", controlBean2.title + "入口按钮");
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        // Weight 1 on every item gives each one an equal share of the parent layout's free space.
        params.weight = 1;
        mItemParentLayout.addView(item, params);
    }

    private static class FaultReportItem extends LinearLayout {

        public FaultReportItem(Context context) {
            super(context);
            setOrientation(VERTICAL);
            setGravity(Gravity.CENTER);
        }

        /**
         * Builds the item as a 38dp image, loaded from imageUrl by Glide, above a 12sp title. Each
         * call appends another pair, so call it once per item.
         */
        void bind(String title, String imageUrl) {
            ImageView imageView = new ImageView(getContext());
            imageView.setId(R.id.fault_report_item_image);
            Glide.with(getContext())
                    .load(imageUrl)
                    .into(imageView);
            addView(imageView, new LinearLayout.LayoutParams(ScreenUtils.dp2px(38), ScreenUtils.dp2px(38)));
            TextView tv = new TextView(getContext());
            tv.setText(title);
            tv.setTextSize(12);
            tv.setTextColor(0xff434343);
            addView(tv, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
    }
}
