/*
 * Holds a shop's opening time, name and phone number as strings, with plain getters and setters
 * named after the fields.
 */
package com.zenleza.bean;

/**
 * 超市详情
 */
public class ShopDetialBean extends BaseModel {

	private String opentime;
	private String spname;
	private String phone;

	public String getOpentime() {
		return opentime;
	}

	public void setOpentime(String opentime) {
		this.opentime = opentime;
	}

	public String getSpname() {
		return spname;
	}

	public void setSpname(String spname) {
		this.spname = spname;
	}

	public String getPhone() {
		return phone;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}
}
