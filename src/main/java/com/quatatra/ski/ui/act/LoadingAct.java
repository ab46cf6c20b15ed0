/*
 * Runs the splash screen. When offline, it shows a toast and closes itself after 3 seconds through
 * LoadingExitRunnable. When online, it shows the splash image, records startTime and requests
 * "basicInfo" with LoadingCallback. openNextPage picks the next screen from a per-version guide
 * flag and then finishes the splash.
 */
package com.quatatra.ski.ui.act;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.ImageView;
import android.widget.Toast;

import com.quatatra.ski.R;
import com.quatatra.ski.http.ApiClient;
import com.quatatra.ski.utils.AppPrefs;
import com.quatatra.ski.utils.CommonUtil;
import com.quatatra.ski.utils.ImageDisplayer;

public class LoadingAct extends BaseAct {
	ImageView splashView;
	long startTime = 0;

	Handler handler = new LoadingHandler(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.loading);
		
		splashView = (ImageView) findViewById(R.id.loading);
		
		// When offline, no request is made and startTime stays 0.
		if (!CommonUtil.isNetworkAvailable(this)) {
			Toast.makeText(this, "你的手机失联啦，需要网络才能进入", 3000).show();
			handler.postDelayed(new LoadingExitRunnable(this), 3000L);
			return;
		}
		
		// The splash image address is built from the API script address by replacing "app.php"
		// with "splashscreen".
		ImageDisplayer.getInstance().displayImage(splashView, "http://api.slopes.example/app.php"
				.replaceAll("app.php", "splashscreen"), 0);
		startTime = System.currentTimeMillis();
		showProgress();
		ApiClient.getString("basicInfo", null, new LoadingCallback(this));
	}
	
	final void openNextPage() {
		try {
			// The key includes the version name, so for version "1.2" it is "guide_1.2"; a new
			// version name has no flag yet and sends the user to the guide again. Any exception
			// falls back to the login screen.
			if (AppPrefs.getBoolean(this, "guide_" +
					CommonUtil.getVersionName(this))) {
				startActivity(new Intent(LoadingAct.this,
						LoginAct.class));
			} else {
				startActivity(new Intent(LoadingAct.this,
						UserGuideAct.class));
			}
		} catch (Exception e) {
			e.printStackTrace();
			startActivity(new Intent(LoadingAct.this, LoginAct.class));
		}

		finish();
	}
}
