package com.fenmeria.services;

import com.fenmeria.dao.CloudOperationDaoImpl;
import com.fenmeria.dao.UserDaoImpl;
import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.model.UserHistory;
import com.fenmeria.model.User_Auth;
import com.fenmeria.util.SecurityUtil;

import java.util.ArrayList;

public class UserServiceImpl implements UserService {

    public final UserDaoImpl userDao;

    public final CloudOperationDaoImpl cloudOperationDao;

    public UserServiceImpl(UserDaoImpl userDao, CloudOperationDaoImpl cloudOperationDao) {
        this.userDao = userDao;
        this.cloudOperationDao = cloudOperationDao;
    }

    @Override
    public ArrayList<User> getUserList() {
        return userDao.getUserList();
    }

    @Override
    public ArrayList<User> getCloudUserList() {
        return userDao.getCloudUserList();
    }

    @Override
    public ArrayList<User> getUserList(int roleCode) {
        return userDao.getUserList(roleCode);
    }

    @Override
    public ArrayList<User> getWaiterUserList() {
        return userDao.getUserList(Constants.RoleCode.WAITER.getDescription());
    }

    @Override
    public ArrayList<User> getKitchenUserList() {
        return userDao.getUserList(Constants.RoleCode.KITCHEN.getDescription());
    }

    @Override
    public User getUser(int id) {
        return userDao.getUser((long) id);
    }

    @Override
    public User getUser(long id) {
        return userDao.getUser(id);
    }

    @Override
    public User getUser(String userName) {
        return userDao.getUser(userName);
    }

    @Override
    public User getUser(String userName, String password) {
        return userDao.getUser(userName, password);
    }

    @Override
    public User getUserWithAuth(long id) {
        User user = userDao.getUser(id);
        if (user != null)
            for (User_Auth auth : userDao.getUserAuths(id))
                for (Constants.UserAuthorizations authorization : Constants.UserAuthorizations.values())
                    if (authorization.getCode() == auth.getAuthCode())
                        user.auths.add(authorization);
        return user;
    }

    /** Inserts a user made on this device; a typed password is stored as its salted hash. */
    @Override
    public long insert(User user) {
        return insert(user, Constants.DataOperationAction.LOCALDB.getAction());
    }

