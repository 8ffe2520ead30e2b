/*
 * Activity-center screen: initData sets the title and asks EventCenterPresenter to load data, and
 * showEventCenter takes the loaded bean and fills the list through an EventCenterAdapter.
 */
package com.jm.jiedian.activities.event;

import android.widget.ListView;

import butterknife.BindView;

import com.jm.jiedian.App;
import com.jm.jiedian.R;
import com.jm.jiedian.adapter.EventCenterAdapter;
import com.jm.jiedian.pojo.EventCenterBean;
import com.selrelor.baselib.mvp.BaseActivity;
import com.selrelor.baselib.mvp.BasePresenter;
import com.selrelor.baselib.refresh.ScrollListener;
import com.selrelor.baselib.tools.StringUtils;
import com.lzh.nonview.router.anno.RouterRule;

@RouterRule("sharepower://page/activity_center")
public class EventCenterActivity extends BaseActivity implements EventCenterView {

    @BindView(R.id.content_lv)
    ListView contentLv;

    @Override
    public void initData() {
        setDefaultTitle(App.sContenxt.getString(R.string.activity_center));
        setBottomLineVisible(false);

        ((EventCenterPresenter) getPresenter()).loadEventCenter();
    }

    @Override
    public BasePresenter createPresenter() {
        return newPresenter();
    }

    /**
     * createPresenter returns this, so the cast to EventCenterPresenter in initData holds.
     */
    public EventCenterPresenter newPresenter() {
        return new EventCenterPresenter();
    }

    @Override
    public void showEventCenter(EventCenterBean bean) {
        EventCenterAdapter adapter = new EventCenterAdapter(this, bean);
        // A blank page_title leaves the adapter's own title in place.
        if (!StringUtils.isBlank(bean.page_title)) {
            adapter.setTitle(bean.page_title);
        }
        contentLv.setAdapter(adapter);
        // The scroll listener is replaced on every showEventCenter call, along with the adapter.
        contentLv.setOnScrollListener(new ScrollListener(contentLv, this));
    }

    @Override
    protected int getLayoutId() {
        return R.layout.activity_event_center;
    }
}
