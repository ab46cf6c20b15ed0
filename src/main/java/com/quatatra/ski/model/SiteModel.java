/*
 * A Serializable ski site record with an id, a name and pictures; it has getters only.
 */
package com.quatatra.ski.model;

import java.io.Serializable;
import java.util.List;

/**
 * 雪场
 */
public class SiteModel implements Serializable {
	private String id;
	/**
	 * 雪场名称
	 */
	private String name;
	/**
	 * 雪场图片
	 */
	private List<PicModel> mediaUrls;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public List<PicModel> getMediaUrls() {
		return mediaUrls;
	}

}
