/*
 * Routes the index chosen in the share dialog to ShareBaseAct's share methods: WeChat for 1 and 2,
 * Qzone for 3, and Weibo for 4.
 */
package com.quatatra.ski.ui.act;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.IndexListener;

/**
 * Indexes 1 and 2 both require WeChat to be installed and differ only in the flag passed. Indexes
 * 3 and 4 skip that check, and any other index does nothing.
 */
class ShareBaseDialogListener implements IndexListener {

	final ShareBaseAct activity;

	ShareBaseDialogListener(ShareBaseAct activity) {
		this.activity = activity;
	}

	@Override
	public void onIndex(int index) {
		switch (index) {
		case 1:
			// wxApi is checked first, so a WeChat share is only started when the app is present;
			// otherwise the user gets a toast.
			if (activity.wxApi.isWXAppInstalled()) {
				activity.shareToWeixin(false);
			} else {
				activity.showToast(R.string.weixin_share_no_install);
			}
			break;
		case 2:
			if (activity.wxApi.isWXAppInstalled()) {
				activity.shareToWeixin(true);
			} else {
				activity.showToast(R.string.weixin_share_no_install);
			}
			break;
		case 3:
			activity.shareToQzone();
			break;
		case 4:
			activity.shareToWeibo();
			break;
		}
	}

}
