/*
 * Stand-in for the WeChat SDK's API: the app is "installed"; each request is kept in WXAPIFactory.lastReq.
 * A PayReq, when a test has switched WXAPIFactory to paid, sends payNotify (tradeNo = prepayId) to the API
 * stand-in, on its own thread (joined), so it works from the main thread too.
 */
package com.tencent.mm.sdk.openapi;

import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelpay.PayReq;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

class WXApiStandIn implements IWXAPI {
	@Override
	public boolean registerApp(String appId) {
		return true;
	}

	@Override
	public boolean isWXAppInstalled() {
		return true;
	}

	@Override
	public boolean sendReq(BaseReq req) {
		WXAPIFactory.lastReq = req;
		if (WXAPIFactory.paid && req instanceof PayReq) {
			String tradeNo = ((PayReq) req).prepayId;
			Thread t = new Thread(() -> payNotify(tradeNo));
			t.start();
			try {
				t.join();
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
		return true;
	}

	private static void payNotify(String tradeNo) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/app.php?action=payNotify&tradeNo="
					+ URLEncoder.encode(tradeNo, "UTF-8")).openConnection();
			c.getResponseCode();
			c.disconnect();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
