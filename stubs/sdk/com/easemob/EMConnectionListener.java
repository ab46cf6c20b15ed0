// Stand-in for the Easemob chat SDK, written from the app's calls: told whether a chat user is logged in.
package com.easemob;

public interface EMConnectionListener {
	void onConnected();

	void onDisconnected(int error);
}
