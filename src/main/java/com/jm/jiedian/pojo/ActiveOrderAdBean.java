/*
 * Response model for the ad content shown in the borrowing center and the return popup, with no
 * logic of its own. Each top-level list holds one kind of slot: module groups, banners, popups,
 * notices and return guides. Module groups nest a title, typed items and content entries three
 * levels deep. The guide list reuses BorrowResult.BorrowGuide, so any change to that class changes
 * this response too.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.io.Serializable;
import java.util.List;

/**
 * @desc: 借点中心/归还弹窗 保活广告实体
 */
public class ActiveOrderAdBean extends BaseRsp {
    public List<BorrowingPageBean> modules;
    public List<Banner> banner;
    public List<Ad> pop;
    public List<Notice> notice;
    public List<BorrowResult.BorrowGuide> borrow_success_return_guide;

    public static class BorrowingPageBean {
        public String title;
        public List<ItemsBean> items;

        public static class ItemsBean {
            public String type;
            public List<ContentBean> content;

            public static class ContentBean {
                public String ad_pos_logo;
                public String ad_content_logo;
                public String img_url;
                public String scheme;
                public String action;
                public String label;
                public String end_time;
            }
        }
    }

    public static class Banner {
        public String ad_pos_logo;
        public String ad_content_logo;
        public String img_url;
        public String scheme;
    }

    /**
     * Implements Serializable and holds only Strings, so it can go through Java serialization as
     * it is; Banner and Notice do not declare Serializable here.
     */
    public static class Ad implements Serializable {
        public String ad_pos_logo;
        public String ad_content_logo;
        public String img_url;
        public String button_scheme;
        public String label;
        public String endTime;
    }

    public static class Notice {
        public String ad_pos_logo;
        public String ad_content_logo;
        public String scheme;
        public String icon;
        public String content;
        public Button btn;

        public static class Button {
            public String icon;
            public String text;
        }
    }
}
