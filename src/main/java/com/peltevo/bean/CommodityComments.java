/*
 * Read-only review with four strings: author, comment text, time and point, each returned as sent,
 * with no parsing here.
 */
package com.peltevo.bean;


/**
 * One review of a product, as the product's review list shows it.
 */
public class CommodityComments {

	private String author;
	private String comment;
	private String time;
	private String point;

	public String getAuthor() {
		return author;
	}

	public String getComment() {
		return comment;
	}

	public String getTime() {
		return time;
	}

	public String getPoint() {
		return point;
	}
}
