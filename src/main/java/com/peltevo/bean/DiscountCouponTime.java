/*
 * A JavaBean with a no-arg constructor and a getter and setter for each end of the period. Both
 * values stay digit strings here and become display text only when StringUtils.getDataOne formats
 * them.
 */
package com.peltevo.bean;

/**
 * Validity period of a coupon (DiscountCouponDataList.time). Both values are unix-time digit
 * strings formatted by StringUtils.getDataOne.
 */
public class DiscountCouponTime {

    private String from_time;
    private String to_time;

    public DiscountCouponTime() {
    }

    public String getFrom_time() {
        return from_time;
    }

    public void setFrom_time(String from_time) {
        this.from_time = from_time;
    }

    public String getTo_time() {
        return to_time;
    }

    public void setTo_time(String to_time) {
        this.to_time = to_time;
    }
}
