package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;

public class BorrowReturnCheck extends BaseRsp {

    /**
     * type is a String, so the codes listed here compare as text, for example "100", not as
     * numbers.
     */
    public String type;           // action定义: 100:爬格子请求，1:进入取电结果页（租点成功）2：取电失败重新尝试页，3：电话取电页，4: 短链接请求，5：长链接请求跳取电结果, 6: 跳权限引导页, 7：归还成功, 8:电池量不足，9:订单查询请求, 11:电池弹起短链接拼接返回结果, 12:消息框，13:图片呈现
    /**
     * interval, counter and timeout also arrive as strings. Parsing them can fail on empty or
     * non-numeric values.
     */
    public String interval;       //间隔时间
    public String loading;        //动画下文字
    public String counter;        //动画次数
    public String timeout;        //超时总时间
    public String title;          // type = 100时，加载页面文案， type = 7，还电成功
    public String order_id;        //订单id
    public String device_id;       //设备id
    public DialogBean dialog;           //弹窗
    public String image_url;     //图片
    public String page_title;    //借点弹窗ActionBar的文字
    public String time_out_scheme; //借电访问短链接失败弹窗数据
}
