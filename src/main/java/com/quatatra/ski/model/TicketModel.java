/*
 * Serializable snow ticket record with string prices, type, comment count and intro, plus the ski
 * site it belongs to. Only totalComment can be changed after the object exists. Serializing a
 * ticket also serializes site, so TicketSiteModel and its SiteModel parent must be serializable as
 * well.
 */
package com.quatatra.ski.model;

import java.io.Serializable;

/**
 * 雪票
 */
public class TicketModel implements Serializable {
	private String id;
	/**
	 * 现价，数字文本
	 */
	private String currentPrice;
	private String originalPrice;
	/**
	 * 雪票类型
	 */
	private String type;
	/**
	 * 评论数，整数文本
	 */
	private String totalComment;
	private String intro;
	private TicketSiteModel site;

	public String getId() {
		return id;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getType() {
		return type;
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

	public TicketSiteModel getSite() {
		return site;
	}

}
