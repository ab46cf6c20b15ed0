/*
 * Base activity for these screens. It loads the default shared preferences, gives toast helpers,
 * keeps one progress dialog, checks API responses for an "error" object and reports resume and
 * pause to Umeng analytics.
 */
package com.quatatra.ski.ui.act;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import com.quatatra.ski.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BaseAct extends FragmentActivity {

	ProgressDialog progressDialog;
	
	SharedPreferences preferences;

	private static final int REQUEST_CODE = 11;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		preferences = PreferenceManager.getDefaultSharedPreferences(this);
	}

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_SHORT).show();
	}

	public void showToast(int resId) {
		showToast(getString(resId));
	}

	/**
	 * The dialog is created on the first call with cancelable set, and later calls show that same
	 * dialog again.
	 */
	public void showProgress() {
		if (progressDialog == null)
			progressDialog = ProgressDialog.show(this, getString(R.string.loading_title),
					getString(R.string.loading), false, true);
		progressDialog.show();
	}

	public void dismissProgress() {
		if (progressDialog != null && progressDialog.isShowing())
			progressDialog.dismiss();
	}
	
	/**
	 * 响应中含有 error 时提示错误信息并返回 false
	 */
	public boolean checkResponse(String response) {
		if (response == null) {
			return false;
		} else {
			try {
				boolean passed=false;
				JSONObject jobj = new JSONObject(response);
				if (jobj.has("error")) {
					JSONObject error = jobj.optJSONObject("error");
					error.optInt("code");
					showToast(error.optString("message"));
				} else {
					passed=true;
				}
				return passed;
			} catch (Exception e) {
				return false;
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Each resume and pause is paired with the analytics agent so it can time the screen.
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
