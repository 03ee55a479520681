/*
 * Holds one delivery address record: its id, consignee, mobile number, address text and whether it
 * is the default, behind plain getters and setters.
 */
package com.zenleza.bean;

/**
 * 收货地址
 */
public class AddressBean extends BaseModel {

	private String id;
	private String consignee;
	private String mobileNo;
	private String addressStr;
	/**
	 * As a primitive boolean this starts false, so an address is not the default until
	 * setDefaultAddress(true) is called.
	 */
	private boolean defaultAddress;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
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

	public String getAddressStr() {
		return addressStr;
	}

	public void setAddressStr(String addressStr) {
		this.addressStr = addressStr;
	}

	public boolean isDefaultAddress() {
		return defaultAddress;
	}

	public void setDefaultAddress(boolean defaultAddress) {
		this.defaultAddress = defaultAddress;
	}
}
