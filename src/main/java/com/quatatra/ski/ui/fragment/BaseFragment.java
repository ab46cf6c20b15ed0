/*
 * Base class for the app's fragments. It supplies no-op click, reset and back-key hooks for
 * subclasses to override, and hides the root view whenever the menu visibility or user-visible
 * hint turns off. It also offers toast and progress helpers that do nothing when the fragment is
 * detached, a check for an "error" object in JSON responses, and MobclickAgent page tracking keyed
 * by each subclass's class name.
 */
package com.quatatra.ski.ui.fragment;

import android.app.ProgressDialog;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.quatatra.ski.R;
import com.umeng.analytics.MobclickAgent;

import org.json.JSONObject;

public class BaseFragment extends Fragment implements View.OnClickListener {
	
	ProgressDialog progressDialog;

	@Override
	public void onClick(View v) {}

	/**
	 * 重置状态
	 */
	public void resetState() {
	}

	/**
	 * 返回键处理
	 * @return 返回false则交由activity做返回处理
	 */
	public boolean handleKey(int keyCode, KeyEvent event) {
		return false;
	}

	@Override
	public void setMenuVisibility(boolean menuVisible) {
		super.setMenuVisibility(menuVisible);
		if(getView()!=null){
			getView().setVisibility(menuVisible?View.VISIBLE:View.GONE);
		}
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		if(getView()!=null){
			getView().setVisibility(isVisibleToUser?View.VISIBLE:View.GONE);
		}
	}
	
	public void showToast(String text){
		if(getActivity()==null)return;
		// Both checks are needed, since a toast needs a live activity and the fragment must still
		// be added.
		if(isAdded())
			Toast.makeText(getActivity(), text, Toast.LENGTH_SHORT).show();
	}
	
	public void showToastRes(int textId){
		String text = getString(textId);
		showToast(text);
	}
	
	public void showProgress(){
		if(getActivity()==null)return;
		if(!isAdded())return;
		// A single dialog is created lazily, then reused across calls; it is indeterminate-off and
		// cancelable by the user.
		if(progressDialog==null){
			progressDialog = ProgressDialog.show(getActivity(), getString(R.string.loading_title), getString(R.string.loading), false, true);
		}
		progressDialog.show();
	}
	
	public void hideProgress(){
		if(progressDialog!=null && progressDialog.isShowing()){
			progressDialog.dismiss();
		}
	}
	
	/**
	 * Returns true only for non-null text that parses as a JSON object with no "error" key. For
	 * example, {"error":{"message":"x"}} shows "x" and returns false, and an "error" that is not
	 * an object throws inside and also returns false.
	 */
	public boolean checkResponse(String result){
		if(result!=null){
			try{
				JSONObject json = new JSONObject(result);
				if(json.has("error")){
					JSONObject error = json.optJSONObject("error");
					int code = error.optInt("code");
					String message = error.optString("message");
					showToast(message);
					return false;
				}else{
					return true;
				}
			}catch(Exception e){
				return false;
			}
		}
		return false;
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// The concrete subclass's name is used, so each screen is tracked on its own.
		MobclickAgent.onPageStart(this.getClass().getName());
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd(this.getClass().getName());
	}
}
