/*
 * Holds a list of DiscountCouponDataList entries named data, plus page_count kept as an unparsed
 * string.
 */
package com.peltevo.bean;

import java.util.List;

public class DiscountCouponData {

    private String page_count;

        /**
         * Null until setData runs; getData hands back that same list.
         */
        private List<DiscountCouponDataList> data;

        public List<DiscountCouponDataList> getData() {
            return data;
        }

        public void setData(List<DiscountCouponDataList> data) {
            this.data = data;
        }


        public String getPage_count() {
            return page_count;
        }

        public void setPage_count(String page_count) {
            this.page_count = page_count;
        }

}
