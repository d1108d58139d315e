/*
 * Read-only and Serializable, like the CommentData that holds it in comment_goods_type; name is
 * the label and type_id the key.
 */
package com.peltevo.bean;

import java.io.Serializable;

/**
 * A kind of rating in a product review (its label and the key its stars are sent under).
 */
public class CommentGoodsMin implements Serializable {

	private String name;
	private String type_id;

	public String getName() {
		return name;
	}

	public String getType_id() {
		return type_id;
	}
}
