/*
 * Describes one specification: seven text attributes, a disabled value kept as text, and the list
 * of SpecObejctOption values under it. With only getters and setters, a new instance has every
 * field null until setters fill it.
 */
package com.peltevo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * SpecObejctOption is Serializable too, so a spec and its options serialize together as long as
 * the list stored in option is itself serializable.
 */
public class SpecObejct implements Serializable {

    private String spec_show_type, spec_memo, alias, p_order, spec_type, spec_name, spec_id;
    /**
     * disabled is a String, not a boolean, so any check must compare its text, and null differs
     * from every string.
     */
    private String disabled;
    private List<SpecObejctOption> option;

    public String getP_order() {
        return p_order;
    }

    public void setP_order(String p_order) {
        this.p_order = p_order;
    }

    public String getSpec_show_type() {
        return spec_show_type;
    }

    public void setSpec_show_type(String spec_show_type) {
        this.spec_show_type = spec_show_type;
    }

    public String getAlias() {
        return alias;
    }

    public void setAlias(String alias) {
        this.alias = alias;
    }

    public String getSpec_memo() {
        return spec_memo;
    }

    public void setSpec_memo(String spec_memo) {
        this.spec_memo = spec_memo;
    }

    public String getSpec_id() {
        return spec_id;
    }

    public void setSpec_id(String spec_id) {
        this.spec_id = spec_id;
    }

    public List<SpecObejctOption> getOption() {
        return option;
    }

    public void setOption(List<SpecObejctOption> option) {
        this.option = option;
    }

    public String getDisabled() {
        return disabled;
    }

    public void setDisabled(String disabled) {
        this.disabled = disabled;
    }

    public String getSpec_type() {
        return spec_type;
    }

    public void setSpec_type(String spec_type) {
        this.spec_type = spec_type;
    }

    public String getSpec_name() {
        return spec_name;
    }

    public void setSpec_name(String spec_name) {
        this.spec_name = spec_name;
    }
}
