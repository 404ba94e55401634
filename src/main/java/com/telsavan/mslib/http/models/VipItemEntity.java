/*
 * Plain data holder for one membership plan, with public fields and no behaviour.
 */
package com.telsavan.mslib.http.models;

/**
 * 会员套餐: title, description, price (shown after "¥ "), type (sent as vipType when ordering)
 * and whether the plan is selected at first.
 */
public class VipItemEntity {
    public String title;
    public String des;
    public String price;
    public String type;
    public boolean selected;
}
