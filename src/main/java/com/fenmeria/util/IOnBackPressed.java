package com.fenmeria.util;

/**
 * Implemented by fragments that handle the back key themselves. The host activity asks the
 * current fragment first; what the return value means is up to each host.
 */
public interface IOnBackPressed {
    boolean onBackPressed();
}
