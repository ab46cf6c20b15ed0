/*
 * Collects stateless helpers: network and keyboard access through system services, density and
 * screen-size maths, package and manifest lookups, base-data name lookups, bitmap encoding and
 * down-sampling, JSON flattening and array comparison. None of the methods keeps state between
 * calls. The ones that take a Context use it only to reach system services, resources or the
 * package manager.
 */
package com.quatatra.ski.utils;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quatatra.ski.model.BaseInfoModel;
import com.quatatra.ski.model.PicModel;

import java.io.ByteArrayOutputStream;
import java.text.DecimalFormat;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONObject;

public class CommonUtil {

	/**
	 * No active network gives false, and so does one that exists but is not yet connected.
	 */
	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager cm = (ConnectivityManager) context
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	public static int dipToPx(Resources resources, int dip) {
		// Adding 0.5 before the cast rounds to the nearest pixel: 3 dip at density 1.5 is 4.5, and
		// adding 0.5 gives 5, where plain truncation would give 4.
		return (int) (dip * resources.getDisplayMetrics().density + 0.5f);
	}

	public static void hideKeyboard(Context context, View view) {
		InputMethodManager imm = (InputMethodManager) context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * A mainland mobile number: 11 digits starting with 1.
	 */
	public static boolean isMobileNumber(String number) {
		return number != null && number.matches("1\\d{10}");
	}

	public static String getVersionName(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			return "";
		}
	}

	public static int getVersionCode(Context context) {
		try {
			return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			return 0;
		}
	}

	/**
	 * A meta-data value of the application in the manifest; null when it is absent.
	 */
	public static String getMetaData(Context context, String key) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(
					context.getPackageName(), PackageManager.GET_META_DATA);
			// metaData is null when the application declares no meta-data at all, so it is checked
			// before get. Values that are not strings, such as numbers, come back through
			// toString.
			Object value = info.metaData == null ? null : info.metaData.get(key);
			return value == null ? null : value.toString();
		} catch (PackageManager.NameNotFoundException e) {
			return null;
		}
	}

	/**
	 * The name of a city (base data sportCity) from its value; "" when unknown.
	 */
	public static String getCityName(String value, Context context) {
		return findName(BaseInfoUtil.getSportCities(context), value, "");
	}

	/**
	 * The name of an equipment level (base data equipmentLevel) from its value; "未设置" when the
	 * value is empty or unknown.
	 */
	public static String getEquipmentLevelName(String value, Context context) {
		return findName(BaseInfoUtil.getEquipmentLevels(context), value, "未设置");
	}

	/**
	 * Returns the first match in list order, so with duplicate values the earlier name wins. A
	 * null value matches nothing and gives the default.
	 */
	private static String findName(List<BaseInfoModel> models, String value, String defaultName) {
		for (BaseInfoModel model : models) {
			if (model.getValue() != null && model.getValue().equals(value)) {
				return model.getName();
			}
		}
		return defaultName;
	}

	public static int getContentWidth(Context context) {
		return context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * Picture pagers are square: as high as the screen is wide.
	 */
	public static int getDefaultPicHeight(Context context) {
		return getContentWidth(context);
	}

	/**
	 * The pager height for a list of pictures: 0 when there is none, else the default height.
	 */
	public static int getPicHeight(List<PicModel> pics, Context context) {
		return pics == null || pics.isEmpty() ? 0 : getDefaultPicHeight(context);
	}

	public static String formatDecimal(float value) {
		// A new DecimalFormat is built on each call and uses the default locale's decimal
		// separator. It always shows two decimals and rounds half-even, so 2.5f gives 2.50.
		return new DecimalFormat("0.00").format(value);
	}

	/**
	 * The avatar of the user with this chat (IM) name, served by the API server.
	 */
	public static String buildPicUrl(String imName) {
		return "http://api.service.example/avatar/" + imName;
	}

	public static byte[] bitmapToPngBytes(Bitmap bitmap, boolean recycle) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// PNG is lossless, so the quality value 100 has no effect. The bitmap is recycled only
		// after compressing, and when recycle is true the caller must not use it afterwards.
		bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		if (recycle) {
			bitmap.recycle();
		}
		return out.toByteArray();
	}

	/**
	 * The picture of a local file, scaled down by a power of two to about 200 px.
	 */
	public static Bitmap decodeThumbnail(String path) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inJustDecodeBounds = true;
		// This first pass only fills outWidth and outHeight; with inJustDecodeBounds set, no
		// pixels are allocated.
		BitmapFactory.decodeFile(path, options);
		int sample = 1;
		// Doubles the sample while the halved size is still at least 200. For a 1000 px side, 500
		// and 250 pass and 125 stops, so the sample is 4 and the picture comes out at about 250
		// px.
		while (Math.max(options.outWidth, options.outHeight) / (sample * 2) >= 200) {
			sample *= 2;
		}
		options.inJustDecodeBounds = false;
		options.inSampleSize = sample;
		return BitmapFactory.decodeFile(path, options);
	}

	/**
	 * The keys and values of a JSON object as strings; an unreadable text gives an empty map.
	 */
	public static HashMap<String, String> jsonToMap(String json) {
		HashMap<String, String> map = new HashMap<String, String>();
		try {
			JSONObject object = new JSONObject(json);
			// optString stores numbers, booleans and nested objects or arrays as their text.
			Iterator<String> keys = object.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				map.put(key, object.optString(key));
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return map;
	}

	/**
	 * True when both arrays hold the same elements, in any order.
	 */
	public static boolean haveSameElements(String[] first, String[] second) {
		if (first == null || second == null || first.length != second.length) {
			return false;
		}
		// Sorting copies leaves the callers' arrays untouched. Duplicates count, so {a,a,b} and
		// {a,b,b} are different.
		String[] sortedFirst = first.clone();
		String[] sortedSecond = second.clone();
		Arrays.sort(sortedFirst);
		Arrays.sort(sortedSecond);
		return Arrays.equals(sortedFirst, sortedSecond);
	}
}
