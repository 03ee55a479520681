/*
 * Holds the user's current address: its id, consignee, mobile number and address text, plus pName
 * and the city, district and community names. Every field is a String with no related ids.
 */
package com.zenleza.bean;

/**
 * 用户当前地址
 */
public class UserAddressBean extends BaseModel {

	private String addressId;
	private String consignee;
	private String mobileNo;
	private String userAddress;
	/**
	 * The accessors are spelled getPName and setPName, with an upper-case P, while the field is
	 * pName.
	 */
	private String pName;
	private String cityName;
	private String areaName;
	private String communityName;

	public String getAddressId() {
		return addressId;
	}

	public void setAddressId(String addressId) {
		this.addressId = addressId;
	}

	public String getConsignee() {
		return consignee;
	}

	public void setConsignee(String consignee) {
		this.consignee = consignee;
	}

	public String getMobileNo() {
		return mobileNo;
	}

	public void setMobileNo(String mobileNo) {
		this.mobileNo = mobileNo;
	}

	public String getUserAddress() {
		return userAddress;
	}

	public void setUserAddress(String userAddress) {
		this.userAddress = userAddress;
	}

	public String getPName() {
		return pName;
	}

	public void setPName(String pName) {
		this.pName = pName;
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

	public String getCommunityName() {
		return communityName;
	}

	public void setCommunityName(String communityName) {
		this.communityName = communityName;
	}
}
