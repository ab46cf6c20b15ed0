/*
 * A record of one plan in a vote activity's detail, filled only through setters.
 */
package com.quatatra.ski.model;

import java.util.List;

/**
 * 投票活动详情中的方案
 */
public class PlanModel {
	private int id;
	private int voteID;
	private String userID;
	private String name;
	private String itemID;
	private String detail;
	/**
	 * The two counts are stored as given, and nothing here links one to the other.
	 */
	private int actVoteCount;
	private int voteCount;
	/**
	 * A single picture kept beside a list of pictures; both are set on their own.
	 */
	private PicModel pic;
	private List<PicModel> pics;

	public void setId(int id) {
		this.id = id;
	}

	public void setVoteID(int voteID) {
		this.voteID = voteID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setItemID(String itemID) {
		this.itemID = itemID;
	}

	public void setDetail(String detail) {
		this.detail = detail;
	}

	public void setActVoteCount(int actVoteCount) {
		this.actVoteCount = actVoteCount;
	}

	public void setVoteCount(int voteCount) {
		this.voteCount = voteCount;
	}

	public void setPic(PicModel pic) {
		this.pic = pic;
	}

	public void setPics(List<PicModel> pics) {
		this.pics = pics;
	}

}
