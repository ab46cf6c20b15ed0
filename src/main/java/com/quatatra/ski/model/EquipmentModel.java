/*
 * A Serializable equipment item with prices, a comment count, pictures, an HTML intro and nested
 * spec and stock data. Only totalComment is writable.
 */
package com.quatatra.ski.model;

import java.io.Serializable;
import java.util.List;

/**
 * 装备
 */
public class EquipmentModel implements Serializable {
	private String id;
	private String name;
	/**
	 * 现价，数字文本
	 */
	private String currentPrice;
	private String originalPrice;
	/**
	 * 评论数，整数文本
	 */
	private String totalComment;
	private String brand;
	private String typeName;
	private List<PicModel> pics;
	/**
	 * HTML
	 */
	private String intro;
	/**
	 * 规格
	 */
	private EquipmentSkuModel attrs;

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getCurrentPrice() {
		return currentPrice;
	}

	public String getOriginalPrice() {
		return originalPrice;
	}

	public String getTotalComment() {
		return totalComment;
	}

	public void setTotalComment(String totalComment) {
		this.totalComment = totalComment;
	}

	public String getBrand() {
		return brand;
	}

	public String getTypeName() {
		return typeName;
	}

	public List<PicModel> getPics() {
		return pics;
	}

	public String getIntro() {
		return intro;
	}

	public EquipmentSkuModel getAttrs() {
		return attrs;
	}

}
