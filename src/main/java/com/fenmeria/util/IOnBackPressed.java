package com.fenmeria.util;

/**
 * Implemented by fragments that handle the back key themselves; the host activity asks the
 * current fragment first and goes back itself only when it answers false.
 */
public interface IOnBackPressed {

    boolean onBackPressed();
}
