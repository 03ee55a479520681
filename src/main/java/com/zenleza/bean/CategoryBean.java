/*
 * Holds a top-level category: its id, its name, its list of subcategories and a selection flag.
 */
package com.zenleza.bean;

import java.util.List;

/**
 * 一级分类
 */
public class CategoryBean extends BaseModel {

	private String categoryId;
	private String name;
	/**
	 * The subcategory list is null until set, and it is stored and returned by reference.
	 */
	private List<CategorySubBean> datas;
	/**
	 * Starts false and is changed only through setIsSelect.
	 */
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

	public List<CategorySubBean> getDatas() {
		return datas;
	}

	public void setDatas(List<CategorySubBean> datas) {
		this.datas = datas;
	}

	public boolean isSelect() {
		return select;
	}

	public void setIsSelect(boolean select) {
		this.select = select;
	}
}
