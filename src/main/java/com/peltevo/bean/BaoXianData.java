/*
 * A JavaBean for one insurer, with a public no-arg constructor plus a getter and setter per field,
 * so it can be built by hand or by deserialization. Every field must stay Serializable for
 * MyCarDataList to pass through an intent.
 */
package com.peltevo.bean;

import java.io.Serializable;

/**
 * One insurer in MyCarDataList.insurance_company. Serializable because MyCarDataList is passed
 * in an intent extra. is_default is a boolean read through isIs_default(); Gson also accepts
 * the JSON strings "true"/"false" for it.
 */
public class BaoXianData implements Serializable {

    private String company_id;
    private String company_name;
    /**
     * A primitive boolean, so an insurer whose JSON lacks is_default reads as false rather than
     * null.
     */
    private boolean is_default;

    public BaoXianData() {
    }

    public String getCompany_id() {
        return company_id;
    }

    public void setCompany_id(String company_id) {
        this.company_id = company_id;
    }

    public String getCompany_name() {
        return company_name;
    }

    public void setCompany_name(String company_name) {
        this.company_name = company_name;
    }

    public boolean isIs_default() {
        return is_default;
    }

    public void setIs_default(boolean is_default) {
        this.is_default = is_default;
    }
}
