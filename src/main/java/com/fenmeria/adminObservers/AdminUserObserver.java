package com.fenmeria.adminObservers;

import com.fenmeria.model.User;

import java.util.List;

/**
 * Registered by the user screens. The older user screen is told which user was chosen, added,
 * changed or deleted; the user management screen is called on directly and needs nothing here.
 */
public interface AdminUserObserver {

    default void onDataChanged(User user, List<User> mUserModels, String storeOperation) {
    }
}
