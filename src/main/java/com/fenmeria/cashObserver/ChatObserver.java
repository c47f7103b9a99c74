package com.fenmeria.cashObserver;

/**
 * Told when the chat's unread message count changed.
 */
public interface ChatObserver {

    void onChatStateChange(int messageSize);
}
