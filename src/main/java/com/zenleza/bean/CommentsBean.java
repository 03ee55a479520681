/*
 * Holds one product review: its star rating, text, creation date and author name, all as strings.
 */
package com.zenleza.bean;

/**
 * 商品评价
 */
public class CommentsBean extends BaseModel {

	/**
	 * The rating is kept as text, so callers must parse it before using it as a number.
	 */
	private String star;
	private String content;
	private String createDate;
	private String username;

	public String getStar() {
		return star;
	}

	public void setStar(String star) {
		this.star = star;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public String getCreateDate() {
		return createDate;
	}

	public void setCreateDate(String createDate) {
		this.createDate = createDate;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}
}
