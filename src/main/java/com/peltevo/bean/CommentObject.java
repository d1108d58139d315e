/*
 * All three fields have getters, so a caller can check rsp and res before it reads data.
 */
package com.peltevo.bean;

/**
 * Response of b2c.member.nodiscuss: the status strings around one CommentData payload.
 */
public class CommentObject {

	private String rsp;
	private CommentData data;
	private String res;

	public String getRsp() {
		return rsp;
	}

	public String getRes() {
		return res;
	}

	public CommentData getData() {
		return data;
	}
}
