/*
 * Looks up reference lists, such as levels, cities, news types, brands and date types, in one JSON
 * string cached under the "baseinfo" preference. Each getter passes a fixed category key, and
 * parseBaseInfoList turns that key's array into BaseInfoModel objects from each element's "value"
 * and "name". A missing or unparsable cache yields an empty list instead of an error.
 */
package com.quatatra.ski.utils;

import android.content.Context;

import com.quatatra.ski.model.BaseInfoModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BaseInfoUtil {

	public static List<BaseInfoModel> getSportLevels(Context context) {
		return getBaseInfoList(context, "sportLevel");
	}

	public static List<BaseInfoModel> getCoachLevels(Context context) {
		return getBaseInfoList(context, "coachLevel");
	}

	public static List<BaseInfoModel> getCourseLevels(Context context) {
		return getBaseInfoList(context, "courseLevel");
	}

	public static List<BaseInfoModel> getEquipmentLevels(Context context) {
		return getBaseInfoList(context, "equipmentLevel");
	}

	public static List<BaseInfoModel> getSkiTrackLevels(Context context) {
		return getBaseInfoList(context, "skiTrackLevel");
	}

	public static List<BaseInfoModel> getSportCities(Context context) {
		return getBaseInfoList(context, "sportCity");
	}

	public static List<BaseInfoModel> getNewsTypes(Context context) {
		return getBaseInfoList(context, "newsType");
	}

	public static List<BaseInfoModel> getBrands(Context context){
		return getBaseInfoList(context,"brand");
	}
	public static List<BaseInfoModel> getDateTypes(Context context){
		return getBaseInfoList(context,"dateType");
	}
	/**
	 * The preference is read again and reparsed on every call, so each getter reflects the latest
	 * stored cache.
	 */
	public static List<BaseInfoModel> getBaseInfoList(Context context, String key) {
		String cached = AppPrefs.getString(context, "baseinfo");
		return parseBaseInfoList(context, key, cached);
	}

	/**
	 * A null key means cache is itself a JSON array; otherwise it is an object whose property
	 * named key holds the array. Example: {"brand":[{"value":"1","name":"A"}]} with key "brand"
	 * gives one model with value "1" and name "A".
	 */
	public static List<BaseInfoModel> parseBaseInfoList(Context context,String key,String cache){
		List<BaseInfoModel> result = new ArrayList<BaseInfoModel>();
		try {
			JSONArray array = null;
			if(key == null){
				array = new JSONArray(cache);
			}else{
				JSONObject cacheObject = new JSONObject(cache);
				// optJSONArray yields null when the key is absent or not an array, which leads to
				// an empty result.
				array = cacheObject.optJSONArray(key);
			}
			if(array != null && array.length() > 0){
				for (int i = 0; i < array.length(); i++) {
					// A non-object element leaves item null, so the next call throws and the catch
					// stops parsing with only the earlier models kept.
					JSONObject item = array.optJSONObject(i);
					BaseInfoModel model = new BaseInfoModel();
					// Missing fields become empty strings rather than null.
					model.setValue(item.optString("value"));
					model.setName(item.optString("name"));
					result.add(model);
				}
			}

		} catch (Exception e) {
		}
		return result;
	}


}