    /**
     * Inserts the user with a first history row. A user made on this device has the typed
     * password, stored as its hash (empty stays empty: no password asked); a user from the cloud
     * already carries the hash.
     */
    public long insert(User user, int action) {
        if (action == Constants.DataOperationAction.LOCALDB.getAction())
            user.setPassword(hash(user.getPassword()));
        long id = userDao.insert(user);
        addHistory(user);
        cloudOperationDao.record(action, Constants.TableName.USER.getDescription(), id, Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    /** The salted SHA-256 hash the login compares typed passwords with; empty stays empty. */
    public static String hash(String password) {
        return password == null || password.isEmpty() ? password : SecurityUtil.getHash(password, "SHA-256", "_56%rdr");
    }

    private void addHistory(User user) {
        userDao.insertUserHistory(new UserHistory(0, user.getId(), user.getUsername(), user.getRoleCode(), user.getMail()));
    }

    @Override
    public void update(User user) {
        userDao.update(user);
        addHistory(user);
    }

    /** Stores a newly typed password (as its hash) for the user; the given user object follows. */
    @Override
    public void update(User user, String password, int action) {
        user.setPassword(hash(password));
        userDao.updatePassword(user.getId(), user.getPassword());
        cloudOperationDao.record(action, Constants.TableName.USER.getDescription(), user.getId(), Constants.CloudOperationType.UPDATE.getCode());
    }

    /**
     * Stores the user's fields as given; passwordReset tells that the password was cleared, so
     * that the user sets a new one.
     */
    @Override
    public void update(User user, boolean passwordReset, int action) {
        userDao.update(user);
        addHistory(user);
        cloudOperationDao.record(action, Constants.TableName.USER.getDescription(), user.getId(), Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void delete(long id, int action) {
        userDao.delete(id);
        cloudOperationDao.record(action, Constants.TableName.USER.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void deleteAllUsers() {
        userDao.deleteAll();
    }

    @Override
    public void changePassword(User user, boolean isChanging, String password) {
        if (isChanging)
            update(user, password, Constants.DataOperationAction.LOCALDB.getAction());
    }

    /** Maps a role name as shown in the role spinner to its code; -1 for an unknown name. */
    @Override
    public int getRoleCode(String roleName) {
        for (Constants.Role role : Constants.Role.values()) {
            if (role.getDescription().equals(roleName))
                return Constants.RoleCode.valueOf(role.name()).getDescription();
        }
        return -1;
    }

    /** True when the user holds the authorization and it is enabled. */
    @Override
    public boolean isUserAuthorized(int authCode, long userId) {
        User_Auth auth = userDao.getUserAuth(authCode, userId);
        return auth != null && auth.getEnabled() == 1;
    }

    @Override
    public ArrayList<User_Auth> getUserAuths(long userId) {
        return userDao.getUserAuths(userId);
    }

    @Override
    public ArrayList<User_Auth> getAllUserAuthList() {
        return userDao.getAllUserAuths();
    }

    @Override
    public long insertAuth(User_Auth auth) {
        long id = userDao.insertAuth(auth);
        cloudOperationDao.record(Constants.DataOperationAction.LOCALDB.getAction(), Constants.TableName.USER_AUTHORIZATIONS.getDescription(), id,
                Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    /** As insertAuth(auth), recorded for the cloud under the given action. */
    public long insertAuth(User_Auth auth, int action) {
        long id = userDao.insertAuth(auth);
        cloudOperationDao.record(action, Constants.TableName.USER_AUTHORIZATIONS.getDescription(), id,
                Constants.CloudOperationType.INSERT.getCode());
        return id;
    }

    @Override
    public User_Auth getUserAuth(long id) {
        return userDao.getUserAuth(id);
    }

    @Override
    public void updateAuth(User_Auth auth, int action) {
        userDao.updateAuth(auth);
        cloudOperationDao.record(action, Constants.TableName.USER_AUTHORIZATIONS.getDescription(), auth.getId(), Constants.CloudOperationType.UPDATE.getCode());
    }

    @Override
    public void deleteAuth(long id) {
        userDao.deleteAuth(id);
    }

    /** Deletes one authorization row by its own id. */
    public void deleteUserAuthWithId(long id, int action) {
        userDao.deleteAuth(id);
        cloudOperationDao.record(action, Constants.TableName.USER_AUTHORIZATIONS.getDescription(), id, Constants.CloudOperationType.DELETE.getCode());
    }

    @Override
    public void deleteUserAuth(long userId, int action) {
        for (User_Auth auth : userDao.getUserAuths(userId)) {
            cloudOperationDao.record(action, Constants.TableName.USER_AUTHORIZATIONS.getDescription(), auth.getId(), Constants.CloudOperationType.DELETE.getCode());
        }
        userDao.deleteUserAuths(userId);
    }

    /** Removes one authorization (authCode) of the user. */
    public void deleteUserAuth(long userId, int authCode, int action) {
        for (User_Auth auth : userDao.getUserAuths(userId)) {
            if (auth.getAuthCode() == authCode) {
                userDao.deleteAuth(auth.getId());
                cloudOperationDao.record(action, Constants.TableName.USER_AUTHORIZATIONS.getDescription(), auth.getId(), Constants.CloudOperationType.DELETE.getCode());
            }
        }
    }

    @Override
    public long getMaxUserHistroyId(long userId) {
        return userDao.getMaxUserHistroyId(userId);
    }

    @Override
    public UserHistory getUserHistoryWithHID(long hid) {
        return userDao.getUserHistoryWithHID(hid);
    }

    @Override
    public long insertUserHistory(UserHistory history) {
        return userDao.insertUserHistory(history);
    }
}
