/*
 * Holds a MyCarData payload between the rsp and res strings. An instance is created empty for
 * setters, or through the three-argument constructor taking rsp, data and res in that order.
 */
package com.peltevo.bean;

public class MyCarObject {
    /**
     * Printing reaches MyCarData.toString, whose list entries show only a class name and hash code
     * because MyCarDataList has no toString.
     */
    @Override
    public String toString() {
        return "MyCarObject{" +
                "rsp='" + rsp + '\'' +
                ", data=" + data +
                ", res='" + res + '\'' +
                '}';
    }

    public MyCarObject() {
    }

    private String rsp;
    private MyCarData data;
    private String res;

    public String getRsp() {
        return rsp;
    }

    public void setRsp(String rsp) {
        this.rsp = rsp;
    }

    public MyCarData getData() {
        return data;
    }

    public void setData(MyCarData data) {
        this.data = data;
    }

    public String getRes() {
        return res;
    }

    public void setRes(String res) {
        this.res = res;
    }
    public MyCarObject(String rsp, MyCarData data, String res) {

        this.rsp = rsp;
        this.data = data;
        this.res = res;
    }
}
