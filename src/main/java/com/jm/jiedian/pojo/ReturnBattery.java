package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;
import com.selrelor.baselib.entity.DialogBean;
import com.selrelor.baselib.entity.ExceptionHelp;

import java.util.List;

public class ReturnBattery extends BaseRsp{

    /**
     * user_order_id : VMO20180426141303
     * device_slot_type : slot_type
     * description : description
     * timeout : 300
     * slot_seq : 3
     * available_slots : [1,2,3]
     * device_type : alm_var_1
     * device_position : device_position
     * tips : tips
     */

    public String user_order_id;
    public String device_slot_type;
    public String description;
    /**
     * The sample sends timeout and slot_seq as numbers (300, 3), but they are held as strings and
     * must be parsed before any arithmetic.
     */
    public String timeout;
    public String slot_seq;
    public String device_type;
    public String device_position;
    public String tips;
    public DialogBean dialog;  //终端返回弹出框消息

    /**
     * Slot numbers such as [1,2,3]. This is null when the key is absent.
     */
    public List<Integer> available_slots;
    public ExceptionHelp help;   //异常帮助等信息
}
