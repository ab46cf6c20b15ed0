/*
 * Serializable data for one coach: ids, name, avatar, sport level, review counts, teaching
 * comment, hourly price, certificate and nickname, plus a SiteModel and a ShareModel. Every String
 * field starts as an empty string except imid, which starts as "0". The setters store whatever
 * they are given, null included, and only getUserID turns null back into an empty string.
 */
package com.quatatra.ski.model;

import java.io.Serializable;

public class CoachModel implements Serializable {

	/**
	 * 环信ID
	 */
	private String imid = "0";
	/**
	 * 用户id
	 */
	private String userID = "";
	/**
	 * Numeric id, kept apart from the String userID; it reads 0 until set.
	 */
	private int id;
	/**
	 * 教练名称
	 */
	private String name = "";
	/**
	 * 教练头像
	 */
	private String headImg = "";
	/**
	 * 运动等级
	 */
	private String sportLevel = "";
	/**
	 * 好评数量
	 */
	private String goodComment = "";
	/**
	 * 总评数量
	 */
	private String totalComment = "";
	/**
	 * 教学评价
	 */
	private String coachComment = "";
	/**
	 * 课时价格
	 */
	private String priceHour = "";
	
	private String certificate = "";
	
	private String nickName = "";

	/**
	 * 位置信息
	 */
	private SiteModel site;
	/**
	 * 教练分享信息
	 */
	private ShareModel share;

	/**
	 * 获取用户环信id
	 * 
	 * @return
	 */
	public String getImid() {
		return imid;
	}

	/**
	 * 设置用户环信id
	 * 
	 * @param imid
	 */
	public void setImid(String imid) {
		this.imid = imid;
	}
	
	public String getUserID() {
		// Unlike the other getters, this one guards against an earlier setUserID(null), so callers
		// always get a non-null string.
		return userID ==null? "":userID;
	}

	public void setUserID(String userID) {
		this.userID = userID;
	}

	public String getCoachComment() {
		return coachComment;
	}

	public void setCoachComment(String coachComment) {
		this.coachComment = coachComment;
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getHeadImg() {
		return headImg;
	}

	public void setHeadImg(String headImg) {
		this.headImg = headImg;
	}

	public String getSportLevel() {
		return sportLevel;
	}

	public void setSportLevel(String sportLevel) {
		this.sportLevel = sportLevel;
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

	/**
	 * The price stays a String, so any arithmetic on it needs parsing by the caller.
	 */
	public String getPriceHour() {
		return priceHour;
	}

	public void setPriceHour(String priceHour) {
		this.priceHour = priceHour;
	}

	/**
	 * site and share have no default value and read null until they are set.
	 */
	public SiteModel getSite() {
		return site;
	}

	public void setSite(SiteModel site) {
		this.site = site;
	}

	public ShareModel getShare() {
		return share;
	}

	public void setShare(ShareModel share) {
		this.share = share;
	}

	public String getNickName() {
		return nickName;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public String getCertificate() {
		return certificate;
	}

	public void setCertificate(String certificate) {
		this.certificate = certificate;
	}

}
