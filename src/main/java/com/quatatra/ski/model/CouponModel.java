/*
 * A read-only coupon record. Its values are text, and its status is a nested StatusModel.
 */
package com.quatatra.ski.model;

/**
 * 优惠券
 */
public class CouponModel {
	private String id;
	private String name;
	/**
	 * 使用范围
	 */
	private String scopes;
	/**
	 * The validity times are text, and their format is not fixed here.
	 */
	private String validStartTime;
	private String validEndTime;
	/**
	 * 优惠金额，数字文本
	 */
	private String discountAmount;
	private StatusModel status;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getScopes() {
		return scopes;
	}

	public String getValidStartTime() {
		return validStartTime;
	}

	public String getValidEndTime() {
		return validEndTime;
	}

	public String getDiscountAmount() {
		return discountAmount;
	}

	public StatusModel getStatus() {
		return status;
	}

}
