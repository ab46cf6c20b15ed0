/*
 * Edits the user's nickname and sends it to the server through updateUserInfo under attribute
 * "nickName". onCreate fills the text field from the "nickname" extra and wires the save and back
 * buttons to listener objects that are given the activity. saveNickname validates the input and
 * starts the request, whose result goes to a SettingNicknameCallback.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.UserPrefs;

import java.util.HashMap;

public class SettingNicknameAct extends BaseAct {

	private TextView titleText, saveText;
	private ImageView backButton;
	EditText nicknameEdit;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting_nickname);
		titleText = (TextView) findViewById(R.id.title_tv);
		saveText = (TextView) findViewById(R.id.title_save);
		backButton = (ImageView) findViewById(R.id.title_back);
		nicknameEdit = (EditText) findViewById(R.id.setting_nickname_et);
		titleText.setText("昵称");
		saveText.setOnClickListener(saveClickListener);
		nicknameEdit.setText(getIntent().getStringExtra("nickname"));
		// Puts the cursor after the prefilled text so that typing continues at its end.
		nicknameEdit.setSelection(nicknameEdit.getText().toString().length());
		backButton.setOnClickListener(new SettingNicknameBackClickListener(this));
	}

	/**
	 * Initialized at construction, before onCreate runs, so this listener is non-null when
	 * setOnClickListener uses it.
	 */
	private View.OnClickListener saveClickListener = new SettingNicknameSaveClickListener(this);

	/**
	 * Package-private so that other classes in this package can call it. Checks run in order:
	 * network first, then a non-blank trimmed nickname. The trimmed text is what gets sent, so "
	 * ab " is saved as "ab".
	 */
	final void saveNickname() {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else if (TextUtils.isEmpty(nicknameEdit.getText().toString().trim())) {
			showToast("请输入昵称");
		} else {
			showProgress();
			HashMap<String, String> params = new HashMap<String, String>();
			params.put("userID", UserPrefs.getUserId(this));
			params.put("attribute", "nickName");
			params.put("value", nicknameEdit.getText().toString().trim());
			ApiClient.getString("updateUserInfo", params,
					new SettingNicknameCallback(this));
		}
	}

	Handler handler = new SettingNicknameHandler(this);
}
