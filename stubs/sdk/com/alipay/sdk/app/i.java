/*
 * Stand-in for the Alipay SDK's pay task (obfuscated name as the app calls it). Billing: it answers UNPAID
 * (status 6001) unless a test has called setPaid(true); then it tells the API stand-in through payNotify
 * that the order (out_trade_no) is paid and answers 9000 once that answers {"result":1} (else 4000).
 */
package com.alipay.sdk.app;

import android.app.Activity;

import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class i {
	private static volatile boolean paid;

	public static void setPaid(boolean answerPaid) {
		paid = answerPaid;
	}

	public i(Activity activity) {
	}

	public String a(String orderInfo) {
		Matcher m = Pattern.compile("out_trade_no=\"([^\"]*)\"").matcher(orderInfo);
		if (!paid || !m.find()) {
			return "resultStatus={6001};memo={用户取消};result={}";
		}
		try {
			HttpURLConnection c = (HttpURLConnection) new URL("http://api.service.example/app.php?action=payNotify&tradeNo="
					+ URLEncoder.encode(m.group(1), "UTF-8")).openConnection();
			Scanner in = new Scanner(c.getInputStream(), "UTF-8").useDelimiter("\\A");
			String answer = in.hasNext() ? in.next() : "";
			in.close();
			if (!answer.contains("\"result\":1")) {
				return "resultStatus={4000};memo={};result={}";
			}
		} catch (Exception e) {
			return "resultStatus={4000};memo={};result={}";
		}
		return "resultStatus={9000};memo={};result={" + orderInfo + "&success=\"true\"}";
	}
}
