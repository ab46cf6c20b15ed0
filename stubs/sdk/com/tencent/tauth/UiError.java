/* Stand-in for the QQ SDK's error (the app only names the type). */
package com.tencent.tauth;

/**
 * Empty here, while the QQ SDK's UiError holds errorCode and errorMessage.
 */
public class UiError {
}
