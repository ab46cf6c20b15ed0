/*
 * A Serializable media reference. The one-argument constructor sets only url and leaves cover
 * null.
 */
package com.quatatra.ski.model;

import java.io.Serializable;

/**
 * 图片/视频 {url, cover}
 */
public class PicModel implements Serializable {
	/**
	 * 图片或视频地址
	 */
	private String url;
	/**
	 * 视频封面
	 */
	private String cover;

	public PicModel() {
	}

	public PicModel(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}

	public String getCover() {
		return cover;
	}

}
