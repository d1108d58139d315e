/*
 * Mutable holder for one coupon record: eleven string fields plus a DiscountCouponInfo and a
 * DiscountCouponTime, each with a plain setter and getter. Flags such as disabled and memc_enabled
 * are strings, so any true/false meaning is left to callers. It also declares the nested classes
 * Coupons_infoEntity and, inside it, RuleEntity.
 */
package com.peltevo.bean;

public class DiscountCouponDataList {

        private String disabled;
        private String memc_enabled;
        private String memc_isvalid;
        /**
         * This cpns_id is stored separately from DiscountCouponInfo.cpns_id; no code here keeps
         * the two equal.
         */
        private String cpns_id;
        private String memc_gen_orderid;
        private String memc_status;
        private String memc_used_times;
        private String memc_gen_time;
        private String member_id;
        private String memc_code;
        private String memc_source;
        /**
         * coupons_info and time are object references shared with the caller; the getters return
         * the same instances, so changes made through them affect this record.
         */
        private DiscountCouponInfo coupons_info;
        private DiscountCouponTime time;

    public void setTime(DiscountCouponTime time) {
        this.time = time;
    }

    public void setMemc_enabled(String memc_enabled) {
        this.memc_enabled = memc_enabled;
    }

    public void setMemc_isvalid(String memc_isvalid) {
        this.memc_isvalid = memc_isvalid;
    }

    public void setCpns_id(String cpns_id) {
        this.cpns_id = cpns_id;
    }

    public void setMemc_gen_orderid(String memc_gen_orderid) {
        this.memc_gen_orderid = memc_gen_orderid;
    }

    public void setMemc_status(String memc_status) {
        this.memc_status = memc_status;
    }

    public void setMemc_used_times(String memc_used_times) {
        this.memc_used_times = memc_used_times;
    }

    public void setMemc_gen_time(String memc_gen_time) {
        this.memc_gen_time = memc_gen_time;
    }

    public void setMemc_code(String memc_code) {
        this.memc_code = memc_code;
    }

    public void setCoupons_info(DiscountCouponInfo coupons_info) {
        this.coupons_info = coupons_info;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public void setMemc_source(String memc_source) {
        this.memc_source = memc_source;
    }

    public void setMember_id(String member_id) {
        this.member_id = member_id;
    }

    public DiscountCouponTime getTime() {
        return time;
    }

    public String getMemc_enabled() {
        return memc_enabled;
    }

    public String getMemc_isvalid() {
        return memc_isvalid;
    }

    public String getCpns_id() {
        return cpns_id;
    }

    public String getMemc_gen_orderid() {
        return memc_gen_orderid;
    }

    public String getMemc_status() {
        return memc_status;
    }

    public String getMemc_used_times() {
        return memc_used_times;
    }

    public String getMemc_gen_time() {
        return memc_gen_time;
    }

    public String getMemc_code() {
        return memc_code;
    }

    public DiscountCouponInfo getCoupons_info() {
        return coupons_info;
    }

    public String getDisabled() {
        return disabled;
    }

    public String getMemc_source() {
        return memc_source;
    }

    public String getMember_id() {
        return member_id;
    }

    /**
     * Non-static inner class: an instance exists only through a DiscountCouponDataList, for
     * example record.new Coupons_infoEntity().
     */
    public class Coupons_infoEntity {

            /**
             * Nested one level further, so creating a RuleEntity needs a Coupons_infoEntity, which
             * itself needs a DiscountCouponDataList; rule_id is its only field.
             */
            public class RuleEntity {

                private String rule_id;

                public void setRule_id(String rule_id) {
                    this.rule_id = rule_id;
                }

                public String getRule_id() {
                    return rule_id;
                }
            }

        }

}
