/* Stand-in for the QQ SDK's Qzone share: keeps the last share's params and reports completion to the listener. */
package com.tencent.connect.share;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;

import org.json.JSONObject;

public class QzoneShare {
	public static volatile Bundle lastParams;

	public QzoneShare(Context context, QQToken token) {
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		lastParams = params;
		// Always completes at once, while the QQ SDK opens QQ first.
		listener.onComplete(new JSONObject());
	}
}
