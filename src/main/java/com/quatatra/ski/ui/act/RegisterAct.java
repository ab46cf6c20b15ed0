/*
 * Collects a nickname, phone number, password and SMS code for a new account, checks them on the
 * device, then sends them to the server's "register" action. A separate "sendCode" request asks
 * the server for a code for the entered phone number. Replies come back through callback objects
 * built with this activity, and those callbacks feed countdownHandler and registerHandler.
 * loginChat then signs the new account into the chat service. The activity adds itself to
 * SkiApplication in onCreate and removes itself on back navigation.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.easemob.chat.EMChatManager;
import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.model.AccountModel;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.CryptoUtil;

import java.util.HashMap;

/**
 * 注册界面
 */
public class RegisterAct extends BaseAct implements View.OnClickListener {

	private static final int STEP_INPUT = 1;
	private static final int STEP_SENDING = 2;
	private static final int STEP_SUCCESS = 3;
	private static final int STEP_FAILED = 4;

	private EditText nameInput, phoneInput, pwdInput, codeInput;
	private CheckBox ruleCheck;
	private TextView ruleText;
	private ImageView backIcon;
	private TextView titleText;
	TextView codeGetText;
	/**
	 * Seconds left on the countdown. registerClick sets it to 60 before it posts the first tick.
	 */
	int countdown = 0;
	/**
	 * Each handler is built with this activity so it can reach the activity's fields and views.
	 */
	Handler countdownHandler = new RegisterCountdownHandler(this);
	Handler registerHandler = new RegisterHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.register);
		SkiApplication.addActivity(this);
		nameInput = (EditText) findViewById(R.id.register_name);
		phoneInput = (EditText) findViewById(R.id.register_phone);
		pwdInput = (EditText) findViewById(R.id.register_pwd);
		codeInput = (EditText) findViewById(R.id.register_code);
		backIcon = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		ruleCheck = (CheckBox) findViewById(R.id.rule_check);
		ruleText = (TextView) findViewById(R.id.register_rule);
		codeGetText = (TextView) findViewById(R.id.register_code_get);
		titleText.setText(R.string.register_title);
		backIcon.setOnClickListener(this);
		ruleText.setOnClickListener(this);
	}

	/**
	 * Nothing is sent unless validateInput passes. The countdown starts before the request goes
	 * out, so the 60-second wait begins at submission: countdown becomes 60 and a message with
	 * what 0 is due in 1000 ms.
	 */
	public void registerClick(View view) {
		if (validateInput()) {
			countdown = 60;
			countdownHandler.sendEmptyMessageDelayed(0, 1000);
			submitRegister();
		}
	}
	
	private void submitRegister() {
		showProgress();
		HashMap<String, String> paramMap = new HashMap<String, String>();
		// Values are trimmed, so " abc " is sent as "abc". validateInput already rejected any
		// field that is blank after trimming.
		paramMap.put("phone", phoneInput.getText().toString().trim());
		paramMap.put("nickName", nameInput.getText().toString().trim());
		paramMap.put("password", pwdInput.getText().toString().trim());
		paramMap.put("code", codeInput.getText().toString().trim());
		ApiClient.getString("register", paramMap, new RegisterCallback(this));
	}
	
	/**
	 * Checks run in order: network, then blank phone, then phone format. The first check that
	 * fails shows its toast and no request is sent. The format check and the request use the
	 * untrimmed phone text.
	 */
	public void codeGetClick(View view) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else if (TextUtils.isEmpty(phoneInput.getText().toString().trim())) {
			showToast("请输入手机号码");
		} else if (!CommonUtil.isMobileNumber(phoneInput.getText().toString())) {
			showToast("手机号码格式不正确");
		} else {
			showProgress();
			HashMap<String, String> paramMap = new HashMap<String, String>();
			paramMap.put("phone", phoneInput.getText().toString());
			ApiClient.getString("sendCode", paramMap,
					new RegisterCodeCallback(this));
		}
	}

	@Override
	public void onClick(View v) {
		// backIcon is the only other view registered with this listener, so a back-icon click
		// removes the activity through SkiApplication.
		if (v == ruleText) {
			Intent intent = new Intent(this, AgreementAct.class);
			startActivity(intent);
		} else {
			SkiApplication.removeActivity(this);
		}
	}

	/**
	 * 客户端页面验证
	 */
	private boolean validateInput() {
		// Fields are checked in form order and the method stops at the first failure with one
		// toast. For example, a blank nickname is reported alone even if the phone is also blank.
		// It returns true only when all five fields pass and the agreement box is checked.
		boolean flag = false;
		if(TextUtils.isEmpty(nameInput.getText().toString().trim())){
			showToast("昵称不能为空！");
			return flag;
		}else if(TextUtils.isEmpty(phoneInput.getText().toString().trim())){
			showToast("手机号不能为空！");
			return flag;
		}else if(!CommonUtil.isMobileNumber(phoneInput.getText().toString())){
			showToast("手机号码不正确！");
			return flag;
		}else if(TextUtils.isEmpty(pwdInput.getText().toString().trim())){
			showToast("密码不能为空！");
			return flag;
		}else if(TextUtils.isEmpty(codeInput.getText().toString().trim())){
			showToast("验证码不能为空！");
			return flag;
		}else if (!ruleCheck.isChecked()) {
			showToast("请同意用户协议!");
			return flag;
		}
		flag = true;
		return flag;
	}

	@Override
	public void onBackPressed() {
		// SkiApplication.removeActivity runs before the default back handling.
		SkiApplication.removeActivity(this);
		super.onBackPressed();
	}

	/**
	 * Stores the nickname in SkiApplication.userName. The MD5 hex of the account id serves as both
	 * the chat user name and the password; id 42 is hashed from the string "42". The same userId
	 * is handed to the callback.
	 */
	void loginChat(AccountModel  accountModel) {
		SkiApplication.userName = accountModel.getNickName();
		String userId = CryptoUtil.md5Hex(String.valueOf(accountModel.getId()));
		if (!TextUtils.isEmpty(userId) && !TextUtils.isEmpty(userId)) {
			EMChatManager.getInstance().login(userId, userId, new RegisterEmCallback(this, userId));
		}
	}
	
}
