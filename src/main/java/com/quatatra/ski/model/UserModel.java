/*
 * Has only getters, so nothing in this class changes nickName or headImg after the object is
 * built.
 */
package com.quatatra.ski.model;

/**
 * 评论人 {nickName, headImg}
 */
public class UserModel {
	/**
	 * 昵称
	 */
	private String nickName;
	/**
	 * 头像
	 */
	private String headImg;

	public String getNickName() {
		return nickName;
	}

	public String getHeadImg() {
		return headImg;
	}

}
