/*
 * Stand-in for the Easemob chat SDK (com.easemob.chat, not served by any registry): chat
 * options. Nothing reads them here, so the setters keep nothing.
 */
package com.easemob.chat;

public class EMChatOptions {

	public void setAcceptInvitationAlways(boolean value) {
	}

	public void setUseRoster(boolean value) {
	}

	public void setRequireAck(boolean value) {
	}

	public void setRequireDeliveryAck(boolean value) {
	}

	public void setNumberOfMessagesLoaded(int count) {
	}
}
