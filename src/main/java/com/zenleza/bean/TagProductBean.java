/*
 * Holds one product listed under a home tag or a category: id, name, sales count, image, price and
 * discount, all as strings. HomeTagAdapter groups lists of these per tag. When a grid cell is
 * tapped, it passes getProductId to the product details screen.
 */
package com.zenleza.bean;

/**
 * 标签/分类下的商品
 */
public class TagProductBean extends BaseModel {

	private String productId;
	private String name;
	private String sellCount;
	private String image;
	private String price;
	private String discount;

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

	public String getSellCount() {
		return sellCount;
	}

	public void setSellCount(String sellCount) {
		this.sellCount = sellCount;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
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
}
