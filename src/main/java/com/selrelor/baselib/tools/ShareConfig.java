package com.selrelor.baselib.tools;

import com.selrelor.baselib.R;

/**
 * Fixed app data: the share panel's targets and the user shown while nobody is signed in.
 */
public class ShareConfig {

    /**
     * The share panel's targets in display order, as the share code names them (the same keys as
     * login.type.SsoShareType). shareTitles and shareIcons hold the label and icon at the same
     * index. Only WeChat, whose SDK the app ships, and copying the link are offered.
     */
    public static final String[] shareChannels = {"wechatSession", "wechatTimeline", "copy_link"};
    public static final String[] shareTitles = {"微信好友", "朋友圈", "复制链接"};
    public static final int[] shareIcons = {R.drawable.share_wechat_session, R.drawable.share_wechat_timeline,
            R.drawable.share_copy_link};

    /**
     * The UserInfo JSON used while signed out: no uid, no menu, and a prompt as the name;
     * TokenUtils gives it the default avatar.
     */
    public static final String userCenterJson = "{\"uid\":\"\",\"mobile\":\"\",\"nick_name\":\"登录/注册\",\"avatar\":\"\",\"menu_list\":[]}";
}
