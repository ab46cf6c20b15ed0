/*
 * Maps the index chosen in ShareDialog to a share action on its ShareHelper: 1 and 2 go to WeChat,
 * 3 to QQ Zone and 4 to Weibo, while any other index does nothing.
 */
package com.quatatra.ski.utils;

import com.quatatra.ski.R;
import com.quatatra.ski.listener.IndexListener;

class ShareItemClickHandler implements IndexListener {
    final ShareHelper shareHelper;

    ShareItemClickHandler(ShareHelper shareHelper) {
        this.shareHelper = shareHelper;
    }

    @Override
    public void onIndex(int which) {
        switch (which) {
            // Indices 1 and 2 differ only in the isCircle flag; both first check that WeChat is
            // installed and show a toast instead of sharing when it is not.
            case 1:
                if (!this.shareHelper.wxApi.isWXAppInstalled()) {
                    this.shareHelper.showToast(R.string.weixin_share_no_install);
                    return;
                } else {
                    this.shareHelper.shareToWeixin(false);
                    return;
                }
            case 2:
                if (!this.shareHelper.wxApi.isWXAppInstalled()) {
                    this.shareHelper.showToast(R.string.weixin_share_no_install);
                    return;
                } else {
                    this.shareHelper.shareToWeixin(true);
                    return;
                }
            // QZone and Weibo get no install check here; shareToWeibo picks its own path.
            case 3:
                this.shareHelper.shareToQzone();
                return;
            case 4:
                this.shareHelper.shareToWeibo();
                return;
            default:
                return;
        }
    }
}
