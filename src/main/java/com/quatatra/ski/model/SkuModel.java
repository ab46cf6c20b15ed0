/*
 * A Serializable SKU holding its id, its spec value as text, the same values as an array, and a
 * stock count.
 */
package com.quatatra.ski.model;

import java.io.Serializable;

/**
 * 装备 SKU
 */
public class SkuModel implements Serializable {
	private int skuID;
	/**
	 * 该 SKU 的规格值
	 */
	private String key;
	/**
	 * 同上，逐个列出
	 */
	private String[] keys;
	/**
	 * 库存
	 */
	private int stock;

	public int getSkuID() {
		return skuID;
	}

	public String getKey() {
		return key;
	}

	public String[] getKeys() {
		return keys;
	}

	public int getStock() {
		return stock;
	}

}
