/*
 * Lets the user type a place name, runs an asynchronous POI search on every change of the text
 * field, and lists the matches in a RecyclerView backed by the poiItems list. Both the text
 * watcher and the keyboard's search action go through performSearch. Answers come back to
 * poiSearchListener, which drops any result whose query no longer equals the field's text. Picking
 * a result either drives HomeActivity (switch tab, recentre the map, apply the title) or, in any
 * other host, returns lat, lng and title as result extras and finishes. The list, adapter and
 * PoiSearch that these paths share are created in initViews.
 */
package com.jm.jiedian.activities.home;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.animation.Animation;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import com.amap.api.maps.model.LatLng;
import com.amap.api.services.core.AMapException;
import com.amap.api.services.core.PoiItem;
import com.amap.api.services.poisearch.PoiResult;
import com.amap.api.services.poisearch.PoiSearch;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.animation.HomeAnimations;
import com.jm.jiedian.activities.home.presenter.HomePresenter;
import com.jm.jiedian.activities.home.viewholder.AddressViewHolder;
import com.jm.jiedian.widget.EmptyView;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BaseFragment;
import com.selrelor.baselib.mvp.BasePresenter;

import java.util.ArrayList;
import java.util.List;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

public class SearchFragment extends BaseFragment {
    @BindView(R.id.list)
    RecyclerView mRecyclerView;
    @BindView(R.id.search_text)
    EditText mEtSearchText;
    @BindView(R.id.delete)
    ImageView mImgDelete;
    @BindView(R.id.layout_empty)
    EmptyView mEmptyView;
    @BindView(R.id.search_ll)
    LinearLayout searchLl;
    /**
     * Host activity, set in onAttach and cleared in onDetach; the branches below test it with
     * instanceof HomeActivity to choose between driving the home screen and returning a result.
     */
    BaseActivity activity;
    EasyRecyclerAdapter<PoiItem> adapter;
    /**
     * Backing list handed to the adapter; it is always changed in place and followed by
     * notifyDataSetChanged, so it must not be replaced by a new list.
     */
    List<PoiItem> poiItems;
    /**
     * Handed to the adapter in initViews, which passes it on to each AddressViewHolder row.
     */
    AddressViewHolder.OnSearchAddressListener addressListener = new AddressViewHolder.OnSearchAddressListener() {
        @Override
        public void onItemClick(final PoiItem itemClicked) {
            if (activity instanceof HomeActivity) {
                ((HomeActivity) activity).markListDirty();
                ((HomeActivity) activity).switchTab(HomeActivity.lastTab);
                LatLng latLng = new LatLng(itemClicked.getLatLonPoint().getLatitude(), itemClicked.getLatLonPoint().getLongitude());
                // The static flag is raised before moveCenter is called, so anything moveCenter
                // sets off already sees it set.
                HomePresenter.mapSearchPending = true;
                ((HomeActivity) activity).moveCenter(latLng);
                ((HomeActivity) activity).applySearchText(itemClicked.getTitle());
            } else {
                // Outside HomeActivity the pick goes back to the caller as string extras, e.g. lat
                // "31.2", lng "121.4", plus the title, with RESULT_OK.
                Intent intent = new Intent();
                Bundle bundle = new Bundle();
                bundle.putString("lat", String.valueOf(itemClicked.getLatLonPoint().getLatitude()));
                bundle.putString("lng", String.valueOf(itemClicked.getLatLonPoint().getLongitude()));
                bundle.putString("title", itemClicked.getTitle());
                intent.putExtras(bundle);
                activity.setResult(Activity.RESULT_OK, intent);
                activity.finish();
            }
            // Setting the text fires the bound TextWatcher, so onSearchTextChanged runs and starts
            // one more search for the chosen title.
            mEtSearchText.setText(itemClicked.getTitle());
            hideKeyboard();
        }
    };
    PoiSearch poiSearch;
    /**
     * Receives every asynchronous answer from poiSearch; several queries can be in flight at once
     * because each keystroke starts one.
     */
    PoiSearch.OnPoiSearchListener poiSearchListener = new PoiSearch.OnPoiSearchListener() {
        @Override
        public void onPoiSearched(PoiResult poiResult, int i) {
            // A non-success code is only logged, and the list keeps whatever it showed before.
            if (i == AMapException.CODE_AMAP_SUCCESS) {
                // The field may have been cleared while the request was in flight; an empty field
                // always wins over a late answer, so the list empties and the empty view stays
                // hidden.
                if (TextUtils.isEmpty(mEtSearchText.getText().toString())) {
                    poiItems.clear();
                    adapter.notifyDataSetChanged();
                    mEmptyView.setVisibility(View.GONE);
                    return;
                }
                if (poiResult != null) {
                    // An answer for text other than the current field content is outdated.
                    if (poiResult.getQuery() != null && !mEtSearchText.getText().toString().equals(poiResult.getQuery().getQueryString())) {
                        return;
                    }
                    // A null result, a null POI list and an empty POI list all end in the same
                    // empty state.
                    List<PoiItem> poiItemList = poiResult.getPois();
                    if (poiItemList != null && poiItemList.size() > 0) {
                        poiItems.clear();
                        poiItems.addAll(poiItemList);
                        adapter.notifyDataSetChanged();
                        mEmptyView.setVisibility(View.GONE);
                    } else {
                        showEmptyResult();
                    }
                } else {
                    showEmptyResult();
                }
            } else {
                Logger.errorWithCode("HOME_MAP_SEARCH", String.valueOf(i), "http://developer.amap.com/api/android-sdk/guide/map-tools/error-code");
            }
        }

        @Override
        public void onPoiItemSearched(PoiItem poiItem, int i) {

        }

        // Unlike the cleared-field case, this shows the empty view, because a real query produced
        // no matches.
        void showEmptyResult() {
            poiItems.clear();
            adapter.notifyDataSetChanged();
            mEmptyView.setVisibility(View.VISIBLE);
        }
    };

