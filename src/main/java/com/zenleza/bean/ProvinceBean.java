/*
 * Holds one province's id and name, plus a selection flag that starts false and is written through
 * setIsSelect.
 */
package com.zenleza.bean;

/**
 * 省份
 */
public class ProvinceBean extends BaseModel {

	private String id;
	private String name;
	private boolean select;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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
