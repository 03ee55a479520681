/*
 * Holds one community under a district: its id, name, a closed flag and an admin name and phone.
 * It has the same fields as LocationVillageBean except the three region names.
 */
package com.zenleza.bean;

/**
 * 区县下的小区
 */
public class VillageBean extends BaseModel {

	private String id;
	private String name;
	/**
	 * The closed flag is text, so callers must compare its string value rather than test it as a
	 * boolean.
	 */
	private String isClosed;
	private String admin;
	private String adminPhone;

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

	public String getIsClosed() {
		return isClosed;
	}

	public void setIsClosed(String isClosed) {
		this.isClosed = isClosed;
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
}
