/*
 * Describes one payment option for display: an int icon value, a type name, a recommend value held
 * as text, and an int checkImage.
 */
package com.peltevo.bean;

/**
 * PaymentType (支付类型)
 */
public class PaymentType {
    /**
     * Neither constructor sets checkImage and toString omits it, so it stays 0 until setCheckImage
     * is called.
     */
    private  int checkImage;

    @Override
    public String toString() {
        return "PaymentType{" +
                "imageIcon=" + imageIcon +
                ", typeName='" + typeName + '\'' +
                ", recommend='" + recommend + '\'' +
                '}';
    }

    /**
     * Fills imageIcon, typeName and recommend, the same three fields that toString prints.
     */
    public PaymentType(int imageIcon, String typeName, String recommend ) {
        this.imageIcon = imageIcon;
        this.typeName = typeName;
        this.recommend = recommend;
    }

    /**
     * 支付类型图标
     */
      private int imageIcon;
    /**
     * 支付类型名字
     */
      private String typeName;
    /**
     * 是否推荐
     */
      private String recommend;


    public int getImageIcon() {
        return imageIcon;
    }

    public void setImageIcon(int imageIcon) {
        this.imageIcon = imageIcon;
    }

    public String getTypeName() {
        return typeName;
    }

    public void setTypeName(String typeName) {
        this.typeName = typeName;
    }

    public String getRecommend() {
        return recommend;
    }

    public void setRecommend(String recommend) {
        this.recommend = recommend;
    }

    /**
     * Leaves imageIcon at 0 and typeName and recommend null, for filling through setters.
     */
    public PaymentType() {
    }

    public int getCheckImage() {
        return checkImage;
    }

    public void setCheckImage(int checkImage) {
        this.checkImage = checkImage;
    }
}
