/*
 * Wraps the view_index_notice layout and shows the image for a notice bean; ButterKnife binds the
 * layout's img_notice to mImgNotice. setData stores the bean and starts loading its imageUrl.
 * getData returns the stored bean, or null before the first setData.
 */
package com.jm.jiedian.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.jm.jiedian.R;
import com.jm.jiedian.pojo.IndexNoticeResp.IndexNoticeBean;
import com.selrelor.baselib.image.ImageLoaderManager;
import com.selrelor.baselib.image.ImageOptions;

public class HomeNoticeView extends LinearLayout {

    IndexNoticeBean data;

    @BindView(R.id.img_notice)
    ImageView mImgNotice;

    public HomeNoticeView(Context context) {
        super(context);
        init(context);
    }

    public HomeNoticeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    void init(Context context) {
        getResources().getDisplayMetrics();

        // Inflated without a parent, then added with full width and wrapped height. Binding must
        // run before setData uses mImgNotice.
        View rootView = LayoutInflater.from(context).inflate(R.layout.view_index_notice, null,false);
        ButterKnife.bind(this, rootView);
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        addView(rootView, params);
    }


    public void setData(IndexNoticeBean data) {
        this.data = data;
        // data must not be null, because imageUrl is read right away.
        ImageLoaderManager.getInstance().displayImage(getContext(),
                data.imageUrl,
                ImageOptions.create(),
                mImgNotice);
    }

    public IndexNoticeBean getData() {
        return data;
    }
}
