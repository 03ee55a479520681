/*
 * Holds one product image entry: an image string and a cover marker kept as a string rather than a
 * boolean, so callers compare text values.
 */
package com.zenleza.bean;

/**
 * 图片预览
 * 
 */
public class ProductImageBean extends BaseModel {

	private String image;
	private String isCover;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}

	public String getIsCover() {
		return isCover;
	}

	public void setIsCover(String isCover) {
		this.isCover = isCover;
	}

}
