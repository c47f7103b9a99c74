package com.fenmeria.adminObservers;

import com.fenmeria.model.User;

/**
 * Told the user list when users were checked, one or all.
 */
public interface AdminUserReverseObserver {

    void onDataChanged(boolean isAllChecked, User user);
}
