/*
 * Data for one vote activity. Some fields have only getters and others only setters. Two setters
 * convert what they receive: setId turns a number into text, and setEndTime formats milliseconds
 * as a date string. Because of this, getId and getEndTime always return strings, however the
 * object was filled.
 */
package com.quatatra.ski.model;

import java.util.List;

/**
 * 投票活动 (voteList 的列表项; 从首页进入时由 voteDetail 手工填写)
 */
public class ActivityModel {
	private String id;
	private String name;
	/**
	 * 0 即将开始, 1 进行中, 2 已结束
	 */
	private int status;
	private int totalComment;
	/**
	 * There is no setter, so the list is filled from outside the setters. ActivityState changes
	 * this list in place, and it may be null.
	 */
	private List<VoteObjectModel> voteObject;
	/**
	 * yyyy-MM-dd
	 */
	private String startTime;
	private String endTime;
	/**
	 * HTML
	 */
	private String prizeIntro;
	private String intro;
	/**
	 * HTML of the winners (ActivityWinFragment)
	 */
	private String winIntro;
	private String place;
	private String address;
	private String webSite;
	private String operator;
	private String phone;
	private boolean hasVote;
	/**
	 * Stored as raw long values, unformatted, unlike endTime.
	 */
	private long beginTime;
	private long voteBgn;
	private long voteEnd;
	private String detail;
	private List<PlanModel> plans;

	public String getId() {
		return id;
	}

	/**
	 * voteDetail 的 id 是数字
	 */
	public void setId(int id) {
		// For example, 42 is stored as "42".
		this.id = String.valueOf(id);
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getStatus() {
		return status;
	}

	public int getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(int totalComment) {
		this.totalComment = totalComment;
	}

	public List<VoteObjectModel> getVoteObject() {
		return voteObject;
	}

	public String getStartTime() {
		return startTime;
	}

	public String getEndTime() {
		return endTime;
	}

	/**
	 * voteDetail 的 endTime 是数字 (毫秒), 存为 yyyy-MM-dd
	 */
	public void setEndTime(long endTime) {
		// Formats in the device's default time zone, so the same millis can give a different day
		// in another zone. A new formatter is made on each call because SimpleDateFormat is not
		// thread-safe.
		this.endTime = new java.text.SimpleDateFormat("yyyy-MM-dd").format(new java.util.Date(endTime));
	}

	public String getPrizeIntro() {
		return prizeIntro;
	}

	public String getIntro() {
		return intro;
	}

	public String getWinIntro() {
		return winIntro;
	}

	public void setPlace(String place) {
		this.place = place;
	}

	public void setAddress(String address) {
		this.address = address;
	}

	public void setWebSite(String webSite) {
		this.webSite = webSite;
	}

	public void setOperator(String operator) {
		this.operator = operator;
	}

	public void setPhone(String phone) {
		this.phone = phone;
	}

	public void setHasVote(boolean hasVote) {
		this.hasVote = hasVote;
	}

	public void setBeginTime(long beginTime) {
		this.beginTime = beginTime;
	}

	public void setVoteBgn(long voteBgn) {
		this.voteBgn = voteBgn;
	}

	public void setVoteEnd(long voteEnd) {
		this.voteEnd = voteEnd;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setPlans(List<PlanModel> plans) {
		this.plans = plans;
	}

}
