package com.galnolix.huawei.app.account;

import com.galnolix.huawei.TestSupport;
import com.tencent.tauth.Tencent;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * QQ and Huawei ID sign-in through their stand-ins, followed by the app's own server login.
 */
@RunWith(RobolectricTestRunner.class)
public class ThirdPartyLoginTest extends TestSupport {

    @After
    public void answerAgain() {
        Tencent.nextAnswerCancel = false;
    }

    @Test
    public void qqLogsIn() {
        AccountManager.getInstance().login(4, null);
        waitFor("login", () -> posted(1, true));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(4, AccountManager.getInstance().getLoginType());
        assertTrue(AccountManager.getInstance().getUser().is_bind_qq);
    }

    @Test
    public void huaweiIdLogsIn() {
        AccountManager.getInstance().login(5, null);
        waitFor("login", () -> posted(1, true));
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
        waitFor("the failed login", () -> posted(1, false));
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
