/*
 * Holds a product's full detail: name, number, remaining stock, standard, production place, prompt
 * text, price, discount, description, a main image and a list of further images. All scalar values
 * are strings, so stock and prices need parsing before use.
 */
package com.zenleza.bean;

import java.util.List;

/**
 * 商品详情
 */
public class ProductDetailBean extends BaseModel {

	private String name;
	private String productNo;
	/**
	 * Remaining stock is kept as text, not as a count.
	 */
	private String residueCount;
	private String standard;
	private String productionPlace;
	private String prompt;
	private String price;
	private String discount;
	private String description;
	/**
	 * The single main image and the images list below are set independently; neither is filled
	 * from the other.
	 */
	private String image;
	private List<ProductImageBean> images;

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getProductNo() {
		return productNo;
	}

	public void setProductNo(String productNo) {
		this.productNo = productNo;
	}

	public String getResidueCount() {
		return residueCount;
	}

	public void setResidueCount(String residueCount) {
		this.residueCount = residueCount;
	}

	public String getStandard() {
		return standard;
	}

	public void setStandard(String standard) {
		this.standard = standard;
	}

	public String getProductionPlace() {
		return productionPlace;
	}

	public void setProductionPlace(String productionPlace) {
		this.productionPlace = productionPlace;
	}

	public String getPrompt() {
		return prompt;
	}

	public void setPrompt(String prompt) {
		this.prompt = prompt;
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

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public List<ProductImageBean> getImages() {
		return images;
	}

	public void setImages(List<ProductImageBean> images) {
		this.images = images;
	}
}
