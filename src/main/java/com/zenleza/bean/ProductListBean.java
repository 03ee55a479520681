/*
 * Holds one product row for a list: its id, name, cover image, sales count, price and discount
 * price.
 */
package com.zenleza.bean;

/**
 * 商品列表项
 */
public class ProductListBean extends BaseModel {

	private String productId;
	private String name;
	private String coverImage;
	private String sellCount;
	/**
	 * Unlike most beans here, both prices are ints, so they read as 0 when never set. The sales
	 * count stays a string.
	 */
	private int price;
	private int discountPrice;

	public String getProductId() {
		return productId;
	}

	public void setProductId(String productId) {
		this.productId = productId;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getCoverImage() {
		return coverImage;
	}

	public void setCoverImage(String coverImage) {
		this.coverImage = coverImage;
	}

	public String getSellCount() {
		return sellCount;
	}

	public void setSellCount(String sellCount) {
		this.sellCount = sellCount;
	}

	public int getPrice() {
		return price;
	}

	public void setPrice(int price) {
		this.price = price;
	}

	public int getDiscountPrice() {
		return discountPrice;
	}

	public void setDiscountPrice(int discountPrice) {
		this.discountPrice = discountPrice;
	}
}
