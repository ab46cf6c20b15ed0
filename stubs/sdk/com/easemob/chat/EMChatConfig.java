// Stand-in for the Easemob chat SDK, written from the app's calls. The in-process service needs no app key.
package com.easemob.chat;

public class EMChatConfig {
	private static final EMChatConfig instance = new EMChatConfig();
	public String APPKEY = "local#chat";

	public static EMChatConfig getInstance() {
		return instance;
	}
}
