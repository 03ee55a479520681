/*
 * Holds one shopping-cart line: product id, name, image, price, discount, size and a selection
 * flag. Price, discount and size are strings, so any total needs parsing first.
 */
package com.zenleza.bean;

/**
 * 购物车商品
 */
public class ShoppingCartBean extends BaseModel {

	private String productId;
	private String productName;
	private String productImage;
	private String productPrice;
	private String productDiscount;
	private String productSize;
	/**
	 * Starts false. Unlike the other beans, this one's setter is setSelect rather than
	 * setIsSelect.
	 */
	private boolean select;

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

	public String getProductPrice() {
		return productPrice;
	}

	public void setProductPrice(String productPrice) {
		this.productPrice = productPrice;
	}

	public String getProductDiscount() {
		return productDiscount;
	}

	public void setProductDiscount(String productDiscount) {
		this.productDiscount = productDiscount;
	}

	public String getProductSize() {
		return productSize;
	}

	public void setProductSize(String productSize) {
		this.productSize = productSize;
	}

	public boolean isSelect() {
		return select;
	}

	public void setSelect(boolean select) {
		this.select = select;
	}
}
