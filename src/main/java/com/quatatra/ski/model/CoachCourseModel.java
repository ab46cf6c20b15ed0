/*
 * A Serializable course record, so the nested SiteModel and PicModel must stay Serializable as
 * well. All fields are read-only.
 */
package com.quatatra.ski.model;

import java.io.Serializable;
import java.util.List;

/**
 * 教练课程
 */
public class CoachCourseModel implements Serializable {
	private String id;
	private String name;
	private SiteModel site;
	/**
	 * 天数，整数文本
	 */
	private String days;
	/**
	 * 课时
	 */
	private String hours;
	/**
	 * Both prices are text and need parsing before any arithmetic.
	 */
	private String weekendPrice;
	private String weekdayPrice;
	private String intro;
	private List<PicModel> pics;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public SiteModel getSite() {
		return site;
	}

	public String getDays() {
		return days;
	}

	public String getHours() {
		return hours;
	}

	public String getWeekendPrice() {
		return weekendPrice;
	}

	public String getWeekdayPrice() {
		return weekdayPrice;
	}

	public String getIntro() {
		return intro;
	}

	public List<PicModel> getPics() {
		return pics;
	}

}
