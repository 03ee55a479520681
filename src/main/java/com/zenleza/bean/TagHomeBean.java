/*
 * Groups a tag's name and id with its TagProductBean list. getProducts returns the stored list
 * itself, so edits through it change this bean, and it stays null until setProducts runs.
 */
package com.zenleza.bean;

import java.util.List;

public class TagHomeBean extends BaseModel {

	private String tagName;
	private String tagId;
	private List<TagProductBean> products;

	public String getTagName() {
		return tagName;
	}

	public void setTagName(String tagName) {
		this.tagName = tagName;
	}

	public List<TagProductBean> getProducts() {
		return products;
	}

	public void setProducts(List<TagProductBean> products) {
		this.products = products;
	}

	public String getTagId() {
		return tagId;
	}

	public void setTagId(String tagId) {
		this.tagId = tagId;
	}

}
