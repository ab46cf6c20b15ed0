/*
 * A mutable set of filter choices, read and written through getters and setters. No value is
 * checked, and null means that no choice has been made. onExit resets every field at once.
 */
package com.quatatra.ski.logic;

import java.util.ArrayList;
import java.util.List;

/**
 * The user's current choices, app-wide (SkiApplication.recordInfo): the city and sport level of the
 * account, and the filters of the coach, ticket, equipment, news and team pages. The filter menus
 * write here and the pages read here.
 */
public class RecordInfo {
	private String cityId;
	/**
	 * setSportLevel and setCoachLevel both write this field, and the last call wins. For example,
	 * setSportLevel("2") followed by setCoachLevel("3") makes getCoachLevel return "3".
	 */
	private String coachLevel;
	private String siteId;
	private String dateType;
	private String typeId;
	private String type;
	private String brandId;
	/**
	 * Holds objects of any type and is returned live. onExit empties this same list instead of
	 * replacing it, so holders of the reference see it empty.
	 */
	private List<Object> pages = new ArrayList<Object>();

	public String getCityId() {
		return cityId;
	}

	public void setCityId(String cityId) {
		this.cityId = cityId;
	}

	/**
	 * The account's sport level seeds the coach filter's level (the level the filter menu shows chosen).
	 */
	public void setSportLevel(String sportLevel) {
		this.coachLevel = sportLevel;
	}

	public String getCoachLevel() {
		return coachLevel;
	}

	public void setCoachLevel(String coachLevel) {
		this.coachLevel = coachLevel;
	}

	public String getSiteId() {
		return siteId;
	}

	public void setSiteId(String siteId) {
		this.siteId = siteId;
	}

	public String getDateType() {
		return dateType;
	}

	public void setDateType(String dateType) {
		this.dateType = dateType;
	}

	/**
	 * The news type.
	 */
	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	/**
	 * The equipment type.
	 */
	public String getType() {
		return type;
	}

	public void setType(String type) {
		this.type = type;
	}

	public String getBrandId() {
		return brandId;
	}

	public void setBrandId(String brandId) {
		this.brandId = brandId;
	}

	public List<Object> getPages() {
		return pages;
	}

	/**
	 * The main screen is closing: the choices are forgotten.
	 */
	public void onExit() {
		// The chained assignment sets all seven choices to null.
		cityId = coachLevel = siteId = dateType = typeId = type = brandId = null;
		pages.clear();
	}
}
