/*
 * Data for one booked coaching day. Status is the only writable field, and the student is a nested
 * UserModel.
 */
package com.quatatra.ski.model;

/**
 * 教练被预约的一天
 */
public class CoachAppoitmentModel {
	private String orderID;
	/**
	 * yyyy-MM-dd
	 */
	private String appointmentDate;
	/**
	 * "0" 未签到; 订单详情中 "1" 可签到, "2" 已签到, "3" 未签到
	 */
	private String status;
	private String courseName;
	/**
	 * 学员
	 */
	private UserModel user;

	public String getOrderID() {
		return orderID;
	}

	public String getAppointmentDate() {
		return appointmentDate;
	}

	public String getStatus() {
		return status;
	}

	public void setStatus(String status) {
		this.status = status;
	}

	public String getCourseName() {
		return courseName;
	}

	public UserModel getUser() {
		return user;
	}

}
