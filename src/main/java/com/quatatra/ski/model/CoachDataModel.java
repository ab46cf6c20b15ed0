/*
 * Serializable holder for four coach statistics (bookings, shares, good reviews and total
 * reviews), each kept as a String and passed through getters and setters with no conversion or
 * null handling.
 */
package com.quatatra.ski.model;

import java.io.Serializable;

/**
 * 教练主页的数据model
 */
public class CoachDataModel implements Serializable {
	/**
	 * 已预订次数
	 */
	private String apointmentNum;
	/**
	 * 已分享次数
	 */
	private String shareNum;
	/**
	 * 好评个数
	 */
	private String goodComment;
	/**
	 * 总评价个数
	 */
	private String totalComment;

	/**
	 * The counts are text, so a caller must parse them before doing arithmetic, and a null or
	 * non-numeric value reaches it unchanged.
	 */
	public String getApointmentNum() {
		return apointmentNum;
	}

	public void setApointmentNum(String apointmentNum) {
		this.apointmentNum = apointmentNum;
	}

	public String getShareNum() {
		return shareNum;
	}

	public void setShareNum(String shareNum) {
		this.shareNum = shareNum;
	}

	public String getGoodComment() {
		return goodComment;
	}

	public void setGoodComment(String goodComment) {
		this.goodComment = goodComment;
	}

	public String getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(String totalComment) {
		this.totalComment = totalComment;
	}

}
