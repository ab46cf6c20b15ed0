/*
 * Adds address, city, phone, track level and coordinates to the fields it inherits from SiteModel;
 * all are read-only strings. The coordinates stay text, so any map code must parse lng and lat
 * itself.
 */
package com.quatatra.ski.model;

/**
 * 雪票所属雪场
 */
public class TicketSiteModel extends SiteModel {
	private String address;
	private String cityID;
	private String phone;
	/**
	 * 雪道等级
	 */
	private String skiTrackLevelName;
	/**
	 * 经度 (GCJ-02)
	 */
	private String lng;
	/**
	 * 纬度 (GCJ-02)
	 */
	private String lat;

	public String getAddress() {
		return address;
	}

	public String getCityID() {
		return cityID;
	}

	public String getPhone() {
		return phone;
	}

	public String getSkiTrackLevelName() {
		return skiTrackLevelName;
	}

	public String getLng() {
		return lng;
	}

	public String getLat() {
		return lat;
	}

}
