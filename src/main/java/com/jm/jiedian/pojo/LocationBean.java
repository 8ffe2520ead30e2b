/*
 * Location tree node: a name, a code and child nodes of the same type. toString returns only the
 * name, which may be null.
 */
package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

public class LocationBean extends BaseRsp {

    public String name;
    public String code;
    public List<LocationBean> children;

    @Override
    public String toString() {
        return name;
    }
}
