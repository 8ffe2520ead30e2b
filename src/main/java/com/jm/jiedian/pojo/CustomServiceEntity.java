/*
 * Customer-service page data: a title, a customer button, top and bottom bars, responses and a
 * message list with a default avatar. The two lookup methods scan messageList for the first entry
 * whose type is "text". A MessageList carries an Info whose list holds Question items, and
 * Response wraps ResponseList entries that each carry one Question. Top bars can name an API
 * through EntityApi and Param, while bottom bars reuse IndexNoticeResp.ControlBean for their
 * items.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.ArrayList;
import java.util.List;

public class CustomServiceEntity extends BaseRsp{

    public String pageTitle;

    public CustomerButton customerButton;
    public ArrayList<Response> responseList;
    public List<TopBar> topBar;
    public List<BottomBar> bottomBar;
    public ArrayList<MessageList> messageList;
    public String defaultAvatar;

    /**
     * Returns the first entry whose type is "text", or null when none matches; messageList must be
     * non-null because the for-each dereferences it, and putting the literal first keeps entries
     * with a null type from throwing.
     */
    public MessageList descData() {
        for (MessageList messageData: messageList) {
            if("text".equals(messageData.type)){
                return messageData;
            }
        }
        return null;
    }

    /**
     * Applies the same test, so it also returns the first "text" entry or null, with the same
     * non-null requirement on messageList; for types [image, text, text] it yields the second
     * element.
     */
    public MessageList questionData() {
        for (MessageList messageData: messageList) {
            if("text".equals(messageData.type)){
                return messageData;
            }
        }
        return null;
    }

    public static class CustomerButton {
        public String text;
        public String action;
        public String scheme;
        public String schemeType;
    }

    public static class ResponseList extends BaseRsp{
        public String messageId;
        public String type;
        public Question info;
    }

    public static class Response extends BaseRsp{
        public ArrayList<ResponseList> messageList;
    }
    /**
     * messageId is an int here, while MessageList, ResponseList and Param keep their message ids
     * as strings.
     */
    public static class Question{
        public int messageId;
        public String text;
        /**
         * 是否是当前会话的最后一条消息
         */
        public boolean isLast = false;
        /**
         * 当前状态 0 未选择 1有用 -1 无用
         */
        public int isUseful =0;
        /**
         * 索引
         */
        public int idx =0;
    }

    public static class MessageList{
        public String type;
        public String messageId;
        public Info info;
        public String titleIcon;
    }
    public static class Info{
        public String text;
        public String title;
        public String titleIcon;
        public ArrayList<Question> list;
    }

    public static class TopBar {
        public String icon;
        public String text;
        public String scheme;
        public EntityApi api;

    }

    /**
     * Names an API and service for a top-bar action; its params carry only a message id.
     */
    public static class EntityApi{
        public String api;
        public String service;
        public Param params;
    }
    public static class Param {
        public String messageId;
    }

    public static class BottomBar{
        public String text;
        public String action;
        public String scheme;
        public String appScheme;
        public List<IndexNoticeResp.ControlBean> items;
    }

    public static class Item {
        public String icon;
        public String text;
        public int code;
        public String action;
        public String scheme;
        public String type;
    }
}
