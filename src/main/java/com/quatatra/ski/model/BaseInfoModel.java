/*
 * A Serializable value/name pair, so it can be carried in an Intent or a Bundle. position stays 0
 * until client code sets it.
 */
package com.quatatra.ski.model;

import java.io.Serializable;

/**
 * 基础数据项 {value, name}
 */
public class BaseInfoModel implements Serializable {
	private String value;
	private String name;
	/**
	 * 所属规格分类的序号（仅客户端）
	 */
	private int position;

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int position) {
		this.position = position;
	}

}
