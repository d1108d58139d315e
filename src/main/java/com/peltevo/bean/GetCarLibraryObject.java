/*
 * Wrapper carrying rsp and res strings around one GetCarLibraryData payload, with direct getters
 * and setters and no validation.
 */
package com.peltevo.bean;

public class GetCarLibraryObject {

    private String rsp;
    private GetCarLibraryData data;
    private String res;

    public GetCarLibraryObject() {
    }

    /**
     * GetCarLibraryData declares no toString, so data prints in Object's default
     * class-name-and-hash form rather than showing its fields.
     */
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

    public GetCarLibraryData getData() {
        return data;
    }

    public void setData(GetCarLibraryData data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }

    /**
     * Stores the three references as given and accepts null for any of them.
     */
    public GetCarLibraryObject(String rsp, GetCarLibraryData data, String res) {

        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }
}
