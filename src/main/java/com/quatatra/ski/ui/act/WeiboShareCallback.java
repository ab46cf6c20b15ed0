package com.quatatra.ski.ui.act;

import com.quatatra.ski.R;
import com.sina.weibo.sdk.exception.WeiboException;

/**
 * Both outcomes dismiss loading before the toast. The String overload is the success path.
 */
class WeiboShareCallback implements com.sina.weibo.sdk.net.d {
	
	final ShareBaseAct activity;
	
	WeiboShareCallback(ShareBaseAct activity) {
		this.activity = activity;
	}

	@Override
	public void a(String response) {
		activity.dismissProgress();
		activity.showToast(R.string.share_success);
	}

	@Override
	public void a(WeiboException exception) {
		activity.dismissProgress();
		exception.printStackTrace();
		activity.showToast(R.string.share_failure);
	}

}
