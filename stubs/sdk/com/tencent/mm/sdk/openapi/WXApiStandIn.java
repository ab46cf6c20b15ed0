/*
 * Stand-in for the WeChat SDK's API: the app is "installed"; each request is kept in WXAPIFactory.lastReq.
 * A PayReq, when a test has switched WXAPIFactory to paid, sends payNotify (tradeNo = prepayId) to the API
 * stand-in, on its own thread (joined), so it works from the main thread too. Each PayReq is then answered
 * with the WXAPIFactory.ACTION_PAY_RESP broadcast: ERR_OK once payNotify answered {"result":1}, ERR_COMM if
 * it did not, ERR_USER_CANCEL when not switched to paid.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

class WXApiStandIn implements IWXAPI {
	private final Context context;

	WXApiStandIn(Context context) {
		this.context = context;
	}

	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		// Always true here, while the WeChat SDK checks whether WeChat is installed on the device.
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		WXAPIFactory.lastReq = req;
		// The WeChat SDK returns from sendReq at once and reports pay results through
		// IWXAPIEventHandler, not by blocking or by broadcast.
		if (req instanceof PayReq) {
			int[] errCode = { WXAPIFactory.ERR_USER_CANCEL };
			if (WXAPIFactory.paid) {
				String tradeNo = ((PayReq) req).prepayId;
				Thread t = new Thread(() -> errCode[0] = payNotify(tradeNo));
				t.start();
				try {
					t.join();
				} catch (InterruptedException e) {
					Thread.currentThread().interrupt();
				}
			}
			context.sendBroadcast(new Intent(WXAPIFactory.ACTION_PAY_RESP).setPackage(context.getPackageName())
					.putExtra(WXAPIFactory.EXTRA_ERR_CODE, errCode[0]));
		}
		return true;
	}

	private static int payNotify(String tradeNo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/app.php?action=payNotify&tradeNo="
					+ URLEncoder.encode(tradeNo, "UTF-8")).openConnection();
			Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
			String answer = in.hasNext() ? in.next() : "";
			in.close();
			return answer.contains("\"result\":1") ? WXAPIFactory.ERR_OK : WXAPIFactory.ERR_COMM;
		} catch (Exception e) {
			return WXAPIFactory.ERR_COMM;
		}
	}
}