    public SearchFragment() {
    }

    public static SearchFragment newInstance() {
        SearchFragment fragment = new SearchFragment();
        return fragment;
    }

    /**
     * No presenter; the fragment works directly with the map SDK and the host activity.
     */
    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_home_search;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // The cast throws ClassCastException if the host is not a BaseActivity, so this fragment
        // can only be attached to one.
        this.activity = (BaseActivity) context;
    }

    @Override
    protected void initViews() {
        // When content is drawn under the status bar, its height is added to the search bar's
        // existing top margin so the bar sits below it.
        if (activity.isStatusBarEnabled()) {
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) searchLl.getLayoutParams();
            layoutParams.topMargin += BaseActivity.getStatusBarHeight(getContext());
        }
        poiItems = new ArrayList<>();
        adapter = new EasyRecyclerAdapter<>(getActivity(), AddressViewHolder.class, poiItems, addressListener);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(adapter);
        // Created with no query; performSearch sets a fresh query before each asynchronous search.
        poiSearch = new PoiSearch(getActivity(), null);
        poiSearch.setOnPoiSearchListener(poiSearchListener);
        mEtSearchText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView search, int actionId, KeyEvent event) {
                // Only the keyboard's search action is consumed; returning false for other actions
                // keeps their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch(search.getText());
                    hideKeyboard();
                    return true;
                } else {
                    return false;
                }
            }
        });
        mEmptyView.setEmptyImageResource(R.drawable.img_empty_search);
        mEmptyView.setMessage("搜索无结果");
        mEmptyView.setSubMessage("请重新搜索或更换关键词尝试");
    }

    @Override
    public void onDetach() {
        super.onDetach();
        this.activity = null;
    }

    @Override
    public void onHiddenChanged(boolean isHidden) {
        super.onHiddenChanged(isHidden);
        // On being shown again, focus moves to the field with the caret after the last character,
        // and the keyboard opens.
        if (!isHidden) {
            mEtSearchText.setFocusable(true);
            mEtSearchText.setFocusableInTouchMode(true);
            mEtSearchText.requestFocus();
            mEtSearchText.setSelection(mEtSearchText.getText().length());
            showKeyboard();
            if (mEtSearchText.getText().toString().length() == 0) {
                mEmptyView.setVisibility(View.GONE);
            }
            // An empty field also resets the home screen's search text through clearSearch.
            if (TextUtils.isEmpty(mEtSearchText.getText().toString())) {
                clearSearch();
            }
        } else {
            hideKeyboard();
        }
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        // The animation variant is chosen from whether the fragment is currently hidden, with a
        // 500 ms duration.
        return HomeAnimations.create(isHidden() ? 2 : 1, enter, 500L);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Called from the TextWatcher in SearchFragment_ViewBinding on every change, including setText
     * from code in the item listener and clearSearch.
     */
    @OnTextChanged(R.id.search_text)
    void onSearchTextChanged(CharSequence search) {
        if (!TextUtils.isEmpty(search)) {
            mImgDelete.setVisibility(View.VISIBLE);
            performSearch(search);
        } else {
            // Empty text starts no search; any late answer is also discarded by the empty-field
            // check in poiSearchListener.
            poiItems.clear();
            adapter.notifyDataSetChanged();
            mImgDelete.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.GONE);
        }
    }

    @OnClick(R.id.cancel)
    void onCancelClicked() {
        // Inside HomeActivity cancel returns to the last tab; in any other host it acts as a back
        // press.
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).switchTab(HomeActivity.lastTab);
        } else {
            activity.onBackPressed();
        }
    }

    @OnClick(R.id.delete)
    void onDeleteClicked() {
        clearSearch();
    }

    void performSearch(CharSequence search) {
        mImgDelete.setVisibility(TextUtils.isEmpty(search.toString()) ? View.GONE : View.VISIBLE);
        try {
            // The SDK Query is built from the text, an empty second argument, and
            // HomeActivity.cachedTag as the third argument, or empty text when that tag is null or
            // empty.
            PoiSearch.Query query = new PoiSearch.Query(search.toString(), "", TextUtils.isEmpty(HomeActivity.cachedTag) ? "" : HomeActivity.cachedTag);
            poiSearch.setQuery(query);
            // The call returns at once; the answer reaches poiSearchListener later, which is why
            // stale answers are filtered there.
            poiSearch.searchPOIAsyn();
        } catch (Exception e) {
            // Any exception while building or sending the query is logged only; the list is left
            // unchanged.
            Logger.error("actionSearch :" + e.getMessage());
        }
    }

    void clearSearch() {
        // setText("") already triggers onSearchTextChanged, which clears the list; the following
        // steps repeat that and also reach the home screen.
        mEtSearchText.setText("");
        poiItems.clear();
        adapter.notifyDataSetChanged();
        mEmptyView.setVisibility(View.GONE);
        mImgDelete.setVisibility(View.GONE);
        if (activity instanceof HomeActivity) {
            ((HomeActivity) activity).applySearchText("");
        }
    }

    void showKeyboard() {
        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
    }

    void hideKeyboard() {
        // mEtSearchText is null once the bindings are cleared, so this guard lets hideKeyboard run
        // late without a crash.
        if (mEtSearchText != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(mEtSearchText.getWindowToken(), 0);
        }
    }
}
