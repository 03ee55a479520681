/*
 * Holds one flash-sale item: its own id, the product's id, name and image, primeCast, a price, an
 * end date, a remaining size and a buy flag. Every value is a String, dates, counts and the buy
 * flag included, so callers must parse or compare text.
 */
package com.zenleza.bean;

/**
 * 秒杀商品
 */
public class SeckillBean extends BaseModel {

	/**
	 * This id is kept separately from productId, and the two are set independently.
	 */
	private String id;
	private String productId;
	private String productName;
	private String productImage;
	private String primeCast;
	private String price;
	private String endDate;
	private String residueSize;
	private String isBuy;

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getProductName() {
		return productName;
	}

	public void setProductName(String productName) {
		this.productName = productName;
	}

	public String getProductImage() {
		return productImage;
	}

	public void setProductImage(String productImage) {
		this.productImage = productImage;
	}

	public String getPrimeCast() {
		return primeCast;
	}

	public void setPrimeCast(String primeCast) {
		this.primeCast = primeCast;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getEndDate() {
		return endDate;
	}

	public void setEndDate(String endDate) {
		this.endDate = endDate;
	}

	public String getResidueSize() {
		return residueSize;
	}

	public void setResidueSize(String residueSize) {
		this.residueSize = residueSize;
	}

	public String getIsBuy() {
		return isBuy;
	}

	public void setIsBuy(String isBuy) {
		this.isBuy = isBuy;
	}
}
