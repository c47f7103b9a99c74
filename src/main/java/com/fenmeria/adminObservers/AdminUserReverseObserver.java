package com.fenmeria.adminObservers;

import com.fenmeria.model.User;

/**
 * Told by the user screen when all rows are (un)checked (user null) or one user changed.
 */
public interface AdminUserReverseObserver {

    void onDataChanged(boolean isAllChecked, User user);
}
