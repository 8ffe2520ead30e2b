/*
 * Screen where the user picks a battery connector type for a device and then asks to borrow it.
 * initData hands the device_id argument to the presenter's loadDeviceInfo, and the ChooseTypeView
 * methods below render what comes back: up to three type slots, a top message, rule views, help
 * text and a scroll fix. Each slot's layout is tagged with its type string; a tap reads that tag,
 * logs a submit event and passes the type with device_id to the presenter's requestBorrow, unless
 * a request is already running.
 */
package com.jm.jiedian.activities.borrow;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.graphics.Color;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import butterknife.BindView;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.BorrowResult;
import com.jm.jiedian.pojo.DeviceInfo;
import com.jm.jiedian.widget.ChooseTypeRuleView;
import com.jm.jiedian.widget.ExceptionHelpView;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.entity.DeviceInfoData;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.ScreenUtils;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

@RouterRule({"sharepower://page/device_info"})
public class ChooseTypeActivity extends BaseActivity implements View.OnClickListener, ChooseTypeView {


    @BindView(R.id.type1_layout)
    public View type1Layout;
    @BindView(R.id.type_name_1)
    public TextView type1Name;
    @BindView(R.id.type2_layout)
    public View type2Layout;
    @BindView(R.id.type_name_2)
    public TextView type2Name;
    @BindView(R.id.type3_layout)
    public View type3Layout;
    @BindView(R.id.type_name_3)
    public TextView type3Name;
    @BindView(R.id.rules_layout)
    public LinearLayout ruleLayout;

    @BindView(R.id.type_image_1)
    public ImageView type1icon;
    @BindView(R.id.type_image_2)
    public ImageView type2icon;
    @BindView(R.id.type_image_3)
    public ImageView type3icon;

    @BindView(R.id.type_icon_1)
    public ImageView type_icon_1;
    @BindView(R.id.type_icon_2)
    public ImageView type_icon_2;
    @BindView(R.id.type_icon_3)
    public ImageView type_icon_3;

    @BindView(R.id.top_msg_title)
    public TextView topMsgTitle;

    @BindView(R.id.main_layout)
    public View mainLayout;

    @BindView(R.id.main_scrollView)
    public ScrollView scrollView;

    // Passed unchanged to loadDeviceInfo and requestBorrow, and reported as deviceID in the submit
    // event.
    @Arg
    public String device_id;
    // Holds only the latest help view; each showExceptionHelp call adds another to ruleLayout
    // without removing earlier ones.
    ExceptionHelpView helpView;
    @BindView(R.id.page_title_tv)
    public TextView pageTitleTv;

    // Returns a new presenter on each call, through createPresenter.
    @NonNull
    public BasePresenter providePresenter() {
        return createPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_choose_type;
    }

    @Override
    public void initData() {
        setTitle("\u9009\u62e9\u5145\u7535\u5b9d\u7c7b\u578b");

        // Only a non-empty page title replaces the text; otherwise the view keeps what it already
        // shows.
        if (!TextUtils.isEmpty(page_title)) pageTitleTv.setText(page_title);
        applyToolbarColor();
        ((ChooseTypePresenter) getPresenter()).loadDeviceInfo(device_id);
        type1Layout.setOnClickListener(this);
        type2Layout.setOnClickListener(this);
        type3Layout.setOnClickListener(this);
        com.analytics.agent.AnalyticsAgent.onEvent(this, "borrow_cabinet");
    }

