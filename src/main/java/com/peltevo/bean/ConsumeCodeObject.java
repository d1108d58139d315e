package com.peltevo.bean;

/**
 * Response wrapper around ConsumeCodeData. It has the same layout as GetCarLibraryObject but is a
 * distinct type.
 */
public class ConsumeCodeObject {

    private String rsp;
    private ConsumeCodeData data;
    private String res;

    public ConsumeCodeObject() {
    }

    @Override
    public String toString() {
        return "GetCarLibraryObject{" +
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

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    public ConsumeCodeData getData() {
        return data;
    }

    public void setData(ConsumeCodeData data) {
        this.data = data;
    }

    /**
     * Stores the given references directly, so the ConsumeCodeData is shared with the caller
     * rather than copied.
     */
    public ConsumeCodeObject(String rsp, ConsumeCodeData data, String res) {

        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }
}
