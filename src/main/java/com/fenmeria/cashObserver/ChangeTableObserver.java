package com.fenmeria.cashObserver;

/**
 * Registered by the change table screen.
 */
public interface ChangeTableObserver {
}
