/*
 * Handles login. onCreate records that the guide was seen for this version, clears the stored
 * account when started with the "exit" extra, and goes straight to MainAct when a stored account
 * has an id. Otherwise it sets up the phone and password form. loginClick runs validateInputs and
 * then submitLogin, which posts the trimmed fields to "login" with LoginCallback. loginIm signs in
 * to the EaseMob chat service under an MD5 hex of the account id. onActivityResult can prefill
 * both fields from a result.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.utils.AppPrefs;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.CryptoUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.HashMap;

public class LoginAct extends BaseAct {
	private TextView forgetPasswordView;

	Handler handler = new LoginHandler(this);
	private EditText phoneInput;
	private EditText passwordInput;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.login);
		SkiApplication.addActivity(this);

		// Sets the same "guide_" plus version key that LoadingAct.openNextPage checks, so later
		// launches of this version skip UserGuideAct.
		try {
			AppPrefs.putBoolean(this, "guide_" +
					CommonUtil.getVersionName(this), true);
		} catch (Exception e) {
			e.printStackTrace();
		}
		if (getIntent().getBooleanExtra("exit", false)) {
			UserPrefs.clearAccount(this);
		}
		// Read after the optional clear, so an "exit" launch always shows the login form instead
		// of jumping to MainAct.
		AccountModel account = UserPrefs.getAccount(this);

		if (account != null) {
			if (account.getId() != null) {
				startActivity(new Intent(this, MainAct.class));
				finish();
				return;
			}
		}

		phoneInput = (EditText) findViewById(R.id.login_phone);
		passwordInput = (EditText) findViewById(R.id.login_pwd);

		forgetPasswordView = (TextView) findViewById(R.id.login_forget);
		forgetPasswordView.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		forgetPasswordView.setOnClickListener(new LoginForgetClickListener(this));
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode,
			Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// Fields are prefilled only for request 9 with RESULT_FIRST_USER and non-null data.
		if (requestCode == 9) {
			if (resultCode == RESULT_FIRST_USER) {
				if (data != null) {
					String phone = data.getStringExtra("phone");
					String pwd = data.getStringExtra("pwd");
					phoneInput.setText(phone);
					passwordInput.setText(pwd);
				}
			}
		}
	}

	public void loginClick(View view) {
		CommonUtil.hideKeyboard(this, view);

		if (!validateInputs()) {
			return;
		}

		submitLogin();
	}
	
	private void submitLogin() {
		showProgress();
		HashMap<String, String> param = new HashMap<String, String>();
		param.put("phone", phoneInput.getText().toString().trim());
		param.put("password", passwordInput.getText().toString().trim());

		ApiClient.getString("login", param, new LoginCallback(this));
	}

	public void registerClick(View v) {
		CommonUtil.hideKeyboard(this, v);
		startActivity(new Intent(this, RegisterAct.class));
	}

	private boolean validateInputs() {
		// The checks run in order and stop at the first failure: network, empty phone, phone
		// format, then empty password. Only one toast is shown.
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
			return false;
		}
		
		if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
			showToast("请用手机号登录");
			return false;
		}

		if (!CommonUtil.isMobileNumber(phoneInput.getText().toString())) {
			showToast("手机号不对哦");
			return false;
		}

		if (TextUtils.isEmpty(passwordInput.getText().toString()
				.trim())) {
			showToast("密码没写呢");
			return false;
		}
		
		return true;
	}
	
	void loginIm(AccountModel account) {
		SkiApplication.userName = account.getNickName();

		// The numeric id is turned into text and hashed, and the same hash is passed below as both
		// the chat user name and password.
		String userName = String.valueOf(account.getId());
		String userId = CryptoUtil.md5Hex(userName);

		if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(userId)) {
			return;
		}

		EMChatManager.getInstance().login(userId, userId,
				new LoginImCallback(this, userId));
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// The back key finishes the activity and ends the process, so the super call below only
		// runs for other keys.
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			finish();
			System.exit(0);
		}

		return super.onKeyDown(keyCode, event);
	}
}
