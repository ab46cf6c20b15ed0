// Stand-in for the Easemob chat SDK, written from the app's calls: a chat job the service refuses.
package com.easemob.exceptions;

public class EaseMobException extends Exception {
	public EaseMobException(String message) {
		super(message);
	}
}
