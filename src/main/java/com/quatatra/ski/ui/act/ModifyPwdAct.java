/*
 * Lets the signed-in user change the password: onCreate binds the two inputs and the back button.
 * modifyClick validates the inputs and sends an "updatePassword" request with the user id, and
 * ModifyPwdCallback receives the answer.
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

/**
 * Change password
 * 
 */
public class ModifyPwdAct extends BaseAct{

	private ImageView backButton;
	private TextView titleText;
	private EditText oldPasswordInput;
	private EditText newPasswordInput;
	Handler handler = new ModifyPwdHandler(this);

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.password_modify);
		backButton = (ImageView) findViewById(R.id.title_back);
		titleText = (TextView) findViewById(R.id.title_tv);
		oldPasswordInput = (EditText) findViewById(R.id.modify_old);
		newPasswordInput = (EditText) findViewById(R.id.modify_new);
		titleText.setText(R.string.modify_title);
		backButton.setOnClickListener(new ModifyPwdCloseClickListener(this));
	}
	/**
	 * Checks run in order: network, non-empty old password, non-empty new password, then that the
	 * two differ after trimming; the first failure shows its toast and stops. E.g. old " abc" and
	 * new "abc " trim to the same value and are rejected. Both values are sent trimmed, and
	 * progress is shown before the request.
	 */
	public void modifyClick(View v) {
		if (!CommonUtil.isNetworkAvailable(this)) {
			showToast(R.string.network_error);
		} else {
			// 获取Edittext数据并验证
			if (TextUtils.isEmpty(oldPasswordInput.getText().toString().trim())) {
				showToast("请输入原密码");
			} else if (TextUtils.isEmpty(newPasswordInput.getText().toString()
					.trim())) {
				showToast("请输入新密码");
			} else if (newPasswordInput.getText().toString()
					.trim()
					.equals(oldPasswordInput.getText().toString()
							.trim())) {
				showToast("密码不能相同");
			} else {
				HashMap<String, String> params = new HashMap<String, String>();
				showProgress();
				params.put("userID", UserPrefs.getUserId(this));
				params.put("oldPassword", oldPasswordInput.getText().toString()
						.trim());
				params.put("newPassword", newPasswordInput.getText().toString()
						.trim());
				ApiClient.getString("updatePassword", params, new ModifyPwdCallback(this));
			}
		}
	}
}
