package com.fenmeria.cashObserver;

/**
 * Told when waiting cloud operations were processed.
 */
public interface CloudAdmonitionObserver {

    void onOperationProcessed();
}
