/*
 * Holds a MessgeData payload between the rsp and res strings. An instance is built empty and
 * filled by setters, or in one call through the three-argument constructor.
 */
package com.peltevo.bean;

public class MessgeObject {
    private String rsp;
    private MessgeData data;
    private String res;

    public MessgeObject() {
    }

    /**
     * Prints data through MessgeData.toString, which in turn prints every MessgeDataList entry
     * with all twenty-seven fields, so the output grows with the number of entries.
     */
    @Override
    public String toString() {
        return "MessgeObject{" +
                "rsp='" + rsp + '\'' +
                ", data=" + data +
                ", res='" + res + '\'' +
                '}';
    }

    public String getRsp() {
        return rsp;
    }

    public void setRsp(String rsp) {
        this.rsp = rsp;
    }

    public MessgeData getData() {
        return data;
    }

    public void setData(MessgeData data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public MessgeObject(String rsp, MessgeData data, String res) {

        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }
}
