/*
 * Holds one order: ids, payment and flow states, consignee and shipping address, shop contact,
 * amounts, product count, remark, dates and the products it contains. Every scalar field is a
 * String, amounts and counts included, so any arithmetic needs parsing first. The products list
 * holds ProductBean items, the type HorizontalListViewAdapter renders as images.
 */
package com.zenleza.bean;

import java.util.List;

/**
 * 订单
 */
public class OrderBean extends BaseModel {

	/**
	 * orderId and orderNo are two separate identifiers, and nothing here links one to the other.
	 */
	private String orderId;
	private String orderNo;
	/**
	 * payState and flowState are free strings; no set of allowed values is checked here.
	 */
	private String payState;
	private String flowState;
	private String consignee;
	private String mobileNo;
	private String shoppingAddress;
	private String shopUserName;
	private String shopPhone;
	/**
	 * payAmount, freightAmount and orderAmount are set independently, and nothing here checks that
	 * they add up.
	 */
	private String payAmount;
	private String freightAmount;
	private String orderAmount;
	/**
	 * productCount is stored on its own and is not derived from the size of products.
	 */
	private String productCount;
	private String customerRemark;
	private String createDate;
	private String finishDate;
	/**
	 * Null until set. The reference is stored and returned as is, so a change made through either
	 * side is seen by both.
	 */
	private List<ProductBean> products;

	public String getOrderId() {
		return orderId;
	}

	public void setOrderId(String orderId) {
		this.orderId = orderId;
	}

	public String getOrderNo() {
		return orderNo;
	}

	public void setOrderNo(String orderNo) {
		this.orderNo = orderNo;
	}

	public String getPayState() {
		return payState;
	}

	public void setPayState(String payState) {
		this.payState = payState;
	}

	public String getFlowState() {
		return flowState;
	}

	public void setFlowState(String flowState) {
		this.flowState = flowState;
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

	public String getShoppingAddress() {
		return shoppingAddress;
	}

	public void setShoppingAddress(String shoppingAddress) {
		this.shoppingAddress = shoppingAddress;
	}

	public String getShopUserName() {
		return shopUserName;
	}

	public void setShopUserName(String shopUserName) {
		this.shopUserName = shopUserName;
	}

	public String getShopPhone() {
		return shopPhone;
	}

	public void setShopPhone(String shopPhone) {
		this.shopPhone = shopPhone;
	}

	public String getPayAmount() {
		return payAmount;
	}

	public void setPayAmount(String payAmount) {
		this.payAmount = payAmount;
	}

	public String getFreightAmount() {
		return freightAmount;
	}

	public void setFreightAmount(String freightAmount) {
		this.freightAmount = freightAmount;
	}

	public String getOrderAmount() {
		return orderAmount;
	}

	public void setOrderAmount(String orderAmount) {
		this.orderAmount = orderAmount;
	}

	public String getProductCount() {
		return productCount;
	}

	public void setProductCount(String productCount) {
		this.productCount = productCount;
	}

	public String getCustomerRemark() {
		return customerRemark;
	}

	public void setCustomerRemark(String customerRemark) {
		this.customerRemark = customerRemark;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getFinishDate() {
		return finishDate;
	}

	public void setFinishDate(String finishDate) {
		this.finishDate = finishDate;
	}

	public List<ProductBean> getProducts() {
		return products;
	}

	public void setProducts(List<ProductBean> products) {
		this.products = products;
	}
}
