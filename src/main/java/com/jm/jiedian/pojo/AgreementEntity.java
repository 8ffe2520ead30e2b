/*
 * Agreement page response: a page title and titled sections, each holding a list of detail
 * strings.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class AgreementEntity extends BaseRsp{

    public String pageTitle;
    public List<Content> content;

    public static class Content {
        public String title;
        public List<String> details;
    }
}
