/*
 * Shows nearby businesses as a list under a search header and loads their details in batches.
 * onBusinessDataLoaded replaces the full list in allBusinesses. requestBatch then walks that list
 * from loadIndex in steps that end at multiples of 24 and asks BusinessListPresenter for each new
 * batch. showBusinesses appends the results to displayedBusinesses, which backs the adapter.
 * Scrolling near the bottom and showing the fragment again request more batches, and each returned
 * Disposable is kept in pendingRequests so it can be cancelled.
 */
package com.jm.jiedian.activities.home;

import android.content.Context;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;

import com.amap.api.maps.model.LatLng;
import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.adapter.ScrollOffsetListener;
import com.jm.jiedian.activities.aroundbattery.AroundBatteryActivity;
import com.jm.jiedian.activities.home.animation.HomeAnimations;
import com.jm.jiedian.activities.home.contract.BusinessListView;
import com.jm.jiedian.activities.home.presenter.BusinessListPresenter;
import com.jm.jiedian.activities.home.viewholder.BusinessHeaderViewHolder;
import com.jm.jiedian.activities.home.viewholder.BusinessViewHolder;
import com.jm.jiedian.pojo.BusinessBean;
import com.jm.jiedian.pojo.BusinessHeaderBean;
import com.jm.jiedian.pojo.BusinessRespBean;
import com.jm.jiedian.widget.EmptyView;
import com.selrelor.baselib.DataManager;
import com.selrelor.baselib.router.RouteBuilder;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BaseFragment;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.statistics.StatisticsTracker;
import com.lzh.compiler.parceler.Parceler;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

import uk.co.ribot.easyadapter.HeaderEasyRecyclerAdapter;

