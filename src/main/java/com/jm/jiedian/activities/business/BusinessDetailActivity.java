/*
 * Shows one business's detail screen, opened through the business_detail route with a BusinessBean
 * argument. initData sets up the toolbar and asks BusinessDetailPresenter to fetch the full record
 * by the argument's uuid. The presenter then calls showBusiness, which fills the text,
 * availability icons, price and a swipeable banner. bannerViews and tipDots are rebuilt on each
 * bind and shared with BannerPagerAdapter and onPageSelected, which index them by page position.
 * The scan button opens the QR page in return or borrow mode depending on rental state.
 */
package com.jm.jiedian.activities.business;

import android.os.Build;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONException;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.navigation.NavigationChooser;
import com.jm.jiedian.pojo.BusinessBean;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.selrelor.baselib.tools.AesCipher;
import com.selrelor.baselib.tools.ScreenUtils;
import com.selrelor.baselib.view.RoundAngleImageView;
import com.lzh.compiler.parceler.annotation.Arg;
import com.lzh.nonview.router.anno.RouterRule;

import java.util.Base64;

@RouterRule("sharepower://page/business_detail")
public class BusinessDetailActivity extends BaseActivity implements BusinessDetailView ,ViewPager.OnPageChangeListener{

    /**
     * Indicator dots, one per banner page; left null when there is at most one page.
     */
    ImageView[] tipDots;
    /**
     * Pages handed out by BannerPagerAdapter; after a bind it always holds at least one element.
     */
    ImageView[] bannerViews;

    /**
     * Filled from launch extras by the injector. It supplies the uuid to fetch, the price text,
     * and the target passed to the navigation dialog.
     */
    @Arg
    BusinessBean data;

    @BindView(R.id.bus_name)
    TextView mTvName;
    @BindView(R.id.address)
    TextView mTvAddress;
    @BindView(R.id.opening_hours)
    TextView mTvOpenTime;
    @BindView(R.id.can_borrow_ios_num)
    ImageView mTvCanBorrowIOSNum;
    @BindView(R.id.can_borrow_android_num)
    ImageView mTvCanBorrowAndroidNum;
    @BindView(R.id.can_borrow_typec_num)
    ImageView mTvCanBorrowTypeCNum;
    @BindView(R.id.can_return_num)
    ImageView mTvCanReturnNum;
    @BindView(R.id.avg_consumption)
    TextView  mTvAvgConsumption;

    @BindView(R.id.layout_address)
    LinearLayout mLayoutAddress;

    @BindView(2131297221)
    ViewPager mViewPager;

    @BindView(R.id.vp_indicator)
    LinearLayout mLayoutTip;

    @BindView(R.id.toolbar)
    Toolbar mToolbar;

    @BindView(R.id.toolbar_title)
    TextView mTvTitle;

    @BindView(2131297116)
    TextView mTvPrice;

    @BindView(R.id.iv_scan)
    ImageView mScanView;

    BannerPagerAdapter pagerAdapter;

    @NonNull
    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    public void initData() {
        // Toolbar setup runs before the fetch; when no argument arrived, data is null and no
        // request is sent.
        getFaultDesc();
        if (data != null){
            ((BusinessDetailPresenter) getPresenter()).loadBusinessInfo(data.uuid);
        }

    }

    @Override
    protected boolean useRawContentView() {
        return true;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_business_detail;
    }

