package com.fenmeria.services;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;


import com.fenmeria.model.Constants;
import com.fenmeria.model.User;
import com.fenmeria.model.User_Auth;
import com.fenmeria.util.SecurityUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserServiceTest extends DataTestBase {

    @Test
    public void aUserIsFoundByNameAndPasswordHash() {
        int local = Constants.DataOperationAction.LOCALDB.getAction();
        UserServiceImpl users = component.getUserService();
        // the first admin is there from the start, without a password
        User admin = users.getUser("admin");
        assertEquals(Constants.RoleCode.ADMIN.getDescription(), admin.getRoleCode());
        assertEquals("", admin.getPassword());

        long id = users.insert(new User(0, "mert", "1234", Constants.RoleCode.WAITER.getDescription(), 1, "5550001122", "90", ""), local);
        String typed = SecurityUtil.getHash("1234", "SHA-256", "_56%rdr");
        assertEquals(id, users.getUser("mert", typed).getId());
        assertNull(users.getUser("mert", "1234"));
        assertEquals(1, users.getWaiterUserList().size());
        assertEquals(users.getMaxUserHistroyId(id), users.getUserHistoryWithHID(users.getMaxUserHistroyId(id)).getHistoryId());

        users.insertAuth(new User_Auth(0, id, Constants.UserAuthorizations.DISCOUNT.getCode(), 1));
        assertTrue(users.isUserAuthorized(Constants.UserAuthorizations.DISCOUNT.getCode(), id));
        assertFalse(users.isUserAuthorized(Constants.UserAuthorizations.CANCEL_ORDERS.getCode(), id));

        users.update(users.getUser(id), "5678", local);
        assertEquals(id, users.getUser("mert", SecurityUtil.getHash("5678", "SHA-256", "_56%rdr")).getId());
    }
}