public class HomeListFragment extends BaseFragment implements BusinessListView {
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.back)
    ImageView mImgBack;
    @BindView(R.id.layout_empty)
    EmptyView mEmptyView;
    @BindView(R.id.title) TextView mTvTitle;
    @BindView(R.id.header_ll)
    LinearLayout headerLl;

    /**
     * Backed directly by displayedBusinesses, so rows change by editing that list and then calling
     * notifyDataSetChanged.
     */
    HeaderEasyRecyclerAdapter<BusinessBean> adapter;
    /**上次请求的location*/
    private LatLng location;
    BusinessHeaderBean headerBean;
    /**拉取数据结果是否已经回来了*/
    public boolean loading = false;
    /**
     * Host activity, set in onAttach and nulled in onDestroy; the click handlers test its type to
     * decide what to do.
     */
    BaseActivity activity;
    /**
     * Merged from each response's allMapBusiness; reset does not clear it.
     */
    ConcurrentHashMap<String, BusinessBean> businessMap = new ConcurrentHashMap<>();
    CopyOnWriteArrayList<BusinessBean> displayedBusinesses = new CopyOnWriteArrayList<>();
    /**
     * Full list from the last complete response; loadIndex is the cursor into it for the next
     * batch.
     */
    CopyOnWriteArrayList<BusinessBean> allBusinesses = new CopyOnWriteArrayList<>();
    int loadIndex = 0;

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_list;
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    public static HomeListFragment newInstance() {
        return new HomeListFragment();
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity.
        activity = (BaseActivity) context;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        headerBean = new BusinessHeaderBean();
        // Built in onCreate, so onViewCreated sets this same adapter on each newly created
        // RecyclerView.
        adapter = new HeaderEasyRecyclerAdapter<>(getActivity(), BusinessViewHolder.class, displayedBusinesses, itemClickListener);
        //注入header
        adapter.setHeaderViewHolder(BusinessHeaderViewHolder.class);
        adapter.setHeaderListener(headerClickListener);
        headerBean.title = App.sContenxt.getString(R.string.nearby_charging_treasure);
        headerBean.searchText = App.sContenxt.getString(R.string.input_address_lookup_nearby_charging_treasure);
        // The adapter keeps this same headerBean object, so setSearchText can edit it in place and
        // only needs to notify.
        adapter.setHeaderItem(headerBean);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.activity = null;
    }

    @Override
    protected void initViews() {
        // When the activity reports the status bar as enabled, the header is pushed down by the
        // status bar height; the height is added to the current margin, not set.
        if (activity.isStatusBarEnabled()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) headerLl.getLayoutParams();
            layoutParams.topMargin += BaseActivity.getStatusBarHeight(getContext());
        }
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        //只处理show事件
        if (hidden || this.loading)
            return;
        // Restarts paging over the same allBusinesses: the shown rows, the cursor and the
        // requested uuids are cleared but the full list is kept, so the first batch is fetched
        // again.
        displayedBusinesses.clear();
        loadIndex = 0;
        requestedUuids.clear();
        adapter.notifyDataSetChanged();
        // Any earlier requests are dropped first, so pendingRequests only holds the newest one.
        this.cancelPendingRequest();
        addPendingRequest(requestWithCurrentLocation());
    }

    /**
     * Cancels every batch still loading and leaves pendingRequests empty.
     */
    private void cancelPendingRequest() {
        pendingRequests.clear();
    }

    /**
     * requestBatch returns null when nothing new is left to load, and that null is dropped here.
     */
    private void addPendingRequest(Disposable request) {
        if (request != null) {
            pendingRequests.add(request);
        }
    }

    /**
     * No id is given here; the binding class attaches this handler to the back view's click.
     */
    @OnClick
    void onListModeClicked() {
        BaseActivity activity = this.activity;
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).switchTab(16);
        } else {
            activity.onBackPressed();
        }
    }

    public BusinessListPresenter newPresenter() {
        return new BusinessListPresenter();
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        mRecyclerView.addOnScrollListener(scrollListener);
        mEmptyView.setEmptyImageResource(R.drawable.img_empty_search);
        mEmptyView.setMessage(App.sContenxt.getString(R.string.no_charging_treasure_was_found_nearby));
        mEmptyView.hideSubMessage();
    }

    public void setSearchText(String searchText) {
        if (TextUtils.isEmpty(searchText)) {
            searchText = App.sContenxt.getString(R.string.input_address_lookup_nearby_charging_treasure);
        }
        headerBean.searchText = searchText;
        adapter.notifyDataSetChanged();
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation animation = HomeAnimations.create(isHidden() ? 2 : 1,
                enter, 500L);
        return animation;
    }

    /**
     * Packs the tapped bean into a bundle under the key data, opens the business detail route with
     * it, and logs a tracking event; null beans are ignored.
     */
    BusinessViewHolder.OnBusinessItemClickListener itemClickListener = new BusinessViewHolder.OnBusinessItemClickListener() {
        @Override
        public void onItemClick(BusinessBean data) {
            if (data != null) {
                Bundle bundle = new Bundle();
                Parceler.createFactory(bundle).setForceConvert(true).put("data", data).getBundle();
                RouteBuilder.create("sharepower://page/business_detail")
                        .addExtras2(bundle)
                        .open(getActivity());
                StatisticsTracker.onEvent("\u9644\u8fd1\u8857\u7535", "",
                        "\u70b9\u51fb\u95e8\u5e97\u4fe1\u606f\u5361\u7247");
            }
        }
    };

    /**
     * Search taps switch tabs in HomeActivity or open search in AroundBatteryActivity; any other
     * host ignores the tap.
     */
    BusinessHeaderViewHolder.OnBusinessHeaderViewClickListener headerClickListener = new BusinessHeaderViewHolder.OnBusinessHeaderViewClickListener() {
        @Override
        public void onSearchViewClick() {
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).switchTab(18);
                StatisticsTracker.onEvent("\u9644\u8fd1\u8857\u7535", "",
                        "\u70b9\u51fb\u9644\u8fd1\u8857\u7535\u9875\u9762\u641c\u7d22\u680f");
            }else if(activity instanceof AroundBatteryActivity){
                ((AroundBatteryActivity)activity).openSearch();
            }
        }
    };

    public void onBusinessDataLoaded(BusinessRespBean businessBeans, LatLng location) {
        // Incomplete responses are ignored entirely, which leaves loading and the current list as
        // they were.
        if (businessBeans == null || businessBeans.allMapBusiness == null || businessBeans.listBusiness == null) {
            return;
        }
        loading = false;
        // Clears the old list and cursor before the new data is added, so a response replaces the
        // list instead of extending it.
        this.reset();
        requestedUuids.clear();
        businessMap.putAll(businessBeans.allMapBusiness);
        allBusinesses.addAll(businessBeans.listBusiness);
        //开始请求
        if (allBusinesses.size() > 0) {
            // Drops any batch still pending for the previous list before requesting the first
            // batch of the new one.
            cancelPendingRequest();
            addPendingRequest(requestBatch(location));
            mEmptyView.setVisibility(View.GONE);
        }else {
            this.reset();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    public void setEmptyVisibility(int visibility) {
        mEmptyView.setVisibility(visibility);
    }

    /**记录当前页面中已经展示出来的business 的uuid*/
    private Map<String, String> requestedUuids = new HashMap<>();
    /**
     * Reused by every requestBatch call, which clears it before filling it with the next batch.
     */
    private List<String> batchUuids = new ArrayList<>();

    private final CompositeDisposable pendingRequests = new CompositeDisposable();
    /**
     * Collects uuids from loadIndex up to the next multiple of 24, or to the end of allBusinesses.
     * It skips null beans and uuids already requested, then returns the presenter's request, or
     * null if none are new. Example: with 60 businesses, successive calls from 0 take indices
     * 0–23, then 24–47, then 48–59. loadIndex ends at 60, and every later call returns null.
     */
    private Disposable requestBatch(LatLng location) {
        batchUuids.clear();
        if (loadIndex < allBusinesses.size()) {
            // The do-while always takes the bean at loadIndex first, so a start on a multiple of
            // 24 still collects a full batch instead of stopping at once.
            do {
                BusinessBean bean = allBusinesses.get(loadIndex);
                if (bean != null && TextUtils.isEmpty(requestedUuids.get(bean.uuid))) {
                    batchUuids.add(bean.uuid);
                    requestedUuids.put(bean.uuid, bean.uuid);
                }
                loadIndex++;
            } while (loadIndex < allBusinesses.size() && loadIndex % 24 != 0);
        }
        if (batchUuids.size() > 0) {
            // Without a location, the centre stored in DataManager is used and not saved; a given
            // location is saved in this.location for later scroll and show requests.
            if (location == null) {
                DataManager dataManager = DataManager.getInstance();
                return ((BusinessListPresenter) this.getPresenter()).loadBusinessList(batchUuids, new LatLng(dataManager.centerLat, dataManager.centerLng));
            } else {
                this.location = location;
                return ((BusinessListPresenter) this.getPresenter()).loadBusinessList(batchUuids, location);
            }
        }
        return null;
    }

    private Disposable requestWithCurrentLocation() {
        return requestBatch(this.location);
    }

    /**
     * Leaves businessMap and pendingRequests untouched.
     */
    public void reset() {
        loadIndex = 0;
        displayedBusinesses.clear();
        allBusinesses.clear();
        requestedUuids.clear();
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showBusinesses(List<BusinessBean> data) {
        // Appends rather than replaces, since each batch adds to the rows already shown.
        displayedBusinesses.addAll(data);
        mEmptyView.setVisibility(displayedBusinesses.size() > 0 ? View.GONE : View.VISIBLE);
        adapter.notifyDataSetChanged();
    }

    @Override
    public void showError(String errorMsg) {
        // Errors keep any rows already shown and bring up the empty view only when there are none.
        mEmptyView.setVisibility(displayedBusinesses.size() > 0 ? View.GONE : View.VISIBLE);
    }

    private RecyclerView.OnScrollListener scrollListener = new ScrollOffsetListener() {
        // Updated on every scroll so that the idle check below sees the latest position.
        private int lastVisiblePosition;

        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                lastVisiblePosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastVisibleItemPosition();
            }
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            super.onScrollStateChanged(recyclerView, newState);
            if (newState == RecyclerView.SCROLL_STATE_IDLE) {
                //向上滚动，并且滚动到最底端
                int lastVisibleItemIndex = lastVisiblePosition;
                RecyclerView.LayoutManager layoutManager = recyclerView.getLayoutManager();
                // Loads the next batch when scrolling stops within the last six items. For
                // example, with 30 items a last visible position of 24 or more triggers it.
                // getChildCount stops this from firing on an empty layout.
                if (layoutManager.getChildCount() > 0 && lastVisibleItemIndex >= layoutManager.getItemCount() - 6) {
                    addPendingRequest(requestWithCurrentLocation());
                }
            }
        }
    };
}
