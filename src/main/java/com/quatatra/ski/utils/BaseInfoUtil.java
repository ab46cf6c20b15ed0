package com.quatatra.ski.utils;

import android.content.Context;

import com.quatatra.ski.model.BaseInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseInfoUtil {

	public static List<BaseInfoModel> getSportLevels(Context mContext) {
		return getBaseInfoList(mContext, "sportLevel");
	}

	public static List<BaseInfoModel> getCoachLevels(Context mContext) {
		return getBaseInfoList(mContext, "coachLevel");
	}

	public static List<BaseInfoModel> getCourseLevels(Context mContext) {
		return getBaseInfoList(mContext, "courseLevel");
	}

	public static List<BaseInfoModel> getEquipmentLevels(Context mContext) {
		return getBaseInfoList(mContext, "equipmentLevel");
	}

	public static List<BaseInfoModel> getSkiTrackLevels(Context mContext) {
		return getBaseInfoList(mContext, "skiTrackLevel");
	}

	public static List<BaseInfoModel> getSportCities(Context mContext) {
		return getBaseInfoList(mContext, "sportCity");
	}

	public static List<BaseInfoModel> getNewsTypes(Context mContext) {
		return getBaseInfoList(mContext, "newsType");
	}

	public static List<BaseInfoModel> getBrands(Context mContext){
		return getBaseInfoList(mContext,"brand");
	}
	public static List<BaseInfoModel> getDateTypes(Context mContext){
		return getBaseInfoList(mContext,"dateType");
	}
	public static List<BaseInfoModel> getBaseInfoList(Context mContext, String key) {
		String cached = AutoLoginHelper.getString(mContext, "baseinfo");
		return parseBaseInfoList(mContext, key, cached);
	}

	/**
	 * A null key means the cache is a bare JSON array. Otherwise the cache is an object, and key
	 * selects an array inside it. A null or malformed cache, or a missing key, gives an empty
	 * list, never null.
	 */
	public static List<BaseInfoModel> parseBaseInfoList(Context mContext,String key,String cache){
		List<BaseInfoModel> result = new ArrayList<BaseInfoModel>();
		try {
			JSONArray temp = null;
			if(key == null){
				temp = new JSONArray(cache);
			}else{
				JSONObject key2Obj = new JSONObject(cache);
				temp = key2Obj.optJSONArray(key);
			}
			if(temp != null && temp.length() > 0){
				for (int i = 0; i < temp.length(); i++) {
					// An element that is not an object throws here and ends the loop, but entries
					// already added are still returned. A missing value or name becomes an empty
					// string.
					JSONObject tempObj = temp.optJSONObject(i);
					BaseInfoModel bm = new BaseInfoModel();
					bm.setValue(tempObj.optString("value"));
					bm.setName(tempObj.optString("name"));
					result.add(bm);
				}
			}

		} catch (Exception e) {
		}
		return result;
	}


}
