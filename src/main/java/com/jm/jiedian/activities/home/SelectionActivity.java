/*
 * Shows a filter sheet built from the BusinessSelectionBean in the "data" extra: a row of type
 * tabs, a four-column grid of items for the active tab, and a five-column grid of categories that
 * includes one "all" entry. Selection state lives in the beans' own selected flags, which the
 * click listeners change before refreshing the matching adapter. Confirm collects the selected
 * keys into static MapFilterConfig fields. Every exit, confirm included, goes through
 * dismissSelection, which sets RESULT_CANCELED and finishes after the shared-element transition.
 */
package com.jm.jiedian.activities.home;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.transition.ArcMotion;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.view.animation.Interpolator;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.activities.home.animation.SelectionEnterTransition;
import com.jm.jiedian.activities.home.animation.SelectionReturnTransition;
import com.jm.jiedian.activities.home.map2.MapFilterConfig;
import com.jm.jiedian.activities.home.viewholder.BusTypeViewHolder;
import com.jm.jiedian.activities.home.viewholder.PortViewHolder;
import com.jm.jiedian.pojo.BusinessSelectionBean;
import com.selrelor.baselib.log.Logger;
import com.selrelor.baselib.tools.ToastUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import uk.co.ribot.easyadapter.EasyRecyclerAdapter;

public class SelectionActivity extends AppCompatActivity {

    @BindView(R.id.list_bus_type)
    RecyclerView mListBusType;
    @BindView(R.id.filter_type)
    LinearLayout mGroup;
    @BindView(R.id.list_port)
    RecyclerView mViewPort;
    @BindView(R.id.title)
    TextView mTitle;
    @BindView(R.id.cancel)
    Button mCancel;
    @BindView(R.id.confirm)
    Button mConfirm;
    @BindView(R.id.container)
    ViewGroup container;

    /**
     * Stays null when the extra is missing, and onCreate then closes the sheet before any view is
     * built.
     */
    BusinessSelectionBean selectionData;
    EasyRecyclerAdapter portAdapter;
    EasyRecyclerAdapter busTypeAdapter;

