/*
 * A Serializable share post holding text and a media list; it has getters only.
 */
package com.quatatra.ski.model;

import java.io.Serializable;
import java.util.List;

/**
 * 教练分享
 */
public class CoachShareModel implements Serializable {
	private String id;
	private String content;
	/**
	 * "video" 或图片
	 */
	private String mediaType;
	private List<PicModel> mediaUrls;

	public String getId() {
		return id;
	}

	public String getContent() {
		return content;
	}

	public String getMediaType() {
		return mediaType;
	}

	public List<PicModel> getMediaUrls() {
		return mediaUrls;
	}

}
