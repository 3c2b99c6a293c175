/*
 * Drives the third-party logins of AccountManager. QQ is started directly with login(4, null) and
 * once answered with a cancel. Huawei ID is started from the login screen's button, twice in a
 * row. Each test waits for the posted login result, then checks the login type, the binding flags
 * and the user id. Tencent.nextAnswerCancel is static state shared by every test in the run, so it
 * is reset after each one.
 */
package com.galnolix.huawei.app.account;

import com.galnolix.huawei.R;
import com.galnolix.huawei.TestSupport;
import com.galnolix.huawei.view.actvitity.LoginActivity;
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
        // The flag is static and outlives the test; left true, it would make a later QQ login in
        // the same run fail.
        Tencent.nextAnswerCancel = false;
    }

    @Test
    public void qqLogsIn() {
        // Login type 4 is the QQ path, as the type and is_bind_qq checks below confirm.
        AccountManager.getInstance().login(4, null);
        waitFor("login", () -> posted(1, true));
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(4, AccountManager.getInstance().getLoginType());
        assertTrue(AccountManager.getInstance().getUser().is_bind_qq);
    }

    /** Signs in with the login screen's Huawei ID button. */
    private void huaweiLogin() {
        // Clears the recorded events, so the wait below is met by this sign-in and not by the
        // first sign-in of the same test.
        events.clear();
        start(LoginActivity.class, null).findViewById(R.id.btn_login_huawei).performClick();
        waitFor("login", () -> posted(1, true));
    }

    @Test
    public void huaweiIdLogsInAsTheSameUserEachTime() {
        huaweiLogin();
        assertTrue(AccountManager.getInstance().isLoggedIn());
        assertEquals(5, AccountManager.getInstance().getLoginType());
        assertTrue(AccountManager.getInstance().getUser().is_bind_huawei);
        // a Huawei ID counts as bound, so no phone binding is asked for
        assertTrue(AccountManager.getInstance().isPhoneBound());
        // Kept so that the second sign-in can be checked to map to the same server user and not to
        // a new account.
        int user = AccountManager.getInstance().getUserId();

        AccountManager.getInstance().logout();
        // Waits on the account state itself, because the check is that logout cleared it.
        waitFor("logout", () -> !AccountManager.getInstance().isLoggedIn());
        huaweiLogin();
        assertEquals(user, AccountManager.getInstance().getUserId());
    }

    @Test
    public void qqCancelIsAFailedLogin() {
        // Set before login, so the next QQ sign-in answers with a cancel.
        Tencent.nextAnswerCancel = true;
        AccountManager.getInstance().login(4, null);
        waitFor("the failed login", () -> posted(1, false));
        assertFalse(AccountManager.getInstance().isLoggedIn());
    }
}
