/*
 * Holds one delivery message's text and creation date, both as strings. ExpressAdapter shows each
 * of them unchanged in a list row.
 */
package com.zenleza.bean;

/**
 * 快递消息
 */
public class ExpressBean extends BaseModel {

	private String content;
	private String createDate;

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
}
