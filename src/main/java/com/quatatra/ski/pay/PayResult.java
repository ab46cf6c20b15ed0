/*
 * Extracts only the resultStatus value from the raw pay result text; memo and result are ignored.
 */
package com.quatatra.ski.pay;

/**
 * Reads Alipay's result string, resultStatus={9000};memo={...};result={...}.
 */
public class PayResult {
	private String resultStatus = "";

	public PayResult(String rawResult) {
		String key = "resultStatus={";
		// Null input is treated like text without the key, so the status stays empty.
		int start = rawResult == null ? -1 : rawResult.indexOf(key);
		if (start >= 0) {
			int end = rawResult.indexOf("}", start);
			// Takes the text between the opening brace and the first closing brace after it; for
			// example, resultStatus={9000} yields 9000.
			resultStatus = rawResult.substring(start + key.length(), end);
		}
	}

	/**
	 * "9000" means paid; "" when the string holds no status.
	 */
	public String getResultStatus() {
		return resultStatus;
	}
}
