/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat, not served by any registry): no chat
 * service here, so no user is ever logged in to it.
 */
package com.easemob.chat;

public class EMChatManager {

	private static final EMChatManager sInstance = new EMChatManager();
	private final EMChatOptions mOptions = new EMChatOptions();

	public static EMChatManager getInstance() {
		return sInstance;
	}

	public EMChatOptions getChatOptions() {
		return mOptions;
	}

	/** 当前登录的用户名（未登录为空串） */
	public String getCurrentUser() {
		return "";
	}
}
