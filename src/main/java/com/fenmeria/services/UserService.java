package com.fenmeria.services;

import com.fenmeria.model.User;
import com.fenmeria.model.UserHistory;
import com.fenmeria.model.User_Auth;

import java.util.ArrayList;

public interface UserService {

    ArrayList<User> getUserList();

    ArrayList<User> getCloudUserList();

    ArrayList<User> getUserList(int roleCode);

    ArrayList<User> getWaiterUserList();

    ArrayList<User> getKitchenUserList();

    User getUser(int id);

    User getUser(long id);

    User getUser(String userName);

    User getUser(String userName, String password);

    User getUserWithAuth(long id);

    long insert(User user);

    long insert(User user, int action);

    void update(User user);

    void update(User user, String password, int action);

    void update(User user, boolean passwordReset, int action);

    void delete(long id, int action);

    void deleteAllUsers();

    void changePassword(User user, boolean isChanging, String password);

    int getRoleCode(String roleName);

    boolean isUserAuthorized(int authCode, long userId);

    ArrayList<User_Auth> getUserAuths(long userId);

    ArrayList<User_Auth> getAllUserAuthList();

    long insertAuth(User_Auth auth);

    void updateAuth(User_Auth auth, int action);

    void deleteAuth(long id);

    void deleteUserAuth(long userId, int action);

    long getMaxUserHistroyId(long userId);

    UserHistory getUserHistoryWithHID(long hid);

    long insertUserHistory(UserHistory history);

    User_Auth getUserAuth(long id);
}
