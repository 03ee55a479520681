/*
 * Holds one subcategory's id and name, plus a selection flag that starts false and is written
 * through setIsSelect.
 */
package com.zenleza.bean;

/**
 * 二级分类
 */
public class CategorySubBean extends BaseModel {

	private String categoryId;
	private String name;
	private boolean select;

	public String getCategoryId() {
		return categoryId;
	}

	public void setCategoryId(String categoryId) {
		this.categoryId = categoryId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isSelect() {
		return select;
	}

	public void setIsSelect(boolean select) {
		this.select = select;
	}
}
