/*
 * A student's booked course with its coach and site. status and likeIt are the only writable
 * fields.
 */
package com.quatatra.ski.model;

import java.util.List;

/**
 * 学员的课程
 */
public class PlayerClassModel {
	private String orderID;
	private String courseName;
	private String courseHours;
	private String courseDays;
	/**
	 * 1 待支付, 2 待签到, 3 待评价, 4 已评价
	 */
	private int status;
	/**
	 * It is 0 until set.
	 */
	private int likeIt;
	/**
	 * One string per booked day, while hours and days above are text.
	 */
	private List<String> appointmentDate;
	private CoachModel coach;
	private SiteModel site;

	public String getOrderID() {
		return orderID;
	}

	public String getCourseName() {
		return courseName;
	}

	public String getCourseHours() {
		return courseHours;
	}

	public String getCourseDays() {
		return courseDays;
	}

	public int getStatus() {
		return status;
	}

	public void setStatus(int status) {
		this.status = status;
	}

	public int getLikeIt() {
		return likeIt;
	}

	public void setLikeIt(int likeIt) {
		this.likeIt = likeIt;
	}

	public List<String> getAppointmentDate() {
		return appointmentDate;
	}

	public CoachModel getCoach() {
		return coach;
	}

	public SiteModel getSite() {
		return site;
	}

}
