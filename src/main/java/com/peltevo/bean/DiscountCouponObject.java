/*
 * Wrapper pairing rsp and res strings with one DiscountCouponData payload; it has only the
 * implicit no-argument constructor, so fields start null and are filled by setters.
 */
package com.peltevo.bean;

public class DiscountCouponObject {

    private DiscountCouponData data;
    private String res;
    private String rsp;

    public DiscountCouponData getData() {
        return data;
    }

    public void setData(DiscountCouponData data) {
        this.data = data;
    }

    public String getRsp() {
        return rsp;
    }

    public void setRsp(String rsp) {
        this.rsp = rsp;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
}