    // Any failure here, such as no view with the toolbar id so findViewById gives null, is caught
    // and logged, so initData carries on.
    private void applyToolbarColor() {
        try {
            Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
            toolbar.setBackgroundColor(getResources().getColor(R.color.choose_bg_color));
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @NonNull
    public ChooseTypePresenter createPresenter() {
        return new ChooseTypePresenter();
    }


    // Fills slots by list position and stops after the third, so later entries are ignored; a null
    // info or list leaves every slot as it was. An unusable type keeps its layout enabled and
    // still clickable, while its two icons are disabled and its name greyed to #dadada instead of
    // #666666.
    @Override
    public void showInterfaceInfo(@Nullable DeviceInfo.InterfaceInfo info) {
        if (info != null && info.list != null) {
            for (int i = 0; i < info.list.size(); i++) {
                DeviceInfo.TypeInfo typeInfo = info.list.get(i);
                if (i == 0) {
                    // The tag holds the type string that onClick passes on to reportBatteryChoice.
                    type1Layout.setTag(typeInfo.type);
                    if(canUse(typeInfo.can_use)) {
                        type1Layout.setEnabled(true);
                        type1icon.setEnabled(true);
                        type_icon_1.setEnabled(true);
                        type1Name.setTextColor(Color.parseColor("#666666"));
                    }else {
                        type1Layout.setEnabled(true);
                        type1icon.setEnabled(false);
                        type_icon_1.setEnabled(false);
                        type1Name.setTextColor(Color.parseColor("#dadada"));
                    }
                    type1Name.setText(typeInfo.title);
                    type1Layout.setVisibility(View.VISIBLE);
                    setTypeImages(typeInfo.type,type1icon,type_icon_1);
                }else if(i==1){
                    type2Layout.setTag(typeInfo.type);
                    if(canUse(typeInfo.can_use)) {
                        type2Layout.setEnabled(true);
                        type2icon.setEnabled(true);
                        type_icon_2.setEnabled(true);
                        type2Name.setTextColor(Color.parseColor("#666666"));
                    }else {
                        type2Layout.setEnabled(true);
                        type2icon.setEnabled(false);
                        type_icon_2.setEnabled(false);
                        type2Name.setTextColor(Color.parseColor("#dadada"));
                    }
                    type2Name.setText(typeInfo.title);
                    type2Layout.setVisibility(View.VISIBLE);
                    setTypeImages(typeInfo.type,type2icon,type_icon_2);
                }else if(i==2){
                    type3Layout.setTag(typeInfo.type);
                    if(canUse(typeInfo.can_use)) {
                        type3Layout.setEnabled(true);
                        type3icon.setEnabled(true);
                        type_icon_3.setEnabled(true);
                        type3Name.setTextColor(Color.parseColor("#666666"));
                    }else {
                        type3Layout.setEnabled(true);
                        type3icon.setEnabled(false);
                        type_icon_3.setEnabled(false);
                        type3Name.setTextColor(Color.parseColor("#dadada"));
                    }
                    type3Name.setText(typeInfo.title);
                    type3Layout.setVisibility(View.VISIBLE);
                    setTypeImages(typeInfo.type,type3icon,type_icon_3);
                }
            }
        }


    }

    // Treats can_use as a count: "2" gives true, while "0" or "-1" give false. A null or
    // non-numeric value fails to parse, is logged, and counts as 0, so false.
    private boolean canUse(String canUse) {
        int number=0;
        try {
            number = Integer.parseInt(canUse);
        }catch (Exception e){
            e.printStackTrace();
        }
        return number>0;
    }


    // Sets the drawable pair for the three known connector types; any other type, null included,
    // leaves both images unchanged.
    public void setTypeImages(String type,@NonNull ImageView typeImage,@NonNull ImageView icoImage) {
        if ("lightning".equals(type)) {
            typeImage.setImageResource(R.drawable.choose_iphone_type_back);
            icoImage.setImageResource(R.drawable.choose_iphone_ico_back);
        } else if ("micro_usb".equals(type)) {
            typeImage.setImageResource(R.drawable.choose_android_type_back);
            icoImage.setImageResource(R.drawable.choose_android_ico_back);
        } else if ("type_c".equals(type)) {
            typeImage.setImageResource(R.drawable.choose_c_type_back);
            icoImage.setImageResource(R.drawable.choose_c_ico_back);
        }

    }


    @Override
    public void showTopMessage(String s) {
        if (!TextUtils.isEmpty(s)) {
            topMsgTitle.setVisibility(View.VISIBLE);
            topMsgTitle.setText(s);
        }
    }

    @Override
    public void showRules(@Nullable ArrayList<BorrowResult.Rules> rules, DeviceInfo.UserInfo userInfo) {
        if (rules != null && rules.size() > 0) {
            ruleLayout.setVisibility(View.VISIBLE);
            for (BorrowResult.Rules rule : rules) {
                ChooseTypeRuleView ruleView = new ChooseTypeRuleView(this);
                ruleLayout.addView(ruleView);
                if (rule != null && rule.list != null && rule.list.size() > 0 && userInfo != null) {
                    rule.list.get(0).localType = userInfo.icon;
                    rule.list.get(0).localJumpUrl = userInfo.url;
                    try{
                        // Height and width share one try, so a bad height also skips the width;
                        // the failure is logged and the rule is still shown.
                        rule.list.get(0).iconHeight = Float.parseFloat(userInfo.icon_height);
                        rule.list.get(0).iconWidth = Float.parseFloat(userInfo.icon_width);
                    }catch (Exception e){
                        e.printStackTrace();
                    }
                }
                ruleView.setData(rule.list, rule.title);
            }
        } else {
            // With no rules the layout is not made visible here and its background becomes fully
            // transparent.
            ruleLayout.setBackgroundColor(Color.parseColor("#00000000"));
        }
    }

    // Makes ruleLayout visible and appends a help view with 5dp top and bottom margins, below any
    // rule views already added.
    @Override
    public void showExceptionHelp(String errorTitle, String errorDesc) {
        ruleLayout.setVisibility(View.VISIBLE);
        helpView = new ExceptionHelpView(this);
        LinearLayout.LayoutParams rulesLayoutParam = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        rulesLayoutParam.setMargins(0, ScreenUtils.dp2px(5), 0, ScreenUtils.dp2px(5));
        ruleLayout.addView(helpView, rulesLayoutParam);
        helpView.setData(errorTitle, errorDesc);
    }

    @Override
    public void adjustScrollViewport() {
        try {
            mainLayout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
                @Override
                public void onGlobalLayout() {
                    int height = mainLayout.getMeasuredHeight();
                    // visible height: screen minus status bar and a 48dp toolbar
                    int screenHeight = ScreenUtils.getScreenHeight() - ScreenUtils.getStatusBarHeightRaw() - ScreenUtils.dp2px(48);
                    if (height < screenHeight) {
                        scrollView.setFillViewport(true);
                    }
                    // The listener removes itself after one run; removeGlobalOnLayoutListener is
                    // the form used below API 16 (Jelly Bean).
                    if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                        mainLayout.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                    } else {
                        mainLayout.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                    }
                }
            });
        }catch (Exception e){
            e.printStackTrace();
        }

    }

    @Override
    public void onClick(@NonNull View v) {
        switch (v.getId()) {
            case R.id.type1_layout:
                if (!((ChooseTypePresenter) getPresenter()).isRequesting()) {
                    AnimatorSet set = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.choose_type_anim);
                    set.setTarget(type1icon);
                    set.start();
                    reportBatteryChoice((String) type1Layout.getTag());
                }

                break;
            case R.id.type2_layout:
                if (!((ChooseTypePresenter) getPresenter()).isRequesting()) {
                    AnimatorSet set2 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.choose_type_anim);
                    set2.setTarget(type2icon);
                    set2.start();
                    reportBatteryChoice((String) type2Layout.getTag());
                }

                break;
            case R.id.type3_layout:
                if (!((ChooseTypePresenter) getPresenter()).isRequesting()) {
                    AnimatorSet set3 = (AnimatorSet) AnimatorInflater.loadAnimator(this, R.animator.choose_type_anim);
                    set3.setTarget(type3icon);
                    set3.start();
                    reportBatteryChoice((String) type3Layout.getTag());
                }
                break;
        }
    }

    // Sends a submitBorrowOrder event with shop details only when cached device info exists, but
    // asks the presenter to borrow in every case. If a JSONException occurs it is logged, and the
    // event still goes out with the fields put before it.
    public void reportBatteryChoice(String choice){
        /**
         * 提交订单
         */
        DeviceInfoData deviceInfoData = DataManager.getInstance().getDeviceInfoData();
        if(deviceInfoData!=null) {
            JSONObject jsonObject = new JSONObject();
            try {
                jsonObject.put("referrer", "ChooseTypeActivity");
                jsonObject.put("existInterface", "1");
                jsonObject.put("batteryInterface", choice);
                jsonObject.put("deviceID", device_id);
                jsonObject.put("shopName", deviceInfoData.business_name);
                jsonObject.put("shopProvince", deviceInfoData.business_province);
                jsonObject.put("shopCity", deviceInfoData.business_city);
                jsonObject.put("deviceNetworkType", deviceInfoData.device_network_type);
                jsonObject.put("shopType", deviceInfoData.business_type);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            StatisticsTracker.trackEvent("submitBorrowOrder", jsonObject);
        }
        ((ChooseTypePresenter) getPresenter()).requestBorrow(device_id, choice);

    }

}
