/*
 * Read-only article entry, Serializable so it can travel in an intent extra, with getters only for
 * its id and title.
 */
package com.peltevo.bean;

import java.io.Serializable;

/** One article of a list: its id and title. */
public class BusinessCollborateData implements Serializable {
	private String article_id;
	private String title;

	public String getArticle_id() {
		return article_id;
	}

	public String getTitle() {
		return title;
	}
}
