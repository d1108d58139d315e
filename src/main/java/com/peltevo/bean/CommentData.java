/*
 * Serializable, so it can be put into an intent extra. list has a setter so it can be replaced,
 * while comment_goods_type and submit_comment_notice are read-only.
 */
package com.peltevo.bean;

import java.io.Serializable;
import java.util.List;

/**
 * The ordered goods still waiting for a review, and the kinds of rating a review gives.
 */
public class CommentData implements Serializable {

	private List<CommentDataList> list;
	private List<CommentGoodsMin> comment_goods_type;
	private String submit_comment_notice;

	public List<CommentDataList> getList() {
		return list;
	}

	public void setList(List<CommentDataList> list) {
		this.list = list;
	}

	public List<CommentGoodsMin> getComment_goods_type() {
		return comment_goods_type;
	}

	public String getSubmit_comment_notice() {
		return submit_comment_notice;
	}
}
