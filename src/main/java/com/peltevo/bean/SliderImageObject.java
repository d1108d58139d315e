/*
 * Pairs the rsp and res text fields with a list of SliderImageData entries. toString prints the
 * list through the list's own toString.
 */
package com.peltevo.bean;

import java.util.List;

public class SliderImageObject {

    private String rsp;
    private List<SliderImageData> data;
    private String res;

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

    public SliderImageObject() {
    }

    public SliderImageObject(String rsp, List<SliderImageData> data, String res) {
        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }

    @Override
    public String toString() {
        return "SliderImageObject{" +
                "rsp='" + rsp + '\'' +
                ", data=" + data +
                ", res='" + res + '\'' +
                '}';
    }

    public List<SliderImageData> getData() {
        return data;
    }

    /**
     * No copy is taken: the list passed in is the one later returned. A null argument leaves data
     * null, which toString prints as data=null.
     */
    public void setData(List<SliderImageData> data) {
        this.data = data;
    }
}
