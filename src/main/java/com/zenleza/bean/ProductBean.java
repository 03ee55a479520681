/*
 * Holds one product inside an order. It has two parallel sets of fields: a product-prefixed id,
 * name, number, image, price and discount, and an unprefixed name, price, discount and image, plus
 * a count. Each field is stored independently, and nothing here keeps a prefixed value in step
 * with its unprefixed twin.
 */
package com.zenleza.bean;

/**
 * 订单中的商品
 */
public class ProductBean extends BaseModel {

	private String productId;
	private String productName;
	private String productNo;
	/**
	 * HorizontalListViewAdapter reads this field, not image, as the URL to load.
	 */
	private String productImage;
	private String productPrice;
	private String productDiscount;
	/**
	 * The quantity is a string, so it must be parsed before any arithmetic.
	 */
	private String count;
	private String name;
	private String price;
	private String discount;
	private String image;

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

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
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

	public String getCount() {
		return count;
	}

	public void setCount(String count) {
		this.count = count;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPrice() {
		return price;
	}

	public void setPrice(String price) {
		this.price = price;
	}

	public String getDiscount() {
		return discount;
	}

	public void setDiscount(String discount) {
		this.discount = discount;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
