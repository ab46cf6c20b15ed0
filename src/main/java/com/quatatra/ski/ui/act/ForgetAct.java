/*
 * Resets a password by phone: codeGetClick asks the "sendCode" API to send a code to the entered
 * number, and forgetClick validates the phone, new password and code before posting them to
 * "resetPassword". The screen adds itself to SkiApplication's activity list on create and removes
 * itself on a back press or a title-bar click. Leaving with back returns the typed phone and
 * password to the caller.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.utils.CommonUtil;

import java.util.HashMap;

public class ForgetAct extends BaseAct implements OnClickListener {
	private static final int MSG_SUCCESS = 1;
	private static final int MSG_FAIL = 2;
	private static final int MSG_CODE_SUCCESS = 3;
	private static final int MSG_CODE_FAIL = 4;
	private EditText phoneEdit;
	private EditText pwdEdit;
	private EditText codeEdit;
	private ImageView backButton;
	private TextView titleText;
	TextView codeGetButton;

	/**
	 * Set to 60 when a reset is submitted, and countdownHandler gets its first message one second
	 * later.
	 */
	int countdown = 0;
	Handler countdownHandler = new ForgetCountdownHandler(this);
	Handler resultHandler = new ForgetHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.forget);
		SkiApplication.addActivity(this);
		phoneEdit = (EditText) findViewById(R.id.register_phone);
		pwdEdit = (EditText) findViewById(R.id.register_pwd);
		codeEdit = (EditText) findViewById(R.id.register_code);
		backButton = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		codeGetButton = (TextView) findViewById(R.id.register_code_get);
		titleText.setText(R.string.forget_pwd);
		backButton.setOnClickListener(this);
	}

	/**
	 * Nothing happens when validation fails; otherwise the countdown starts before the request is
	 * sent and whatever its outcome.
	 */
	public void forgetClick(View v) {
		if (validateInput()) {
			countdown = 60;
			countdownHandler.sendEmptyMessageDelayed(0, 1000);
			resetPassword();
		}
	}

	/**
	 * All three values are trimmed before sending, and ForgetResetCallback handles the reply.
	 */
	private void resetPassword() {
		showProgress();
		HashMap<String, String> params = new HashMap<String, String>();
		params.put("phone", phoneEdit.getText().toString().trim());
		params.put("password", pwdEdit.getText().toString().trim());
		params.put("code", codeEdit.getText().toString().trim());
		ApiClient.getString("resetPassword", params,
				new ForgetResetCallback(this));
	}

	/**
	 * The checks run in order (network, empty phone, phone format), and only the first failure is
	 * toasted; unlike resetPassword, the phone is sent untrimmed.
	 */
	public void codeGetClick(View v) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else if (TextUtils.isEmpty(phoneEdit.getText().toString()
				.trim())) {
			showToast("请用手机号");
		} else if (!CommonUtil.isMobileNumber(phoneEdit.getText()
				.toString())) {
			showToast("手机号不对哦");
		} else {
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("phone", phoneEdit.getText().toString());
			ApiClient.getString("sendCode", params,
					new ForgetSendCodeCallback(this));
		}
	}

	/**
	 * Only the back button is bound to this listener, and it only removes the screen from
	 * SkiApplication's list.
	 */
	@Override
	public void onClick(View v) {
		SkiApplication.removeActivity(this);
	}

	/**
	 * Stops at the first failing check and toasts its message. Emptiness is tested on trimmed
	 * text, but the phone format is checked on the raw text, so surrounding spaces reach
	 * isMobileNumber.
	 */
	private boolean validateInput() {
		boolean result = false;
		if (TextUtils.isEmpty(phoneEdit.getText().toString().trim())) {
			showToast("手机号不能为空！");
		} else if (!CommonUtil.isMobileNumber(phoneEdit.getText()
				.toString())) {
			showToast("手机号码不正确！");
		} else if (TextUtils.isEmpty(pwdEdit.getText().toString().trim())) {
			showToast("新密码不能为空！");
		} else if (TextUtils.isEmpty(codeEdit.getText().toString()
				.trim())) {
			showToast("验证码不能为空！");
		} else {
			result = true;
		}
		return result;
	}

	@Override
	public void onBackPressed() {
		// Returns RESULT_FIRST_USER with the phone and password as typed. setResult must come
		// before super, which finishes the screen.
		Intent intent = new Intent();
		intent.putExtra("phone", phoneEdit.getText().toString());
		intent.putExtra("pwd", pwdEdit.getText().toString());
		setResult(RESULT_FIRST_USER, intent);
		SkiApplication.removeActivity(this);
		super.onBackPressed();
	}

}
