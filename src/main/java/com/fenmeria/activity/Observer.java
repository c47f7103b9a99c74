/*
 * Callback for observers given a premium flag and an active order count.
 */
package com.fenmeria.activity;

public interface Observer {
  public void onUserDataChanged(boolean isUserPremium, int activeOrderCount);
}
