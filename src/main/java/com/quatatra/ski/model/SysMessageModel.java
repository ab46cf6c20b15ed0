/*
 * Holds one system message's preformatted time and its content; with no setters here, nothing in
 * this class changes either field.
 */
package com.quatatra.ski.model;

/**
 * 系统消息
 */
public class SysMessageModel {
	/**
	 * 已格式化的时间
	 */
	private String ctimeFormat;
	private String content;

	public String getCtimeFormat() {
		return ctimeFormat;
	}

	public String getContent() {
		return content;
	}

}
