package com.jm.jiedian.pojo;

/**
 * One discount card the user holds. expanded is local: whether its use tips are shown.
 */
public class DiscountCardBean {
    public String back_image_type;
    public Discount discount;
    public String which;
    public String title;
    public String description;
    public String expire_info;
    public UseTipsBean use_tips;
    public boolean expanded;

    /**
     * The discount as shown: text (e.g. "8.5") and suffix (e.g. "折") in color.
     */
    public static class Discount {
        public String text;
        public String suffix;
        public String color;
    }

    public static class UseTipsBean {
        public String title;
        public String text;
    }
}
