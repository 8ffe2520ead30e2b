/*
 * Header data for nested points, holding a search text and a title.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

/**
 * @desc: 点位嵌套的头部
 */
public class BusinessHeaderBean extends BaseRsp {
    public String searchText;
    public String title;
}
