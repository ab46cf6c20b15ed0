/*
 * The read-only result of booking a coach: the order id, the amount as text and the booked dates.
 */
package com.quatatra.ski.model;

import java.util.List;

/**
 * 预约教练的订单
 */
public class OrderModel {
	private String id;
	/**
	 * 金额，数字文本
	 */
	private String money;
	/**
	 * One string per booked day.
	 */
	private List<String> appointmentDate;

	public String getId() {
		return id;
	}

	public String getMoney() {
		return money;
	}

	public List<String> getAppointmentDate() {
		return appointmentDate;
	}

}
