/*
 * Only data is exposed; rsp and res are held with no getters, so callers see the article list
 * alone.
 */
package com.peltevo.bean;

import java.util.List;

/** The answer of b2c.article.get_list: a list of articles. */
public class BusinessCollborateObject {
	private String rsp;
	private List<BusinessCollborateData> data;
	private String res;

	public List<BusinessCollborateData> getData() {
		return data;
	}
}
