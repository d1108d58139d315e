/*
 * Carries one payload: a ListProductDataObject that holds the goods, plus five string values for
 * promotion and subtotals. The amounts stay the strings they were set to, and nothing here parses
 * or adds them, so any arithmetic or number formatting belongs to the caller. An instance is built
 * empty and filled by setters, or in one step by the six-argument constructor.
 */
package com.peltevo.bean;

public class ListProductData {

    private ListProductDataObject object;
    private String order_promotion;
    private String subtotal_goods_price;
    private String subtotal_discount_amount;
    private String subtotal_gain_score;
    private String subtotal_price;
public ListProductData(){}
    /**
     * The last five parameters are all Strings in a row, so passing them in the wrong order still
     * compiles. The order is order_promotion, subtotal_goods_price, subtotal_discount_amount,
     * subtotal_gain_score, then subtotal_price.
     */
    public ListProductData(ListProductDataObject object, String order_promotion, String subtotal_goods_price, String subtotal_discount_amount, String subtotal_gain_score, String subtotal_price) {
        this.object = object;
        this.order_promotion = order_promotion;
        this.subtotal_goods_price = subtotal_goods_price;
        this.subtotal_discount_amount = subtotal_discount_amount;
        this.subtotal_gain_score = subtotal_gain_score;
        this.subtotal_price = subtotal_price;
    }

    public ListProductDataObject getObject() {
        return object;
    }

    public void setObject(ListProductDataObject object) {
        this.object = object;
    }

    public String getOrder_promotion() {
        return order_promotion;
    }

    public void setOrder_promotion(String order_promotion) {
        this.order_promotion = order_promotion;
    }

    public String getSubtotal_goods_price() {
        return subtotal_goods_price;
    }

    public void setSubtotal_goods_price(String subtotal_goods_price) {
        this.subtotal_goods_price = subtotal_goods_price;
    }

    public String getSubtotal_discount_amount() {
        return subtotal_discount_amount;
    }

    public void setSubtotal_discount_amount(String subtotal_discount_amount) {
        this.subtotal_discount_amount = subtotal_discount_amount;
    }

    public String getSubtotal_gain_score() {
        return subtotal_gain_score;
    }

    public void setSubtotal_gain_score(String subtotal_gain_score) {
        this.subtotal_gain_score = subtotal_gain_score;
    }

    public String getSubtotal_price() {
        return subtotal_price;
    }

    public void setSubtotal_price(String subtotal_price) {
        this.subtotal_price = subtotal_price;
    }

    /**
     * Prints object through its own toString and quotes each string field, so a null subtotal
     * shows as subtotal_price='null'.
     */
    @Override
    public String toString() {
        return "ListProductData{" +
                "object=" + object +
                ", order_promotion='" + order_promotion + '\'' +
                ", subtotal_goods_price='" + subtotal_goods_price + '\'' +
                ", subtotal_discount_amount='" + subtotal_discount_amount + '\'' +
                ", subtotal_gain_score='" + subtotal_gain_score + '\'' +
                ", subtotal_price='" + subtotal_price + '\'' +
                '}';
    }
}
