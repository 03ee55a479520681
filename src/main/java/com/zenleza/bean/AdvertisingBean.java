/*
 * Carries the image reference of one advertising banner.
 */
package com.zenleza.bean;

/**
 * 广告图片
 */
public class AdvertisingBean extends BaseModel {

	private String image;

	public String getImage() {
		return image;
	}

	public void setImage(String image) {
		this.image = image;
	}
}
