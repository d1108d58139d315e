/*
 * Holds the review list with a public no-arg constructor and a getter and setter. getComments
 * returns the stored list itself, so changes to that list change this object.
 */
package com.peltevo.bean;

import java.util.List;

/**
 * Payload of CommodityCommentObject (b2c.goods.get_comments). comments may be null or empty.
 */
public class CommodityCommentData {

    private List<CommodityComments> comments;

    public CommodityCommentData() {
    }

    public List<CommodityComments> getComments() {
        return comments;
    }

    public void setComments(List<CommodityComments> comments) {
        this.comments = comments;
    }
}
