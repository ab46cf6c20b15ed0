/*
 * Holds an item's spec categories and its SKU list side by side. This class does not link the two
 * lists.
 */
package com.quatatra.ski.model;

import java.io.Serializable;
import java.util.List;

/**
 * 装备规格与库存
 */
public class EquipmentSkuModel implements Serializable {
	/**
	 * 规格分类
	 */
	private List<EquipmentItemModel> attr;
	/**
	 * Both lists are returned as stored, so a missing field gives null.
	 */
	private List<SkuModel> sku;

	public List<EquipmentItemModel> getAttr() {
		return attr;
	}

	public List<SkuModel> getSku() {
		return sku;
	}

}
