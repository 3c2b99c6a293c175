package com.galnolix.huawei.app.account;

import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static com.galnolix.huawei.app.account.AccountTestSupport.events;
import static com.galnolix.huawei.app.account.AccountTestSupport.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * QQ and Huawei ID sign-in through their stand-ins, followed by the app's own server login.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest {

    @Before
    public void setUp() {
        AccountTestSupport.setUp();
    }

    @After
    public void tearDown() {
        Tencent.nextAnswerCancel = false;
        AccountTestSupport.tearDown();
    }

    @Test
    public void qqLogsIn() {
        AccountManager.getInstance().login(4, null);
        waitUntil(() -> events.has(1, true));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(4, AccountManager.getInstance().getLoginType());
        assertTrue(AccountManager.getInstance().getUser().is_bind_qq);
    }

    @Test
    public void huaweiIdLogsIn() {
        AccountManager.getInstance().login(5, null);
        waitUntil(() -> events.has(1, true));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(5, AccountManager.getInstance().getLoginType());
        assertTrue(AccountManager.getInstance().getUser().is_bind_huawei);
        // a Huawei ID counts as bound, so no phone binding is asked for
        assertTrue(AccountManager.getInstance().isPhoneBound());
    }

    @Test
    public void qqCancelIsAFailedLogin() {
        Tencent.nextAnswerCancel = true;
        AccountManager.getInstance().login(4, null);
        waitUntil(() -> events.has(1, false));
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