    /**
     * Filled from scratch on each confirm and then handed to MapFilterConfig.
     */
    ArrayList<String> selectedItems;
    ArrayList<String> selectedCategories;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_home_selection);

        // Lets the layout draw under a transparent status bar on newer systems, or under a
        // translucent one on KitKat.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            WindowManager.LayoutParams winParams = getWindow().getAttributes();
            winParams.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
        }
        ButterKnife.bind(this);
        // The starting type, item and category keys come from MapFilterConfig and decide what
        // setupViews and the tab listener preselect.
        selectedTypeKey = MapFilterConfig.allMode;
        selectedItemKeys = MapFilterConfig.anyMode;
        selectedCategoryKeys = MapFilterConfig.defaultMode;
        Bundle extras = getIntent().getExtras();
        if (extras != null) {
            selectionData = (BusinessSelectionBean) extras.getSerializable("data");
        }
        // Transitions are set before the null check, so even an early dismissal has its return
        // transition configured.
        setupTransitions();
        if (selectionData == null) {
            dismissSelection();
            return;
        }
        setupViews();
    }

    @Override
    protected void onResume() {
        super.onResume();
        try {
            // The broadcast goes out only when resuming after a pause, not on the first resume
            // after creation.
            if (paused) {
                LocalBroadcastManager.getInstance(SelectionActivity.this).sendBroadcast(new Intent("com.jm.jiedian.selection_resume"));
                paused = false;
            }
        } catch (Exception e) {
            Logger.warn("SelectionActivity", e.getMessage());
        }
    }

    boolean paused = false;

    @Override
    protected void onPause() {
        super.onPause();
        paused = true;
    }

    /**
     * Each tab view gets its position as id and its key as tag; typeClickListener reads the id as
     * an index into selection and the tag as the type key.
     */
    void setupViews() {
        int selectedIndex = 0;
        int i = 0;
        Iterator<BusinessSelectionBean.SelectionBean> iterator = selectionData.selection.iterator();
        LayoutInflater layoutInflater = LayoutInflater.from(this);
        while (iterator.hasNext()) {
            BusinessSelectionBean.SelectionBean selection = iterator.next();
            // Weight 1 with MATCH_PARENT width makes the tabs share the row equally.
            RadioGroup.LayoutParams params = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1);
            params.setMargins(0, 0, 0, 0);
            TextView tv = (TextView) layoutInflater.inflate(R.layout.view_filter_type, null, false);
            tv.setText(selection.title);
            tv.setTag(selection.key);
            tv.setOnClickListener(typeClickListener);
            tv.setId(i);
            mGroup.addView(tv, i, params);
            // If no tab key matches selectedTypeKey, selectedIndex stays 0 and the first tab is
            // opened.
            if (TextUtils.equals(selection.key, selectedTypeKey)) {
                selectedType = selection.key;
                selectedIndex = i;
            }
            i++;
        }
        portAdapter = new EasyRecyclerAdapter<>(this, PortViewHolder.class, selectionData.selection.get(selectedIndex).items, portClickListener);
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        mViewPort.setLayoutManager(layoutManager);
        mViewPort.setAdapter(portAdapter);
        // A simulated click on the starting tab fills currentItems, presets item flags, sets the
        // grid background and styles the tabs.
        typeClickListener.onClick(mGroup.getChildAt(selectedIndex));
        // The grid background follows the tab's position: first is left, last is right, others are
        // middle; with 3 tabs, index 2 gets right, and a single tab gets left.
        if (selectedIndex == 0) {
            mViewPort.setBackgroundResource(R.drawable.bg_filter_bus_type_left);
        } else if (selectedIndex == selectionData.selection.size() - 1) {
            mViewPort.setBackgroundResource(R.drawable.bg_filter_bus_type_right);
        } else {
            mViewPort.setBackgroundResource(R.drawable.bg_filter_bus_type_middle);
        }
        if (selectionData.selection.get(selectedIndex).items.size() == 0) {
            mViewPort.setVisibility(View.GONE);
        }
        // Categories keep the order of selectionData.categories; a key with no entry in
        // categoriesProperty is skipped.
        categories = new ArrayList<>();
        Iterator<String> categoryIterator = selectionData.categories.iterator();
        while (categoryIterator.hasNext()) {
            BusinessSelectionBean.CategoryBean categoryBean = selectionData.categoriesProperty.get(categoryIterator.next());
            if (categoryBean != null) {
                // "all" selects every category; any other non-empty value selects categories whose
                // key occurs in it as a substring; an empty value leaves the bean's own flag.
                if (!TextUtils.isEmpty(selectedCategoryKeys)) {
                    categoryBean.selected = TextUtils.equals("all", selectedCategoryKeys) || selectedCategoryKeys.contains(categoryBean.key);
                }
                categories.add(categoryBean);
                if (categoryBean.isAll == 1) {
                    allCategory = categoryBean;
                }
            }
        }
        // The first loop leaves the last isAll entry in allCategory; this pass replaces it with
        // the first, e.g. for isAll entries A then B the result is A.
        Iterator<BusinessSelectionBean.CategoryBean> categoryIterator2 = categories.iterator();
        while (categoryIterator2.hasNext()) {
            BusinessSelectionBean.CategoryBean categoryBean = categoryIterator2.next();
            if (categoryBean.isAll == 1) {
                allCategory = categoryBean;
                break;
            }
        }
        busTypeAdapter = new EasyRecyclerAdapter<>(this, BusTypeViewHolder.class, categories, busTypeClickListener);
        GridLayoutManager layoutManager2 = new GridLayoutManager(this, 5);
        mListBusType.setLayoutManager(layoutManager2);
        mListBusType.setAdapter(busTypeAdapter);
        // 18 dp converted to pixels, e.g. 54 px at density 3.0.
        mListBusType.addItemDecoration(new TopSpaceDecoration((int) (18.0f * App.density)));
        // Button labels come from the bean by actionType; a button with no matching entry keeps
        // its layout text.
        Iterator<BusinessSelectionBean.ButtonBean> categoryIterator3 = selectionData.buttons.iterator();
        while (categoryIterator3.hasNext()) {
            BusinessSelectionBean.ButtonBean btnBean = categoryIterator3.next();
            if (TextUtils.equals(btnBean.actionType, "cancel")) {
                mCancel.setText(btnBean.text);
            }
            if (TextUtils.equals(btnBean.actionType, "confirm")) {
                mConfirm.setText(btnBean.text);
            }
        }
    }

    /**
     * Overwritten by every tab click, so it always holds the tag of the active tab once setupViews
     * has run.
     */
    String selectedType = "all";

    @OnClick(R.id.confirm)
    void onConfirmClicked() {
        // Finds the selection whose key equals the active tab; curSelection stays null if none
        // matches.
        Iterator it = selectionData.selection.iterator();
        BusinessSelectionBean.SelectionBean curSelection = null;
        while (true) {
            if (it.hasNext()) {
                BusinessSelectionBean.SelectionBean selection = (BusinessSelectionBean.SelectionBean) it.next();
                if (TextUtils.equals(selection.key, selectedType)) {
                    curSelection = selection;
                    break;
                }
            } else {
                break;
            }
        }
        selectedItems = new ArrayList<>();
        if (curSelection != null) {
            for (BusinessSelectionBean.ItemBean item : curSelection.items) {
                if (item.selected) {
                    selectedItems.add(item.key);
                }
            }
        }
        selectedCategories = new ArrayList<>();
        // When the "all" category is on, only its key is sent; otherwise each selected non-all key
        // is sent.
        if (allCategory.selected) {
            selectedCategories.add(allCategory.key);
        } else {
            Iterator it2 = categories.iterator();
            while (it2.hasNext()) {
                BusinessSelectionBean.CategoryBean category = (BusinessSelectionBean.CategoryBean) it2.next();
                if (category.selected && category.isAll != 1) {
                    selectedCategories.add(category.key);
                }
            }
        }
        // With no category selected the prompt text is shown as a toast and the sheet stays open.
        if (selectedCategories.size() == 0) {
            ToastUtils.show(selectionData.prompt);
            return;
        }
        MapFilterConfig.filterEnabled = true;
        // Only-open filtering is off only when the type is "all" and the "all" category is
        // selected; type "all" with "all" off gives true.
        MapFilterConfig.showOnlyOpen = (!TextUtils.equals(selectedType, "all") || !allCategory.selected);
        MapFilterConfig.filterKeyword = selectedType;
        MapFilterConfig.selectedTags = selectedItems;
        MapFilterConfig.excludedTags = selectedCategories;
        // The choice travels through MapFilterConfig, not the activity result, which
        // dismissSelection sets to RESULT_CANCELED.
        dismissSelection();
    }

    /**
     * Single choice: exactly the clicked key is marked among currentItems, which holds the same
     * bean objects as the active tab's items list, so the flags stay with the beans.
     */
    PortViewHolder.OnPortClickListener portClickListener = new PortViewHolder.OnPortClickListener() {
        @Override
        public void onPortClicked(BusinessSelectionBean.ItemBean itemClicked) {
            Iterator it = SelectionActivity.this.currentItems.iterator();
            while (it.hasNext()) {
                BusinessSelectionBean.ItemBean item = (BusinessSelectionBean.ItemBean) it.next();
                item.selected = TextUtils.equals(item.key, itemClicked.key);
            }
            SelectionActivity.this.portAdapter.notifyDataSetChanged();
        }
    };
    BusTypeViewHolder.OnBusTypeClickListener busTypeClickListener = new BusTypeViewHolder.OnBusTypeClickListener() {
        @Override
        public void onBusinessTypeClick(BusinessSelectionBean.CategoryBean business) {
            // Toggling "all" sets every category, itself included, to its new state.
            if (business.isAll == 1) {
                business.selected = !business.selected;
                Iterator it = SelectionActivity.this.categories.iterator();
                while (it.hasNext()) {
                    ((BusinessSelectionBean.CategoryBean) it.next()).selected = business.selected;
                }
            } else {
                business.selected = !business.selected;
                boolean allSelected = true;
                Iterator it2 = SelectionActivity.this.categories.iterator();
                while (it2.hasNext()) {
                    BusinessSelectionBean.CategoryBean category = (BusinessSelectionBean.CategoryBean) it2.next();
                    // After a normal toggle, "all" is on only if every other category is on; e.g.
                    // with "all", A and B, where A is on and B is clicked on, allSelected stays
                    // true.
                    if (!(category.isAll == 1 || category.selected)) {
                        allSelected = false;
                    }
                }
                SelectionActivity.this.allCategory.selected = allSelected;
            }
            SelectionActivity.this.busTypeAdapter.notifyDataSetChanged();
        }
    };
    String selectedTypeKey;
    String selectedItemKeys;
    String selectedCategoryKeys;
    /**
     * Relies on each tab's id being its index in selectionData.selection and its tag being its
     * key, as set in setupViews.
     */
    View.OnClickListener typeClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            int index = v.getId();
            if (index == 0) {
                mViewPort.setBackgroundResource(R.drawable.bg_filter_bus_type_left);
            } else if (index == selectionData.selection.size() - 1) {
                mViewPort.setBackgroundResource(R.drawable.bg_filter_bus_type_right);
            } else {
                mViewPort.setBackgroundResource(R.drawable.bg_filter_bus_type_middle);
            }
            currentItems.clear();
            currentItems.addAll(selectionData.selection.get(index).items);
            selectedType = v.getTag().toString();
            // Coming back to the preset tab restores item flags from selectedItemKeys by substring
            // test; any other tab starts with only the "any" item selected.
            if (TextUtils.equals(selectedType, selectedTypeKey)) {
                Iterator it = currentItems.iterator();
                while (it.hasNext()) {
                    BusinessSelectionBean.ItemBean item = (BusinessSelectionBean.ItemBean) it.next();
                    item.selected = selectedItemKeys.contains(item.key);
                }
            } else {
                Iterator it2 = currentItems.iterator();
                while (it2.hasNext()) {
                    BusinessSelectionBean.ItemBean item2 = (BusinessSelectionBean.ItemBean) it2.next();
                    item2.selected = TextUtils.equals("any", item2.key);
                }
            }
            // The adapter is pointed at the shared currentItems list, which every tab click
            // refills.
            portAdapter.setItems(currentItems);
            portAdapter.notifyDataSetChanged();
            SelectionActivity.this.mViewPort.setVisibility(currentItems.size() == 0 ? View.GONE : View.VISIBLE);
            for (int i = 0; i < SelectionActivity.this.mGroup.getChildCount(); i++) {
                TextView child = (TextView) SelectionActivity.this.mGroup.getChildAt(i);
                child.setBackgroundResource(child == v ? R.drawable.bg_filter_radiaobutton_checked : R.drawable.bg_filter_radiaobutton_normal);
                child.setTextColor(SelectionActivity.this.getResources().getColor(child == v ? R.color.white : R.color.black));
                // Style 1 is bold for the active tab and 0 is normal for the rest.
                child.setTypeface(Typeface.defaultFromStyle(child == v ? 1 : 0));
            }
        }
    };
    /**
     * Cleared and refilled on every tab click rather than replaced, so the list stays the same
     * object.
     */
    List<BusinessSelectionBean.ItemBean> currentItems = new ArrayList<>();
    BusinessSelectionBean.CategoryBean allCategory;
    List<BusinessSelectionBean.CategoryBean> categories;

    // Adds top spacing to every item after the first row of five.
    public class TopSpaceDecoration extends RecyclerView.ItemDecoration {
        /**
         * Top offset in pixels, applied to positions 5 and above, which start the second row of
         * the five-column grid.
         */
        int spacing;

        public TopSpaceDecoration(int spacing) {
            this.spacing = spacing;
        }

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            if (parent.getChildPosition(view) >= 5) {
                outRect.top = spacing;
            }
        }
    }

    @OnClick(R.id.cancel)
    void onCancelClicked() {
        dismissSelection();
    }

    /**
     * Back goes through dismissSelection so it gets the same result and return transition as
     * cancel.
     */
    @Override
    public void onBackPressed() {
        dismissSelection();
    }

    public void dismissSelection() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // Hides the title and category grid before the return transition, only on versions
            // that run that transition.
            mTitle.setVisibility(View.INVISIBLE);
            mListBusType.setVisibility(View.INVISIBLE);
        }
        setResult(Activity.RESULT_CANCELED);
        // Plays the shared-element return transition before finishing, where one is set.
        supportFinishAfterTransition();
    }

    public void setupTransitions() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // The enter and return transitions share one ArcMotion path with 50-degree minimum
            // angles and the fast-out-slow-in interpolator.
            ArcMotion arcMotion = new ArcMotion();
            arcMotion.setMinimumHorizontalAngle(50.0f);
            arcMotion.setMinimumVerticalAngle(50.0f);
            Interpolator easeInOut = AnimationUtils.loadInterpolator(this, android.R.interpolator.fast_out_slow_in);
            SelectionEnterTransition enterTransition = new SelectionEnterTransition();
            enterTransition.setPathMotion(arcMotion);
            enterTransition.setInterpolator(easeInOut);
            SelectionReturnTransition returnTransition = new SelectionReturnTransition();
            returnTransition.setPathMotion(arcMotion);
            returnTransition.setInterpolator(easeInOut);
            // The container is a transition target only when the binding found it.
            if (container != null) {
                enterTransition.addTarget((View) container);
                returnTransition.addTarget((View) container);
            }
            getWindow().setSharedElementEnterTransition(enterTransition);
            getWindow().setSharedElementReturnTransition(returnTransition);
        }
    }
}
