package com.jm.jiedian.pojo;

import com.selrelor.baselib.entity.BaseRsp;

import java.util.List;

/**
 * One page of the user's discount cards (CouponV2.userCardList). back_images is a JSON object
 * from back_image_type to the card's background image url.
 */
public class CardListBean extends BaseRsp {
    public String page;
    public String page_count;
    public String back_images;
    public List<DiscountCardBean> card_list;
}
