/*
 * A JavaBean with a public no-arg constructor and a getter and setter for each of its thirteen
 * fields, so it can be filled by deserialization or by hand. Eleven fields are strings kept
 * exactly as sent, including prices and counts, so any arithmetic needs parsing first; spec and
 * image are lists. The getters return the stored references, so a list changed through getSpec or
 * getImage changes this object as well.
 */
package com.peltevo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * Payload of GoodsInfoObject (b2c.goods.get_new_goods_detail). Serializable because it is passed
 * as the goods_details intent extra, so spec holds Serializable SpecObejct elements. point is
 * "0" when the goods cannot be exchanged for points; avg_num is parsed with Float.valueOf.
 */
public class GoodsInfoData implements Serializable {

    private String goods_context;
    private String goods_nums;
    private String avg_num;
    private String total_point_nums;
    private String brief;
    private String point;
    private String price;
    private String mktprice;
    private String title;
    private String goods_id;
    private String product_id;
    /**
     * List itself is not Serializable, so the runtime list put here must be a serializable class
     * such as ArrayList. Otherwise writing the object into the intent extra throws
     * NotSerializableException.
     */
    private List<SpecObejct> spec;
    /**
     * Holds plain strings, so only the list's own class needs to be serializable.
     */
    private List<String> image;

    /**
     * Leaves every field null until a setter or deserialization fills it.
     */
    public GoodsInfoData() {
    }

    public String getGoods_context() {
        return goods_context;
    }

    public void setGoods_context(String goods_context) {
        this.goods_context = goods_context;
    }

    public String getGoods_nums() {
        return goods_nums;
    }

    public void setGoods_nums(String goods_nums) {
        this.goods_nums = goods_nums;
    }

    public String getAvg_num() {
        return avg_num;
    }

    public void setAvg_num(String avg_num) {
        this.avg_num = avg_num;
    }

    public String getTotal_point_nums() {
        return total_point_nums;
    }

    public void setTotal_point_nums(String total_point_nums) {
        this.total_point_nums = total_point_nums;
    }

    public String getBrief() {
        return brief;
    }

    public void setBrief(String brief) {
        this.brief = brief;
    }

    public String getPoint() {
        return point;
    }

    public void setPoint(String point) {
        this.point = point;
    }

    public String getPrice() {
        return price;
    }

    public void setPrice(String price) {
        this.price = price;
    }

    public String getMktprice() {
        return mktprice;
    }

    public void setMktprice(String mktprice) {
        this.mktprice = mktprice;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getGoods_id() {
        return goods_id;
    }

    public void setGoods_id(String goods_id) {
        this.goods_id = goods_id;
    }

    public String getProduct_id() {
        return product_id;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public List<SpecObejct> getSpec() {
        return spec;
    }

    public void setSpec(List<SpecObejct> spec) {
        this.spec = spec;
    }

    public List<String> getImage() {
        return image;
    }

    public void setImage(List<String> image) {
        this.image = image;
    }
}
