/*
 * Describes one vote target: what it shows (name and pic), what it points to (objType and objID),
 * and its vote state. Only votes and flag have setters, so after a vote a caller can raise the
 * count and change the flag in place.
 */
package com.quatatra.ski.model;

/**
 * 投票对象
 */
public class VoteObjectModel {
	private String id;
	private String name;
	private String pic;
	/**
	 * coach/ticket/equipment
	 */
	private String objType;
	private String objID;
	/**
	 * 票数
	 */
	private int votes;
	/**
	 * 0 为当前用户未投
	 */
	private int flag;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getPic() {
		return pic;
	}

	public String getObjType() {
		return objType;
	}

	public String getObjID() {
		return objID;
	}

	public int getVotes() {
		return votes;
	}

	public void setVotes(int votes) {
		this.votes = votes;
	}

	public int getFlag() {
		return flag;
	}

	public void setFlag(int flag) {
		this.flag = flag;
	}

}
