package com.fenmeria.cashObserver;

/**
 * Registered by the merge table screen.
 */
public interface MergeTableObserver {
}
