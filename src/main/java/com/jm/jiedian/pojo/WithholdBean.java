package com.jm.jiedian.pojo;

public class WithholdBean {

    /**
     * title : 免密授权标题
     * desc : 免密授权简述
     * is_default_open : 1
     */

    public String title;
    public String desc;
    /**
     * A string flag ("1" in the sample), not a boolean. This class does not extend BaseRsp.
     */
    public String is_default_open;
}
