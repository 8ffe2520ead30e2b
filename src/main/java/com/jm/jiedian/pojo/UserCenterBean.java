/*
 * Describes the user center page response: identity fields, a member card, a middle banner,
 * settings, a notice, an ad parameter, a discount card and two menu lists. Most clickable entries
 * carry an element_name, an action and a scheme side by side. Menu entries also carry a type
 * string and a noAuth flag. All fields are public and filled by name from the response.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class UserCenterBean extends BaseRsp{

    /**
     * uid : 4555 //
     * avatar : https://www..jpg //
     * member_center : {"vip_name":"超级无敌会员","vip_type_id":"10","action":"jmalipay:\/\/www.alipay.com?a=b&c=d","link_text":"付款提醒以及其它","element_name":"CENTER_MEMBER","rights_text":"成为会员，即享9.9折","vip_avatar_back":"http://xxxxx","scheme":"jmprelaunchpage://pre_launch_page?path=\/pre-launch\/mvp7.html"}
     * mid_banner : {"element_name":"BANNER_CENTER_RECOMMEND","element_type":"t2","action":"jmalipay://www.alipay.com?a=b&c=d","scheme":"jmprelaunchpage://pre_launch_page?path=/pre-launch/mvp7.html"}
     * sub_menu : [{"desc":"支付充电套餐","title":"我的钱包","element_name":"CENTER_WALLET","action":"jmalipay://www.alipay.com?a=b&c=d","scheme":"jmprelaunchpage:\/\/pre_launch_page?path=\/pre-launch\/mvp7.html"},{"desc":"支付充电套餐","title":"会员中心","element_name":"CENTER_WALLET","action":"jmalipay://www.alipay.com?a=b&c=d","scheme":"jmprelaunchpage:\/\/pre_launch_page?path=\/pre-launch\/mvp7.html"},{"desc":"支付充电套餐","title":"账户安全","element_name":"CENTER_WALLET","action":"jmalipay://www.alipay.com?a=b&c=d","scheme":"jmprelaunchpage:\/\/pre_launch_page?path=\/pre-launch\/mvp7.html"}]
     * settings : {"element_name":"CENTER_MEMBER","action":"jmalipay://www.alipay.com?a=b&c=d","scheme":"jmprelaunchpage://pre_launch_page?path=\/pre-launch\/mvp7.html"}
     * notice : {"text":"充电小技巧"}
     * main_menu : [{"desc":"支付充电套餐","desc_ext":"dfdfdf","title":"标题标题","label":{"image":""},"element_name":"CENTER_MEMBER","action":"alipays://platformapi/startapp?a=b&o=pppp","show_discount_card":true,"type":"6"},{"desc":"支付充电套餐","title":"社群用户","element_name":"CENTER_MEMBER","action":"jmalipay://www.alipay.com?a=b&c=d","scheme":"jmprelaunchpage://pre_launch_page?path=\/pre-launch\/mvp7.html","type":"24"},{"desc":"支付充电套餐","title":"社群用户","element_name":"CENTER_MEMBER","action":"jmalipay://www.alipay.com?a=b&c=d","scheme":"jmprelaunchpage://pre_launch_page?path=\/pre-launch\/mvp7.html","type":"6"},{"desc":"支付充电套餐","title":"社群用户","element_name":"CENTER_MEMBER","action":"jmalipay://www.alipay.com?a=b&c=d","scheme":"jmprelaunchpage://pre_launch_page?path=\/pre-launch\/mvp7.html","type":"24"},{"desc":"支付充电套餐","title":"社群用户","element_name":"CENTER_MEMBER","action":"jmalipay://www.alipay.com?a=b&c=d","scheme":"jmprelaunchpage://pre_launch_page?path=\/pre-launch\/mvp7.html","type":"6"}]
     * ad_param : {"adStatus":2,"adAction":"jiedianapps://my_ad_test_page","adCode":""}
     * discount_info :
     {
     "right_text": "20",
     "right_text2": "元",
     "left_text": "开通会员01,开通月卡，将获得多次20元的电费优惠",
     "left_text2": "",
     "scheme": "abc"
     }
     */

    public String uid;
    /**
     * nick_name is not in the sample above, so it stays null when the response leaves it out.
     */
    public String nick_name;
    public String avatar;
    public MemberCenterBean member_center;
    public MidBannerBean mid_banner;
    public SettingsBean settings;
    public NoticeInfo notice;
    /**
     * ad_param is held as a string, so any caller that needs its parts must parse it again.
     */
    public String ad_param;
    /**
     * See DiscountInfoBean for which of the sample's discount keys are kept.
     */
    public DiscountInfoBean discount_info;

    /**
     * Both menu lists stay null when the response omits them.
     */
    public List<MainMenuBean> main_menu;
    public List<SubMenuBean> sub_menu;

    public static class NoticeInfo{
        public String text;
    }

    public static class MemberCenterBean {
        /**
         * vip_name : 超级无敌会员
         * vip_type_id : 10
         * action : jmalipay://www.alipay.com?a=b&c=d
         * link_text : 付款提醒以及其它
         * element_name : CENTER_MEMBER
         * rights_text : 成为会员，即享9.9折
         * vip_avatar_back : http://xxxxx
         * scheme : jmprelaunchpage://pre_launch_page?path=/pre-launch/mvp7.html
         */

        public String vip_name;
        public String vip_type_id;
        public String action;
        public String link_text;
        public String element_name;
        public String rights_text;
        public String vip_avatar_back;
        public String scheme;
        /**
         * vip_tag is outside the sample, so it is null unless the response sends it.
         */
        public String vip_tag;
    }

    /**
     * Middle banner entry. image is outside the sample, so it is null unless the response sends
     * it.
     */
    public static class MidBannerBean {
        /**
         * element_name : BANNER_CENTER_RECOMMEND
         * element_type : t2
         * action : jmalipay://www.alipay.com?a=b&c=d
         * scheme : jmprelaunchpage://pre_launch_page?path=/pre-launch/mvp7.html
         */

        public String image;
        public String element_name;
        public String element_type;
        public String action;
        public String scheme;
    }

    /**
     * Settings entry. icon is outside the sample, so it is null unless the response sends it.
     */
    public static class SettingsBean {
        /**
         * element_name : CENTER_MEMBER
         * action : jmalipay://www.alipay.com?a=b&c=d
         * scheme : jmprelaunchpage://pre_launch_page?path=/pre-launch/mvp7.html
         */

        public String icon;
        public String element_name;
        public String action;
        public String scheme;
    }

    /**
     * Main menu item. type is a string code, such as 6 or 24 in the sample, and label holds an
     * optional image.
     */
    public static class MainMenuBean {
        /**
         * desc : 支付充电套餐
         * desc_ext : dfdfdf
         * title : 标题标题
         * label : {"image":""}
         * element_name : CENTER_MEMBER
         * action : alipays://platformapi/startapp?a=b&o=pppp
         * show_discount_card : true
         * type : 6
         */

        public String desc;
        public String desc_ext;
        public String title;
        public String icon;
        public LabelBean label;
        public String element_name;
        public String action;
        public String scheme;
        /**
         * show_discount_card is a primitive boolean, so it reads false when the key is missing.
         */
        public boolean show_discount_card;
        public String type;
        public String noAuth; // H5的bridge判断是否需要登陆

        public static class LabelBean {
            /**
             * image :
             */

            public String image;
        }
    }

    /**
     * Sub menu item with the same keys as a main menu item, minus desc_ext, label and
     * show_discount_card.
     */
    public static class SubMenuBean {
        /**
         * desc : 支付充电套餐
         * title : 我的钱包
         * element_name : CENTER_WALLET
         * action : jmalipay://www.alipay.com?a=b&c=d
         * scheme : jmprelaunchpage:// pre_launch_page?path=/pre-launch/mvp7.html
         */

        public String desc;
        public String title;
        public String icon;
        public String element_name;
        public String action;
        public String scheme;
        public String noAuth; // H5的bridge判断是否需要登陆
        public String type;
    }

    /**
     * Keeps only back_image, right_text, left_text and scheme. The right_text2 and left_text2 keys
     * from the sample have no field, so parsing drops them.
     */
    public static class DiscountInfoBean {
        /**
         * right_text: 20 ,
         * right_text2: "元",
         * left_text: "开通会员01" ,
         * left_text2: "开通月卡，将获得多次20元的电费优惠"
         * scheme:"abc"
         *
         */
        public String back_image;
        public String right_text;
        public String left_text;
        public String scheme;
    }
}
