/*
 * A Serializable record of a coach's latest share, holding only the media type and the media list.
 */
package com.quatatra.ski.model;

import java.io.Serializable;
import java.util.List;

/**
 * 教练最新分享
 */
public class ShareModel implements Serializable {
	/**
	 * "video" 或图片
	 */
	private String mediaType;
	private List<PicModel> mediaUrls;

	public String getMediaType() {
		return mediaType;
	}

	public List<PicModel> getMediaUrls() {
		return mediaUrls;
	}

}
