/*
 * One comment with its text, author and course. comment and user have setters, while course and
 * likeIt can only be read.
 */
package com.quatatra.ski.model;

/**
 * 评论
 */
public class CoachCommentModel {
	/**
	 * 评论内容
	 */
	private String comment;
	/**
	 * 评论人
	 */
	private UserModel user;
	/**
	 * 被评论的课程
	 */
	private CoachCourseModel course;
	/**
	 * 0 为差评
	 */
	private int likeIt;

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}

	public UserModel getUser() {
		return user;
	}

	public void setUser(UserModel user) {
		this.user = user;
	}

	public CoachCourseModel getCourse() {
		return course;
	}

	public int getLikeIt() {
		return likeIt;
	}

}
