/*
 * Holds one option value of a specification with its product and value ids, plus an isSelect flag.
 */
package com.peltevo.bean;

import java.io.Serializable;

public class SpecObejctOption implements Serializable {

    private String private_spec_value_id, product_id, spec_value, spec_value_id;

    /**
     * isSelect is the only field not kept as text and the only one with a non-null default: false
     * on each new instance until setIsSelect changes it.
     */
    private boolean isSelect = false;

    public boolean isSelect() {
        return isSelect;
    }

    public void setIsSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

    public String getPrivate_spec_value_id() {
        return private_spec_value_id;
    }

    public void setPrivate_spec_value_id(String private_spec_value_id) {
        this.private_spec_value_id = private_spec_value_id;
    }

    public String getSpec_value() {
        return spec_value;
    }

    public void setSpec_value(String spec_value) {
        this.spec_value = spec_value;
    }

    public String getSpec_value_id() {
        return spec_value_id;
    }

    public void setSpec_value_id(String spec_value_id) {
        this.spec_value_id = spec_value_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }
}
