/*
 * Serializable group of BaseInfoModel items under one category name. getAttrName turns a null name
 * into an empty string, while getAttrList returns null until a list is set.
 */
package com.quatatra.ski.model;

import java.io.Serializable;
import java.util.List;

public class EquipmentItemModel implements Serializable {
	/**
	 * 分类名称
	 */
	private String attrName;
	/**
	 * 装备列表
	 */
	private List<BaseInfoModel> attrList;

	public String getAttrName() {
		if (attrName == null) {
			return "";
		}
		return attrName;
	}

	public void setAttrName(String attrName) {
		this.attrName = attrName;
	}

	public List<BaseInfoModel> getAttrList() {
		return attrList;
	}

	public void setAttrList(List<BaseInfoModel> attrList) {
		this.attrList = attrList;
	}

}
