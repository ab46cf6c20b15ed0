/*
 * Serializable record of a group course: ids, city, pictures, weekday and weekend prices, student
 * and coach counts, comment count, intro, days and hours. Every field but the picture list is a
 * string, so callers must parse prices and counts before doing arithmetic. Only totalComment has a
 * setter, so it is the one field callers can change after the object exists. Serializing an
 * instance also serializes pics, so the PicModel items must be serializable too.
 */
package com.quatatra.ski.model;

import java.io.Serializable;
import java.util.List;

/**
 * 团课
 */
public class TeamModel implements Serializable {
	private String id;
	private String name;
	private String cityID;
	private List<PicModel> pics;
	private String weekdayPrice;
	private String weekendPrice;
	private String studentNum;
	private String coachNum;
	/**
	 * 评论数，整数文本
	 */
	private String totalComment;
	private String intro;
	/**
	 * 天数，整数文本
	 */
	private String days;
	private String hours;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCityID() {
		return cityID;
	}

	public List<PicModel> getPics() {
		return pics;
	}

	public String getWeekdayPrice() {
		return weekdayPrice;
	}

	public String getWeekendPrice() {
		return weekendPrice;
	}

	public String getStudentNum() {
		return studentNum;
	}

	public String getCoachNum() {
		return coachNum;
	}

	public String getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(String totalComment) {
		this.totalComment = totalComment;
	}

	public String getIntro() {
		return intro;
	}

	public String getDays() {
		return days;
	}

	public String getHours() {
		return hours;
	}

}
