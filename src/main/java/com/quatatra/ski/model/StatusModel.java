/*
 * Pairs a status code with its display text; both are plain mutable strings set and read only
 * through these accessors.
 */
package com.quatatra.ski.model;

/**
 * 订单、优惠券的状态 {code, text}
 */
public class StatusModel {
	/**
	 * 状态码，"0" 为未支付/可领取
	 */
	private String code;
	/**
	 * 状态文字
	 */
	private String text;

	public String getCode() {
		return code;
	}

	public void setCode(String code) {
		this.code = code;
	}

	public String getText() {
		return text;
	}

	public void setText(String text) {
		this.text = text;
	}

}
