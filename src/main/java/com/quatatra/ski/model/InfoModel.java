/*
 * A read-only news item with an id, a title, an HTML summary and a media list.
 */
package com.quatatra.ski.model;

import java.util.List;

/**
 * 资讯
 */
public class InfoModel {
	private String id;
	private String title;
	/**
	 * HTML
	 */
	private String summary;
	private List<PicModel> mediaUrls;

	public String getId() {
		return id;
	}

	public String getTitle() {
		return title;
	}

	public String getSummary() {
		return summary;
	}

	public List<PicModel> getMediaUrls() {
		return mediaUrls;
	}

}
