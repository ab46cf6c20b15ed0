/*
 * Serializable entry for one of today's courses: its name, order and coach ids, and two ints,
 * status and likeIt. These two ints are the only fields with setters, so they are the only ones
 * callers can change in place.
 */
package com.quatatra.ski.model;

import java.io.Serializable;

/**
 * 今日课程
 */
public class TodayCourseModel implements Serializable {
	private String name;
	/**
	 * 1/2/3
	 */
	private int status;
	private int likeIt;
	private String orderID;
	private String coachID;

	public String getName() {
		return name;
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

	public String getOrderID() {
		return orderID;
	}

	public String getCoachID() {
		return coachID;
	}

}
