/*
 * Holds a residential community found by location or search: its id and name, provinceName,
 * cityName and areaName, an admin name and phone, and a closed flag. Every field is a String
 * behind a plain getter and setter.
 */
package com.zenleza.bean;

/**
 * 定位/搜索到的小区
 */
public class LocationVillageBean extends BaseModel {

	private String id;
	private String name;
	private String provinceName;
	private String cityName;
	private String areaName;
	private String admin;
	private String adminPhone;
	/**
	 * The closed state is a string, not a boolean, so callers compare its text instead of testing
	 * it directly.
	 */
	private String isClosed;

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

	public String getProvinceName() {
		return provinceName;
	}

	public void setProvinceName(String provinceName) {
		this.provinceName = provinceName;
	}

	public String getCityName() {
		return cityName;
	}

	public void setCityName(String cityName) {
		this.cityName = cityName;
	}

	public String getAreaName() {
		return areaName;
	}

	public void setAreaName(String areaName) {
		this.areaName = areaName;
	}

	public String getAdmin() {
		return admin;
	}

	public void setAdmin(String admin) {
		this.admin = admin;
	}

	public String getAdminPhone() {
		return adminPhone;
	}

	public void setAdminPhone(String adminPhone) {
		this.adminPhone = adminPhone;
	}

	public String getIsClosed() {
		return isClosed;
	}

	public void setIsClosed(String isClosed) {
		this.isClosed = isClosed;
	}
}
