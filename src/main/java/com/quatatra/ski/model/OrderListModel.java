/*
 * One row of the order list, with a setter for every field. Only the first six fields have
 * getters. Creation time, the paid flag, state, total, the media link and coupon data can be
 * written but not read back.
 */
package com.quatatra.ski.model;

/**
 * 订单列表项
 */
public class OrderListModel {
	private String orderID;
	private String name;
	/**
	 * Count and amount are both text.
	 */
	private String num;
	private String money;
	/**
	 * 1/4 团课, 2/5 雪票, 3 装备
	 */
	private String orderType;
	private StatusModel status;
	/**
	 * A raw long; its unit is not set here.
	 */
	private long cTime;
	private boolean paid;
	private int state;
	/**
	 * A double held separately from the money text.
	 */
	private double total;
	private String mediaUrl;
	private String couponJS;

	public String getOrderID() {
		return orderID;
	}

	public void setOrderID(String orderID) {
		this.orderID = orderID;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getNum() {
		return num;
	}

	public void setNum(String num) {
		this.num = num;
	}

	public String getMoney() {
		return money;
	}

	public void setMoney(String money) {
		this.money = money;
	}

	public String getOrderType() {
		return orderType;
	}

	public void setOrderType(String orderType) {
		this.orderType = orderType;
	}

	public StatusModel getStatus() {
		return status;
	}

	public void setStatus(StatusModel status) {
		this.status = status;
	}

	public void setCTime(long cTime) {
		this.cTime = cTime;
	}

	public void setPaid(boolean paid) {
		this.paid = paid;
	}

	public void setState(int state) {
		this.state = state;
	}

	public void setTotal(double total) {
		this.total = total;
	}

	public void setMediaUrl(String mediaUrl) {
		this.mediaUrl = mediaUrl;
	}

	public void setCouponJS(String couponJS) {
		this.couponJS = couponJS;
	}

}