    private void getFaultDesc() {
        // Sets the fixed toolbar title and makes the back icon act like the system back key.
        mTvTitle.setText("商家详情");
        mToolbar.setNavigationIcon(R.drawable.icon_back);
        mToolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @NonNull
    public BusinessDetailPresenter newPresenter() {
        return new BusinessDetailPresenter();
    }

    @OnClick
    void onNavigationClicked(){
        // Bound to the navigation view by the view binding; it passes the address text currently
        // shown, so it reflects the last bind.
        NavigationChooser.showNavigationDialog(data, BusinessDetailActivity.this,mTvAddress.getText().toString());
        StatisticsTracker.trackPageClick("门店详情页", "", "点击门店信息卡片");
    }

    @OnClick
    void onScanClicked(){
        // The shared rental flag picks the QR page mode: return while a rental is active, borrow
        // otherwise. The event is tracked in both cases.
        if(StatisticsTracker.isRenting) {
            Bundle bundle = new Bundle();
            bundle.putString("action", "return");
            RouteBuilder.create("sharepower://page/qrcode").addExtras2(bundle).open(getContext());
        }else{
            Bundle bundle = new Bundle();
            bundle.putString("action", "borrow");
            RouteBuilder.create("sharepower://page/qrcode").addExtras2(bundle).open(getContext());
        }
        StatisticsTracker.trackEvent("business_detail", "Lease", this);
    }

    /**
     * Fills every view from the fetched bean and rebuilds the banner pages and dots. It can run
     * more than once, and each run replaces the previous arrays and adapter.
     */
    void bindData(@NonNull BusinessBean bean){
        // price is either a JSON object holding the encoded text or the encoded text itself
        if (data.price != null && Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // Runs only on API 26+, where java.util.Base64 exists; otherwise the price view keeps
            // its layout text. The JSON form is tried first, and the raw string is decoded when
            // fastjson rejects it.
            try {
            BusinessBean.Price price = JSON.parseObject(data.price, BusinessBean.Price.class);
                mTvPrice.setText(AesCipher.getInstance().decrypt(Base64.getMimeDecoder().decode(price.text)));
            }catch (JSONException e){
                mTvPrice.setText(AesCipher.getInstance().decrypt(Base64.getMimeDecoder().decode(data.price)));
            }
        }
        mTvName.setText(bean.name);
        mTvAddress.setText(bean.address);
        mTvOpenTime.setText(String.format("营业时间:  %s", bean.openingHours));

        // Each availability icon loads its remote image at 39x15 dp. The bundled icon is shown
        // when the entry or its URL is missing, or when the load fails.
        if (bean.iosText != null && !TextUtils.isEmpty(bean.iosText.image)) {
            ImageLoaderManager.getInstance().displayImage(getContext(),
                    bean.iosText.image,
                    ImageOptions.create().size(ScreenUtils.dp2px(39.0F) , ScreenUtils.dp2px(15.0F)).error(R.drawable.icon_iphone_60),
                    mTvCanBorrowIOSNum);
        }else {
            mTvCanBorrowIOSNum.setImageResource(R.drawable.icon_iphone_60);
        }

        if (bean.androidText != null && !TextUtils.isEmpty(bean.androidText.image)) {
            ImageLoaderManager.getInstance().displayImage(getContext(),
                    bean.androidText.image,
                    ImageOptions.create().size(ScreenUtils.dp2px(39.0F) , ScreenUtils.dp2px(15.0F)).error(R.drawable.icon_android_60),
                    mTvCanBorrowAndroidNum);
        }else {
            mTvCanBorrowAndroidNum.setImageResource(R.drawable.icon_android_60);
        }


        if (bean.typecText != null && !TextUtils.isEmpty(bean.typecText.image)) {
            ImageLoaderManager.getInstance().displayImage(getContext(),
                    bean.typecText.image,
                    ImageOptions.create().size(ScreenUtils.dp2px(39.0F) , ScreenUtils.dp2px(15.0F)).error(R.drawable.icon_typec_60),
                    mTvCanBorrowTypeCNum);
        }else {
            mTvCanBorrowTypeCNum.setImageResource(R.drawable.icon_typec_60);
        }

        // The return icon is wider, at 97x15 dp, and has no else branch, so without an image it
        // keeps whatever the view already shows.
        if (bean.returnText != null && !TextUtils.isEmpty(bean.returnText.image)) {
            ImageLoaderManager.getInstance().displayImage(getContext(),
                    bean.returnText.image,
                    ImageOptions.create().size(ScreenUtils.dp2px(97.0F) , ScreenUtils.dp2px(15.0F)).error(R.drawable.img_can_return),
                    mTvCanReturnNum);
        }


        mTvAvgConsumption.setText(String.format("人均消费:  %s", bean.avgConsumption));

        // Hides the address row when the address is null or empty.
        mLayoutAddress.setVisibility(TextUtils.isEmpty(bean.address) ? View.GONE : View.VISIBLE);

        int size = bean.banner != null ? bean.banner.size() : 0;

        // without banners a single default image is shown
        int count = size;
        if (size == 0) {
            count = 1;
        }
        bannerViews = new ImageView[count];
        for (int i = 0; i < count; i++) {

            RoundAngleImageView imageView = new RoundAngleImageView(this,23,13);
            // Corner radius is 6 dp scaled by the app's density; for example, a density of 3.0
            // gives 18 px.
            imageView.setRoundWidth((int) (6 * App.density));
            imageView.setRoundHeight((int) (6 * App.density));
            imageView.setMode(3);
            imageView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // With no banners, the single page loads an empty URL, so the default business image
            // appears as placeholder or error.
            ImageLoaderManager.getInstance().displayImage(this,
                    size == 0 ? "" : bean.banner.get(i),
                    ImageOptions.create().placeholder(R.drawable.img_default_business)
                            .error(R.drawable.img_default_business),
                    imageView);
            bannerViews[i] = imageView;
        }

        // Old dots are removed before rebuilding, so a second bind does not append to the first
        // set.
        mLayoutTip.removeAllViews();
        tipDots = null;

        // Dots appear only with two or more pages. For example, 3 banners give 3 white dots, with
        // the first turned blue to match page 0.
        if (count > 1) {
            tipDots = new ImageView[count];
            for (int i = 0; i < count; i++) {
                ImageView tip = new ImageView(this);
                tip.setImageResource(R.drawable.icon_oval_white);
                tipDots[i] = tip;
                LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                layoutParams.leftMargin = (int) (6 * App.density);
                layoutParams.rightMargin = (int) (6 * App.density);
                mLayoutTip.addView(tip, layoutParams);
            }
            tipDots[0].setImageResource(R.drawable.icon_oval_blue);
        }
        // A new adapter is set each time so the pager reads the fresh bannerViews length.
        pagerAdapter = new BannerPagerAdapter();
        mViewPager.setAdapter(pagerAdapter);
        mViewPager.addOnPageChangeListener(this);
    }

    @Override
    public void showBusiness(@NonNull BusinessBean bean) {
        bindData(bean);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    @Override
    public void onPageSelected(int position) {
        // Repaints every dot, blue for the selected position and white for the rest; this relies
        // on tipDots having one entry per page.
        for (ImageView tipDot : tipDots) {
            tipDot.setImageResource(tipDot == tipDots[position] ? R.drawable.icon_oval_blue : R.drawable.icon_oval_white);
        }
    }

    @Override
    public void onPageScrollStateChanged(int state) {

    }

    /**
     * Serves the prebuilt bannerViews by position instead of creating views. Each page object is
     * the view itself, which isViewFromObject checks by identity.
     */
    public class BannerPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return bannerViews.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return view == object;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView(bannerViews[position]);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Adds the page at index 0 of the container; the same instance is reused when a page
            // is recreated after destroyItem.
            container.addView(bannerViews[position], 0);
            return bannerViews[position];
        }

    }

}
