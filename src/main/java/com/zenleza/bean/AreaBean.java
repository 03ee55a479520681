/*
 * Holds one district's id and name, plus a check flag that marks selection.
 */
package com.zenleza.bean;

/**
 * 区县
 */
public class AreaBean extends BaseModel {

	private String id;
	private String name;
	private boolean check;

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

	public boolean isCheck() {
		return check;
	}

	/**
	 * The setter is named setIsCheck while the getter is isCheck; the flag starts false.
	 */
	public void setIsCheck(boolean check) {
		this.check = check;
	}
}
