/*
 * Wraps the rsp and res text fields around a list of ShopAddressData records. It is built empty
 * and filled by setters, or built in one step by the three-argument constructor.
 */
package com.peltevo.bean;

import java.util.List;

public class ShopAddressObject {

    @Override
    public String toString() {
        return "AddressSelectData{" +
                "rsp='" + rsp + '\'' +
                ", data=" + data +
                ", res='" + res + '\'' +
                '}';
    }

    public ShopAddressObject() {
    }

    private String rsp;
    private List<ShopAddressData> data;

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

    public List<ShopAddressData> getData() {
        return data;
    }

    /**
     * The list reference is stored as given and getData returns that same list, so a caller's
     * changes to it show up here.
     */
    public void setData(List<ShopAddressData> data) {
        this.data = data;
    }

    public ShopAddressObject(String rsp, List<ShopAddressData> data, String res) {
        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }

    private String res;
}
