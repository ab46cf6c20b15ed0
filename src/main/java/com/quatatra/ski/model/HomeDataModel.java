/*
 * The mutable content of one home entry, with a setter for each field. Here id is an int, unlike
 * the text ids of most other models.
 */
package com.quatatra.ski.model;

/**
 * 首页条目的内容
 */
public class HomeDataModel {
	private int id;
	private String name;
	private String pic;
	/**
	 * The prices are text and are shown or parsed by the caller.
	 */
	private String currentPrice;
	private String originalPrice;
	/**
	 * 列表页的查询参数 (JSON)
	 */
	private String condition;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public String getPic() {
		return pic;
	}

	public void setPic(String pic) {
		this.pic = pic;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public void setCurrentPrice(String currentPrice) {
		this.currentPrice = currentPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public void setOriginalPrice(String originalPrice) {
		this.originalPrice = originalPrice;
	}

	public String getCondition() {
		return condition;
	}

	public void setCondition(String condition) {
		this.condition = condition;
	}

}
