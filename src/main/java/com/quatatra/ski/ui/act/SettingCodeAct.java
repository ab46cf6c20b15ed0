/*
 * Shows the user's QR-code image and nickname, taken from the "url" and "name" extras that
 * SettingAct sends. The image is sized as a square three quarters of the screen width; a 1080 px
 * wide screen gives 810 by 810.
 */
package com.quatatra.ski.ui.act;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import com.quatatra.ski.R;
import com.quatatra.ski.utils.ImageDisplayer;

public class SettingCodeAct extends BaseAct {

	private TextView titleText;
	private TextView nameText;
	private ImageView backButton;
	private ImageView qrImage;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.setting_code);

		titleText = (TextView) findViewById(R.id.title_tv);
		nameText = (TextView) findViewById(R.id.setting_code_name);

		backButton = (ImageView) findViewById(R.id.title_back);
		qrImage = (ImageView) findViewById(R.id.setting_code_img);
		// The cast truncates, so a 1079 px screen gives 809.
		int width = (int) (getResources().getDisplayMetrics().widthPixels * 0.75);
		qrImage.getLayoutParams().width = width;
		qrImage.getLayoutParams().height = width;
		titleText.setText("我的二维码");
		backButton.setOnClickListener(new SettingCodeBackClickListener(this));
		// big_defualt is passed as the placeholder image.
		ImageDisplayer.getInstance().displayImage(qrImage, getIntent().getStringExtra("url"), R.drawable.big_defualt);
		this.nameText.setText(getIntent().getStringExtra("name"));
	}

}
