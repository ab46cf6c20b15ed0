/*
 * One home entry: channel picks the section, type picks a detail or a list, and data holds the
 * content.
 */
package com.quatatra.ski.model;

/**
 * 首页条目
 */
public class HomeModel {
	/**
	 * ticket/equipment/coach/news/vote/group
	 */
	private String channel;
	/**
	 * 1 详情, 2 列表
	 */
	private int type;
	private HomeDataModel data;

	public String getChannel() {
		return channel;
	}

	public void setChannel(String channel) {
		this.channel = channel;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
	}

	public HomeDataModel getData() {
		return data;
	}

	public void setData(HomeDataModel data) {
		this.data = data;
	}

}
